/*
 * Turns the play info list into quality keys that carry variant heights and resolves requests by
 * exact key. Entries are split into encrypted and plain, and duplicates by definition and size are
 * dropped. Plain entries that match an encrypted one in definition and size are removed. Within
 * each definition, only entries of the top-ranked format survive. The lowest survivor is keyed by
 * the bare definition and the others by "definition_height". Lookups then match keys exactly, with
 * a fallback to an arbitrary key for single play.
 */
package com.aliyun.playinfo.quality;

import android.text.TextUtils;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MtsQualityChooser extends QualityChooser {
    /**
     * Filled once by the constructor; matchPlayInfo, getBitrate and getQualityKey only read it.
     */
    private Map<String, PlayInfo> playInfoMap = new HashMap<String, PlayInfo>();
    /**
     * Null until a matchPlayInfo call stores a key.
     */
    private String currentQuality;

    /**
     * 生成mts需要的清晰度字符串
     */
    public MtsQualityChooser(PlayInfoList playInfoList, String clientRand) {
        super(playInfoList, clientRand);
        fillQualityMap();
    }

    /**
     * Any format outside m3u8, mp4, flv and mp3 makes getFormatPriority throw, and that exception
     * leaves the constructor.
     */
    private void fillQualityMap(){
        if (playInfoList == null) {
            VcPlayerLog.w("MtsQualityChooser", "fillPlayInfoQualityStrMap mPlayInfoList == null");
            return;
        }

        List<PlayInfo> playInfos = playInfoList.getPlayInfos();
        if (playInfos == null) {
            VcPlayerLog.w("MtsQualityChooser", "fillPlayInfoQualityStrMap playInfos == null");
            return;
        }

        List<PlayInfo> encList = new ArrayList<PlayInfo>();
        List<PlayInfo> normList = new ArrayList<PlayInfo>();
        for (PlayInfo info : playInfos) {
            if (info.isEncrypt()) {
                encList.add(info);
            } else {
                normList.add(info);
            }
        }

        encList = removeDuplicates(encList);
        normList = removeDuplicates(normList);

        //去掉不加密的额外版本
        if (encList.size() != 0 && normList.size() != 0) {
            List removeList = new ArrayList<PlayInfo>();
            //寻找nor中那些与enc中宽高一致的, 添加到nor中待删列表。
            for (PlayInfo info : encList) {
                for (PlayInfo info1 : normList) {
                    // Definitions are compared case-insensitively here, but removeDuplicates
                    // compares them case-sensitively.
                    if (info1.getDefinition().equalsIgnoreCase(info.getDefinition())) {
                        if (info1.getWidth() == info.getWidth() && info1.getHeight() == info.getHeight()) {
                            removeList.add(info1);
                        }
                    }
                }
            }
            normList.removeAll(removeList);
        }

        // buildQualityMap empties this list while it works.
        List<PlayInfo> trueList = new ArrayList<PlayInfo>();
        trueList.addAll(encList);
        trueList.addAll(normList);
        Map<String, PlayInfo> qualityMap = buildQualityMap(trueList);
        playInfoMap.putAll(qualityMap);
    }

    /**
     * 去重
     */
    private List<PlayInfo> removeDuplicates(List<PlayInfo> list) {
        // Keeps the first entry of each width, height and definition triple in input order.
        List<PlayInfo> removeList = new ArrayList<PlayInfo>();
        for (PlayInfo info : list) {
            int definesW = info.getWidth();
            int definesH = info.getHeight();
            String q1 = info.getDefinition();
            boolean b = false;

            for (PlayInfo info1 : removeList) {
                int w = info1.getWidth();
                int h = info1.getHeight();
                String q = info1.getDefinition();

                if (definesW == w && definesH == h && q.equals(q1)) {
                    b = true;
                }
            }

            if (!b) {
                removeList.add(info);
            }
        }
        return removeList;
    }

    /**
     * Each pass takes the first remaining entry's definition, collects its entries of the highest
     * format priority and then removes that definition; for example, HD mp4 720, HD m3u8 720 and
     * HD m3u8 1080 leave the two m3u8 entries, keyed "HD" and "HD_1080".
     */
    private Map<String,PlayInfo> buildQualityMap(List<PlayInfo> list) {
        Map<String,PlayInfo> qualityMap = new HashMap<String, PlayInfo>();
        String quality;
        while (!list.isEmpty()) {
            quality = null;
            int formatPriority = 0;
            List<PlayInfo> sameFormts = new ArrayList<PlayInfo>();
            for (PlayInfo info : list) {
                if (TextUtils.isEmpty(quality)) {
                    formatPriority = getFormatPriority(info.getFormat());
                    quality = info.getDefinition();
                    sameFormts.add(info);
                } else {
                    if (info.getDefinition().equals(quality)) {
                        int iPriority = getFormatPriority(info.getFormat());
                        int i = iPriority - formatPriority;
                        // Entries with a lower format priority than the current best are skipped.
                        if (i >= 0) {
                            if (i == 0) {
                                sameFormts.add(info);
                            } else if (i > 0) {
                                sameFormts.clear();
                                sameFormts.add(info);
                                formatPriority = iPriority;
                                quality = info.getDefinition();
                            }
                        }
                    }
                }
            }

            Map<String, PlayInfo> qualityPlaysMap = toQualityMap(sameFormts);
            qualityMap.putAll(qualityPlaysMap);

            // Removal is case-insensitive, so entries whose definition differs only in case are
            // dropped without being collected.
            Iterator<PlayInfo> infoIterator = list.iterator();
            while (infoIterator.hasNext()) {
                PlayInfo next = infoIterator.next();
                String q = next.getDefinition();
                if (q.equalsIgnoreCase(quality)) {
                    infoIterator.remove();
                }
            }
        }
        return qualityMap;
    }

    /**
     * Higher values are preferred.
     */
    private int getFormatPriority(String format) {
        if ("m3u8".equalsIgnoreCase(format)) {
            return 3;
        } else if ("mp4".equalsIgnoreCase(format)) {
            return 2;
        } else if ("flv".equalsIgnoreCase(format)) {
            return 1;
        } else if ("mp3".equalsIgnoreCase(format)) {
            return 0;
        } else {
            throw new IllegalArgumentException("unSupport format " + format);
        }
    }

    private Map<String, PlayInfo> toQualityMap(List<PlayInfo> infoList){
        if(infoList.isEmpty()){
            return null;
        }
        Map<String, PlayInfo> playInfoMap = new HashMap<String, PlayInfo>();

        // Sorts by ascending height so the shortest entry is placed first.
        Collections.sort(infoList, new Comparator() {
            public int compareByRate(PlayInfo arg0, PlayInfo arg1) {
                return arg0.getHeight() - arg1.getHeight();
            }
            @Override
            public int compare(Object o1, Object o2) {
                return compareByRate((PlayInfo)o1,(PlayInfo)o2);
            }
        });

        // This playInfoMap is a local map that shadows the field, so only the first, lowest entry
        // gets the bare definition key.
        for(PlayInfo info : infoList){
            if(playInfoMap.isEmpty()){
                playInfoMap.put(info.getDefinition(), info);
            }else{
                // A later entry with the same height replaces the earlier one under this key.
                String quality = info.getDefinition()+"_"+info.getHeight();
                playInfoMap.put(quality, info);
            }
        }
        return playInfoMap;
    }


    @Override
    public MediaPlayer.Definition toDefinition(String qualityStr) {
        // Every quality maps to custom in this chooser.
        return MediaPlayer.Definition.custom;
    }

    @Override
    public String getCurrentQuality() {
        return currentQuality;
    }

    @Override
    public double getBitrate(String vidFormat, boolean b) {
        // Only an exact key such as "HD" or "HD_1080" matches; the flag is ignored.
        PlayInfo info = playInfoMap.get(vidFormat);
        if(info != null){
            return  info.getBitrate();
        }else {
            return 0;
        }
    }

    @Override
    public PlayInfo matchPlayInfo(String sourceQuality, boolean isListPlay, QualityChooser.EncryptionFilter filter) {
        PlayInfo matchQuality = null;
        if (playInfoMap.size() == 0) {
            VcPlayerLog.w("MtsQualityChooser", "getMatchPlayInfo mPlayInfoList == null");
        } else {
            // The encryption filter is not used here; only an exact key match counts.
            if (playInfoMap.keySet().contains(sourceQuality)) {
                currentQuality = sourceQuality;
                matchQuality = playInfoMap.get(sourceQuality);
            } else {
                if (isListPlay) {
                    VcPlayerLog.w("MtsQualityChooser", "getMatchPlayInfo force == null");
                }else {
                    // The fallback picks whichever key HashMap iterates first, which does not
                    // follow insertion or quality order.
                    Iterator<String> keys = playInfoMap.keySet().iterator();
                    if (keys.hasNext()) {
                        currentQuality = keys.next();
                        matchQuality = playInfoMap.get(currentQuality);
                    }
                }
            }
        }
        return matchQuality;
    }

    @Override
    public String getQualityKey(PlayInfo playInfo) {
        if (playInfo == null) {
            return null;
        }
        // Does a linear scan comparing by reference, so only the PlayInfo instances stored in the
        // map are found.
        Iterator<String> keys = playInfoMap.keySet().iterator();
        while (keys.hasNext()) {
            String next = keys.next();
            if (playInfoMap.get(next) == playInfo) {
                return next;
            }
        }
        return null;
    }
}
