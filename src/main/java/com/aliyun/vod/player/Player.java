package com.aliyun.vod.player;

import com.alivc.player.MediaPlayer;
import com.aliyun.vod.player.data.model.info.InputSource;
import com.aliyun.vod.player.data.model.info.VideoInfo;
import com.aliyun.vod.player.source.MtsPlaySource;
import com.aliyun.vod.player.source.PlaySource;
import com.aliyun.vod.player.source.SaasPlaySource;

public class Player {
    private PlaySource delegate;


    public Player(InputSource inputSource, String id){
        // When no source type is given, the player defaults to the Saas source.
        this(inputSource, id, PlaySource.SourceType.Saas);
    }

    public Player(InputSource inputSource, String id, PlaySource.SourceType playType) {
        // Only the Mts type selects MtsPlaySource, and every other value, including null, falls
        // back to SaasPlaySource.
        if (playType == PlaySource.SourceType.Mts) {
            delegate = new MtsPlaySource(inputSource, id);
        } else {
            delegate = new SaasPlaySource(inputSource, id);
        }
    }

    /**
     * 获取播放器id
     */
    public String getId() {
        return delegate.getId();
    }

    /**
     * 获取版本信息
     */
    public String getVersion() {
        return delegate.getVersion();
    }

    /**
     * This passes straight through to the selected source, and the Mts and Saas sources may parse
     * the bitrate string differently.
     */
    public double getNumber(String bitrateString, boolean playAuth) {
        return delegate.getNumber(bitrateString, playAuth);
    }

    /**
     * 以普通加密类型获取视频信息
     */
    public VideoInfo getInfo(String type, boolean playAuth) {
        return getInfo(type, playAuth, PlaySource.EncryptionType.EncryptionNormal);
    }


    /**
     * This is kept private so that public callers always get the normal encryption type.
     */
    private VideoInfo getInfo(String type, boolean playAuth, PlaySource.EncryptionType encryptionType) {
        return delegate.getInfo(type, playAuth, encryptionType);
    }

    /**
     * 根据视频信息获取播放地址
     */
    public String getUrl(VideoInfo videoBase) {
        return delegate.getUrl(videoBase);
    }

    /**
     * 获取清晰度类型
     */
    public MediaPlayer.Definition getDefinition(String bitrate) {
        return delegate.getDefinition(bitrate);
    }
}
