/*
 * Builds one OkHttpClient in a static initializer and shares it with every subclass through the
 * protected client field. All requests therefore get the same 30-second connect, read and write
 * timeouts, follow redirects, and use a 10 MiB response cache in a cache folder on external
 * storage. The TLS socket factory comes from createSslSocketFactory with an SslTrustManager
 * instance, and host names are checked by the platform's default HttpsURLConnection verifier.
 */
package com.belralio.im.callback;

import android.os.Environment;

import java.io.File;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class BaseHttpClient {

    protected static OkHttpClient client;

    /**
     * Kept as a field after the build, but changes made to it after the static block do not reach
     * client, which OkHttp has already built from a copy of its settings.
     */
    protected static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    static {
        // Resolved once at class load; the cache limit below, 10 * 1024 * 1024, works out to
        // 10,485,760 bytes.
        File cacheDirectory = new File(Environment.getExternalStorageDirectory(), "cache");
        SslTrustManager sslTrustManager = new SslTrustManager();
        clientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory(sslTrustManager), sslTrustManager)
                .hostnameVerifier(defaultHostnameVerifier())
                .followRedirects(true)
                .cache(new Cache(cacheDirectory.getAbsoluteFile(), 10 * 1024 * 1024))
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
        client = clientBuilder.build();
    }

    /**
     * Returns a new verifier on each call, which looks up the default HttpsURLConnection verifier
     * at verify time and returns its answer.
     */
    protected static HostnameVerifier defaultHostnameVerifier() {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        return hostnameVerifier;
    }

    //获取ssl连接工厂
    protected static SSLSocketFactory createSslSocketFactory(SslTrustManager trustManager) {
        // Stays null if getting or initializing the SSLContext throws; the exception is only
        // printed, so the caller receives null.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Only the given trust manager is installed for checking server certificates, with a
            // fresh SecureRandom as the entropy source.
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }
}
