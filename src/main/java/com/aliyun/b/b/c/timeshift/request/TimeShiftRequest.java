/*
 * Fetches time-shift data over HTTP and reports it through the BaseRequest callback. doWork uses
 * the play auth string from TimeShiftParams as the whole request URL. It checks the inherited
 * cancelled flag, fetches the body and checks retCode, then parses the content object into a
 * TimeShiftInfo. Each path ends in a sendSuccessResult or sendErrorResult call.
 */
package com.aliyun.b.b.c.timeshift.request;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.request.BaseRequest;
import com.aliyun.request.HttpClient;
import com.aliyun.request.JsonUtils;
import com.aliyun.media.data.TimeShiftParams;
import com.aliyun.b.b.c.timeshift.model.TimeShiftInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeShiftRequest extends BaseRequest {
    private WeakReference<Context> contextRef;
    private TimeShiftParams params;
    /**
     * Kept so onCancel can abort a fetch in progress; null until doWork gets past the cancelled
     * check.
     */
    private HttpClient httpClient = null;
    public TimeShiftRequest(Context context, TimeShiftParams params, final ResultCallback callback) {
        super(context, callback);
        this.contextRef = new WeakReference<Context>(context);
        this.params = params;
    }

    @Override
    public void doWork() {
        String playAuth = params.getPlayAuth();
        final String requestUrl = playAuth;
        VcPlayerLog.d("GetTimeShiftRequest", "vod.cn-shanghai requestUrl = " + requestUrl);

        // Cancellation is checked only here, before the fetch; a cancel that comes during the
        // fetch goes through onCancel.
        if (cancelled) {
            VcPlayerLog.e("GetTimeShiftRequest", " fail : stop..");
            sendErrorResult(-1, "", "");
            return;
        }
        try {
            httpClient = new HttpClient(requestUrl);

            String responseStr = httpClient.fetch(requestUrl);
            VcPlayerLog.d("GetTimeShiftRequest", "vod.cn-shanghai responseStr = " + responseStr);
            // A null or empty body is reported as a data error.
            if (TextUtils.isEmpty(responseStr)) {
                sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()), "");
            } else {
                JSONObject jsonObject = new JSONObject(responseStr);
                int retCode = JsonUtils.getInt(jsonObject, "retCode");
                // Any nonzero retCode is a request error; the server's description is only logged.
                if (retCode != 0) {
                    VcPlayerLog.e("GetTimeShiftRequest", "vod response fail : " + JsonUtils.getString(jsonObject, "description"));
                    sendErrorResult(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(contextRef.get()), "");
                } else {
                    // A missing content object throws JSONException, which the catch below maps to
                    // a data error.
                    JSONObject contentObject = jsonObject.getJSONObject("content");
                    TimeShiftInfo timshift = TimeShiftInfo.parse(contentObject);
                    sendSuccessResult(timshift, "");
                }
            }
        } catch (JSONException e) {
            VcPlayerLog.e("GetTimeShiftRequest", "e : " + e.getMessage());
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()), "");
        } catch (Exception e) {
            VcPlayerLog.e("GetTimeShiftRequest", "e : " + e.getMessage());
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(), AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(contextRef.get()), "");
        }
    }

    @Override
    public void onCancel() {
        if (httpClient != null) {
            httpClient.cancel();
        }
    }
}
