/*
 * Converts strings to and from Base64 text through UTF-8 bytes. For empty input or bad data it
 * returns null instead of throwing, and it only logs failures.
 */
package com.aliyun.request;

import android.text.TextUtils;
import android.util.Base64;

import com.alivc.player.VcPlayerLog;

import java.io.UnsupportedEncodingException;

public class Base64Util {
    private static final String TAG = Base64Util.class.getSimpleName();

    /**
     * Null or empty input returns null. Otherwise the UTF-8 bytes are encoded with Base64.DEFAULT,
     * which wraps the output into lines ending in a newline, so "hi" comes back as "aGk=" followed
     * by a trailing newline.
     */
    public static String encode(String str) {
        if (!TextUtils.isEmpty(str)) {
            byte[] bytes = null;
            try {
                bytes = str.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
            // Every Java platform must support UTF-8, so this null return is not expected in
            // practice.
            if(bytes == null){
                return null;
            }
            byte[] encodeBytes = Base64.encode(bytes, Base64.DEFAULT);
            String encodeStr = new String(encodeBytes);
            return encodeStr;
        } else {
            return null;
        }
    }

    /**
     * Null or empty input returns null, and so does malformed base64. The result is decoded with
     * the platform charset, which is UTF-8 on Android.
     */
    public static String decode(String str) {
        if (!TextUtils.isEmpty(str)) {
            byte[] bytes = null;
            try {
                bytes = str.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
            if(bytes == null){
                return null;
            }
            byte[] encodeBytes;
            try {
                encodeBytes = Base64.decode(bytes, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
                return null;
            }
            String encodeStr = new String(encodeBytes);
            return encodeStr;
        } else {
            return null;
        }
    }

}
