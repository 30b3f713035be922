/*
 * Fetches play info for one video through a PlayInfoRequest and exposes the stored response to the
 * player. prepare starts requestPlayInfo, whose callback keeps the response in mediaListInfo and
 * then relays success or error to the inherited callback, and release cancels the pending request.
 * getMediaInfo, getQualityChooser and the other response getters read only mediaListInfo and
 * params, so until a response has arrived they return empty or null results. Each request draws a
 * fresh client random, sends its encrypted form and records the plain value on the response.
 */
package com.aliyun.b.b.c.mediainfo;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.request.BaseRequest;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.player.core2.StreamInfo;
import com.aliyun.b.player.QualityChooser;
import com.aliyun.playsource.PlaySource;
import com.aliyun.player.source.request.PlayInfoRequest;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;
import com.aliyun.vod.playinfo.model.PlayInfoResponse;
import com.aliyun.vod.playinfo.model.VideoBase;

import java.lang.ref.WeakReference;
import java.util.List;

public class MediaInfoFlow extends PlaySource {

    private static final String TAG3 = MediaInfoFlow.class.getSimpleName();
    private PlayInfoRequest request = null;
    /**
     * Held weakly, so this source does not keep the Context alive; get() yields null once it has
     * been collected, and that null is what gets passed on.
     */
    private WeakReference<Context> contextRef;
    private StreamInfo params;
    public MediaInfoFlow(Context context, StreamInfo params) {
        super();
        this.contextRef = new WeakReference<Context>(context);
        this.params = params;
    }

    @Override
    public boolean isForceQuality() {
        // A missing params counts as not forced.
        return params != null ? params.isForceQuality() : false;
    }

    @Override
    public void prepare() {
        // The string reaching onSuccess is the request id that requestPlayInfo hands on, not a
        // message.
        requestPlayInfo(contextRef.get(), new Listener() {
            @Override
            public void onSuccess(String msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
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

    /**
     * Sent as the video id of the play info request. It is null without params.
     */
    public String getStreamId() {
        return params != null ? params.getVideoId() : null;
    }

    protected void requestPlayInfo(Context context, final Listener listener) {
        // Once the inherited stopped flag is set, no request is built and the listener gets code
        // -1 with an empty message and request id. Any earlier request stays in the field.
        if (stopped) {
            VcPlayerLog.e(TAG3, " fail : stop..");
            if (listener != null) {
                listener.onError(-1, "", "");
            }
            return;
        }

        String region = params.getRegion();
        String accessKeyId = params.getAccessKeyId();
        String accessKeySecret = params.getAccessKeySecret();
        String securityToken = params.getSecurityToken();
        String videoId = getStreamId();
        // A new random for every call. The plain value is copied into the final sentRand because
        // the callback may run after a later call has overwritten clientRand.
        clientRand = TBMPlayer.getClientRand();
        String encryptRand = TBMPlayer.getEncryptRand(clientRand);
        final String sentRand = clientRand;
        // Arguments are positional: the third is the video id, and the empty strings fill slots
        // this source leaves blank. The new request replaces the field, so release cancels only
        // the latest one.
        request = new PlayInfoRequest(contextRef.get(), region, videoId, "", accessKeyId, accessKeySecret, securityToken, "", encryptRand, new BaseRequest.ResultCallback<PlayInfoResponse>() {
            @Override
            public void onSuccess(PlayInfoResponse response, String requestId) {
                VcPlayerLog.e(TAG3, "MediaInfoRequest onSuccess : mediaListInfo = " + response);
                // Stored before the listener is told, so later getters see it. It keeps the
                // clientRand this request sent, which getSentRand then returns.
                mediaListInfo = response;
                mediaListInfo.setClientRand(sentRand);
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(int code, String msg, String requestId) {
                VcPlayerLog.e(TAG3, "MediaInfoRequest fail : code = " + code + ", msg = " + msg);
                if (listener != null) {
                    listener.onError(code, msg, requestId);
                }
            }
        });
        // Whether results come back through a handler follows the inherited isEnabled flag.
        request.setUseHandler(isEnabled());
        request.execute();
    }

    @Override
    protected void release() {
        // Null when prepare never got past the stopped check, so there is nothing to cancel.
        if (request != null) {
            request.cancel();
        }
    }

    protected PlayInfoResponse mediaListInfo;

    @Override
    public String getTargetQuality() {
        return params != null ? params.getQuality() : null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // A new MediaInfo on every call; with no stored response it stays empty.
        MediaInfo info = new MediaInfo();
        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {
            List<PlayInfo> playInfos = playInfoList.getPlayInfos();
            int duration = 0;
            if (playInfos != null) {
                // Built with an empty client random and used in this method only to name each
                // entry's quality.
                QualityChooser chooser = new QualityChooser(playInfoList, "", com.aliyun.playinfo.quality.QualityChooser.ProviderType.Saas);
                for (PlayInfo playInfo : playInfos) {
                    String qualityName = chooser.getQualityName(playInfo);
                    VcPlayerLog.d(TAG3, "quality = " + qualityName);
                    // Unlike VidSourceFlow, an empty quality name is not filtered out before the
                    // size is stored.
                    info.putSize(qualityName, playInfo.getSize());
                    // Each entry overwrites duration, so entries lasting 120 then 118 give 118. An
                    // empty list gives 0.
                    duration = playInfo.getDuration();
                }
            }
            info.setDuration(duration);
        }
        VideoBase extraInfo = getExtraInfo();
        if (extraInfo != null) {
            info.setTitle(extraInfo.getTitle());
            info.setStatus(extraInfo.getStatus());
            info.setVideoId(extraInfo.getVideoId());
            info.setCoverUrl(extraInfo.getCoverUrl());

            // Only the first thumbnail's URL is used.
            if (extraInfo.getThumbnailList() != null
                    && !extraInfo.getThumbnailList().isEmpty()) {
                info.setThumbnailUrl(extraInfo.getThumbnailList().get(0).getUrl());
            }
        }

        return info;
    }

    @Override
    public String getCustomerId() {
        return "";
    }

    @Override
    public QualityChooser getQualityChooser() {
        PlayInfoList playInfoList = getPlayInfoList();
        String sentRand = getSentRand();
        VcPlayerLog.w("dev1022", "0824 getQualityChooser = otherFlow , playInfoList = " + playInfoList);
        // Gets the stored list and the random of the request that produced it; both are null
        // before any response.
        return new QualityChooser(playInfoList, sentRand);
    }

    protected PlayInfoList getPlayInfoList() {
        VcPlayerLog.w("dev1022", "0824 mMediaListInfo  = " + mediaListInfo);
        return mediaListInfo != null ? mediaListInfo.getPlayInfoList() : null;
    }

    protected String getSentRand() {
        return mediaListInfo != null ? mediaListInfo.getClientRand() : null;
    }

    /**
     * Last random drawn. The callbacks do not read it; they use the captured sentRand.
     */
    protected String clientRand;

    private VideoBase getExtraInfo() {
        return mediaListInfo != null ? mediaListInfo.getVideoBase() : null;
    }

    @Override
    protected boolean hasAuthData() {
        // Auth data counts as present whenever params was given, whatever its fields hold.
        return params != null;
    }
}
