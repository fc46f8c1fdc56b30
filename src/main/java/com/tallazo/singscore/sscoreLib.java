/*
 * Static wrapper over the native singScoreso library, loaded when the class initializes. doInit
 * loads scoring data into one shared MI, releasing any earlier session first. doScoring passes
 * byte buffers to native code and copies its first results into the caller's array.
 */
package com.tallazo.singscore;

import android.content.Context;

public class sscoreLib {
    private static MI stand = new MI();
    private static short[] scoreOfPitch = new short[2];
    private static short[] flagOfScore = new short[2];
    private static short[] freqPitch = new short[2];
    private static short[] isEndPitch = new short[2];
    private static int pitchNum = 0;
    public static short delaytime = 0;
    public static int starttime = 0;
    public static boolean hasScoreFile = false;

    private static native short doInit(byte[] dataBuffer, MI standard, short nSensitiveRange, short nEndettl, Context context);

    private static native short doRelease();

    private static native short doScoring(byte[] buffsource, short nMaxPitchNum, short delay, int nstarttime, short[] score, short[] singflag, short[] pithnum, short[] pithflag);

    public static MI doInit(byte[] ssc, Context context) {
        if (stand.pitch != null) {
            doRelease();
            stand.pitch = null;
        }
        pitchNum = 0;

        short size = doInit(ssc, stand, (short) 0, (short) 0, context);
        if (size == 0) {
            return null;
        } else {
            // Every successful call returns the same static MI, so earlier references see the new
            // data.
            return stand;
        }
    }


    public static void doScoring(byte[] data, int slength, short[] singval) {
        // slength counts two-byte units: slength 512 needs at least 1024 bytes. Failing either
        // check leaves singval unchanged.
        if (data != null && data.length >= slength * 2) {
            if (singval != null && singval.length >= 4) {
                doScoring(data, (short) slength, delaytime, starttime, scoreOfPitch, flagOfScore, freqPitch, isEndPitch);
                singval[0] = isEndPitch[0];
                singval[1] = freqPitch[0];
                singval[2] = flagOfScore[0];
                singval[3] = scoreOfPitch[0];
                if (singval[0] == 1) {
                    pitchNum += 1;
                }
                
                // Delay and start offsets apply to one call only, then reset to zero.
                starttime = 0;
                delaytime = 0;
            }
        }
    }

    static {
        System.loadLibrary("singScoreso");
    }
}
