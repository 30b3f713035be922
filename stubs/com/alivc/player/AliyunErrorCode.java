/* Stand-in for the Aliyun player SDK's error codes (see AliVcMediaPlayer). */
package com.alivc.player;

import android.content.Context;

public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, "成功"),
    ALIVC_ERR_DATA_ERROR(4001, "数据错误"),
    ALIVC_ERR_REQUEST_ERROR(4002, "请求错误"),
    ALIVC_ERR_NO_NETWORK(4003, "网络不可用"),
    ALIVC_ERR_AUTH_EXPIRED(4004, "鉴权过期"),
    ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR(4005, "MTS 服务器返回错误"),
    ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR(4006, "VOD 服务器返回错误"),
    ALIVC_ERROR_NO_INPUTFILE(4007, "未设置视频源");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription(Context context) {
        return description;
    }
}
