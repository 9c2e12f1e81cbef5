/*
 * Receives an HttpRequest outcome: a parsed model, a failure message or exception, or a
 * non-success server code.
 */
package com.belralio.im.callback;

import org.json.JSONException;

/**
 * @Description 回调接口
 */
public interface ResultCallback<T> {

    public void Success(T model) throws JSONException;

    public void Failure(Object ex);

    public void otherData(String msg, int codeint);
}
