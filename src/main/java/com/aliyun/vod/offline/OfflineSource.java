/*
 * Plays already-stored media as a PlaySource without fetching any play data, with quality pinned
 * to the single id "OD". prepare reports success at once, while getMediaInfo and getQualityChooser
 * build fresh objects on each call and fill them from offlineInfo only when it is set. hasAuthData
 * reports whether offlineInfo is set.
 */
package com.aliyun.vod.offline;

import com.aliyun.player.core2.PlayInfo;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.b.player.QualityChooser;
import com.aliyun.playsource.PlaySource;
import com.aliyun.vod.playinfo.model.PlayInfoList;

import java.util.ArrayList;
import java.util.List;

public class OfflineSource extends PlaySource {
    private PlayInfo offlineInfo;

    @Override
    public boolean isForceQuality() {
        return true;
    }

    @Override
    public void prepare() {
        //离线播放的数据不需要向外请求url地址
        if (callback != null) {
            // Success is reported with an empty string because no request is made; with no
            // callback registered, prepare has no effect.
            callback.onSuccess("");
        }
    }

    @Override
    protected void release() {
        //do nothing
    }


    @Override
    public String getTargetQuality() {
        // Fixed id, also used as the size key in getMediaInfo and as the definition label
        // in getQualityChooser.
        return "OD";
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        // Size is recorded as 0 under the "OD" key and duration as 0, so callers get no real size
        // or length from this source.
        mediaInfo.putSize(getTargetQuality(), 0L);
        mediaInfo.setDuration(0);
        // As in getQualityChooser, a source without offlineInfo leaves these unset.
        if (offlineInfo != null) {
            mediaInfo.setCoverUrl(offlineInfo.getAccessKeyId());
            mediaInfo.setTitle(offlineInfo.getSecurityToken());
        }

        return mediaInfo;
    }

    @Override
    public String getCustomerId() {
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // The chooser always gets exactly one entry, even when offlineInfo is null, in which case
        // that entry has no format, URL or definition.
        com.aliyun.vod.playinfo.model.PlayInfo info = new com.aliyun.vod.playinfo.model.PlayInfo();
        if (offlineInfo != null) {
            info.setFormat(offlineInfo.getRegion());
            info.setPlayUrl(offlineInfo.getVid());
            info.setDefinition("OD");
        }
        List<com.aliyun.vod.playinfo.model.PlayInfo> infos = new ArrayList<>();
        infos.add(info);
        PlayInfoList infoList = new PlayInfoList(infos);
        return new QualityChooser(infoList, "");
    }

    @Override
    protected boolean hasAuthData() {
        return offlineInfo != null;
    }


    public PlayInfo getOfflineInfo() {
        return offlineInfo;
    }
}
