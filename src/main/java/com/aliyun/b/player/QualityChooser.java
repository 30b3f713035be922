/*
 * Wraps one of two quality choosers from the playinfo library and passes every call to it. The
 * constructor fixes the choice: Mts gets MtsQualityChooser, and any other provider type gets
 * FinalQualityChooser. Callers match a PlayInfo by quality type, then turn qualities and bitrates
 * into names and player definitions through the same delegate.
 */
package com.aliyun.b.player;

import com.alivc.player.MediaPlayer;
import com.aliyun.playinfo.quality.FinalQualityChooser;
import com.aliyun.playinfo.quality.MtsQualityChooser;
import com.aliyun.playinfo.quality.QualityChooser.EncryptionFilter;
import com.aliyun.playinfo.quality.QualityChooser.ProviderType;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

public class QualityChooser {
    private com.aliyun.playinfo.quality.QualityChooser delegate;


    /**
     * Defaults to the Saas provider type, so this constructor always takes the FinalQualityChooser
     * path.
     */
    public QualityChooser(PlayInfoList inputSource, String clientRand){
        this(inputSource, clientRand, ProviderType.Saas);
    }

    public QualityChooser(PlayInfoList inputSource, String clientRand, ProviderType playType) {
        if (playType == ProviderType.Mts) {
            delegate = new MtsQualityChooser(inputSource, clientRand);
        } else {
            delegate = new FinalQualityChooser(inputSource, clientRand);
        }
    }

    /**
     * 获取请求的随机数 the client random the answered request sent
     */
    public String getClientRand() {
        return delegate.getClientRand();
    }

    /**
     * 获取当前清晰度
     */
    public String getCurrentQuality() {
        return delegate.getCurrentQuality();
    }

    public double getBitrate(String bitrateString, boolean playAuth) {
        return delegate.getBitrate(bitrateString, playAuth);
    }

    /**
     * 以普通加密类型获取视频信息
     */
    public PlayInfo choose(String type, boolean playAuth) {
        // Always matches with the normal encryption filter, because the overload that takes
        // another filter is private.
        return choose(type, playAuth, EncryptionFilter.EncryptionNormal);
    }


    private PlayInfo choose(String type, boolean playAuth, EncryptionFilter encryptionType) {
        return delegate.matchPlayInfo(type, playAuth, encryptionType);
    }

    /**
     * 根据视频信息获取清晰度名称
     */
    public String getQualityName(PlayInfo videoBase) {
        return delegate.getQualityKey(videoBase);
    }

    /**
     * 获取清晰度类型
     */
    public MediaPlayer.Definition toDefinition(String bitrate) {
        return delegate.toDefinition(bitrate);
    }
}
