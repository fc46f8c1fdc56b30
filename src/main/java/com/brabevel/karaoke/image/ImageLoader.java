/*
 * Image loading contract: initialise once, make requests, then show an image in a view, fetch it
 * ahead of use, or fetch and store it.
 */
package com.brabevel.karaoke.image;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    ImageRequest newRequest(Context context);

    void init(Context context, boolean disableDiskCache);

    void display(ImageView imageView, final ImageRequest imageRequest);

    void preload(final ImageRequest imageRequest);

    void download(String imagePath, final ImageRequest imageRequest);
}
