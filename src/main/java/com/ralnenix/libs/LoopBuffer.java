/*
 * Native byte buffer addressed by the long handle that init returns for a maximum length
 * nBufLenMax. put and read copy through caller arrays, the outside methods work with the array
 * given to setOutsideBuffer, and release frees the handle.
 */
package com.ralnenix.libs;

import com.ralnenix.karaoke.playutils.NativeLibNames;

public class LoopBuffer {
    public native static long init(int nBufLenMax);
    public native static void setOutsideBuffer(byte[] outBuffer, long lBufHandle);
    public native static int retain(long lBufHandle);
    public native static int avail(long lBufHandle);
    public native static int outsideRead(int nRetain,long lBufHandle);
    public native static int stepRead(int nStep,long lBufHandle);
    public native static int outsideWrite(int nLeft,long lBufHandle);
    public native static int put(byte[] bbufs,int nBufLen,long lBufHandle);
    public native static int read(byte[] bbufs,int nBufLen,long lBufHandle);
    public native static void clear(long lBufHandle);
    public native static void release(long lBufHandle);
    static{
        System.loadLibrary(NativeLibNames.loopLibName);
    }

}
