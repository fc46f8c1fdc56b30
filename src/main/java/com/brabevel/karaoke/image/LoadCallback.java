/*
 * Receives a load's outcome: the decoded bitmap, or the failed URL with its exception.
 */
package com.brabevel.karaoke.image;

import android.graphics.Bitmap;

public interface LoadCallback {
    void onSuccess(Bitmap bitmap);
    void onFailed( String url, Exception e);
}
