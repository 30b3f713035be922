/* Stand-in for the Aliyun client report (reporting goes nowhere here). */
package com.aliyun.clientinforeport;

import java.util.Map;

public class AlivcEventReporter {
    public static void report(AlivcEventPublicParam publicParam, int eventId, Map<String, String> params) {
    }
}
