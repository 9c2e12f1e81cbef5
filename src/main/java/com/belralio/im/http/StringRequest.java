package com.belralio.im.http;

import com.belralio.im.netcore.RequestMethod;

public class StringRequest extends AbstractRequest<String> {

	/**
	 * 创建{@link StringRequest}
	 *
	 * @param url    接口地址
	 * @param requestMethod 请求方法
	 */
	public StringRequest(String url, RequestMethod requestMethod) {
		super(url, requestMethod);
	}

	/**
	 * The body is returned unparsed, so null or empty text passes straight through.
	 */
	@Override
	protected String parseEntity(String json) throws Throwable {
		return json;
	}
}
