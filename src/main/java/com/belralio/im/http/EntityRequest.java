/*
 * Parses a response body with fastjson as one JSON object of the Parcelable class given to the
 * constructor.
 */
package com.belralio.im.http;

import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belralio.im.netcore.RequestMethod;

public class EntityRequest<Entity extends Parcelable> extends AbstractRequest<Entity> {
	private Class<Entity> clazz;

	public EntityRequest(String url, RequestMethod requestMethod, Class<Entity> clazz) {
		super(url, requestMethod);
		this.clazz = clazz;
	}

	@Override
	protected Entity parseEntity(String json) throws Throwable {
		// An empty or null body returns null rather than an empty entity, so callers must check
		// for it.
		if (!TextUtils.isEmpty(json)) {
			return JSON.parseObject(json, clazz);
		} else {
			return null;
		}
	}
}
