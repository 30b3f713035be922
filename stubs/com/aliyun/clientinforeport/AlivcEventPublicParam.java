/* Stand-in for the Aliyun client report's common parameters (reporting goes nowhere here). */
package com.aliyun.clientinforeport;

import android.content.Context;

import java.util.UUID;

/**
 * Setters drop their arguments, which the SDK class stores; only the request id stays.
 */
public class AlivcEventPublicParam {
    public enum VideoType { vod, live }

    private String requestId = UUID.randomUUID().toString();

    public AlivcEventPublicParam(Context context) {
    }

    public void setModule(String module) {
    }

    public void setVideoType(VideoType type) {
    }

    public void setProduct(String product) {
    }

    public void setSubModule(String subModule) {
    }

    public void setLogStore(String logStore) {
    }

    public void setAppVersion(String version) {
    }

    public void setBusinessId(String businessId) {
    }

    public String getRequestId() {
        return requestId;
    }

    public void refreshRequestId() {
        requestId = UUID.randomUUID().toString();
    }
}
