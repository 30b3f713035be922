/*
 * Builds a fresh string map per call and sends it through AlivcEventReporter: code 1003 carries
 * the stream url and live-shift flag, and code 1004 carries a success flag.
 */
package com.aliyun.player.report;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class PlayerEventReporter {
    /**
     * 时移开关
     */
    public static void reportLiveShift(AlivcEventPublicParam publicParams, String streamUrl, boolean isOpen){
        Map<String, String> map = new HashMap<>();
        map.put("it", streamUrl);
        // Booleans go out as "1" or "0"; isOpen true gives liveshift "1".
        map.put("liveshift", (isOpen ? 1 : 0) + "");
        AlivcEventReporter.report(publicParams, 1003, map);
    }

    /**
     * 上报是否成功
     */
    public static void reportSuccess(AlivcEventPublicParam publicParams, boolean isSuccess){
        Map<String, String> map = new HashMap<>();
        map.put("suc", (isSuccess ? 1 : 0) + "");
        AlivcEventReporter.report(publicParams, 1004, map);
    }
}
