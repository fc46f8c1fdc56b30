/*
 * Plays one video in a full Activity, taking its address and title from the launching Intent's
 * "play_url" and "play_name" extras. onCreate inflates the layout, then startPlay attaches the
 * UniversalMediaController to the UniversalVideoView. setVideoAreaSize waits until the video area
 * is laid out before it loads the URL, and keeps the measured height in cachedHeight.
 * onScaleChange switches between fullscreen and that height, and onBackPressed leaves fullscreen
 * before it lets the activity close. mSeekPosition carries the playback position across onPause,
 * onResume and the saved instance state.
 */
package com.brabevel.duibusiness.business;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralnenix.moka.R;
import com.solbelio.dui.customview.UniversalVideoView;
import com.solbelio.dui.play.UniversalMediaController;

public class ActivityPlayActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback ,UniversalMediaController.CloseMediaPlayer {

    private static final String TAG = "=====ActivityPlay";

    /**
     * Bundle key for mSeekPosition, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;

    View mVideoLayout;

    /**
     * Height of the video area as first laid out, read inside the Runnable that setVideoAreaSize
     * posts; it stays 0 until that Runnable runs.
     */
    private int cachedHeight;
    private boolean isFullscreen;

    /**
     * Playback position captured by onPause or restored from saved state; 0 means start from the
     * beginning, because startPlay only seeks when it is positive.
     */
    private int mSeekPosition;
    private String playUrl;
    private String playName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playUrl = getIntent().getStringExtra("play_url");
        playName = getIntent().getStringExtra("play_name");
        // requestWindowFeature must be called before setContentView, otherwise the framework
        // throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_uu_play);

        mVideoLayout = findViewById(R.id.video_layout);
        // startPlay looks its views up with findViewById, so it can only run after setContentView
        // has inflated them.
        startPlay();
    }
    
    private void setVideoAreaSize() {
        // Posting queues the work on the UI thread behind the pending layout pass, so getHeight
        // reports the real height instead of 0; the video path is also set here, so loading starts
        // only after the area size is fixed.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                cachedHeight = mVideoLayout.getHeight();
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                // Pins the height to an explicit pixel value so that leaving fullscreen can
                // restore exactly this size.
                videoLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                Log.d(TAG,"setVideoAreaSize=cachedHeight"+cachedHeight+"=width="+videoLayoutParams.width);
                mVideoView.setVideoPath(playUrl);
                mVideoView.requestFocus();
            }
        });
    }

    private void startPlay(){
        mMediaController = ((UniversalMediaController) findViewById(R.id.media_controller));
        // Registers this activity so that the controller's close action reaches close() and
        // finishes it.
        mMediaController.setCloseMediaPlayer(this);


        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);

        mVideoView.setMediaController(mMediaController);

        mVideoView.setFitXY(false);
        setVideoAreaSize();
        mVideoView.requestFocus();
        mVideoView.setVideoViewCallback(this);
        // On a fresh start mSeekPosition is still 0, so no seek is issued.
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        mVideoView.start();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Remembered so onBackPressed can decide whether Back exits fullscreen or leaves the
        // activity.
        this.isFullscreen = isFullscreen;
        Log.d(TAG,"isFullscreen"+isFullscreen);
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Restores the height recorded by setVideoAreaSize; cachedHeight is 0 until that
            // posted Runnable has run.
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            // Back while fullscreen only asks the video view to leave fullscreen and keeps the
            // activity open.
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG,"onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        Log.d(TAG,"onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading
        Log.d(TAG,"onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading
        Log.d(TAG,"onBufferingEnd UniversalVideoView callback");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG,"onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        // Stores mSeekPosition, the position captured at the last pause, rather than the live
        // position that is only logged.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so startPlay has already skipped its seek;
        // the restored value is applied by onResume through seekPlay instead.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG,"onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acts only when playback is stopped, for example after onPause paused it: it toggles play
        // state through the controller and then seeks to mSeekPosition.
        if (mVideoView != null && !mVideoView.isPlaying()) {
            Log.d(TAG,"onResume mSeekPosition="+mSeekPosition);
            mVideoView.requestFocus();
            mMediaController.doPauseResume();
            mMediaController.seekPlay(mSeekPosition,true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause ");
        if (mVideoView != null && mVideoView.isPlaying()) {
            // The position is captured before pausing so that onResume and onSaveInstanceState can
            // use it; if the video is not playing, the previous value is kept.
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG,"onPause mSeekPosition="+mSeekPosition);
            mVideoView.pause();
        }
    }

}
