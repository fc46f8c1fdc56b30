/*
 * Wraps a native singing-score engine through shared static state. doInit first releases any
 * earlier session when stand already holds pitch data, then resets the pitch counter. It returns
 * stand only when the native init reports a nonzero result. Each doScoring call passes delaytime
 * and starttime once and then zeroes them. It copies the first element of four native output
 * arrays into out1.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.tallazo.singscore.MI;

public class sscoreLib2
{
	
	static{
		System.loadLibrary("karaokeScore");
	}
	
	private static 	MI stand = new MI();
	private static 	short ScoreOfPitch[] = new short[2];
	private static 	short FlagOfScore[] = new short[2];
    private static 	short freqPitch[] = new short[2];
    private static 	short isEndPitch[] = new short[2];
    private static 	int pitchNum = 0;
    public static short delaytime = 0;
    public static int starttime = 0;
    
    public static boolean hasScoreFile;
	
	private native static short doInit(byte[] filepath1, MI in1, byte[] filepath2, short in2, short in3, Context context);
	
	private native static short doScoring(byte[] bufin, short inchunksize, short flag, int soloflag, short[] ScoreOfSentence, short[] ScoreOfPitch, short[] freqPitch, short[] isEndOfPitch);
	
	public static void doScoring(byte[] bufin, int inchunksize, short  out1[])
	{
		// Bad input is ignored silently and out1 stays unchanged. bufin needs two bytes per
		// inchunksize unit, so an inchunksize of 1024 needs at least 2048 bytes.
		if(bufin == null || bufin.length < inchunksize*2 || out1 == null || out1.length < 4)
		{
			return;
		}
	    doScoring(bufin, (short)inchunksize, delaytime,starttime, ScoreOfPitch, FlagOfScore, freqPitch, isEndPitch);
	    out1[0] = isEndPitch[0];
	    out1[1] = freqPitch[0];
	    out1[2] = FlagOfScore[0];
	    out1[3] = ScoreOfPitch[0];
	    // pitchNum counts the calls whose end-of-pitch flag comes back as 1.
	    if(out1[0] == 1){
            pitchNum++;
	    }
	    starttime = 0;
	    delaytime = 0;
	}

	private native static long score_seek(long offset);
	private native static short doRelease();

	private native static void score_setLog(boolean b);

	public static MI doInit(byte[] filepath1, byte[] filepath2, Context context){
		if(stand.pitch != null){
			doRelease();
			stand.pitch = null;
		}
		pitchNum = 0;
	    short inited=doInit(filepath1, stand, filepath2, (short)0, (short)0, context);
	    
	    if(inited == 0){
	    	return null;
	    }
	    return stand;
	}
}
