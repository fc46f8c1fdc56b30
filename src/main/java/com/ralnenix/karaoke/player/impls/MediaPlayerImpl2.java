/*
 * Wraps the platform MediaPlayer behind BasePlayer, keeping its own playStatus in step with the
 * player and forwarding player callbacks to the observer. The expected order is setDataSource,
 * which builds or resets the player and moves none to inited, then prepareAsync, which moves
 * inited to preparing, then PreparedListener, which moves to prepared, and then start. A seek
 * stores the current status, switches to seeking and pauses the player, and onSeekComplete puts
 * the stored status back. Several methods compare status ordinals, so they depend on the order in
 * which PlayStatus declares its constants.
 */
package com.ralnenix.karaoke.player.impls;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;

import java.io.IOException;

/**
 * 系统播放器简单封装
 */
public class MediaPlayerImpl2 extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	MediaPlayer player;

	boolean prepared = false;

	String dataSourceUrl;
	/**
	 * Source last handed to the player; PreparedListener compares against it to drop callbacks for
	 * an older source, and prepareAsync reuses it for its retry.
	 */
	String currentSource;
	Context context;

	/**
	 * Limits onVideoSizeChanged to one report; cleared when a new player is built and on each
	 * prepareAsync.
	 */
	boolean sizeReported = false;

	/**
	 * Captured by seekTo and restored by onSeekComplete, so a seek made while playing resumes
	 * playback afterwards.
	 */
	PlayStatus statusBeforeSeek = PlayStatus.none;

	/**
	 * Last position read from the player; getCurrentPosition returns it unchanged while a seek is
	 * running.
	 */
	int position = 0;

	public MediaPlayerImpl2(Context context) {
		this.context = context;
	}

	/**
	 * An existing player is reused through reset; the stream type, the listeners and the stored
	 * surface are set up only when a new player is built.
	 */
	private void createPlayer() {
		if (player != null) {
			player.reset();
			playStatus = PlayStatus.none;
		} else {
			player = new MediaPlayer();
			playStatus = PlayStatus.none;
			try {
				sizeReported = false;
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnInfoListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.setOnSeekCompleteListener(this);
				player.setOnVideoSizeChangedListener(this);
				player.setOnBufferingUpdateListener(this);
				if (surface != null) {
					player.setSurface(surface);
				}

			} catch (Exception e) {
				e.printStackTrace();
				player.release();
				if (observer != null) observer.onPlayError(10003, "");

			}
		}
	}

	@Override
	public void backTrick(int time) {
		super.backTrick(time);
	}

	@Override
	public int getCurrentPosition() {

		// Only states from prepared up to, but not including, stop query the player; any other
		// state reports 0.
		if (player != null && playStatus.ordinal() >= PlayStatus.prepared.ordinal() && playStatus.ordinal() < PlayStatus.stop.ordinal()) {

			if (duration == 0) duration = player.getDuration();
			// while seeking, report the last known position
			if (playStatus != PlayStatus.seeking) position = player.getCurrentPosition();
			return position;
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (player != null) {
			// Outside the range after preparing and before stop, the cached duration is returned
			// without asking the player.
			if (getPlayStatus().ordinal() > PlayStatus.preparing.ordinal() && getPlayStatus().ordinal() < PlayStatus.stop.ordinal()) {
				duration = player.getDuration();
			}
			return duration;
		} else return 0;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (observer != null) {
			observer.onBufferingUpdate(mp, percent);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (observer != null) {
			observer.onPlayCompleted();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// -1004-----网络错误，100-----服务器断开，-38-----错误发生在非法状态
		if (what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == -38 || what == -1) {
			// Any other what code is dropped without reaching the observer.
			if (observer != null) observer.onPlayError(what, "");
		}

		// Returning true marks the error as handled, so the platform does not follow it with an
		// onCompletion call.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Only rendering start and buffering start or end are forwarded; returning false leaves
		// the info unhandled by this listener.
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

			if (observer != null) {

				observer.onInfo(what, extra);
			}
		}

		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

		playStatus = statusBeforeSeek;
		if (playStatus == PlayStatus.play) {
			// seekTo paused the player, so it is restarted here only when the status saved before
			// the seek was play.
			player.start();
		}
		if (observer != null) {
			observer.onSeekCompleted();
		}

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (observer != null && !sizeReported) {
			observer.onVideoSizeChange(width, height);
			sizeReported = true;
		}
	}

	@Override
	public void pause(boolean netStaus) {
		super.pause(netStaus);
		// The status becomes pause whatever it was before, even when no player exists.
		playStatus = PlayStatus.pause;
		if (player != null) player.pause();
		if (observer != null) observer.onPaused();

	}

	@Override
	public void prepareAsync() {
		if (observer != null) observer.onPrepareing();

		sizeReported = false;
		Logger.log("VideoPlayer", " prepareAsync status=" + playStatus);
		// Outside inited, the only effects are the observer callback and the sizeReported reset
		// above.
		if (player != null && playStatus == PlayStatus.inited) {
			super.prepareAsync();
			try {
				player.prepareAsync();
			} catch (Exception e) {

				// retry once with the same source after a reset
				player.reset();
				// The retry needs a remembered source; without one the player is left reset.
				if (!TextUtils.isEmpty(currentSource)) {
					try {
						player.setDataSource(currentSource);
						player.prepareAsync();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						if (observer != null) {
							observer.onPlayError(-1, "prepare error");
						}
					}

				}
			}

			// PreparedListener accepts onPrepared only while the status is preparing.
			playStatus = PlayStatus.preparing;
		}
	}

	@Override
	public void release() {
		super.release();
		if (player != null) {
			try {
				// stop can throw IllegalStateException in some player states; it is caught so
				// release and the null assignment still run.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}
		// With player null, the other methods skip their player calls until setDataSource builds a
		// new one.
		player = null;

	}

	@Override
	public void resumePlay() {
		if (player != null) {
			// Only a paused player is restarted; any other state leaves everything unchanged.
			if (getPlayStatus() == PlayStatus.pause) {
				player.start();
				playStatus = PlayStatus.play;
				if (observer != null) observer.onStarted();
			}
		}

	}

	@Override
	public void seekTo(int msec) {
		// Clamps the target so it stays below the duration, e.g. duration 200000 and msec 205000
		// seeks to 199000. If duration is still 0 the target is left as it is.
		if (duration > 0 && msec >= duration) {
			msec = duration - 1000;
		}
		// A second seek while one is running is dropped, after the clamp, so statusBeforeSeek
		// keeps the state from before the first seek.
		if (playStatus == PlayStatus.seeking) return;
		statusBeforeSeek = playStatus;
		playStatus = PlayStatus.seeking;
		if (player != null) {
			// Pausing first stops playback from moving on during the seek; onSeekComplete restarts
			// it when needed.
			player.pause();
			player.seekTo(msec);
		}
	}

	@Override
	public void setDataSource(String... args) {
		if (args != null && args.length > 0) {
			this.dataSourceUrl = args[0];
		}
		createPlayer();
		Logger.log("VideoPlayer", " setDataSource status=" + playStatus);
		// Only a player that createPlayer has just left in none accepts the source.
		if (playStatus == PlayStatus.none) {
			try {
				currentSource = args[0];
				player.setDataSource(args[0]);
				// Each source gets its own listener holding that source, so a late onPrepared for
				// an earlier source is ignored.
				player.setOnPreparedListener(new PreparedListener(currentSource));
				playStatus = PlayStatus.inited;
				Logger.log("VideoPlayer", " setDataSource status=" + playStatus);
			} catch (IOException e) {
				e.printStackTrace();
				// Passing -1 forwards the failure to the observer before the status is marked
				// error.
				onError(player, -1, -1);
				playStatus = PlayStatus.error;
			}
		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		super.setDisplay(sh);
		if (player != null) {
			player.setDisplay(sh);
		}

	}

	@Override
	public void setPlayerStateObserver(PlayerStateObserver observer) {
		super.setPlayerStateObserver(observer);
	}

	@Override
	public void setSurface(Surface surface) {
		super.setSurface(surface);
		// Before inited the surface is only stored by the base class; createPlayer applies it when
		// it builds a new player.
		if (player != null && playStatus.ordinal() >= PlayStatus.inited.ordinal()) {
			try {
				player.setSurface(surface);
			} catch (IllegalArgumentException e) {
				DebugLogger.getInstance().log("VideoPlayer", "setSurface() exception");
			}
		}
	}

	@Override
	public void start() {
		Logger.log("VideoPlayer", " start status=" + playStatus);
		// Starting during a seek is allowed; onSeekComplete later sets the status back to the one
		// saved in seekTo.
		if (player != null && (playStatus == PlayStatus.pause || playStatus == PlayStatus.prepared || playStatus == PlayStatus.seeking)) {
			super.start();
			player.start();
			playStatus = PlayStatus.play;
			if (observer != null) observer.onStarted();
		}

		Logger.log("VideoPlayer", " start status=" + playStatus);
	}

	@Override
	public void stop() {

		try {
			// The player is not stopped in none, error or inited; super.stop runs only when the
			// player's stop does not throw.
			if (player != null && playStatus != PlayStatus.none && playStatus != PlayStatus.error && playStatus != PlayStatus.inited) {
				player.stop();
				super.stop();
				Logger.log("VideoPlayer", " stop status=" + playStatus);

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Cleared whether or not the player was stopped.
		prepared = false;
	}

	class PreparedListener implements MediaPlayer.OnPreparedListener {

		public PreparedListener(String dataSource) {
			this.dataSource = dataSource;
		}

		String dataSource;

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (observer != null) {
				// ignore callbacks for a source that has since been replaced
				if (dataSource != null && dataSource.equals(currentSource) && playStatus == PlayStatus.preparing) {

					if (!prepared) {
						prepared = true;
					}

					// Reached only when the callback's source matches currentSource and the status
					// is still preparing.
					playStatus = PlayStatus.prepared;

					observer.onPlayDurationChanged(player.getDuration());
					observer.onPrepared();

				}
			} else {
				// With no observer to notify, the prepared player is stopped, released and
				// dropped, and the status goes back to none.
				player.stop();
				player.release();
				player = null;
				playStatus = PlayStatus.none;
			}
		}

	}

}
