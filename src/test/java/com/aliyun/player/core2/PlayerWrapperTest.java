/*
 * Drives PlayerWrapper through each kind of source (a plain url, a video id with play-auth, STS
 * credentials and a media id) against a LocalVodService that knows one key and three streams of
 * vid-1. setUp points BaseRequest's static endpointFormat at that service and turns each listener
 * call into a string in events. The tests then compare the list of what fired. Host.pump waits
 * until a condition holds, and Host.pumpFor lets a set time pass; the positions asserted
 * afterwards follow that time. Some tests point endpointFormat at a server with a single answer so
 * they can feed it odd replies.
 */
package com.aliyun.player.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.aliyun.request.BaseRequest;
import com.aliyun.service.LocalVodService;
import com.lt.app.Host;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerWrapperTest {
    private LocalVodService service;
    private PlayerWrapper player;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = new LocalVodService();
        service.addKey("key-1", "secret-1");
        service.addStream("vid-1", "LD", "mp4", "http://cdn.test/vid-1-ld.mp4");
        service.addStream("vid-1", "HD", "mp4", "http://cdn.test/vid-1-hd.mp4");
        service.addStream("vid-1", "HD", "m3u8", "http://cdn.test/vid-1-hd.m3u8");
        // The field is static, so setUp sets it again before each test; tests that point it
        // elsewhere rely on this.
        BaseRequest.endpointFormat = service.endpointFormat();
        player = new PlayerWrapper(RuntimeEnvironment.getApplication());
        player.setOnPreparedListener(() -> events.add("prepared"));
        player.setOnCompletionListener(() -> events.add("completed"));
        player.setOnTimeExpiredErrorListener(() -> events.add("auth expired"));
        player.setOnErrorListener((code, extra, message) -> events.add("error " + code));
    }

    @After
    public void tearDown() {
        player.release();
        service.stop();
    }

    /**
     * The play-auth is base64 of JSON holding the key pair, the given security token, an expiry, a
     * region and a title; NO_WRAP keeps it on one line.
     */
    private static String playAuth(String securityToken) throws Exception {
        JSONObject auth = new JSONObject().put("AccessKeyId", "key-1").put("AccessKeySecret", "secret-1")
                .put("SecurityToken", securityToken).put("AuthInfo", "{\"ExpireTime\":\"2030-01-01T00:00:00Z\"}")
                .put("Region", "cn-shanghai").put("VideoMeta", new JSONObject().put("Title", "Video one"));
        return Base64.encodeToString(auth.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    private void playAuthSource(String videoId, String quality, String securityToken) throws Exception {
        SourceInfo.Builder source = new SourceInfo.Builder();
        source.setVideoId(videoId);
        source.setQuality(quality);
        source.setPlayAuth(playAuth(securityToken));
        player.setDataSource(source.build());
        // Returns once any listener has fired, prepared or an error, so callers can check events
        // right away.
        Host.pump(() -> !events.isEmpty());
    }

    @Test
    public void aUrlPlaysPausesResumesSeeksAndCompletes() throws Exception {
        AuthInfo.Builder url = new AuthInfo.Builder();
        url.setUrl("http://cdn.test/clip.mp4");
        player.setAuthInfo(url.build());
        Host.pump(() -> events.contains("prepared"));
        player.start();
        // Five seconds of play reads exactly 5000, and the two paused seconds that follow leave it
        // there.
        Host.pumpFor(5000);
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentPosition());
        assertEquals(AliVcMediaPlayer.DURATION_MS, player.getDuration());
        player.pause();
        Host.pumpFor(2000);
        assertEquals(5000, player.getCurrentPosition());
        player.start();
        // A seek to 50000 followed by one second of play gives 51000; playing on then reaches the
        // end and fires completed.
        player.seekTo(50000);
        Host.pumpFor(1000);
        assertEquals(51000, player.getCurrentPosition());
        Host.pump(() -> events.contains("completed"));
        // Pause, resume and seek fire no event, so only prepared and completed appear.
        assertEquals("[prepared, completed]", events.toString());
    }

    @Test
    public void aVideoIdWithPlayAuthPlaysTheNearestQualityAndSwitches() throws Exception {
        playAuthSource("vid-1", "SD", "token-1");
        assertEquals("[prepared]", events.toString());
        // requests holds each query the service received as a map of parameters; the first is the
        // GetPlayInfo for vid-1 carrying the token.
        Map<String, String> request = service.requests.get(0);
        assertEquals("GetPlayInfo", request.get("Action"));
        assertEquals("vid-1", request.get("VideoId"));
        assertEquals("token-1", request.get("SecurityToken"));
        // SD is not served: the nearest lower quality wins over the higher one.
        assertEquals("LD", player.getCurrentQuality());

        player.start();
        Host.pumpFor(3000);
        player.changeQuality("HD");
        Host.pumpFor(500);
        // playing goes on from the same place
        assertEquals("HD", player.getCurrentQuality());
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 3000);
    }

    @Test
    public void stsCredentialsAndTheMtsMediaPathPlayTheSameWay() throws Exception {
        StreamInfo.Builder sts = new StreamInfo.Builder();
        sts.setRegion("cn-beijing");
        sts.setVideoId("vid-1");
        sts.setAccessKeyId("key-1");
        sts.setAccessKeySecret("secret-1");
        sts.setSecurityToken("sts-token");
        sts.setQuality("HD");
        // STS credentials reach the service as the same SecurityToken parameter that a play-auth
        // carries.
        player.setStreamInfo(sts.build());
        Host.pump(() -> !events.isEmpty());
        assertEquals("[prepared]", events.toString());
        assertEquals("sts-token", service.requests.get(0).get("SecurityToken"));
        assertEquals("HD", player.getCurrentQuality());

        // stop and clear let the second source start from an empty event list; the service's
        // requests are not cleared, so the media query is at index 1.
        player.stop();
        events.clear();
        MediaMetadata.Builder media = new MediaMetadata.Builder();
        media.setRegion("cn-beijing");
        media.setMediaId("vid-1");
        media.setAccessKeyId("key-1");
        media.setAccessKeySecret("secret-1");
        media.setSecurityToken("sts-token");
        media.setQuality("LD");
        player.setMediaMetadata(media.build());
        Host.pump(() -> !events.isEmpty());
        assertEquals("[prepared]", events.toString());
        // The media-id path sends a PlayInfo action with MediaId instead of GetPlayInfo with
        // VideoId.
        assertEquals("PlayInfo", service.requests.get(1).get("Action"));
        assertEquals("vid-1", service.requests.get(1).get("MediaId"));
        assertEquals("LD", player.getCurrentQuality());
    }

    @Test
    public void serviceRefusalsReachTheirListeners() throws Exception {
        // An expired token reaches the time-expired listener, not the general error listener.
        service.expireToken("old-token");
        playAuthSource("vid-1", "HD", "old-token");
        assertEquals("[auth expired]", events.toString());

        events.clear();
        // An unknown video and, below, a key whose secret no longer matches both come back as the
        // server error code.
        playAuthSource("no-such-video", "HD", "token-1");
        assertEquals("[error " + AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode() + "]", events.toString());

        events.clear();
        // key-1 is registered again with another secret, so the play-auth's secret-1 no longer
        // matches it.
        service.addKey("key-1", "another-secret");
        playAuthSource("vid-1", "HD", "token-1");
        assertEquals("[error " + AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode() + "]", events.toString());
        // A refused source leaves the player not playing.
        assertFalse(player.isPlaying());
    }

    @Test
    public void anAnswerWithoutStreamsIsADataError() throws Exception {
        HttpServer empty = Host.serve("application/json", "{\"RequestId\":\"r-1\"}".getBytes());
        try {
            // The server is stopped in finally, so it closes even when the assertion fails;
            // endpointFormat is set again in the next setUp.
            BaseRequest.endpointFormat = Host.address(empty, "/");
            playAuthSource("vid-1", "HD", "token-1");
            assertEquals("[error " + AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode() + "]", events.toString());
        } finally {
            empty.stop(0);
        }

        // so is a play-auth token that is no base64
        events.clear();
        SourceInfo.Builder source = new SourceInfo.Builder();
        source.setVideoId("vid-1");
        // Five characters cannot be valid base64, so the play-auth cannot be read and a data error
        // is reported.
        source.setPlayAuth("abcde");
        player.setDataSource(source.build());
        Host.pump(() -> !events.isEmpty());
        assertEquals("[error " + AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode() + "]", events.toString());
    }

    @Test
    public void aThumbnailListWithoutItsArrayStillPlays() throws Exception {
        // ThumbnailList is an empty object with no array inside, while the stream list still has
        // one HD mp4, so the source prepares.
        HttpServer answer = Host.serve("application/json", ("{\"RequestId\":\"r-2\",\"VideoBase\":{\"VideoId\":\"vid-1\",\"ThumbnailList\":{}},"
                + "\"PlayInfoList\":{\"PlayInfo\":[{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"http://cdn.test/t.mp4\"}]}}").getBytes());
        try {
            BaseRequest.endpointFormat = Host.address(answer, "/");
            playAuthSource("vid-1", "HD", "token-1");
            assertEquals("[prepared]", events.toString());
        } finally {
            answer.stop(0);
        }
    }
}
