package com.prisanex.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.w;
import okhttp3.z;

public class HttpHelper {

    /**
     * Builds a new client on every call with 60-second timeouts. Any failure returns "", the same
     * as an empty body.
     */
    public static String executeRequest(String url, aa body) {
        w client = new w.a_2()
                .a(60000L, TimeUnit.MILLISECONDS)
                .b(60000L, TimeUnit.MILLISECONDS)
                .a();

        z request = new z.a_2()
                .a(url)
                .a(body)
                .a();

        try {
            return client.a(request).a().h().d();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
