/*
 * Turns a SourceInfo that carries a base64 play-auth string into playback info in two steps.
 * prepare() first decodes and parses the play auth into a PlayAuthInfo on the calling thread. On
 * success it builds a PlayInfoRequest from those credentials plus a fresh client random. The
 * response is stored in mediaListInfo together with that random, and the outcome goes to the
 * inherited callback. getMediaInfo and getQualityChooser read only the stored response, so before
 * a response arrives they return an empty MediaInfo and a chooser built from nulls; release()
 * cancels the pending request.
 */
package com.aliyun.playsource.auth;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.b.player.QualityChooser;
import com.aliyun.playinfo.quality.QualityChooser.ProviderType;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.player.core2.SourceInfo;
import com.aliyun.playsource.PlaySource;
import com.aliyun.playsource.auth.model.PlayAuthInfo;
import com.aliyun.playsource.auth.model.VideoMeta;
import com.aliyun.request.Base64Util;
import com.aliyun.request.BaseRequest;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;
import com.aliyun.vod.playinfo.model.PlayInfoResponse;
import com.aliyun.vod.playinfo.model.Thumbnail;
import com.aliyun.vod.playinfo.model.VideoBase;
import com.aliyun.player.source.request.PlayInfoRequest;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入播放SDK(PlaySource)
 */

public class AuthPlaySource extends PlaySource {

    private static final String TAG = AuthPlaySource.class.getSimpleName();

    /**
     * Held weakly so this source does not keep the Context alive; get() may return null once it
     * has been collected, and that null is passed straight to the request and to the error
     * descriptions.
     */
    private WeakReference<Context> contextRef;

    /**
     * Overwritten on every requestMediaInfo call; the request sends only its encrypted form.
     */
    protected String clientRand;

    /**
     * Null until requestPlayAuth parses the play auth; getCustomerId and the title/cover fallback
     * in getMediaInfo depend on it.
     */
    private PlayAuthInfo playAuthInfo;
    private PlayInfoRequest mediaInfoRequest = null;
    /**
     * Assigned only in the request's success callback, so it stays null until the first successful
     * response.
     */
    protected PlayInfoResponse mediaListInfo;

    private SourceInfo playAuthData;

    public AuthPlaySource(Context context, SourceInfo playAuthInfo) {
        contextRef = new WeakReference<Context>(context);
        playAuthData = playAuthInfo;
    }

    protected PlayInfoList getPlayInfoList() {
        VcPlayerLog.w("jdoe1022","0824 "+ "mMediaListInfo  = " + mediaListInfo);
        // Null until a response has been stored.
        return mediaListInfo != null ? mediaListInfo.getPlayInfoList() : null;
    }

    protected boolean hasAuthData() {
        return playAuthData != null;
    }

    protected String getSentRand() {
        // Reads the random stored on the response instead of the clientRand field, so it always
        // matches the request that produced that response.
        return mediaListInfo != null ? mediaListInfo.getClientRand() : null;
    }

    private VideoBase getVideoDetail() {
        return mediaListInfo != null ? mediaListInfo.getVideoBase() : null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Builds a fresh MediaInfo on each call from whatever has been received so far.
        MediaInfo mediaInfo = new MediaInfo();
        int duration = 0;


        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {

            List<PlayInfo> all = playInfoList.getPlayInfos();
            if (all != null) {
                // This chooser is used only to turn each entry into a quality name, so it is given
                // an empty sent random.
                QualityChooser qualityChooser = new QualityChooser(playInfoList,"", ProviderType.Saas);

                for(PlayInfo info: all) {

                    String key = qualityChooser.getQualityName(info);
                    VcPlayerLog.d(TAG, "quality = " + key);

                    // Sizes are keyed by quality name; two entries that map to the same name both
                    // call putSize with that one key.
                    mediaInfo.putSize(key, info.getSize());

                    // The duration ends up as the last entry's value; for entries with 120 and 121
                    // the result is 121, and an empty or null list leaves it at 0.
                    duration = info.getDuration();
                }
            }
            // Set whenever a play info list exists, even if it holds no entries, in which case the
            // duration is 0.
            mediaInfo.setDuration(duration);
        }

        VideoBase videoBase = getVideoDetail();
        // Metadata from the response's VideoBase is preferred; the VideoMeta from the play auth is
        // used only when the response has none, and a thumbnail comes only from the first
        // VideoBase thumbnail.
        if (videoBase != null) {

            mediaInfo.setTitle(videoBase.getTitle());
            mediaInfo.setStatus(videoBase.getStatus());
            mediaInfo.setVideoId(videoBase.getVideoId());
            mediaInfo.setCoverUrl(videoBase.getCoverUrl());
            if (videoBase.getThumbnailList() != null && !videoBase.getThumbnailList().isEmpty()) {
                Thumbnail thumbnail = videoBase.getThumbnailList().get(0);
                mediaInfo.setThumbnailUrl(thumbnail.getUrl());
            }
        } else {
            VideoMeta videoMeta = getVideoMeta();
            if (videoMeta != null) {

                mediaInfo.setTitle(videoMeta.getTitle());
                mediaInfo.setStatus(videoMeta.getStatus());
                mediaInfo.setVideoId(videoMeta.getVideoId());
                mediaInfo.setCoverUrl(videoMeta.getCoverUrl());

            }
        }

        return mediaInfo;
    }

    @Override
    public QualityChooser getQualityChooser() {
        PlayInfoList playInfoList = getPlayInfoList();
        String sentRand = getSentRand();

        VcPlayerLog.w("jdoe1022", "0824 getQualityChooser = otherFlow , playInfoList = " + playInfoList);

        // A new chooser is built on every call. Before a response arrives, both the list and the
        // sent random are null.
        return new QualityChooser(
                playInfoList,
                sentRand
        );
    }

    @Override
    public boolean isForceQuality() {
        // Stays false until a response is stored; after that the value comes from the SourceInfo.
        return mediaListInfo != null ? playAuthData.isForceQuality() : false;
    }

    @Override
    public void prepare() {

        // requestPlayAuth reports success synchronously, so the media request is started from
        // within prepare() itself.
        requestPlayAuth(contextRef.get(), new Listener() {

            @Override
            public void onSuccess(String requestId) {
                requestMediaInfoAfterAuth();
            }

            @Override
            public void onError(int errorCode, String message, String requestId) {
                if (callback != null) {
                    callback.onError(errorCode, message, requestId);
                }
            }
        });
    }

    protected void release() {
        // Nothing to cancel if stop() came before the request was built; requestMediaInfo checks
        // the stopped flag for that case.
        if (mediaInfoRequest != null) {
            mediaInfoRequest.cancel();
        }
    }

    private void requestMediaInfoAfterAuth() {
        requestMediaInfo(contextRef.get(), new Listener() {
            @Override
            public void onSuccess(String requestId) {
                if (callback != null) {
                    // Routed through callback, so a success that arrives after stop() reaches the
                    // outside listener as a -1 error.
                    callback.onSuccess(requestId);
                }
            }

            @Override
            public void onError(int errorCode, String message, String requestId) {
                if (callback != null) {
                    callback.onError(errorCode, message, requestId);
                }
            }
        });
    }

    public String getTargetQuality() {
        return playAuthData != null ? playAuthData.getQuality() : null;
    }

    public String getVideoId() {
        return playAuthData != null ? playAuthData.getVideoId() : null;
    }

    @Override
    public String getCustomerId() {
        return playAuthInfo != null ? playAuthInfo.getCustomerId() : null;
    }

    private VideoMeta getVideoMeta() {
        return playAuthInfo != null ? playAuthInfo.getVideoMeta() : null;
    }

    /*
     * 请求授权信息
     */
    protected void requestPlayAuth(final Context context, final Listener listener) {
        // Decoding happens on every prepare(); a null decode result reports a data error with an
        // empty request id, and no media request is sent.
        String playAuthJson = Base64Util.decode(playAuthData.getPlayAuth());
        VcPlayerLog.d("jdoe"+TAG, "playAuthJson decoded = " + (playAuthJson != null));
        if (playAuthJson == null) {
            listener.onError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()), "");
            return;
        }

        try {
            // new JSONObject throws JSONException for malformed text, which the catch below turns
            // into the same data error; a successful parse replaces any earlier playAuthInfo.
            playAuthInfo = PlayAuthInfo.fromJson(new JSONObject(playAuthJson));

            if (playAuthInfo == null) {
                if (listener != null) {
                    listener.onError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()), "");
                }
            } else if (listener != null) {
                // The empty request id marks a locally produced result, since no server request
                // has run yet.
                listener.onSuccess("");
            }

        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            if (listener != null) {
                listener.onError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(contextRef.get()), "");
            }
        }
    }

    /*
     * 请求播放信息
     */
    protected void requestMediaInfo(final Context context, final Listener listener) {
        // Checked before any request is built, so a source stopped between the two steps fails
        // with -1 and an empty message and sends nothing.
        if (stopped) {
            VcPlayerLog.e(TAG, " fail : " + "stop..");
            if (listener != null) {
                listener.onError(-1, "", "");
            }
        } else {
            String region = playAuthInfo.getRegion();
            String akId = playAuthInfo.getAccessKeyId();
            String akSecret = playAuthInfo.getAccessKeySecret();
            String authInfo = playAuthInfo.getAuthInfo();
            String sk = playAuthInfo.getSecurityToken();
            String domain = playAuthInfo.getPlayDomain();
            // The id sent is the source info's video id.
            String videoId = getVideoId();

            // A new random is drawn for each request; the plain value is kept in sentRand for the
            // callback, and only the encrypted value is sent.
            clientRand = TBMPlayer.getClientRand();
            String clientRandEncrypt = TBMPlayer.getEncryptRand(clientRand);
            final String sentRand = clientRand;

            mediaInfoRequest = new PlayInfoRequest(contextRef.get(), region, videoId, authInfo,
                    akId, akSecret, sk, domain, clientRandEncrypt,
                    new BaseRequest.ResultCallback<PlayInfoResponse>() {

                        @Override
                        public void onSuccess(PlayInfoResponse mediaInfo, String requestId) {
                            VcPlayerLog.e(TAG, "MediaInfoRequest onSuccess : mediaListInfo = " + mediaInfo);

                            // Stored before notifying, so getMediaInfo and getQualityChooser
                            // already see the response inside the success callback. The client
                            // random used for this request is kept on it.
                            mediaListInfo = mediaInfo;
                            mediaListInfo.setClientRand(sentRand);

                            if (listener != null) {
                                listener.onSuccess(requestId);
                            }
                        }

                        @Override
                        public void onError(int status, String msg, String requestId) {
                            VcPlayerLog.e(TAG, "MediaInfoRequest fail : " + "code = " + status
                                    + ", msg = " + msg);
                            if (listener != null) {
                                listener.onError(status, msg, requestId);
                            }
                        }
                    });
            // isEnabled() is true by default in PlaySource, so this passes true unless a subclass
            // overrides it.
            mediaInfoRequest.setUseHandler(isEnabled());
            mediaInfoRequest.execute();
        }
    }

}
