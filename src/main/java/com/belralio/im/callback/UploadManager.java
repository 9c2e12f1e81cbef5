/*
 * Uploads one file as a multipart form POST on the shared client and reports progress and the
 * result to a ProgressListener on the main thread. A single instance holds the headers given to
 * setHeaders. Each upload builds its request on a new thread and wraps the multipart body in a
 * ProgressRequestBody. It then enqueues the request with a DownloadCallback that does not write to
 * a file.
 */
package com.belralio.im.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadManager extends BaseHttpClient {

    /**
     * INSTANCE is created on the first getInstance call, when the JVM initializes this holder
     * class.
     */
    private static final class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }

    /**
     * Both the progress body and the result callback post to this main-looper handler, so every
     * listener call runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    HashMap<String,String> headers;

    public static final UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setHeaders(HashMap<String,String> headers) {
        this.headers = headers;
    }

    public void upload(final String url,final File file,final Callbacks.ProgressListener listener) {
        // Only request building runs on this new thread; enqueue hands the network work to OkHttp,
        // so the thread ends right afterwards.
        new Thread(){
            @Override
            public void run() {
                super.run();
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                // The part's field name and file name are fixed, whatever the File is called; the
                // file's bytes are read when the body is written, not here.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "dumpLog"
                                + "\";filename=\"" + "youxin.zip\""),
                        RequestBody.create(MediaType.parse("file/*"), file))
                        .build();
                MultipartBody multipartBody = builder.build();

                Request.Builder builder2 = new Request.Builder().url(url).post(new ProgressRequestBodies.ProgressRequestBody(multipartBody, listener, mainHandler));
                // Headers set before upload are added here, each with addHeader.
                if (headers !=null){
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder2.addHeader(entry.getKey(), entry.getValue().toString());
                    }
                }
                Request request = builder2.build();
                // Passing false means success reaches listener.onSuccess with the response itself
                // and an empty file path.
                client.newCall(request).enqueue(new DownloadCallback(mainHandler, listener, false));
            }
        }.start();




    }



}
