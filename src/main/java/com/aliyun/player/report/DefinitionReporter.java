/*
 * Sends definition events through AlivcEventReporter with the caller's public params.
 * reportDefinitionStart sends code 2007 with a null map, and reportDefinitionChange sends 2008
 * with the map from buildDefinitionParams.
 */
package com.aliyun.player.report;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class DefinitionReporter {

    public static void reportDefinitionStart(AlivcEventPublicParam publicParams){
        AlivcEventReporter.report(publicParams, 2007, null);
    }

    public static void reportDefinitionChange(AlivcEventPublicParam publicParams, String beforeDefinition, String afterDefinition, long completeTime){
        AlivcEventReporter.report(publicParams, 2008, buildDefinitionParams(beforeDefinition, afterDefinition, completeTime));
    }

    private static Map<String, String> buildDefinitionParams(String beforeDefinition, String afterDefinition, long completeTime) {
        Map<String, String> params = new HashMap<>();
        // Appending "" stores a null definition as the text "null"; a completeTime of 1500 is sent
        // as "1500" under dct.
        params.put("before_definition", beforeDefinition+ "");
        params.put("after_definition", afterDefinition+ "");
        params.put("dct", completeTime+ "");
        return params;
    }
}
