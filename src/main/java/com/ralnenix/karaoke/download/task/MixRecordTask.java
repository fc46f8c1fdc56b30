/*
 * Mixes a voice recording with a decoded backing track and encodes the mix to AAC, reusing the
 * parent's handler messages and thread start. encode posts PlaybackSource setup to the main thread
 * and spins until it reports ready. It then reads the recording in encoder-frame chunks and pulls
 * an equal chunk of backing audio from the player's LoopBuffer, optionally pitch-shifting it with
 * SoundTouch. Both volumes are applied before the chunks are merged and encoded.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.os.SystemClock;

import com.ralnenix.karaoke.media.Cursor2;
import com.ralnenix.karaoke.media.ProgressListener;
import com.ralnenix.karaoke.media.decode.PlaybackSource;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.AudioUtil;
import com.ralnenix.libs.KaraokeUtils;
import com.ralnenix.libs.LoopBuffer;
import com.ralnenix.libs.SoundTouch;
import com.ralnenix.libs.aacEncoder;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.karaoke.log.impl.Logger;

import java.io.File;
import java.io.FileInputStream;

/**
 * 录音与伴奏混合后编码
 */
public class MixRecordTask extends AacEncodeTask {

	protected Cursor2 player;
	protected int skipMs2 = 0;
	private String playbackPath;
	private int musicVolume;
	private int voiceVolume;
	boolean pitchEnabled = true;
	boolean playerReady = false;
	private long pitchHandle;


	public MixRecordTask(Context context, EncodeListener listener, boolean keepOrigin) {
		super(context, listener, keepOrigin);
	}


	/**
	 * Stored pitch preference; 0 means no pitch shift, and it is read again on every loop pass.
	 */
	private int getPitchSetting() {
		return SharedPrefsStore.getInstance().getInt2("pitch", 0);
	}


	/**
	 * Extra recording offset, added to the base skip time when the recording is trimmed; the
	 * player seek uses only the base skip time.
	 */
	public void setSkipMs(int skipMs) {
		this.skipMs2 = skipMs;

		Logger.d("skip_record_time--1----", skipMs +"");

	}

	public void setPlaybackPath(String dest) {
		this.playbackPath = dest;
	}


	public void setMusicVolume(int value) {
		musicVolume = value;
	}



	/** 编码过程 **/
	@Override
	protected boolean encode() {
		FileInputStream recordBis = null;
		try {
			File destFile = new File(this.outputPath);
			destFile.delete();

			encoder = new aacEncoder(context);

			int encodeSize = encoder.aacInit() * 2;
			pitchHandle = SoundTouch.init(context, 44100, 2,getPitchSetting());

			byte[] buffer = new byte [encodeSize];
			byte[] bufferPlayback = new byte [encodeSize];
			byte[] bufferPlaybackConvert = new byte [encodeSize];
			byte[] pitchBuffer = new byte [encodeSize];
			byte[] bufferPlaybackTemp = new byte [encodeSize];
			byte[] bufferPlaybackBigTemp = new byte [encodeSize /2 *3];

			MainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					player = new PlaybackSource().setSampleRate(44100).setCallback(new ProgressListener() {
						@Override
						public void onComplete() {
							KaraokeLog.log("onDecodeFail..........");
						}

						@Override
						public void onProgress(int progress) {
						}

						@Override
						public void onError(int count) {
							// PlaybackSource calls onError once its decoders have reported their
							// first frame, and that is the readiness signal the loop below waits
							// for.
							playerReady = true;
						}
					}).prepare(context, playbackPath, null);
					player.setPosition(skipMs);
					// held before decoding starts: a short track may be decoded and its buffer released before this task reads it
					LoopBuffer.retain(player.getPosition());
					player.copy();
					// Pitch shifting is applied only when the track's first stream-info value is
					// 3.
					pitchEnabled = player.getIndex() == 3;
				}
			});

			// Busy-waits in 10 ms steps; the flag is written by the main-thread callback.
			while(!playerReady) {
				SystemClock.sleep(10);
			}

			long playbackHandle = -1;

			if(player != null) {
				playbackHandle = player.getPosition();
			}

			playerReady = true;

			recordBis = new FileInputStream(inputPath);

			totalBytes = recordBis.available();
			int rdSize = 0;
			long all = 0;
			int playPcmSize = 0;
			int pitchPcmSize = 0;
			final int SPEED = 441; //采样率441hz /10ms 每10ms读取对应的数据对应的bit_rate
			int unit = 10;//0.01s

			int start = skipMs * SPEED  *4/ unit % 2;
			//获取开始录音时间不正常的偏移
			int startSkip = ( skipMs  + skipMs2 ) * SPEED * 4 / unit;
			// Bytes of recording to drop, e.g. skipMs 3 and skipMs2 0 give 3*441*4/10 = 529, which
			// is rounded up to 530 to keep the skip even. startSkip is then zeroed, so later reads
			// start at offset 0.
			if ( startSkip > 0) {
				//保证一定是偶数
				if (startSkip %2 != 0) {
					startSkip += 1;
				}
				Logger.d("skip_record_time---2---", skipMs2 +"");

				recordBis.skip(Math.abs(startSkip));
				startSkip = 0;
			}
			// Ends when the recording read returns -1, which the continue below sends straight
			// back to this check, or on cancel.
			while(playPcmSize != -1 && !cancelled) {
				if (playbackHandle != 0){
					if (keepOriginal || !pitchEnabled){
						// A return of 0 means a whole frame was filled; anything else leaves
						// rdSize at 0 so this pass is not mixed.
						if (LoopBuffer.read(pitchBuffer, pitchBuffer.length, playbackHandle) == 0) {
							rdSize = pitchBuffer.length;
						} else {
							rdSize = 0;
						}
					}else{
						// The pitch path reads one and a half frames of backing audio and converts
						// them into one frame with T2W before pitch shifting.
						playPcmSize = LoopBuffer.read(bufferPlaybackBigTemp, bufferPlaybackBigTemp.length, playbackHandle);
						if(playPcmSize != -1){
							KaraokeUtils.T2W(bufferPlaybackBigTemp, bufferPlaybackBigTemp.length, bufferPlaybackTemp, bufferPlaybackConvert, 100, 0);
							rdSize = bufferPlaybackConvert.length;
						} else {
							rdSize = 0;
						}
						if (pitchHandle !=0 && getPitchSetting() != 0) {
							int size = SoundTouch.doPitch(bufferPlaybackConvert,pitchBuffer,bufferPlaybackConvert.length,pitchHandle);
							pitchPcmSize = size *4;
						}

						// Without a pitch result the converted frame is used unchanged as the
						// backing chunk.
						if (pitchPcmSize == 0) {
							System.arraycopy(bufferPlaybackConvert, 0, pitchBuffer, 0, bufferPlaybackConvert.length);
						}
					}

				}

				if (startSkip < encodeSize) {
					playPcmSize = recordBis.read(buffer, startSkip,buffer.length - startSkip) + startSkip;
					Logger.d("skip_record_time--3----",skipMs2 +"");
					if (playPcmSize == -1) {
						continue;
					}
				} else {
					playPcmSize = encodeSize;
				}

				//保证录音偏移的数据能够偏移的一致
				if (startSkip > 0) {
					startSkip =  startSkip - encodeSize;
				}
				if (startSkip < 0) {
					startSkip = 0;
				}
				// Mixes only when a full backing frame and an equally sized recording chunk are
				// both present; a short final recording read is dropped.
				if (playPcmSize == rdSize) {
					if (musicVolume != 100) {
						AudioUtil.volumeChange(pitchBuffer, pitchBuffer.length, musicVolume);
					}
					if (voiceVolume != 100) {
						AudioUtil.volumeChange(buffer, buffer.length, voiceVolume);
					}

					// pitchBuffer, not buffer, is what gets encoded after the merge.
					AudioUtil.merge(buffer, pitchBuffer, playPcmSize);
					encoder.inputEncoderFrame(pitchBuffer, playPcmSize);
					all += playPcmSize;
					// Percent of the recording consumed, clamped to 0..100, e.g. 441000 of 882000
					// bytes gives 50.
					long percent = all*100/totalBytes;
					if (percent < 0) percent = 0;
					else if (percent > 100) percent = 100;
					handler.sendMessage(handler.obtainMessage(0,""+(percent)));
				}
			}

			if (!cancelled && (all > encodeSize)) {
				SystemClock.sleep(200);
				encoder.saveDataToFile(outputPath);
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
			KaraokeLog.log("stop--------------1");

			recordBis.close();
			if(player != null) {
				player.reset();
			}
			encoder = null;

			if (pitchHandle != 0) {
				SoundTouch.clear(pitchHandle);
				pitchHandle = 0;
			}

			KaraokeLog.log("stop--------------2");
			// Balances the retain made on the main thread before decoding started.
			if (playbackHandle !=-1) {
				LoopBuffer.release(playbackHandle);
			}
			KaraokeLog.log("stop--------------2");

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (recordBis != null) {
				try {
					recordBis.close();
				} catch (Exception ignored) {
				}
			}
			encoder = null;
			handler.sendEmptyMessage(1);
			return false;
		}
	}

	/** 音量改变 **/
	public void setVoiceVolume(int value) {
		voiceVolume = value;
	}
}
