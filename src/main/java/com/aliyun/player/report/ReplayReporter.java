/*
 * Sends code 2009 through AlivcEventReporter with one entry, replay_sucess, holding "1" when
 * isSuccess is true and "0" otherwise.
 */
package com.aliyun.player.report;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报重播结果
 */
public class ReplayReporter {

    public static void reportReplay(AlivcEventPublicParam publicParams, boolean isSuccess){
        AlivcEventReporter.report(publicParams, 2009, buildReplayParams(isSuccess));
    }

    /**
     * Builds a new map on each call, so reports share no state.
     */
    private static Map<String, String> buildReplayParams(boolean isSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("replay_sucess", (isSuccess ? 1 : 0) + "");
        return params;
    }
}
