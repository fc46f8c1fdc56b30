/*
 * Binds a native singing scorer through static methods and one shared MI result object. doInit
 * releases any earlier native session when that object already holds pitch data, then calls
 * initScore with file names and settings from a KaraokeScoreFormat, filling the shared MI. Audio
 * is then fed through doScoring, which checks buffer sizes before putDrySoundData writes per-chunk
 * results into a seven-slot short array indexed by the constants below.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.tallazo.singscore.MI;
import com.brabevel.karaoke.log.impl.Logger;

public class KaraokeScore {
    /**
     * Per-instance array of parms_count slots; doScoring writes into the array the caller passes,
     * not this one.
     */
    private short[] parms = new short[parms_count];

    // 必须先加载本地库，再创建实例
    static {
        System.loadLibrary("KaraokeScore");
    }

    private static final KaraokeScore ourInstance = new KaraokeScore();
    /**
     * Shared by every doInit call, so a second init reuses and overwrites the same object the
     * first call returned.
     */
    private static MI stand = new MI();
    public static int getScorePramsCount() {
        return parms_count;
    }

    public static final int parms_count = 7;            //返回数据参数的长度，必须与返回数量相同
    public static final int isPitch = 0;                //是否有音高
    public static final int pitchValue = 1;             //音高值
    public static final int pitchLevel = 2;             //音高等级
    public static final int sentenceFlag = 3;           //句首句尾标志
    public static final int sentenceId = 4;             //句子ID
    public static final int sentenceScore = 5;          //句子得分
    public static final int isFinish = 6;               //是否是最后一个数据，如果是最后一个数据，打分结束

    /**
     * KaraokeScoreFormat is an inner class and needs an enclosing KaraokeScore, so this returns a
     * new, empty one bound to this instance.
     */
    public KaraokeScoreFormat getFormat() {
        return new KaraokeScoreFormat();
    }


    /**
     * 基本参数
     */
    public class KaraokeScoreFormat {
        public String datFilename;
        public String trcFilename;
        public String multFilename;
        public int degree;
        public int RFtone;
        public int track;
    }

    public static KaraokeScore getInstance() {

        return ourInstance;
    }

    public static MI doInit(KaraokeScoreFormat inFormat, Context context){

        if(stand.pitch!=null){
            doRelease();
            stand.pitch = null;
        }

        Logger.debug("score-5-",""+System.currentTimeMillis());
        int result = initScore(inFormat.datFilename, inFormat.trcFilename, inFormat.multFilename,inFormat.degree, inFormat.RFtone, stand,context);
        // Native result 0 means success; any other value makes doInit return null.
        if (result == 0) {
            return stand;
        } else {
            return null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if(stand.pitch!=null){
            doRelease();
            stand.pitch = null;
        }
        super.finalize();
    }

    private KaraokeScore() {
    }

    private static native short initScore(String datFilename, String trcFilename, String multFilename, int degree, int rfTone, MI stand, Context context);

    public static  native int setLog(boolean enabled);

    public static native void doRelease();

    public static native void setRftone(int rfTone);

    public static native short putDrySoundData(byte[] data, int nputLen, short[] parms);

    public short doScoring(byte[] data, int length, short[] parms) {
        // length counts two-byte units: length 1024 needs data of at least 2048 bytes, and parms
        // needs at least 7 slots; otherwise -1 is returned without any native call.
        if (data == null || data.length < length * 2 || parms == null || parms.length < parms_count) {
            return -1;
        }
        return putDrySoundData(data, length, parms);
    }

    public static native int scoreSeek(long seekTime);

    public static boolean hasScoreFile = false;

}
