/*
 * Sends one HTTP request on the shared client and turns the reply into calls on a ResultCallback.
 * Each public send method stores the callback, target class and parse flags in instance fields,
 * builds the request and adds any headers from setHeaders. It then enqueues the request with this
 * object as OkHttp's Callback, so one instance carries its request's state until onResponse or
 * onFailure runs on an OkHttp thread. onResponse stores a refreshed token and the server clock
 * offset, and broadcasts session events for some codes. It then parses the JSON with fastjson,
 * either as the whole body or through its data field.
 */
package com.belralio.im.callback;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belralio.im.model.BaseBean;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.RemoteAction;
import com.daltenor.mechatimlibrary.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


@SuppressWarnings("unchecked")
public class HttpRequest<Entity> extends BaseHttpClient implements Callback {
    /**
     * Raw type: Success receives whatever fastjson produced for entityClass, either a single
     * object or a List.
     */
    private ResultCallback callback;
    /**
     * Target class for fastjson, set by every send method before execute runs.
     */
    private Class<Entity> entityClass;

    /**
     * Static, so the context given to setContext serves every instance; while it is null, no
     * broadcasts are sent and onFailure uses the literal fallback text.
     */
    private static Context appContext;
    /**
     * Compared with the code string in the response envelope: "0" means success, and the first
     * four codes trigger session broadcasts in onResponse.
     */
    public static String CODE_TOKEN_EXPIRED = "200000",
            CODE_TOKEN_INVALID = "200008",
            CODE_USER_DISABLED = "200007",
            CODE_LOGIN_ELSEWHERE = "200012",

            CODE_SUCCESS = "0",
            CODE_100358 = "100358",
            CODE_100370 = "100370",
            CODE_100374 = "100374",
            CODE_100314 = "100314",
            CODE_300019 = "300019",
            CODE_300017 = "300017",
            CODE_400020 = "400020";

    /**
     * Header names read from each response; OkHttp matches header names case-insensitively.
     */
    public static String NEW_USER_TOKEN_HEADER = "new_user_token";
    public static String DATE_HEADER = "date";

    public static String CODE_100330 = "100330";
    public static String CODE_100342 = "100342";
    public static String CODE_100356 = "100356";
    public static String CODE_100357 = "100357";
    public static String CODE_100234 = "100234";
    public static String CODE_100389 = "100389";
    public static String CODE_100348 = "100348";


    /**
     * Extra headers for each request; they also gate request logging, which is skipped while this
     * is null.
     */
    HashMap<String, String> headers;

    public static void setContext(Context context) {
        appContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (appContext != null) {
            callback.Failure(appContext.getString(R.string.http_server_busy));
        } else {
            callback.Failure("服务器繁忙");
        }

    }

    /**
     * Both flags persist on the instance: get, post2, put2 and delete2 never reset them, so a
     * reused instance keeps the values set by getWrapped, postWrapped or postWithFlags.
     */
    boolean wrapped = false;
    boolean isArray = false;

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String s = "";
        String reqUrl = "";
        if (response != null
                && response.body() != null) {
            // string() consumes the body, which can be read only once, so all later parsing works
            // from s.
            s = response.body().string();
            reqUrl = response.request().url().url().toString();
        }
        LogUtil.e("  reqUrl:" + reqUrl + "  s:result---》" + s);
        int code = response.code();
        String userToken = response.header(NEW_USER_TOKEN_HEADER);
        // A non-empty new_user_token header replaces the stored token before the body is handled,
        // so the update happens before any callback runs.
        if (!TextUtils.isEmpty(userToken)) {
            LogUtil.e("test s:new_user_token---》received");
            ConfigInfo.setToken(userToken);
            LogUtil.i("~main2 - token updated");
        }

        try {
            String dateHeader = response.header(DATE_HEADER);
            // A missing or unparsable date header throws and is caught below, so the stored offset
            // is not updated; a server clock 5000 ms ahead of the device gives timediff = +5000.
            long time = new Date(dateHeader).getTime();
            long current = System.currentTimeMillis();
            long timediff = time - current;
            ConfigInfo.setTimeInterval(timediff);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only 2xx statuses reach JSON handling; any other status reports the generic busy
        // message, even when it has a body.
        if (code >= 200 && code < 300) {
            if (response.isSuccessful()) {
                if (callback != null) {
                    // Wrapped mode reads the status from the envelope and parses only its data
                    // field into entityClass.
                    if (wrapped) {
                        try {
                            BaseBean baseBean = JSON.parseObject(s, BaseBean.class);
                            String baseCode = baseBean.getCode();

                            // Session broadcasts need appContext and are sent in addition to the
                            // callback dispatch below, not instead of it.
                            if (appContext != null && baseBean != null && (baseCode.equals(CODE_TOKEN_INVALID) || baseCode.equals(CODE_TOKEN_EXPIRED))) {
                                LogUtil.e("  test s:code:---》" + baseCode);
                                Intent intent = new Intent(RemoteAction.TOKEN_OUT_TIME);
                                appContext.sendBroadcast(intent);
                            } else if (appContext != null && baseBean != null && baseCode.equals(CODE_USER_DISABLED)) {
                                LogUtil.e("  test s:code:---》" + baseCode);
                                Intent intent = new Intent(RemoteAction.USER_DISABLED);
                                appContext.sendBroadcast(intent);
                            } else if (appContext != null && baseBean != null && baseCode.equals(CODE_LOGIN_ELSEWHERE)) {
                                LogUtil.e("  test s:code:---》" + baseCode);
                                Intent intent = new Intent(RemoteAction.LOGIN_OTHER);
                                intent.putExtra(RemoteAction.MSG, baseBean.getMessage());
                                appContext.sendBroadcast(intent);
                            }

                            if (!baseCode.equals(CODE_SUCCESS)) {
                                // Any non-zero code, including one that just triggered a
                                // broadcast, goes to otherData with the server message; a
                                // non-numeric code makes parseInt throw and ends in Failure(e).
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else {
                                if (isArray) {
                                    // isArray selects parseArray, so Success receives a List of
                                    // entityClass; otherwise it receives a single instance.
                                    callback.Success(JSON.parseArray(baseBean.getData(), entityClass));
                                } else {
                                    callback.Success(JSON.parseObject(baseBean.getData(), entityClass));
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors and runtime exceptions thrown by the callback itself
                            // both end up here as Failure with the exception object.
                            callback.Failure(e);
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            BaseBean baseBean;
                            // Unwrapped mode parses the body twice: first as BaseBean to read the
                            // code, and on success again as entityClass, which therefore has to
                            // map the whole envelope text.
                            baseBean = JSON.parseObject(s, BaseBean.class);
                            String baseCode = baseBean.getCode();
                            if (appContext != null && baseBean != null && (baseCode.equals(CODE_TOKEN_INVALID) || baseCode.equals(CODE_TOKEN_EXPIRED))) {
                                LogUtil.e("  test s:code:---》" + baseCode);
                                Intent intent = new Intent(RemoteAction.TOKEN_OUT_TIME);
                                appContext.sendBroadcast(intent);
                            } else if (appContext != null && baseBean != null && baseCode.equals(CODE_USER_DISABLED)) {
                                LogUtil.e("  test s:code:---》" + baseCode);
                                Intent intent = new Intent(RemoteAction.USER_DISABLED);
                                appContext.sendBroadcast(intent);
                            } else if (appContext != null && baseBean != null && baseCode.equals(CODE_LOGIN_ELSEWHERE)) {
                                LogUtil.e("  test s:code:---》" + baseCode);
                                Intent intent = new Intent(RemoteAction.LOGIN_OTHER);
                                intent.putExtra(RemoteAction.MSG, baseBean.getMessage());
                                appContext.sendBroadcast(intent);
                            }

                            if (baseCode.equals(CODE_SUCCESS)) {
                                callback.Success(JSON.parseObject(s, entityClass));

                            } else if (baseCode.equals(CODE_100370)) {
                                // For 100370 and 100374, the code string itself is passed as msg
                                // in place of the server message.
                                callback.otherData(CODE_100370, Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100374)) {
                                callback.otherData(CODE_100374, Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_300019)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_300017)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_400020)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100330)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100342)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100356)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100357)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100234)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else if (baseCode.equals(CODE_100389)) {
                                callback.otherData(baseBean.getMessage(), Integer.parseInt(baseBean.getCode()));
                            } else {
                                // Non-zero codes not listed above end here with the server
                                // message, including 200000, 200007, 200008 and 200012 after their
                                // broadcast.
                                callback.Failure(baseBean.getMessage());
                            }
                        } catch (Exception e) {
                            callback.Failure(e);
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                callback.Failure("服务器繁忙");
            }
        } else {
            callback.Failure("服务器繁忙");
        }
    }


    /**
     * The parameter is only written to the request log, so any query must already be part of url.
     */
    public void get(String url, String parameter, ResultCallback<? extends Serializable> resultCallback, Class<Entity> entClass) {
        this.callback = resultCallback;
        logRequest(url, parameter);
        this.entityClass = entClass;
        Request.Builder builder = new Request.Builder()
                .url(url);
        execute(builder);
    }

    public void getWrapped(String url, String parameter, ResultCallback<?> resultCallback, Class<Entity> entClass, boolean wrapped) {
        this.wrapped = wrapped;
        this.callback = resultCallback;
        logRequest(url, parameter);
        this.entityClass = entClass;
        Request.Builder builder = new Request.Builder()
                .url(url);
        execute(builder);
    }

    /**
     * Sends parameter as a JSON-typed DELETE body; buildFormBody also sets entityClass and logs
     * the request.
     */
    public void delete2(String url, String parameter, ResultCallback<? extends Serializable> resultCallback, Class<Entity> entClass) {
        this.callback = resultCallback;
        RequestBody build = buildFormBody(url, parameter, entClass);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .delete(build);
        execute(builder);
    }

    /**
     * Same flow as delete2, but with the PUT method.
     */
    public void put2(String url, String parameter, ResultCallback<? extends Serializable> resultCallback,
                     Class<Entity> entClass) {
        this.callback = resultCallback;

        RequestBody build = buildFormBody(url, parameter, entClass);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .put(build);
        execute(builder);
    }


    /**
     * Same flow as delete2, but with POST; postWrapped also comes through here.
     */
    public void post2(String url, String parameter, ResultCallback<? extends Serializable> resultCallback,
                      Class<Entity> entClass) {
        this.callback = resultCallback;

        RequestBody build = buildFormBody(url, parameter, entClass);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(build);
        execute(builder);
    }

    /**
     * Posts a body the caller built; buildRequestBody swaps a null body for an empty form body.
     */
    public void postBody(String url, RequestBody body, ResultCallback<? extends Serializable> resultCallback,
                         Class<Entity> entClass) {
        this.callback = resultCallback;

        RequestBody build = buildRequestBody(url, body, entClass);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(build);
        execute(builder);
    }

    /**
     * Sets wrapped and then defers to post2; isArray keeps whatever value it already had.
     */
    public void postWrapped(String url, String parameters, ResultCallback<? extends Serializable> resultCallback, Class<Entity> entClass, boolean wrapped) {
        this.wrapped = wrapped;
        post2(url, parameters, resultCallback, entClass);
    }

    /**
     * The only send method that sets isArray, which onResponse reads only in the wrapped branch,
     * so list payloads need wrapped = true here.
     */
    public void postWithFlags(String url, String parameters, ResultCallback<?> resultCallback, Class<Entity> entClass, boolean wrapped, boolean isArray) {
        this.wrapped = wrapped;
        this.isArray = isArray;
        this.callback = resultCallback;

        RequestBody build = buildFormBody(url, parameters, entClass);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(build);
        execute(builder);
    }


    private void execute(Request.Builder builder) {
        // Every entry is added with addHeader, which appends rather than replaces values under the
        // same name.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        // enqueue returns at once; OkHttp later calls onResponse or onFailure on its own thread,
        // so ResultCallback code that touches views has to switch threads itself.
        client.newCall(request)
                .enqueue(this);
    }


    @NonNull
    private RequestBody buildFormBody(String url, String parameters, Class<Entity> entClass) {
        logRequest(url, parameters);
        this.entityClass = entClass;

        // Null parameters give an empty form-encoded body; otherwise the string is sent unchanged
        // as UTF-8 with an application/json content type.
        RequestBody build = parameters != null ? FormBody.create(MediaType.parse("application/json; charset=utf-8"), parameters) : new FormBody.Builder().build();
        return build;
    }

    @NonNull
    private RequestBody buildRequestBody(String url, RequestBody body, Class<Entity> entClass) {
        // String.valueOf passes the body object's toString, not its content.
        logRequest(url, String.valueOf(body));
        this.entityClass = entClass;

        RequestBody build = body != null ? body : new FormBody.Builder().build();
        return build;
    }

    /**
     * Stores the caller's map reference, which execute and logRequest read later, so changes to
     * the map affect requests built afterwards.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    private void logRequest(String url, String parameters) {
        // With no headers set, nothing is logged at all.
        if (headers == null) {
            return;
        }
        // Only header names and the parameter length are logged, so header values and body text
        // appear in neither logcat nor the file log.
        String headerNames = String.valueOf(headers.keySet());
        int parameterLength = parameters != null ? parameters.length() : 0;
        Log.e("test", "url:" + url + "\n" + "parameterLength:" + parameterLength + "\n" + "headerNames:" + headerNames);

        LogHelper.writeToFile("url:" + url + "\n" + "parameterLength:" + parameterLength + "\n" + "headerNames:" + headerNames);
    }
}
