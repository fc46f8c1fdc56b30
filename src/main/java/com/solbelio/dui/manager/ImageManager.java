/*
 * Keeps one shared image store: it fills an "img" folder and a sticker folder under a root
 * directory (the app's internal files directory once initImage runs) from bundled assets, tracks
 * an image-package version to pick, download and apply updates, and turns image references into
 * bitmaps or ImageView content. initImage has to run first, because it sets the directories and
 * the remote image host URL that the path and URL helpers build on. Image names ("@img/...") are
 * looked up in a weak-reference bitmap cache, then in the local folder, then downloaded from the
 * versioned host. setImageViewSrc picks the source by prefix: an http URL, an image name, a
 * selector, a local file, or a multi-link resource id. Loading and decoding run on thread pools,
 * and results that touch views are posted back to the main thread.
 */
package com.solbelio.dui.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnenix.karaoke.context.AppContext;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui.R;
import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.SelectorItem;
import com.solbelio.dui.bean.VersionInfo.DUIVerInfo;
import com.solbelio.dui.bean.VersionInfo.WholePackage;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIInfoStorage;
import com.solbelio.dui.utils.FileUitls;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.NetWork;
import com.solbelio.dui.utils.ZipUtils;
import com.brabevel.karaoke.image.LoadCallback;
import com.brabevel.karaoke.image.ImageRequest;
import com.brabevel.karaoke.image.impl.DefaultImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A lazily created singleton. All path, version and cache state is held in instance fields, so
 * every caller shares the same directories, host URL and bitmap cache.
 */
public class ImageManager {
    /**
     * assets中图片文件所在的目录
     */
    public static final String ASSETS_IMG_PATH = "img";
    /**
     * 内部存储中Sticker文件夹的名称
     */
    public static final String STORAGE_CAMERA_STICKER_PATH = "camera_sticker";
    /**
     * Assets use the same folder name as internal storage, so stickers keep one relative name in
     * both places.
     */
    public static final String ASSETS_CAMERA_STICKER_PATH = STORAGE_CAMERA_STICKER_PATH;
    /**
     * 图片包相对于imageRootDir的目录
     */
    public static final String IMG_EXTERNAL_STORAGE_PATH = "img";
    //内部存储中解压的imagePackage文件夹根目录
    private String imageRootDir;
    //内部存储中解压的imagePackage图片目录
    private String imageStorageDir;
    //内部存储中解压的imagePackage中Sticker文件夹的目录
    private String stickerDir;
    /**
     * Set to host + "/" + current image version + "/img" by updateImgHostUrl. Because it embeds
     * the version, it is rebuilt whenever the version changes, as initUpdate does after applying a
     * package.
     */
    private String imgHostUrl;

    private static ImageManager instance;

    private ArrayMap<String, WeakReference<Bitmap>> resBitmapCache = new ArrayMap<>(8);

    private ImageManager() {
    }

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static ImageManager instance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Deletes the image storage directory and rebuilds it from assets/img. When
     * DUI.INIT_IMG_FROM_ASSETS_ZIP is set, only ".zip" entries are used, and all of them unzip
     * into the same directory. Otherwise each non-zip entry is treated as a folder and its files
     * are copied. An IOException ends the loop early and leaves whatever was already extracted.
     */
    private void initImageFromAssets(Context context) {
        File f = new File(getImageStorageDir(context));
        // Clearing first stops files from an earlier package from surviving next to the new ones.
        if (f.exists()) {
            FileUitls.delectFilePath(f);
        }
        f.mkdirs();
        String[] fileNames;
        try {
            fileNames = context.getAssets().list(ASSETS_IMG_PATH);
            if (fileNames == null || fileNames.length < 1) {
                DUI.logInfo("initImageFromAssets() assets haven't file");
                return;
            }

            for (String fileName : fileNames) {
                String toPath = f.getAbsolutePath();
                String fromPath = ASSETS_IMG_PATH + File.separator + fileName;
                if (DUI.INIT_IMG_FROM_ASSETS_ZIP) {
                    if (fileName.endsWith(".zip")) {
                        ZipUtils.UnZipFolder(context.getAssets().open(fromPath), toPath);
                        DUI.logInfo("" + fromPath + " toPath=" + toPath);
                    }
                } else {
                    if (!fileName.endsWith(".zip")) {
                        // toPath is the storage directory itself, so the files of asset folder
                        // "img/a" land straight in it, not in an "a" subfolder. A plain file entry
                        // lists as empty, and copyFilesFromAssets logs it and returns.
                        copyFilesFromAssets(context, fromPath, toPath);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one level only: each entry listed under fromPath is copied under the same name into
     * toPath, which is created first. An empty or missing asset folder logs and copies nothing.
     */
    private void copyFilesFromAssets(Context context, String fromPath, String toPath) {
        File f = new File(toPath);
        f.mkdirs();
        String[] fileNames;
        try {
            fileNames = context.getAssets().list(fromPath);
            if (fileNames == null || fileNames.length < 1) {
                DUI.logInfo("initLocalModelFromAssets() assets haven't file =" + fromPath);
                return;
            }
            for (String fileName : fileNames) {
                FileUitls.copyFileFromAssets(context, fromPath + File.separator + fileName, f.getAbsolutePath() + File.separator + fileName);
            }
            DUI.logInfo("copyFilesFromAssets() fromPath=assets/"+fromPath+"/ toPath="+toPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts stickers only when the sticker directory is missing or empty, so an existing
     * non-empty folder is kept even when initImage is forced. It depends on stickerDir having been
     * set by initImageDir or getImageStorageDir.
     */
    private void initStickerFromAssets(Context context) {
        File f = new File(getStickerDir());
        if (!f.exists()) {
            f.mkdirs();
        } else {
            File[] files = f.listFiles();
            if (files != null && files.length >= 1) {
                DUI.logInfo("initStickerFromAssets()  have inited");
                return;
            }
        }

        String[] fileNames;
        try {
            fileNames = context.getAssets().list(ASSETS_CAMERA_STICKER_PATH);
            if (fileNames == null || fileNames.length < 1) {
                DUI.logInfo("initStickerFromAssets() assets haven't file");
                return;
            }

            for (String fileName : fileNames) {
                // Each zip gets its own folder named after the zip: "heart.zip" unzips into
                // <stickerDir>/heart. Entries that are not zips are skipped.
                String toPath = f.getAbsolutePath() + File.separator + fileName.replace(".zip", "");
                String fromPath = ASSETS_CAMERA_STICKER_PATH + File.separator + fileName;
                if (fileName.endsWith(".zip")) {
                    ZipUtils.UnZipFolder(context.getAssets().open(fromPath), toPath);
                    DUI.logInfo("" + fromPath + " toPath=" + toPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds all three directories from context.getFilesDir(). This overwrites any root given
     * through setImageRootDir, then refreshes the host URL from the stored host and version.
     */
    private void initImageDir(Context context) {
        imageRootDir = context.getFilesDir().getAbsolutePath();
        imageStorageDir = imageRootDir + File.separator + IMG_EXTERNAL_STORAGE_PATH;
        stickerDir = imageRootDir + File.separator + STORAGE_CAMERA_STICKER_PATH;
        updateImgHostUrl(context);
    }

    /**
     * Keeps the first live entry: if the key already holds a bitmap that is still reachable, the
     * new bitmap is not stored. A null bitmap is ignored.
     */
    private void putCacheResBitmap(String resId, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        synchronized (resBitmapCache) {
            WeakReference<Bitmap> refBitmap = resBitmapCache.get(resId);
            if (refBitmap == null || refBitmap.get() == null) {
                resBitmapCache.put(resId, new WeakReference<>(bitmap));
            }
        }
    }

    /**
     * A hit counts only when the bitmap is still reachable and not recycled. Otherwise the stale
     * entry is removed so dead references don't pile up in the map.
     */
    private Bitmap getCacheResBitmap(String resId) {
        synchronized (resBitmapCache) {
            WeakReference<Bitmap> ref = resBitmapCache.get(resId);
            if (ref != null) {
                Bitmap bitmap = ref.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                } else {
                    ref.clear();
                    resBitmapCache.remove(resId);
                }
            }
        }
        return null;
    }

    /**
     * Delivers the bitmap through MainThreadHandler, so acceptors that touch views run on the main
     * thread even when decoding happened on a pool thread.
     */
    private void uiPostBitmap(final Bitmap bitmap, final Acceptor<Bitmap> bitmapAcceptor) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                bitmapAcceptor.accept(bitmap);
            }
        });
    }

    /**
     * Rounds the view width up to the next bucket of 128, 200, 300, 400 or 500, and caps it at
     * 500. A 250px view gives 300. A view with no width or layout width falls back to 300 in
     * getImageViewSize and also gives 300.
     */
    private int getThumbnailArguments(ImageView imageView) {
        int width = getImageViewSize(imageView)[0];
        int config;
        if (width <= 128) {
            config = 128;
        } else if (width <= 200) {
            config = 200;
        } else if (width <= 300) {
            config = 300;
        } else if (width <= 400) {
            config = 400;
        } else {
            config = 500;
        }
        return config;
    }

    /**
     * Builds the query suffix appended to the image URL, or "" when neither a thumbnail nor a blur
     * is requested. A 150px-wide view with thumbnail on and blur "10" gives
     * "?imageMogr2/thumbnail/200/blur/10".
     */
    private String getImageUrlArguments(ImageView imageView, boolean thumbnail, String blur) {
        if (!thumbnail && TextUtils.isEmpty(blur)) {
            return "";
        }
        StringBuilder arguments = new StringBuilder("?imageMogr2");
        if (thumbnail) {
            arguments.append("/thumbnail/").append(getThumbnailArguments(imageView));
        }
        if (!TextUtils.isEmpty(blur)) {
            arguments.append("/blur/").append(blur);
        }
        return arguments.toString();
    }

    /**
     * An empty url never starts a request: the view gets the given drawable, or the default icon
     * when defalult is set, or stays as it is. Otherwise the placeholder is chosen the same way
     * (explicit drawable first, then the default icon) and DefaultImageLoader loads the full URL
     * into the view.
     */
    private void setImageViewByUrlInternal(final ImageView imageView, final String url, final boolean defalult, final Drawable drawable,
                                           boolean thumbnail, String blur) {
        if (TextUtils.isEmpty(url)) {
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else if (defalult) {
                imageView.setImageResource(R.drawable.ready_icon);
            }
            return;
        }

        final String absoluteUrl = url + getImageUrlArguments(imageView, thumbnail, blur);
        DUI.logInfo("ImageManager -> setImageViewByUrl. absoluteUrl=" + absoluteUrl);
        ImageRequest request = DefaultImageLoader.getInstance().newRequest(imageView.getContext().getApplicationContext()).setUrl(absoluteUrl);
        if (drawable != null) {
            request = request.setPlaceholder(drawable);
        } else if (defalult) {
            request = request.setPlaceholder(imageView.getContext().getResources().getDrawable(R.drawable.ready_icon));
        }
        if (!TextUtils.isEmpty(blur)) {
            // A blurred result is forced to ARGB_8888 rather than the loader's default config.
            request.setConfig(Bitmap.Config.ARGB_8888);
        }
        request.into(imageView);
    }

    /**
     * Same placeholder rules as the URL variant, but the resource id is passed to MultilinkLoader,
     * which calls doTask with a url and a retry count. The suffix is computed once, so every
     * attempt uses the same thumbnail and blur arguments.
     */
    private void setImageViewByResourceIdInternal(final ImageView imageView, final String resourceId, final boolean defalult, final Drawable drawable,
                                                  boolean thumbnail, String blur) {
        if (TextUtils.isEmpty(resourceId)) {
            DUI.logInfo("ImageManager -> setImageViewByResourceIdInternal resourceId is empty.");
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else if (defalult) {
                imageView.setImageResource(R.drawable.ready_icon);
            }
            return;
        }

        final String urlArguments = getImageUrlArguments(imageView, thumbnail, blur);
        MultilinkLoader multilinkLoader = new MultilinkLoader() {
            @Override
            public void doTask(final String url, final int reTryCount) {
                final String absoluteUrl = url + urlArguments;
                DUI.logInfo("ImageManager -> setImageViewByResourceId multilinkLoader doTask. absoluteUrl=" + absoluteUrl);
                ImageRequest request = DefaultImageLoader.getInstance().newRequest(imageView.getContext().getApplicationContext()).setUrl(absoluteUrl);
                if (drawable != null) {
                    request = request.setPlaceholder(drawable);
                } else if (defalult) {
                    request = request.setPlaceholder(imageView.getContext().getResources().getDrawable(R.drawable.ready_icon));
                }
                if (!TextUtils.isEmpty(blur)) {
                    request.setConfig(Bitmap.Config.ARGB_8888);
                }
                request.setCallback(new LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        DUI.logInfo("ImageManager -> imageView set success -> reTryCount=" + reTryCount + " url=" + absoluteUrl);
                        // notifySucce and notifyFail report the outcome of each attempt back to
                        // the MultilinkLoader that issued it.
                        notifySucce();
                    }

                    @Override
                    public void onFailed(String url, Exception e) {
                        DUI.logInfo("ImageManager -> setImageViewByResourceId ImageLoader failed. url=" + url);
                        notifyFail();
                    }
                }).into(imageView);
            }

            @Override
            public void onFailed(Object... urls) {
                DUI.logInfo("ImageManager -> setImageViewByResourceId multilinkLoader onFailed. resourceId=" + resourceId);
            }
        };
        multilinkLoader.execute(resourceId);
    }

    /**
     * Compares versions as integers with the dots removed, so "1.2.3" becomes 123. Accepted range
     * forms are an exact value, a comma list, an inclusive "a..b" range, or "a+" meaning a or
     * higher. Empty input gives false. A part that is not numeric throws NumberFormatException
     * from Integer.parseInt.
     */
    private boolean imageVerIsIn(String currVer, String verRange) {
        if (TextUtils.isEmpty(currVer) || TextUtils.isEmpty(verRange)) {
            return false;
        }
        currVer = currVer.trim().replace(".", "");
        verRange = verRange.trim();

        if (currVer.equals(verRange)) {
            return true;
        }

        // The comma form is checked first, so "1.0,1.1" is treated as a list even though it also
        // contains dots.
        if (verRange.contains(",")) {
            String[] versions = verRange.split(",");
            if (versions == null) {
                return false;
            }
            for (String version : versions) {
                if (currVer.equals(version.trim().replace(".", ""))) {
                    return true;
                }
            }
        } else if (verRange.contains("..")) {
            // Splits on the literal "..": "1.0.0..1.0.9" gives bounds 100 and 109, and a current
            // "1.0.2" (102) falls inside. A range with two ".." yields three parts and is
            // rejected.
            String[] bounds = verRange.split("\\.\\.");
            if (bounds == null || bounds.length != 2) {
                return false;
            }
            int min = Integer.parseInt(bounds[0].trim().replace(".", ""));
            int max = Integer.parseInt(bounds[1].trim().replace(".", ""));
            int curr = Integer.parseInt(currVer.replace(".", ""));
            if (curr >= min && curr <= max) {
                return true;
            }
        } else if (verRange.endsWith("+")) {
            // "1.2+" gives min 12, so current "1.3" (13) passes and "1.1" (11) fails.
            int min = Integer.parseInt(verRange.replace("+", "").replace(".", "").trim());
            int curr = Integer.parseInt(currVer.replace(".", ""));
            if (curr >= min) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the package to download, or null when the forced asset init flag is set, the stored
     * version is below baseVersion, no whole package is offered, or the whole package is not
     * newer. Otherwise it returns the first incremental whose range contains the stored version,
     * or else the whole package. With stored "1.0.2", whole "1.1.0" and an incremental ranged
     * "1.0.0..1.0.9", the incremental is returned.
     */
    public WholePackage checkImageUpdatePackage(Context context, DUIVerInfo verInfo) {
        DUI.logInfo("");
        if (DUI.FORCE_INIT_FROM_ASSETS) {
            DUI.logInfo("");
            return null;
        }
        String oldVer = DUIInfoStorage.getImageVer(context);
        // The stored version must be numeric once its dots are removed; otherwise parseInt throws.
        int oldVerInt = Integer.parseInt(oldVer.replace(".", ""));

        //检测是否小于基础版本
        String baseVer = TextUtils.isEmpty(verInfo.baseVersion) ? "0" : verInfo.baseVersion;
        // A missing baseVersion is treated as "0", so this check passes for any stored version of
        // 0 or more.
        int baseVerInt = Integer.parseInt(baseVer.replace(".", ""));

        if (oldVerInt < baseVerInt) {
            DUI.logInfo("检查Img: 小于基带板 无需更新 base=" + baseVerInt + " old=" + oldVerInt);
            return null;
        }

        //检查是增量包还是全量包
        if (verInfo.imagePackage == null || verInfo.imagePackage.wholePackage == null) {
            DUI.logInfo("");
            return null;
        }

        int newVerInt = Integer.parseInt(verInfo.imagePackage.wholePackage.version.replace(".", ""));
        if (newVerInt <= oldVerInt) {
            DUI.logInfo("检查Img: 已经最新 无需更新 new=" + newVerInt + " old=" + oldVerInt);
            return null;
        }

        String dbgInfo;
        if (verInfo.imagePackage.incremental != null && verInfo.imagePackage.incremental.size() > 0) {
            for (WholePackage incremental : verInfo.imagePackage.incremental) {
                if (imageVerIsIn(oldVer, incremental.version)) {
                    DUI.logInfo("检查Img: 有增量更新 new=" + verInfo.imagePackage.wholePackage.version + " old=" + oldVer + " verRange=" + incremental.version);
                    // Overwrites the incremental entry's range with the target version, so whoever
                    // downloads it saves the new version ("1.1.0") rather than the range string.
                    incremental.version = verInfo.imagePackage.wholePackage.version;
                    return incremental;
                }
            }
            dbgInfo = "" + verInfo.imagePackage.wholePackage.version + " old=" + oldVer;
        } else {
            dbgInfo = "" + verInfo.imagePackage.wholePackage.version + " old=" + oldVerInt;
        }

        DUI.logInfo(dbgInfo);
        return verInfo.imagePackage.wholePackage;
    }

    /**
     * Downloads needUpdateImgPackage as "<version>.zip" into the image storage directory on an
     * AsyncTask background thread, checking it against the given md5. It then unzips it there,
     * using the package's isIncremental flag. The new version is saved only when the unzip
     * succeeds. The callback runs on the main thread with verInfo on success, or null on a failed
     * download or unzip.
     */
    public void asyncUpdateImagePackage(final Context context, final DUIVerInfo verInfo, final CallBack callBack) {
        DUI.logInfo("DUI updateImagePackage.");
        final String downLoadUrl = verInfo.needUpdateImgPackage.url;
        final String saveDir = getImageStorageDir(context);
        String fileName = "" + verInfo.needUpdateImgPackage.version + ".zip";

        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String saveFilePath = NetWork.downLoadAndVerify(downLoadUrl, saveDir, fileName, verInfo.needUpdateImgPackage.md5, 3, null, null);
                if (saveFilePath != null) {
                    boolean result = ZipUtils.unZipFolder(saveFilePath, saveDir, verInfo.needUpdateImgPackage.isIncremental, true);
                    if (result) {
                        DUI.logInfo("DUI ImagePackage unZip finish.");
                        DUIInfoStorage.saveImageVer(context, verInfo.needUpdateImgPackage.version);
                        return verInfo;
                    } else {
                        DUI.logInfo("DUI ImagePackage unZip fail.");
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                DUI.logInfo("DUI ImagePackage update finish.");
                callBack.call(result);
            }
        }.execute();
    }

    /**
     * Blocks the calling thread for the download and only records the version as pending when the
     * file arrives. Unzipping is deferred to initUpdate, so the current images stay unchanged
     * until then.
     */
    public boolean updateImagePackage(Context context, DUIVerInfo verInfo) {
        DUI.logInfo("DUI updateImagePackage.");
        String saveDir = getImageStorageDir(context);
        String fileName = "" + verInfo.needUpdateImgPackage.version + ".zip";
        String saveFilePath = NetWork.downLoadAndVerify(verInfo.needUpdateImgPackage.url, saveDir,
                fileName, verInfo.needUpdateImgPackage.md5, 3, null, null);
        boolean result = false;
        if (saveFilePath != null) {
            DUIInfoStorage.saveImgToBeUpdateVer(context, verInfo.needUpdateImgPackage.version);
            result = true;
        } else {
            DUI.logInfo("DUI ImagePackage update fail.");
        }
        DUI.logInfo("DUI ImagePackage update finish.");
        return result;
    }

    /**
     * Applies a package left by updateImagePackage. It does nothing unless a pending version is
     * stored and its zip is still in the storage directory. It unzips with the incremental flag
     * off, makes the pending version current, clears the pending marker, and rebuilds the host URL
     * for the new version.
     */
    public void initUpdate(Context context) {
        String updateVer = DUIInfoStorage.getImgToBeUpdateVer(context);
        if (TextUtils.isEmpty(updateVer)) {
            return;
        }
        String saveDir = getImageStorageDir(context);
        String zipFileName = "" + updateVer + ".zip";
        File zipFile = new File(saveDir, zipFileName);
        if (!zipFile.exists()) {
            return;
        }
        ZipUtils.unZipFolder(zipFile.getAbsolutePath(), saveDir, false, true);
        DUI.logInfo("DUI ImagePackage unZip finish.");
        DUIInfoStorage.saveImageVer(context, updateVer);
        DUIInfoStorage.saveImgToBeUpdateVer(context, "");
        updateImgHostUrl(context);
    }

    /**
     * Wraps the bitmap from getBitmapByImgName in a BitmapDrawable. A null bitmap is passed on as
     * a null drawable.
     */
    public void getDrawableByImgName(final Context context, final String imgName, final Acceptor<Drawable> drawableAcceptor) {
        getBitmapByImgName(context, imgName, new Acceptor<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                Drawable drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
                drawableAcceptor.accept(drawable);
            }
        });
    }

    public void getBitmapByResourceId(final Context context, String resourceId, final Acceptor<Bitmap> bitmapAcceptor) {
        resourceId = resourceId.replace("@url/", "");
        MultilinkLoader multilinkLoader = new MultilinkLoader() {
            @Override
            public void doTask(String url, int reTryCount) {
                DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(url).setCallback(new LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmapAcceptor != null) {
                            bitmapAcceptor.accept(bitmap);
                        }
                        notifySucce();
                    }

                    @Override
                    public void onFailed(String url, Exception e) {
                        notifyFail();
                    }
                }).execute();
            }

            @Override
            public void onFailed(Object... urls) {
                if (bitmapAcceptor != null) {
                    bitmapAcceptor.accept(null);
                }
            }
        };
        multilinkLoader.execute(resourceId);
    }

    /**
     * Uses the same callback shape as the two overloads below and differs only in the resize
     * target and error resource set on the request. On failure the acceptor, when present,
     * receives null.
     */
    public void getBitmapByUrl(Context context, String url, float width, float height, int errorResource, final Acceptor<Bitmap> bitmapAcceptor) {
        DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(url)
                .resize(width, height).setErrorResource(errorResource).setCallback(new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                bitmapAcceptor.accept(bitmap);
            }

            @Override
            public void onFailed(String url, Exception e) {
                if (bitmapAcceptor != null) {
                    bitmapAcceptor.accept(null);
                }
            }
        }).execute();
    }

    public void getBitmapByUrl(Context context, String url, int errorResource, final Acceptor<Bitmap> bitmapAcceptor) {
        DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(url)
                .setErrorResource(errorResource).setCallback(new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                bitmapAcceptor.accept(bitmap);
            }

            @Override
            public void onFailed(String url, Exception e) {
                if (bitmapAcceptor != null) {
                    bitmapAcceptor.accept(null);
                }
            }
        }).execute();
    }

    public void getBitmapByUrl(Context context, String url, final Acceptor<Bitmap> bitmapAcceptor) {
        DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(url)
                .setCallback(new LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        bitmapAcceptor.accept(bitmap);
                    }

                    @Override
                    public void onFailed(String url, Exception e) {
                        if (bitmapAcceptor != null) {
                            bitmapAcceptor.accept(null);
                        }
                    }
                }).execute();
    }

    /**
     * Looks up the image in three steps. A cache hit is delivered at once on the calling thread.
     * Otherwise a low-priority pool thread decodes the local file and posts the result to the main
     * thread. If there is no file or it can't be decoded, a download from the versioned host is
     * started on the main thread. A null acceptor means no work is done.
     */
    public void getBitmapByImgName(final Context context, final String imgName, final Acceptor<Bitmap> bitmapAcceptor) {
        if (bitmapAcceptor == null) {
            return;
        }

        // The cache key is the name without its "@img/" prefix, so "@img/a.png" and "a.png" share
        // one entry.
        final String cacheResId = imgName.replace("@img/", "");
        Bitmap bitmap = getCacheResBitmap(cacheResId);
        if (bitmap != null) {
            bitmapAcceptor.accept(bitmap);
            return;
        }

        ThreadPool.lowPriorityPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = getImgFileIfExists(context, imgName);
                if (file != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        uiPostBitmap(bitmap, bitmapAcceptor);
                        putCacheResBitmap(cacheResId, bitmap);
                        return;
                    }
                }

                final String imgUrl = getImageWholeUrl(imgName);
                DUI.logInfo("" + imgUrl);

                // load() is given the same local path that getImgFileIfExists checks, i.e.
                // <imageStorageDir>/<name>.
                final File toFile = new File(getImageAbsolutePath(context, imgName));
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(imgUrl)
                                .setCallback(new LoadCallback() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        bitmapAcceptor.accept(bitmap);
                                        putCacheResBitmap(cacheResId, bitmap);
                                    }

                                    @Override
                                    public void onFailed(String url, Exception e) {
                                        DUI.logInfo("" + imgUrl);
                                        bitmapAcceptor.accept(null);
                                    }
                                }).load(toFile.getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * Adapts a CallBack to the Acceptor overload; the callback receives the bitmap or null.
     */
    public void getBitmapByImgName(final Context context, final String imgName, final CallBack callBack) {
        getBitmapByImgName(context, imgName, new Acceptor<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                callBack.call(bitmap);
            }
        });
    }

    public String getImageWholeUrl(String imgName) {
        imgName = imgName.replace("@img/", "");
        return imgHostUrl + File.separator + imgName;
    }

    /**
     * Returns null for an empty name or a missing file. It only checks existence, so the caller
     * still has to handle a failed decode.
     */
    public File getImgFileIfExists(Context context, String imgName) {
        if (TextUtils.isEmpty(imgName)) {
            return null;
        }
        File file = new File(getImageAbsolutePath(context, imgName));
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Loads several named images for a ResImageHelper. A first pass on the calling thread hands
     * cache hits to addBitmap with false and returns if every image was cached. Otherwise a pool
     * thread handles each miss, decoding the local file first and then downloading. Successes go
     * to addBitmap with true and into the cache, and download failures call setFailed for that
     * index.
     */
    public void preloadResImage(final Context context, final ResImageHelper imageHelper) {
        if (imageHelper == null) {
            DUI.logInfo("预加载图片 imageHelper is null");
            return;
        }
        if (context == null) {
            DUI.logInfo("");
            return;
        }
        final int imgNamesLength = imageHelper.imgNames.length;
        boolean loadFile = false;
        final String resIds[] = new String[imgNamesLength];
        for (int index = 0; index < imgNamesLength; index++) {
            resIds[index] = imageHelper.imgNames[index].replace("@img/", "");
            Bitmap bitmap = getCacheResBitmap(resIds[index]);
            if (bitmap != null) {
                imageHelper.addBitmap(bitmap, index, false);
            } else {
                loadFile = true;
            }
        }
        if (!loadFile) {
            return;
        }

        ThreadPool.lowPriorityPool.execute(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < imgNamesLength; index++) {
                    // Skips indices that already hold a bitmap in mBitmaps, so images resolved
                    // elsewhere are not loaded again.
                    if (imageHelper.mBitmaps[index] != null) {
                        continue;
                    }
                    final String imgName = imageHelper.imgNames[index];
                    final String resId = resIds[index];
                    File file = getImgFileIfExists(context, imgName);
                    if (file != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            imageHelper.addBitmap(bitmap, index, true);
                            putCacheResBitmap(resId, bitmap);
                            continue;
                        }
                    }

                    final String imgUrl = getImageWholeUrl(imgName);
                    DUI.logInfo("" + imgUrl);

                    final String imgSavePath = getImageAbsolutePath(context, imgName);
                    // The loop index is copied into a final local so the posted callback reports
                    // the slot it was started for.
                    final int index0 = index;
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DefaultImageLoader.getInstance().newRequest(context.getApplicationContext()).setUrl(imgUrl)
                                    .setCallback(new LoadCallback() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            if (imageHelper.reload) {
                                                // When the helper asks for reload, the bitmap is
                                                // decoded again from the local save path instead of
                                                // using the loader's bitmap. A failed decode here
                                                // passes null on.
                                                bitmap = BitmapFactory.decodeFile(imgSavePath);
                                            }
                                            imageHelper.addBitmap(bitmap, index0, true);
                                            putCacheResBitmap(resId, bitmap);
                                        }

                                        @Override
                                        public void onFailed(String url, Exception e) {
                                            DUI.logInfo("" + imgUrl);
                                            imageHelper.setFailed(index0);
                                        }
                                    }).load(imgSavePath);
                        }
                    });
                }
            }
        });
    }

    public void updateImgHostUrl(Context context) {
        // With a stored host H and version "1.2.0" this gives H + "/1.2.0/img". The version part
        // is the same value checkImageUpdatePackage compares.
        imgHostUrl = DUIInfoStorage.getDuiHostUrl(context) + File.separator + DUIInfoStorage.getImageVer(context) + File.separator + "img";
    }

    public String getImgCachePath(Context context) {
        // Only builds the path to a folder named image_manager_disk_cache under the app cache
        // directory; this class never reads or creates it.
        return context.getCacheDir().getAbsolutePath() + "/image_manager_disk_cache";
    }

    /**
     * True when the storage directory exists and lists at least one entry. initImage uses it to
     * skip copying assets again.
     */
    public boolean isInitImage(Context context) {
        File file = new File(getImageStorageDir(context));
        if (!file.exists()) {
            return false;
        }
        String[] imageFiles = file.list();
        return !(imageFiles == null || imageFiles.length <= 0);
    }

    /**
     * Order matters: directories and the host URL are set first, the cache is cleared because
     * files may be replaced, and assets are copied only when forced or when the image folder is
     * empty. Stickers are handled after images.
     */
    public void initImage(Context context, boolean forceInit) {
        initImageDir(context);
        resBitmapCache.clear();
        DUI.logInfo("初始化默认Image：从Asset中拷贝到本地 ...");
        // 从assets中拷贝到本地
        if (forceInit || !isInitImage(context)) {
            initImageFromAssets(context);
            DUI.logInfo("DUI Image初始化完成, 开始初始化Sticker");
            initStickerFromAssets(context);
            DUI.logInfo("");
        } else {
            DUI.logInfo("");
        }
    }

    // region height and width
    public int[] getImageViewSize(ImageView imageView) {

        // Width comes from the measured width, then from the layout width, then falls back to 300.
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so a view that is not yet
        // measured with those layout values gets 300. Height follows the same steps.
        int[] size = new int[2];

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        DUI.logInfo("ImageManager -> getImageViewSize imageView.getWidth()=" + width);
        if (width <= 0 && lp != null) {
            width = lp.width;
            DUI.logInfo("ImageManager -> getImageViewSize lp.width=" + width);
        }

        if (width <= 0) {
            int defWidth = 300;
            DUI.logInfo("ImageManager -> getImageViewSize defWidth=" + defWidth);
            width = defWidth;
        }

        int height = imageView.getHeight();
        DUI.logInfo("ImageManager -> getImageViewSize imageView.getHeight()=" + height);
        if (height <= 0 && lp != null) {
            height = lp.height;
            DUI.logInfo("ImageManager -> getImageViewSize lp.height=" + height);
        }

        if (height <= 0) {
            int defHeight = 300;
            DUI.logInfo("ImageManager -> getImageViewSize defHeight=" + defHeight);
            height = defHeight;
        }


        size[0] = width;
        size[1] = height;

        return size;
    }

    /**
     * A zero angle returns the same bitmap. Any other angle returns a new, filtered, rotated copy,
     * and the input bitmap is left to the caller.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (rotate == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.isRecycled();
        return rotateBitmap;
    }

    /**
     * Returns at least 1. An image that fits within the target needs no sampling. A 4000x3000
     * source for 500x500 gives width ratio 8 and height ratio 6, and the smaller one, 6, is used.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width <= reqWidth && height <= reqHeight) {
            inSampleSize = 1;
        } else {
            // 计算出实际宽高和目标宽高的比率
            final int widthRatio = Math.round((float) width * 1.0f / (float) reqWidth);
            final int heightRatio = Math.round((float) height * 1.0f / (float) reqHeight);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = Math.min(widthRatio, heightRatio);
        }

        // A ratio can round down to 0 when only one side is too large: width 100 against 300 gives
        // round(0.33) = 0, so the result is raised to 1.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }


        return inSampleSize;
    }

    /**
     * Returns null when the second, real decode fails, for example when the path is not a readable
     * image.
     */
    protected Bitmap decodeSampledBitmapFromPath(String pathName, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        DUI.logInfo("ImageManager -> decodeSampledBitmapFromPath reqSize=" + reqWidth + "" + reqHeight + " outSize=" + options.outWidth + "" + options.outHeight + " inSampleSize=" + options.inSampleSize);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    // endregion

    public String getImageAbsolutePath(Context context, String imgName) {
        // "@img/a.png" becomes <imageStorageDir>/a.png; a name without the prefix is used as
        // given.
        imgName = imgName.replace("@img/", "");
        return getImageStorageDir(context) + File.separator + imgName;
    }

    public String getImageStorageDir(Context context) {
        // Builds both directories from imageRootDir when initImageDir hasn't run, which lets
        // setImageRootDir take effect. Once set, imageStorageDir is not rebuilt here.
        if (imageStorageDir == null) {
            imageStorageDir = imageRootDir + File.separator + IMG_EXTERNAL_STORAGE_PATH;
            stickerDir = imageRootDir + File.separator + STORAGE_CAMERA_STICKER_PATH;
        }
        return imageStorageDir;
    }

    /**
     * Takes effect only if set before getImageStorageDir first builds the directories;
     * initImageDir replaces it with the app files directory.
     */
    public void setImageRootDir(String rootDir) {
        imageRootDir = rootDir;
    }

    public String getStickerDir() {
        return stickerDir;
    }

    /**
     * Here blur is used as the placeholder spec. Empty means the default icon. "0" means no
     * default and keeps the current drawable without showing it. "-1" loads with the current
     * drawable as placeholder. Any value that is not "0", "-1" included, is then looked up as an
     * image name and the file is loaded again with that drawable as placeholder.
     */
    public void setFileImage(final String src, final ImageView imageView, String blur) {
        if (TextUtils.isEmpty(blur)) {
            setFileImageInternal(src, imageView, true, null);
        } else {
            if (blur.equals("0")) {
                setFileImageInternal(src, imageView, false, imageView.getDrawable());
                return;
            }

            if (blur.equals("-1")) {
                setFileImageInternal(src, imageView, true, imageView.getDrawable());
            }
            getDrawableByImgName(AppContext.getInstance().getAppContext(), blur, new Acceptor<Drawable>() {
                @Override
                public void accept(Drawable drawable) {
                    setFileImageInternal(src, imageView, true, drawable);
                }
            });
        }
    }

    private void setFileImageInternal(final String src, final ImageView imageView, boolean defalult, final Drawable drawable) {
        // The placeholder is set only when a drawable is given and defalult is true; with "0" the
        // view keeps whatever it already shows.
        if (drawable != null && defalult) {
            imageView.setImageDrawable(drawable);
        }
        final String filePath = src.replace("@file/", "");
        // The view size, cache lookup and sampled decode run on the normal pool, and only
        // setImageBitmap is posted to the main thread.
        ThreadPool.normalPool.execute(new Runnable() {
            @Override
            public void run() {
                DUI.logInfo("ImageManager -> setFileImage src=" + filePath);
                final int[] size = getImageViewSize(imageView);
                DUI.logInfo("ImageManager -> setFileImage size=" + size[0] + "" + size[1]);
                // Including the size means each target size is cached separately: "/x/a.jpg" for a
                // 300x200 view gets the key "/x/a.jpg_300200".
                final String resId = filePath + "_" + size[0] + "" + size[1];
                Bitmap bitmap = getCacheResBitmap(resId);
                if (bitmap != null) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    return;
                }

                File file = new File(filePath);
                if (file.exists()) {
                    final Bitmap bmp = decodeSampledBitmapFromPath(filePath, size[0], size[1]);
                    if (bmp != null) {
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bmp);
                            }
                        });
                        putCacheResBitmap(resId, bmp);
                    }
                } else {
                    DUI.logInfo("ImageManager -> setFileImage src=" + filePath + ", file not exists!");
                }
            }
        });
    }

    /**
     * An empty name returns at once. A null result leaves the view unchanged, so a failed load
     * keeps its current image.
     */
    public void setImageViewByImgName(final Context context, final ImageView imageView, String imgName) {
        if (TextUtils.isEmpty(imgName)) {
            return;
        }
        ImageManager.instance().getBitmapByImgName(context, imgName, new Acceptor<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * defalult picks the placeholder. Empty means the default icon. "0" means none, and an empty
     * url then leaves the view as it is. "-1" means the view's current drawable. Any other value
     * is resolved as an image name, and the URL request starts only after that placeholder lookup
     * has returned.
     */
    public void setImageViewByUrl(final ImageView imageView, final String url, String defalult, boolean thumbnail, String blur) {
        if (TextUtils.isEmpty(defalult)) {
            setImageViewByUrlInternal(imageView, url, true, null, thumbnail, blur);
        } else {
            if (defalult.equals("0")) {
                setImageViewByUrlInternal(imageView, url, false, null, thumbnail, blur);
                return;
            }

            if (defalult.equals("-1") && imageView instanceof ImageView) {
                setImageViewByUrlInternal(imageView, url, true, imageView.getDrawable(), thumbnail, blur);
                return;
            }
            getDrawableByImgName(AppContext.getInstance().getAppContext(), defalult, new Acceptor<Drawable>() {
                @Override
                public void accept(Drawable drawable) {
                    setImageViewByUrlInternal(imageView, url, true, drawable, thumbnail, blur);
                }
            });
        }
    }

    /**
     * Uses the same placeholder rules as setImageViewByUrl, but loads through the multi-link
     * resource id path.
     */
    public void setImageViewByResourceId(final ImageView imageView, final String resourceId, String defalult, boolean thumbnail, String blur) {
        if (TextUtils.isEmpty(defalult)) {
            setImageViewByResourceIdInternal(imageView, resourceId, true, null, thumbnail, blur);
        } else {
            if (defalult.equals("0")) {
                setImageViewByResourceIdInternal(imageView, resourceId, false, null, thumbnail, blur);
                return;
            }

            if (defalult.equals("-1") && imageView instanceof ImageView) {
                setImageViewByResourceIdInternal(imageView, resourceId, true, imageView.getDrawable(), thumbnail, blur);
                return;
            }
            getDrawableByImgName(AppContext.getInstance().getAppContext(), defalult, new Acceptor<Drawable>() {
                @Override
                public void accept(Drawable drawable) {
                    setImageViewByResourceIdInternal(imageView, resourceId, true, drawable, thumbnail, blur);
                }
            });
        }
    }

    public void setImageViewSrc(final Context context, final ImageView imageView, final String src, String defalult, boolean thumbnail, String blur) {
        if (src.startsWith("http")) {
            setImageViewByUrl(imageView, src, defalult, thumbnail, blur);
        } else if (src.startsWith("@img/")) {
            setImageViewByImgName(context, imageView, src);
        } else if (src.startsWith("@selector/")) {
            final List<SelectorItem> selector = Manager.SelectorManager().findAndExecute(src, null);
            // An image selector preloads every state's bitmap and builds a state-list drawable
            // once loadSuccess runs. Any other selector becomes a color state-list drawable at
            // once.
            if (SelectorItem.isImageSelector(selector)) {
                preloadResImage(context, new ResImageHelper(selector) {
                    @Override
                    public void loadSuccess(Bitmap[] bitmaps) {
                        imageView.setImageDrawable(Manager.SelectorManager().createStateListDrawable(context, selector, bitmaps));
                    }
                });
            } else {
                imageView.setImageDrawable(Manager.SelectorManager().createColorStateListDrawable(selector));
            }
        } else if (src.startsWith("@file/")) {
            setFileImage(src, imageView, defalult);
        } else {
            if (!TextUtils.isEmpty(src)) {
                try {
                    setImageViewByResourceId(imageView, src, defalult, thumbnail, blur);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs at once, before any asynchronous load has finished; the async paths update the view
        // later through setImage* calls.
        imageView.invalidate();
    }

}
