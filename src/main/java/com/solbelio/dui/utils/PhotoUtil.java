/*
 * Saves an image as a JPEG. The source can be an http address, an existing local file or a
 * resource id, and the result goes to a listener. Address sources are fetched with
 * DefaultImageLoader. Resource ids go through a MultilinkLoader, whose doTask issues each load and
 * reports back through notifySucce or notifyFail. write then stores the bitmap either in
 * DCIM/Camera, registered with the media store (type 0), or as a temp file at the external storage
 * root (any other type).
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solbelio.dui.core.DUI;
import com.brabevel.karaoke.image.LoadCallback;
import com.brabevel.karaoke.image.impl.DefaultImageLoader;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoUtil {

    /**
     * Success receives the written file, or the already-existing local file in savePhotoToGallery.
     * failed carries no detail.
     */
    public interface OnSaveListener {
        void Success(File file);

        void failed();
    }

    @Deprecated
    public static String getUrl(String url) {
        // Joins the CDN base, chosen by the server id derived from url, and the converted resource
        // path with "/".
        String url2 = ServerDomainNameConfig.getReourceCdnList(ResourceIdConverterHttpUrl.getInstance().getServerId
                (url));
        String newUrls = ResourceIdConverterHttpUrl.getInstance().getUrl(url);
        DUI.logInfo("PhotoUtil  加载URL = " + url2 + "/" + newUrls);
        return url2 + "/" + newUrls;

    }

    private static void saveByResourceId(String url, final Context context, final OnSaveListener listener, int type) {
        new MultilinkLoader() {
            @Override
            public void doTask(String url, int index) {
                // A successful load writes the bitmap and then signals success to the
                // MultilinkLoader. A failed load calls notifyFail, and the loader's own onFailed
                // is what finally reports failure to the listener.
                DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(url).setCallback(new
                        LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        PhotoUtil.write(bitmap, context, listener, type);
                        notifySucce();
                    }

                    @Override
                    public void onFailed(String url, Exception e) {
                        notifyFail();
                    }
                }).execute();
            }

            @Override
            public void onFailed(Object... objs) {
                listener.failed();
            }
        }.execute(url);

    }

    private static void saveByUrl(String url, final Context context, final OnSaveListener listener, int type) {
        // A single load attempt is made. On success write reports the final outcome, and on
        // failure the listener is told directly.
        DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(url).setCallback(new
                LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                PhotoUtil.write(bitmap, context, listener, type);
            }

            @Override
            public void onFailed(String url, Exception e) {
                listener.failed();
            }

        }).execute();
    }

    public static void savePhotoToGallery(String url, final Context context, OnSaveListener listener) {
        // contains("http") also matches "https". Any other string counts as a local path or a
        // resource id, and an existing file is reported as Success as it stands, without being
        // copied or added to the gallery.
        if (url.contains("http")) {
            saveByUrl(url, context, listener, 0);
        } else {
            if (new File(url).exists()) {
                listener.Success(new File(url));
            } else {
                saveByResourceId(url, context, listener, 0);
            }
        }
    }

    public static void savePhotoToLocal(String url, final Context context, OnSaveListener listener) {
        // Unlike the gallery variant, this does not check for an existing local file, so every
        // non-http value is treated as a resource id.
        if (url.contains("http")) {
            saveByUrl(url, context, listener, 1);
        } else {
            saveByResourceId(url, context, listener, 1);
        }
    }


    private static void write(Bitmap bitmap, Context context, OnSaveListener listener, int type) {
        File file;
        FileOutputStream outputStream = null;
        String path;
        if (type == 0) {
            // The directory is not created here. If DCIM/Camera is missing, opening the stream
            // throws and the listener gets failed().
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File
                    .separator + "Camera" + File.separator;
            try {
                File dir = new File(path);
                // The name is made unique by the millisecond timestamp, and JPEG quality 100 is
                // the highest setting.
                file = new File(dir, "bion_" + System.currentTimeMillis() + ".jpg");
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // The file is registered with MediaStore, and a scan broadcast is also sent, so
                // gallery apps can see it.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), null, null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                listener.Success(file);
            } catch (Exception e) {
                e.getStackTrace();
                // The stream may still be open if compress or flush threw, so it is closed here
                // before reporting failure.
                closeQuietly(outputStream);
                listener.failed();
            }
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            try {
                file = new File(path, "temp_" + System.currentTimeMillis() + ".jpg");
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                listener.Success(file);
            } catch (Exception e) {
                e.getStackTrace();
                closeQuietly(outputStream);
                listener.failed();
            }
        }
    }

    /**
     * Closes the stream and ignores errors. Closing a FileOutputStream that is already closed has
     * no effect, so this is harmless after a successful close.
     */
    private static void closeQuietly(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }


}
