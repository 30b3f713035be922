/*
 * Builds one lookup from quality definition to a single PlayInfo and resolves requested quality
 * names against it. For each definition, the constructor keeps the entry with the best container
 * format, ranked m3u8, then mp4, then flv, then mp3. An encrypted entry replaces an unencrypted
 * one of the same definition. For non-list play, matchPlayInfo moves a request to the nearest
 * available rung of a fixed nine-step quality ladder. It then records the result as currentQuality
 * and applies the encryption filter. getBitrate reuses matchPlayInfo, so it also updates
 * currentQuality.
 */
package com.aliyun.playinfo.quality;

import android.text.TextUtils;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalQualityChooser extends QualityChooser {

    /**
     * The tag is the base class's simple name, so log lines from this class appear under
     * QualityChooser.
     */
    private static final String TAG = QualityChooser.class.getSimpleName();
    // 依次尝试的清晰度下标偏移，越靠前越接近目标清晰度
    private static final int[] QUALITY_OFFSETS = new int[]{0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6, -7, 7, -8, 8, -9, 9};
    /**
     * Each name's position equals the index qualityToIndex returns for it, so a ladder index i
     * maps back to QUALITY_NAMES[i]; offsets up to ±9 reach every index 0..8 from any starting
     * index.
     */
    private static final String[] QUALITY_NAMES = new String[]{"SQ", "HQ", "FD", "LD", "SD", "HD", "2K", "4K", "OD"};
    /**
     * Overwritten by every matchPlayInfo call that resolves a non-empty quality, even when no
     * PlayInfo is then found or the filter rejects it.
     */
    private String currentQuality = "OD";


    /**
     * Holds one entry per definition; it is filled once in the constructor and only read
     * afterwards.
     */
    private Map<String, PlayInfo> playInfoMap = new HashMap<String, PlayInfo>();

    public FinalQualityChooser(PlayInfoList playInfoList, String clientRand) {
        super(playInfoList, clientRand);
        fillFinalPlayInfoMap();
    }

    /**
     * If the list or its entries are null, the map stays empty and every matchPlayInfo call
     * returns null.
     */
    private void fillFinalPlayInfoMap() {
        if (playInfoList == null) {
            VcPlayerLog.w(TAG, "fillFinalPlayInfoMap mPlayInfoList == null");
            return;
        }
        List<PlayInfo> playInfos = playInfoList.getPlayInfos();
        if (playInfos == null) {
            VcPlayerLog.w(TAG, "fillFinalPlayInfoMap playInfos == null");
            return;
        }
        List<PlayInfo> normList = new ArrayList<>();
        List<PlayInfo> encList = new ArrayList<>();
        for (PlayInfo info : playInfos) {
            if (info.isEncrypt()) {
                encList.add(info);
            } else {
                if (!info.isEncrypt()) {
                    normList.add(info);
                }
            }
        }

        // 加密里找出需要留下来的
        Map<String, PlayInfo> encMap = new HashMap<>();
        // Keeps the first entry per definition unless a later one has a better format; for
        // example, flv then mp4 then m3u8 for "HD" ends with the m3u8 entry.
        for (PlayInfo info : encList) {
            String definition = info.getDefinition();
            PlayInfo playInfo = encMap.get(definition);
            if (playInfo != null) {
                String oldFormat = playInfo.getFormat();
                String newFormat = info.getFormat();
                if (isBetterFormat(oldFormat, newFormat)) {
                    encMap.put(definition, info);
                }
            } else {
                encMap.put(definition, info);
            }
        }

        // 非加密里找出需要留下来的
        Map<String, PlayInfo> normMap = new HashMap<>();
        for (PlayInfo info : normList) {
            String definition = info.getDefinition();
            PlayInfo playInfo = normMap.get(definition);
            if (playInfo != null) {
                String oldFormat = playInfo.getFormat();
                String newFormat = info.getFormat();
                if (isBetterFormat(oldFormat, newFormat)) {
                    normMap.put(definition, info);
                }
            } else {
                normMap.put(definition, info);
            }
        }
        // Because encrypted entries overwrite plain ones next, a definition offered both ways is
        // stored only as encrypted, so a NormalOnly request for it returns null.
        playInfoMap.putAll(normMap);
        // 加密的覆盖同清晰度的非加密
        playInfoMap.putAll(encMap);
    }

    /**
     * Returns true only when newFormat outranks oldFormat; for example, old "flv" and new "mp4"
     * gives true, and equal or unknown formats give false, so the earlier entry stays; oldFormat
     * must be non-null.
     */
    private boolean isBetterFormat(String oldFormat, String newFormat) {
        if (oldFormat.equalsIgnoreCase("m3u8")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("m3u8")) {
            return true;
        }
        if (oldFormat.equalsIgnoreCase("mp4")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("mp4")) {
            return true;
        }
        if (oldFormat.equalsIgnoreCase("flv")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("flv")) {
            return true;
        }
        if (oldFormat.equalsIgnoreCase("mp3")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("mp3")) {
            return true;
        }
        return false;
    }


    /**
     * 获取当前播放的清晰度
     */
    @Override
    public String getCurrentQuality() {
        return currentQuality;
    }

    /**
     * 获取给定清晰度对应的码率
     */
    @Override
    public double getBitrate(String format, boolean isList) {
        // EncryptionNormal accepts both encrypted and plain entries; a missing match yields a
        // bitrate of 0.
        PlayInfo info = matchPlayInfo(format, isList, EncryptionFilter.EncryptionNormal);
        if (info != null) {
            return info.getBitrate();
        } else {
            return 0;
        }
    }

    @Override
    public PlayInfo matchPlayInfo(String qualityStr, boolean isList, EncryptionFilter filter) {

        if (playInfoMap == null || playInfoMap.isEmpty()) {
            VcPlayerLog.w(TAG, "getMatchPlayInfo mPlayInfoList == null");
            return null;
        }


        // List play uses the requested name as is, while single play snaps it to the nearest
        // supported rung first.
        if (!isList) {
            qualityStr = getNearestQuality(qualityStr);
        }
        VcPlayerLog.w(TAG, "finalQualityStr == " + qualityStr);
        if (TextUtils.isEmpty(qualityStr)) {
            return null;
        } else {
            // Recorded before the lookup, so currentQuality can name a quality that has no entry.
            currentQuality = qualityStr;
            PlayInfo info = playInfoMap.get(currentQuality);
            if (info == null) {
                return null;
                // 将要播放的清晰度需要匹配加密类型
            } else {
                // EncryptionNormal passes any entry, EncryptionOnly passes only encrypted ones,
                // and NormalOnly passes only unencrypted ones.
                boolean checkEnc = filter == EncryptionFilter.EncryptionNormal
                        || filter == EncryptionFilter.EncryptionOnly;
                boolean checkNor = filter == EncryptionFilter.EncryptionNormal
                        || filter == EncryptionFilter.NormalOnly;
                if ((checkEnc && info.isEncrypt()) || (checkNor && !info.isEncrypt())) {
                    return info;
                }
                VcPlayerLog.w(TAG, "return null ");
                return null;
            }

        }
    }


    /**
     * Tries offsets 0, -1, +1, -2, … from the requested index, preferring the lower rung on ties;
     * for example, "HD" (5) with only LD (3) and 2K (6) supported checks 5, 4, then 6 and returns
     * "2K". An unknown name (-1) ends at the lowest supported rung.
     */
    private String getNearestQuality(String qualityStr) {
        int qualityIndex = qualityToIndex(qualityStr);
        List<Integer> supportList = getSupportQualities();
        int theQualityIndex;
        for (int i = 0; i < QUALITY_OFFSETS.length; i++) {
            theQualityIndex = QUALITY_OFFSETS[i] + qualityIndex;
            if (supportList.contains(theQualityIndex)) {
                return QUALITY_NAMES[theQualityIndex];
            }
        }
        // This is reached only when no supported rung exists; a known name is then returned
        // unchanged and the later map lookup yields null.
        if (qualityIndex < 0) {
            VcPlayerLog.e(TAG, "getMostNear reutnr NULL@@@ ,  targert = " + qualityStr);
            return null;
        }
        return QUALITY_NAMES[qualityIndex];

    }

    /**
     * Converts the map keys to ladder indices and skips keys outside the nine known names.
     */
    private List<Integer> getSupportQualities() {
        List<Integer> supportQualityList = new ArrayList<Integer>();
        Set<String> qualityList = playInfoMap.keySet();
        int qualityIndex;
        VcPlayerLog.e(TAG, "getSupportQualities  = " + qualityList);
        Iterator<String> iterator = qualityList.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            qualityIndex = qualityToIndex(value);
            if (qualityIndex == -1) {
                VcPlayerLog.e(TAG, "!!!! server unkown quality value = " + value);
                continue;
            }
            if (!supportQualityList.contains(qualityIndex)) {
                supportQualityList.add(qualityIndex);
            }
        }
        return supportQualityList;
    }

    @Override
    public String getQualityKey(PlayInfo playInfo) {
        if (playInfo == null) {
            return null;
        }
        return playInfo.getDefinition();
    }


    /**
     * Returns -1 for null or any name outside the ladder, including names that differ only in
     * case.
     */
    private int qualityToIndex(String qualityStr) {
        if ("HQ".equals(qualityStr)) {
            return 1;
        } else if ("SQ".equals(qualityStr)) {
            return 0;
        } else if ("FD".equals(qualityStr)) {
            return 2;
        } else if ("LD".equals(qualityStr)) {
            return 3;
        } else if ("SD".equals(qualityStr)) {
            return 4;
        } else if ("HD".equals(qualityStr)) {
            return 5;
        } else if ("2K".equals(qualityStr)) {
            return 6;
        } else if ("4K".equals(qualityStr)) {
            return 7;
        } else if ("OD".equals(qualityStr)) {
            return 8;
        }
        return -1;
    }

    /**
     * HQ, SQ and FD all map to ud; any other unknown name maps to custom.
     */
    @Override
    public MediaPlayer.Definition toDefinition(String qualityStr) {
        if ("HQ".equals(qualityStr)) {
            return MediaPlayer.Definition.ud;
        } else if ("SQ".equals(qualityStr)) {
            return MediaPlayer.Definition.ud;
        } else if ("FD".equals(qualityStr)) {
            return MediaPlayer.Definition.ud;
        } else if ("LD".equals(qualityStr)) {
            return MediaPlayer.Definition.ld;
        } else if ("SD".equals(qualityStr)) {
            return MediaPlayer.Definition.sd;
        } else if ("HD".equals(qualityStr)) {
            return MediaPlayer.Definition.hd;
        } else if ("2K".equals(qualityStr)) {
            return MediaPlayer.Definition._2k;
        } else if ("4K".equals(qualityStr)) {
            return MediaPlayer.Definition._4k;
        }else if ("OD".equals(qualityStr)) {
            return MediaPlayer.Definition.od;
        } else {
            return MediaPlayer.Definition.custom;
        }
    }
}
