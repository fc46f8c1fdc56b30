/*
 * Enumerates download states, each with a fixed int code: done is -1, none is 0, and the others
 * run from 1 to 5.
 */
package com.ralnenix.karaoke.download;

import java.io.Serializable;

public enum DownloadStatus implements Serializable {
	download_status_none(0), download_status_done(-1), download_status_stop(
			1), download_status_downloading(2), download_status_wait(3), download_status_connect(
			4), download_status_error(5);

	private DownloadStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	int value;

}
