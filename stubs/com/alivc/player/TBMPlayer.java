/*
 * Stand-in for TBMPlayer, the native key handling of the Aliyun player SDK (not served by any
 * registry): it makes the client's random value; the keys of encrypted streams and their round
 * count need the native library, so they are not derived here (null and 0).
 */
package com.alivc.player;

import android.util.Base64;

import java.security.SecureRandom;

public class TBMPlayer {

    public static String getClientRand() {
        byte[] rand = new byte[16];
        new SecureRandom().nextBytes(rand);
        StringBuilder hex = new StringBuilder();
        for (byte b : rand) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The client's random value as it is sent to the service. */
    public static String getEncryptRand(String clientRand) {
        return Base64.encodeToString(clientRand.getBytes(), Base64.NO_WRAP);
    }

    public static String getKey(String clientRand, String serverRand, String plaintext) {
        return null;
    }

    public static int getCircleCount(String clientRand, String serverRand, String plaintext) {
        return 0;
    }
}
