/*
 * Abstract base for live players that holds the Android context and can ask the system audio
 * service whether a wired headset is plugged in. Its public playback methods have empty bodies
 * here, so calling them does nothing unless a subclass overrides them.
 */
package com.live.agora;

import android.content.Context;
import android.media.AudioManager;

import com.live.LiveCallback;
import com.live.LivePlayListener;
import com.live.LiveTypes;
import com.live.model.LiveModel;

public abstract class BaseLivePlayer implements LiveTypes {

	protected Context context;
	protected int volumeLevel = 1;

	public BaseLivePlayer(Context context) {
		this.context = context;
	}

	/**
	 * Queries AudioManager on every call rather than caching, so it needs the non-null context
	 * given to the constructor.
	 */
	protected boolean isWiredHeadsetOn2() {
		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn();
	}

	int state = 0;

	public void setStreamName(String streamName) {
	}

	public void startPlay(LiveModel model, Role role, LiveCallback callback) {
	}

	public void setListener(LivePlayListener livePlayStateListener) {

	}

	public void setMuted(boolean playing) {
	}

	public void stop() {
	}

	public void setAudioEnabled(boolean enabled) {
	}

	public void release() {
	}
}
