/*
 * Collects encoded audio and video samples into an MP4 file with Android's MediaMuxer. cfgAVEncode
 * must follow initMediaMutex, which clears both need flags. Each encoder then stores its track
 * format through addVedioTrack or addAudioTrack. The track is added on the first WriteDatetoFile
 * of that kind, and the muxer starts once every needed track exists; samples arriving before the
 * start are dropped. finish stops and releases the muxer. WriteDatetoFile and finish lock this
 * object.
 */
package com.ralnenix.karaoke.player.HWEncode;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class HWFileMuxer {

	public static final String TAG = "clsplayer-java-HWFileMuxer";
	/** 混合器是否开始混合写入文件 */
	public boolean isMediaMuxerStart;
	/** 混合器 将编码数据 混合写入文件 */
	public MediaMuxer mMediaMuxer;
	/**
	 * 视频音频分离时 是否保存视频 默认为false
	 */
	public boolean needvideo = false;
	/**
	 * 视频音频分离时 是否保存音频 默认为false
	 */
	public boolean needaudio = false;
	/** 音频轨编码信息 轨道 format 包含音轨的特定 参数 */
	private MediaFormat AudioTrackFormat;
	/** 视频轨编码信息 轨道 format 包含视频轨道的特定 参数 */
	private MediaFormat VedioTrackFormat;
	/** 将编码数据(例如h264)写入文件 的视频轨 */
	public int mVideoTrack;
	/** 将编码数据(例如aac) 写入文件的音频轨 */
	public int mAudioTrack;
	public boolean isWriteDatetoFile;

	/**
	 * Starts the muxer only when every track flagged as needed has an index, since MediaMuxer
	 * takes no new tracks after start. With neither flag set, it starts on the first track added.
	 */
	private void startMediaMutex() {
		// 混合器开始混合写入文件 的条件是
		//   1、 需要参与混合的轨道都已经添加至混合器
		//   2、 混合器尚未开始工作

		// 当要参加混合的是视频 && 视频轨道未创建成功 时 返回
		if (!isMediaMuxerStart && (needvideo && !isVideoTrackExist()))
			return;
		// 当要参加混合的是音频 && 音频轨道未创建成功 时 返回
		if (!isMediaMuxerStart && (needaudio && !isAudioTrackExist()))
			return;
		// 当混合器尚未开始 && 需要混合的轨道都已被添加至混合器时
		// 	 开始 混合器混合写入文件 
		if (!isMediaMuxerStart) {
			Log.e(TAG, this.getClass().toString()
					+ "run: MediaMuxerStart");
			mMediaMuxer.start();
			isMediaMuxerStart = true;
		}

	}

	/**
	 * A pending format becomes a track at most once, because it is cleared after addTrack. Samples
	 * are written only after the muxer has started, passing the sample's buffer and info straight
	 * to writeSampleData.
	 */
	public void WriteDatetoFile(MutexData data) {
		synchronized (this) {
			if (data.isVedio()) {
				// 首次写入视频编码数据时添加视频轨道
				if (VedioTrackFormat != null) {
					if (mMediaMuxer == null) {
						Log.e(TAG, this.getClass().toString()
								+ "addAudioTrack: mMediaMuxer is null");
						return;
					}
					// 在混合器中添加视频轨道
					mVideoTrack = mMediaMuxer.addTrack(VedioTrackFormat);
					Log.v(TAG, this.getClass().toString() + "addVedioTrack");
					// 开始混合编码数据到文件
					startMediaMutex();
					VedioTrackFormat = null;

				}
				if (!isMediaMuxerStart) {
					return;
				}

				Log.v(TAG, this.getClass().toString() + "WriteDatetoFile video"
						+ data.getBufferInfo().size);
				mMediaMuxer.writeSampleData(mVideoTrack, data.getByteBuffer(),
						data.getBufferInfo());

			} else {
				// 首次写入音频编码数据时
				if (AudioTrackFormat != null) {
					if (mMediaMuxer == null) {
						Log.e(TAG, this.getClass().toString()
								+ "addAudioTrack: mMediaMuxer is null");
						return;
					}
					// 在混合器中【首次写入音频信息能添加音轨】
					mAudioTrack = mMediaMuxer.addTrack(AudioTrackFormat);

					Log.v(TAG, this.getClass().toString() + "addAudioTrack");
					// 开始混合编码数据到文件
					startMediaMutex();
					AudioTrackFormat = null;
				}
				// 当混合器未开始 混合编码数据到文件 时
				if (!isMediaMuxerStart) {
					return;
				}

				Log.v(TAG, this.getClass().toString()
						+ "WriteDatetoFile audio" + data.getBufferInfo().size);
				mMediaMuxer.writeSampleData(mAudioTrack, data.getByteBuffer(),
						data.getBufferInfo());
			}
			// 已有编码数据写入过文件
			isWriteDatetoFile = true;

		}
	}

	/**
	 * 视频轨道是否已经添加至混合器
	 * 
	 * @return
	 */
	public boolean isVideoTrackExist() {
		// Indices start at -1 in initMediaMutex and become 0 or more from addTrack.
		return mVideoTrack >= 0;
	}

	/**
	 * 音频轨道是否已经添加至混合器
	 * 
	 * @return
	 */
	public boolean isAudioTrackExist() {
		return mAudioTrack >= 0;
	}

	/**
	 * Only stores the format; the track is added on the next audio write.
	 */
	public void addAudioTrack(MediaFormat mediaFormat) {
		this.AudioTrackFormat = mediaFormat;
	}

	public void addVedioTrack(MediaFormat mediaFormat) {
		this.VedioTrackFormat = mediaFormat;
	}

	/**
	 * Always returns 0.
	 */
	public int cfgAVEncode(boolean needvedio, boolean needaudio) {

		this.needvideo = needvedio;
		this.needaudio = needaudio;

		return 0;
	}

	/**
	 * stop is called only if the muxer started, and any exception from it is ignored so that
	 * release still runs. Afterwards mMediaMuxer is null, and a new initMediaMutex is needed
	 * before further writes.
	 */
	public synchronized void finish() {
		Log.v(TAG, "encodefinishlog" + "------333--111");

		Log.v(TAG, this.getClass().toString() + "finish--11");
		if (mMediaMuxer != null) {
			Log.v(TAG, "encodefinishlog" + "------333--222");
			Log.v(TAG, this.getClass().toString() + "finish--22");
			if (isMediaMuxerStart) {
				Log.v(TAG, "encodefinishlog" + "------333--333--00");
				try {
					mMediaMuxer.stop();

				} catch (Exception e) { // 停止时可能抛出异常

				}
				isMediaMuxerStart = false;
				Log.v(TAG, "encodefinishlog" + "------333--333--11");
			}
			Log.v(TAG, "encodefinishlog" + "------333--333");
			mMediaMuxer.release();
			Log.v(TAG, "encodefinishlog" + "------333--444");
			mMediaMuxer = null;
		}

	}

	/**
	 * Resets the track indices to -1, which the exist checks depend on. Returns 0, or -1 when the
	 * output file cannot be created or opened; mMediaMuxer is then null.
	 */
	public int initMediaMutex(String savePath, int width, int height) {

		try {
			needaudio = false;
			needvideo = false;
			mAudioTrack = -1;
			mVideoTrack = -1;
			isMediaMuxerStart = false;
			isWriteDatetoFile = false;
			Log.e(TAG, "initMediaMuxer: start" + savePath + this.getClass().toString());
			File path = new File(savePath);

			if (!path.exists()) {
				path.createNewFile();
				path.canRead();

				path.canWrite();
			}
			mMediaMuxer = new MediaMuxer(savePath,
					MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			Log.e(TAG, "initMediaMuxer: end" + savePath + this.getClass().toString());

		} catch (IOException e) {
			Log.e(TAG, "initMediaMuxer: " + this.getClass().toString() + e.toString());
			e.printStackTrace();
			mMediaMuxer = null;
			return -1;
		}
		return 0;
	}

	/**
	 * 音视频合成是否已经开始
	 * 
	 * @return
	 */
	public boolean isMediaMuxerStart() {
		return isMediaMuxerStart;
	}
}
