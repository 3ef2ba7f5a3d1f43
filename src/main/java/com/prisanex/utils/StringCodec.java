/*
 * Base64-encodes strings without line breaks and decodes them back, using the platform default
 * charset in both directions.
 */
package com.prisanex.utils;

import android.util.Base64;

/**
 * Reversible encoding of the URLs kept in the cache tables: decode(encode(s)) gives s back.
 */
public class StringCodec {

    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP));
    }
}
