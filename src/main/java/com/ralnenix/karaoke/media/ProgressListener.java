/*
 * Download-style callbacks: completion, an integer progress value and an integer error code.
 */
package com.ralnenix.karaoke.media;

public interface ProgressListener {
    void onComplete();
    void onProgress(int process);
    void onError(int downloadCode);
}
