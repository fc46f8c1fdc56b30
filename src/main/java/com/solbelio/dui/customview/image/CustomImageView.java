/*
 * Image view whose drawing can be clipped inside its padding to a circle or a rounded rectangle,
 * and whose DUI attributes load images through ImageManager. setValue handles the keys it knows
 * and hands every other key to BaseViewSuper. defaultSrc and urlBlur are only stored and are used
 * at the next src. getValue answers src from the stored string.
 */
package com.solbelio.dui.customview.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;

/**
 * Image view of the DUI models: "src" takes a url, "@img/name", "@selector/name", "@file/path" or
 * a resource id (see ImageManager.setImageViewSrc); "type" 1 draws a circle, 2 rounded corners of
 * "border_radius".
 */
public class CustomImageView extends ImageView implements ViewSuper {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND = 2;

    /**
     * Holds one of the TYPE_ constants. onDraw tests only NORMAL and CIRCLE, so any other value
     * clips with borderRadius as TYPE_ROUND does.
     */
    private int type = TYPE_NORMAL;
    private int borderRadius;
    private String defaultSrc;
    private String urlBlur;
    private String src;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-sized view draws unclipped, because no clip shape can be built from an empty
        // rectangle.
        if (type == TYPE_NORMAL || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The circle radius is half the shorter padded side: a 120x120 content box gives 60, which
        // makes an exact circle.
        float radius = type == TYPE_CIRCLE ? Math.min(rect.width(), rect.height()) / 2 : borderRadius;
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void init() {
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "src":
                // null becomes an empty string, which is stored and passed on to ImageManager.
                src = value == null ? "" : value.toString();
                ImageManager.instance().setImageViewSrc(getContext(), this, src, defaultSrc, false, urlBlur);
                return true;
            case "defaultSrc":
                // defaultSrc and urlBlur are read only by the src case, so they must be set before
                // src to affect the load.
                defaultSrc = value.toString();
                return true;
            case "urlBlur":
                urlBlur = value.toString();
                return true;
            case "type":
                setType(Integer.parseInt(value.toString()));
                return true;
            case "border_radius":
            case "borderRadius":
                // The string size is converted with SizeFormula in this view's context before it
                // is stored as the corner radius.
                setBorderRadius(SizeFormula.size(getContext(), value.toString()));
                return true;
        }
        return BaseViewSuper.setValue(this, key, value);
    }

    @Override
    public Object getValue(String key) {
        if ("src".equals(key)) {
            return src;
        }
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }
}
