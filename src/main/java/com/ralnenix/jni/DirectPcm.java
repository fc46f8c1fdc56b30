/*
 * Wraps a native karaoke audio engine, loaded from the karaoke and direct libraries, behind
 * KaraokeDirectPcm. getDirectPcm builds one shared instance by reflection, and init loads the
 * libraries. startPlay stores the native handle that later calls pass back, and most calls return
 * 0 or -1, or do nothing, while that handle is 0. prepare starts a background thread that polls
 * the play-done value every 40 ms and forwards it to the listener until stopPlay clears the
 * preparing flag. A seek asked for before playback has a handle is kept in seekPosition and
 * replayed by startAacPcm.
 */
package com.ralnenix.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brabevel.karaoke.log.impl.Logger;

public class DirectPcm implements KaraokeDirectPcm{

    public static final int KALAOK = 0;
    public static final int MEETING = 1;

    /**
     * Native engine handle, where 0 means there is no session. It is set by startPlay and reset by
     * stopPlay, and the guards below check it before native calls that take a handle.
     */
    private long directhandle =0;
    /**
     * Shared instance built by getDirectPcm. Once it is set, later calls return it and ignore
     * their class path.
     */
    public static  DirectPcm directpcm =null;
    protected DirectPcmListener listener;

    /**
     * Static, so CardPolicyInit runs only on an init call that still sees this flag false, however
     * many times init is called.
     */
    private static boolean isCardPolicyInit = false;
    public static int defaultMicVolume =80;
    public static int defaultMusicVolume = 80;
    public static boolean SystemVolumeDMA = false;
    public static int SystemVolume = 0;
    public static String directPcmClass = "com.ralnenix.jni.DirectPcm";
    /**
     * Builds the instance by reflection from a class name, so a subclass of DirectPcm can be used;
     * that class needs an accessible no-argument constructor. On a missing class or failed
     * construction the exception is printed and null is returned, which KaraokeDirectPcmProxy.init
     * turns into false.
     */
    public static DirectPcm getDirectPcm(String classpath)
    {
        if(directpcm!=null)
            return directpcm;
        try {
            directpcm=(DirectPcm)Class.forName(classpath).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return directpcm;
    }
    protected boolean isPlaying;
    /**
     * These sample rates are handed to the native start call. They are assigned only here, so
     * every session starts at 44100.
     */
    private int recvoicesamplerate =44100;
    private int putmusicsamplerate =44100; //原唱文件采样频率
    private int recodsamplerate =44100;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs one poll of the play-done value on whichever thread runs it, and only while preparing.
     * The thread started by prepare repeats the same steps in a loop.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isPrepareing) {
                int end = getPlayDone();
                onPlayDone(end);
            }
        }
    };

    /**
     * Volatile because the poll thread reads it while prepare and stopPlay write it from other
     * threads; without it the loop might never see stopPlay.
     */
    volatile boolean isPrepareing = false;

    public native int getDeviceStat();

    public native int getthreadstat();

    private native long start(Context context, long deviceHandle, int putmusicsamplerate, int recordsamplerate, int uservoicesamplerate,
            byte[] voicechnl, int outputSoundDevice);

    /**
     * Native methods need these libraries loaded, so init must run before startPlay.
     * System.loadLibrary throws UnsatisfiedLinkError if either library is absent.
     */
    public boolean init() {
            System.loadLibrary("karaoke");
            System.loadLibrary("direct");


        // A native mode value of 1 means DMA volume; the result is logged below.
        DirectPcm.SystemVolumeDMA = GetHisiDMAMode()==1;  //获取音量是否 DMA模式

        Logger.log("DirectPcm","SystemVolumeDMA=="+DirectPcm.SystemVolumeDMA);
        if(!isCardPolicyInit){
            CardPolicyInit();
            isCardPolicyInit = true;
        }

        DirectPcm.SystemVolumeDMA = true;

        return true;
    }


    public   native int setPause(int flag,long handle);



    @Override
    public int setAccompany(int flag) {
        // Returns 0 when there is no session, otherwise the native result.
        if (directhandle==0){
            return 0;
        }
        return setIsAccompany(flag, directhandle);
    }

    @Override
    public void prepare() {
        // Drops any pending seek so that one kept from an earlier song is not replayed by
        // startAacPcm.
        seekPosition = 0;
        isPrepareing = true;
        // Interrupting the previous poll thread makes it return at its next sleep, so only one
        // loop keeps calling the listener.
        if(thread!=null&&thread.isAlive())
            thread.interrupt();
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Loops until stopPlay clears isPrepareing. Each pass forwards the play-done value
                // (0 with no handle) to onPlayDone on this background thread, not the main thread.
                while(isPrepareing) {
                    int end = getPlayDone();
                    onPlayDone(end);
                    try {
                        // A 40 ms pause gives about 25 polls per second.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // 被新的 prepare 中断时结束旧的轮询线程
                        return;
                    }
                }
            }
        });
        thread.setName("Direct_loop");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    Thread thread = null;

    @Override
    public int setPauseOff(int flag) {
        if (directhandle==0){
            return 0;
        }
        return setPause(flag, directhandle);
    }
    @Override
    public int startPlay(int outputSoundDevice) {
        Logger.log("dai--","DirectPcm--startPlay");
        // Stores the native handle that later calls pass back; isPlaying then lets stopPlay and
        // setIsRec act.
        directhandle = start(null,outputSoundDevice,putmusicsamplerate,recodsamplerate,recvoicesamplerate,null,0);
        isPlaying = true;
        return 0;
    }

    @Override
    public synchronized void stopPlay() {
        isPrepareing = false;
        if(isPlaying)
        {
            isPlaying =false;
            stop(directhandle);
            directhandle=0;
        }
    }

    public  native  void stop(long handle);

    public native int getPlayDone(long handle);

    @Override
    public synchronized int getPlayDone() {
        if(directhandle!=0)
            return getPlayDone(directhandle);
        return 0;
    }

    /**
     * Does nothing without a listener and runs on the thread that polled.
     */
    public  void onPlayDone(int end) {
        if (listener!=null){
            listener.onDirectPcmPlayDone(end);
        }
    }

    @Override
    public int getPcmMicBuffer(byte[] data, int size) {
        if (directhandle != 0) {
            return getScoreFrames(data, size, directhandle);
        }
        return -1;
    }

    @Override
    public int getPcmMixBuffer(byte[] data, int size) {
        if (directhandle != 0) {
            return getRecordFrames(data, size, directhandle);
        }
        return -1;
    }

    @Override
    public int getPcmMusicBuffer(byte[] data, int size) {
        return -1;
    }

    @Override
    public int putData(byte[] data, int size) {
        if (directhandle != 0) {
            return putMusicFrames(data, size, directhandle);
        }
        return -1;
    }

    private native int getVoiceFrames(byte[] buffer,int bufferlen,long handle);

    private native int getRecordFrames(byte[] buffer,int bufferlen,long handle);

    private native int getScoreFrames(byte[] buffer,int bufferlen,long handle);

    private native int putMusicFrames(byte [] buffer, int bufferlen,long handle);


    public native int setIsAccompany(int isAudio,long handle);

    public  native int setIsRec(int isRec,long handle);

    public native int setEffect(int effect);

    public  native int setEffectCustom(int where, int[] eqGain, int eqCount, int[] timeFxMode, float[] timeFxEffectGain, int[] timeFxGainPrecent, int swapleftright);

    public native void setPitch(int pitchcent,long handle);

    public  native void setVolume(int where, int volumeaudio, int precent);

    public native void startAac(int samplerate) ;

    public static native int OpenDevice();

    public native String GetInUseDeviceInfo();

    public native String GetSerialnum();

    public native void SetCollectPolicy(int level);

    @Override
    public String getMicDeviceInfo() {
        return GetInUseDeviceInfo();
    }
    @Override
    public String getMicSerialnum() {
        return GetSerialnum();
    }

    public native void CardPolicyInit();

    public native int GetHisiDMAMode();

    /**
     * Seek target in milliseconds, kept while there is no handle. startAacPcm replays it, and
     * prepare clears it.
     */
    int seekPosition =0;


    public static void test(){
        System.loadLibrary("tlcyAudioPlayMS");
    }


    public  native void seekPlayDone(long handle, int frame);

    @Override
    public void seekPlay(int position) {
        seekPosition = position;
        // With no handle the position is only stored for startAacPcm.
        if (directhandle==0){
            return ;
        }
        // 毫秒换算为采样帧位置
        int frame = position / 10 * (KaraokeDirectPcmProxy.getInstance().getSampleRate() / 100);
        // Milliseconds become frames at the proxy's sample rate in 10 ms steps. For example, 1234
        // ms at 44100 Hz gives 1234 / 10 = 123 and 44100 / 100 = 441, so 123 * 441 = 54243 frames;
        // the last digit of the milliseconds is dropped.
        seekPlayDone(directhandle, frame);
        // Clearing the stored seek keeps startAacPcm from repeating it.
        seekPosition = 0;
    }


    @Override
    public void setEffectCustomPcm(int where, int[] eqGain, int eqCount, int[] timeFxMode, float[] gain, int[] timeFxGainPrecent, int swapleftright) {
        Logger.log("Karaok", "setEffectCustomPcm:" + where);
        setEffectCustom(where,eqGain,6,timeFxMode,gain,timeFxGainPrecent,6);
    }

    @Override
    public void setAudioOutputChannel(int output_channel) {
            Logger.log("Karaok", "output_device:" + output_channel);
    }

    @Override
    public void setPcmMixerPath(int input_path, int output_channel) {
    }

    @Override
    public void setPcmEffect(int position) {
        Logger.log("Karaok","setPcmEffect:"+position);
        setEffect(position);
    }

    @Override
    public void setListener(DirectPcmListener listener) {
        this.listener = listener;
    }

    @Override
    public int setPcmMixEq(int[] gain_json, float[] q_json, int[] e_json, int filter_num, int effect_idx) {
        return setMixEq(gain_json, q_json,  e_json,  filter_num,  effect_idx);
    }

    @Override
    public void setPcmVolume(int where, int volumeaudio, int precent) {
        setVolume(where, volumeaudio, 100);
    }

    @Override
    public int setIsRec(int whichMice) {
        if (isPlaying) {
            int result = setIsRec(whichMice, directhandle);
            Logger.debug("record====", "" + result);
            return result;
        }else{
            return -1;
        }
    }

    @Override
    public void setPitchValue(int pitchValue) {
        if (directhandle != 0){
            setPitch(pitchValue,directhandle);
        }
    }

    @Override
    public void setMicPolicy(int level) {
        SetCollectPolicy(level);
    }

    public static native int setMixEq(int[] obbEq, float[] obbQ, int[] obbGain, int band_nums, int sc_max_gain);

    @Override
    public void startAacPcm(int mKartype) {
        startAac(mKartype);
        if (seekPosition>0){
            seekPlay(seekPosition);
            seekPosition =0;
        }
    }

}
