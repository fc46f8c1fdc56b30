/*
 * Moves bytes from a producer thread to a file through a ring buffer addressed by a long handle.
 * init creates the buffer and file and starts the thread, so it must come before write. write
 * pushes blocks into the buffer while run pulls 8192-byte chunks into the file. close clears the
 * flag; run then drains what is left, releases the buffer and closes the stream.
 */
package com.brabevel.duibusiness.business.player;

import com.ralnenix.libs.LoopBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AysncFileWriter extends Thread {
    public AysncFileWriter(){
        // -1 until init assigns a real buffer handle.
        loopBuffer = -1;
        readBuffer = new byte[8192];
        writing = true;
    }
    FileOutputStream fileOutputStream;

    long loopBuffer ;
    byte[] readBuffer ;
    /**
     * Volatile so run sees a close() made on another thread.
     */
    volatile boolean writing ;

    public void init(String dest){
        File destFile = new File(dest);
        // The loop buffer holds 32 KB. If file creation throws, the stream stays null, but the
        // thread is still started.
        loopBuffer = LoopBuffer.init(32*1024);
        try {
            destFile.createNewFile();
            fileOutputStream = new FileOutputStream(destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        start();
    }
    public void write(byte[] data,int size) {
       // Example: with size 4096, a first put answering -1 leaves temp at 0 and loops again; a
       // second answering 0 sets temp to 4096 and ends.
       int temp = 0;
        do {
            // put moves all size bytes (answering 0) or none (-1).
            int r = LoopBuffer.put(data, size, loopBuffer);
            temp += r == 0 ? size : 0;
        }while (temp<size);
    }
    public void close(){
        // Only stops the main loop; the draining and closing happen in run.
        writing = false;
    }
    @Override
    public void run() {
        super.run();
        while (writing){
            int size = LoopBuffer.read(readBuffer, 8192, loopBuffer);
            // 0 means a full 8192-byte chunk was read, so all of readBuffer is written.
            if(size==0){
                if(fileOutputStream!=null){
                    try {
                        fileOutputStream.write(readBuffer,0,readBuffer.length);
                    } catch (IOException e) {
                        e.printStackTrace();
                        writing = false;
                    }
                }
            }else {
                // Sleeping 5 ms when nothing is read keeps the loop from spinning.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        int rest;
        // Example: with 10000 bytes left, this writes 8192 and then 1808, and ends when avail
        // reaches 0, a read fails or a write throws.
        while (fileOutputStream != null && (rest = Math.min(LoopBuffer.avail(loopBuffer), 8192)) > 0
                && LoopBuffer.read(readBuffer, rest, loopBuffer) == 0) {
            try {
                fileOutputStream.write(readBuffer, 0, rest);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        LoopBuffer.release(loopBuffer);
        try {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
