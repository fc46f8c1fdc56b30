/*
 * Encodes raw YUV 4:2:0 frames to H.264 with an Android MediaCodec encoder and hands the output to
 * an HWFileMuxer as video samples. A caller sets the muxer, calls initEcode, then pushes frames
 * through hwecode. Each frame is queued by feedMediaCodecData, and encodrun then drains whatever
 * output is ready, so encoding runs on the caller's thread. SPS/PPS units are dropped, and non-key
 * frames are skipped until a key frame has been passed on, as tracked by isAddKeyFrame. finish
 * feeds black frames until a key frame has been written, at most 30, then stops and releases the
 * codec.
 */
package com.ralnenix.karaoke.player.HWEncode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class HWAvcEncodec implements IHWAVEcode {
	public final static String TAG = "clsplayer-java";
	/**
	 * Timeout in microseconds for the dequeue calls, i.e. 10 ms.
	 */
	private static final int TIMEOUT_S = 10000;
	private MediaCodec mMediaCodec;

	/** 视频宽高 */
	private int width = 0;
	private int height = 0;
	boolean isRecording = false;
	/**
	 * 编码视频的码率
	 */
	private int mBitRate;
	private boolean isencoding = false;
	/**
	 * Set once a key frame has been handed to the muxer. It gates writing of non-key frames and
	 * ends the padding loop in finish, and initEcode resets it.
	 */
	private boolean isAddKeyFrame = false;
	private HWFileMuxer mediaMutex;
	private Quality quality;
	/**
	 * 视频帧率，默认为15
	 */
	private int mFrameRate = 15;
	long millisPerframe = 1000 / mFrameRate;
	long lastPush = 0L;

	/**
	 * 最近一个数据包的pts
	 */
	private long prevOutputPTSUs;

	public HWAvcEncodec() {

		mMediaCodec = null;
	}

	public void addData(byte[] bytes, int pts)
	{

		feedMediaCodecData(bytes, pts);

	}

	public boolean iskeyget() {
		return isAddKeyFrame;

	}
	private byte[] yuv420sp;
	/**
	 * Millisecond pts of the last frame fed in; finish numbers its padding frames onward from it.
	 */
	private int lastframepts = 0;

	/**
	 * Copies one raw frame into a free input buffer and queues it with pts converted from
	 * milliseconds to microseconds, so pts 40 becomes 40000. It then drains output through
	 * encodrun. If no input buffer frees within 10 ms, the frame is dropped. Any exception is
	 * logged and swallowed, so callers get no failure signal. lastframepts is recorded even when
	 * the encoder is not running.
	 */
	@TargetApi(Build.VERSION_CODES.P)
	private void feedMediaCodecData(byte[] bytes, int pts) {
		lastframepts = pts;
		if (!isencoding) {
			Log.e("feedMediaCodecData", "SHIJIANxxx================ AVC encoder not start!!");
			return;
		}

		try {

			Log.e("feedMediaCodecData", "mMediaCodec------"+ mMediaCodec.toString());
			ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
			int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_S);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer;
				// Before API 21 the buffer comes from the array fetched above; from 21 on
				// getInputBuffer returns it by index.
				if (!isLollipop()) {
					inputBuffer = inputBuffers[inputBufferIndex];
				} else {
					inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
				}

				// The first clear sets position 0 for put, and the second rewinds again.
				// queueInputBuffer takes offset 0 and bytes.length as the valid range. A frame
				// larger than the buffer's capacity makes put throw, which the catch below logs.
				inputBuffer.clear();
				inputBuffer.put(bytes);
				inputBuffer.clear();

				mMediaCodec.queueInputBuffer(inputBufferIndex, 0, bytes.length,
						pts * 1000L, 1);
				encodrun();
			}
		} catch (Exception t) {
			Log.e("feedMediaCodecData", t.toString() + "----"
					+ t.getMessage());
		}
	}

	/**
	 * Drains encoder output until none is ready within 10 ms, a buffer-set or format change is
	 * reported, or a sample has been handled after stop. Each data buffer is classified by its NAL
	 * type and, when allowed, written to the muxer before releaseOutputBuffer hands it back to the
	 * codec, because MutexData holds the codec's own buffer rather than a copy.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void encodrun() {

		ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

		MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
		while (true) {
			int outBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo,
					TIMEOUT_S);
			if (outBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

				Log.e(TAG, "获得编码器输出缓存区超时");
				break;
			} else if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				if (!isLollipop()) {
					outputBuffers = mMediaCodec.getOutputBuffers();
				}
				break;
			} else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// Only stores the format in the muxer. The muxer adds the track on the first video
				// write, and isVideoTrackExist stays false until then.
				synchronized (this) {
					// 视频轨道只在混合器中添加一次
					if (mediaMutex != null) {
						if (!mediaMutex.isVideoTrackExist()) {
							mediaMutex.addVedioTrack(mMediaCodec
									.getOutputFormat());
						}
					}

					Log.e(TAG, "编码器输出缓存区格式改变，添加视频轨道到混合器");
				}
				break;
			} else {
				ByteBuffer byteBuffer;
				if (!isLollipop()) {
					byteBuffer = outputBuffers[outBufferIndex];
				} else {
					byteBuffer = mMediaCodec.getOutputBuffer(outBufferIndex);
				}
				// On API 19 and below, the array buffer is framed by hand to offset through
				// offset+size taken from BufferInfo.
				if (isKITKAT()) {
					byteBuffer.position(mBufferInfo.offset);
					byteBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
				}

				// NAL单元类型
				int type = byteBuffer.get(4) & 0x1F;
				Log.d(TAG, "------还有数据---->" + type);
				// Byte 4 follows a 4-byte Annex B start code (00 00 00 01). Its low five bits are
				// the H.264 nal_unit_type, where 7 is SPS, 8 is PPS and 5 is an IDR slice. SPS/PPS
				// buffers get size 0 and are not written.
				if (type == 7 || type == 8) {
					Log.e(TAG,
							"------PPS、SPS帧(非图像数据)，忽略-------");
					mBufferInfo.size = 0;
				} else if (type == 5) {
					if (mediaMutex != null)// 如果开始编码就开始保存数据
					{
						// A further sync frame is requested from the encoder only while no key
						// frame has yet been passed to the muxer.
						if (!isAddKeyFrame) {
							Bundle params = new Bundle();
							params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME,
									1);

							// 用此方法请求插入一个关键帧。
							mMediaCodec.setParameters(params);
						}

						if (mediaMutex != null) {
							Log.i(TAG, "------编码混合  视频关键帧数据-----");
							mediaMutex.WriteDatetoFile(new MutexData(true,
									byteBuffer, mBufferInfo));
						}

						isAddKeyFrame = true;
					}
				} else {
					// Non-key frames go to the muxer only after a key frame has been passed to it.
					if (isAddKeyFrame && isAddKeyFrame) {
						if (mediaMutex != null) {
							if (mediaMutex != null) {
								Log.i(TAG,
										"------编码混合  视频普通帧数据-----"
												+ mBufferInfo.size);
								mediaMutex.WriteDatetoFile(new MutexData(true,
										byteBuffer, mBufferInfo));
							}
						}
					}
				}

				// Must come after WriteDatetoFile, which reads this same buffer.
				mMediaCodec.releaseOutputBuffer(outBufferIndex, false);

				// Once stop has cleared isencoding, the loop leaves after this sample; otherwise
				// it keeps draining.
				if (!isencoding|| outBufferIndex < 0) {
					break;
				}

			}
		}
	}

	/**
	 * Makes feedMediaCodecData ignore new frames and encodrun leave after its next sample. The
	 * codec itself keeps running until finish.
	 */
	public void stop() {
		Log.e(TAG, "encodestoplog" + "---" + "avc" + "---stop--111");
		isencoding = false;

	}

	/**
	 * 是否是android 4.4 及 4.4以下系统
	 * 
	 * @return
	 */
	private boolean isKITKAT() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			return true;
		}
		return false;
	}

	/**
	 * Configures and starts an H.264 encoder at the given size, with the bit rate from getBitrate,
	 * the color format from suportColorFmt, a frame-rate key of 15 and a one-second key frame
	 * interval, then sets isencoding. Returns false if creation or configuration throws; on a
	 * RuntimeException a created codec is released. It must run before frames are fed, and again
	 * for a new recording, since finish releases the codec.
	 */
	@Override
	public boolean initEcode(int width, int height, int frameRate) {

		isAddKeyFrame = false;

		mFrameRate = frameRate;
		this.width = width;
		this.height = height;
		isRecording = false;
		prevOutputPTSUs = 0;
		quality = Quality.MIDDLE;
		mBitRate = height * width * 3 * 8 * mFrameRate / 256;
		yuv420sp = new byte[height * width * 3 / 2];

		// getBitrate reads width, height and quality, so it must follow their assignment above.
		int avcbitrate = getBitrate();
		// The value is -1 when no AVC encoder exists and 0 when it lists neither YUV420 format; it
		// is set on the format as is.
		int avccolorfmt = suportColorFmt();// 硬编解码器支持的颜色格式
		try {
			Log.e("feedMediaCodecData", "initavcEcode width:" + width
					+ "  height:" + height + "  color:" + avccolorfmt
					+ "   mbitreate:" + avcbitrate);
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			Log.e(TAG, "feedMediaCodecData" + "------111--000");

			mediaFormat
					.setInteger(MediaFormat.KEY_COLOR_FORMAT, avccolorfmt);// 输入数据的颜色格式
			Log.e(TAG, "feedMediaCodecData" + "------111--111");
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, avcbitrate);// 比特率（以bps为单位）
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);//
			// 编码器帧速率，以每秒帧数为单位设置。与编码器配置期间的所有其他格式一样，它以整数形式指定。请注意，对于设置帧率连续变化（和未知）的屏幕录制等摄像头视频的编码，您仍需要指定估计帧率。
			mIFrameInterval = 1;
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
					mIFrameInterval);// 关键帧间隔（以秒为单位）
			Log.e(TAG, "feedMediaCodecData" + "------111--222");

			mMediaCodec = MediaCodec
					.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);// 生成标准视频格式编码器

			Log.e(TAG, "feedMediaCodecData" + "------111--333");

			mMediaCodec.configure(mediaFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);// configure关联格式，同时将该编解码器设置为编码并进入“已配置”状态
			Log.e(TAG, "feedMediaCodecData" + "------111--444");
			mMediaCodec.start();
			Log.e(TAG, "feedMediaCodecData" + "------111--555");

			isencoding = true;
			return true;
		} catch (IOException e) {
			Log.e("feedMediaCodecData", "initEcode " + "mMediaCodec------"
					+ "error!!!");
			e.printStackTrace();
			return false;
		} catch (RuntimeException e) {
			Log.e("feedMediaCodecData", "initEcode " + "mMediaCodec------"
					+ "error!!!");
			e.printStackTrace();
			if (mMediaCodec != null) {
				mMediaCodec.release();
			}
			return false;
		}

	}

	/**
	 * Sends black frames through hwecode, each with a pts one millisecond after the last, until a
	 * key frame has been written or 30 frames have been sent. It then stops and releases the
	 * codec. Any exception is printed and swallowed.
	 */
	@Override
	public void finish() {
		Log.e(TAG, "encodefinishlog" + "------222--111");
		try {

			int XieShuNum = 30;

			// 一帧黑色YUV420数据
			int wxh = height * width * 3 / 2;
			// Layout is a Y plane of width*height bytes followed by two chroma quarters. For 4x2,
			// Y fills bytes 0..7, the first chroma plane 8..9 and the second 10..11. Y is 0 and
			// chroma is 128 (byte -128), the neutral value.
			byte[] data = new byte[wxh];
			Arrays.fill(data, 0, height * width,(byte)(0));
			Arrays.fill(data, height * width,height * width *  5 / 4, (byte) -128);
			Arrays.fill(data, height * width * 5  / 4,wxh, (byte) -128);
			int nn = 0;
			// isencoding is set again (stop may have cleared it) and stays true until this loop
			// ends, so the frames passed to hwecode reach the encoder in feedMediaCodecData.
			isencoding = mMediaCodec != null;
			while(!iskeyget() && nn < XieShuNum)
			{
				nn++;

				hwecode(data,wxh,lastframepts);
				lastframepts++;
				Log.e(TAG, "avc end frame make count " + nn);
			}
			isencoding = false;

			Log.e(TAG, "encodefinishlog" + "------222--222");
			mMediaCodec.stop();
			Log.e(TAG, "encodefinishlog" + "------222--333");
			mMediaCodec.release();
			Log.e(TAG, "encodefinishlog" + "------222--444");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 是否是android 5.0 及以上系统
	 * 
	 * @return
	 */
	private boolean isLollipop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first codec in MediaCodecList order that is an encoder and lists mimeType
	 * case-insensitively, or null if none does.
	 */
	public static MediaCodecInfo selectSupportCodec(String mimeType) {
		Log.e("suportColorFmt", "selectSupportCodec" + "  getCodecCount before");
		int numCodecs = MediaCodecList.getCodecCount();
		Log.e("suportColorFmt", "selectSupportCodec" + "  getCodecCount after");
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (!codecInfo.isEncoder())// 只选择编码器
			{
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first color format listed for mimeType that is YUV420 planar or semi-planar, or
	 * 0 if none is.
	 */
	private static int selectSupportColorFormat(MediaCodecInfo codecInfo,
			String mimeType) {
		MediaCodecInfo.CodecCapabilities capabilities = codecInfo
				.getCapabilitiesForType(mimeType);
		for (int i = 0; i < capabilities.colorFormats.length; i++) {
			int colorFormat = capabilities.colorFormats[i];
			if (isCodecRecognizedFormat(colorFormat)) {
				return colorFormat;
			}

		}
		return 0;

	}

	/**
	 * 视频编码格式
	 * 
	 * @param colorFormat
	 * @return
	 */
	private static boolean isCodecRecognizedFormat(int colorFormat) {

		switch (colorFormat) {
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 视频编码质量
	 */
	public enum Quality {
		/**
		 * 视频低质量
		 */
		LOW,

		/**
		 * 视频中等质量
		 */
		MIDDLE,
		/**
		 * 视频高清
		 */
		HIGH,
	}

	/**
	 * 视频编码关键帧间隔（秒）
	 * I帧（关键帧）：内帧压缩，仅使用本帧的空间信息进行编码； P帧：前向预测，参考前一个I帧或P帧编码； B帧：双向预测，参考前后各一个
	 * I帧或P帧编码.
	 */
	private int mIFrameInterval = 1;


	/**
	 * The muxer may be set or replaced at any time. With none set, output is drained and
	 * discarded.
	 */
	@Override
	public void setFileMuxer(HWFileMuxer mediamuxer) {
		mediaMutex = mediamuxer;

	}

	/**
	 * 选择合适的媒体框架，颜色格式
	 * 
	 * @return
	 */
	public static int suportColorFmt() {
		MediaCodecInfo mediaCodecInfo = selectSupportCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
		if (mediaCodecInfo == null) {
			Log.e("suportColorFmt", "can not found suport color ");
			return -1;
		}
		int color;
		color = selectSupportColorFormat(mediaCodecInfo,
				MediaFormat.MIMETYPE_VIDEO_AVC);

		Log.e("suportColorFmt", "color " + color);
		return color;
	}

	/**
	 * 获得视频编码的比特率
	 * 
	 * @return
	 */
	private int getBitrate() {

		// The base is width*height*2.8, scaled by size tier and quality. For 1280x720 the base is
		// about 2,580,480. Width is not below 1280, so the 1280–1919 tier applies, and MIDDLE
		// gives about 3,612,672 bps. Sizes under 640 in both dimensions keep the base whatever the
		// quality; 1920 or more in either dimension uses the last tier.
		int result = (int) (width * height * 20 * 2 * 0.07f);

		if (width < 1920 && height < 1920)
		{
			if (width < 1280 && height < 1280) {
				if (width < 640 && height < 640) {
					return result;
				}
				switch (quality) {
				case LOW:
					result = (int) (result * 1.4);

					break;

				case MIDDLE:
					result = (int) (result * 2.1);
					break;

				case HIGH:
					result = result * 3;
					break;
				default:
					break;
				}

			} else {
				switch (quality) {
				case LOW:
					result = (int) (result * 1.0);

					break;

				case MIDDLE:
					result = (int) (result * 1.4);
					break;

				case HIGH:
					result = (int) (result * 1.9);
					break;
				default:
					break;
				}
			}

		} else {
			switch (quality) {
			case LOW:
				result = (int) (result * 0.75);

				break;

			case MIDDLE:
				result = (int) (result * 1.1);
				break;

			case HIGH:
				result = (int) (result * 1.5);
				break;
			default:
				break;
			}
		}

		return result;

	}

	/**
	 * outsize is ignored; pts is in milliseconds.
	 */
	@Override
	public void hwecode(byte[] bytes, int outsize, int pts) {
		addData(bytes,pts);

	}


}
