package com.aliyun.b.signature;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    /**
     * This returns the Base64 of the HMAC-SHA1 of stringToSign under key, with both strings turned
     * into bytes in the platform default charset.
     */
    static public String sign(String stringToSign, String key) throws SignatureException {
        String result;
        try {
            // Get an hmac_sha1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");

            // Get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(stringToSign.getBytes());
            result = encodeBase64(rawHmac);
        } catch (Exception e) {
            // Any failure, including a null key or null input, is rethrown as a SignatureException
            // that keeps only the message text of the cause.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    public static String encodeBase64(byte[] bytes) {
        // NO_WRAP keeps the whole result on one line, so a 20 byte SHA1 digest always encodes to
        // 28 characters with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
