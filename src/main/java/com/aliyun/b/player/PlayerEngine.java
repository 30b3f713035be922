/*
 * Plays a media source through a MediaPlayerWrapper and exposes it as a PlayerApi. A source setter
 * builds a PlaySource, and prepareFlow asks it to resolve. FlowCallback sends the result to
 * onFlowSuccess or onFlowFailure, and on success startPrepare picks a PlayInfo through the
 * QualityChooser, configures the wrapper and calls prepare. Wrapper callbacks pass through the
 * inner listener classes, which update a shared StateChecker and then call the caller's listeners.
 * The inPrepare flag blocks overlapping prepares and is cleared on each failure path, in
 * onPrepared, on wrapper errors and in stop. Quality changes and replays reuse the resolved media
 * info and restart at startPrepare.
 */
package com.aliyun.b.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.CacheRuleChecker;
import com.alivc.player.VcPlayerLog;
import com.alivc.player.logreport.ErrorEvent;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.player.core2.AuthInfo;
import com.aliyun.player.core2.MediaMetadata;
import com.aliyun.player.core2.MediaInfo;
import com.aliyun.player.core2.PlayerApi;
import com.aliyun.player.core2.SourceInfo;
import com.aliyun.player.core2.StreamInfo;
import com.aliyun.player.core.MediaPlayerWrapper;
import com.aliyun.playsource.PlaySource;
import com.aliyun.playsource.auth.AuthPlaySource;
import com.aliyun.b.b.c.mediainfo.MediaInfoFlow;
import com.aliyun.player.source.od.OdSource;
import com.aliyun.vod.offline.LiveTimeUpdater;
import com.aliyun.vod.offline.OfflineSource;
import com.aliyun.vod.playinfo.model.PlayInfo;
import com.aliyun.b.b.c.vidsource.VidSourceFlow;
import com.aliyun.player.report.DefinitionReporter;
import com.aliyun.player.report.PlayerEventReporter;
import com.aliyun.player.report.ReplayReporter;
import com.aliyun.request.Base64Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerEngine implements PlayerApi {

    private static final String TAG = "lfj0913" + PlayerEngine.class.getSimpleName();

    /**
     * Static, so one pool is shared by every instance; setExecutor and getExecutor both read and
     * write this single field.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private Context context = null;
    /**
     * Created in initPlayer2 around the wrapper and set back to null by release; most public calls
     * do nothing while it is null.
     */
    private StateChecker stateChecker = null;

    /**
     * Created lazily by startPrepare through initPlayer2, reused by later prepares, and set back
     * to null by release.
     */
    private MediaPlayerWrapper player = null;
    private OnInfoListener infoListener = null;
    private OnErrorListener errorListener = null;
    private OnRePlayListener replayListener = null;
    private OnAutoPlayListener autoPlayListener = null;
    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnStoppedListener stoppedListener = null;
    private OnDataListener videoDataListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnBufferingUpdateListener bufferingUpdateListener = null;
    private OnVideoSizeChangedListener videoSizeListener = null;
    private OnCircleStartListener circleStartListener = null;
    private OnNetworkStatsListener networkStatsListener = null;
    private OnSeekLiveCompletionListener seekLiveCompletionListener = null;
    private OnTimeExpiredErrorListener tokenExpiredListener = null;
    private OnInfoUpdateListener urlChangeListener = null;
    private OnLoadingListener bufferingListener = null;
    private OnChangeQualityListener qualityChangeListener = null;
    private OnFirstFrameStartListener firstFrameListener = null;


    /**
     * The playback settings from here on are stored so that they can be pushed again to a wrapper
     * created or re-prepared later.
     */
    private ScalingMode scalingMode = ScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Read only on the normal onPrepared path; quality-change and replay prepares start playback
     * whatever its value.
     */
    private boolean autoPlay = false;
    /**
     * The four cache settings are passed unchanged to prepareCache on every startPrepare.
     */
    private boolean cacheEnabled = false;
    private String cachePath = null;
    private int cacheSize = 0;
    private long cacheDuration = 0;

    /**
     * Compared by identity in onFlowSuccess, so a result from a source that has since been
     * replaced is dropped.
     */
    private PlaySource playSource;
    /**
     * mediaInfo, qualityChooser and targetQuality are taken from playSource after it resolves, and
     * again at the start of each replay or quality change.
     */
    private MediaInfo mediaInfo;

    private String targetQuality;
    private QualityChooser qualityChooser;
    /**
     * Set when a quality change starts; onPrepared subtracts it from the finish time to report how
     * long the switch took.
     */
    private long qualityChangeStartTime;
    private AlivcEventPublicParam publicParam = null;
    /**
     * Starts empty; any non-empty request id from a flow result overwrites it, and it is attached
     * to every ErrorEvent sent.
     */
    private String requestId = "";
    /**
     * Used by choosePlayInfo in place of targetQuality, but only while the state is ChangeQuality
     * or Replay and the name is not empty.
     */
    private String newQualityName = null;
    private String oldQuality = null;
    private Surface surface = null;
    /**
     * Carries message 0, scheduled by startPrepare and cancelled by sendError and stop.
     */
    private PlayerHandler handler = null;
    /**
     * Exists only for an OfflineSource; created in onPrepared and paused, resumed or stopped
     * alongside playback.
     */
    private LiveTimeUpdater liveTimeUpdater;
    /**
     * Set on completion so getCurrentPosition reports the full duration; startPrepare clears it.
     */
    private boolean completed = false;
    /**
     * -1 means no live seek. startPrepare adds liveOffset to the URL only when both values are
     * above zero, and the SeekLive branch of onPrepared resets liveSeekTime to -1 after using it.
     */
    private long liveSeekTime = -1;
    private long liveOffset = -1;

    /**
     * Read in the SeekLive branch of onPrepared: Started means playback resumes, any other value
     * leaves it Paused.
     */
    private PlayerState savedState = null;


    /**
     * Proxy address given to the wrapper; kept so startPrepare can give it again to a new or
     * re-prepared wrapper.
     */
    private String pendingUrl = null;


    /**
     * The first prepare keeps the request id made in the constructor; each later one gets a fresh
     * id.
     */
    private boolean firstPrepare = true;
    private boolean inPrepare = false; //我在prepare中，不能再次prepare

    /**
     * -1 means no pending position. seekTo stores a value here while there is no wrapper, and
     * startPrepare passes it on and then resets it.
     */
    private int startPosition = -1;
    private boolean logEnabled = false;


    /**
     * Speed, looping, mirror mode and cache dir are pushed to the wrapper again by startPrepare on
     * every prepare.
     */
    private float speed = 1.0f;
    private boolean looping = false;
    private MirrorMode mirrorMode = MirrorMode.VIDEO_MIRROR_MODE_NONE;
    private RotateMode rotationMode = RotateMode.ROTATE_0;
    private String cacheDir;


    /**
     * Sets up the reporting parameters and starts log recording under their request id. The
     * wrapper is not built here but on the first prepare. PlayerHandler uses the Looper of the
     * thread that runs this constructor, so that thread must have one.
     */
    public PlayerEngine(Context context) {
        this.context = context;
        publicParam = new AlivcEventPublicParam(context);
        publicParam.setModule("saas_player");
        publicParam.setVideoType(AlivcEventPublicParam.VideoType.vod);
        publicParam.setProduct("player");
        publicParam.setSubModule("play");
        publicParam.setLogStore("newplayer");
        publicParam.setAppVersion("3.4.10");
        handler = new PlayerHandler(this);

        VcPlayerLog.startRecord(this.context, publicParam.getRequestId());

        VcPlayerLog.e(TAG, "切换清晰度 $ new player  ");
    }

    /**
     * Handles message 0, which startPrepare schedules after each prepare. When it fires and the
     * wrapper does not report the source as cached, urlChangeListener gets the current video id
     * and quality name. This happens only for AuthPlaySource, MediaInfoFlow and VidSourceFlow
     * sources. Any other message is ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
                                           case 0:
                                                  if (player == null || !player.isSourceCached()) {
                                                      if (playSource != null) {
                                                          // The chosen PlayInfo only decides whether to
                                                          // notify; the listener receives the video id and
                                                          // quality name, not the PlayInfo.
                                                          PlayInfo playInfo = choosePlayInfo();
                                                          if (playInfo != null && mediaInfo != null) {
                                                              String vid = mediaInfo.getVideoId();
                                                              String definition = getCurrentQuality();
                                                              if (((playSource instanceof AuthPlaySource) ||
                                                                      (playSource instanceof MediaInfoFlow) ||
                                                                      (playSource instanceof VidSourceFlow)) &&
                                                                      (urlChangeListener != null)) {
                                                                  urlChangeListener.onInfoUpdate(vid, definition);
                                                              }
                                                          }
                                                      }
                                                  }
                                                  break;
            default:
                break;
        }
    }

    /**
     * Reached from LiveTimeUpdater through PositionListenerImpl; the three values are passed on
     * unchanged and dropped if no listener is set.
     */
    private void notifyPosition(long totalBytes, long downloadBytes, long networkSpeed) {
        if (networkStatsListener != null) {
            networkStatsListener.onNetworkStats(totalBytes, downloadBytes, networkSpeed);
        }
    }

    /**
     * The listener setters only store the reference. The inner Impl classes read these fields at
     * call time, so a listener set after prepare still receives later events.
     */
    public void setPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setFirstFrameListener(OnFirstFrameStartListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    public void setSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setStoppedListener(OnStoppedListener stoppedListener) {
        this.stoppedListener = stoppedListener;
    }

    public void setVideoDataListener(OnDataListener videoDataListener) {
        this.videoDataListener = videoDataListener;
    }


    /**
     * Registered as the wrapper's PCM listener; it forwards each buffer and its size unchanged.
     */
    private class VideoDataListenerImpl implements OnDataListener {
        @Override
        public void onData(byte[] data, int size) {
            if (videoDataListener != null)
                videoDataListener.onData(data, size);
        }
    }

    public void setCircleStartListener(OnCircleStartListener circleStartListener) {
        this.circleStartListener = circleStartListener;
    }

    public void setBufferingListener(OnLoadingListener listener) {
        this.bufferingListener = listener;
    }

    public void setBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void setVideoSizeListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    public void setQualityChangeListener(OnChangeQualityListener listener) {
        this.qualityChangeListener = listener;
        VcPlayerLog.e(TAG, "切换清晰度 $ setChangeQualityListener = " + qualityChangeListener);
    }

    public void setReplayListener(OnRePlayListener replayListener) {
        this.replayListener = replayListener;
    }

    public void setInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }


    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setUrlChangeListener(OnInfoUpdateListener urlChangeListener) {
        this.urlChangeListener = urlChangeListener;
    }

    public void setTokenExpiredListener(OnTimeExpiredErrorListener tokenExpiredListener) {
        this.tokenExpiredListener = tokenExpiredListener;
    }

    public void setAutoPlayListener(OnAutoPlayListener listener) {
        this.autoPlayListener = listener;
    }

    /**
     * sh must not be null; its surface goes through setSurface.
     */
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh.getSurface());
    }

    /**
     * Kept in a field so that initPlayer2 can attach it to a wrapper created later; with a live
     * wrapper it is applied at once.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setVideoSurface(this.surface);
        }
    }

    public void refreshSurface() {
        if (player != null) {
            player.refreshSurface();
        }
    }

    /**
     * Ignored while a prepare is running. Otherwise the state goes back to Idle, the source id
     * becomes the checker's source name, and a new PlaySource begins resolving through
     * prepareFlow.
     */
    public void setSource(SourceInfo sourceInfo) {
        if (inPrepare) {
            return;
        }
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setSourceName(sourceInfo.getVideoId());
        }
        playSource = PlaySource.create(context, sourceInfo);
        prepareFlow();
    }

    /**
     * Same sequence as setSource, except that the auth URL names the source and the PlaySource is
     * built before the state is reset.
     */
    public void setAuthInfo(AuthInfo authInfo) {
        if (inPrepare) {
            return;
        }
        playSource = PlaySource.create(context, authInfo);
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setSourceName(authInfo.getUrl());
        }
        prepareFlow();
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        if (inPrepare) {
            return;
        }
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setSourceName(streamInfo.getVideoId());
        }
        playSource = PlaySource.create(context, streamInfo);
        prepareFlow();

    }

    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        if (inPrepare) {
            return;
        }
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setSourceName(mediaMetadata.getMediaId());
        }
        playSource = PlaySource.create(context, mediaMetadata);
        prepareFlow();
    }


    /**
     * A null or empty address is ignored, so an earlier proxy stays in effect. A valid one is
     * applied at once if a wrapper exists and is stored so startPrepare applies it again.
     */
    public void setPendingUrl(String pendingUrl) {
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (player != null) {
                player.setHttpProxy(pendingUrl);
            }
            this.pendingUrl = pendingUrl;
        }

    }


    /**
     * Starts resolving playSource, and does nothing if a prepare is already running. If the source
     * is not ready, the flag is cleared and ALIVC_ERROR_NO_INPUTFILE goes both to errorListener
     * through sendError and to ErrorEvent. Otherwise the source type is reported and prepare is
     * called. Its result arrives later through FlowCallback.
     */
    private void prepareFlow() {
        if (inPrepare) {
            return;
        }
        // Applies the stored log setting to VcPlayerLog and to any existing wrapper before each
        // prepare.
        if (logEnabled) {
            enableLog();
        } else {
            disableLog();
        }
        // The first prepare keeps the constructor's request id; later ones refresh it and restart
        // log recording under the new id.
        if (firstPrepare) {
            firstPrepare = false;
        } else {
            publicParam.refreshRequestId();
            VcPlayerLog.startRecord(context, publicParam.getRequestId());
        }

        VcPlayerLog.d("lfj0115", "prepareAsyncInner inPrepare = true");
        // Set before the readiness check so that a nested call returns early; every failure path
        // below and later clears it.
        inPrepare = true;
        if (!PlaySource.isReady(playSource)) {
            VcPlayerLog.w(TAG, "！！！！！BaseFlow.hasSetSource");
            VcPlayerLog.d("lfj0115", "prepareAsyncInner BaseFlow.hasSetSource inPrepare = false");
            inPrepare = false;
            AliyunErrorCode code = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
            sendError(code.getCode(), 2, code.getDescription(context));
            ErrorEvent.ErrorEventArgs errorEventArgs = new ErrorEvent.ErrorEventArgs();
            errorEventArgs.error_code = code.getCode();
            errorEventArgs.error_msg = code.getDescription(context);
            errorEventArgs.videoTimeStampMs = 0;
            errorEventArgs.servier_requestID = requestId;
            ErrorEvent.sendEvent(errorEventArgs, publicParam);
            return;
        }
        // VidSourceFlow reports "mts", OdSource and OfflineSource report an empty type, and any
        // other source reports "saas", so an AuthPlaySource gives "saas".
        boolean isOfflineFlow = playSource instanceof OfflineSource;
        String liveType = "";
        if (playSource instanceof VidSourceFlow) {
            liveType = "mts";
        } else if (!(playSource instanceof OdSource) && !(playSource instanceof OfflineSource)) {
            liveType = "saas";
        }
        PlayerEventReporter.reportLiveShift(publicParam, liveType, isOfflineFlow);
        // Each prepare gets a new callback that holds the source it was made for, which lets
        // onFlowSuccess tell stale results apart.
        playSource.setListener(new FlowCallback(this, playSource));
        playSource.prepare();
    }


    /**
     * Static and holding the engine through a WeakReference, so a pending resolve does not keep
     * the engine reachable; if the engine has been collected, the result is dropped.
     */
    private static class FlowCallback implements PlaySource.Listener {

        FlowCallback(PlayerEngine player, PlaySource flow) {
            this.playerRef = new WeakReference<>(player);
            this.flow = flow;
        }

        private WeakReference<PlayerEngine> playerRef;
        private PlaySource flow;

        @Override
        public void onSuccess(String requestId) {
            PlayerEngine player = playerRef.get();
            if (player != null) {
                player.onFlowSuccess(flow, requestId);
            }
        }


        @Override
        public void onError(int i, String s, String requestId) {
            PlayerEngine player = playerRef.get();
            if (player != null) {
                player.onFlowFailure(i, s, requestId);
            }
        }
    }

    /**
     * Continues a successful resolve. inPrepare stays set because startPrepare carries the prepare
     * on.
     */
    private void onFlowSuccess(PlaySource flow, String requestId) {
        if (flow != playSource) {
            return;
        }
        if (!TextUtils.isEmpty(requestId)) {
            this.requestId = requestId;
        }
        if (playSource != null) {
            // A non-empty customer id becomes the business id in later reports.
            String customerId = playSource.getCustomerId();
            if (!TextUtils.isEmpty(customerId)) {
                publicParam.setBusinessId(customerId);
            }
        }

        VcPlayerLog.d(TAG, "onFlowResultSuccess()");

        PlayerEventReporter.reportSuccess(publicParam, true);

        if (playSource != null) {
            // Takes the resolved info from the source before startPrepare, which relies on
            // mediaInfo and qualityChooser being set.
            mediaInfo = playSource.getMediaInfo();
            qualityChooser = playSource.getQualityChooser();
            targetQuality = playSource.getTargetQuality();
            startPrepare();
        }

    }

    /**
     * Unlike onFlowSuccess, this does not check which source failed. An expired auth goes only to
     * tokenExpiredListener, and then sendError is not called, so stop is not run and
     * errorListener is not told.
     */
    private void onFlowFailure(int errorCode, String msg, String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            this.requestId = requestId;
        }
        PlayerEventReporter.reportSuccess(publicParam, false);

        VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : code = " + errorCode + ", msg = " + msg);
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Error);
        }
        VcPlayerLog.d("lfj0115", "onFlowResultFail inPrepare = false");
        // Cleared before any listener runs, so a listener can call a source setter, which returns
        // early while a prepare is running.
        inPrepare = false;

        ErrorEvent.ErrorEventArgs errorEventArgs = new ErrorEvent.ErrorEventArgs();
        errorEventArgs.error_code = errorCode;
        errorEventArgs.error_msg = msg;
        errorEventArgs.servier_requestID = this.requestId;
        ErrorEvent.sendEvent(errorEventArgs, publicParam);
        if (AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode() == errorCode && tokenExpiredListener != null) {
            tokenExpiredListener.onTimeExpiredError();
        } else {
            sendError(errorCode, 2, msg);
        }

    }

    /**
     * Sends the resolved source to the wrapper. It is reached from onFlowSuccess, replay and
     * changeQuality. It builds the wrapper or re-registers its callbacks, checks that the state
     * allows Prepare, and picks a PlayInfo. It then adjusts the URL and header, pushes the stored
     * settings, start position and proxy, and calls prepare. The wrapper answers through
     * PreparedListenerImpl or ErrorListenerImpl.
     */
    private void startPrepare() {
        if (logEnabled) {
            enableLog();
        } else {
            disableLog();
        }
        VcPlayerLog.d(TAG, "prepareAsyncActual（）。。。。");
        // Cleared so getCurrentPosition reads the wrapper again rather than reporting the
        // duration.
        completed = false;
        if (player == null) {
            initPlayer2();
        } else {
            // An existing wrapper gets fresh listener instances, the same set initPlayer2
            // installs.
            registerCallbacks();
        }

        // Both early returns clear inPrepare without calling sendError, so no error listener hears
        // about them.
        if (stateChecker == null) {
            VcPlayerLog.d("lfj0115", "mStateChecker == null inPrepare = false");
            inPrepare = false;
            return;
        }
        if (!stateChecker.canDo(StateChecker.PlayerAction.Prepare)) {
            VcPlayerLog.d("lfj0115", "!canDo inPrepare = false");
            inPrepare = false;
            return;
        }

        VcPlayerLog.d(TAG, "prepareAsync（）。。。。");
        PlayInfo PlayInfo = choosePlayInfo();
        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + PlayInfo);
        AliyunErrorCode code = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
        // No playable entry for the wanted quality is reported as ALIVC_ERROR_NO_INPUTFILE, to
        // errorListener and to ErrorEvent alike.
        if (PlayInfo == null) {
            inPrepare = false;
            sendError(code.getCode(), 2, code.getDescription(context));
            ErrorEvent.ErrorEventArgs errorEventArgs = new ErrorEvent.ErrorEventArgs();
            errorEventArgs.error_code = code.getCode();
            errorEventArgs.error_msg = code.getDescription(context);
            errorEventArgs.servier_requestID = this.requestId;
            ErrorEvent.sendEvent(errorEventArgs, publicParam);
            return;
        }
        String url = PlayInfo.getPlayUrl();

        // For a live seek on an offline source, the offset is added as a query parameter. With
        // liveOffset 30, "a.m3u8" gets "?lhs_offset_unix_s_0=30&lhs_start=1", "a.m3u8?x=1" gets
        // the same with "&", and a URL ending in "?" or "&" gets it with no separator.
        if (playSource instanceof OfflineSource) {
            if (liveSeekTime > 0 && liveOffset > 0) {
                String query = Uri.parse(url).getQuery();
                if (url.endsWith("?") || url.endsWith("&")) {
                    url += "lhs_offset_unix_s_0=" + liveOffset + "&lhs_start=1";
                } else {
                    if (TextUtils.isEmpty(query)) {
                        url += "?lhs_offset_unix_s_0=" + liveOffset + "&lhs_start=1";
                    } else {
                        url += "&lhs_offset_unix_s_0=" + liveOffset + "&lhs_start=1";
                    }
                }
                PlayInfo.setPlayUrl(url);
            }
        }
        Map<String, Object> tagMap = new HashMap<>();
        // qualityChooser is dereferenced here, so it must be set before startPrepare runs.
        tagMap.put("definition", qualityChooser.toDefinition(qualityChooser.getCurrentQuality()).name());
        player.setTag(tagMap);
        // Read again because the live-seek step may have replaced the URL.
        url = PlayInfo.getPlayUrl();
        VcPlayerLog.w(TAG, "prepareAsync  url  = " + url);

        if (TextUtils.isEmpty(url)) {
            VcPlayerLog.d("lfj0115", "isEmpty(url) inPrepare = false");
            inPrepare = false;
            sendError(code.getCode(), 2, code.getDescription(context));
            ErrorEvent.ErrorEventArgs errorEventArgs = new ErrorEvent.ErrorEventArgs();
            errorEventArgs.error_code = code.getCode();
            errorEventArgs.error_msg = code.getDescription(context);
            errorEventArgs.videoTimeStampMs = 0;
            errorEventArgs.servier_requestID = this.requestId;
            ErrorEvent.sendEvent(errorEventArgs, publicParam);
            return;
        }

        // Only these three source types send the encoded PlayInfo header; other sources clear it
        // with null so a header from an earlier source does not carry over.
        if ((playSource instanceof AuthPlaySource) ||
                (playSource instanceof VidSourceFlow) ||
                (playSource instanceof MediaInfoFlow)) {
            String header = buildHeaderJson(PlayInfo);
            player.setHeader(header);
        } else {
            player.setHeader(null);
        }
        if (qualityChooser != null) {
            player.setPlayInfo(PlayInfo, qualityChooser.getClientRand());
        } else {
            player.setPlayInfo(PlayInfo, null);
        }

        // The wrapper may be new or re-prepared, so the cache, looping, mirror, scaling, cache-dir
        // and speed settings are all pushed again before prepare.
        prepareCache(cacheEnabled, cachePath, cacheSize, cacheDuration);
        setLooping(looping);
        setMirrorMode(mirrorMode);
        setScalingMode(scalingMode);

        setCacheDir(cacheDir);
        setSpeed(speed);

        // Passes the pending start position, if any. If the state forbids seeking, seekTo stores it
        // as the wrapper's start position instead.
        if (startPosition >= 0) {
            seekTo(startPosition);
        }

        // setPendingUrl ignores null, so this only reapplies a proxy that was set earlier.
        setPendingUrl(pendingUrl);


        // Reset after it has been passed on so that a later prepare does not seek to it again.
        startPosition = -1;
        player.prepare();
        if (handler != null) {
            // 延时通知外部播放信息更新
            handler.removeMessages(0);
            // 7140000 ms is 119 minutes; removing first keeps at most one message 0 pending.
            handler.sendEmptyMessageDelayed(0, 7140000);
        }
    }

    /**
     * Encodes selected PlayInfo fields as JSON, then as Base64 with line breaks removed so the
     * result fits in one header value. A JSONException is only logged, and the partly filled
     * object is still encoded. mediaInfo must be set.
     */
    private String buildHeaderJson(PlayInfo playInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "v");
            json.put("mid", mediaInfo.getVideoId());
            json.put("jid", playInfo.getJobId());
            json.put("bit", playInfo.getBitrate());
            json.put("fps", playInfo.getFps());
            json.put("size", playInfo.getSize());
            json.put("ht", playInfo.getHeight());
            json.put("wd", playInfo.getWidth());
            json.put("def", playInfo.getDefinition());
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        String jsonString = json.toString();
        VcPlayerLog.d(TAG, "header json = " + jsonString);
        String base64 = Base64Util.encode(jsonString).replaceAll("\n", "").replaceAll("\r", "");
        VcPlayerLog.d(TAG, "header base64 = " + base64);
        return base64;
    }

    /**
     * Cancels the pending message 0 in every case. A code of -1 is only logged. Any other code
     * stops the source and wrapper, goes to errorListener with the other two arguments unchanged,
     * and closes the log. Flow-level failures pass 2 as the second argument, and wrapper errors
     * pass their own extra value.
     */
    private void sendError(int arg0, int arg1, String arg2) {
        if (handler != null) {
            handler.removeMessages(0);
        }
        VcPlayerLog.d(TAG, "sendErrorToOut arg1  = " + arg0 + " ,arg2 = " + arg1 + " , des = " + arg2);
        if (arg0 != -1) {
            // Runs before the listener, so the state is already Stopped and inPrepare cleared, and
            // a listener can set a new source straight away.
            stop();
            if (errorListener != null) {
                errorListener.onError(arg0, arg1, arg2);

            }
            VcPlayerLog.close(context, false);
        }

    }

    /**
     * Picks the entry to play: newQualityName during ChangeQuality or Replay when it is set,
     * otherwise targetQuality, with the source's force flag. For example, with the state
     * ChangeQuality and newQualityName "HD", it calls choose("HD", force). Returns null when there
     * is no chooser or no match, and otherwise the result of PlayInfo.copy on the match.
     */
    private PlayInfo choosePlayInfo() {

        PlayInfo quality = null;
        boolean forceQuality = false;

        if (playSource != null) {
            forceQuality = playSource.isForceQuality();
        }

        VcPlayerLog.d("lfj1018", "mQualityChooser = " + qualityChooser + " , mTargetQuality = " + targetQuality);

        if (qualityChooser != null) {
            // stateChecker is read only when a chooser exists, which happens only after a prepare
            // has built the checker.
            if ((stateChecker.getState() == PlayerState.ChangeQuality || stateChecker.getState() == PlayerState.Replay)
                    && !TextUtils.isEmpty(newQualityName)) {
                quality = qualityChooser.choose(newQualityName, forceQuality);
            } else {
                quality = qualityChooser.choose(targetQuality, forceQuality);
            }
        }
        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + quality);
        if (quality == null) {
            VcPlayerLog.d("lfj0115", "playInfo == null inPrepare = false");
            return null;
        }
        return PlayInfo.copy(quality);
    }

    /**
     * Builds the wrapper and attaches the callbacks, reporting parameters, surface and native log
     * setting. A checker already in ChangeQuality is kept so that state survives; otherwise a new
     * checker starts at Idle.
     */
    private void initPlayer2() {

        Log.e("0403", "initPlayer()");
        player = new MediaPlayerWrapper(context);

        registerCallbacks();
        player.setPublicParam(publicParam);
        player.setVideoSurface(surface);
        if (logEnabled) {
            player.enableNativeLog();
        } else {
            player.disableNativeLog();
        }
        if (stateChecker == null || stateChecker.getState() != PlayerState.ChangeQuality) {
            stateChecker = new StateChecker(player);
            stateChecker.setState(PlayerState.Idle);
        }
    }

    /**
     * Each call installs new listener instances on the wrapper. The network-stats path is not
     * among them; LiveTimeUpdater feeds it separately.
     */
    private void registerCallbacks() {

        player.setInfoListener(new InfoListenerImpl());
        player.setErrorListener(new ErrorListenerImpl());
        player.setPreparedListener(new PreparedListenerImpl());
        player.setCompletionListener(new CompletionListenerImpl());
        player.setStoppedListener(new StoppedListenerImpl());
        player.setPcmListener(new VideoDataListenerImpl());
        player.setSeekListener(new SeekCompleteListenerImpl());
        player.setBufferingListener(new BufferListenerImpl());
        player.setVideoSizeListener(new VideoSizeListenerImpl());
        player.setCircleStartListener(new CircleStartListenerImpl());
    }

    /**
     * Does nothing unless a wrapper exists and the state allows Start. The live time updater
     * resumes with playback, and the state becomes Started only after play has been called.
     */
    public void start() {
        VcPlayerLog.d("lfj0115", "start(url) , player = " + this);

        if (player == null || stateChecker == null || !stateChecker.canDo(StateChecker.PlayerAction.Start)) {
            return;
        }
        player.play();
        if (liveTimeUpdater != null) {
            liveTimeUpdater.resume();
        }
        stateChecker.setState(PlayerState.Started);
    }

    private class CircleStartListenerImpl implements OnCircleStartListener {
        @Override
        public void onCircleStart() {
            VcPlayerLog.d(TAG, "InnerCircleStartListener $ onCircleStart  ");

            if (circleStartListener != null) {
                circleStartListener.onCircleStart();
            }
        }
    }

    private class VideoSizeListenerImpl implements OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(int arg0, int arg1) {
            VcPlayerLog.d(TAG, "InnerVideoSizeChangedListener $ onVideoSizeChanged  width = " + arg0 + " , height = " + arg1);
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(arg0, arg1);
            }
        }
    }

    private class BufferListenerImpl implements OnBufferingUpdateListener {

    }

    private class SeekCompleteListenerImpl implements OnSeekCompleteListener {

        @Override
        public void onSeekComplete() {
            VcPlayerLog.d(TAG, "InnerSeekCompleteListener $ onSeekComplete  ");
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    }

    /**
     * Handles wrapper info codes: 3 fires firstFrameListener; 101 pauses live time and starts
     * loading; 102 resumes live time and ends loading; 105 passes extra as a loading percentage; 4
     * moves an Error state back to Started. After that, every code, handled or not, goes to
     * infoListener.
     */
    private class InfoListenerImpl implements OnInfoListener {
        @Override
        public void onInfo(int what, int extra) {

            VcPlayerLog.d(TAG, "InnerInfoListener $ onInfo == arg0 = " + what + ", arg1 = " + extra);
            if (what == 3) {
                if (stateChecker != null && stateChecker.getState() == PlayerState.ChangeQuality) {
                    VcPlayerLog.d(TAG, "切换清晰度 $ 首帧播放");
                }
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrameStart();
                }
            } else if (what == 101) {
                VcPlayerLog.d(TAG, "开始缓冲");
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.pause();
                }
                if (bufferingListener != null) {
                    bufferingListener.onLoadingBegin();
                }
            } else if (what == 102) {
                VcPlayerLog.d(TAG, "缓冲结束 liveTimeUpdater = " + String.valueOf(liveTimeUpdater));
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.resume();
                }
                if (bufferingListener != null) {
                    bufferingListener.onLoadingEnd();
                }
            } else if (what == 105) {
                VcPlayerLog.d(TAG, "缓冲进度  " + extra + "%");
                if (bufferingListener != null) {
                    bufferingListener.onLoadingProgress(extra);
                }
            } else if (what == 4) {
                if (stateChecker.getState() == PlayerState.Error) {
                    stateChecker.setState(PlayerState.Started);
                }
            }
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
        }
    }

    /**
     * Named for position but forwards network statistics from LiveTimeUpdater; the weak reference
     * keeps the updater from holding the engine.
     */
    private static class PositionListenerImpl implements OnNetworkStatsListener {
        private WeakReference<PlayerEngine> playerRef;

        public PositionListenerImpl(PlayerEngine player) {
            this.playerRef = new WeakReference<>(player);
        }


        @Override
        public void onNetworkStats(long first, long second, long third) {
            PlayerEngine player = playerRef.get();
            if (player != null) {
                player.notifyPosition(first, second, third);
            }
        }
    }

    /**
     * Marks the state Error and clears inPrepare before sendError, so an error listener can start
     * a new prepare. A replay that fails is reported as a failed replay.
     */
    private class ErrorListenerImpl implements OnErrorListener {

        @Override
        public void onError(int what, int extra, String msg) {

            // Read before the state becomes Error (and sendError's stop makes it Stopped).
            boolean replaying = getState() == PlayerState.Replay;
            stateChecker.setState(PlayerState.Error);
            VcPlayerLog.d("lfj0115", "InnerErrorListener $ onError inPrepare = false");
            inPrepare = false;

            VcPlayerLog.w(TAG, "InnerErrorListener $ onError == arg0 = " + what + ", arg1 = " + extra);

            sendError(what, extra, msg);
            if (replaying) {
                ReplayReporter.reportReplay(publicParam, false);
            }
        }
    }


    /**
     * Holds the engine through a WeakReference so delayed messages do not keep it reachable; a
     * message arriving after collection is dropped.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<PlayerEngine> playerRef;

        public PlayerHandler(PlayerEngine player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerEngine player = playerRef.get();
            if (player != null) {
                player.dispatchMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Only forwards the event; the state was already set to Stopped by stop before the wrapper
     * stopped.
     */
    private class StoppedListenerImpl implements OnStoppedListener {

        @Override
        public void onStopped() {
            if (stoppedListener != null) {
                stoppedListener.onStopped();
            }
        }
    }

    /**
     * Sets the state and the completed flag before the listener runs, so the listener already sees
     * the duration as the position.
     */
    private class CompletionListenerImpl implements OnCompletionListener {

        @Override
        public void onCompletion() {
            VcPlayerLog.d(TAG, " InnerCompletionListener $ onCompletion");
            stateChecker.setState(PlayerState.Completed);
            completed = true;
            if (completionListener != null)
                completionListener.onCompletion();
        }
    }


    /**
     * Handles prepare results according to the state they were started from: ChangeQuality,
     * Replay, SeekLive, or a normal prepare. The first three branches start playback, or restore
     * the saved play state, and return. Only the normal path calls preparedListener and applies
     * autoPlay.
     */
    private class PreparedListenerImpl implements OnPreparedListener {

        @Override
        public void onPrepared() {
            VcPlayerLog.d(TAG, "InnerPreparedListener $ onPrepared");
            VcPlayerLog.d("lfj0115", "onPrepared player = " + PlayerEngine.this);
            // Cleared first so that every branch below allows a new prepare.
            inPrepare = false;
            if (stateChecker == null) {
                VcPlayerLog.w(TAG, "InnerPreparedListener $ onPrepared released, return");
                return;
            }
            // Reads the bitrate of the current quality for the wrapper's tag, so qualityChooser
            // must be set.
            double bitRate = qualityChooser.getBitrate(getCurrentQuality(), false);
            Map<String, Object> tagMap = new HashMap<>();
            tagMap.put("bitRate", bitRate);
            player.setTag(tagMap);
            // A quality change always resumes playing and reports the elapsed time; a switch
            // started at 1000 ms and prepared at 1800 ms reports 800.
            if (stateChecker.getState() == PlayerState.ChangeQuality) {
                VcPlayerLog.d(TAG, "切换清晰度 $ onPrepared");
                long changeQualityEndTime = System.currentTimeMillis();
                stateChecker.setState(PlayerState.Prepared);
                start();

                VcPlayerLog.e(TAG, "切换清晰度 $ onPrepared mOutChangeQualityListener = " + String.valueOf(qualityChangeListener));
                if (qualityChangeListener != null) {
                    startPosition = -1;
                    qualityChangeListener.onChangeQualitySuccess(getCurrentQuality());
                }

                DefinitionReporter.reportDefinitionChange(publicParam, oldQuality, getCurrentQuality(),
                        changeQualityEndTime - qualityChangeStartTime);
                return;
            } else if (stateChecker.getState().equals(PlayerState.Replay)) {
                VcPlayerLog.d(TAG, "重播 $ onPrepared");
                stateChecker.setState(PlayerState.Prepared);
                start();
                if (replayListener != null) {
                    replayListener.onReplaySuccess();
                }
                ReplayReporter.reportReplay(publicParam, true);
                return;
            } else if (stateChecker.getState().equals(PlayerState.SeekLive)) {
                stateChecker.setState(PlayerState.Prepared);

                if (playSource instanceof OfflineSource) {
                    if (liveTimeUpdater != null) {
                        liveTimeUpdater.stop();
                    } else {
                        liveTimeUpdater = new LiveTimeUpdater(context,
                                ((OfflineSource) playSource).getOfflineInfo());
                        liveTimeUpdater.setListener(new PositionListenerImpl(
                                PlayerEngine.this));
                    }
                    liveTimeUpdater.setStartTime(liveSeekTime);
                    liveTimeUpdater.start();
                }
                if (savedState == PlayerState.Started) {
                    start();
                    stateChecker.setState(PlayerState.Started);
                } else {
                    stateChecker.setState(PlayerState.Paused);
                    liveTimeUpdater.pause();
                }
                if (seekLiveCompletionListener != null) {
                    seekLiveCompletionListener.onSeekLiveCompletion(liveSeekTime);
                }
                liveSeekTime = -1;
                return;
            }
            // Normal prepare: the state is set before the listeners run, so they already see
            // Prepared.
            stateChecker.setState(PlayerState.Prepared);


            // An offline source reuses its time updater after stopping it, or creates one, and
            // starts it with -1 as the start time.
            if (playSource instanceof OfflineSource) {
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.stop();
                } else {
                    liveTimeUpdater = new LiveTimeUpdater(context,
                            ((OfflineSource) playSource).getOfflineInfo());
                    liveTimeUpdater.setListener(new PositionListenerImpl(
                            PlayerEngine.this));
                }
                liveTimeUpdater.setStartTime(-1L);
                liveTimeUpdater.start();
            }
            if (preparedListener != null)
                preparedListener.onPrepared();

            // With autoPlay, autoPlayListener is called right after start.
            if (autoPlay) {
                start();
                if (autoPlayListener != null)
                    autoPlayListener.onAutoPlayStarted();
            }
        }
    }


    /**
     * Does nothing unless a wrapper exists and the state allows Pause; live time is paused along
     * with playback.
     */
    public void pause() {
        if (player == null || stateChecker == null || !stateChecker.canDo(StateChecker.PlayerAction.Pause)) {
            return;
        }
        player.pause();
        if (liveTimeUpdater != null) {
            liveTimeUpdater.pause();
        }
        stateChecker.setState(PlayerState.Paused);
    }

    /**
     * With no wrapper or checker the position is kept for the next startPrepare. If the state
     * forbids seeking, it becomes the wrapper's start position; otherwise the wrapper seeks now.
     * For example, seekTo(5000) before the first prepare plays from 5000 ms.
     */
    public void seekTo(int millisecond) {
        if (player == null || stateChecker == null) {
            startPosition = millisecond;
            return;
        }
        if (!stateChecker.canDo(StateChecker.PlayerAction.Seek)) {
            player.setStartPosition(millisecond);
        } else {
            player.seek(millisecond);
        }

    }

    /**
     * Always stops the source and clears inPrepare, even when no wrapper exists yet. The state
     * becomes Stopped before canDo(Stop) is checked, so even when the wrapper is not stopped the
     * state still reads Stopped.
     */
    public void stop() {
        VcPlayerLog.d("lfj0115", "stop(url) inPrepare = " + inPrepare + " , player = " + this);

        if (playSource != null) {
            playSource.stop();
        }

        inPrepare = false;

        if (player == null || stateChecker == null) {
            return;
        }

        stateChecker.setState(PlayerState.Stopped);

        if (!stateChecker.canDo(StateChecker.PlayerAction.Stop)) {
            return;
        }
        if (liveTimeUpdater != null) {
            liveTimeUpdater.stop();
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        player.stop();
    }

    /**
     * The fields are cleared even when releaseCore is refused, so afterwards the engine acts as
     * before its first prepare.
     */
    public void release() {
        releaseCore();
        stateChecker = null;
        player = null;
        playSource = null;
    }

    /**
     * Releases the wrapper only when the state allows Release, stopping live time and playback
     * first.
     */
    private void releaseCore() {
        if (player == null || stateChecker == null || !stateChecker.canDo(StateChecker.PlayerAction.Release)) {
            return;
        }
        if (liveTimeUpdater != null) {
            liveTimeUpdater.stop();
        }
        player.stop();
        player.release();
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Released);
        }
    }

    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }

    }

    /**
     * Reports 0 while no wrapper exists.
     */
    public int getVolume() {
        return player == null ? 0 : player.getVolume();
    }

    /**
     * A null mode is ignored. The wrapper receives the enum ordinal, so the order of ScalingMode
     * constants matters.
     */
    public void setScalingMode(ScalingMode scalingMode) {
        if (scalingMode == null) {
            return;
        }
        this.scalingMode = scalingMode;
        if (player != null) {
            player.setScalingMode(scalingMode.ordinal());
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Without a wrapper this resolves the source from scratch. A call while already in Replay is
     * ignored. Otherwise playback stops and the state becomes Replay. If the source gives no media
     * info or chooser, or its getters throw (a null playSource included), a full resolve follows;
     * otherwise a fresh request id is made and startPrepare runs directly.
     */
    public void replay() {
        if (player == null) {
            prepareFlow();
        } else if (getState() != PlayerState.Replay) {
            player.stop();
            stateChecker.setState(PlayerState.Replay);
            try {
                mediaInfo = playSource.getMediaInfo();
                qualityChooser = playSource.getQualityChooser();
                targetQuality = playSource.getTargetQuality();
            } catch (Exception e) {
                mediaInfo = null;
                qualityChooser = null;
                targetQuality = null;
            }
            VcPlayerLog.d("lfj1110", "replay ");
            if (mediaInfo == null || qualityChooser == null) {
                VcPlayerLog.d("lfj1110", "replay mAliyunMediaInfo = null || mQualityChooser = null ");
                prepareFlow();
            } else {
                if (firstPrepare) {
                    firstPrepare = false;
                } else {
                    publicParam.refreshRequestId();
                    VcPlayerLog.startRecord(context, publicParam.getRequestId());
                }
                startPrepare();
            }
        }
    }

    /**
     * Without a wrapper these three return 0 or the empty string rather than defaultValue.
     */
    public double getDoubleProperty(int id, double defaultValue) {
        return player != null ? player.getPropertyDouble(id, defaultValue) : 0;
    }

    public long getLongProperty(int id, long defaultValue) {
        return player != null ? player.getPropertyLong(id, defaultValue) : 0;
    }

    public String getStringProperty(int id, String defaultValue) {
        return player != null ? player.getPropertyString(id, defaultValue) : "";
    }

    /**
     * One second and above gives seconds with two decimals, so 1500 gives "1.50 sec"; below that,
     * 800 gives "800 msec".
     */
    private static String formatTime(long timeMs) {
        if (timeMs >= 1000) {
            return String.format(Locale.US, "%.2f sec", ((float) timeMs) / 1000);
        } else {
            return String.format(Locale.US, "%d msec", timeMs);
        }
    }

    /**
     * Uses decimal units: 250000 gives "0.25 MB", 1500 gives "1.5 KB", 99 gives "99 B", and 100000
     * already switches to MB as "0.10 MB".
     */
    private static String formatBytes(long cacheBytes) {
        if (cacheBytes >= 100000) {
            return String.format(Locale.US, "%.2f MB", ((float) cacheBytes) / 1000 / 1000);
        } else if (cacheBytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) cacheBytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", cacheBytes);
        }
    }

    /**
     * Maps wrapper property ids to the keys and units used in the statistics map. The unit "sec"
     * on the two cache durations is not used, because collectStatItem formats those ids with
     * formatTime.
     */
    enum PlayerInfoCode {

        FLT_VIDEO_DECODE_FPS("dec-fps", 10001),                         //video fps - decode

        FLT_VIDEO_OUTPUT_FSP("out-fps", 10002),                         //video fps - output

        FLT_FFP_PLAYBACK_RATE("plybk-rate", 10003),                     //video current play speed rate

        INT64_SELECT_VIDEO_STREAM("select-v", 20001),

        INT64_SELECT_AUDIO_STREAM("select_a", 20002),

        INT64_VIDEO_DECODER("v-dec", 20003),

        INT64_AUDIO_DECODER("a-dec", 20004),

        INT64_VIDEO_CACHE_DURATION("vcache-dur", "sec", 20005),         //video cache duration(ms)

        INT64_AUDIO_CACHE_DURATION("acache-dur", "sec", 20006),         //audio cache duration(ms)

        INT64_VIDEO_CACHE_BYTES("vcache-bytes", 20007),                 //video cache bytes(byte)

        INT64_AUDIO_CACHE_BYTES("acache-bytes", 20008),                 //audio cache bytes(byte)

        INT64_VIDEO_CACHE_PACKETS("vcache-pkts", 20009),                //vidoe cache packet counts

        INT64_AUDIO_CACHE_PACKETS("acache-pkts", 20010),                //audio cache packet counts

        DOUBLE_CREATE_PLAY_TIME("create_player", 18000),                //创建Player时间

        DOUBLE_OPEN_FORMAT_TIME("open-url", 18001),                     //open url时间

        DOUBLE_FIND_STREAM_TIME("find-stream", 18002),                  //查找流时间

        DOUBLE_OPEN_STREAM_TIME("open-stream", 18003),                  //打开流时间

        STRING_CDN_VIA("cnd-via", 20102);                               //cdn-via


        private String key;

        private String unit;

        private int code;

        PlayerInfoCode(String key, int code) {
            this.key = key;
            this.code = code;
            this.unit = new String("");

        }

        PlayerInfoCode(String key, String unit, int code) {
            this.key = key;
            this.unit = unit;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear search over the constants; returns null when no constant has the id.
         */
        public static String getKey(int code) {
            for (PlayerInfoCode v : values()) {
                if (v.getCode() == code) {
                    return v.key;
                }
            }
            return null;
        }

        /**
         * Returns an empty string, not null, for an unknown id, so concatenating a unit never
         * fails.
         */
        public static String getUnit(int code) {
            for (PlayerInfoCode v : values()) {
                if (v.getCode() == code) {
                    return v.unit;
                }
            }
            return new String("");
        }
    }

    /**
     * Adds one entry to map. Ids 10001 to 10003 give a double with its unit, 18000 to 18003 a
     * plain double, 20001 to 20024 a formatted long, and 20102 a string. Any other id leaves the
     * map unchanged. For example, id 20003 with value 2 gives "MediaCodec".
     */
    private Map<String, String> collectStatItem(int code, Map<String, String> map) {
        if (code <= 10003 && code >= 10001) {
            double value = getDoubleProperty(code, (double) 0.0);
            map.put(PlayerInfoCode.getKey(code), Double.toString(value).concat(
                    PlayerInfoCode.getUnit(code)));
        }
        if (code >= 18000 && code <= 18003) {
            double value = getDoubleProperty(code, (double) 0.0);
            map.put(PlayerInfoCode.getKey(code), Double.toString(value));
        }
        if (code <= 20024 && code >= 20001) {
            long value = getLongProperty(code, (long) 0);
            String formatValue;
            if (code == 20007 || code == 20008) {
                formatValue = formatBytes(value);
            } else if (code == 20005 || code == 20006) {
                formatValue = formatTime(value);
            } else if (code == 20003) {
                if (value == 1) {
                    formatValue = "AVCodec";
                } else if (value == 2) {
                    formatValue = "MediaCodec";
                } else {
                    formatValue = Long.toString(value).concat(PlayerInfoCode.getUnit(code));
                }
            } else {
                formatValue = Long.toString(value).concat(PlayerInfoCode.getUnit(code));
            }
            map.put(PlayerInfoCode.getKey(code), formatValue);
        }
        if (20102 == code) {
            String value = getStringProperty(code, "");
            map.put(PlayerInfoCode.getKey(code), value);
        }
        return map;
    }

    /**
     * Probes each id in the three ranges and then 20102; ids that collectStatItem does not handle
     * add nothing.
     */
    public Map<String, String> collectStatistics() {
        Map<String, String> result = new HashMap<>();
        for (int i = 10001; i <= 10003; ++i) {
            result = collectStatItem(i, result);
        }
        for (int i = 18000; i <= 18004; ++i) {
            result = collectStatItem(i, result);
        }
        for (int i = 20001; i <= 20024; ++i) {
            result = collectStatItem(i, result);
        }
        result = collectStatItem(20102, result);
        return result;
    }

    /**
     * brightness is a percentage. For an Activity, only values above 0 are applied, as a window
     * fraction, so 50 becomes 0.5. Otherwise the system setting is switched to manual and scaled
     * to 0 to 255, so 50 becomes 127. Any exception there, such as missing write-settings
     * permission, is only logged.
     */
    public void setScreenBrightness(int brightness) {
        if (context instanceof Activity) {
            VcPlayerLog.d("Player", "setScreenBrightness mContext instanceof Activity brightness = " + brightness);
            if (brightness > 0) {
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = brightness / 100.0f;
                window.setAttributes(layoutParams);
            }
        } else {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                boolean suc = Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, (int) (brightness * 2.55f));
                VcPlayerLog.d("Player", "setScreenBrightness suc " + suc);
            } catch (Exception e) {
                VcPlayerLog.e("Player", "cannot set brightness cause of no write_setting permission e = " + e.getMessage());
            }
        }
    }

    /**
     * For an Activity, the window fraction is clamped to between 0.1 and 1.0, so the window
     * default of -1 reports 10. Otherwise the system value is scaled from 255, so 128 gives 50.
     * Returns -1 only when the system setting cannot be found.
     */
    public int getScreenBrightness() {
        float activityBrightness;
        if (context instanceof Activity) {
            Window localWindow = ((Activity) context).getWindow();
            WindowManager.LayoutParams layoutParams = localWindow.getAttributes();
            activityBrightness = layoutParams.screenBrightness;
            if (activityBrightness > 1.0f) {
                activityBrightness = 1.0F;
            } else if (activityBrightness < 0.1D) {
                activityBrightness = 0.1F;
            }
            VcPlayerLog.d(TAG, "getActivityBrightness layoutParams.screenBrightness = " + activityBrightness);
            return (int) (activityBrightness * 100);
        } else {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                int sysBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                activityBrightness =  sysBrightness * 100 / (float)255;
                return (int) activityBrightness;
            } catch (Settings.SettingNotFoundException e) {
                VcPlayerLog.e(TAG, "getScreenBrightness failed: " + e.getMessage());
            }
        }
        return -1;
    }

    public int getBufferPosition() {
        return player == null ? 0 : player.getBufferPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /**
     * After completion this reports the duration, whatever the wrapper's own position reads.
     */
    public long getCurrentPosition() {
        if (player == null)
            return 0;
        VcPlayerLog.d(TAG, "getCurrentPosition isCompletion = " + completed);
        return completed ? getDuration() : player.getCurrentPosition();
    }

    /**
     * Counts Paused as playing, so a paused player also returns true.
     */
    public boolean isPlaying() {
        PlayerState state = getState();
        return state == PlayerState.Started || state == PlayerState.Paused;
    }

    /**
     * Reports Idle while there is no checker, both before the first prepare and after release.
     */
    public PlayerState getState() {
        return stateChecker == null ? PlayerState.Idle : stateChecker.getState();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getCurrentQuality() {
        return qualityChooser != null ? qualityChooser.getCurrentQuality() : null;
    }

    /**
     * An empty or unchanged name succeeds at once. Without a wrapper it fails with code 1, and
     * without a checker or permission with code 2. A call during a running switch is ignored with
     * no callback. Otherwise it stops playback, refreshes the source info and re-prepares at the
     * saved position. For example, playing at 42000 ms and switching to "HD" resumes HD at 42000
     * ms.
     */
    public void changeQuality(String qualityName) {
        VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。");

        if (TextUtils.isEmpty(qualityName)
                || qualityName.equals(getCurrentQuality())) {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。相同，就不切换");
            if (qualityChangeListener != null) {
                startPosition = -1;
                qualityChangeListener.onChangeQualitySuccess(qualityName);
            }
            return;
        }

        if (player == null) {
            if (qualityChangeListener != null) {
                qualityChangeListener.onChangeQualityFail(1, context.getString(OnChangeQualityListener.ERROR_NO_MEDIAPLAYER));
            }
            return;
        }


        if (stateChecker == null) {
            if (qualityChangeListener != null) {
                qualityChangeListener.onChangeQualityFail(2, context.getString(OnChangeQualityListener.ERROR_CANNOT_CHANGE_QUALITY));
            }
            return;
        }

        if (stateChecker.getState() == PlayerState.ChangeQuality) {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality中。等待前一个切换有结果。。不切换");
            return;
        }

        if (!stateChecker.canDo(StateChecker.PlayerAction.ChangeQuality)) {
            if (qualityChangeListener != null) {
                qualityChangeListener.onChangeQualityFail(2, context.getString(OnChangeQualityListener.ERROR_CANNOT_CHANGE_QUALITY));
            }
            return;
        }


        DefinitionReporter.reportDefinitionStart(publicParam);
        qualityChangeStartTime = System.currentTimeMillis();
        oldQuality = getCurrentQuality();

        // A start position that is still pending wins over the current playback position.
        if (startPosition < 0) {
            startPosition = (int) getCurrentPosition();
        }

        newQualityName = qualityName;

        // Set before stop and startPrepare: choosePlayInfo reads it to use newQualityName, and
        // onPrepared reads it to take the quality-change branch.
        stateChecker.setState(PlayerState.ChangeQuality);

        if (player != null) {
            player.stop();
        }

        // An exception from the getters, a null playSource included, is caught and treated as
        // missing info, which falls back to a full resolve.
        try {
            mediaInfo = playSource.getMediaInfo();
            qualityChooser = playSource.getQualityChooser();
            targetQuality = playSource.getTargetQuality();

        } catch (Exception e) {
            mediaInfo = null;
            qualityChooser = null;
            targetQuality = null;
        }


        if (mediaInfo == null || qualityChooser == null) {
            prepareFlow();
        } else {
            if (firstPrepare) {
                firstPrepare = false;
            } else {
                publicParam.refreshRequestId();
                VcPlayerLog.startRecord(context, publicParam.getRequestId());
            }
            startPrepare();
        }
    }

    /**
     * The flag is kept so that prepareFlow, startPrepare and initPlayer2 apply the same setting to
     * later prepares and new wrappers.
     */
    public void enableLog() {
        logEnabled = true;
        VcPlayerLog.enableLog();
        if (player != null) {
            player.enableNativeLog();
        }
    }

    public void disableLog() {
        logEnabled = false;
        VcPlayerLog.disableLog();
        if (player != null) {
            player.disableNativeLog();
        }
    }

    /**
     * Writes the static field, so the change affects every instance.
     */
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Stored and applied at once if a wrapper exists; startPrepare applies it again on each
     * prepare.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaySpeed(this.speed);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setCirclePlay(this.looping);
        }
    }

    public void setMirrorMode(MirrorMode mode) {
        if (mode == null) {
            return;
        }

        this.mirrorMode = mode;
        if (player != null) {
            player.setMirrorMode(this.mirrorMode);
        }
    }

    /**
     * A null mode is ignored; the value reaches the wrapper only if one already exists.
     */
    public void setRotationMode(RotateMode mode) {
        if (mode == null) {
            return;
        }
        this.rotationMode = mode;
        if (player != null) {
            player.setRotate(this.rotationMode);
        }
    }

    /**
     * The path is passed to the wrapper through its setReferer call, and is stored so startPrepare
     * can pass it again.
     */
    public void setCacheDir(String path) {
        this.cacheDir = path;
        if (player != null) {
            player.setReferer(this.cacheDir);
        }
    }

    /**
     * The parameters shadow the fields of the same names. For an OdSource, caching is enabled only
     * when the chooser has an "OD" entry. For other sources, CacheRuleChecker decides, using the
     * buffer count and the duration of the current quality. mediaInfo and qualityChooser must
     * be set.
     */
    private void prepareCache(boolean cacheEnabled, String cacheDir, int cacheSize, long cacheDuration) {
        Map<String, Object> tagMap;
        if (playSource != null && playSource instanceof OdSource) {
            tagMap = new HashMap<>();
            // Tags the wrapper with whether the source is an OdSource before the cache decision,
            // for both branches.
            tagMap.put("isLocalFlow", true);
            player.setTag(tagMap);

            if (cacheEnabled) {
                // The OD entry is looked up without forcing, and its absence turns caching off
                // even when it was requested.
                if (qualityChooser.choose("OD", false) != null) {
                    player.setPlayingCache(cacheEnabled, cacheDir, cacheSize, cacheDuration);
                } else {
                    // 其他情况false
                    player.setPlayingCache(false, cacheDir, cacheSize, cacheDuration);
                }
            } else {
                // 其他情况false
                player.setPlayingCache(false, cacheDir, cacheSize, cacheDuration);
            }
        } else {
            tagMap = new HashMap<>();
            tagMap.put("isLocalFlow", false);
            player.setTag(tagMap);

            if (cacheEnabled) {
                // cacheEnable 为true, cacheRuleChecker 判定一下
                CacheRuleChecker cacheRuleChecker = new CacheRuleChecker(cacheDir, cacheSize, cacheDuration);
                cacheEnabled = cacheRuleChecker.canCache(mediaInfo.getDuration(),
                        mediaInfo.getSize(qualityChooser.getCurrentQuality()));
            }
            // 其他情况，是cacheRuleChecker处理后的结果
            VcPlayerLog.d("lfj0913" + TAG, "caCache = " + cacheEnabled);
            player.setPlayingCache(cacheEnabled, cacheDir, cacheSize, cacheDuration);
        }
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

}
