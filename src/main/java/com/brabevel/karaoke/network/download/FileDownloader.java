/*
 * Downloads one URL at a time into a local file with OkHttp, resuming from the bytes already on
 * disk. startDownload validates the input and picks the target file and offset through
 * prepareDownload, then sends a request whose byte Range starts at that offset. In the
 * asynchronous callback it either treats the answer as an already complete file, reports a
 * failure, or streams the body into the file while reporting progress to the DownloadListener. The
 * instance fields hold the state of the latest startDownload, and its callback reads them on
 * OkHttp's thread. pauseDownload cancels the latest call.
 */
package com.brabevel.karaoke.network.download;

import android.text.TextUtils;
import android.util.Log;

import com.brabevel.karaoke.network.listener.DownloadListener;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载帮助类
 */
public class FileDownloader {

    private OkHttpClient client;
    private File dir;
    private File file;
    /**
     * Bytes already in the target file when the download starts; it becomes both the Range start
     * and the write position, and is reset to 0 when the server ignores the Range.
     */
    private long resumeOffset;

    private DownloadListener listener;
    private Call call;
    /**
     * Volatile because the callback thread writes it while isDownloading reads it from other
     * threads.
     */
    private volatile boolean downloading;

    private volatile static FileDownloader instance;


    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads. The constructor is public as well, so separate instances, each with its own
     * state, can exist.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public FileDownloader() {
        // Connecting, reading and writing each time out after 10 seconds. A read timeout in the
        // middle of the body ends saveBody in its catch block with failure 3.
        client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    private Request buildRequest(String url) {
        // Example: a 1,000-byte partial file sends "bytes=1000-", while a missing file sends
        // "bytes=0-", which asks for everything. HTTP header names are case-insensitive, so RANGE
        // acts as Range.
        return new Request.Builder()
                .addHeader("RANGE", "bytes=" + resumeOffset + "-")
                .url(url)
                .build();
    }

    /**
     * Closes each non-null argument and prints an IOException instead of rethrowing it, so the
     * remaining ones still get closed.
     */
    private void closeAll(Closeable... cts) {
        if (cts != null && cts.length > 0) {
            for (Closeable c : cts) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns false only for an empty path. A plain file at that path is deleted so a directory
     * can take its place, and true is returned after mkdirs whatever mkdirs reports.
     */
    private boolean prepareDir(String fileDir) {
        if (TextUtils.isEmpty(fileDir)) {
            return false;
        }
        dir = new File(fileDir);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            } else {
                dir.delete();
            }
        }
        dir.mkdirs();
        return true;
    }

    /**
     * Returns true to tell startDownload to stop, after sending failure 2 for an empty url or
     * failure 1 for an empty directory. Returning false means file and resumeOffset are set and
     * the request may be sent.
     */
    private boolean prepareDownload(String url, String fileDir, String fileName) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDowanloadFailured(2);
            }
            return true;
        }

        if (!prepareDir(fileDir)) {
            if (listener != null) {
                listener.onDowanloadFailured(1);
            }
            return true;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = buildFileName(url);
        }
        file = new File(dir, fileName);
        resumeOffset = 0;
        // An existing file's length becomes the resume point; for example, 1,000 bytes on disk
        // gives offset 1000.
        if (file.exists()) {
            resumeOffset = file.length();
        }
        return false;
    }

    /**
     * Examples: a url ending in "/a/song.mp3" gives "song.mp3", and one ending in "/a/track" with
     * no later dot gives "track.fileDir". With neither a slash nor a dot, the name is the current
     * milliseconds plus ".fileDir".
     */
    private String buildFileName(String url) {
        String ext = "fileDir";
        String name = null;
        // lastIndexOf returns -1 when the character is absent, so a dot after the last slash means
        // the last segment has an extension.
        if (url.lastIndexOf(".") > url.lastIndexOf("/")) {
            ext = url.substring(url.lastIndexOf(".") + 1);
            if (url.contains("/")) {
                name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            }
        } else {
            if (url.contains("/")) {
                name = url.substring(url.lastIndexOf("/") + 1);
            } else {
                name = System.currentTimeMillis() + "";
            }
        }
        return name + "." + ext;
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 开始下载
     *
     * @param url
     * @param fileDir
     * @param fileName
     */
    public void startDownload(String url, String fileDir, String fileName) {
        Log.d("FileDownloadHelper", "startDownload: url:" + url + "  fileDir:" + fileDir + "  fileName:" + fileName);
        if (prepareDownload(url, fileDir, fileName)) {
            Log.d("FileDownloadHelper", "startDownload: prepareDownload ");
            return;
        }
        Request request = buildRequest(url);
        // The field lets pauseDownload reach this call; the local copy lets the callback check
        // whether its own call was cancelled.
        final Call current = call = client.newCall(request);
        // Set before enqueueing, so isDownloading reports true at once.
        downloading = true;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("FileDownloadHelper", "startDownload: onFailure");
                downloading = false;
                // The check uses current rather than the field, so a later startDownload's call
                // does not decide whether this failure is reported.
                if (listener != null && !current.isCanceled()) {
                    listener.onDowanloadFailured(3);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A 416 counts as done only when bytes were already on disk; with offset 0 it
                // falls through to the failure branch below.
                if (response.code() == 416 && resumeOffset > 0) {
                    // The range starts at the end of the file: it is already complete.
                    downloading = false;
                    closeAll(response.body());
                    if (listener != null) {
                        listener.onCompletedDownload(file.getAbsolutePath());
                    }
                    return;
                }
                // Any status outside 200–299 closes the body and reports failure 3.
                if (!response.isSuccessful()) {
                    downloading = false;
                    closeAll(response.body());
                    if (listener != null) {
                        listener.onDowanloadFailured(3);
                    }
                    return;
                }
                // A 206 keeps the offset, so the new bytes follow the ones already in the file.
                if (response.code() != 206) {
                    // The server sent the whole file, so it is written from the start.
                    resumeOffset = 0;
                }
                saveBody(response.body());
            }

            private void saveBody(ResponseBody body) {
                // Example: 1,000 bytes on disk and a 206 body of 4,000 bytes give a total of
                // 5,000, and progress counts up from 1,000. OkHttp reports -1 for an unknown
                // content length, which makes the total one less than the offset.
                long totalLength = resumeOffset + body.contentLength();
                if (listener != null) {
                    listener.onStartDownload(totalLength);
                }

                InputStream is = body.byteStream();
                byte[] buffer = new byte[1024 * 4];
                long position = resumeOffset;
                RandomAccessFile rfile = null;
                try {
                    // Mode "rw" creates the file if it does not exist.
                    rfile = new RandomAccessFile(file, "rw");
                    rfile.seek(position);
                    // Drops any bytes beyond the write position when the file is rewritten.
                    rfile.setLength(position);

                    int len = -1;
                    // Each read returns up to 4 KiB, or -1 at the end of the stream; position
                    // counts absolute bytes in the file, so the progress values include the
                    // resumed part.
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        rfile.write(buffer, 0, len);
                        position += len;
                        if (listener != null) {
                            listener.onDownloadProgress(position);
                        }
                    }
                    // Completion is reported only after the whole stream has been read without an
                    // exception.
                    if (listener != null) {
                        listener.onCompletedDownload(file.getAbsolutePath());
                    }
                } catch (Exception ex) {
                    Log.d("FileDownloadHelper", "startDownload: savaFile failure");
                    ex.printStackTrace();
                    // Cancelling the call makes the pending read throw, and that case is kept
                    // silent here.
                    if (listener != null && !current.isCanceled()) {
                        listener.onDowanloadFailured(3);
                    }
                } finally {
                    // Runs on success and on failure, releasing the body and the file and clearing
                    // the downloading flag.
                    closeAll(body, rfile);
                    downloading = false;
                }
            }
        });
    }


    /**
     * 暂停下载
     */
    public void pauseDownload() {
        // The listener hears the pause before the cancel. A cancelled transfer then reports no
        // failure: it is no download error, and it may end after the next download has started.
        if (listener != null) {
            listener.onPauseDownload();
        }
        if (call != null) {
            // startDownload enqueues every call it stores, so isExecuted is true for any stored
            // call.
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }

    /**
     * 是否正在下载中
     *
     * @return
     */
    public boolean isDownloading() {
        // True from enqueueing until the call finishes, fails or is cancelled.
        return (call != null && downloading);
    }

}
