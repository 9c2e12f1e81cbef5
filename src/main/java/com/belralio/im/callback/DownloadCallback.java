/*
 * Receives the result of an enqueued OkHttp call and passes it to a ProgressListener on the given
 * Handler's thread. In file mode, onResponse streams the body into the file field and then reports
 * success without a response. Otherwise it reports success with the response itself. onFailure
 * forwards the IOException. When either the handler or the listener is null, nothing is reported.
 */
package com.belralio.im.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description OkHttp网络请求后的回调
 */
public class DownloadCallback implements Callback {
    private Handler handler;
    private Callbacks.ProgressListener listener;
    /**
     * Chooses the branch in onResponse: true copies the body into file, false hands the response
     * itself to the listener.
     */
    private boolean downloadToFile;
    private File file;

    public DownloadCallback(Handler handler, Callbacks.ProgressListener listener, boolean downloadToFile) {
        this.handler = handler;
        this.listener = listener;
        this.downloadToFile = downloadToFile;

    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // Request failed
        if (listener != null && handler != null) {
            // Posting moves the listener call off OkHttp's worker thread onto the handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(call, e);
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        if (downloadToFile) {
            writeToFile(call, response);
        } else {
            notifyListener(call, response);
        }
    }

    // 把body 写入到downFile 中
    private void writeToFile(Call call, Response response) throws IOException {
        if (file == null) {
            // Thrown before the body stream is opened, so no file is created or truncated.
            throw new NullPointerException("downFile == null");
        }
        byte[] buffer = new byte[2048];
        InputStream in = response.body().byteStream();

        FileOutputStream out = null;
        try {
            // The single-argument FileOutputStream constructor truncates an existing file, so the
            // download replaces earlier content.
            out = new FileOutputStream(file);
            int len = -1;
            // Copies at most 2048 bytes per read until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        // The response is passed as null here because its body has already been read to the end
        // and closed.
        notifyListener(call, null);
    }


    // 通知调用者
    private void notifyListener(final Call call, final Response response) {
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    {
                        if (file == null) {
                            // With no file set, the listener receives an empty path.
                            listener.onSuccess(call, response, "");
                        } else {
                            listener.onSuccess(call, response, file.getAbsolutePath());
                        }
                    }
                }
            });
        }
    }


}
