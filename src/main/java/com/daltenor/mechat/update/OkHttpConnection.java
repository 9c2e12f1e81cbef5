/*
 * Adapts OkHttp to FileDownloader's connection interface so the download engine sends its requests
 * through an OkHttpClient. The engine adds headers, calls execute, reads the response code,
 * headers and body stream, and finally calls ending. The Request is built lazily from the builder
 * on first use and reused until ending clears it. The nested creator builds one shared client on
 * first use and opens a new connection object for each URL.
 */
package com.daltenor.mechat.update;

import com.belralio.im.tools.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpConnection implements com.liulishuo.filedownloader.connection.FileDownloadConnection {


    private OkHttpClient client;
    private Response response;
    private Request request;
    private Request.Builder requestBuilder;


    /**
     * Request.Builder.url rejects a malformed URL with IllegalArgumentException. That exception is
     * logged and rethrown as a new IllegalArgumentException that keeps the original as its cause.
     */
    public OkHttpConnection(String url, OkHttpClient client) {
        try {
            requestBuilder = new Request.Builder().url(url);

            this.client = client;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }


    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }


    @Override
    public InputStream getInputStream() throws IOException {
        // The body stream and the response code require execute to have run; calling either
        // earlier throws IllegalStateException.
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");

        return response.body().byteStream();
    }


    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Once the request is built, the builder is not consulted again. Headers added after this
        // point therefore do not reach the request until ending clears it.
        if (request == null) request = requestBuilder.build();

        return request.headers().toMultimap();
    }


    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }


    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }


    @Override
    public void execute() throws IOException {
        if (request == null) request = requestBuilder.build();
        response = client.newCall(request).execute();
    }


    @Override
    public int getResponseCode() throws IOException {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");

        return response.code();
    }


    @Override
    public void ending() {
        // After ending, the next execute builds a fresh request from the same builder, which still
        // holds every header added earlier.
        request = null;
        response = null;
    }


    @Override
    public boolean dispatchAddResumeOffset(String responseHeader, long offset) {
        return false;
    }


    @Override
    public boolean setRequestMethod(String value) throws ProtocolException {
        // Any method value is accepted but ignored, so requests always use OkHttp's default
        // method, GET.
        return true;
    }

    public static class OkHttpConnectionCreator implements com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCreator {

        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient client;

        @Override
        public com.liulishuo.filedownloader.connection.FileDownloadConnection create(String url) throws IOException {
            return openConnection(url);
        }

        public OkHttpConnectionCreator() {
        }


        public OkHttpConnectionCreator(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        public OkHttpConnection openConnection(String url) throws IOException {
            // The client is created on the first call from the optional builder, or as a default
            // OkHttpClient, and reused after that. The builder is then released so it cannot build
            // a second client. The lock is the class object, shared by all creator instances.
            if (client == null) {
                synchronized (OkHttpConnectionCreator.class) {
                    if (client == null) {
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }


            return new OkHttpConnection(url, client);
        }

    }
}
