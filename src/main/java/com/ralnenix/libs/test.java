/*
 * Drives a scoring loop against fixed song files. It sets the singleton's format, initializes it,
 * and then feeds the same 2048-byte buffer as 1024 units per call until result[6] equals 1.
 */
package com.ralnenix.libs;

import android.content.Context;

public class test
{
	public static int run(Context activity)
	{
		KaraokeScore score = KaraokeScore.getInstance();
		KaraokeScore.KaraokeScoreFormat format = score.getFormat();
		format.datFilename = "/storage/emulated/0/Ralnenix/.music/347340_4.dat";
		format.trcFilename = "/storage/emulated/0/Ralnenix/.music/347340_2.arc";
		format.multFilename = "";
		format.degree = 1;
		format.RFtone = (byte)0;
		KaraokeScore.doInit(format, activity);
		byte[] audioData = new byte[2048];
		short[] result = new short[KaraokeScore.getScorePramsCount()];
		while(1 > 0)
		{
			score.doScoring(audioData, audioData.length >> 1, result);
			short scoreAllSentence = result[0];
			short scoreSentence	   = result[3];
			if(result[6] == 1)
			{
				break;
			}
		}
		try {
			// finalize is called directly here; because it is declared to throw Throwable, the
			// call is wrapped and any error is printed.
			score.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
}
