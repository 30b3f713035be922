package com.aliyun.playinfo.quality;

import com.alivc.player.MediaPlayer;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

/**
 * Subclasses build their lookup from playInfoList in their constructors. The quality passed in is
 * only stored and returned by getQuality.
 */
public abstract class QualityChooser {
    protected PlayInfoList playInfoList;

    protected String quality;

    public QualityChooser(PlayInfoList playInfoList, String quality) {
        this.playInfoList = playInfoList;
        this.quality = quality;
    }
    public String getQuality() {
        return quality;
    }

    abstract public double getBitrate(String vidFormat, boolean b);

    abstract public MediaPlayer.Definition toDefinition(String qualityStr);

    abstract public String getCurrentQuality();

    abstract public PlayInfo matchPlayInfo(String qualityStr, boolean b, EncryptionFilter either);

    abstract public String getQualityKey(PlayInfo playInfo);

    public enum ProviderType {
        Mts, Saas,
    }
    /**
     * Only FinalQualityChooser.matchPlayInfo reads this; MtsQualityChooser ignores it.
     */
    public enum EncryptionFilter {NormalOnly, EncryptionOnly, EncryptionNormal}

}
