/*
 * Appends tagged, timestamped log lines to a file on disk, doing all file work on a background
 * HandlerThread that starts with the first message, so callers only post a message. Each severity
 * method filters by the static level, builds "tag message" and enqueues it as message code 10.
 * handleMessage unpacks that message and passes it to writeLine, which stamps the line, clears an
 * old file and appends. Once the file's last modification is more than a day old, the file is
 * deleted and started again. One FileOutputStream stays open between writes.
 */
package com.brabevel.karaoke.log.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brabevel.karaoke.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class FileLogger implements Handler.Callback,Logger {

    Handler handler;
    FileOutputStream output;
    /**
     * Eager singleton; enabled, level and traceEnabled are static, so they are shared by every
     * instance.
     */
    private static FileLogger instance = new FileLogger();
    private static int level = 0;//0 = info, 1 = debug, 2 = warn, 3 = error
    private static long retentionMillis;
    private String tag = "Karaoke";
    private String logFilePath = "/sdcard/tlkg.log";
    private static boolean enabled = true;
    private static boolean traceEnabled = false;
    private static boolean verbose = false;
    /**
     * SimpleDateFormat keeps mutable state; this one is used only by writeLine, which runs on the
     * single logging thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, computed in long arithmetic.
        retentionMillis = (long)24 * (long)60 * (long)60 * (long)1000;
    }

    /**
     * The level gates the methods differently: 0 lets all four through, 1 drops info, 2 also drops
     * debug, 3 keeps only error, and any value above 3 silences all of them.
     */
    public static void setLevel(int level) {
        FileLogger.level = level;
    }
    /**
     * Runs on the logging thread. It first lets prepareLogFile delete an old file, then prefixes a
     * "yyyy-MM-dd HH:mm:ss" timestamp, ends the line with CRLF and appends the bytes in the
     * platform default charset. Any failure is reported only to logcat.
     */
    private void writeLine(String log) {
        prepareLogFile();
        // A boxed long is passed in, which DateFormat accepts as a number of milliseconds.
        String timestamp = dateFormat.format(System.currentTimeMillis());
        log = timestamp + " " + log + "\r\n";
        try {
            File file = new File(logFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + logFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The stream is opened once in append mode and reused; after deleting an old file,
            // prepareLogFile sets it to null, so the next write opens a new stream.
            if (output == null) {
               output = new FileOutputStream(file, true);
            }
            output.write(log.getBytes());
        } catch (Exception ex) {
            Log.e("TestFile", "Error on write File:" + ex);
        }
    }

    public static String stackTraceInfo() {
        if (!traceEnabled) {
            return "";
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        String threadName = Thread.currentThread().getName();
        String fileName = traceElement.getFileName();
        String className = traceElement.getClassName();
        String methodName = traceElement.getMethodName();
        long threadId = Thread.currentThread().getId();
        int lineNumber = traceElement.getLineNumber();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("ThreadId=");
        builder.append(threadId);
        builder.append(" & ");
        builder.append("ThreadName=");
        builder.append(threadName);
        builder.append(" & ");
        builder.append("FileName=");
        builder.append(fileName);
        builder.append(" & ");
        builder.append("ClassName=");
        builder.append(className);
        builder.append(" & ");
        builder.append("MethodName=");
        builder.append(methodName);
        builder.append(" & ");
        builder.append("LineNumber=");
        builder.append(lineNumber);
        builder.append(" ] ");
        return String.valueOf(builder);
    }
    private static void ensureDirectory(String directory) {
        try {
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }catch (Exception e){
            Log.i("error:",e+"");
        }
    }

    /**
     * Example: a file last changed 25 hours ago is past the 24-hour window, so the open stream is
     * closed and dropped and the file is deleted. After that the parent directory and an empty
     * file are created again.
     */
    private File prepareLogFile() {
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            long lastModified = logFile.lastModified();
            if (System.currentTimeMillis() - lastModified > retentionMillis) {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                output = null;
                logFile.delete();
            }
        }
        // ensureDirectory uses mkdir, which creates only the last path level; the mkdirs in
        // writeLine creates deeper missing parents when the file is absent.
        ensureDirectory(logFile.getParentFile().getAbsolutePath());
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return logFile;
    }

    /**
     * Synchronized so that two callers racing on the first message start only one HandlerThread.
     * Messages then reach writeLine one at a time, in posting order, on that thread.
     */
    private synchronized void enqueue(String tag, String message) {
        if (handler == null) {
            HandlerThread logThread = new HandlerThread("FileLogger-Thread");
            logThread.start();
            handler = new Handler(logThread.getLooper(), this);
        }
        message = tag + " " + message;
        handler.obtainMessage(10, message).sendToTarget();
    }
    public void setLogFilePath(String path) {
        logFilePath = path;
    }
    public void debug(String tag, String message) {
        if (enabled && level <= 1) {
            enqueue(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo());
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
    public String getTag() {
        return tag;

    }
    public void info(String tag, String message) {
        if (enabled && level == 0) {
            enqueue(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo());
        }
    }

    public void warn(String tag, String message) {
        if (enabled && level <= 2) {
            enqueue(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo());
        }
    }

    public void error(String tag, String message) {
        if (enabled && level <= 3) {
            enqueue(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only code 10, the code enqueue sends, is written; any other code is ignored.
        switch (msg.what) {
            default:
                break;
            case 10:
                if (msg.obj != null) {
                    writeLine((String) msg.obj);
                }
                break;
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
