/*
 * Builds its controls in code: a close button at the top left that calls CloseMediaPlayer, and a
 * bottom bar holding play/pause, a seek bar scaled 0 to 1000, a time label and a fullscreen
 * toggle. setMediaPlayer attaches the UniversalVideoView and starts progressUpdater. That runnable
 * refreshes the bar, the time and the pause icon once a second while a player is set and the view
 * is attached. The fullscreen flag and its icon change only through setFullscreenState. dragging
 * holds back progress updates while the user moves the seek bar.
 */
package com.solbelio.dui.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.UniversalVideoView;

import java.util.Locale;

/**
 * Controls over a UniversalVideoView: close at the top; play/pause, seek bar, time and fullscreen
 * at the bottom.
 */
public class UniversalMediaController extends FrameLayout implements ViewSuper {

    public interface CloseMediaPlayer {
        void close();
    }

    private UniversalVideoView player;
    private CloseMediaPlayer closeMediaPlayer;
    private final ImageButton pauseButton;
    private final ImageButton fullscreenButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    /**
     * The fullscreen button reads this flag to ask the player for the opposite mode.
     */
    private boolean fullscreen;
    private boolean dragging;

    /**
     * Reposts itself every second and stops once the player is null or the view is detached; show
     * starts it again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && isAttachedToWindow()) {
                postDelayed(this, 1000);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(0);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeMediaPlayer != null) {
                    closeMediaPlayer.close();
                }
            }
        });
        // With no CloseMediaPlayer set, the close button does nothing.
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        pauseButton = new ImageButton(context);
        pauseButton.setBackgroundColor(0);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        bar.addView(pauseButton);
        seekBar = new SeekBar(context);
        // Progress is counted in thousandths of the duration.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null && player.getDuration() > 0) {
                    // E.g. a duration of 120000 ms and progress 250 seek to 30000 ms; the long
                    // multiplication keeps duration × progress from overflowing an int.
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While the thumb is held, updateProgress returns early so the thumb does not jump
                // under the finger.
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                // Brings the bar and the time back to the player's actual position as soon as the
                // user lets go.
                updateProgress();
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        timeView.setTextColor(0xFFFFFFFF);
        bar.addView(timeView);
        fullscreenButton = new ImageButton(context);
        fullscreenButton.setBackgroundColor(0);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Asks for the opposite of the recorded state; the flag itself changes only
                    // when setFullscreenState is called.
                    player.setFullscreen(!fullscreen);
                }
            }
        });
        bar.addView(fullscreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Sets the starting icons before any player is attached: the fullscreen icon and the play
        // icon.
        setFullscreenState(false);
        updatePauseButton();
    }

    public void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
        show();
    }

    public void setCloseMediaPlayer(CloseMediaPlayer closeMediaPlayer) {
        this.closeMediaPlayer = closeMediaPlayer;
    }

    public void show() {
        // Removing the callback first keeps repeated show calls from running two update loops.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    public void setFullscreenState(boolean fullscreen) {
        this.fullscreen = fullscreen;
        fullscreenButton.setImageResource(fullscreen ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_menu_crop);
    }

    public void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePauseButton();
    }

    public void seekPlay(int position, boolean start) {
        if (player == null) {
            return;
        }
        player.seekTo(position);
        // Playback starts only when asked for and when the player is not already playing.
        if (start && !player.isPlaying()) {
            player.start();
        }
        updatePauseButton();
        updateProgress();
    }

    private void updatePauseButton() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            // E.g. position 30000 ms of 120000 ms gives 250; 1000L keeps the product in long
            // arithmetic. With an unknown duration (0 or less) the bar is not moved.
            seekBar.setProgress((int) (1000L * position / duration));
        }
        // A negative duration is shown as 00:00.
        timeView.setText(formatTime(position) + "/" + formatTime(Math.max(duration, 0)));
        updatePauseButton();
    }

    private static String formatTime(int ms) {
        // Whole seconds, split into minutes and seconds: 75500 ms gives "01:15". Hours are not
        // split out, so 3725000 ms gives "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void init() {
    }

    @Override
    public boolean setValue(String key, Object value) {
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
