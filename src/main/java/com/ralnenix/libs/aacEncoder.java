package com.ralnenix.libs;

import android.content.Context;

public class aacEncoder {
	static{
		System.loadLibrary("AudiocnMP4codec");
	}
	
	private static final int DATA_COUNT = 4096;
	public static final int sampleRate = 44100;
	/**
	 * This is static, so setChannel changes the channel count for the next aacInit of every
	 * encoder instance.
	 */
	public static int channelNum = 2;
	public long handle;
	Context  context;
	public int[] initResult; 
    private byte[] data=new byte[DATA_COUNT];
    private int count=0;
    /**
     * Returns the encoder handle; the init result is written to pResult.
     */
    public native static long Init(Context c_context, int aacfeaturebytes,int inputChannels, int inputSampleRate, int[] pResult, int[] aac_ConfBuf);
    public native int Release(long handle, String savePath);
    public native int Enc(long handle,int size, byte[] data);
	public aacEncoder(Context c_context){
		this.context = c_context;
	}

	public int aacInit(){
		int channelNum = aacEncoder.channelNum;
		// With the default 2 channels this is 64000 * 2 * 2 = 256000.
		int aacfeatureBytes = 64000 * channelNum * 2;
		initResult = new int[1];
		int[] aac_ConfBuf = new int[1];
		// The handle is kept in the field for Enc and Release, and the native status is written to
		// initResult[0].
		handle = Init(context, aacfeatureBytes, channelNum, sampleRate, initResult, aac_ConfBuf);
		return initResult[0];
	}

	
	// Encodes the input in whole blocks of data.length bytes; a trailing partial block is dropped
	public void inputEncoderFrame(byte[] sample,int count2){
        // Input shorter than one 4096-byte block is ignored entirely.
        if(count2>=data.length){
            int remaind = count2;
            int offset = 0;
            // For example, count2 = 10000 encodes two blocks (8192 bytes) and drops the last 1808
            // bytes.
            while(remaind != 0){
                if(remaind <data.length){
                     return;
                }

                // This counts the blocks sent to Enc.
                count++;
                System.arraycopy(sample, offset, data, 0, data.length);
                offset += data.length;
                Enc(handle,data.length, data);
                remaind = count2-offset;
            }
        }
      
    }
    
    /**
     * 
     * @param savePath: the path saving the aac encoded file
     * @return the result of the native release
     */
    public int saveDataToFile(String savePath){
        return Release(handle,savePath);
    }
    
    public void setChannel(int channel){
    	aacEncoder.channelNum = channel;
    }
}
