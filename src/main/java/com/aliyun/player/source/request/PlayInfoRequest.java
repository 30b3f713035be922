/*
 * Fetches play info for a video id from the "vod" service. doWork adds the API version to the
 * common parameters, signs them with the GetPlayInfo parameters into a GET url, fetches it and
 * reports one result through BaseRequest's callbacks. Server error bodies are mapped to an
 * auth-expired or server error. A body without a play info list, or one that cannot be read,
 * becomes a data error, and any other exception a network error.
 */
package com.aliyun.player.source.request;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.request.BaseRequest;
import com.aliyun.request.HttpClient;
import com.aliyun.request.JsonUtils;
import com.aliyun.signing.CommonParams;
import com.aliyun.signing.UrlSigner;
import com.aliyun.vod.playinfo.model.PlayInfoResponse;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责获取videoId对应的视频清晰度、地址等
 */
public class PlayInfoRequest extends BaseRequest {
    private static final String TAG = PlayInfoRequest.class.getSimpleName();

    private String region;
    private String videoId;
    private String authInfo;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String playDomain;
    private String rand;
    private WeakReference<Context> contextRef;
    /**
     * Set only once doWork starts the fetch. An earlier onCancel finds it null, and the cancelled
     * check before the fetch handles that case.
     */
    private HttpClient httpRequest = null;

    public PlayInfoRequest(Context context, String region, String videoId, String authInfo, String accessKeyId, String accessKeySecret, String securityToken, String playDomain, String rand, ResultCallback<PlayInfoResponse> resultCallback) {
        super(context, resultCallback);
        contextRef = new WeakReference<>(context);
        this.region = region;
        this.videoId = videoId;
        this.authInfo = authInfo;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
    }

    @Override
    public void onCancel() {
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

    @Override
    public void doWork() {
        CommonParams commonParams = new CommonParams(accessKeyId, accessKeySecret);

        PlayInfoParams playInfoParams = new PlayInfoParams(videoId, authInfo, securityToken, playDomain, rand);

        UrlSigner urlSigner = new UrlSigner(accessKeyId, accessKeySecret);
        Map<String, String> commParamMap = commonParams.toMap();
        // The version goes into the common map before buildSignedUrl, so it is part of the signed
        // query. If added after signing, it would not reach the url at all.
        commParamMap.put("Version", "2017-03-21");

        // A null or empty region falls back to a default. For example, region "" fills
        // endpointFormat with "vod" and "cn-shanghai", while "cn-beijing" is used unchanged.
        String endpoint = String.format(endpointFormat, "vod", TextUtils.isEmpty(region) ? "cn-shanghai" : region);
        String url = urlSigner.buildSignedUrl(endpoint, "GET", commParamMap, playInfoParams.toMap());
        // only the endpoint is logged, the signed query carries credentials
        VcPlayerLog.d(TAG, "0824 GetPlayInfo url = " + endpoint);

        // Checked once, after signing and before the network call. Cancellation is reported as
        // code -1 with an empty message and request id.
        if (cancelled) {
            VcPlayerLog.e(TAG, " fail : stop..");
            sendErrorResult(-1, "", "");
            return;
        }
        try {
            httpRequest = new HttpClient(url);
            String response = httpRequest.fetch(url);

            VcPlayerLog.d(TAG, "0824 GetPlayInfo response : " + response);

            // A null or empty body gives a data error with no request id.
            if (TextUtils.isEmpty(response)) {
                sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()),
                        "");
                return;
            }

            JSONObject jsonObject = new JSONObject(response);
            // Read first so that both the server-error branch and the data-error branch below can
            // pass it on.
            String requestId = JsonUtils.getString(jsonObject, "RequestId");

            if (jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")) {
                String responseStr = JsonUtils.getString(jsonObject, "ResponseStr");

                VcPlayerLog.e(TAG, "GetPlayInfo response error: " + responseStr);

                // The match is case-sensitive. "TokenExpired" maps to auth-expired, while
                // "EXPIRED" falls through to the server-error branch.
                if (responseStr.contains("Expire") || responseStr.contains("expire")) {
                    sendErrorResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(contextRef.get()),
                            requestId);
                } else {
                    // This request reports a SAAS server error, where MediaInfoRequest reports an
                    // MTS one.
                    sendErrorResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(contextRef.get()),
                            requestId);
                }
                return;
            }

            PlayInfoResponse mediaInfo = PlayInfoResponse.fromJson(jsonObject);
            // An answer without a play info list is a data error, like one that cannot be read.
            if (mediaInfo != null && mediaInfo.getPlayInfoList() == null) {
                mediaInfo = null;
            }
            // Because a missing list was already turned into a null mediaInfo, the size expression
            // only calls getPlayInfos when a list exists.
            VcPlayerLog.d(TAG, "0824 GetPlayInfo response mediaListInfo =  " + mediaInfo + " . size = " + (mediaInfo == null ? 0 : mediaInfo.getPlayInfoList().getPlayInfos().size()));
            if (mediaInfo == null) {
                sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()),
                        requestId);
            } else {
                sendSuccessResult(mediaInfo, requestId);
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            // Invalid JSON gives a data error without a request id. This catch must stay ahead of
            // the general Exception catch.
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()),
                    "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            // Any other failure, including one thrown by fetch, is reported as no network.
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(contextRef.get()),
                    "");
        }
    }
}
