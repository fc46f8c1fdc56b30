/*
 * Callbacks for a cover bitmap being prepared, captured, or cleared.
 */
package com.ralnenix.karaoke.core;

import android.graphics.Bitmap;

/**
 * 封面处理监听
 */

public interface CoverListener {

    void onCoverPrepared(Bitmap cover);

    void onCoverCaptured(Bitmap cover);

    void onCoverClear();
}
