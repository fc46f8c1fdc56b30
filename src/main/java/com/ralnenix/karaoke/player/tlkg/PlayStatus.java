/*
 * Player states, each with a fixed integer code from -1 to 12 returned by getStatus; every code is
 * one less than the constant's ordinal.
 */
package com.ralnenix.karaoke.player.tlkg;

public enum PlayStatus {

	PLAY_UNINIT(-1), PLAY_UNKNOW(0), PLAY_PLAY(1), // 播放
	PLAY_PAUSE(2), // 暂停
	PLAY_INIT(3), PLAY_STOP(4), // 播放结束
	PLAY_ERROR(5), PLAY_BUFFERING(6), // 缓冲
	PLAY_ONPREPARED(7), PLAY_ONSTOP(8), PLAY_PREPARE(9),
	PLAY_SEEK(10), PLAY_PLAYFINISHED(11), PLAY_PLAYHANDLEPROCESS(12);

	private int status;

	PlayStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

}
