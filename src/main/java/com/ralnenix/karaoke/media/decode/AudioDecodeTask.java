/*
 * Decodes one audio handle on an RxJava io thread and feeds the PCM into a LoopBuffer, converting
 * channels and sample rate on the way. The with* setters configure it and build starts decoding.
 * The worker emits 3 after the first decoded frame, which is delivered on the main thread as
 * listener.start. It emits 2 when decoding ends, delivered as listener.setTimestamp with the
 * source handle so the owner can release it.
 */
package com.ralnenix.karaoke.media.decode;

import android.content.Context;

import com.ralnenix.karaoke.media.PlaybackControl;
import com.ralnenix.karaoke.media.RecorderBuilder;
import com.ralnenix.libs.AACDecoderListener;
import com.ralnenix.libs.AudioDecoder;
import com.ralnenix.libs.AudioUtil;
import com.ralnenix.libs.LoopBuffer;
import com.ralnenix.libs.PcmSample;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 多线程音频任务
 */
public class AudioDecodeTask implements RecorderBuilder
{

	io.reactivex.disposables.Disposable disposable;

	private byte[]	scratch;			//重放缓存
	private byte[]	resampleBuffer;		//重采缓存
	private int 	channels;			//通道
	private int 	resampleHandle;		//重采样句柄
	private long 	sourceHandle;		//音频句柄
	private int 	frameCount;			//总帧数
	private long 	activeHandle;		//当前有效句柄
	private long 	bufferHandle;
	private int 	resampledLength;	//重采样长度
	/**
	 * Volatile because setMuted runs on a different thread from the decode loop that reads it.
	 */
	private volatile boolean cancelled;	//是否中断任务
	private PlaybackControl listener;
	private boolean notified;			//是否通知开始


	@Override public RecorderBuilder withFrameRate(int channels)
	{
		this.channels = channels;
		return this;
	}


	@Override public RecorderBuilder withDuration(long sourceHandle)
	{
		this.sourceHandle = sourceHandle;
		return this;
	}


	@Override public RecorderBuilder withSource(Context context, int sampleRate)
	{
		// scratch holds 8192 bytes, so a frame of up to 4096 bytes fits after channel doubling.
		scratch = new byte[8192];
		resampledLength = 0;
		resampleHandle = 0;
		// A resampler from 44100 is created only for other rates, and then the output buffer
		// doubles to 16384 bytes.
		if (sampleRate != 44100) {
			resampleHandle = PcmSample.init(context, 44100, sampleRate, 2, 5);
		}

		if (resampleHandle != 0) {
			resampleBuffer = new byte[16384];
		} else {
			resampleBuffer = new byte[8192];
		}
		return this;
	}

	public RecorderBuilder setActiveHandle(long activeHandle){
		this.activeHandle = activeHandle;
		return this;
	}


	@Override public RecorderBuilder withType(PlaybackControl listener)
	{
		this.listener = listener;
		return this;
	}


	@Override public void build()
	{
		disposable = Observable.create(new ObservableOnSubscribe<Integer>()
		{
			@Override public void subscribe(ObservableEmitter<Integer> emitter) {
				runDecode(emitter);
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>()
		{
			@Override public void accept(Integer integer)
			{
				if (integer == 3)
				{
					if (listener != null)
						listener.start();
				}
				else if (integer == 2)
				{
					if (listener != null)
						listener.setTimestamp(sourceHandle);
				}
			}
		});
	}


	private void runDecode(final ObservableEmitter<Integer> emitter)
	{
		AudioDecoder.decode(sourceHandle, new AACDecoderListener()
		{
			@Override public void onDecodeEnd(long handle)
			{
				if (resampleHandle != 0)
					PcmSample.release(resampleHandle);
				if (cancelled){
					return;
				}
				// Only the task whose buffer is the active one reports length, as frameCount*4096
				// through seekTo, e.g. 100 frames give 409600.
				if (bufferHandle != activeHandle){
					return;
				}
				if (listener != null){
					listener.seekTo(frameCount * 4096);
				}
			}


			@Override public void onDecodeing(long handle, byte[] bytes, int len)
			{
				if (bufferHandle == activeHandle) {
					frameCount++;
				}
				try {
					if (channels == 1) {
						AudioUtil.stereoMono(bytes, scratch, len, 1);
						len *= 2;
						bytes = scratch;
					}
					resampledLength = 0;
					if (resampleHandle != 0) {
						// The resampler reads the current input, which is the widened copy in
						// scratch for mono input and the decoded bytes for stereo input.
						resampledLength = PcmSample.doSample(bytes, resampleBuffer, len, resampleHandle);
						bytes = resampleBuffer;
						len = resampledLength;
					}
					// Retries every 10 ms while the buffer is full, which throttles decoding to
					// the reader; a cancel ends the wait and drops the frame.
					while (!cancelled) {
						int err = LoopBuffer.put(bytes, len, bufferHandle);
						if (err == 0){
							break;
						}else{
							Thread.sleep(10);
							continue;
						}
					}
				} catch (Exception ignored) {
				}
				if (!notified) {
					notified = true;
					emitter.onNext(3);
				}
			}
		});
		// Releases this task's buffer reference when decode returns, then emits 2 so the owner
		// releases the decoder handle.
		LoopBuffer.release(bufferHandle);
		emitter.onNext(2);
		emitter.onComplete();
	}

	/**
	 * 中断线程
	 */
	@Override public void setMuted(boolean muted)
	{
		this.cancelled = muted;
	}

	@Override public RecorderBuilder withOffset(long bufferHandle)
	{
		this.bufferHandle = bufferHandle;
		return this;
	}

}
