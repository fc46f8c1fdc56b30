/*
 * Mutable LiveModel backed by plain fields, filled through setters and read through the interface
 * getters. Fields start null, or false for enabled, and no setter checks its input, so each getter
 * returns whatever was last set.
 */
package com.live.model;

import com.live.LiveTypes;

public class LiveModelImpl implements LiveModel {

	private String streamId;
	private String userId;
	private String pushUrl;
	/**
	 * pullUrl, enabled and the three enum fields are package-private, so code in com.live.model
	 * can change them without the setters.
	 */
	String pullUrl;
	private String songName;
	/**
	 * Has a setter but no getter, so it cannot be read back through this class or LiveModel.
	 */
	private String name;
	boolean enabled;
	LiveTypes.AccompanyMode accompanyMode;
	LiveTypes.SongType songType;
	LiveTypes.MediaType2 mediaType;

	public void setMediaType(LiveTypes.MediaType2 mediaType) {
		this.mediaType = mediaType;
	}

	public void setSongType(LiveTypes.SongType songType) {
		this.songType = songType;
	}

	public void setAccompanyMode(LiveTypes.AccompanyMode mode2) {
		this.accompanyMode = mode2;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getPullUrl() {
		return pullUrl;
	}

	public void setPullUrl(String pullUrl) {
		this.pullUrl = pullUrl;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	@Override
	public LiveTypes.MediaType2 getMediaType() {
		return mediaType;
	}

	@Override
	public LiveTypes.SongType getSongType() {
		return songType;
	}

	@Override
	public LiveTypes.AccompanyMode getAccompanyMode() {
		return accompanyMode;
	}
}
