/*
 * Runs the rest of the chain first, then, only when the response reports success, calls
 * onLoginExpired on the request it carries and returns the response unchanged.
 */
package com.belralio.im.http;

import com.belralio.im.netcore.rest.Chain;
import com.belralio.im.netcore.rest.Interceptor;
import com.belralio.im.netcore.rest.NetworkResponse;
import com.belralio.im.netcore.rest.Request2;

public class LoginInterceptor implements Interceptor {

	@Override
	public <T> NetworkResponse<T> intercept(Chain chain, Request2<T> request) {
		NetworkResponse<T> response = chain.proceed(request);
		if (response.isSuccess()) {
			response.getRequest().onLoginExpired();
		}
		return response;
	}
}
