/*
 * Probes microphone access by briefly recording: isHasPermission opens a mono 16-bit 44100 Hz
 * recorder through startAudioRecord, reads one 2048-byte block, then stops and releases it. The
 * static audioRecord field carries the recorder between the two methods and is cleared on every
 * path, so each probe starts fresh.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.solbelio.dui.core.DUI;

public class CheckAudioPermission
{
	public static int sampleRateInHz = 44100;
	public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	public static int bufferSizeInBytes = 0;
	
	private static AudioRecord audioRecord;
	
	public static boolean isHasPermission()
	{
		boolean result = false;
		try
		{
			startAudioRecord();
			
			DUI.log("kege 2-1");
			
			byte[] readBuffer = new byte[2048];
			if(null != audioRecord)
			{
				int readSize = audioRecord.read(readBuffer, 0, 2048);
				
				audioRecord.stop();
				audioRecord.release();
				
				// The result is true unless read reports -1; a recorder that failed to start was
				// already set to null, which leaves result false.
				result = -1 != readSize;
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		finally
		{
			audioRecord = null;
		}

		DUI.log("kege 2-2");
		return result;
	}
	
	private static void startAudioRecord()
	{
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
		try
		{
			
			audioRecord.startRecording();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			audioRecord.release();
			audioRecord = null;
		}
	}
}
