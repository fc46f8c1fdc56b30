/*
 * Wraps one KaraokeTlkgplayerEngine, created by initPlayer, and drives it for karaoke playback,
 * recording, lyrics and camera video. Most setters forward straight to the engine and do nothing
 * while it is null. A few values are kept in fields: the viewport, the camera mode, the loop
 * bounds, the chorus flag and the listeners. Of these, only the viewport and the camera mode are
 * applied again to a new engine. The player-state and lyric observers are wrapped before they
 * reach the engine. The player-state wrapper enforces the practice loop and end bound, and the
 * lyric wrapper recomputes the lyric seek target. openCamera builds a SurfaceView whose callbacks
 * hand the surface and camera to whichever engine is current. start chooses the engine's play type
 * from the chorus and camera flags, then prepares the engine asynchronously.
 */
package com.ralnenix.karaoke.playlogic.impl;

import com.ralnenix.karaoke.camera.impl.CameraRecorder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralnenix.karaoke.camera.impl.Camera360Camera;
import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.libs.ITlkgCamera;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.player.tlkgplayer.impls.KaraokeTlkgplayerEngine;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.score.ScoreListener;
import com.ralnenix.player.callback.ChorusMode2;
import com.ralnenix.player.callback.RecordTimeListener;
import com.ralnenix.libs.LyricModel;

import java.util.List;

public class PlaybackLogic extends AbstractPlayLogic {
	/**
	 * Target in milliseconds for seekToLyricStart. It is recomputed each time lyrics load through
	 * the wrapped lyric observer.
	 */
	private int lyricSeekStart;
	private boolean pauseOnSeek;

	// Seek target: start of the first lyric line, truncated to whole seconds, minus 5 seconds (not below 0)
	private void updateSeekFromLyric(LyricModel lyricModel) {
		// A null model resets the target to 0. A model with no data or an empty line list leaves
		// the previous target unchanged.
		if (null==lyricModel){
			lyricSeekStart=0;
		}
		if (lyricModel != null) {
			LyricModel.LyricDataBean lyricData = lyricModel.getLyricData();
			if (lyricData != null) {
				List<LyricModel.LyricDataBean.LyricListBean> lyricList = lyricData.getLyricList();
				if (lyricList != null && lyricList.size() > 0) {
					LyricModel.LyricDataBean.LyricListBean lyricListBean = lyricList.get(0);
					int startTime = lyricListBean.getStartTime();
					// Example: a first line at 12,345 ms truncates to 12,000, and 12,000 minus
					// 5,000 gives 7,000. A first line at 3,800 gives 3,000 minus 5,000, which is
					// -2,000, clamped to 0.
					lyricSeekStart = Math.max(0,(startTime/1000)*1000 - 5*1000);
				}
			}
		}
	}

	@Override
	public boolean isPaused(){
		// Reads the engine without a null check, so initPlayer must have run first.
		return this.engine.getPlayStatus()==PlayStatus.pause;
	}


	@Override
	public PlayMode getPlayMode() {
		return super.getPlayMode();
	}

	@Override
	public void stopRecord() {
		if (engine!=null) {
			engine.stopRecord();
		}
	}

	@Override
	public void startRecord() {
        if (engine!=null) {
            engine.startRecord();
        }
    }



    @Override
	public void setViewPort(int width, int height) {
		// The size is stored so that initPlayer can apply it again to a newly created engine in
		// camera mode.
		this.viewWidth=width;
		this.viewHeight=height;
		if (this.engine!=null) {
			this.engine.viewPort(width,height);
		}
	}

	public void setCustomEffect(int mode, int[] level, int[] channel) {
		if (engine!=null) {
			engine.setEffectCustom(mode,level,channel);
		}
	}

	@Override
	public void initPlayer(Context context, int playType) {
		this.context=context;
		// Any previous engine is stopped and released before it is replaced. The old engine's
		// listeners are not moved to the new one, so observers must be set again after this call.
		if (engine!=null){
			engine.stop();
			engine.release();
		}
		engine = new KaraokeTlkgplayerEngine(context);
		setPlayer(this.engine);
        // The camera mode set earlier by setCameraRecordMode or openCamera carries over to the new
        // engine.
        if (cameraRecordMode) {
            engine.setCameraPath(PlayerFilePaths.getCameraPath());
            // Before openCamera builds surfaceView there is no surface yet; its surfaceCreated
            // callback hands it to the engine then.
            if (surfaceView != null) {
                engine.setSurface(surfaceView.getHolder().getSurface());
            }
            engine.viewPort(viewWidth,viewHeight);
        }

        // Microphone and re-record paths are set on every new engine, whatever the mode.
        engine.setVoiceRecordPath(PlayerFilePaths.getMicPath());
        engine.setReRecordPath(PlayerFilePaths.getTrickPath());
		// The engine reports elapsed record time here. getPlayPosition subtracts startTime from
		// it.
		engine.setRecordTimeListener(new RecordTimeListener() {
			@Override
			public void onRecordTimeChanged(int duration) {
				recordTime = duration;
			}
		});

	}

	@Override
	public void setBitmapOverlay(Bitmap bitmap, int x, int y, int options, int flag) {
		// Only the bitmap is used. The x, y, options and flag arguments are ignored, and the
		// overlay is drawn at 50,50 with 2 for chorus and 1 otherwise.
		coverBitmap=bitmap;
		if (camera!=null) {
			camera.drawOverlay(bitmap,50,50,chorus?2:1);
		}
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		super.setSurfaceHolder(surfaceHolder);
	}

	public void setCameraListener(RecordListener listener) {
		this.cameraListener=listener;
	}

	public void setScoreObserver(ScoreListener observer) {
		// Stored and forwarded, but initPlayer does not pass it to a later engine.
		scoreObserver=observer;
		if (engine!=null) {
			engine.setScoreObserver(observer);
		}
	}

	@Override
	public void setPlayer(Player2 mediaPlayr) {
		super.setPlayer(mediaPlayr);


	}

	@Override
	public void setLrcObserver(final LyricView lyricView) {
		if (engine!=null) {
			// Each forwarded call is wrapped in a try block, so an exception from the view is
			// printed instead of escaping into the engine's callback.
			engine.setLrcObserver(new LyricView() {
				@Override
				public void addLrcView() {
					try{
					if (lyricView != null) {
						lyricView.addLrcView();
					}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void initLrc(LyricModel lyricModel) {
					try{
					if (lyricView != null) {
						lyricView.initLrc(lyricModel);
					}
					// Every lyric load also resets the target used by seekToLyricStart.
					updateSeekFromLyric(lyricModel);
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void removeLrcView() {
					try{
					if (lyricView != null) {
						lyricView.removeLrcView();
					}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void setLoopObserver(LoopStartListener loopStartListener) {
		// Read only by the PRACTICE_LOOP branch of the wrapped position callback.
		this.lrcListener =loopStartListener;
	}

	@Override
	public void setPlayerStateObserver(final PlayerStateObserver observer) {
		// Stored even when there is no engine yet. The wrapper below is installed only on an
		// existing engine.
		this.playerListener =observer;
		if (engine!=null){
			engine.setPlayerStateObserver(new PlayerStateObserver(){

				@Override
				public void onPlayPositionChanged(int position) {
					if (playerListener !=null){
						playerListener.onPlayPositionChanged(position);
					}
					// Example: with startPosition 30,000 and endPosition 45,000, a position of
					// 45,100 seeks back to 30,000 and notifies the loop listener. This branch does
					// not test endPosition for -1.
					if (playMode==PlayMode.PRACTICE_LOOP){
						if (position>=endPosition){
							engine.seekTo(startPosition);
							if (lrcListener !=null) {
								lrcListener.onRePlayerStartWithLoop();
							}
						}
					}else if (playMode==PlayMode.PRACTICE||playMode==PlayMode.FRAGMENT_RECORD||playMode==PlayMode.BACK_TRICK){
						// An endPosition of -1 means no end bound. Reaching the bound calls
						// stop(), which also ends any recording.
						if (endPosition!=-1 && position>=endPosition) {
							stop();
						}
					}
				}
				@Override
				public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
				}
				@Override
				public void onStarted() {
					if (playerListener !=null){
						playerListener.onStarted();
					}
				}
				@Override
				public void onPaused() {
					if (playerListener !=null){
						playerListener.onPaused();
					}
				}
				@Override
				public void onStoped() {
					if (playerListener !=null){
						playerListener.onStoped();
					}
				}
				@Override
				public void onPlayDurationChanged(int duration) {
					if (playerListener !=null){
						playerListener.onPlayDurationChanged(duration);
					}
				}
				@Override
				public void onPlayCompleted() {
					// Playback is stopped before the listener hears of completion, so the listener
					// sees a stopped engine.
					stop();
					if (playerListener !=null){
						playerListener.onPlayCompleted();
					}
			    }
				@Override
				public boolean onInfo(int why, int extra) {
					if (playerListener !=null){
						playerListener.onInfo(why,extra);
					}
					// Always reports the info event as unhandled, whatever the listener does with
					// it.
					return false;
			    }
				@Override
				public boolean onPlayError(int errorCode, String err) {
					if (playerListener !=null){
						// The listener's result decides whether the error counts as handled. With
						// no listener it is unhandled.
						return playerListener.onPlayError(errorCode, err);
					}else {
						return false;
					}
			    }
				@Override
				public void onPrepared() {

					if (playerListener !=null){
						playerListener.onPrepared();
					}
			    }
				@Override
				public void onPrepareing() {
					if (playerListener !=null){
						playerListener.onPrepareing();
					}
				}

				@Override
				public void onVideoSizeChange(int videoWidth, int videoHeight) {
					if (playerListener !=null){
						playerListener.onVideoSizeChange(videoWidth,videoHeight);
					}
				}

				@Override
				public void onSeekCompleted() {
					if (playerListener !=null){
						playerListener.onSeekCompleted();
					}
				}
			});
		}

	}

	@Override
	public void setPlayViewChangedObserver(PlayViewObserver playViewObserver) {
		if (engine!=null){
			engine.setPlayViewChangedObserver(playViewObserver);
		}

	}

	@Override
	public void setPlayMode(PlayMode playMode) {
		super.setPlayMode(playMode);
	}

	@Override
	public void setRecordObserver(com.ralnenix.karaoke.recorder.RecordListener recordObserver) {
		this.recordObserver=recordObserver;
		if (engine!=null){
			engine.setRecordObserver(recordObserver);
		}

	}

	@Override
	public void setAccompanyPath(String accompanyPath) {
		this.accompanyPath=accompanyPath;
		if (engine!=null) {
			engine.setAccompanyPath(accompanyPath);
		}
	}

	public void setCameraRecordMode(boolean isOpen) {
		// The flag is stored first, so a later initPlayer applies camera mode even if no engine
		// exists now.
		this.cameraRecordMode =isOpen;
		Log.d("Player"," logic  setCameraRecordMode object is "+engine);
        if (isOpen) {
            if (this.engine != null) {
                this.engine.setCameraPath(PlayerFilePaths.getCameraPath());
            }
        }
		if (this.cameraRecordMode){
			// The camera is built only once, with the context and engine current at that moment. A
			// later initPlayer does not rebuild it.
			if (this.camera==null) {
				camera = new Camera360Camera(context, engine);
			}
		}
	}

	@Override
	public void setLoopRange(boolean isLoop, int start, int end) {
		// The base class stores the range. The engine gets the same range as single-effect play.
		super.setLoopRange( isLoop,start,  end);
		if (engine!=null) {
			engine.setSingleEffectPlay(isLoop,start,end);
		}
	}

	public void setChorusInfo(boolean isChorus, boolean isFinal, String ugcId, long recordEndTime) {
		// Stored even without an engine. start, openCamera and setBitmapOverlay read it later.
		this.chorus=isChorus;
        if (engine!=null) {
			Log.d("Player"," logic setChorusInfo  isChorus="+isChorus+" ugcPath="+ugcId+" object is "+engine +" ,logic is "+this);

			engine.setChorusInfo(isChorus,isFinal,ugcId,recordEndTime);
        }

	}

	@Override
	public void setDataSource(String... path) {
		super.setDataSource(path);
	}

	@Override
	public void setTempo(int mode) {
		if (engine!=null) {
			// The tempo mode is forwarded as the engine's teaching volume.
			engine.setTeachingVolume(mode);
		}
	}

	@Override
	public void setScorePath(String scorePath) {
		if (engine!=null) {
			engine.setScorePath(scorePath);
		}
	}

	@Override
	public void setOriginVolume(int origin) {
		if (engine!=null) {
			engine.setOriginVolume(origin);
		}
	}

	@Override
	public void setShowLrc(boolean showLrc) {
		if (engine!=null) {
			engine.setShowLrc(showLrc);
		}
	}

	@Override
	public boolean isRecording() {
		return super.isRecording();
	}

	@Override
	public void openCamera() {
        // Calling openCamera turns camera mode on, so start will choose a camera play type.
        this.cameraRecordMode =true;
        Log.d("Player"," logic  openCamera object is "+engine +" ,logic is "+this);
        Log.d("Player","openCamera  isChorus="+chorus);
        // Chorus selects JIONCHORUS and solo selects CREATECHORUS. start sets the play type again
        // when playback begins.
        ChorusMode2 recordMode2 = ChorusMode2.CREATECHORUS;
		if (chorus){
			recordMode2 = ChorusMode2.JIONCHORUS;
		}
        Log.d("Player"," openCamera and setKaraokePlayType "+recordMode2);
        if (this.engine != null) {
            this.engine.setKaraokePlayType(recordMode2);
        }
        if (this.camera == null) {
            this.camera = new Camera360Camera(this.context, this.engine);
        }

        try {
            // The view is created once. Later calls reuse it and only hand it to cameraListener
            // again.
            if (surfaceView == null) {
                surfaceView = new SurfaceView(context);
                surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    Surface surface;
                    KaraokeTlkgplayerEngine engine;

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                        // surfaceChanged refreshes the engine reference and applies the new size
                        // only when an engine exists.
                        engine = PlaybackLogic.this.engine;
                        if (engine != null) {
                            surface = holder.getSurface();
                            engine.viewPort(width, height);
                        }
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        if (holder != null) {
                            // Only the holder of the current surfaceView counts as success. Any
                            // other holder is reported as openForeCameraFail.
                            if (holder == surfaceView.getHolder()) {
                                surface = holder.getSurface();
                                surfaceReady = true;
                                // The callback keeps its own engine reference, refreshed on each
                                // surface event so that a later initPlayer is picked up.
                                engine = PlaybackLogic.this.engine;
                                if (null != engine) {
                                    // The stored camera must also implement ITlkgCamera for this
                                    // cast to succeed.
                                    engine.setCamera((ITlkgCamera) camera);
                                    engine.setCameraId(camera.getState());
                                    engine.setCameraPath(PlayerFilePaths.getCameraPath());
                                    engine.setSurface(holder.getSurface());
                                }

                                if (cameraListener != null) {
                                    cameraListener.openCameraSuccess();
                                }
                            } else {
                                if (cameraListener != null) {
                                    cameraListener.openForeCameraFail();
                                }
                            }
                        }

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        engine = PlaybackLogic.this.engine;
                        if (engine != null) {
                            surface = holder.getSurface();
                            Log.e("mainFlow", "surfaece destory");

                            // The surface is detached from the engine before the camera is stopped
                            // and released.
                            engine.setSurface(null);
                        }

                        if (camera != null) {
                            camera.stop();
                            camera.release();
                        }
                    }
                });
            }
            // If cameraListener is null this throws. The catch block then clears surfaceView with
            // no callback.
            cameraListener.addCameraView(surfaceView);
        }catch (Exception e){
		    e.printStackTrace();
            if (cameraListener != null) {
                cameraListener.openBackCameraFailed();
            }
            // Clearing the view makes the next openCamera build a fresh one.
            surfaceView =null;
        }
	}

	public void setPitch4(int pitch) {
		if (engine!=null) {
			engine.setPitch(pitch);
		}
	}

	@Override
	public void setAutoPlay(boolean autoStart) {
		this.autoStart=autoStart;
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void setAccompany() {
		if (engine!=null) {
			engine.setAccompany();
		}
	}

	/**
	 * Sets the engine's mic volume, then passes the same value through setPitch, which sets the
	 * human volume.
	 */
	public void setMicVolume3(int micVolume) {
		if (engine!=null) {
			engine.setMicVolume(micVolume);
		}
		setPitch(micVolume);
	}

	@Override
	public void setPauseOnSeek(boolean pauseOnSeek) {
		// This stores the pause-before-seek flag used by seekTo.
		this.pauseOnSeek=pauseOnSeek;
	}

	@Override
	public void setTeaching() {
		if (engine!=null) {
			engine.setTeaching();
		}
	}

	@Override
	public void setMusicVolume(int musicVolume) {
		if (engine!=null) {
			engine.setMusicVolume(musicVolume);
		}
	}

	@Override
	public void setLrcPath(String lrcPath) {
		if (engine!=null) {
			engine.setLrcPath(lrcPath);
		}
	}

	@Override
	public void setDenoiseEnabled(boolean enabled) {
		if (engine!=null) {
			engine.setDenoiseEnable(enabled);
		}
	}

	@Override
	public void setOrigin() {
		if (engine!=null) {
			engine.setOrigin();
		}
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public void stop() {
		if (engine!=null){
			// Recording is stopped first. The engine is stopped only when it is not already in the
			// stop state.
			if (engine.isRecording()){
				stopRecord();
			}
			PlayStatus playStatus = engine.getPlayStatus();
			if (playStatus!= PlayStatus.stop){
				engine.stop();
			}
		}
	}

	public void setStartPosition(int startPosition) {
		// A value of -1 means unset. start prepares the whole track unless both bounds are set.
		this.startPosition=startPosition;
	}

	@Override
	public void setEffectEnabled(boolean enable) {
		if (engine!=null){
			engine.setmHwEnableKaraokeFeature(enable);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public long getDuration() {
		return super.getDuration();
	}

	@Override
	public void setLoopEnd(int endPosition) {
		// This is the end bound of the practice range, with -1 meaning unset.
		this.endPosition=endPosition;
	}

	@Override
	public void stopPlay() {
		if (engine!=null){
			// This only detaches the video surface. Playback state is left alone.
			engine.setSurface(null);
		}

	}

	@Override
	public void setLastLrcIndex(int lastLrcIndex) {
		super.setLastLrcIndex(lastLrcIndex);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void pausePlayback() {
		// Calls the camera without a null check, so a camera must already exist.
		this.camera.flashOn();
	}

	public void setStartTime(int musicDelayed) {
		// Stored as a long. getStartRecordPosition returns it, and getPlayPosition subtracts it.
		this.startTime=musicDelayed;
	}
	@Override
	public void seekToLyricStart() {
		if (engine!=null) {
			engine.seekTo(lyricSeekStart);
		}
	}

	@Override
	public void setVoiceEffect(int gainIndex) {
		if (engine!=null) {
			engine.setReverberation(gainIndex);
		}
	}

	@Override
	public long getStartRecordPosition() {
		return this.startTime;
	}

	@Override
	public void setMicVolume(int curVolumeOne) {
		if (engine!=null) {
			// The volume argument is forwarded as the engine's EQ setting.
			engine.setEq(curVolumeOne);
		}
	}

	@Override
	public long getPlayPosition() {
		// Example: a recordTime of 20,000 with a startTime of 1,500 gives 18,500.
		return recordTime-startTime;
	}

	@Override
	public void setSingTrack(int singTrack) {
		super.setSingTrack(singTrack);

		if (engine!=null) {
			engine.setSingTrack(singTrack);
		}

	}

	@Override
	public String getAccompanyPath() {
		return PlayerFilePaths.getCameraPath();
	}

	@Override
	public void seekTo(int seekTime) {
        // pauseOnSeek is set by setPauseOnSeek. When it is on, playback is paused before the
        // seek.
        if (pauseOnSeek && engine != null) {
            engine.pause(false);
        }
        if (engine != null) {
            engine.seekTo(seekTime);
        }
    }

	@Override
	public int getPlayerType() {
		return currentScore;
	}

	@Override
	public void seekBack(int distance) {
		if (engine!=null) {
			// Moves back by the given distance through the engine's back-trick call.
			engine.backTrick(distance);
		}
	}

	@Override
	public int getLoopStart() {
		return maxScore;
	}

	@Override
	public void setPitch(int pitch) {
		if (engine!=null) {
			engine.setHumanVolume(pitch);
		}
	}

	public RecordController getCamera() {
		return camera;
	}

	@Override
	public CameraRecorder getCameraRecorder() {
		// Returns null when there is no camera or the camera is not a CameraRecorder.
		return camera instanceof CameraRecorder ? (CameraRecorder) camera : null;
	}

	@Override
	public String getLyricPath() {
		return PlayerFilePaths.getTrickPath();
	}

	@Override
	public String getRecordPath() {
		return PlayerFilePaths.getMicPath();

	}

	@Override
	public void release() {
		if (engine!=null){
			engine.release();
		}
	}

	@Override
	public boolean isEffectEnabled() {
		if (engine==null){
			return false;
		}
		// Reports whether the engine supports the karaoke feature, not the value last passed to
		// setEffectEnabled.
		return engine.isKaraokeFeatureSupport();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public boolean isPlaying() {
		return engine.isPlaying();
	}

	@Override
	public PlayStatus getPlayStatus() {
		if (engine!=null){
			return engine.getPlayStatus();
		}else {
			// With no engine, the base class status is returned.
			return super.getPlayStatus();
		}
	}

	@Override
	public void start() {
		Log.d("Player"," logic  startPlay object is "+engine +" ,logic is "+this);

        if (engine != null) {
			// Chorus with camera gives JIONCHORUS, chorus alone gives JOINCHORUS_ONLY_AUDIO,
			// camera alone gives CREATECHORUS, and neither gives CREATECHORUS_ONLY_AUDIO.
			ChorusMode2 recordMode2 = ChorusMode2.CREATECHORUS_ONLY_AUDIO;
			if (chorus) {
				if (cameraRecordMode) {
					recordMode2 = ChorusMode2.JIONCHORUS;
				} else {
					recordMode2 = ChorusMode2.JOINCHORUS_ONLY_AUDIO;
				}
			} else {
				if (cameraRecordMode) {
					recordMode2 = ChorusMode2.CREATECHORUS;
				}
			}
            Log.d("Player"," startPlay and setKaraokePlayType "+recordMode2);
            engine.setKaraokePlayType(recordMode2);
            // The karaoke feature is switched on at every start, overriding an earlier
            // setEffectEnabled(false).
            engine.setmHwEnableKaraokeFeature(true);
            // Example: a start of 30,000 with an end of -1 prepares the whole track, while 30,000
            // and 45,000 prepare only that range.
            if (this.startPosition == -1 || this.endPosition == -1) {
                engine.prepareAsync();
            } else {
                engine.prepareAsync(this.startPosition, this.endPosition);
            }
        }

	}

	@Override
	public void pause() {
		if (engine!=null) {
			engine.pause(false);
		}
	}



	@Override
	public void resume() {
		if (engine!=null) {
			engine.resumePlay();
		}
	}

	@Override
	public long getCurrentPosition() {
		return super.getCurrentPosition();
	}
	private boolean cameraRecordMode = false;
	    private boolean surfaceReady = false;
	    /**
	     * Package-private and null until initPlayer. Each initPlayer call replaces it.
	     */
	    KaraokeTlkgplayerEngine engine;
	    private String accompanyPath;
	private int viewWidth;
	private int viewHeight;

	public PlaybackLogic() {
    }

    private RecordController camera;
    private PlayerStateObserver playerListener;
    private RecordListener cameraListener;
    private Context context;
    private Bitmap coverBitmap;
    private SurfaceView surfaceView;
    private ScoreListener scoreObserver;
    private LoopStartListener lrcListener;
    private com.ralnenix.karaoke.recorder.RecordListener recordObserver;
	private long startTime=0;
	/**
	 * Updated only by the engine's record-time callback.
	 */
	private long recordTime=0;
    private int currentScore = 0;
    private int maxScore = 0;
	private boolean autoStart=true;
	boolean chorus=false;
	boolean ready=false;
	/**
	 * Set through setStartPosition. Serves both as the loop return point and as the start bound
	 * passed to prepareAsync.
	 */
	private int startPosition=-1;
	/**
	 * Set through setLoopEnd. Used as the end bound for prepareAsync and for the position checks
	 * in the observer wrapper.
	 */
	private int endPosition=-1;

}
