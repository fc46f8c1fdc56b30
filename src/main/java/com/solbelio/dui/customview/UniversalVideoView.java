/*
 * Wraps the platform VideoView so that a UniversalMediaController can drive it and a
 * VideoViewCallback hears about playback. The prepared listener keeps the MediaPlayer and shows
 * the controller. The info listener turns buffering start and end into callback calls. start and
 * pause call the platform method first and then pass the kept player to the callback. setFitXY
 * switches measuring between filling the parent's box and the VideoView's own sizing.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.play.UniversalMediaController;

/**
 * Video view driven by a UniversalMediaController; reports start, pause, buffering and the
 * fullscreen switch to its VideoViewCallback.
 */
public class UniversalVideoView extends VideoView implements ViewSuper {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private UniversalMediaController controller;
    /**
     * Set only once the video is prepared, so a start or pause before that passes null to the
     * callback.
     */
    private MediaPlayer mediaPlayer;
    private boolean fitXY;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (controller != null) {
                    controller.show();
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        callback.onBufferingStart(mp);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        callback.onBufferingEnd(mp);
                    }
                }
                // False reports the info event as not handled by this listener; only the two
                // buffering codes are acted on, and all other codes are ignored.
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        // Gives the controller a back reference so that its controls act on this view; a null
        // controller throws here.
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
        requestLayout();
    }

    /**
     * Resizes nothing itself: it only updates the controller's fullscreen state and tells the
     * callback through onScaleChange.
     */
    public void setFullscreen(boolean fullscreen) {
        if (controller != null) {
            controller.setFullscreenState(fullscreen);
        }
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.onStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPause(mediaPlayer);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitXY) {
            // getDefaultSize with a minimum of 0 takes the spec size under AT_MOST and EXACTLY, so
            // the video is stretched to the offered box whatever its aspect ratio.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public boolean setValue(String key, Object value) {
        // All DUI attribute keys go to the shared BaseViewSuper handling; this view adds none of
        // its own.
        return BaseViewSuper.setValue(this, key, value);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }
}
