/*
 * Single-method callback through which a request's typed Result is delivered.
 */
package com.belralio.im.http;

public interface HttpCallback<T> {

	void onResponse(Result<T> result);
}
