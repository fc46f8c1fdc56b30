package com.solbelio.dui.customview.indicator.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 使用单例模式
 获取本地或者url图片
 保存bitmap图片
 */
public class BitmapFileHelper {

    /**
     * Lazily created on the first getHelper() call. After that, the same instance is returned
     * every time.
     */
    private static BitmapFileHelper helper;

    private BitmapFileHelper() {
    }

    public static BitmapFileHelper getHelper() {
        if (helper == null) {
            helper = new BitmapFileHelper();
        }
        return helper;
    }


    /**
     * Returns null when the path is null or empty, when the file does not exist, or when decoding
     * fails. Exceptions are logged, not rethrown.
     */
    public Bitmap getBitmapLocal(String filePath) {
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists())
                    bitmap = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Opens a network connection and blocks until the image is read, so it must not run on the
     * main thread. It returns null on an empty URL or an IOException. The stream is closed
     * after decoding.
     */
    public Bitmap getBitmapUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                URL url = new URL(imgUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, even if the path ends in another extension. The
     * File is returned whenever the inputs are valid, whether or not the write succeeded. It
     * returns null only for a null bitmap or an empty path.
     */
    public File saveBitmapFile(Bitmap bitmap, String filePath) {
        if (bitmap != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    // close() is reached even when compress or flush throws.
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }
        return null;
    }
}
