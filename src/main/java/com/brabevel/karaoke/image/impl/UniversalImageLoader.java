/*
 * Adapts the Universal Image Loader library to this app's loader contract. init stores the
 * context, configures the library and marks the adapter ready; before that, display, preload and
 * download return without doing anything. Each of the three builds per-request options and starts
 * a library load whose listener reports to the request's callback, rounding the bitmap first when
 * a corner radius is set.
 */
package com.brabevel.karaoke.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brabevel.karaoke.image.ImageLoader;
import com.brabevel.karaoke.image.ImageRequest;
import com.brabevel.karaoke.image.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UniversalImageLoader implements ImageLoader {
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private Context context;
    /**
     * Optional default size; when present, newRequest seeds each new request's width and height
     * from it.
     */
    private ImageSize size;
    /**
     * Holds the flag init received and feeds cacheOnDisk in per-request options, where true sends
     * images to disk.
     */
    private boolean diskCacheEnabled = true;
    boolean initialized = false;

    /**
     * Stretches bm to exactly w by h pixels with separate scale factors, so aspect ratio is not
     * kept: a 200x100 bitmap with w=100, h=100 gets factors 0.5 and 1.0 and becomes 100x100.
     */
    private Bitmap scaleBitmap(Bitmap bm, float w, float h) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = w / width;
        float scaleHeight = h / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    // Optionally scales the bitmap first, then clips it to a rounded rectangle.
    private Bitmap roundBitmap(Bitmap bitmap, float w, float h, float cornerRadius) {
        // Both targets must be non-zero to scale; a zero in either keeps the bitmap's own size.
        if(w != 0 && h != 0)
            bitmap = scaleBitmap(bitmap, w, h);
        // ARGB_8888 keeps an alpha channel, which the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this colour's opaque alpha matters: under SRC_IN the shape acts as a mask and its
        // RGB is replaced by the bitmap's pixels.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was already drawn, so this
        // must follow drawRoundRect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Uses RGB_565 unless the request sets a config; the second imageScaleType call replaces the
     * first, so IN_SAMPLE_INT decides subsampling.
     */
    private DisplayImageOptions buildDisplayOptions(PicassoRequest request) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(request.placeholder)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .bitmapConfig(request.config == null ? Bitmap.Config.RGB_565 : request.config)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(request.placeholderResId)
                .showImageForEmptyUri(request.placeholderResId)
                .showImageOnFail(request.errorResId)
                .cacheOnDisk(diskCacheEnabled)
                .cacheInMemory(true)
                .build();
    }

    /**
     * Reads this.context, so init must assign the context before calling it.
     */
    private ImageLoaderConfiguration buildLoaderConfig(boolean disableDiskCache) {

        // The flag goes straight to cacheOnDisk, so true enables disk caching for loads using
        // these defaults.
        DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisk(disableDiskCache)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .build();

        // In memory, decoded images are capped at 480x640, one size per URI, held weakly. On disk,
        // 1024*1024*500 = 524,288,000 bytes and 500 files named by MD5. Downloads allow 50,000 ms
        // to connect and 300,000 ms to read; tasks run in FIFO order on ThreadPool.normalPool.
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultDisplayImageOptions)
                .taskExecutor(ThreadPool.normalPool)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .memoryCacheExtraOptions(480, 640)
                .memoryCacheSizePercentage(30)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(1024 * 1024 * 500)
                .diskCacheFileCount(500)
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 50000, 300000))
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
    }

    /**
     * Writes at quality 100 and returns at once for a null or empty path; I/O errors are printed
     * and swallowed, and the stream is closed in finally.
     */
    private void saveBitmap(final String filePath, Bitmap bitmap) {
        if(TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Matches a substring of the lowercased path: "/a/B.PNG" gives PNG, and so does
            // "/pngs/a.jpg"; anything else is JPEG.
            if(filePath.toLowerCase().contains("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fOut != null) try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public UniversalImageLoader() {}
    @Override
    public ImageRequest newRequest(Context context) {
        // The request keeps a reference to this loader, and the default size is applied before it
        // is returned.
        ImageRequest request = new PicassoRequest(context, this);
        if(size != null) {
            request.setWidth(size.getWidth()).setHeight(size.getHeight());
        }
        return request;
    }

    @Override
    public void init(Context context, boolean disableDiskCache) {
        this.context = context;
        this.diskCacheEnabled = disableDiskCache;
        imageLoader.init(buildLoaderConfig(disableDiskCache));
        // Set last, so the entry points stay inactive if building or applying the configuration
        // throws.
        initialized = true;
    }

    /**
     * The cast below means only PicassoRequest is accepted; any other ImageRequest throws
     * ClassCastException.
     */
    @Override
    public void display(ImageView imageView, final ImageRequest imageRequest) {
        if(!initialized) {return;}
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        // Cancels any earlier load bound to this view, so a reused view cannot get a stale image
        // after the new one.
        imageLoader.cancelDisplayTask(imageView);
        imageLoader.displayImage(picassoRequest.url, imageView, buildDisplayOptions(picassoRequest), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Rounding changes only the bitmap given to the callback; the library's displayer
                // fills the view with the unrounded image, and without a callback no rounding
                // runs.
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    if (picassoRequest.cornerRadius != 0) {
                        bitmap = roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight, picassoRequest.cornerRadius);
                    }
                    picassoRequest.callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // Failure and cancellation both call onFailed with a null exception; failReason is
                // not passed on.
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(imageUri, null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(imageUri, null);
                }
            }
        });
    }

    /**
     * Loads into the library's caches without a view; a cancelled preload reports nothing.
     */
    @Override
    public void preload(final ImageRequest imageRequest) {
        if(!initialized) {return;}
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        imageLoader.loadImage(picassoRequest.url, buildDisplayOptions(picassoRequest), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    if (picassoRequest.cornerRadius != 0) {
                        bitmap = roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight, picassoRequest.cornerRadius);
                    }
                    picassoRequest.callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(imageUri, null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Like preload, but after success it also saves the unrounded bitmap, only when a callback is
     * present.
     */
    @Override
    public void download(String tag, final ImageRequest imageRequest) {
        if(!initialized) {return;}
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        imageLoader.loadImage(picassoRequest.url, buildDisplayOptions(picassoRequest), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    if (picassoRequest.cornerRadius != 0) {
                        picassoRequest.callback.onSuccess(roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight, picassoRequest.cornerRadius));
                    } else {
                        picassoRequest.callback.onSuccess(bitmap);
                    }
                    // Writes the original bitmap to the request'imageUri cache path off the callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A new thread per download keeps the write off the listener; a null
                            // or empty cacheKey makes saveBitmap return at once.
                            saveBitmap(((PicassoRequest) imageRequest).cacheKey, bitmap);
                        }
                    }).start();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(imageUri, null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}
