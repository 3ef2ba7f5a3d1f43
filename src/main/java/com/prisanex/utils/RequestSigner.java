/*
 * Produces a salt and signature pair for requests and offers MD5 and Base64 string helpers. Each
 * new instance draws a random salt and signs it by hashing a fixed key prefix joined to the salt;
 * Gson serializes the two fields as "salt" and "sign".
 */
package com.prisanex.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RequestSigner {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("salt")
    private String salt;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("sign")
    private String sign;

    public RequestSigner() {
        // Example: a salt of 42 gives the salt "42" and the sign md5("YOUR_SIGN_KEY42").
        salt = "" + randomSalt();
        sign = md5("YOUR_SIGN_KEY" + salt);
    }

    private int randomSalt() {
        SecureRandom r = new SecureRandom();
        // nextInt(900) yields a value from 0 to 899, so the salt has one to three digits.
        return r.nextInt(900);
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x",messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64Encode(String str) {
        byte[] data = str.getBytes();
        byte[] base64Data = Base64.encode(data, 0);
        return new String(base64Data);
    }

}
