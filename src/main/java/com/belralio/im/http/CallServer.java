/*
 * Shares one lazily created request queue across the process; each request enters it with the
 * caller's callback, context and error flag wrapped in a DefaultResponseListener, and both cancel
 * calls go to that same queue.
 */
package com.belralio.im.http;

import android.content.Context;

import com.belralio.im.netcore.QueueFactory;
import com.belralio.im.netcore.rest.RequestQueue;

public class CallServer {

	private static CallServer sInstance;

	private RequestQueue mRequestQueue;

	public static CallServer getInstance() {
		// The outer check skips locking once the instance exists; the inner one stops two threads
		// that both saw null from each building a queue.
		if (sInstance == null) {
			synchronized (CallServer.class) {
				if (sInstance == null) {
					sInstance = new CallServer();
				}
			}
		}
		return sInstance;
	}

	private CallServer() {
		mRequestQueue = QueueFactory.newQueue(3);
	}

	//处理请求
	public <T> void request(Context context, AbstractRequest<T> request, HttpCallback<T> callback, boolean showError) {
		mRequestQueue.add(0, request, new DefaultResponseListener(context, callback, showError));
	}

	/**
	 * 去掉
     */
	public void cancelBySign(Object sign) {
		mRequestQueue.cancelBySign(sign);
	}

	//去掉
	public void cancelAll() {
		mRequestQueue.cancelAll();
	}
}
