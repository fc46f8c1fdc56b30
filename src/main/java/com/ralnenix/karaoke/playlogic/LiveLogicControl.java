/*
 * Extends BasePlayLogic with controls for live singing over a channel. They cover naming,
 * configuring and leaving the channel, switching between LiveTypes.Role values, recording, and
 * setting the audio mix, pitch, beauty filters and stickers. release and getDuration are
 * redeclared from the base with the same signatures.
 */
package com.ralnenix.karaoke.playlogic;

import android.content.Context;

import com.live.LivePlayListener;
import com.live.LiveTypes;
import com.live.model.LiveModel;

public interface LiveLogicControl extends BasePlayLogic {

    /**
     * 设置话筒是否使用
     * @param enabled
     */
    void setMicEnabled(boolean enabled);

    void release();

    @Override
    long getDuration();

    void enableAccompany();

    void finishRecording();

    /**
     * Takes a role argument, unlike the base getCurrentPosition.
     */
    long getCurrentPosition(LiveTypes.Role role);

    void handleRoleSwitch(LiveTypes.Role role, boolean isBroadcast);

    void initPlayer(Context context, int kType);

    void leaveChannel();

    void preloadLyric();

    void setAgoraListener(LivePlayListener listener);

    /**
     * bgmVolume and recordingVolume are arrays whose length is defined by implementations.
     */
    void setAudioLayout(int audioQuality, int[] bgmVolume, int[] recordingVolume);

    void setAudioParams(int leftMin, int rightMax);

    /**
     * Takes the three levels as floats, whereas setMusicVolume and setOriginalVolume take ints.
     */
    void setAudioPosition(float micVolume, float musicVolume, float videoVolume);

    void setChannelName(String name);

    void setChannelProfile(int profile);

    void setEngineParams(int mode, int pitch);

    void setModel(LiveModel model);

    void setMusicVolume(int volume);

    void setOriginalVolume(int volume);

    void setRecordPath(String path);

    void setRecordRole(LiveTypes.Role role, LiveModel model);

    void setShowLyric(boolean show);

    void setTagString(String tag);

    void startEngine();

    void stopAgora();

    void switchRole(LiveTypes.Role role, boolean isBroadcast, LiveModel model);

    /**
     * Takes the same arguments as switchRole.
     */
    void switchRoleWithCallback(LiveTypes.Role role, boolean isBroadcast, LiveModel model);

    void syncStartPosition(int position);

    void setAutoPlay(boolean autoPlay);

    boolean isInitialized();

    void switchCamera();

    // Members the sing screens' panels call on the live player (ReadyVolume, ReadyEffect, ReadyBeautify).

    void setPitch(int pitch);

    boolean hasEarphone();

    void setHardwareEffectLevel(int level);

    void setFilter(int index, int strength);

    void setFaceShape(int bigEye, int thinFace);

    void setSkinColor(float pink, float whiten, float redden);

    void setSkinSoften(int level);

    void clearSticker();

    void applySticker(String folder);
}
