package com.daltenor.mechat.update;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

/**
 * Gives the downloader's OkHttp client the redirect and host-name settings of the app's API client.
 */
public class HttpClientConfig {

    public static void configure(OkHttpClient.Builder builder) {
        builder.followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }
}
