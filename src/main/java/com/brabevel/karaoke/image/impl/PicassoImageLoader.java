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
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import com.brabevel.karaoke.image.ImageLoader;
import com.brabevel.karaoke.image.ImageRequest;
import com.brabevel.karaoke.image.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PicassoImageLoader implements ImageLoader {

    private Context context;
    private ImageSize config;
    private boolean cacheEnabled = true;
    /**
     * Holds at most one Target per view, the one from the latest display call; the strong
     * reference keeps it alive until it is called back or replaced.
     */
    private final Map<ImageView, Target> viewTargets = new HashMap<>();
    /**
     * Strong references to preload and download Targets; an entry is removed only by its own
     * success or failure callback.
     */
    private final Set<Target> pendingTargets = new HashSet<>();

    private Bitmap scaleBitmap(Bitmap origin, float newWidth, float newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        // The x and y factors are independent, so the aspect ratio is not kept: a 200x100 source
        // asked for 100x100 gets factors 0.5 and 1.0.
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    private Bitmap roundBitmap(Bitmap origin, float targetWidth, float targetHeight, float roundPx) {
        // A zero width or height skips scaling and keeps the source size, as when newRequest had
        // no ImageSize to apply and no size was set later.
        if (targetWidth != 0 && targetHeight != 0) {
            origin = scaleBitmap(origin, targetWidth, targetHeight);
        }
        Bitmap output = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // roundPx is measured in pixels of the bitmap after scaling, not of the original.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the bitmap
        // takes its shape; only the alpha of color matters and its RGB never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(origin, rect, rect, paint);
        return output;
    }

    private void saveBitmap(String filePath, Bitmap bitmap) {
        // A null or empty path is a no-op, so nothing is written when the request has no key.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The format follows any "png" in the whole path, case-insensitive, not just the
            // extension: "/c/png/a.jpg" is saved as PNG, and anything else is saved as JPEG at
            // quality 100.
            if (filePath.toLowerCase().contains("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fos);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            // Failures are only printed; the caller is never told that the write failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream also after a compress or flush failure.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public ImageRequest newRequest(Context context) {
        // The width and height passed on here reach PicassoRequest.setWidth and setHeight, which
        // store them in targetWidth and targetHeight.
        ImageRequest request = new PicassoRequest(context, this);
        // With no config the request keeps zero sizes, so roundBitmap skips scaling unless
        // setWidth, setHeight or resize are called later.
        if (config != null) {
            request.setWidth(config.getWidth());
            request.setHeight(config.getHeight());
        }
        return request;
    }

    @Override
    public void init(Context context, boolean cacheEnabled) {
        this.context = context;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void display(ImageView view, final ImageRequest request) {
        final PicassoRequest picassoRequest = (PicassoRequest) request;
        // Cancels both a load made straight into the view and the Target from the previous display
        // call, so a slower earlier load cannot overwrite the image this call sets.
        Picasso.with(context).cancelRequest(view);
        Target previous = viewTargets.remove(view);
        if (previous != null) {
            Picasso.with(context).cancelRequest(previous);
        }
        RequestCreator cRequest = null;
        if (picassoRequest.url.startsWith("file://")) {
            String path = picassoRequest.url.replace("file://", "").trim();
            File file = new File(path);
            cRequest = Picasso.with(context).load(file);
        } else {
            cRequest = Picasso.with(context).load(picassoRequest.url);
        }

        // Picasso holds a Target only weakly, so this Target is kept in viewTargets until it is
        // called back.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removes the entry only if it still maps to this Target, so a late callback from
                // an older load cannot drop the Target of a newer display call.
                if (viewTargets.get(view) == this) {
                    viewTargets.remove(view);
                }
                // The view always gets the unrounded bitmap; rounding applies only to what the
                // callback receives.
                view.setImageBitmap(bitmap);
                if (picassoRequest != null && picassoRequest.callback != null) {
                    Bitmap result = bitmap;
                    if (picassoRequest.cornerRadius != 0) {
                        result = roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight,
                                picassoRequest.cornerRadius);
                    }
                    picassoRequest.callback.onSuccess(result);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (viewTargets.get(view) == this) {
                    viewTargets.remove(view);
                }
                if (picassoRequest != null && picassoRequest.callback != null) {
                    // errorDrawable is not passed on; the callback gets an empty string and null.
                    picassoRequest.callback.onFailed("", null);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Shows whatever placeholder Picasso passes in while the load runs.
                view.setImageDrawable(placeHolderDrawable);
            }
        };
        // Stored before into() so that the entry already exists if Picasso calls back at once from
        // its memory cache; the callback can then remove it instead of leaving a stale entry.
        viewTargets.put(view, target);
        cRequest.into(target);
    }

    @Override
    public void preload(ImageRequest request) {
        final PicassoRequest picassoRequest = (PicassoRequest) request;
        RequestCreator cRequest = null;
        if (picassoRequest.url.startsWith("file://")) {
            String path = picassoRequest.url.replace("file://", "").trim();
            File file = new File(path);
            cRequest = Picasso.with(context).load(file);
        } else {
            cRequest = Picasso.with(context).load(picassoRequest.url);
        }
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                if (picassoRequest != null && picassoRequest.callback != null) {
                    Bitmap result = bitmap;
                    if (picassoRequest.cornerRadius != 0) {
                        result = roundBitmap(bitmap, picassoRequest.targetWidth, picassoRequest.targetHeight,
                                picassoRequest.cornerRadius);
                    }
                    picassoRequest.callback.onSuccess(result);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                if (picassoRequest != null && picassoRequest.callback != null) {
                    picassoRequest.callback.onFailed("", null);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Nothing cancels preload Targets, so each one stays here until one of its callbacks runs.
        pendingTargets.add(target);
        cRequest.into(target);
    }

    @Override
    public void download(String cacheKey, final ImageRequest imageRequest) {
        final PicassoRequest picassoRequest = (PicassoRequest) imageRequest;
        RequestCreator cRequest = null;
        if (picassoRequest.url.startsWith("file://")) {
            String path = picassoRequest.url.replace("file://", "").trim();
            File file = new File(path);
            cRequest = Picasso.with(context).load(file);
        } else {
            cRequest = Picasso.with(context).load(picassoRequest.url);
        }
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                // The disk write runs whether or not the request has a callback.
                if (picassoRequest != null && picassoRequest.callback != null) {
                    // The callback gets the rounded copy, while the disk write below gets the
                    // original bitmap.
                    if (picassoRequest.cornerRadius != 0) {
                        picassoRequest.callback.onSuccess(roundBitmap(bitmap, picassoRequest.targetWidth,
                                picassoRequest.targetHeight, picassoRequest.cornerRadius));
                    } else {
                        picassoRequest.callback.onSuccess(bitmap);
                    }
                }
                // write the loaded bitmap to the request's cache path off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The path comes from the request's cacheKey field, which
                        // PicassoRequest.load sets to the same key before calling download; this
                        // thread reads the same bitmap instance the callback received.
                        saveBitmap(((PicassoRequest) imageRequest).cacheKey, bitmap);
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                if (picassoRequest != null && picassoRequest.callback != null) {
                    picassoRequest.callback.onFailed("", null);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pendingTargets.add(target);
        cRequest.into(target);
    }
}
