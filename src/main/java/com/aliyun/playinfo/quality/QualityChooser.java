/*
 * Abstract base for choosing a PlayInfo by quality name, keeping the play info list and client
 * random for its subclasses, and defining the provider and encryption-filter enums.
 */
package com.aliyun.playinfo.quality;

import com.alivc.player.MediaPlayer;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

/**
 * Subclasses build their lookup from playInfoList in their constructors. The client random passed
 * in is only stored and returned by getClientRand.
 */
public abstract class QualityChooser {
    protected PlayInfoList playInfoList;

    protected String clientRand;

    public QualityChooser(PlayInfoList playInfoList, String clientRand) {
        this.playInfoList = playInfoList;
        this.clientRand = clientRand;
    }
    public String getClientRand() {
        return clientRand;
    }

    abstract public double getBitrate(String vidFormat, boolean b);

    abstract public MediaPlayer.Definition toDefinition(String qualityStr);

    abstract public String getCurrentQuality();

    /**
     * The shown subclasses differ: one applies the filter and snaps names, while the other matches
     * keys exactly.
     */
    abstract public PlayInfo matchPlayInfo(String qualityStr, boolean b, EncryptionFilter either);

    abstract public String getQualityKey(PlayInfo playInfo);

    public enum ProviderType {
        Mts, Saas,
    }
    /**
     * In FinalQualityChooser, NormalOnly accepts unencrypted entries, EncryptionOnly accepts
     * encrypted ones and EncryptionNormal accepts both.
     */
    public enum EncryptionFilter {NormalOnly, EncryptionOnly, EncryptionNormal}

}
