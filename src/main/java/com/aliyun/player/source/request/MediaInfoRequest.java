/*
 * Fetches play info for a media id from the "mts" service in the given region. doWork builds the
 * common and action parameters, signs them into a GET url, fetches it and reports one result
 * through sendSuccessResult or sendErrorResult. A body that has both StatusCode and ResponseStr is
 * treated as a server error. A body that cannot be parsed is a data error, and any other exception
 * is a network error. onCancel aborts a fetch that is in progress.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责获取videoId对应的视频清晰度、地址等
 */
public class MediaInfoRequest extends BaseRequest {
    private static final String TAG = MediaInfoRequest.class.getSimpleName();

    private String region;
    private String mediaId;
    private String authInfo;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String playDomain;
    private String rand;
    private String hlsUriToken;
    /**
     * Used only to look up error descriptions. get returns null if the context has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created inside doWork, so an onCancel that comes before the fetch starts finds it null and
     * cancels nothing. The cancelled check before the fetch covers that window.
     */
    private HttpClient httpRequest = null;

    public MediaInfoRequest(Context context, String region, String mediaId, String authInfo, String accessKeyId, String accessKeySecret, String securityToken, String playDomain, String rand, String hlsUriToken, ResultCallback<PlayInfoResponse> resultCallback) {
        super(context, resultCallback);
        contextRef = new WeakReference<>(context);
        this.region = region;
        this.mediaId = mediaId;
        this.authInfo = authInfo;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
        this.hlsUriToken = hlsUriToken;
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

        MediaInfoParams mediaInfoParams = new MediaInfoParams(mediaId, authInfo, securityToken, playDomain, rand, hlsUriToken);

        UrlSigner urlSigner = new UrlSigner(accessKeyId, accessKeySecret);
        // The region goes in unchanged, with no default, unlike PlayInfoRequest, which falls back
        // to "cn-shanghai".
        String endpoint = String.format(endpointFormat, "mts", region);
        String url = urlSigner.buildSignedUrl(endpoint, "GET", commonParams.toMap(), mediaInfoParams.toMap());

        // only the endpoint is logged, the signed query carries credentials
        VcPlayerLog.d(TAG, "GetMediaInfo url = " + endpoint);

        // Cancellation is checked only once, after signing and before the network call. It is
        // reported as code -1 with an empty message and request id.
        if (cancelled) {
            VcPlayerLog.e(TAG, " fail : stop..");
            sendErrorResult(-1, "", "");
            return;
        }
        try {
            httpRequest = new HttpClient(url);
            String response = httpRequest.fetch(url);

            VcPlayerLog.d(TAG, "GetMediaInfo response : " + response);

            // A null or empty body gives a data error with no request id, because there is nothing
            // to read one from.
            if (TextUtils.isEmpty(response)) {
                sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()),
                        "");
                return;
            }

            JSONObject jsonObject = new JSONObject(response);
            // Read before the error check so that server errors and unreadable results can both
            // report the id.
            String requestId = JsonUtils.getString(jsonObject, "RequestId");

            if (jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")) {
                String responseStr = JsonUtils.getString(jsonObject, "ResponseStr");

                VcPlayerLog.e(TAG, "GetMediaInfo response error: " + responseStr);

                // The match is case-sensitive on these two spellings. "TokenExpired" counts as
                // expired, but "EXPIRED" contains neither string and is reported as an MTS server
                // error.
                if (responseStr.contains("Expire") || responseStr.contains("expire")) {
                    sendErrorResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(contextRef.get()),
                            requestId);
                } else {
                    sendErrorResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getDescription(contextRef.get()),
                            requestId);
                }
                return;
            }

            // A null parse result means the JSON was valid but not a usable response, so it
            // becomes a data error that still carries the request id.
            PlayInfoResponse mediaInfo = PlayInfoResponse.fromJson(jsonObject);
            if (mediaInfo == null) {
                sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()),
                        requestId);
            } else {
                sendSuccessResult(mediaInfo, requestId);
            }
        } catch (JSONException e) {
            // Reached when the body is not valid JSON. It is reported as a data error with no
            // request id. This catch must come before the general one, or the body would be
            // reported as a network error.
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()),
                    "");
        } catch (Exception e) {
            // Any other failure, including one thrown by fetch, is reported as no network.
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendErrorResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(contextRef.get()),
                    "");
        }
    }
}
