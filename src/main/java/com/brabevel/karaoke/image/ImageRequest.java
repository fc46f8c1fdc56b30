/*
 * Fluent description of one image load: each setter returns the request so calls chain, and
 * execute, load or into start the work with the settings gathered.
 */
package com.brabevel.karaoke.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageRequest {
    ImageRequest setUrl(String url);
    ImageRequest setPlaceholder(Drawable placeholder);
    ImageRequest setErrorResource(int resourceId);
    ImageRequest setWidth(int width);
    ImageRequest setHeight(int height);
    ImageRequest setCallback(LoadCallback callback);
    ImageRequest resize(float width, float height);

    ImageRequest setConfig(Bitmap.Config config);

    void execute();

    void load(String imagePath);

    void into(ImageView imageView);
}
