/*
 * Turns a download failure into a localized message: network, URL, host and connect-timeout
 * exceptions each get their own string resource, anything else gets a generic one, and the
 * exception is logged before the subclass receives the text through onException.
 */
package com.belralio.im.http;

import android.content.Context;

import com.belralio.im.netcore.Logger;
import com.belralio.im.netcore.download.DownloadListener;
import com.belralio.im.netcore.error.ConnectTimeoutException;
import com.belralio.im.netcore.error.HostException;
import com.belralio.im.netcore.error.NetworkException;
import com.belralio.im.netcore.error.UrlException;
import com.daltenor.mechatimlibrary.R;

public abstract class DownloadCallback implements DownloadListener {

	private Context mContext;

	public DownloadCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onDownloadError(int what, Exception exception) {
		String message;
		// The checks run in this order and the first match wins; a null exception matches none of
		// them and gets the generic text.
		if (exception instanceof NetworkException) {
			message = mContext.getString(R.string.http_exception_network);
		} else if (exception instanceof UrlException) {
			message = mContext.getString(R.string.http_exception_url);
		} else if (exception instanceof HostException) {
			message = mContext.getString(R.string.http_exception_host);
		} else if (exception instanceof ConnectTimeoutException) {
			message = mContext.getString(R.string.http_exception_connect_timeout);
		} else {
			message = mContext.getString(R.string.http_exception_unknow_error);
		}
		Logger.log(exception);
		onException(message);
	}

	public abstract void onException(String message);
}
