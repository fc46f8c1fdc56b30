/*
 * Runs a single shared RtcEngine for a live karaoke room and adapts it to the current role:
 * audience, broadcaster or chorister. Role setup (configureRole, startPlay, setupEngineForPlay,
 * joinAudienceChannel) sets the engine's client role, mute state and video views, and hands views
 * to the LivePlayListener. Playback position travels in short text packets "position,uid,info",
 * sent by sendPlaybackPosition and parsed in the AgoraPacketProcessing callback registered by the
 * constructor. As IAudioFrameObserver, each record frame is mixed with accompaniment: the
 * broadcaster reads it from a loop-buffer handle, and the chorister takes remote playback frames
 * queued and held back by a frame-count delay. liveSession, role, micNum and the position
 * baselines are shared by all of these paths.
 */
package com.live.agora;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.ralnenix.karaoke.impls.play.live.agora.AgoraPacketProcessing;
import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;
import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.headset.HeadsetMonitor;
import com.ralnenix.libs.AudioUtil;
import com.ralnenix.libs.LoopBuffer;
import com.example.liveplay.R;
import com.live.LiveCallback;
import com.live.LivePlayListener;
import com.live.LiveTypes;
import com.live.LiveTypes.AccompanyMode;
import com.live.LiveTypes.MediaType2;
import com.live.LiveTypes.Role;
import com.live.LiveTypes.SongType;
import com.live.model.LiveModel;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.login.LoginManager;

import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraDefaultRender;
import io.agora.rtc.video.VideoCanvas;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声网直播播放器实现
 * 继承 BaseLivePlayer，实现 IAudioFrameObserver 接口
 * 负责声网 RTC 音频/视频采集、编码、混音、播放等底层业务
 */
public class AgoraLivePlayer extends BaseLivePlayer implements IAudioFrameObserver {
    // 单例实例
    private static volatile AgoraLivePlayer instance;
    // 调试录音标志
    public static boolean debugRecord;
    /**
     * Smallest advance of currentPosition that makes onPositionUpdate report to the listener; with
     * the last report at 1000, a packet giving 1079 is skipped and one giving 1080 is reported.
     */
    private final int positionReportStep = 80;
    /**
     * Client-role value that onClientRoleChanged treats as the audience role; joinAudienceChannel
     * and release pass the same value 2 to setClientRole.
     */
    private final int audienceRole = 2;
    private final int defaultRole = 0;
    private final int audioScenario = 3;
    private final int audioProfile = 4;
    private final int broadcasterRole = 5;
    private final int choristerRole = 6;
    private final int videoMode = 7;
    private final int chorusTypeCode = 8;
    private final int recordDumpCode = 9;
    private final int roleOffset = 20;
    /**
     * Sentinel for effectHandle meaning no reverb effect is ready; processAudioFrame runs the
     * effect path only when effectHandle differs from it, and stop and release put it back.
     */
    private final long noDataPosition = -9L;
    // 主线程分发 handler，用于写出调试 PCM 数据
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            byte[] bytes;
            switch (msg.what) {
                case 9:
                    bytes = msg.getData().getByteArray("byte");
                    if (bytes != null) {
                        dumpRecordPcm(bytes, bytes.length);
                    }
                    break;
                case 10:
                    bytes = msg.getData().getByteArray("byte");
                    if (bytes != null) {
                        dumpLoopbackPcm(bytes, bytes.length);
                    }
                    break;
                case 11:
                    bytes = msg.getData().getByteArray("byte");
                    if (bytes != null) {
                        dumpChorusPcm(bytes, bytes.length);
                    }
                    break;
                default:
                    break;
            }
            // The super call must stay: Handler.dispatchMessage is what runs the Runnables given
            // to mainHandler.post, so without it every posted view change would be dropped.
            super.dispatchMessage(msg);
        }
    };
    // Context 与声网引擎实例
    Context appContext;
    /**
     * Null if creation in the constructor threw; several methods check it before use.
     */
    private RtcEngine rtcEngine;
    // 是否已加入频道
    boolean joined;
    // Remote users on the mic: counted up by onUserJoined, down by onUserOffline, reset by onLeaveChannel
    int micNum;
    // 当前频道名称
    private String channelName = "live";
    // 当前用户 ID
    int userId = Integer.parseInt(LoginManager.getManager().getUserModel().getTlkg_id());

    // 网络音频延迟
    short networkDelay;
    // 最后上报的位置
    long lastReportedPosition = 0L;
    private long lastSeekPosition = 0L;
    private long lastPublishedPosition = 0L;

    // View列表，支持多路流渲染
    SurfaceView surfaceView;
    /**
     * Views created for remote uids; onUserOffline looks a uid up here when there is no session,
     * and the map is cleared once micNum falls to zero.
     */
    HashMap<Integer, View> viewsByUid = new HashMap<>();
    LinkedList<Integer> uidList = new LinkedList<>();

    private boolean paused;
    // 声网引擎事件处理
    IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int code) {
            super.onWarning(code);
            DebugLogger.getInstance().log("AgoraLivePlay", "RtcEngineEventHandleron-onWarning==" + code);
        }

        @Override
        public void onError(int code) {
            super.onError(code);
            DebugLogger.getInstance().log("AgoraLivePlay", "RtcEngineEventHandleron-onError" + code);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Unmutes every remote stream on joining, so mutes set before the join do not carry
            // over.
            rtcEngine.muteAllRemoteVideoStreams(false);
            rtcEngine.muteAllRemoteAudioStreams(false);
            DebugLogger.getInstance().log("AgoraLivePlay", "onJoinChannelSuccess-channel==" + channel + "--uid==" + uid);
            joined = true;
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            DebugLogger.getInstance().log("AgoraLivePlay", "onRejoinChannelSuccess===");
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            super.onLeaveChannel(stats);
            micNum = 0;
            DebugLogger.getInstance().log("liveroonLeaveChannelom", "onLeaveChannel");
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            // Unmutes all remote streams when the role becomes the audience value, undoing the
            // remote-audio mute that setupEngineForPlay applies to a non-chorister.
            if (newRole == audienceRole) {
                rtcEngine.muteAllRemoteVideoStreams(false);
                rtcEngine.muteAllRemoteAudioStreams(false);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            ++micNum;
            DebugLogger.getInstance().log("AgoraLivePlay", "onUserJoined===" + uid + "--micNum=" + micNum);
            // The session's push "url" holds a numeric uid; once two or more remote users are
            // present, that user's audio and video are muted.
            if (micNum >= 2 && liveSession != null) {
                muteRemoteUser(Integer.parseInt(liveSession.getPushUrl()), true);
            }
            if (role == LiveTypes.Role.AUDIENCE) {
                // A parse failure or a null liveSession throws inside this try and is swallowed,
                // so no check is requested in those cases.
                try {
                    int pushUid = Integer.parseInt(liveSession.getPushUrl());
                    int pullUid = Integer.parseInt(liveSession.getPullUrl());
                    if (uid != pushUid && uid != pullUid && liveListener != null) {
                        // An audience member who sees a uid that is neither the push nor the pull
                        // user asks the listener to recheck with code 0 and no model.
                        liveListener.onShouldCheckUser(0, (LiveModel) null);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            // Clearing lastPacket makes the AUDIENCE branch of the packet callback parse and check
            // the next info block again.
            lastPacket="";

        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            DebugLogger.getInstance().log("AgoraLivePlay", "RtcEngineEventHandleron-FirstRemoteVideoDecoded,uid=" + uid + ",width" + width + ",height" + height + ",elapsed" + elapsed);
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            if (role  == Role.AUDIENCE) {
                //视频的uid
                int videoUid = 0;
                try {
                    if (liveSession != null) {
                        videoUid = Integer.parseInt(liveSession.getPushUrl());
                    }
                } catch (Exception e) {
                    // ignore
                }
                // && binds tighter than ||: a view is made when the uid is not the push user, or
                // when the session is SINGLE whatever the uid.
                if ( uid != videoUid || liveSession != null && liveSession.getSongType() == SongType.SINGLE) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcEngine != null) {
                                // Puts the default renderer back for this uid, replacing a custom
                                // sink such as the videoSource sink set on the chorister path,
                                // before a fresh view replaces the previous surfaceView.
                                rtcEngine.setRemoteVideoRenderer(uid, new AgoraDefaultRender());
                                if (surfaceView != null) {
                                    liveListener.removeLiveView("" + uid, surfaceView);
                                }

                                surfaceView = RtcEngine.CreateRendererView(appContext);
                                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, uid));
                                liveListener.addLiveView("" + uid, surfaceView);

                                viewsByUid.put(uid, surfaceView);
                            }

                        }
                    });
                }

                // In chorus only the pull user stays unmuted and in single only the push user;
                // every other uid that decodes video gets muted.
                if (liveSession != null && liveSession.getSongType() == SongType.CHORUS) {
                    muteOtherUsers(uid, liveSession.getPullUrl());
                    DebugLogger.getInstance().log("liveroonLeaveChannelom", "onUserJoined-CHORUS" + uid + "----" + liveSession.getPullUrl());
                } else if (liveSession != null && liveSession.getSongType() == SongType.SINGLE) {
                    muteOtherUsers(uid, liveSession.getPushUrl());
                    DebugLogger.getInstance().log("liveroonLeaveChannelom", "onUserJoined-SINGLE" + uid + "----" + liveSession.getPushUrl());
                }

            } else if (role  == Role.BROADCASTER) {
                // A broadcaster gets a new view for each remote uid; earlier views are left in
                // place and remembered in viewsByUid.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcEngine != null) {
                            final SurfaceView surfaceView1 = RtcEngine.CreateRendererView(appContext);
                            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView1, 1, uid));
                            liveListener.addLiveView("" + uid, surfaceView1);
                            viewsByUid.put(uid, surfaceView1);
                        }

                    }
                });
            } else if (role  == Role.CHORISTER) {
                if (videoSource != null) {
                    // A chorister routes the push user's decoded video into videoSource's sink
                    // instead of a view.
                    rtcEngine.setRemoteVideoRenderer(Integer.parseInt(liveSession.getPushUrl()), videoSource.getSink());
                }

                muteOtherUsers(uid, liveSession.getPushUrl());
                DebugLogger.getInstance().log("liveroonLeaveChannelom", "onUserJoined-SINGLE" + uid + "----" + liveSession.getPushUrl());
            }

        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            DebugLogger.getInstance().log("AgoraLivePlay", "RtcEngineEventHandleron-onFirstRemoteVideoFrame,uid=" + uid + ",width" + width + ",height" + height + ",elapsed" + elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            DebugLogger.getInstance().log("AgoraLivePlay", "onUserOffline===" + uid + "--reason=" + reason);
            // The departing uid is unmuted, so a later rejoin by the same uid does not start
            // muted.
            --micNum;
            muteRemoteUser(uid, false);
            // The else branch runs only when exactly one remote user is left, the role is AUDIENCE
            // and the session exists and is enabled; it unmutes the push user and rebuilds its
            // view.
            if (micNum != 1 || role  != Role.AUDIENCE || liveSession == null ||  !liveSession.isEnabled()) {
               // Otherwise, a video session that is not enabled loses its current surfaceView, and
               // with no session the departing uid's own view is removed from the listener.
               if (liveSession != null &&  liveSession.getMediaType() == MediaType2.VIDEO &&  !liveSession.isEnabled()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcEngine != null) {
                                liveListener.removeLiveView(String.valueOf(uid), surfaceView);
                                surfaceView = null;
                            }

                        }
                    });
                } else if (liveSession == null) {
                   View view = viewsByUid.get(uid);
                   if (view != null) {
                       liveListener.removeLiveView(String.valueOf(uid), view);
                       if (view == surfaceView) {
                           surfaceView = null;
                       }
                   }
               }
            } else {
                rtcEngine.muteAllRemoteAudioStreams(false);
                rtcEngine.muteRemoteAudioStream(Integer.valueOf(liveSession.getPushUrl()), false);
                rtcEngine.muteAllRemoteVideoStreams(false);
                rtcEngine.muteRemoteVideoStream(Integer.valueOf(liveSession.getPushUrl()), false);
                if (liveSession.getMediaType() == MediaType2.VIDEO) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcEngine != null) {
                                liveListener.removeLiveView(String.valueOf(uid), surfaceView);
                                surfaceView = RtcEngine.CreateRendererView(appContext);
                                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1,Integer.valueOf(liveSession.getPushUrl())));
                                liveListener.addLiveView(""+liveSession.getPushUrl(), surfaceView);
                            }

                        }
                    });
                }
            }
           lastPacket = "";
            // At zero or fewer users the room state is reset and the listener is told on the main
            // thread with code 1 and no model.
            if (micNum <= 0) {
                viewsByUid.clear();
                lastReportedPosition =0;
                lastSeekPosition =0;
                lastPublishedPosition =0;
                liveSession = null;
                if (liveListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveListener.onShouldCheckUser(1, (LiveModel) null);
                        }
                    });
                }
            }

        }

        @Override
        public void onConnectionLost() {
            DebugLogger.getInstance().log("AgoraLivePlay", "onConnectionLost===");
            super.onConnectionLost();
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
        }

        @Override
        public void onCameraReady() {
            DebugLogger.getInstance().log("AgoraLivePlay", "onCameraReady===");
            super.onCameraReady();
        }

        @Override
        public void onVideoStopped() {
            super.onVideoStopped();
            DebugLogger.getInstance().log("AgoraLivePlay", "onVideoStopped===");
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            DebugLogger.getInstance().log("AgoraLivePlay", "RtcEngineEventHandleron-onVideoSizeChanged,uid=" + uid + ",width" + width + ",height" + height + ",rotation" + rotation);
            if (liveListener != null) {
                liveListener.onVideoSizeChanged(uid, width, height);
            }

        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state) {
            DebugLogger.getInstance().log("AgoraLivePlay", "RtcEngineEventHandleron-onRemoteVideoStateChanged,uid=" + uid + ",state" + state);
            super.onRemoteVideoStateChanged(uid, state);
        }

        @Override
        public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            DebugLogger.getInstance().log("AgoraLivePlay", "onAudioQuality delay=======" + networkDelay);
            // Saved for the position arithmetic in the packet callback and onPositionUpdate.
            networkDelay = delay;
            if (quality >= 4) {
                DebugLogger.getInstance().log("AgoraLivePlay", "onAudioQuality delay=======" + networkDelay);
            }

        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            DebugLogger.getInstance().log("AgoraLivePlay", "onNetworkQuality==" + uid + "--txQuality==" + txQuality + "--rxQuality==" + rxQuality);
            if (liveListener != null) {
                // Forwarded on the main looper, so listener code may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveListener.onNetworkQuality(uid, txQuality, rxQuality);
                    }
                });
            }

        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
            DebugLogger.getInstance().log("AgoraLivePlay", "onStreamMessage==" + new String(data));
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
        }
    };
    // 位置计算与上报
    long startPosition = 0L;
    long currentPosition = 0L;
    // 直播角色与配置
    Role role = Role.AUDIENCE;
    private LiveModel liveSession;
    // 视频采集与音频效果
    BufferCameraSource videoSource;
    private long effectHandle;
    ReverbEffect audioEffect;
    // 伴唱播放器
    private KaraokePlayer accompanyPlayer;
    private boolean headsetPlugged;
    private LoopBufferWriter writerThread;
    private LoopBufferWriter readerThread;
    // 耳机状态监听
    public HeadsetMonitor.HeadsetListener playerListener = new HeadsetMonitor.HeadsetListener() {
        @Override
        public void onHeadsetChanged(boolean plugged) {
            headsetPlugged = plugged;
            setAudioEnabled(headsetPlugged);
        }
    };
    // 是否正在伴唱
    boolean accompanying;
    LivePlayListener liveListener;
    String lastPacket;
    byte[] pcmBuffer;
    JSONObject extraJson = new JSONObject();
    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    private long loopBufferHandle;

    // 获取单例实例
    public static AgoraLivePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AgoraLivePlayer.class) {
                if (instance == null) {
                    instance = new AgoraLivePlayer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 构造方法，初始化 RTC 引擎与各种监听器
    private AgoraLivePlayer(Context context) {
        super(context);
        appContext = context;
        mixMuted = true;
        effectHandle = noDataPosition;
        try {
            // The app id comes from a string resource; eventHandler receives every engine callback
            // described above.
            rtcEngine = RtcEngine.create(appContext, appContext.getResources().getString(R.string.AgoraAppId), eventHandler);
            rtcEngine.setExternalVideoSource(true, true, true);//初始化采集源为外部设置
            rtcEngine.setChannelProfile(1);
            rtcEngine.setAudioProfile(audioProfile, audioScenario);
            rtcEngine.enableVideo();
            rtcEngine.enableAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HeadsetMonitor.getInstance(context).addListener(this.playerListener);
        AgoraPacketProcessing.registerPacketProcessing(new AgoraPacketProcessing.CallBack() {
            @Override
            public void onAudioExternalDataReceived(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // splitArray[0] is the position, [1] the sender uid and [2] the info JSON;
                // sendPlaybackPosition writes "!" for each comma in the JSON, so this split on
                // commas yields at most three parts, e.g.
                // "12000,1001,{"maiId":"m1"!"isUnlimit":0}".
                String[] splitArray = data.split(",");
                if (splitArray.length > 1) {
                    switch (role) {
                        case CHORISTER:
                            // A chorister follows only packets from the push user; listener
                            // updates need more than 100 of advance, and seekTo then sends the
                            // chorister's own position out again.
                            if (TextUtils.equals(liveSession.getPushUrl(), splitArray[1])) {
                                long position = Long.valueOf(splitArray[0]);
                                currentPosition =  (position) - networkDelay;

                                if (currentPosition - lastPublishedPosition > 100L) {
                                    liveListener.onPositionChanged(startPosition, currentPosition);
                                    lastPublishedPosition = currentPosition;
                                }
                                seekTo(currentPosition);
                            }
                            break;
                        case AUDIENCE:
                            if (splitArray.length > 2) {
                                String info = splitArray[2];
                                if (!TextUtils.isEmpty(info)) {
                                    // The info block is parsed only while lastPacket is empty;
                                    // lastPacket is set here and cleared by onUserJoined and
                                    // onUserOffline.
                                    if (TextUtils.isEmpty(lastPacket)) {
                                        lastPacket = info;
                                        try {
                                            // Restores the commas that the sender replaced with
                                            // "!", so the text parses as JSON; a missing required
                                            // key or bad JSON raises JSONException, which is only
                                            // printed.
                                            info = info.replaceAll("!", ",");
                                            JSONObject jsonObject = new JSONObject(info);
                                            String maiId = jsonObject.getString("maiId");
                                            String songName = "";
                                            if (jsonObject.has("songId")) {
                                                songName = jsonObject.getString("songId");
                                            }
                                            int isUnlimit = jsonObject.getInt("isUnlimit");
                                            int singType = jsonObject.getInt("singType");
                                            int songType = jsonObject.getInt("songType");
                                            int maiType = jsonObject.getInt("maiType");
                                            String userId = "";
                                            if (jsonObject.has("userId")) {
                                                userId = jsonObject.getString("userId");
                                            }
                                            String chorusUserId = "";
                                            if (jsonObject.has("chorusUserId")) {
                                                chorusUserId = jsonObject.getString("chorusUserId");
                                            }
                                            // A check is requested when there is no session, when
                                            // maiId differs from the stream id, or, for isUnlimit
                                            // 1, when any of push uid, song name, sing type,
                                            // accompany mode, media type or (for chorus) chorus
                                            // uid disagrees.
                                            if (liveSession == null || liveSession.getStreamId().equals(maiId) == false || isUnlimit == 1 && (TextUtils.equals(liveSession.getPushUrl(), userId) == false || songType != 1 && liveSession.getSongName() != null && TextUtils.equals(liveSession.getSongName(), songName) == false || liveSession.getSongType().getCode() != singType || liveSession.getAccompanyMode().getCode() != songType || liveSession.getMediaType().getCode() != maiType || singType == 1 && TextUtils.equals(liveSession.getPullUrl(), chorusUserId) == false)) {
                                                if (liveListener != null) {
                                                    liveListener.onShouldCheckUser(0, liveSession);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Positions drive the audience display only from the chorus partner
                            // (pull uid) in chorus, or from the push uid in single.
                            if (liveSession != null) {
                                if (liveSession.getSongType() == SongType.CHORUS && TextUtils.equals(liveSession.getPullUrl(), splitArray[1])) {
                                    onPositionUpdate(splitArray[0]);
                                } else if (liveSession.getSongType() == SongType.SINGLE && TextUtils.equals(liveSession.getPushUrl(), splitArray[1])) {
                                    onPositionUpdate(splitArray[0]);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    byte[] mixBuffer;
    /**
     * Leaves audio and video on for the target uid and mutes any other uid; targetUid must be
     * numeric or parseInt throws.
     */
    private void muteOtherUsers(int uid, String targetUid) {
        DebugLogger.getInstance().log("AgoraLivePlay", "muteOther===" + uid + "--tagetUser=" + targetUid);
        if (uid == Integer.parseInt(targetUid)) {
            rtcEngine.muteRemoteAudioStream(uid, false);
            rtcEngine.muteRemoteVideoStream(uid, false);
        } else {
            rtcEngine.muteRemoteAudioStream(uid, true);
            rtcEngine.muteRemoteVideoStream(uid, true);
        }

    }

    /**
     * Mutes or unmutes both audio and video of one remote uid.
     */
    private void muteRemoteUser(int uid, boolean muted) {
        DebugLogger.getInstance().log("AgoraLivePlay", "mute===" + uid + "--isMute=" + muted);
        rtcEngine.muteRemoteAudioStream(uid, muted);
        rtcEngine.muteRemoteVideoStream(uid, muted);
    }

    /**
     * Appends the given bytes to a fixed file; any I/O failure is printed and the bytes are
     * dropped.
     */
    private void dumpLoopbackPcm(byte[] data, int length) {
        try (FileOutputStream fileOutputStream = new FileOutputStream("sdcard/8881.pcm", true)) {
            fileOutputStream.write(data, 0, length);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dumpRecordPcm(byte[] data, int length) {
        try (FileOutputStream fileOutputStream = new FileOutputStream("sdcard/7771.pcm", true)) {
            fileOutputStream.write(data, 0, length);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 远端播放帧队列
    Queue<byte[]> playbackQueue = new LinkedList<byte[]>();
    // 延迟帧数
    private int delayFrames;
    // 目标延迟帧数
    int frameDelay = 20;
    /**
     * Brings delayFrames down to the target by dropping one queued frame per step; with
     * delayFrames 20 and frameDelay 18 it drops two frames and ends at 18. An empty queue resets
     * delayFrames to 0 and frameDelay to 20, and the recursive call, which reads the fields rather
     * than the parameters, then stops at once.
     */
    private void adjustDelay(int current, int target) {
        if (current > target) {
            --delayFrames;
            if (playbackQueue.isEmpty() == false) {
                playbackQueue.poll();
            }else {
                delayFrames = 0;
                frameDelay = 20;
                playbackQueue.clear();
            }
            adjustDelay(delayFrames, frameDelay);
        }
    }

    private void dumpChorusPcm(byte[] data, int length) {
        try (FileOutputStream fileOutputStream = new FileOutputStream("sdcard/66612.pcm", true)) {
            fileOutputStream.write(data, 0, length);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subtracts networkDelay from the received position and reports to the listener only after an
     * advance of positionReportStep; synchronized because it writes the shared position fields.
     */
    private synchronized void onPositionUpdate(String position) {
        currentPosition = Long.valueOf(position) -  networkDelay ;
        DebugLogger.getInstance().log("AgoraLivePlay", "--current=" + position + "-currentPosition-" + currentPosition);
        if (currentPosition - lastReportedPosition >= positionReportStep) {
            lastReportedPosition = currentPosition;
            liveListener.onPositionChanged(startPosition, currentPosition);
        }
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setVideoTransform(float tx, float ty, float angle) {
        if (videoSource != null) {
            videoSource.setTranslation(tx, ty, angle);
        }
    }

    public void setVideoSize(int width, int height) {
        if (videoSource != null) {
            videoSource.setFrameSize(width, height);
        }
    }

    // 设置音效
    public void setAudioEffect(int index, int[] reverbParams, int[] echoParams) {
        if (audioEffect == null) {
            audioEffect = new ReverbEffect();
        }

        effectHandle = audioEffect.init(appContext);
        if (audioEffect != null && reverbParams != null && echoParams != null) {
            audioEffect.setCustomParams(reverbParams, echoParams);
        }

    }

    /**
     * Records the position and sends a packet only when it exceeds the last sent one by more than
     * 100: after 1000 was sent, 1100 is not sent and 1101 is. A smaller position is not sent until
     * it passes the last sent value that way or the baselines are reset.
     */
    public void seekTo(long position) {
        currentPosition = position;
        if (position - lastSeekPosition > 100L) {
            sendPlaybackPosition(position);
        }

    }

    public void setAccompanyPlayer(KaraokePlayer player) {
        accompanyPlayer = player;
    }

    // 配置角色和直播会话
    public void configureRole(LiveTypes.Role newRole, LiveModel session) {
        liveSession = session;
        role = newRole;
        // accompanying is only ever set here, never cleared, for a broadcaster in ACCOMPANY mode.
        if (liveSession != null && liveSession.getAccompanyMode() == AccompanyMode.ACCOMPANY && role == LiveTypes.Role.BROADCASTER) {
            accompanying = true;
        }

        if (role == LiveTypes.Role.CHORISTER) {
            rtcEngine.registerAudioFrameObserver(this);
            if (session == null || liveSession.getMediaType() != MediaType2.VIDEO) {
                rtcEngine.setClientRole(1);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteLocalAudioStream(false);
                return;
            }

            rtcEngine.setupRemoteVideo((VideoCanvas) null);
            liveListener.removeLiveView(liveSession.getPushUrl(), surfaceView);
            rtcEngine.setClientRole(1);
            rtcEngine.muteLocalAudioStream(false);
            rtcEngine.muteLocalVideoStream(false);
            if (role == LiveTypes.Role.BROADCASTER) {
                if (liveSession.getSongType() == SongType.CHORUS) {
                    rtcEngine.setVideoProfile(360, 640, 15, 800);
                } else {
                    rtcEngine.setVideoProfile(720, 1280, 15, 800);
                }
            } else {
                rtcEngine.setVideoProfile(720, 640, 15, 800);
            }

            // Switches the engine to a pushed video source before the camera source is handed to
            // setVideoSource.
            rtcEngine.setExternalVideoSource(false, true, true);
            videoSource = new BufferCameraSource(appContext);
            videoSource.setRole(LiveTypes.Role.CHORISTER, 1);
            surfaceView = new TlkgGLSurfaceView(appContext);
            videoSource.setSurfaceView((GLSurfaceView) surfaceView);
            rtcEngine.setVideoSource(videoSource);
            liveListener.addLiveView(userId + "", surfaceView);
            if (videoSource != null) {
                rtcEngine.setRemoteVideoRenderer(Integer.parseInt(liveSession.getPushUrl()), videoSource.getSink());
            }
        } else if (role == LiveTypes.Role.AUDIENCE) {
            rtcEngine.registerAudioFrameObserver((IAudioFrameObserver) null);
            if (session == null || liveSession.getMediaType() != MediaType2.VIDEO) {
                rtcEngine.setClientRole(2);
                return;
            }

            rtcEngine.setRemoteVideoRenderer(Integer.valueOf(liveSession.getPushUrl()), new AgoraDefaultRender());
            rtcEngine.setClientRole(2);
            liveListener.removeLiveView(userId + "", surfaceView);
            surfaceView = RtcEngine.CreateRendererView(appContext);
            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, Integer.valueOf(liveSession.getPushUrl())));
            liveListener.addLiveView(liveSession.getPushUrl() + "", surfaceView);
        }

    }

    public void setLiveSession(LiveModel session) {
        liveSession = session;
    }

    @Override
    public void startPlay(LiveModel session, LiveTypes.Role role, LiveCallback callback) {
        liveSession = session;
        this.role = role;
        if (this.role == LiveTypes.Role.AUDIENCE) {
            if (liveSession.getSongType() == SongType.CHORUS) {
                muteRemoteUser(Integer.parseInt(liveSession.getPushUrl()), true);
            } else {
                muteRemoteUser(Integer.parseInt(liveSession.getPushUrl()), false);
            }
        } else {
            if (accompanying) {
                accompanying = false;
            }

            DebugLogger.getInstance().log("AgoraLivePlay", "play-----" + accompanying);
            setupEngineForPlay(true, userId, callback);
            mainHandler.removeCallbacks(emptyTask);
        }

    }

    @Override
    public void setListener(LivePlayListener listener) {
        liveListener = listener;
    }

    @Override
    public void setStreamName(String streamName) {
        channelName = streamName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    // 配置 RTC 引擎播放参数
    public void setupEngineForPlay(boolean forceChorister, int uid, LiveCallback callback) {
        lastReportedPosition = 0L;
        lastSeekPosition = 0L;
        lastPublishedPosition = 0L;
        try {
            rtcEngine.setLogFile("sdcard/bion_agora-rtc.log");
            rtcEngine.setLogFilter(2063);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rtcEngine.registerAudioFrameObserver(this);
        rtcEngine.setPlaybackAudioFrameParameters(44100, 2, 0, 1024);
        rtcEngine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
        rtcEngine.muteAllRemoteAudioStreams(role != LiveTypes.Role.CHORISTER);
        rtcEngine.setClientRole(1);
        // A video session uses a smaller profile for a chorus broadcaster than for a single one,
        // and a third profile for any other role.
        if (liveSession != null && liveSession.getMediaType() == MediaType2.VIDEO) {
            rtcEngine.setExternalVideoSource(false, true, true);
            if (role == LiveTypes.Role.BROADCASTER) {
                if (liveSession.getSongType() == SongType.CHORUS) {
                    rtcEngine.setVideoProfile(360, 640, 15, 800);
                } else {
                    rtcEngine.setVideoProfile(720, 1280, 15, 800);
                }
            } else {
                rtcEngine.setVideoProfile(720, 640, 15, 800);
            }

            videoSource = new BufferCameraSource(appContext);
            videoSource.setRole(role, liveSession.getSongType() == SongType.CHORUS ? 1 : 0);
            surfaceView = new TlkgGLSurfaceView(appContext);
            videoSource.setSurfaceView((GLSurfaceView) surfaceView);
            rtcEngine.setVideoSource(videoSource);
            liveListener.addLiveView(uid + "", surfaceView);
            // A broadcaster hears no remote audio but sees remote video; other roles get both.
            if (role == LiveTypes.Role.BROADCASTER) {
                DebugLogger.getInstance().log("AgoraLivePlay", "isLian-----" + uid);
                rtcEngine.muteAllRemoteVideoStreams(false);
                rtcEngine.muteAllRemoteAudioStreams(true);
            } else {
                rtcEngine.muteAllRemoteVideoStreams(false);
                rtcEngine.muteAllRemoteAudioStreams(false);
            }

            rtcEngine.muteLocalVideoStream(false);
        } else {
            rtcEngine.muteLocalVideoStream(true);
        }

        rtcEngine.muteLocalAudioStream(false);
        DebugLogger.getInstance().log("AgoraLivePlay", "userid-----" + uid);
        rtcEngine.setParameters("{\"che.audio.specify.codec\":\"OPUSFB\"}");
        // APM bypass is enabled for a chorister in chorus mode when a wired headset is present.
        // setAudioEnabled applies the same mapping when the headset state changes.
        if (liveSession.getSongType() == SongType.CHORUS && role == LiveTypes.Role.CHORISTER && isWiredHeadsetOn2()) {
            rtcEngine.setParameters("{\"che.audio.bypass.apm\": true}");
        } else {
            rtcEngine.setParameters("{\"che.audio.bypass.apm\": false}");
        }

        rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
        if (callback != null) {
            callback.invoke(new Object());
        }

    }

    /**
     * Returns a buffer of exactly length bytes, reused and zeroed when the size matches. With no
     * loop-buffer handle it tries to fetch one from the accompaniment player and returns silence
     * for this frame. Otherwise it retries LoopBuffer.read every 10 ms until a read returns zero
     * or more, blocking the calling audio callback, and stops waiting only when accompanying is
     * cleared by stop, release or startPlay.
     */
    public byte[] readAccompanyBuffer(int length) {
        if (pcmBuffer != null && pcmBuffer.length == length) {
            Arrays.fill(pcmBuffer, (byte) 0);
        } else {
            pcmBuffer = new byte[length];
        }

        if (loopBufferHandle == 0L) {
            if (accompanyPlayer != null) {
                loopBufferHandle = accompanyPlayer.getAccompanyLoopBuffer();
            }

            return pcmBuffer;
        } else {
            while (accompanying) {
                int read = LoopBuffer.read(pcmBuffer, length, loopBufferHandle);
                if (read >= 0) {
                    break;
                }

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return pcmBuffer;
        }
    }

    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }

    }

    public void setVideoMode(int mode) {
        if (videoSource != null) {
            videoSource.setBeautyLevel(mode);
        }

    }

    public void setVideoOffset(int x, int y) {
        if (videoSource != null) {
            videoSource.setCaptureSize(x, y);
        }

    }

    /**
     * Packs the session into JSON, replaces every comma with "!" so the receiver's comma split
     * stays at three parts, and pushes "position,uid,info". A chorister sends its own userId and a
     * broadcaster the push uid; other roles send nothing, but lastSeekPosition is updated in every
     * case. With no session the info part is empty.
     */
    public void sendPlaybackPosition(long position) {
        if (rtcEngine != null) {
            String infoString = "";
            if (liveSession != null) {
                try {
                    // extraJson is one shared object; each put overwrites the key from the
                    // previous call.
                    extraJson.put("maiId", liveSession.getStreamId());
                    extraJson.put("songId", liveSession.getSongName() != null ? liveSession.getSongName() : "");
                    extraJson.put("isUnlimit", liveSession.isEnabled() ? 1 : 0);
                    extraJson.put("singType", liveSession.getSongType().getCode());
                    extraJson.put("songType", liveSession.getAccompanyMode().getCode());
                    extraJson.put("maiType", liveSession.getMediaType().getCode());
                    extraJson.put("userId", liveSession.getPushUrl());
                    extraJson.put("chorusUserId", liveSession.getPullUrl());
                    infoString = extraJson.toString().replaceAll(",", "!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (role) {
                case CHORISTER:
                    AgoraPacketProcessing.pushAudioExternalData(position + "," + userId + "," + infoString);
                    break;
                case BROADCASTER:
                    AgoraPacketProcessing.pushAudioExternalData(position + "," + liveSession.getPushUrl() + "," + infoString);
                    break;
                default:
                    break;
            }
        }

        lastSeekPosition = position;
    }

    /**
     * Records the channel name, sets the role to AUDIENCE and joins through joinAudienceChannel.
     */
    public void joinAsAudience(String channelName) {
        this.channelName = channelName;
        role = LiveTypes.Role.AUDIENCE;
        joinAudienceChannel();
    }
    boolean mixMuted = true;

    /**
     * Without a videoSource nothing changes, including mixMuted.
     */
    @Override
    public void setMuted(boolean muted) {
        if (videoSource != null) {
            mixMuted = muted;
            videoSource.setMirrored(muted);
        }

    }

    /**
     * Turns off the reverb path and accompaniment reading; the engine, role and channel are left
     * as they are.
     */
    @Override
    public void stop() {
        effectHandle = noDataPosition;
        accompanying = false;
        loopBufferHandle = 0L;
    }

    public void setChannelProfile(int profile) {
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(profile);
        }
    }

    public void setRecordVolume(int value) {
        if (rtcEngine != null) {
            rtcEngine.adjustRecordingSignalVolume(value);
        }

    }

    /**
     * Takes the accompaniment loop buffer, resets the position baselines, and enables mixing only
     * for a broadcaster in ACCOMPANY mode with a non-zero handle; liveSession must not be null.
     */
    public void setAccompanyLoopBuffer(long handle) {
        loopBufferHandle = handle;
        lastReportedPosition = 0L;
        lastSeekPosition = 0L;
        lastPublishedPosition = 0L;
        if (liveSession.getAccompanyMode() == AccompanyMode.ACCOMPANY && role == LiveTypes.Role.BROADCASTER && loopBufferHandle != 0L) {
            accompanying = true;
        }

        DebugLogger.getInstance().log("AgoraLivePlay", "setAccompanyLoopBuffer-----" + accompanying + "---" + loopBufferHandle);
    }

    public void setVideoPath(String path) {
        if (videoSource != null) {
            videoSource.setFilePath(path);
        }

    }

    /**
     * Called from the headset listener; the flag itself is not read, and for a chorister in chorus
     * the APM bypass follows isWiredHeadsetOn2 instead.
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
        if (liveSession != null && liveSession.getSongType() == SongType.CHORUS && role == LiveTypes.Role.CHORISTER && rtcEngine != null) {
            if (isWiredHeadsetOn2()) {
                rtcEngine.setParameters("{\"che.audio.bypass.apm\": true}");
            } else {
                rtcEngine.setParameters("{\"che.audio.bypass.apm\": false}");
            }
        }

    }

    /**
     * Drops back to the audience state without leaving the channel (leaveChannel does that). Both
     * branches give the engine the same client role, and a broadcaster or chorister is also reset
     * to AUDIENCE locally; the effect, writer threads, frame queue, handshake flags and position
     * baselines are cleared.
     */
    @Override
    public void release() {
        mainHandler.removeCallbacks(emptyTask);
        accompanying = false;
        loopBufferHandle = 0L;
        if (role != LiveTypes.Role.BROADCASTER && role != LiveTypes.Role.CHORISTER) {
            if (rtcEngine != null) {
                rtcEngine.setClientRole(2);
            }
        } else {
            role = LiveTypes.Role.AUDIENCE;
            if (rtcEngine != null) {
                rtcEngine.setClientRole(2);
            }
        }

        effectHandle = noDataPosition;
        if (audioEffect != null) {
            // The effect's handle gets the same -9 sentinel before release.
            audioEffect.handle = -9L;
            audioEffect.release();
        }

        if (writerThread != null) {
            writerThread.stopRunning();
        }

        if (readerThread != null) {
            readerThread.stopRunning();
        }

        joined = false;
        currentPosition = 0L;

        uidList.clear();

        // 清理远端播放帧队列
        playbackQueue.clear();
        delayFrames = 0;
        hasRecordData = false;
        hasPlaybackData = false;
        paused = false;
        lastReportedPosition = 0L;
        lastSeekPosition = 0L;
        lastPublishedPosition = 0L;
    }

    /**
     * Joins channelName as audience with a null token and the local userId, using the same frame
     * parameters and codec setting as setupEngineForPlay, then mutes local audio and video.
     */
    protected void joinAudienceChannel() {
        try {
            rtcEngine.setLogFile("sdcard/audience_agora-rtc.log");
            rtcEngine.setLogFilter(2063);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastReportedPosition = 0L;
        lastSeekPosition = 0L;
        lastPublishedPosition = 0L;
        rtcEngine.setClientRole(2);
        rtcEngine.setPlaybackAudioFrameParameters(44100, 2, 0, 1024);
        rtcEngine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
        rtcEngine.setParameters("{\"che.audio.specify.codec\":\"OPUSFB\"}");
        rtcEngine.joinChannel((String) null, channelName, "Extra Optional Data", userId);
        rtcEngine.muteLocalAudioStream(true);
        rtcEngine.muteLocalVideoStream(true);
    }

    public void stopVideoSource() {
        if (videoSource != null) {
            videoSource.pause();
        }

    }
    /**
     * Handshake for the chorister: each frame callback sets one flag and checks the other, so
     * queueing and mixing start only after both the record and playback callbacks have run;
     * volatile because each is written in one callback and read in the other.
     */
    private volatile boolean hasRecordData;
    private volatile boolean hasPlaybackData;
    // 通用音频帧处理方法
    private boolean processAudioFrame(byte[] audioData, int channels, int bytesPerSample, int sampleRate, int bufferSize) {
        // 音频帧处理：根据当前模式混音/软件延迟补偿
        try {
            if (role == Role.BROADCASTER) {
                // 主播：将伴奏混入录音
                if(effectHandle != noDataPosition && isWiredHeadsetOn2()){
                    if(mixBuffer == null || mixBuffer.length != audioData.length){
                        mixBuffer = new byte[audioData.length];
                    }else{
                        Arrays.fill(mixBuffer,(byte)0);
                    }


                    byte[] monoBuffer = new byte[audioData.length / 2];
                    AudioUtil.stereoMono(audioData, monoBuffer, audioData.length, 2);
                    audioEffect.process(monoBuffer, mixBuffer,  monoBuffer.length);
                    byte[] accompanyData = readAccompanyBuffer(mixBuffer.length);
                    AudioUtil.merge(accompanyData, mixBuffer, mixBuffer.length);
                    System.arraycopy(mixBuffer,0,audioData,0,mixBuffer.length);
                }else{
                    // Without reverb the accompaniment is merged straight into audioData.
                    byte[] accompanyData = readAccompanyBuffer(audioData.length);
                    AudioUtil.merge(accompanyData, audioData, audioData.length);
                }

            } else if (role == Role.CHORISTER) {
                hasRecordData = true;
                if (!hasPlaybackData) return true;

                int delayMs = -1;
                // The engine's loopback delay in ms, or -1 when unknown; it is also passed to
                // videoSource.
                String delayStr = rtcEngine.getParameter("che.audio.android_loopback_delay", "-1");
                if (!TextUtils.isEmpty(delayStr)) {
                    delayMs = Integer.parseInt(delayStr);
                }
                if (videoSource != null) videoSource.setDelay(delayMs);

                // The delay is turned into a frame count by dividing by 11; with a 120 ms delay,
                // 120 / 11 = 10 and 120 % 11 = 10, so frameDelay is 11.
                int targetDelay = (delayMs < 0 ? 200 : delayMs) / 11;
                // Rounds the frame count up when the remainder of the delay in ms modulo 11 is 5 or
                // more. For the 200 ms default, 200 % 11 = 2, so frameDelay stays 18.
                frameDelay = targetDelay + ((delayMs < 0 ? 200 : delayMs) % 11 < 5 ? 0 : 1);

                // For the first frameDelay record frames only the count grows and nothing is
                // mixed, while playback frames pile up in the queue; after that each record frame
                // takes one queued frame, so the remote audio lags by about frameDelay frames.
                if (delayFrames < frameDelay) {
                    delayFrames++;
                } else {
                    adjustDelay(delayFrames, frameDelay);
                    // Null when the queue is empty; the merge is then skipped, but the effect path
                    // still writes its output.
                    byte[] accompanyData = playbackQueue.poll();

                    if(effectHandle != noDataPosition  && isWiredHeadsetOn2()){
                        if(mixBuffer == null || mixBuffer.length != audioData.length){
                            mixBuffer = new byte[audioData.length];
                        }else{
                            Arrays.fill(mixBuffer,(byte)0);
                        }


                        byte[] monoBuffer = new byte[audioData.length / 2];
                        AudioUtil.stereoMono(audioData, monoBuffer, audioData.length, 2);
                        audioEffect.process(monoBuffer, mixBuffer,  monoBuffer.length);
                        if (accompanyData != null) {
                            AudioUtil.merge(accompanyData, mixBuffer, mixBuffer.length);
                        }
                        System.arraycopy(mixBuffer,0,audioData,0,mixBuffer.length);
                    }else{
                        if (accompanyData != null) {
                            AudioUtil.merge(accompanyData, audioData, audioData.length);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onPlaybackFrame(byte[] audioData, int channels, int bytesPerSample, int sampleRate, int bufferSize) {
        if (role == Role.CHORISTER) {
            hasPlaybackData = true;
            if (!hasRecordData) return true;
            playbackQueue.add(audioData);
        }
        return true;
    }

    @Override
    public boolean onRecordFrame(byte[] audioData, int channels, int bytesPerSample, int sampleRate, int bufferSize) {
        if (debugRecord) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByteArray("byte", audioData.clone());
            msg.what = 11;
            msg.setData(bundle);
            mainHandler.sendMessage(msg);
        }
        return processAudioFrame(audioData, channels, bytesPerSample, sampleRate, bufferSize);
    }


    /**
     * Drains a loop buffer into an output stream on its own thread. running starts false, so it
     * must be set true before start, or run goes straight to release. readBuffer must hold at
     * least 4096 bytes, and the thread owns loopHandle, freeing it when it stops.
     */
    public class LoopBufferWriter extends Thread {
        long loopHandle;
        FileOutputStream outputStream;
        byte[] readBuffer;
        boolean running;

        public void stopRunning() {
            running = false;
        }

        @Override
        public void run() {
            super.run();

            // Reads up to 4096 bytes per pass and sleeps 5 ms when nothing was read; a write
            // failure ends the loop.
            while (running) {
                int readLength = LoopBuffer.read(this.readBuffer, 4096, this.loopHandle);
                if (readLength > 0) {
                    if (outputStream != null) {
                        try {
                            outputStream.write(this.readBuffer, 0, readLength);
                        } catch (IOException e) {
                            e.printStackTrace();
                            running = false;
                        }
                    }
                } else {
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Frees the loop buffer once stopRunning or a write failure ends the loop; close
            // failures are ignored.
            LoopBuffer.release(loopHandle);

            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
            }

        }
    }
}
