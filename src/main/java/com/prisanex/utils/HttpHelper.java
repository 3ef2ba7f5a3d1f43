/*
 * Sends a synchronous POST with the given body and returns the response body as text, or "" if any
 * exception occurs. Each call builds its own OkHttp client with 60-second connect and read
 * timeouts and blocks the calling thread. The body is returned whatever the HTTP status code is.
 */
package com.prisanex.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpHelper {

    public static String executeRequest(String url, RequestBody body) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            return client.newCall(request).execute().body().string();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
