/*
 * Collects the options for one image load through chained setters that return this. It then hands
 * itself to its ImageLoader on one of three terminal calls: execute goes to preload, into goes to
 * display, and load stores the cache key and goes to download. The loader casts the request back
 * and reads url, callback, cornerRadius, targetWidth, targetHeight and cacheKey directly.
 */
package com.brabevel.karaoke.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.brabevel.karaoke.image.ImageLoader;
import com.brabevel.karaoke.image.ImageRequest;
import com.brabevel.karaoke.image.LoadCallback;

public class PicassoRequest implements ImageRequest {
    protected String url;
    protected String cacheKey;
    protected int placeholderResId;
    protected int errorResId;
    protected int cornerRadius;
    protected float targetWidth;
    protected float targetHeight;
    protected DiskCacheStrategy sourceType = DiskCacheStrategy.RESOURCE;

    protected Context context;
    protected Drawable placeholder;
    protected Bitmap.Config config;
    protected LoadCallback callback;
    protected ImageLoader loader;

    public PicassoRequest(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.loader = imageLoader;
    }

    @Override
    public ImageRequest resize(float width, float height) {
        // Sets both sizes at once; zero for either one makes roundBitmap skip scaling.
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }

    @Override
    public ImageRequest setWidth(int width) {
        // Stores the width in targetWidth, the size that roundBitmap uses.
        this.targetWidth = width;
        return this;
    }

    @Override
    public ImageRequest setConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    @Override
    public ImageRequest setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    @Override
    public ImageRequest setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public ImageRequest setUrl(String url) {
        // anything that is not an http(s) address is treated as a local file path
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "file://" + url;
        }
        this.url = url;
        if (DefaultImageLoader.loggingEnabled) {
            Log.d("ImageLoader", "------------------url:" + url);
        }
        return this;
    }

    @Override
    public void execute() {
    // Only the callback sees the result; no view is updated.
    loader.preload(this);
    }

    @Override
    public void into(ImageView target) {
        loader.display(target, this);
    }

    @Override
    public ImageRequest setHeight(int height) {
        // Stores the height in targetHeight.
        this.targetHeight = height;
        return this;
    }

    @Override
    public void load(String key) {
        // Must be set before download, because the loader takes the disk path from this field, not
        // from its key argument, when it saves the bitmap.
        this.cacheKey = key;
        loader.download(key, this);
    }

    @Override
    public ImageRequest setErrorResource(int resource) {
        this.cornerRadius = resource;
        return this;
    }
}
