/*
 * Drives one karaoke playback and recording engine behind the DefaultKaraokePlayer interface.
 * Public calls save their settings in fields and queue engine calls on a single-thread executor,
 * so engine work runs off the caller's thread in the order it was submitted. Playback starts only
 * once two flags are set: one by the engine's onPrepare callback and one by the lyric loading in
 * prepareLrc. At that point checkPrepared starts the engine and applies the saved effect, volume,
 * pitch and denoise settings again. The inner PlayerListener passes engine callbacks on to the
 * play observer, the record listener and the score listener, keeping running score totals and a
 * linked chain of sung-pitch frames along the way.
 */
package com.ralnenix.karaoke.player.tlkgplayer.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.ralnenix.karaoke.libs.ITlkgCamera;
import com.ralnenix.karaoke.lyric.LyricParser;
import com.tallazo.singscore.KaraokeScoreModel;
import com.tallazo.singscore.MI;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.KaraokeStateObserver;
import com.ralnenix.karaoke.player.base.DefaultKaraokePlayer;
import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.ralnenix.karaoke.player.tlkg.KaraokePlayerEngine;
import com.ralnenix.karaoke.recorder.RecordListener;
import com.ralnenix.karaoke.score.ScoreListener;
import com.ralnenix.libs.LyricModel;
import com.ralnenix.player.callback.AudioProcessor2;
import com.ralnenix.player.callback.ChorusMode2;
import com.ralnenix.player.callback.PlayerListener;
import com.ralnenix.player.callback.PlayerState;
import com.ralnenix.player.callback.RecordTimeListener;
import com.tallazo.singscore.SingMI;
import com.google.gson.Gson;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 唱歌播放引擎
 */
public class KaraokeTlkgplayerEngine extends DefaultKaraokePlayer {

    /**
     * Engine that every playback, recording, camera and scoring call is forwarded to; it is
     * created in the constructor, and the queued tasks still null-check it before each call.
     */
    private KaraokePlayerEngine karaokePlayerEngine;
    /**
     * One score model is reused by every updateScore callback; each call overwrites all its fields
     * before reading them back.
     */
    private KaraokeScoreModel scoreModel = new KaraokeScoreModel();
    private ScoreListener scoreObserver;
    private RecordListener recordObserver;

    public KaraokeTlkgplayerEngine(Context context) {
        this.context = context;
        Logger.info("KaraokeTlkgplayerEngine", "add new KaraokePlayerEngine");
        // The executor must exist before any method queues work on it; being single-threaded, it
        // runs engine calls one at a time in submission order.
        playerThread = Executors.newSingleThreadExecutor();
        karaokePlayerEngine = new KaraokePlayerEngine();
        Logger.info("KaraokeTlkgplayerEngine", " new KaraokePlayerEngine" + karaokePlayerEngine);
        // The listener field is already non-null here, because instance field initializers run
        // before the constructor body.
        karaokePlayerEngine.setListener(listener);
        // This has to run before isKaraokeFeatureSupport, which returns false while
        // hwAudioKitManager is null and would then always pick 44100.
        initHwAudioKit();
        //针对外置音效DIRECT,如果支持沁浪K歌音效用48K采样率,否则用44.1K采样率
        if (isKaraokeFeatureSupport()) {
            // The second argument is 256 * 2 = 512 in both branches; only the sample rate depends
            // on feature support.
            karaokePlayerEngine.SetDirectProp(48000, 256 * 2);
        } else {
            karaokePlayerEngine.SetDirectProp(44100, 256 * 2);
        }
    }

    private PlayerListener listener = new PlayerListener() {

        byte[] buffer = new byte[4096];

        @Override
        public void onPrepare() {
            // This covers only the engine half of readiness; checkPrepared does nothing until
            // lrcPrepared is also true.
            playerPrepared = true;
            checkPrepared();
        }

        public void resourceOnPrepare() {

        }

        public void onPlay() {

        }

        public void onStart() {

        }

        public void onPause() {

        }

        @Override
        public void onSeek() {

        }

        public void onPlayStatus(PlayerState state) {

        }

        @Override
        public void onPlayDurationChanged(int duration) {
            if (observer != null) {
                observer.onPlayDurationChanged(duration);
            }
        }

        @Override
        public void onPlayPositionChanged(int position) {
            if (observer != null) {
                observer.onPlayPositionChanged(position);
            }
        }

        @Override
        public void onError(String code, String message) {
            if (observer != null) {
                // Integer.valueOf throws NumberFormatException when the code string is not a
                // decimal integer, so only numeric codes reach the observer.
                observer.onPlayError(Integer.valueOf(code), message);
            }
        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void onPlayComplete() {
            if (observer != null) {
                observer.onPlayCompleted();
            }
        }

        public String[] encryptUrl(String[] urls) {
            return new String[0];
        }

        public void encrypUrlsComplete() {

        }

        public void openScoreComplete() {

        }

        public void onScore(KaraokeScoreModel score) {

        }

        @Override
        public void onRecordStarted() {
            // The record listener hears about the start before the play observer gets onStarted.
            if (recordObserver != null) {
                recordObserver.onStartRecord();
            }
            if (observer != null) {
                observer.onStarted();
            }
        }

        @Override
        public void onRecordFinished() {
            if (recordObserver != null) {
                recordObserver.onRecordFinish();
            }
        }

        @Override
        public void synthesisProcess(int progress) {

        }

        @Override
        public void synthesisFinished() {

        }

        public void setSurfaceComplete() {

        }

        public void startRecordComplete() {
        }

        public void stopRecordComplete() {
        }

        public void pauseRecordComplete() {

        }

        public void resumeRecordComplete() {

        }

        public void releaseComplete() {

        }

        public void setVoiceRecordPathComplete() {

        }

        public void setMixPathComplete() {

        }

        public void setMergeMP4PathComplete() {

        }

        public void setCameraComplete() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        public void setMusicVolumeComplete() {

        }

        public void setVoiceVolumeComplete() {

        }

        public void setOriginalComplete() {

        }

        public void setEffectComplete() {

        }

        public void setEffectCustomComplete() {

        }

        public void viewPortComplete() {

        }

        public void setPitchComplete() {

        }

        public void setOnlineComplete() {

        }

        public void setKaraokePlayTypeComplete() {

        }

        public void setCameraPathComplete() {

        }

        public void setPlayResourceComplete() {

        }

        public void setMinBufferMsComplete() {

        }

        @Override
        public void updateScore(int scoreId, int score, int pitch) {
            // Duration, position, pitch level and the has-pitch flag are fixed values, set again
            // on every call; only pitch, score id and score come from the engine.
            scoreModel.setDuration(1024);
            scoreModel.setPosition(0);
            scoreModel.setHasPitch(true);
            scoreModel.setPitch(pitch);
            scoreModel.setPithLevl(0);
            // This starts a separate thread that classifies the pitch, so onReceiveGoodType
            // arrives on that thread and not on the callback thread.
            getGoodType();
            // A negative scoreId marks a frame with no score, which skips the per-frame score
            // report and the totals below.
            scoreModel.setHasScore(scoreId < 0 ? false : true);
            scoreModel.setScoreId(scoreId);
            scoreModel.setScore(score);
            if (scoreModel.hasScore()) {
                singleScore();
                // Each scored frame adds its score to total and 100 to baseTotal; scores 80 and 90
                // give total 170 and baseTotal 200, and the listener gets 80 and then 170 as
                // running totals.
                total += scoreModel.getScore();
                baseTotal += 100;
                scoreModel.setFinish(false);
                receiveTotal(total);
            }
            try {
                // The first frame starts a chain at index 0; each later frame links back to the
                // one before it through link, so curPitch is always the newest frame.
                if (curPitch == null) {
                    curPitch = new SingMI();
                    curPitch.Start = 0;
                    // 1024 * 10 / 441 is 10240 / 441 = 23 in integer arithmetic, so every frame
                    // spans 23 units.
                    curPitch.End = curPitch.Start + 1024 * 10 / 441;
                    curPitch.link = null;
                    curPitch.pitch = (short) scoreModel.getPitch();
                    curPitch.pitchLevl = scoreModel.getPithLevl();
                    curPitch.index = 0;
                    if (scoreObserver != null) {
                        scoreObserver.onReceiveSingPitch(curPitch);
                    }
                } else {
                    SingMI pitch2 = new SingMI();
                    pitch2.pitch = (short) scoreModel.getPitch();
                    pitch2.pitchLevl = scoreModel.getPithLevl();
                    pitch2.index = curPitch.index + 1;
                    // Frame times count from recordStart plus recordDelay; with both 0, index 2
                    // gives Start 2 * 10240 / 441 = 46 and End 3 * 10240 / 441 = 69, while the
                    // first frame at index 0 always starts at 0 without that offset.
                    pitch2.Start = recordStart + recordDelay + pitch2.index * 1024 * 10 / 441;
                    pitch2.End = recordStart + recordDelay + (pitch2.index + 1) * 1024 * 10 / 441;
                    pitch2.link = curPitch;
                    curPitch = pitch2;
                    if (scoreObserver != null) {
                        scoreObserver.onReceiveSingPitch(curPitch);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateVoiceLevel(int level, int pitch) {
            if (recordObserver != null) {
                // This passes the level argument as the volume.
                recordObserver.onVolumChange(level, pitch);
            }
        }

        private int getVol() {
            //获取录音数据并算音量大小
            int dataLen = getVoiceData(buffer, buffer.length);
            if (dataLen < 0) return 0;
            short vol = 0;
            for (int i = 0; i < buffer.length; i++) {
                short value = (short) ((buffer[i] << 4) & 0x0f0 & buffer[i + 1]);
                if (vol < value) {
                    vol = value;
                }
                i++;
            }
            return vol;
        }

        // Pitch 61 to 73 gives type 1, 76 to 79 gives 2, 91 to 99 gives 3, and anything else,
        // including 74, 75 and 80 to 90, gives 0.
        private void getGoodType() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int type = 0;//表示没有
                    // The pitch is read from the shared scoreModel when this thread runs, not when
                    // getGoodType was called.
                    if (scoreModel.getPitch() > 60 && scoreModel.getPitch() < 74) {
                        type = 1;
                    } else if (scoreModel.getPitch() > 75 && scoreModel.getPitch() < 80) {
                        type = 2;
                    } else if (scoreModel.getPitch() > 90 && scoreModel.getPitch() < 100) {
                        type = 3;
                    }
                    if (scoreObserver != null) {
                        scoreObserver.onReceiveGoodType(type);
                    }
                }
            }).start();
        }

        private void singleScore() {
            if (scoreObserver != null) {
                scoreObserver.onReceiveScore(scoreModel.getScoreId(), scoreModel.getScore());
            }
        }

        private void receiveTotal(int score) {
            if (scoreObserver != null) {
                scoreObserver.onReceiveTotalScore(score);
            }
        }

        @Override
        public void onScoreFinish() {
            if (scoreObserver != null) {
                scoreObserver.onScoreFinish();
            }
        }

        @Override
        public void onScoreInit(MI mi) {
            // Only Start, End and pitch are copied into the new MI; the pitch array itself is
            // shared, because assigning an array copies its reference.
            com.tallazo.singscore.MI sm = new com.tallazo.singscore.MI();
            sm.Start = mi.Start;
            sm.End = mi.End;
            sm.pitch = mi.pitch;
            if (scoreObserver != null) {
                scoreObserver.onReceiveBasePitch(sm);
            }
            if (scoreObserver != null) {
                // Score initialisation counts as successful only when the base pitch array has at
                // least one entry.
                scoreObserver.onScoreInitCompleted(mi.pitch.length > 0 ? true : false);
            }
        }

        public void changeResolutionComplete() {
        }

        public void DisplaysizeComplete() {
        }

        public void EncodestopComplete() {
        }

        public void EncodestartComplete() {
        }

        public void setScoreParamsComplete() {
        }
    };
	com.huawei.multimedia.audiokit.a.d mHwAudioKit;
	com.huawei.multimedia.audiokit.a.c_2 mHwAudioKaraokeFeatureKit;
	/**
	 * While this is null, every audio-kit setter below does nothing and isKaraokeFeatureSupport
	 * returns false.
	 */
	private EarphoneChecker hwAudioKitManager;
	private AudioProcessor2 externalVideoEffectListener;
	private String scorePath;
	/**
	 * Status from before a seek; seekTo sets it and never stores seeking in it.
	 */
	PlayStatus prevPlayStatus;
	private ITlkgCamera camera;
	private String cameraPath;
	/**
	 * Engine half of readiness, set in onPrepare.
	 */
	private boolean playerPrepared;
	/**
	 * Lyric half of readiness, set by prepareLrc on every path, including when loading fails.
	 */
	private boolean lrcPrepared = false;
	private boolean denoiseEnable;
	/**
	 * The three effect fields cache the last setEffectCustom call so that checkPrepared can apply
	 * them again after the engine starts; a null effect_reverb means none has been set.
	 */
	private int[] effect_eq;
	private int[] effect_reverb;
	private int effect_key;
	/**
	 * recordStart and recordDelay shift the start and end times of every pitch frame after the
	 * first.
	 */
	private int recordStart;
	private int recordDelay;
	/**
	 * baseTotal is the highest possible sum so far (100 per scored frame) and total is the sum
	 * actually achieved.
	 */
	private int baseTotal;
	private int total = 0;
	int track;
	private String voiceRecordPath;
	/**
	 * Subscription for lyric loading; the success consumer disposes it once the model has been
	 * delivered.
	 */
	private Disposable disposable;

	private String AK_LOG = "mHwAudioKit";
	long getVolumeTime = 0L;
	private Surface surface;
	private int viewWidth;
	private int viewHeight;

    /**
     * 检测准备状态
     */
    protected void checkPrepared() {
        // Both readiness flags and a play observer are needed; prepareLrc and onPrepare can finish
        // in either order, and whichever finishes last passes this check.
        if (playerPrepared && lrcPrepared && observer != null) {
            // Once playing, a late second call does not start the engine again.
            if (this.isPlaying()) return;
            setPlayStatus(PlayStatus.prepared);
            if (karaokePlayerEngine != null) {
                try {
                    Logger.info("KaraokeTlkgplayerEngine", " checkPrepared start " + karaokePlayerEngine);
                    // Queued after the configuration and prepare tasks from prepareAsync, so the
                    // engine starts only after it has been configured.
                    playerThread.submit(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("KaraokeTlkgplayerEngine", " checkPrepared start " + karaokePlayerEngine);

                            // -1 is the marker for no range; prepareAsync(int, int) sets both
                            // ends, and the range start also passes 5000 as a third argument.
                            if (startPlayTime != -1 && endPlayTime != -1) {
                                if (karaokePlayerEngine != null) {
                                    karaokePlayerEngine.start(startPlayTime, endPlayTime, 5000);
                                }
                            } else {
                                if (karaokePlayerEngine != null) {
                                    karaokePlayerEngine.start();
                                }
                            }
                            // The effect is applied only if setEffectCustom was called earlier, as
                            // shown by a non-null reverb array.
                            if (effect_reverb != null && karaokePlayerEngine != null) {
                                karaokePlayerEngine.setEffectCustomPhone(effect_key, effect_reverb, effect_eq);
                            }
                            // Mix mode, mic and music volumes, pitch and denoise are all sent
                            // again after start, using the raw micVolume field.
                            if (karaokePlayerEngine != null) {
                                karaokePlayerEngine.SetOriginal(playMusicType);
                                karaokePlayerEngine.SetVoiceVolume(micVolume);
                                karaokePlayerEngine.SetMusicVolume(musicVolume);
                                karaokePlayerEngine.SetPitch(pitch);
                                karaokePlayerEngine.SetDenoiseEnable(denoiseEnable);
                            }

                            // Play status is set only after every start and settings call above
                            // has returned.
                            setPlayStatus(PlayStatus.play);
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    }

	private void prepareLrc(){
		// With no lyric path, with lyrics hidden or with no lrcObserver, the lyric side counts as
		// ready at once.
		if (TextUtils.isEmpty(lrcPath) || !isShowLrc || lrcObserver == null) {
			lrcPrepared = true;
			checkPrepared();
		}else{
			if (lrcObserver != null) {
				// Lyrics are loaded on the RxJava io scheduler, and the consumers below run on the
				// Android main thread.
				disposable = Observable.create(new ObservableOnSubscribe<LyricModel>() {
					@Override
					public void subscribe(ObservableEmitter<LyricModel> e) {
						// The parsed lyric model is cached as Gson JSON under the lyric path as
						// its key; an empty string counts as a cache miss.
						String lrc = SharedPrefsStore.getInstance().getString2(lrcPath, "");
						LyricModel lyricModel;
						if (TextUtils.isEmpty(lrc)) {
							File lrcFile = new File(lrcPath);
							if (!lrcFile.exists()) {
								if (e != null && !e.isDisposed()) {
									// A missing lyric file takes the error consumer below, which
									// still marks the lyrics ready so that playback is not held
									// back.
									e.onError(new Throwable(""));
								}
								return;
							}
							lyricModel = LyricParser.parse(lrcPath);
							// A parse result of null is cached as an empty string, so the next
							// call tries to parse again.
							SharedPrefsStore.getInstance().setString(lrcPath, lyricModel != null ? new Gson().toJson(lyricModel) : "");
						} else {
							// On a cache hit the file is not read; the model is rebuilt from the
							// stored JSON.
							lyricModel = new Gson().fromJson(lrc, LyricModel.class);
						}
						if (e != null && !e.isDisposed()) {
							// In RxJava 2, onNext with null is turned into an error, so a null
							// model from the parser ends up in the error consumer.
							e.onNext(lyricModel);
						}
					}
				}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LyricModel>() {
					@Override
					public void accept(LyricModel lyricModel) throws Exception {
						// The lyric view is set up before lrcPrepared is set, so it exists by the
						// time checkPrepared can start playback.
						lrcObserver.initLrc(lyricModel);
						lrcObserver.addLrcView();
						lrcPrepared = true;
						checkPrepared();
						if (!disposable.isDisposed()) {
							disposable.dispose();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Any lyric failure still sets lrcPrepared, so the song plays without
						// lyrics rather than never starting.
						lrcPrepared = true;
						checkPrepared();
					}
				});
			}
		}
	}
	public List<Object> getLrcList(String lrcPath) {
		return null;
	}
	Context context;
	/**
	 * Answers from the EarphoneChecker, and false when none was obtained; the constructor reads
	 * this to choose the sample rate.
	 */
	public boolean isKaraokeFeatureSupport() {
		if (hwAudioKitManager!=null){
			return hwAudioKitManager.isKaraokeSupported();
		}
		return false;
	}

	private void initHwAudioKit(){
		hwAudioKitManager = EarphoneChecker.getInstance(context);
	}

	public boolean isRecording() {
		// Asked of the engine directly on the caller's thread, not through the executor; false
		// when there is no engine.
		return karaokePlayerEngine!=null? karaokePlayerEngine.IsRecording():false;
	}

	@Override
	public void setSingTrack(int track) {
		super.setSingTrack(track);
		Logger.info("KaraokeTlkgplayerEngine", " setSingTrack（" + track+")");
	}

	public void setScorePath(String scorePath) {
		this.scorePath = scorePath;
	}

	/**
	 * Queued on the executor, so these score parameters reach the engine after any earlier queued
	 * calls, such as the ones made by prepareAsync.
	 */
	public void setScoreParams(final String scorePath, final String ogg, final String bms, final int scoreLevel, final int pitch, final int singTrack, final int potraitMode) {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.SetScoreParams(scorePath,ogg,bms,scoreLevel,pitch,singTrack,potraitMode);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	public MI getScoreSource() {
		return null;
	}

	@Override
	public void backTrick(int pos) {
		// Any position of zero or more makes the next prepareAsync record to reRecordPath instead
		// of voiceRecordPath.
		this.trickPos =pos;
	}

	public void PauseBack() {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.PauseBack();
					}
				}
			});
		} catch (Exception e) {

		}
	}

	public void ResumeBack() {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.ResumeBack();
					}
					// Play status is set even when there is no engine to resume.
					setPlayStatus(PlayStatus.play);
				}
			});
		} catch (Exception e) {

		}
	}

	public void setScoreObserver(ScoreListener scoreObserver) {
		this.scoreObserver = scoreObserver;
	}

	public void resumeRecord() {

	}

	public void setRecordTimeListener(RecordTimeListener recordTimeListener) {
		this.recordTimeListener = recordTimeListener;
	}

	public int getTlkgPlayStatus() {
		return 0;
	}

	public long getTlkgDuration() {
		return 0;
	}


	/**
	 * Queued, so the recording stops only after earlier engine calls have finished.
	 */
	public void stopRecord() {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.StopRecord();
					}
				}
			});
		} catch (Exception e) {

		}
	}

	public void pauseRecord() {

	}

	public void openScore(boolean open) {

	}

	public void setPlayStatusByuser(int userPlayStatus) {

	}

	public String[] getPlayUrls() {
		return new String[0];
	}

	public void seek(long ms) {

	}

	public long getRecordTime() {
		return 0;
	}

	public void Encodestart(int fps, int width, int height) {

	}

	public void Encodestop(int flag) {

	}

	public void setExternalVideoEffectListener(AudioProcessor2 listener) {
		this.externalVideoEffectListener = listener;

	}

	/**
	 * Single-thread executor used to serialise engine calls; after release shuts it down, further
	 * submissions are rejected.
	 */
	ExecutorService playerThread = null;
	private RecordTimeListener recordTimeListener;
	private String reRecordPath;
	/**
	 * -1 means no re-record position has been set; backTrick sets it.
	 */
	private int trickPos = -1;
	/**
	 * Chorus mode value passed to the engine by prepareAsync, setSurface and setKaraokePlayType;
	 * it defaults to the audio-only value.
	 */
	private int playType = ChorusMode2.CREATECHORUS_ONLY_AUDIO.getValue();
	/**
	 * Set by setSurface(null) after a PauseBack so that resumePlay calls ResumeBack instead of
	 * Play.
	 */
	private boolean isPauseBack = false;
	
	public void prepare() {

	}

	@Override
	public void prepareAsync() {
		// Lyric loading starts before the engine setup is queued; the two run in parallel and meet
		// in checkPrepared.
		super.prepareAsync();
		prepareLrc();
		if (karaokePlayerEngine != null) {
			try {
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						Logger.info("KaraokeTlkgplayerEngine", " prepareAsync "+karaokePlayerEngine);
						if (karaokePlayerEngine != null) {
							// The mix output goes to this fixed path on every prepare, whatever
							// setMixPath was given.
							karaokePlayerEngine.setMixPath("/data/local/tmp/record.wav");
							// The forwarder reads recordTimeListener each time it is called, so a
							// listener set after prepare still receives updates.
							karaokePlayerEngine.setRecordTimeListener(new RecordTimeListener() {
								@Override
								public void onRecordTimeChanged(int time) {
									if (recordTimeListener != null) {
										recordTimeListener.onRecordTimeChanged(time);
									}
								}
							});
							karaokePlayerEngine.setPlayType(playType);
							// A re-record position chooses reRecordPath; otherwise the normal
							// voice record path is used.
							if (trickPos>=0){
								karaokePlayerEngine.setVoiceRecordPath(reRecordPath);
							}else{
								karaokePlayerEngine.setVoiceRecordPath(voiceRecordPath);
							}
							karaokePlayerEngine.setAccompanyPath(accompanyPath);
							karaokePlayerEngine.Displaysize(640, 720);
							// A null scorePath is sent as an empty string; the third argument is
							// lrcPath, and the score level and last argument are fixed at -1 and
							// 1.
							karaokePlayerEngine.SetScoreParams(scorePath==null?"":scorePath, "", lrcPath, -1, pitch, singTrack,1);
							Logger.info("karaokePlayerEngine", "singTrack="+singTrack);
							// The camera, camera path, surface, video effect listener and viewport
							// are sent only when a camera was set beforehand, using the values
							// saved by their setters.
							if (camera != null) {
								karaokePlayerEngine.setPlayType(playType);
								karaokePlayerEngine.setTlkgCamera(camera);
								Logger.debug("KaraokeTlkgplayerEngine", "do setCameraPath in prepare =" +cameraPath);
								karaokePlayerEngine.setCameraPath(cameraPath);
								karaokePlayerEngine.setSurface(surface);
								karaokePlayerEngine.setExternalVideoEffectListener(externalVideoEffectListener);
								karaokePlayerEngine.ViewPort(viewWidth,viewHeight);
							}
							karaokePlayerEngine.SetBackToEar(false);
							// prepare comes last so that every path and parameter above is set
							// first; readiness is reported back through onPrepare.
							karaokePlayerEngine.prepare();
						}
					}
				});
			}catch (Exception e){

			}
		}
	}

	/**
	 * The play range has to be stored before prepareAsync runs, because checkPrepared reads it
	 * when it starts the engine.
	 */
	public void prepareAsync(final int startPlayTime, final int endPlayTime) {
			this.startPlayTime = startPlayTime;
			this.endPlayTime = endPlayTime;
			prepareAsync();
	}

	public void play() {

	}

	@Override
	public void start() {
		if (karaokePlayerEngine != null) {
			try {
				Logger.info("KaraokeTlkgplayerEngine", "add start "+karaokePlayerEngine);
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						Logger.info("KaraokeTlkgplayerEngine", " start "+karaokePlayerEngine);
						if (karaokePlayerEngine != null) {
							karaokePlayerEngine.start();
						}
						Logger.info("KaraokeTlkgplayerEngine", " start end "+karaokePlayerEngine);
						setPlayStatus(PlayStatus.play);
					}
				});
			}catch (Exception e){

			}
		}
		super.start();
	}

	@Override
	public void pause(final boolean isPauseBack) {
		// The argument here is the parameter, not the isPauseBack field, so pausing this way does
		// not change which call resumePlay makes.
		super.pause(isPauseBack);
		Logger.info("KaraokeTlkgplayerEngine", "add pause"+karaokePlayerEngine);
		if (karaokePlayerEngine != null) {
			try {
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						Logger.info("KaraokeTlkgplayerEngine", " pause"+karaokePlayerEngine);
						if (karaokePlayerEngine != null) {
							// PauseBack is used when the caller asks for it and Xpause otherwise;
							// in both cases the status becomes pause once the call returns.
							if (isPauseBack) {
								karaokePlayerEngine.PauseBack();
							} else {
								karaokePlayerEngine.Xpause();
							}
							setPlayStatus(PlayStatus.pause);
						}
						Logger.info("KaraokeTlkgplayerEngine", " pause end"+karaokePlayerEngine);
					}
				});
			}catch (Exception e){

			}
		}
	}

	public void pause() {

	}

	@Override
	public void stop() {
		Logger.info("KaraokeTlkgplayerEngine", " add StopRecord "+karaokePlayerEngine);
		// These two calls run on the caller's thread right away, before the queued stop task.
		if (mHwAudioKit!=null){
			mHwAudioKit.b();
		}
		if (mHwAudioKaraokeFeatureKit!=null){
			mHwAudioKaraokeFeatureKit.a();
		}
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						// A recording still in progress is stopped before the engine itself is
						// stopped.
						if (karaokePlayerEngine.IsRecording()){
							Logger.info("KaraokeTlkgplayerEngine", " StopRecord " + karaokePlayerEngine);
							karaokePlayerEngine.StopRecord();
						}
						Logger.info("KaraokeTlkgplayerEngine", " Stop "+karaokePlayerEngine);
						karaokePlayerEngine.Stop();
						setPlayStatus(PlayStatus.stop);
						Logger.info("KaraokeTlkgplayerEngine", " Stop end "+karaokePlayerEngine);
					}
				}
			});
		}catch (Exception e){

		}
	}

	@Override
	public void release() {
		// The Destory task is queued before shutdown, and shutdown still lets already-queued tasks
		// run, so Destory runs after every earlier engine call.
		super.release();
		Logger.info("KaraokeTlkgplayerEngine", " add Destory "+karaokePlayerEngine);
		playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						Logger.info("KaraokeTlkgplayerEngine", " Destory"+karaokePlayerEngine);
						karaokePlayerEngine.Destory();
						setPlayStatus(PlayStatus.none);
					}
				}
			});
		if (playerThread != null) {
			Logger.info("KaraokeTlkgplayerEngine", "playerThread shutdown");
			// Any submit after this throws RejectedExecutionException; most methods here catch and
			// ignore it.
			playerThread.shutdown();
		}
	}

	public void setRecordObserver(RecordListener recordObserver) {
		this.recordObserver = recordObserver;
	}

	public void startRecord() {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.StartRecord();
					}
				}
			});
		}catch (Exception e){

		}
	}

	@Override
	public void seekTo(final int pos) {
		super.seekTo(pos);
		// The status before the seek is saved so that it can be restored once the seek finishes;
		// each queued seek restores its own copy, and a status of seeking is never saved.
		PlayStatus currentStatus = getPlayStatus();
		if (currentStatus != PlayStatus.seeking) {
			prevPlayStatus = currentStatus;
		}
		final PlayStatus restoreStatus = prevPlayStatus;
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						Logger.info("KaraokeTlkgplayerEngine", " Seek pos="+pos);
						setPlayStatus(PlayStatus.seeking);
						// The condition holds only when pos is 0, so 0 goes to Seek(0, 0) and any
						// other position, for example 3000, goes to Seek(3000, 5000).
						if (pos<=5000&&pos==0){
							karaokePlayerEngine.Seek(pos,0);
						}else{
							karaokePlayerEngine.Seek(pos,5000);
						}
						setPlayStatus(restoreStatus);
						Logger.info("KaraokeTlkgplayerEngine", " Seek end");
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void setOriginVolume(int volume) {
		super.setOriginVolume(volume);
	}

	@Override
	public boolean setOrigin() {
		// The mode is forwarded only when the base class accepts the change; the engine receives
		// playMusicType as set by the base class.
		boolean isOrig = super.setOrigin();
		if (isOrig){
			if (karaokePlayerEngine != null) {
				try {
					playerThread.submit(new Runnable() {
						@Override
						public void run() {
							Logger.info("KaraokeTlkgplayerEngine", " SetOriginal ");
							if (karaokePlayerEngine != null) {
								karaokePlayerEngine.SetOriginal(playMusicType);
							}
						}
					});
				} catch (Exception e) {

				}
			}
		}
		return isOrig;
	}

	@Override
	public boolean setTeaching() {
		// Same pattern as setOrigin: only an accepted change is forwarded, and the engine is sent
		// playMusicType.
		boolean isTeaching = super.setTeaching();
		if (isTeaching){
			if (karaokePlayerEngine != null) {
				try {
					playerThread.submit(new Runnable() {
						@Override
						public void run() {
							Logger.info("KaraokeTlkgplayerEngine", " SetOriginal ");
							if (karaokePlayerEngine != null) {
								karaokePlayerEngine.SetOriginal(playMusicType);
							}
						}
					});
				} catch (Exception e) {

				}
			}
		}
		return isTeaching;
	}

	@Override
	public boolean setAccompany() {
		// Same pattern as setOrigin for accompaniment mode.
		boolean isAccompany = super.setAccompany();
		if (isAccompany){
			if (karaokePlayerEngine != null) {
				try {
					playerThread.submit(new Runnable() {
						@Override
						public void run() {
							Logger.info("KaraokeTlkgplayerEngine", " SetOriginal ");
							if (karaokePlayerEngine != null) {
								karaokePlayerEngine.SetOriginal(playMusicType);
							}
						}
					});
				} catch (Exception e) {

				}
			}
		}
		return isAccompany;
	}

	@Override
	public void setPlayerStateObserver(PlayerStateObserver observer) {
		super.setPlayerStateObserver(observer);
	}

	@Override
	public void setKaraokeStateObserver(KaraokeStateObserver karaokeStateObserver) {
		super.setKaraokeStateObserver(karaokeStateObserver);
	}

	public void setKaraokePlayType(ChorusMode2 playType) {
		// The queued task reads the field when it runs, not the argument, so two quick calls both
		// send the value from the second call.
		this.playType = playType.getValue();
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						Logger.debug("Player", " setPlayType "+KaraokeTlkgplayerEngine.this.playType);
						karaokePlayerEngine.setPlayType(KaraokeTlkgplayerEngine.this.playType);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void resumePlay() {
		if (karaokePlayerEngine != null) {
			try {
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						if (karaokePlayerEngine != null) {
							// isPauseBack is set only by setSurface(null); ResumeBack clears it,
							// so the next resume goes back to Play.
							String strBack = " Play";
							if (isPauseBack){
								Logger.info("KaraokeTlkgplayerEngine", " ResumeBack");
								karaokePlayerEngine.ResumeBack();
								isPauseBack = false;
								strBack = " ResumeBack";
							}else{
								Logger.info("KaraokeTlkgplayerEngine", " Play");
								karaokePlayerEngine.Play();
							}
							Logger.info("KaraokeTlkgplayerEngine", strBack +" end");
							setPlayStatus(PlayStatus.play);
						}
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public long getMinBufferMs() {
		return 0;
	}

	public void setMinBufferMs(long ms) {

	}

	@Override
	public int getCurrentPosition() {
		// Read directly on the caller's thread; 0 when there is no engine.
		return karaokePlayerEngine!=null? (int) karaokePlayerEngine.GetPosition():0;
	}

	public void resourcePrepare() {

	}

	public int getVoiceData(byte[] data, int dataLen) {
		// Fills the buffer directly on the caller's thread, without going through the executor.
		return karaokePlayerEngine.GetVoiceData(data,dataLen);
	}

	public int getVoiceVolume() {
		return 0;
	}

	public void setListener(PlayerListener listener) {

	}

	public void destory() {

	}

	public void setOnline(boolean isOnLine) {

	}

	public void encrypUrls(String[] urls) {

	}

	public void setPlayResource(String path, int tlkgPlaySource) {

	}

	public void setPlayResource(int id, int type) {

	}

	@Override
	public void setEffectCustom(int mixFre, int[] reverb, int[] eq) {
		// The settings are saved for checkPrepared to apply again and are also sent to the engine
		// at once on the caller's thread, not through the executor.
		this.effect_key = mixFre;
		this.effect_reverb = reverb;
		this.effect_eq = eq;
		if (karaokePlayerEngine != null){
			karaokePlayerEngine.setEffectCustomPhone(mixFre,reverb,eq);
		}
	}

	public int setEffectCustom(int mixFre, int[] reverb, int dryGain, int[] reverbGain, float[] eq,
							   int[] eq_size, int mVoiceVolume) {
		return 0;
	}

	public void setMixEq(int[] eqFreq, float[] eqGain, int[] eqQ, int eqSize, int mode) {

	}

	public int hasMusicVideo() {
		return 0;
	}

	public void changeResolution(int Resolution) {

	}

	public void Displaysize(int viewWidth, int viewHeight) {

	}

	public void setVoiceVolume(int voiceVolume) {

	}

	@Override
	public void setMicVolume(int micVolume) {
		super.setMicVolume(micVolume);
		if (karaokePlayerEngine != null) {
			try {
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						Logger.info("KaraokeTlkgplayerEngine", " SetVoiceVolume ");
						if (karaokePlayerEngine != null) {
							// The engine receives the mic volume scaled by 1.2 and truncated; for
							// example, 50 becomes 60.
							karaokePlayerEngine.SetVoiceVolume((int)(KaraokeTlkgplayerEngine.this.micVolume*1.2f));
						}
					}
				});
			}catch (Exception e){

			}
		}
	}

	@Override
	public void setMusicVolume(int musicVolume) {
		super.setMusicVolume(musicVolume);
		if (karaokePlayerEngine != null) {
			try {
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						Logger.info("KaraokeTlkgplayerEngine", " SetMusicVolume ");
						if (karaokePlayerEngine != null) {
							karaokePlayerEngine.SetMusicVolume(KaraokeTlkgplayerEngine.this.musicVolume);
						}
					}
				});
			}catch (Exception e){

			}
		}
	}

	public void viewPort(final int viewWidth, final int viewHeight) {
		// The size is saved so that a later prepareAsync with a camera can send it again.
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.ViewPort(viewWidth, viewHeight);
					}
				}
			});
		}catch (Exception e){

		}
	}

	@Override
	public boolean setPitch(final int pitch) {
		// Forwarded only when the base class accepts the pitch.
		boolean isPitch = super.setPitch(pitch);
		if (isPitch){
			if (karaokePlayerEngine != null) {
				try {
					playerThread.submit(new Runnable() {
						@Override
						public void run() {
							Logger.info("KaraokeTlkgplayerEngine", " SetPitch ");
							if (karaokePlayerEngine != null) {
								karaokePlayerEngine.SetPitch(pitch);
							}
						}
					});
				} catch (Exception e) {

				}
			}
		}
		return isPitch;
	}

	public void switchCamera() {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.switchCamera();
					}
				}
			});
		}catch (Exception e){

		}
	}

	@Override
	public void setSurface(final Surface surface) {
		// The surface is saved for prepareAsync, which sends it only when a camera is set.
		this.surface = surface;
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						// A new surface sends the play type again before it is attached; a null
						// surface pauses with PauseBack first and sets the flag that resumePlay
						// checks.
						if (surface!=null){
							Logger.debug("Player", " setSurface "+playType);
							karaokePlayerEngine.setPlayType(playType);
						}else{
							karaokePlayerEngine.PauseBack();
							isPauseBack = true;
						}
						karaokePlayerEngine.setSurface(surface);
					}
				}
			});
		}catch (Exception e){

		}
	}

	public void setCamera(final ITlkgCamera camera) {
		// The camera is saved so that prepareAsync can send it along with the other video
		// settings.
		this.camera = camera;
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.setTlkgCamera(camera);
					}
				}
			});
		}catch (Exception e){

		}
	}

	public void setCameraId(final int id) {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.SetCameraId(id);
					}
				}
			});
		}catch (Exception e){

		}
	}

	public void setCameraPath(final String path) {
		// The field is saved for prepareAsync; the queued task logs the field but passes the path
		// argument to the engine.
		this.cameraPath = path;
		Logger.debug("KaraokeTlkgplayerEngine Player", "setCameraPath for " + cameraPath);
		playerThread.submit(new Runnable() {
			@Override
			public void run() {
				Logger.debug("KaraokeTlkgplayerEngine", "setCameraPath for " + cameraPath);
				if (karaokePlayerEngine != null) {
					Logger.debug("KaraokeTlkgplayerEngine", "do setCameraPath for " + cameraPath);
					karaokePlayerEngine.setCameraPath(path);
				}
			}
		});
	}

	@Override
	public void setAccompanyPath(final String accompanyPath) {
		Logger.debug("Player", "setAccompanyPath for " + accompanyPath + " width isChorus=" + isChorus + " object is " + this);
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						// In chorus mode the engine gets ugcPath, read when the task runs, and the
						// accompanyPath argument is ignored; outside chorus mode the field
						// accompanyPath is set to the argument here.
						if (!isChorus) {
							KaraokeTlkgplayerEngine.this.accompanyPath = accompanyPath;
							Logger.info("KaraokeTlkgplayerEngine", " setAccompanyPath ");
							if (karaokePlayerEngine == null) return;
							karaokePlayerEngine.setAccompanyPath(accompanyPath);
						} else {
							Logger.info("KaraokeTlkgplayerEngine", " setAccompanyPath ");
							if (karaokePlayerEngine == null) return;
							karaokePlayerEngine.setAccompanyPath(ugcPath);
						}
					}
				}
			});
		}catch (Exception e){

		}
	}

	public void setVoiceRecordPath(String voiceRecordPath) {
		this.voiceRecordPath = voiceRecordPath;
	}

	public void setReRecordPath(String reRecordPath) {
		this.reRecordPath = reRecordPath;
	}

	public void setMixPath(String mixPath) {

	}

	public void setChorusPicturePath(final String chorusPicturePath) {
		try {
			playerThread.submit(new Runnable() {
				@Override
				public void run() {
					if (karaokePlayerEngine != null) {
						karaokePlayerEngine.setChorusPicturePath(chorusPicturePath);
					}
				}
			});
		}catch (Exception e){

		}
	}

	public void setMergeMP4Path(String mergeMP4Path) {

	}

	@Override
	public void setTeachingVolume(int teachingVolume) {
		super.setTeachingVolume(teachingVolume);
		if (karaokePlayerEngine != null) {
			try {
				playerThread.submit(new Runnable() {
					@Override
					public void run() {
						Logger.info("KaraokeTlkgplayerEngine", " SetMusicVolume ");
						if (karaokePlayerEngine != null) {
							// Sends the teaching volume through SetTeachVolume, read from the
							// field when the task runs.
							karaokePlayerEngine.SetTeachVolume(KaraokeTlkgplayerEngine.this.teachingVolume);
						}
					}
				});
			}catch (Exception e){

			}
		}
	}

	public void setDenoiseEnable(boolean denoiseEnable) {
		// Saved for checkPrepared and also sent at once on the caller's thread.
		this.denoiseEnable = denoiseEnable;
		if (karaokePlayerEngine !=null){
			karaokePlayerEngine.SetDenoiseEnable(denoiseEnable);
		}
	}

	public void setReverberation(int effect) {
		// This and the three audio-kit setters below go straight to the EarphoneChecker on the
		// caller's thread and do nothing when it is null.
		if (hwAudioKitManager!=null){
			hwAudioKitManager.setReverbMode(effect);
		}
	}
	public void setHumanVolume(int volume) {
		if (hwAudioKitManager!=null){
			hwAudioKitManager.setVocalVolume(volume);
		}
	}


    public void setEq(int eqMode) {
	    if (hwAudioKitManager!=null){
            hwAudioKitManager.setEqualizerMode(eqMode);
        }
    }

	public void setmHwEnableKaraokeFeature(boolean bKaraokeEnable) {
		if (hwAudioKitManager!=null){
			hwAudioKitManager.setDenoiseEnabled(bKaraokeEnable);
		}
	}

	public long getTlkgPosition() {
		return 0;
	}

	public void setOriginal(int original) {

	}

	@Override
	public void setChorusInfo(boolean isChorus, boolean isUgc, String ugcPath, long playTime) {
		super.setChorusInfo(isChorus, isUgc, ugcPath, playTime);
		// Chorus state lives in the base class; setAccompanyPath reads isChorus and ugcPath from
		// there.
		Logger.debug("Player", "setChorusInfo  isChorus="+isChorus +" ugcPath="+ugcPath + " object is "+this);
	}

	/**
	 * Newest frame in the linked chain of sung pitches built by updateScore; null until the first
	 * score update.
	 */
	private SingMI curPitch;

}
