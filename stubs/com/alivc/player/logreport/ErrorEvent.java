/* Stand-in for the Aliyun player SDK's error report (see AliVcMediaPlayer): reports go nowhere here. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

public class ErrorEvent {
    public static class ErrorEventArgs {
        public int error_code;
        public String error_msg;
        public long videoTimeStampMs;
        public String servier_requestID;
    }

    public static void sendEvent(ErrorEventArgs args, AlivcEventPublicParam publicParam) {
    }
}
