package com.aliyun.b.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.aliyun.playinfo.quality.QualityChooser.ProviderType;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.vod.playinfo.model.PlayInfoList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityChooserTest {

    /** Streams as the service lists them: definition, format, height, encrypted. */
    private static PlayInfoList streams(Object... fields) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < fields.length; i += 4) {
            list.put(new JSONObject().put("Definition", fields[i]).put("Format", fields[i + 1])
                    .put("Height", fields[i + 2]).put("Encrypt", fields[i + 3])
                    .put("PlayURL", fields[i] + "-" + fields[i + 1] + "-" + fields[i + 2] + "-" + fields[i + 3]));
        }
        return new PlayInfoList(PlayInfo.fromJsonArray(list));
    }

    @Test
    public void vodChoosesTheNearestQualityAndTheBestStreamOfIt() throws Exception {
        QualityChooser chooser = new QualityChooser(streams("LD", "flv", 360, 0, "LD", "mp4", 360, 0,
                "4K", "mp4", 2160, 0, "4K", "mp4", 2160, 1), "", ProviderType.Saas);
        // HD is as far from LD as from 4K: the lower one wins, and mp4 beats flv.
        assertEquals("LD-mp4-360-0", chooser.choose("HD", false).getPlayUrl());
        // This reports the quality chosen, not the one asked for.
        assertEquals("LD", chooser.getCurrentQuality());
        // An encrypted stream takes the place of the plain one of its quality.
        assertEquals("4K-mp4-2160-1", chooser.choose("4K", false).getPlayUrl());
        // A name it does not know falls to the lowest quality served.
        assertEquals("LD-mp4-360-0", chooser.choose("XX", false).getPlayUrl());
        // Playing from a list asks for that very quality.
        assertNull(chooser.choose("HD", true));
    }

    @Test
    public void mtsKeysQualitiesByHeightAndFallsBackOnlyOutsideListPlay() throws Exception {
        // In this list the 720 stream answers to HD and the 1080 one to HD_1080.
        QualityChooser chooser = new QualityChooser(streams("HD", "mp4", 1080, 0, "HD", "mp4", 720, 0,
                "HD", "flv", 480, 0, "SD", "m3u8", 480, 0, "SD", "m3u8", 480, 1), "", ProviderType.Mts);
        assertEquals("HD-mp4-720-0", chooser.choose("HD", true).getPlayUrl());
        assertEquals("HD-mp4-1080-0", chooser.choose("HD_1080", true).getPlayUrl());
        // The flv stream is dropped for the mp4 ones of the same quality.
        assertNull(chooser.choose("HD_480", true));
        // An encrypted stream replaces the plain one of the same quality and size.
        assertEquals("SD-m3u8-480-1", chooser.choose("SD", true).getPlayUrl());
        assertEquals("SD", chooser.getCurrentQuality());
        // Outside list play an unknown quality still plays one of those served.
        assertNotNull(chooser.choose("4K", false));
    }
}
