/*
 * Encodes a raw input file into an AAC output file on a background thread and reports back on the
 * main thread. start3 stores the paths, tag and skip time, clears the cancel flag and runs encode
 * on a new thread. encode posts message codes to the handler built in the constructor, which turns
 * 0 into onProgress, 1 into onError and 2 into onSuccess. The cancel flag is shared by both
 * threads, and once it is set the handler drops every pending message.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralnenix.libs.aacEncoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 录音合成音频
 */
public class AacEncodeTask implements Runnable {

	protected Context context;
	protected String  outputPath;
	protected String  tag;
	protected Handler handler;
	protected EncodeListener listener;
	protected int	   skipMs;
	protected String  inputPath;
	protected long 	totalBytes;
	boolean 			cancelled;
	aacEncoder 			encoder = null;
	boolean 			keepOriginal;


	public AacEncodeTask(Context context, EncodeListener listener, boolean keepOrigin) {
		bindListener(context, listener);
		this.keepOriginal = keepOrigin;
	}

	/** 主线程回调包装 **/
	private void bindListener(Context context, EncodeListener listener) {
        this.context = context;
		this.listener = listener;
		// Bound to the main looper, so listener calls run on the UI thread whichever thread sent
		// the message; every callback receives tag, including onSuccess.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (cancelled) {
						return;
					}
					if (msg != null) {
						switch (msg.what) {
							case 0: {
								//进度发射
								AacEncodeTask.this.listener.onProgress((String) msg.obj, tag);
								break;
							}
							case 1: {
								//失败发射
								AacEncodeTask.this.listener.onError(tag);
								break;
							}
							case 2: {
								//成功发射
								AacEncodeTask.this.listener.onSuccess(tag);
								break;
							}
						}
					}
					super.handleMessage(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};
	}


	/** 中断线程 **/
	public void  cancel() {
		// Only sets the flag: the encode loop sees it at its next read and the handler stops
		// forwarding, so no final result reaches the listener.
		cancelled = true;
	}


	/**
	 * @param src 源文件
	 * @param dest encode文件
	 * @param tag 合成标志
	 */
	public void start3(String  src, String dest, String tag, int skipTime) {
		this.inputPath = src;
		this.outputPath = dest;
		this.tag = tag;
		this.skipMs = skipTime;
		cancelled = false;
		new Thread(this).start();
	}


	/** 编码过程 **/
	protected boolean encode() {
		BufferedInputStream bis = null;
		try {
			File destFile = new File(this.outputPath);
			destFile.delete();

			encoder = new aacEncoder(context);

			// Each read fills one encoder frame, twice the value aacInit returns, in bytes; the
			// stream buffers four such frames.
			int encodeSize = encoder.aacInit() * 2;
			byte[] buffer = new byte [encodeSize];
			bis = new BufferedInputStream(new FileInputStream(inputPath), encodeSize * 4);

			// Taken once before reading. An empty input reads -1 at once, leaves all at 0 and ends
			// in onError without reaching the percentage division.
			totalBytes = bis.available();
			int rdSize = 0;
			long all = 0;
			final int SPEED = 441; //采样率441hz /10ms 每10ms读取对应的数据对应的bit_rate
			int unit = 10;//0.01s
			int start = skipMs * SPEED * 4 / unit % 2;
			while(true) {
				rdSize = bis.read(buffer, 0, encodeSize);
				// On cancellation the loop breaks and still returns true; the handler drops the
				// result message sent below.
				if (rdSize == -1  || cancelled) {
					break;
				}
				encoder.inputEncoderFrame(buffer, rdSize);
				all += rdSize;
				// Percent of input consumed so far, e.g. 250000 of 1000000 bytes sends "25".
				handler.sendMessage(handler.obtainMessage(0,""+(all*100/totalBytes)));
			}

			// Success needs more than one frame of input; a single short frame is reported as an
			// error and no file is written.
			if (!cancelled && (all > encodeSize)) {
				encoder.saveDataToFile(outputPath);
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
			bis.close();
			encoder = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ignored) {
				}
			}
			encoder = null;
			handler.sendEmptyMessage(1);
			return false;
		}
	}

	public interface EncodeListener {
		void onError(String tag);

		void onProgress(String progress, String tag);

		void onSuccess(String outPath);
	}


	@Override
	public void run() {
		encode();
	}
}
