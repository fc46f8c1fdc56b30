/*
 * Process-wide image loader that forwards every call to one backing loader. It starts with the
 * Universal Image Loader adapter and may switch to the Picasso one inside init, so requests should
 * be made after init to match the backing loader that will run them.
 */
package com.brabevel.karaoke.image.impl;

import android.content.Context;
import android.widget.ImageView;

import com.brabevel.karaoke.image.ImageLoader;
import com.brabevel.karaoke.image.ImageRequest;

public class DefaultImageLoader implements ImageLoader {
    private static final ImageLoader instance = new DefaultImageLoader();
    private ImageLoader delegate = new UniversalImageLoader();
    public static boolean reuseDelegate = true;
    public static boolean loggingEnabled = true;
    private DefaultImageLoader(){}
    public static ImageLoader getInstance() {
        return instance;
    }
    @Override
    public ImageRequest newRequest(Context context) {
        return delegate.newRequest(context);
    }

    @Override
    public void init(Context context, boolean disableDiskCache) {
        // reuseDelegate is read only here, so it must be set before init; false swaps in a new
        // PicassoImageLoader, which is then initialised in place of the default.
        if(!reuseDelegate) {
            delegate = new PicassoImageLoader();
        }
        delegate.init(context, disableDiskCache);
    }
    @Override
    public void display(ImageView imageView, final ImageRequest imageRequest) {
        delegate.display(imageView, imageRequest);
    }

    @Override
    public void preload(ImageRequest imageRequest) {
        delegate.preload(imageRequest);
    }

    @Override
    public void download(String tag, ImageRequest imageRequest) {
        delegate.download(tag, imageRequest);
    }
}
