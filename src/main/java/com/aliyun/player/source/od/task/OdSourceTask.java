package com.aliyun.player.source.od.task;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.player.core2.AuthInfo;
import com.aliyun.request.BaseRequest;
import com.aliyun.player.source.od.model.OdSourceInfo;

public class OdSourceTask extends BaseRequest {
    private AuthInfo playAuth;
    private OdSourceInfo sourceInfo;

    public OdSourceTask(Context context, AuthInfo authInfo, ResultCallback<OdSourceInfo> resultCallback) {
        super(context, resultCallback);
        playAuth = authInfo;
    }

    @Override
    public void onCancel() {

    }

    /**
     * A null or empty url fails with a data error and no request id. Otherwise only url and
     * format are filled. coverUrl and title stay null, and width and duration stay 0.
     */
    @Override
    public void doWork() {
        if (TextUtils.isEmpty(playAuth.getUrl())) {
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(context.get()),
                    "");
            return;
        }
        sourceInfo = new OdSourceInfo();
        sourceInfo.url = playAuth.getUrl();
        sourceInfo.format = "mp4";
        sendSuccessResult(sourceInfo, "");
    }
}
