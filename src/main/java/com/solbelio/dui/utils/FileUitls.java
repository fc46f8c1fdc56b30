/*
 * Static file helpers: copy an asset to a path, read a file into a string, delete a directory
 * tree, put text on the clipboard, and download a URL into a Downloads subfolder, reporting
 * through OnResultListener. The stream-based methods move data 1024 bytes at a time and close both
 * streams in finally, printing IOExceptions instead of rethrowing them. A download goes through
 * the FileDownloader returned by getInstance(), and setListener is called on it again for each
 * download.
 */
package com.solbelio.dui.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solbelio.dui.core.DUI;
import com.brabevel.karaoke.network.download.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUitls {
    /**
     * 将assets目录下的文件拷贝到目标目录下
     *
     * @param context        上下文
     * @param copyOfFileName 资源文件名
     * @param copyToFilePath 目标路径+文件名
     */
    public static void copyFileFromAssets(Context context, String copyOfFileName, String copyToFilePath) {
        // An existing target is deleted first. The output stream is opened before the asset, so a
        // missing asset still leaves an empty file at copyToFilePath.
        File fileDes = new File(copyToFilePath);
        if (fileDes.exists()) {
            fileDes.delete();
        }
        FileOutputStream out = null;
        InputStream in = null;
        try {
            out = new FileOutputStream(fileDes);
            in = context.getAssets().open(copyOfFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with the given plain text.
        clip.setText(text); // 复制
    }

    //删除文件夹和文件夹里面的文件
    public static boolean delectFilePath(File file) {
        if (null == file) {
            return false;
        }
        if (!file.exists()) {
            DUI.logInfo("delectFilePath()" + file.getAbsolutePath() + " not exist");
            return true;
        }
        // A null listing, which is what a plain file or an unreadable directory gives, counts as
        // empty, so a plain file passed in goes straight to file.delete() below.
        File files[] = file.listFiles();
        if (files == null) {
            files = new File[0];
        }
        boolean result = true;
        for (File f : files) {
            boolean deleted;
            if (f.isFile()) {
                deleted = f.delete();
            } else {
                deleted = delectFilePath(f);
            }
            // Only failures are copied into result, so one failed child keeps it false even if
            // later deletions succeed; every deletion is still attempted.
            if (!deleted) {
                result = deleted;
            }
        }
        if (!file.delete()) {
            DUI.logInfo("delectFilePath() delete dir " + file.getAbsolutePath() + " Fail");
            result = false;
        } else {
            DUI.logInfo("delectFilePath() delete dir " + file.getAbsolutePath() + " Succe");
        }
        return result;
    }


    public static String getStringFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        String result = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            // Decodes the bytes with the platform default charset; null is returned for a missing
            // file or a read error.
            result = bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public static void netWorkPathToLocalPath(final String url, final OnResultListener resultListener) {
        // An empty URL returns without calling either listener method; the same happens when the
        // Downloads subfolder cannot be created.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        FileDownloader downloader = FileDownloader.getInstance();

        // Only completion and failure are forwarded, so progress, pause and start events are
        // dropped; a null resultListener is allowed.
        downloader.setListener(new com.brabevel.karaoke.network.listener.DownloadListener() {
            @Override
            public void onCompletedDownload(String localFilePath) {
                if (resultListener != null) {
                    resultListener.success(localFilePath);
                }
            }

            @Override
            public void onDowanloadFailured(int fail) {
                if (resultListener != null) {
                    resultListener.failed();
                }
            }

            @Override
            public void onDownloadProgress(long currentLength) {
            }

            @Override
            public void onPauseDownload() {
            }

            @Override
            public void onStartDownload(long totalLength) {
            }
        });


        // Every call uses the same fixed subfolder of the public Downloads directory and the same
        // file name, temp_share.mp4.
        File targetDirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Moka");
        if (!targetDirs.exists()) {
            if (!targetDirs.mkdirs()) {
                return;
            }
        }
        downloader.startDownload(url, targetDirs.getPath(), "temp_share.mp4");
    }

    /**
     * success receives the downloaded file's local path. failed carries no detail, because the
     * integer failure code from the downloader is dropped.
     */
    public interface OnResultListener {
        void success(String localPath);

        void failed();
    }
}
