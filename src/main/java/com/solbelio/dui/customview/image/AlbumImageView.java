package com.solbelio.dui.customview.image;

import android.content.Context;

/**
 * Album cover: a CustomImageView drawn as a circle.
 */
public class AlbumImageView extends CustomImageView {

    public AlbumImageView(Context context) {
        super(context);
        setType(TYPE_CIRCLE);
    }
}
