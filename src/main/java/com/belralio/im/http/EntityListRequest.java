/*
 * Parses a response body with fastjson as a JSON array whose elements are of the class given to
 * the constructor.
 */
package com.belralio.im.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belralio.im.netcore.RequestMethod;

import java.util.Collections;
import java.util.List;

public class EntityListRequest<Entity> extends AbstractRequest<List<Entity>> {
	private Class<Entity> clazz;

	public EntityListRequest(String url, RequestMethod requestMethod, Class<Entity> clazz) {
		super(url, requestMethod);
		this.clazz = clazz;
	}

	@Override
	protected List<Entity> parseEntity(String json) throws Throwable {
		// An empty or null body, and a parse that returns null, both yield an immutable empty
		// list, so this method never returns null.
		if (!TextUtils.isEmpty(json)) {
			List<Entity> entities = JSON.parseArray(json, clazz);
			if (entities == null) {
				entities = Collections.emptyList();
			}
			return entities;
		} else {
			return Collections.emptyList();
		}
	}
}
