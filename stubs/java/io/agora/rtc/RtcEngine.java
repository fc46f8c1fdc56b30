/*
 * All engines share the static channels map and read or change it only under its lock, while each
 * engine's callbacks are posted to the main looper and dropped when it has no handler. An engine
 * must join before leaving, and its video source runs only between those calls.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Agora RTC SDK's engine (io.agora.rtc 2.x API). Channels live in this process:
 * the engines that join a channel of the same name meet there. Joining, leaving and role changes
 * call back on the main thread as the SDK would: join success to the joiner, and user joined or
 * offline to the others for each user they can see (every user in the communication profile,
 * broadcasters only in the live broadcasting profile). No audio or video is carried; a custom
 * video source is started while its engine is in a channel and its frames are dropped.
 */
public class RtcEngine {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    /** Offline reasons: the user left, or a broadcaster became audience. */
    static final int USER_OFFLINE_QUIT = 0;
    static final int USER_OFFLINE_BECOME_AUDIENCE = 2;
    static final int ERR_INVALID_ARGUMENT = -2;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int nextUid = 10000;

    private final IRtcEngineEventHandler handler;
    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private int channelProfile = CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private final Map<String, String> parameters = new HashMap<>();
    private IVideoSource videoSource;
    private boolean videoSourceStarted;
    private final IVideoFrameConsumer dropFrames = new IVideoFrameConsumer() {
        @Override
        public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
        }

        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        }

        @Override
        public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new Exception("RtcEngine.create: context and app id are required");
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        final List<RtcEngine> others;
        synchronized (channels) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            // A zero uid takes the next counter value from 10000 up, unlike the SDK, which assigns
            // a uid itself.
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            joinedAt = SystemClock.elapsedRealtime();
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String joined = channelName;
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                // Elapsed is always 0 here, while the SDK reports the milliseconds since
                // joinChannel was called.
                handler.onJoinChannelSuccess(joined, myUid, 0);
            }
        });
        for (RtcEngine other : others) {
            if (other.visible()) {
                notifyJoined(this, other.uid);
            }
            if (visible()) {
                notifyJoined(other, myUid);
            }
        }
        startVideoSource();
        return 0;
    }

    public int leaveChannel() {
        final List<RtcEngine> others;
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
            others = new ArrayList<>(members);
            channel = null;
        }
        stopVideoSource();
        if (visible()) {
            for (RtcEngine other : others) {
                notifyOffline(other, uid, USER_OFFLINE_QUIT);
            }
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = others.size() + 1;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /**
     * In a channel of the live broadcasting profile, becoming a broadcaster shows this user to the
     * others and becoming audience takes it away from them.
     */
    public int setClientRole(int role) {
        if (role != CLIENT_ROLE_BROADCASTER && role != CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        final List<RtcEngine> others;
        synchronized (channels) {
            boolean wasVisible = visible();
            clientRole = role;
            if (channel == null || oldRole == role) {
                return 0;
            }
            others = new ArrayList<>(channels.get(channel));
            others.remove(this);
            if (wasVisible != visible()) {
                for (RtcEngine other : others) {
                    if (visible()) {
                        notifyJoined(other, uid);
                    } else {
                        notifyOffline(other, uid, USER_OFFLINE_BECOME_AUDIENCE);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onClientRoleChanged(oldRole, role);
            }
        });
        return 0;
    }

    private boolean visible() {
        return channelProfile == CHANNEL_PROFILE_COMMUNICATION || clientRole == CLIENT_ROLE_BROADCASTER;
    }

    private static void notifyJoined(final RtcEngine to, final int joinedUid) {
        to.post(new Runnable() {
            @Override
            public void run() {
                to.handler.onUserJoined(joinedUid, 0);
            }
        });
    }

    private static void notifyOffline(final RtcEngine to, final int offlineUid, final int reason) {
        to.post(new Runnable() {
            @Override
            public void run() {
                to.handler.onUserOffline(offlineUid, reason);
            }
        });
    }

    private void post(Runnable callback) {
        if (handler != null) {
            callbackHandler.post(callback);
        }
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        return 0;
    }

    /**
     * The source replaces the previous one, which is stopped and disposed; it runs while this
     * engine is in a channel.
     */
    public boolean setVideoSource(IVideoSource source) {
        stopVideoSource();
        if (videoSource != null) {
            videoSource.onDispose();
        }
        videoSource = source;
        if (channel != null) {
            startVideoSource();
        }
        return true;
    }

    private void startVideoSource() {
        if (videoSource != null && !videoSourceStarted && videoSource.onInitialize(dropFrames)) {
            videoSourceStarted = videoSource.onStart();
        }
    }

    private void stopVideoSource() {
        if (videoSource != null && videoSourceStarted) {
            videoSource.onStop();
            videoSourceStarted = false;
        }
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        return 0;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return width > 0 && height > 0 ? 0 : ERR_INVALID_ARGUMENT;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return volume >= 0 && volume <= 400 ? 0 : ERR_INVALID_ARGUMENT;
    }

    /**
     * The observer is not kept, so onRecordFrame and onPlaybackFrame never fire, unlike the SDK,
     * which calls them with the audio frames.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    /**
     * Takes a JSON object of parameters; getParameter reads them back.
     */
    public int setParameters(String parameters) {
        try {
            JSONObject json = new JSONObject(parameters);
            // Each top-level value is stored through getString, so a nested object is kept as its
            // JSON text; the SDK applies these settings, while this stub only stores them.
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                this.parameters.put(key, json.getString(key));
            }
            return 0;
        } catch (JSONException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    /**
     * The value set for the key, or null when none was set.
     */
    public String getParameter(String parameter, String args) {
        return parameters.get(parameter);
    }

    /**
     * No log file is written here, unlike the SDK.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }
}
