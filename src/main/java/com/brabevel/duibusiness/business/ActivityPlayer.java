/*
 * Hosts video playback as a PlayerIconBusinessSuper page instead of an Activity. postShow reads
 * "play_url" and "play_name" from its argument Bundle, looks up views by string id, attaches the
 * controller to the video view and starts playback. setVideoAreaSize loads the URL only after
 * layout and keeps the measured height in cachedHeight for onScaleChange. onPause records the
 * position in mSeekPosition and pauses, and close navigates back through back(null).
 */
package com.brabevel.duibusiness.business;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.customview.UniversalVideoView;
import com.solbelio.dui.play.UniversalMediaController;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class ActivityPlayer extends PlayerIconBusinessSuper implements UniversalVideoView.VideoViewCallback, UniversalMediaController.CloseMediaPlayer {



    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;

    View mVideoLayout;

    private int cachedHeight;
    private boolean isFullscreen;

    /**
     * Written only by onPause; postShow seeks to it when it is positive, which happens only if
     * postShow runs again on this instance after a pause.
     */
    private int mSeekPosition;
    String play_url;

    String play_name;

    @Override
    public void postShow(Bundle args) {
        super.postShow(args);
        play_url = args.getString("play_url");

        DUI.log("8888888"+play_url);
        play_name = args.getString("play_name");

        // Views are located by string id through findView rather than by resource constants.
        mVideoLayout = (View) findView("video_layout");
        mVideoView = ((UniversalVideoView) findView("activity_view"));

        // the controller must exist before it is attached to the video view
        mMediaController = ((UniversalMediaController) findView("activity_controller"));
        // The controller's close action comes back to close(), which navigates back from this
        // page.
        mMediaController.setCloseMediaPlayer(this);

        mVideoView.setMediaController(mMediaController);


        mVideoView.setFitXY(false);

        // play_url is loaded inside the Runnable posted here, not directly in postShow.
        setVideoAreaSize();
        mVideoView.requestFocus();

        mVideoView.setVideoViewCallback(this);
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        mVideoView.start();

    }

    /**
     * Sizes the video area to its own laid-out height and records it in cachedHeight for restoring
     * after fullscreen. Then it loads play_url.
     */
    private void setVideoAreaSize() {
        // Posting delays reading the height until after layout, when getHeight no longer returns
        // 0.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                cachedHeight = mVideoLayout.getHeight();
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // An explicit pixel height lets the non-fullscreen branch of onScaleChange restore
                // exactly this size.
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.setVideoPath(play_url);
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    public void close() {
        // Closing from the controller navigates back through the page framework instead of
        // finishing an Activity.
        back(null);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // The non-fullscreen branch relies on cachedHeight, which stays 0 until setVideoAreaSize's
        // Runnable has run.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBack(Bundle args) {
        super.onBack(args);
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading

    }

    @Override
    public void onPause() {
        super.onPause();
        DUI.log("onPause ");
        if (mVideoView != null && mVideoView.isPlaying()) {
            // The position is captured before pausing; if the video is not playing, the earlier
            // value is kept.
            mSeekPosition = mVideoView.getCurrentPosition();
            DUI.log("onPause mSeekPosition="+mSeekPosition);
            this.mVideoView.pause();
        }
    }

}
