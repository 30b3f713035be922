/*
 * A PlaySource for one direct URL carried by an AuthInfo. prepare runs OdSourceTask, which turns
 * the url into an OdSourceInfo and stores it in sourceInfo. getMediaInfo and getQualityChooser
 * both build their results from that shared field, so before a successful prepare they return
 * placeholder values. The source offers a single quality named "OD" and reports it as forced.
 */
package com.aliyun.player.source.od;

import android.content.Context;

import com.aliyun.player.core2.AuthInfo;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.request.BaseRequest;
import com.aliyun.b.player.QualityChooser;
import com.aliyun.playsource.PlaySource;
import com.aliyun.player.source.od.model.OdSourceInfo;
import com.aliyun.player.source.od.task.OdSourceTask;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * PlayInfo数据源
 */
public class OdSource extends PlaySource {
    /**
     * Held weakly so the source does not keep the Context alive; prepare passes contextRef.get(),
     * which is null once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    private AuthInfo playAuth;
    private OdSourceInfo sourceInfo;

    public OdSource(Context context, AuthInfo authInfo) {
        contextRef = new WeakReference<>(context);
        playAuth = authInfo;
    }

    /**
     * The chooser built below only ever holds one entry, the "OD" definition, so no other quality
     * can be picked.
     */
    @Override
    public boolean isForceQuality() {
        return true;
    }

    /**
     * OdSourceTask builds the info from the source url. Either outcome reaches callback only when
     * callback is set.
     */
    @Override
    public void prepare() {
        //获取播放信息
        new OdSourceTask(contextRef.get(), playAuth, new BaseRequest.ResultCallback<OdSourceInfo>() {
            @Override
            public void onSuccess(OdSourceInfo result, String requestId) {
                // Stored before onPrepared so getMediaInfo and getQualityChooser already see it
                // inside the callback.
                sourceInfo = result;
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
        }).execute();
    }

    @Override
    protected void release() {

    }

    @Override
    public String getTargetQuality() {
        return "OD";
    }

    /**
     * Before a successful prepare, only the size entry and the status are set. playAuth is
     * non-null whenever sourceInfo is, because the task already read its url.
     */
    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        // The "OD" size entry is added before the null check, so the single quality is listed even
        // when prepare has not finished.
        mediaInfo.putSize(getTargetQuality(), 0);
        mediaInfo.setStatus("已完成");
        if (sourceInfo != null) {
            mediaInfo.setDuration(sourceInfo.duration);
            mediaInfo.setCoverUrl(sourceInfo.coverUrl);
            mediaInfo.setTitle(sourceInfo.title);
            // The url itself serves as the video id, because a direct source has no separate id.
            mediaInfo.setVideoId(playAuth.getUrl());
        }
        return mediaInfo;
    }

    @Override
    public String getCustomerId() {
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // With no sourceInfo this PlayInfo stays empty, but it is still added, so the chooser
        // always gets a one-element list and never an empty one.
        PlayInfo playInfo = new PlayInfo();
        if (sourceInfo != null) {
            playInfo.setFormat(sourceInfo.format);
            playInfo.setDuration(sourceInfo.duration);
            playInfo.setPlayUrl(sourceInfo.url);
            playInfo.setWidth(sourceInfo.width);
            playInfo.setDefinition("OD");
        }
        List<PlayInfo> infoList = new ArrayList<>();
        infoList.add(playInfo);
        PlayInfoList playInfoList = new PlayInfoList(infoList);
        return new QualityChooser(playInfoList, "");
    }

    /**
     * A source built with a null AuthInfo reports no auth data here.
     */
    @Override
    protected boolean hasAuthData() {
        return playAuth != null;
    }
}
