/*
 * Process-wide singleton that passes live-room actions on to the AgoraLivePlayer obtained in init.
 * It also keeps the current role, model, listener and mute flag. Each forwarding method checks
 * player for null and does nothing before init. Both start methods call setStreamName on the
 * player before any null check, so init must run before them. Several methods forward to player
 * methods with different names, so the called method below is the one that counts.
 */
package com.live.agora;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.live.LiveCallback;
import com.live.LivePlayListener;
import com.live.LiveTypes;
import com.live.model.LiveModel;

public class LiveRoomPlayManager {
    private final String tag = "LiveRoomPlayBusiness";
    private static LiveRoomPlayManager instance;
    AgoraLivePlayer player;
    Context context;
    /**
     * Mute toggle state; it starts true and is flipped before being passed to setMuted.
     */
    boolean playing = true;
    Boolean started = false;
    private LiveTypes.Role role = LiveTypes.Role.AUDIENCE;
    private static GLSurfaceView surfaceView;

    private LiveRoomPlayManager(Context context) {
        playing = true;
        this.context = context;
    }

    /**
     * The surface view is logged on every call, even when the instance already exists, and is not
     * kept afterwards. The context is used only on the first call, so later contexts are ignored.
     */
    public static LiveRoomPlayManager getInstance(Context context, GLSurfaceView liveSurfaceView) {
        Log.v("qiniu=======", "startPlay "+liveSurfaceView );
        // Double-checked creation under the class lock, so concurrent first calls build one
        // instance.
        if (instance == null) {
            synchronized (LiveRoomPlayManager.class) {
                if (instance == null) {
                    instance = new LiveRoomPlayManager(context);
                    Log.v("qiniu=======", "startPlay ");
                }
            }
        }
        return instance;
    }

    public void init() {
        Log.v("qiniu=======", "startPlay ");
        // Takes the player's shared instance for the context stored on first creation; the
        // listener set earlier is not applied again here.
        player = AgoraLivePlayer.getInstance(context);
    }

    /**
     * Forwards the three levels to the player's setVideoTransform.
     */
    public void setVolumes(float micVolume, float musicVolume, float videoVolume) {
        if (player != null) {
            player.setVideoTransform(micVolume, musicVolume, videoVolume);
        }
    }
    /**
     * Forwards to the player's setVideoMode.
     */
    public void setSpeed(int speed) {
        if (player != null)
            player.setVideoMode(speed);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (player != null) {
            player.setVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Forwards to the player's setAudioEffect.
     */
    public void setAudioMixing(int audioQuality, int[] bgmVolume, int[] recordingVolume) {
        if (player != null) {
            player.setAudioEffect(audioQuality, bgmVolume, recordingVolume);
        }
    }

    /**
     * Forwards to the player's setAccompanyLoopBuffer.
     */
    public void seekTo(long position) {
        if (player != null)
            player.setAccompanyLoopBuffer(position);
    }

    public void setPlayer(KaraokePlayer karaokePlayer) {
        if (player != null)
            player.setAccompanyPlayer(karaokePlayer);
    }
    /**
     * Stores role and model even when model is null, then returns. Otherwise it uses the user id
     * as the stream name ("42" gives "42", and a null id gives "null"), clears restarted and calls
     * configureRole rather than startPlay.
     */
    public void startPlay(LiveTypes.Role role, LiveModel model) {
        this.role = role;
        this.model = model;
        if (model == null) return;
        player.setStreamName(""+model.getUserId());
        restarted = false;
        if (player != null)
            player.configureRole(role, model);
    }

    /**
     * Same steps as startPlay, but the player's startPlay receives the model, the stored role and
     * the callback.
     */
    public void startPlayWithCallback(LiveTypes.Role role, LiveModel model, LiveCallback callback) {
        Log.v(tag, "startPlay isMaster[" + role + "]");
        this.role = role;
        this.model = model;
        if (model == null) {
            Log.v(tag, "startPlay isMaster[" + role + "] model is null");
            return;
        }
        player.setStreamName("" + model.getUserId());
        restarted = false;
        if (player != null){
            player.startPlay(model, this.role, callback);
        }
        else {
            Log.v(tag, "startPlay isMaster[" + role + "] livePlay is null");
        }
    }

    public void setModel(LiveModel model) {
        if (player != null) {
            player.setLiveSession(model);
        }
    }

    /**
     * Also kept in listener, so it is stored even while player is null.
     */
    public void setAgoraListener(LivePlayListener listener2) {
        Log.e("NewLiveRoomActivity", "LiveRoomPresenter setLivePlayStateListener");
        this.listener = listener2;
        if (player != null) {
            player.setListener(listener2);
        }
    }

    /**
     * Forwards to the player's joinAsAudience.
     */
    public void setChannelName(String streamName) {
        if (player != null) {
            player.joinAsAudience(streamName);
        }
    }

    public void setMicEnabled(boolean enabled) {
        if (player != null) {
            player.setAudioEnabled(enabled);
        }
    }

    public void leaveChannel() {
        if (player != null) {
            player.leaveChannel();
        }
    }

    public void setVolume(int volume) {
        if (player != null) {
            player.setRecordVolume(volume);
        }
    }

    /**
     * Forwards to the player's setVideoOffset.
     */
    public void setPlayRange(int leftMin, int rightMax) {
       if (player != null) {
            player.setVideoOffset(leftMin, rightMax);
        }
    }

    public void setChannelProfile(int profile) {
        if (player != null)
            player.setChannelProfile(profile);
    }

    /**
     * Writes the player's field directly rather than calling a method.
     */
    public void setStartPosition(int position) {
        if (player != null)
            player.startPosition = position;
    }

    /**
     * Forwards to the player's seekTo.
     */
    public void setDelay(long delayMillis) {
        if (player != null)
            player.seekTo(delayMillis);
    }

    public void setVideoPath(String videoPath) {
        if (player != null){
            player.setVideoPath(videoPath);
        }

    }

    /**
     * Calls the player's stop.
     */
    public void resume() {
        if (player != null){
            player.stop();
        }
    }

    /**
     * Restores playing, role and model to their starting values and releases the player, but keeps
     * the reference, so later calls still reach the released player.
     */
    public void reset() {
        playing = true;
        role = LiveTypes.Role.AUDIENCE;
        model = null;
        if (player != null){
            player.release();
        }
    }

    /**
     * The first call turns playing from true to false and passes false to setMuted; the flag
     * changes only when a player exists.
     */
    public void toggleMute() {
        if (player != null){
            playing = !playing;
            player.setMuted(playing);
        }
    }

    /**
     * Returns 0 before init.
     */
    public long getCurrentPosition() {
        if (player != null){
            return player.getCurrentPosition();
        }
        return 0;
    }

    LiveModel model;
    boolean restarted = false;
    /**
     * Forwards to the player's stopVideoSource.
     */
    public void close() {
        if (player != null) {
            player.stopVideoSource();
        }
    }
    LivePlayListener listener;

    boolean audioMuted = false;
    boolean released = false;

}
