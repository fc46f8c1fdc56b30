/*
 * Plays a karaoke accompaniment file and loads its lyrics side by side, and starts playback only
 * when both are ready. start() resets three flags, then prepareAccompany() prepares the player
 * asynchronously and loadLyric() reads lyrics on an IO thread, either from a JSON cache in the
 * shared preference store or by parsing the lyric file. Each side sets its ready flag and calls
 * startIfReady(). That method starts the player once, reports duration and start to the observer,
 * and runs a 30 ms position timer that stop() disposes. setChorusInfo() picks the player type and
 * the path before start().
 */
package com.ralnenix.karaoke.player.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.impls.MediaPlayerImpl2;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.libs.LyricModel;
import com.google.gson.Gson;
import com.brabevel.karaoke.prefs.PreferenceStore;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AccompanyPlayer2 extends DefaultKaraokePlayer {
	private Player2 player;
	Context context;
 /**
  * lyricDisposable tracks the lyric load and positionDisposable the position timer; both stay null
  * until first used.
  */
 private 	Disposable lyricDisposable,positionDisposable;
	/**
	 * Ready flags for each side, plus a guard so startIfReady starts playback once per start();
	 * start() resets all three.
	 */
	protected boolean accompanyReady;
	protected boolean lyricReady;
	protected boolean playStarted;
	public AccompanyPlayer2(Context context) {
		// The store is opened here because loadLyric's IO task reads and writes it through
		// getInstance().
		SharedPrefsStore.getInstance().open(context);
		this.context = context;
	}

	private void loadLyric() {
		// Lyrics are skipped, and count as ready, when lrcPath is empty or isShowLrc is false.
		if (!TextUtils.isEmpty(lrcPath) && isShowLrc) {
			// With no lrcObserver nothing is subscribed, and the lyric side counts as ready at once.
			if (lrcObserver == null) {
				lyricReady = true;
				startIfReady();
			} else {
				lyricDisposable = Observable.create(new ObservableOnSubscribe<LyricModel>() {
					@Override
					public void subscribe( ObservableEmitter<LyricModel> emitter) throws Exception {
						PreferenceStore store = SharedPrefsStore.getInstance();
						// The lyric path doubles as the cache key; an empty result means no parsed
						// JSON has been stored for it yet.
						String lrcJson = store.getString2(lrcPath, "");
						LyricModel model = null;
						if (TextUtils.isEmpty(lrcJson)) {
							File file = new File(lrcPath);
							if (!file.exists()) {
								// lyric file missing
								KaraokeLog.log("prepareLrc: file.exists()" + lrcPath);
								if (!emitter.isDisposed()) {
									// A missing file emits null, which the stream turns into an
									// error; the error handler then gives initLrc null and completes
									// the lyric side.
									emitter.onNext(null);
								}
								return;
							}

							model = LyricParser.parse(lrcPath);
							// Caches the parsed model as JSON so the next load of the same path
							// skips parsing. A null parse stores an empty string, so that path is
							// parsed again next time, and the null emitted below goes to the error
							// handler.
							SharedPrefsStore.getInstance().setString(lrcPath, model != null ? new Gson().toJson(model) : "");
						} else {
							model = new Gson().fromJson(lrcJson, LyricModel.class);
						}

						if (!emitter.isDisposed()) {
							emitter.onNext(model);
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LyricModel>() {

					@Override
					public void accept(LyricModel t) throws Exception {
						// Runs on the main thread because of observeOn, so the lyric view is set
						// up there.
						lrcObserver.initLrc(t);
						lrcObserver.addLrcView();
						lyricReady = true;
						startIfReady();
						if(!lyricDisposable.isDisposed())
							lyricDisposable.dispose();
					}

				}, new Consumer<Throwable>() {

					@Override
					public void accept(Throwable e) throws Exception {
						// Exceptions from parsing or Gson also land here; the lyric side still
						// counts as ready, so playback is not held back.
						lrcObserver.initLrc(null);
						lrcObserver.addLrcView();
						lyricReady = true;
						startIfReady();
					}

				});
			}
		}else{
			lyricReady = true;
			startIfReady();
		}

	}

	private void prepareAccompany() {
		// With no accompaniment path there is nothing to prepare, so this side is ready at once.
		if (TextUtils.isEmpty(accompanyPath)) {
			accompanyReady = true;
			startIfReady();
			return;
		}

		// A missing file reports error 10002 and marks the side ready without calling
		// startIfReady; loadLyric runs right after this in start(), and its startIfReady call
		// decides whether playback begins.
		if (!new File(accompanyPath).exists()) {
			if (observer != null)
				observer.onPlayError(10002, "");
			accompanyReady = true;

			return;
		}

		// Reuses a player set by setChorusInfo or by an earlier start, and creates the
		// video-capable MediaPlayerImpl2 only if none exists.
		if (player == null) {

			player = new MediaPlayerImpl2(context);
		}

		player.setPlayerStateObserver(new PlayerStateObserver() {

			@Override
			public void onVideoSizeChange(int width, int height) {

			}

			@Override
			public void onStoped() {

			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onSeekCompleted() {

			}

			@Override
			public void onPrepareing() {

			}

			@Override
			public void onPrepared() {
				accompanyReady = true;
				startIfReady();

			}

			@Override
			public void onPlayPositionChanged(int position) {

			}

			// Errors are forwarded to the observer without marking the side ready, so playback
			// keeps waiting on it.
			@Override
			public boolean onPlayError(int what, String message) {
				if( observer!=null ){
					observer.onPlayError(what, message);
				}
				return false;
			}

			// Any info event also marks the accompaniment ready; playStarted keeps a second call
			// from starting playback twice.
			@Override
			public boolean onInfo(int what, int extra) {
				accompanyReady = true;
				startIfReady();

				return false;
			}

			@Override
			public void onPlayDurationChanged(int duration) {

			}

			@Override
			public void onPlayCompleted() {
				if (observer != null)
					observer.onPlayCompleted();
			}

			@Override
			public void onPaused() {

			}

			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {

			}
		});
		player.setPlayViewChangedObserver(new PlayViewObserver() {

			@Override
			public void onVideoSizeChanged(int width, int height) {

			}

			@Override
			public void onPlayViewDestory(View view) {
				if (viewChangeObserver != null) {
					viewChangeObserver.onPlayViewDestory(view);
				}
			}

			@Override
			public void onPlayViewCreated(View view) {
				if (viewChangeObserver != null) {
					viewChangeObserver.onPlayViewCreated(view);
				}
			}
		});

		// Preparation is asynchronous, and readiness arrives through onPrepared or onInfo above.
		player.setDataSource(accompanyPath);
		player.prepareAsync();

	}

	private  void startPositionTimer(){
		// reports the playback position every 30 ms
			if (positionDisposable != null && !positionDisposable.isDisposed()) {
				positionDisposable.dispose();
			}
			positionDisposable =	Observable.interval(30L, TimeUnit.MILLISECONDS, Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						// Reports only while both the base status and the player say playing, so
						// ticks during a pause or preparation send nothing.
						if (observer != null && isPlaying() && player != null && player.isPlaying()) {
							observer.onPlayPositionChanged(player.getCurrentPosition());
						}
					}
				});
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 before any player exists.
		if( player==null ) return 0;
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		if( player==null ) return 0;

		return player.getDuration();
	}

	@Override
	public void pause(boolean isChorus) {
		if( player!=null ){
			player.pause(isChorus);
		}
		// The status changes even when no player exists.
		setPlayStatus(PlayStatus.pause);
	}

	@Override
	public void resumePlay() {
		if( player!=null ){
			player.resumePlay();
		}
		setPlayStatus(PlayStatus.play);
	}

	@Override
	public void seekTo(int progress) {
		
		if( player!=null ){
			player.seekTo(progress);
		}
	}

	@Override
	public void setAccompanyPath(String accompanyPath) {
		
	}

	@Override
	public void setChorusInfo(boolean needAccompaniment, boolean needVideoView, String accompanyPath, long accompanyId) {
		super.setChorusInfo(needAccompaniment, needVideoView, accompanyPath, accompanyId);
		// Replaces any existing player, using MediaPlayerImpl2 when a video view is needed and
		// MediaPlayerImpl otherwise.
		if( needVideoView ){
			player = new com.ralnenix.karaoke.player.impls.MediaPlayerImpl2(context);
		}else{
			player = new com.ralnenix.karaoke.player.impls.MediaPlayerImpl();
		}
		this.accompanyPath = accompanyPath;
	}

	protected void startIfReady(){
		if( accompanyReady && lyricReady && !playStarted ){
			// Without an observer nothing starts and playStarted stays false, so a later call can
			// still start once an observer is set.
			if(observer==null ){
				return;
			}
			playStarted = true;
			
			if(player !=null  && player!=null ){
				player.start();
			}
			setPlayStatus(PlayStatus.play);
			if( observer!=null ){
				// Duration is reported as 0 when no player exists, for example when accompanyPath
				// was empty.
				observer.onPlayDurationChanged(player != null ? player.getDuration() : 0);
				observer.onStarted();
			}
			// A new position timer replaces the previous one, which is disposed first. The
			// current timer is disposed in stop().
			startPositionTimer();
			
		}
	}
	
	@Override
	public void start() {
		// Both ready flags are reset here, so each start waits for the accompaniment and the
		// lyrics again.
		accompanyReady = false;
		lyricReady = false;
		playStarted = false;
		setPlayStatus(PlayStatus.preparing);
		prepareAccompany();
		loadLyric();

	}

	@Override
	public void stop() {
		if( player!=null ){
			player.stop();
		}
		setPlayStatus(PlayStatus.stop);
		// Disposing the timer ends position reports; the ready flags keep their values until the
		// next start() resets them.
		if( positionDisposable!=null && !positionDisposable.isDisposed() ){
			positionDisposable.dispose();
		}
	}

}
