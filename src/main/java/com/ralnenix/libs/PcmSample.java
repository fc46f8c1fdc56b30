/*
 * Declares static native PCM resampling calls. The static block loads both native libraries on
 * first use so the natives resolve; init returns an int handle that release takes.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.ralnenix.karaoke.playutils.NativeLibNames;

public class PcmSample
{
	static {
		System.loadLibrary(NativeLibNames.speexResamplerLibName);
		System.loadLibrary(NativeLibNames.audioResampleLibName);
	}

	public static native int doSample(byte[] input, byte[] output, int samplerate, int channelmode);
	
	public static native void release(int handle);
	
	public static native int init(Context activity, int inSamplerate4, int outSamplerate4, int inChannel, int outChannel);

}
