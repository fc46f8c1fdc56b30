/*
 * Receiver for camera events: new frames, texture matrices and messages when the camera cannot be
 * used.
 */
package com.ralnenix.karaoke.libs;

public interface ITlkgCameraCallback {
	
	void updateTexMatrix(float[] mx);

	void notifyFrameAvailable();

	void onPermissionDismiss(String msg);

}
