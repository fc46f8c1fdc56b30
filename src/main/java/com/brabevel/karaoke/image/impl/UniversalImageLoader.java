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
import com.f.a.b.a.d;
import com.f.a.b.a.g;
import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.f.a.b.e_2;
import com.brabevel.karaoke.image.ImageLoader;
import com.brabevel.karaoke.image.ImageRequest;
import com.brabevel.karaoke.image.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loader backed by the bundled image loading library; calls are ignored until init() has run.
 */
public class UniversalImageLoader implements ImageLoader {
    private d_2 imageLoader = d_2.a();
    private Context context;
    private ImageSize size;
    private boolean diskCacheEnabled = true;
    boolean initialized = false;

    private Bitmap scaleBitmap(Bitmap bm, float w, float h) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Independent x and y scale factors, so aspect ratio is not kept; for example 200x100
        // scaled to 100x100 gives 0.5 and 1.0.
        float scaleWidth = w / width;
        float scaleHeight = h / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    // Optionally scales the bitmap first, then clips it to a rounded rectangle.
    private Bitmap roundBitmap(Bitmap bitmap, float w, float h, float cornerRadius) {
        // A zero width or height skips scaling and rounds the bitmap at its own size.
        if(w != 0 && h != 0)
            bitmap = scaleBitmap(bitmap, w, h);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to transparent first so the corners outside the rounded rectangle stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // SRC_IN keeps the source pixels only where the rounded rectangle was drawn, which clips
        // the bitmap to it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    private c_2 buildDisplayOptions(PicassoRequest request) {
        return new c_2.a_2()
                .a(request.placeholder)
                .a(true)
                .a(new com.f.a.b.c.b_2())
                .a(request.config == null ? Bitmap.Config.RGB_565 : request.config)
                .d(true)
                .a(d.EXACTLY)
                .a(d.IN_SAMPLE_INT)
                .a(request.placeholderResId)
                .b(request.placeholderResId)
                .c(request.errorResId)
                .b(diskCacheEnabled)
                .c(true)
                .a();
    }

    private e_2 buildLoaderConfig(boolean disableDiskCache) {

        c_2 defaultDisplayImageOptions = new c_2.a_2()
                .a(true).b(disableDiskCache)
                .a(new com.f.a.b.c.b_2())
                .a(Bitmap.Config.RGB_565)
                .d(true)
                .a(d.EXACTLY)
                .a(d.IN_SAMPLE_INT)
                .c(true)
                .a();

        // Global loader settings; the disk cache limit is 500 MB (1024*1024*500) and up to 500
        // files, with connect and read timeouts of 50000 and 300000 ms.
        return new e_2.a_2(context)
                .a(defaultDisplayImageOptions)
                .a(ThreadPool.normalPool)
                .a().a(new com.f.a.a.b.a.c_2())
                .a(480, 640)
                .a(30)
                .a(new com.f.a.a.a.b.c_2())
                .b(1024 * 1024 * 500)
                .c(500)
                .a(new com.f.a.b.d.a_2(context, 50000, 300000))
                .a(g.FIFO)
                .b();
    }

    /**
     * An empty path means nothing is written. Failures are only printed, and the stream is always
     * closed.
     */
    private void saveBitmap(final String filePath, Bitmap bitmap) {
        if(TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Any path containing "png" in any case is stored as PNG; all other paths as JPEG,
            // both at quality 100.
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
        ImageRequest request = new PicassoRequest(context, this);
        // Copies the default size into each new request; without a size the request keeps its own
        // defaults.
        if(size != null) {
            request.setWidth(size.getWidth()).setHeight(size.getHeight());
        }
        return request;
    }

    @Override
    public void init(Context context, boolean disableDiskCache) {
        this.context = context;
        // The flag is stored as passed, so diskCacheEnabled holds the value of disableDiskCache.
        this.diskCacheEnabled = disableDiskCache;
        imageLoader.a(buildLoaderConfig(disableDiskCache));
        initialized = true;
    }

    @Override
    public void display(ImageView imageView, final ImageRequest imageRequest) {
        if(!initialized) {return;}
        // Requests must be the PicassoRequest created by newRequest; any other implementation
        // throws ClassCastException.
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        // Cancels any load still attached to this view, so a reused view does not show an older
        // image.
        imageLoader.a(imageView);
        imageLoader.a(picassoRequest.url, imageView, buildDisplayOptions(picassoRequest), new com.f.a.b.f.a_2() {
            @Override
            public void a(String s, View view) {

            }

            @Override
            public void a(String s, View view, Bitmap bitmap) {
                // Without a callback the loaded bitmap is only shown in the view and never
                // rounded.
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    if (picassoRequest.cornerRadius != 0) {
                        bitmap = roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight, picassoRequest.cornerRadius);
                    }
                    picassoRequest.callback.onSuccess(bitmap);
                }
            }

            @Override
            public void a(String s, View view, com.f.a.b.a.b_2 failReason) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(s, null);
                }
            }

            // Cancellation is reported to the callback as a failure with a null exception.
            @Override
            public void b(String s, View view) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(s, null);
                }
            }
        });
    }

    @Override
    public void preload(final ImageRequest imageRequest) {
        if(!initialized) {return;}
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        imageLoader.a(picassoRequest.url, buildDisplayOptions(picassoRequest), new com.f.a.b.f.a_2() {
            @Override
            public void a(String s, View view) {

            }

            @Override
            public void a(String s, View view, Bitmap bitmap) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    if (picassoRequest.cornerRadius != 0) {
                        bitmap = roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight, picassoRequest.cornerRadius);
                    }
                    picassoRequest.callback.onSuccess(bitmap);
                }
            }

            @Override
            public void a(String s, View view, com.f.a.b.a.b_2 failReason) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(s, null);
                }
            }

            // Cancelled preloads are not reported to the callback.
            @Override
            public void b(String s, View view) {
            }
        });
    }

    @Override
    public void download(String tag, final ImageRequest imageRequest) {
        if(!initialized) {return;}
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        imageLoader.a(picassoRequest.url, buildDisplayOptions(picassoRequest), new com.f.a.b.f.a_2() {
            @Override
            public void a(String s, View view) {

            }

            @Override
            public void a(String s, View view, Bitmap bitmap) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    if (picassoRequest.cornerRadius != 0) {
                        picassoRequest.callback.onSuccess(roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight, picassoRequest.cornerRadius));
                    } else {
                        picassoRequest.callback.onSuccess(bitmap);
                    }
                    // Writes the original bitmap to the request's cache path off the callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(((PicassoRequest) imageRequest).cacheKey, bitmap);
                        }
                    }).start();
                }
            }

            @Override
            public void a(String s, View view, com.f.a.b.a.b_2 failReason) {
                if(picassoRequest!=null && picassoRequest.callback!=null) {
                    picassoRequest.callback.onFailed(s, null);
                }
            }

            @Override
            public void b(String s, View view) {
            }
        });
    }
}
