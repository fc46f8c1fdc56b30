/*
 * Singleton access point that returns an injected KaraokeDirectPcm or, when none is set, the
 * reflection-built DirectPcm instance. It also holds the sample rate that DirectPcm.seekPlay uses
 * to turn milliseconds into frames.
 */
package com.ralnenix.jni;

public final class KaraokeDirectPcmProxy {
    
    static KaraokeDirectPcmProxy instance;
    /**
     * Static and public, so changing it changes every later seek conversion.
     */
    public  static int sampleRate = 44100;
    private int playtype = 0;
    private KaraokeDirectPcmProxy(){}
    
    public static KaraokeDirectPcmProxy getInstance(){
        
        if(instance==null){
            synchronized (KaraokeDirectPcmProxy.class) {
                if(instance == null){
                    instance = new KaraokeDirectPcmProxy();
                }
            }
            
        }
        return instance;
    }
    
    KaraokeDirectPcm proxy;
    public KaraokeDirectPcm getProxy(){
        return proxy==null?DirectPcm.getDirectPcm(DirectPcm.directPcmClass):proxy;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setProxy(KaraokeDirectPcm _proxy){
        proxy = _proxy;
    }

    /**
     * Returns false when reflection yields no DirectPcm; otherwise returns the chosen engine's
     * init result.
     */
    public boolean init() {
        if(proxy==null){
            KaraokeDirectPcm pcm = DirectPcm.getDirectPcm(DirectPcm.directPcmClass);
            return pcm != null && pcm.init();
        }else{
            return proxy.init();
        }
    }

    public int getSampleRate(){
        return sampleRate;
    }


}
