/*
 * Holds ProgressListener, which DownloadCallback and ProgressRequestBody call on a Handler's
 * thread with progress, success or failure.
 */
package com.belralio.im.callback;

import java.io.IOException;

/**
 * @description http回调接口
 */
public class Callbacks {


    public interface ProgressListener {

        void onSuccess(okhttp3.Call call,final okhttp3.Response response, final String filePath);

        void onFailure(okhttp3.Call call,final IOException e);

        void onProgress(long current, long total, boolean done);
    }

}
