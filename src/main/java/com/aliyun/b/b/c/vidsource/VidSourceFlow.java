/*
 * Resolves a media id to play info through a MediaInfoRequest and exposes the result to the
 * player. prepare first runs checkSource, which here succeeds at once and which a subclass can
 * override. On success, fetchSource calls requestMediaInfo, whose callback stores the response in
 * mediaListInfo before relaying to the inherited callback. Errors from either step go straight to
 * that callback. getMediaInfo and getQualityChooser read mediaListInfo and params through an
 * Mts-type quality chooser, and release cancels the pending request.
 */
package com.aliyun.b.b.c.vidsource;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.request.BaseRequest;
import com.aliyun.player.core2.MediaMetadata;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.b.player.QualityChooser;
import com.aliyun.playsource.PlaySource;
import com.aliyun.player.source.auth.PlayAuthParams;
import com.aliyun.player.source.request.MediaInfoRequest;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;
import com.aliyun.vod.playinfo.model.PlayInfoResponse;

import java.lang.ref.WeakReference;
import java.util.List;

public class VidSourceFlow extends PlaySource {

    /**
     * Held weakly; get() returns null once the Context has been collected, and that null is passed
     * on.
     */
    private WeakReference<Context> contextRef;
    private MediaMetadata params;
    protected PlayInfoResponse mediaListInfo;

    private MediaInfoRequest request;

    protected String clientRand;

    public VidSourceFlow(Context context, MediaMetadata params) {
        this.contextRef = new WeakReference<Context>(context);
        this.params = params;
    }

    @Override
    public boolean isForceQuality() {
        return params.isForceQuality();
    }

    @Override
    public void prepare() {
        // A failed check skips the fetch; only success leads to fetchSource.
        checkSource(contextRef.get(), new Listener() {
            @Override
            public void onSuccess(String msg) {
                fetchSource();
            }

            @Override
            public void onError(int code, String msg, String requestId) {
                if (callback != null) {
                    callback.onError(code, msg, requestId);
                }
            }
        });
    }

    @Override
    protected void release() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Second step of prepare; the string given to callback.onSuccess is the request id.
     */
    private void fetchSource() {
        requestMediaInfo(contextRef.get(), new Listener() {
            @Override
            public void onSuccess(String requestId) {
                if (callback != null) {
                    callback.onSuccess(requestId);
                }
            }

            @Override
            public void onError(int code, String msg, String requestId) {
                if (callback != null) {
                    callback.onError(code, msg, requestId);
                }
            }
        });
    }

    @Override
    public String getTargetQuality() {
        return params != null ? params.getQuality() : null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // A new MediaInfo on every call; before any response it carries only what getExtraInfo
        // supplies.
        MediaInfo info = new MediaInfo();
        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {
            List<PlayInfo> playInfos = playInfoList.getPlayInfos();
            int duration = 0;
            if (playInfos != null) {
                QualityChooser chooser = new QualityChooser(playInfoList, "",
                        com.aliyun.playinfo.quality.QualityChooser.ProviderType.Mts);
                for (PlayInfo playInfo : playInfos) {
                    String qualityName = chooser.getQualityName(playInfo);
                    VcPlayerLog.d("VidSourceFlow", "quality = " + qualityName);
                    // Entries the Mts chooser cannot name get no size entry but still update
                    // duration.
                    if (!TextUtils.isEmpty(qualityName)) {
                        info.putSize(qualityName, playInfo.getSize());
                    }
                    // Ends as the last entry's duration, so 120 then 118 gives 118. An empty list
                    // gives 0.
                    duration = playInfo.getDuration();
                }
            }
            info.setDuration(duration);
        }
        // Here the thumbnail comes from the response itself, first entry only.
        if (mediaListInfo != null && mediaListInfo.getThumbnailList() != null
                && !mediaListInfo.getThumbnailList().isEmpty()) {
            info.setThumbnailUrl(mediaListInfo.getThumbnailList().get(0).getUrl());
        }
        // Built from params on every call, so these fields do not depend on mediaListInfo.
        PlayAuthParams extraInfo = getExtraInfo();
        if (extraInfo != null) {
            info.setTitle(extraInfo.getDomain());
            info.setStatus(extraInfo.getQuality());
            info.setVideoId(extraInfo.getPlayAuth());
            info.setCoverUrl(extraInfo.getToken());
        }
        return info;
    }

    @Override
    public String getCustomerId() {
        // Null here, whereas MediaInfoFlow returns an empty string.
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        PlayInfoList playInfoList = getPlayInfoList();
        String sentRand = getSentRand();
        VcPlayerLog.w("dev1022", "getQualityChooser = VidSourceFlow");
        // Unlike MediaInfoFlow, the chooser is given the Mts provider type along with the sent
        // random.
        return new QualityChooser(playInfoList, sentRand,
                com.aliyun.playinfo.quality.QualityChooser.ProviderType.Mts);
    }

    protected PlayInfoList getPlayInfoList() {
        return mediaListInfo != null ? mediaListInfo.getPlayInfoList() : null;
    }

    private PlayAuthParams getExtraInfo() {
        return PlayAuthParams.create(params);
    }

    @Override
    protected boolean hasAuthData() {
        // Auth data counts as present whenever params was given.
        return params != null;
    }

    protected String getSentRand() {
        // Once a response arrives this returns the clientRand its request sent, which onSuccess
        // keeps on it. That value is what getQualityChooser passes on.
        return mediaListInfo != null ? mediaListInfo.getClientRand() : null;
    }

    /**
     * The default check passes at once with an empty message; a subclass can override it to check
     * something before the fetch.
     */
    protected void checkSource(Context context, Listener listener) {
        if (listener != null) {
            listener.onSuccess("");
        }
    }

    protected void requestMediaInfo(Context context, final Listener listener) {
        // After stop, no request is built and the listener gets code -1 with empty strings.
        if (stopped) {
            VcPlayerLog.e("VidSourceFlow", " fail : stop..");
            if (listener != null) {
                listener.onError(-1, "", "");
            }
            return;
        }
        // Every request input is read from params, so params must be non-null by the time prepare
        // runs.
        String region = params.getRegion();
        String accessKeyId = params.getAccessKeyId();
        String accessKeySecret = params.getAccessKeySecret();
        String authInfo = params.getAuthInfo();
        String securityToken = params.getSecurityToken();
        String playDomain = params.getPlayDomain();
        String mediaId = params.getMediaId();
        String hlsUriToken = params.getHlsUriToken();
        // A fresh random for each request. Only its encrypted form is sent, and the plain value is
        // captured so the callback records this request's value.
        clientRand = TBMPlayer.getClientRand();
        String secretRand = TBMPlayer.getEncryptRand(clientRand);
        final String sentRand = clientRand;
        // kept in the field so that release() can cancel it
        request = new MediaInfoRequest(context, region, mediaId, authInfo, accessKeyId, accessKeySecret, securityToken, playDomain, secretRand, hlsUriToken, new BaseRequest.ResultCallback<PlayInfoResponse>() {
            @Override
            public void onSuccess(PlayInfoResponse response, String requestId) {
                // Stored before the listener is told, so getMediaInfo and getQualityChooser
                // already see it. The response keeps the client random its own request sent, even
                // when a later call has replaced the field.
                mediaListInfo = response;
                mediaListInfo.setClientRand(sentRand);
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(int code, String msg, String requestId) {
                if (listener != null) {
                    listener.onError(code, msg, requestId);
                }
            }
        });
        // Whether results come back through a handler follows the inherited isEnabled flag.
        request.setUseHandler(isEnabled());
        request.execute();
    }
}
