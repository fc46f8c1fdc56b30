/*
 * Shows a numeric rank as images: one picture for ranks below 10, one digit picture per decimal
 * digit for ranks up to 9999, and nothing from 10000 up. setRank picks the nominal image size and
 * the image names, then loads the images asynchronously into the bitmaps array. Each load callback
 * first checks that its array is still current, so a result from an older rank is dropped. onDraw
 * waits until every bitmap is present, then scales the row of images to fit the view width and
 * centers it. changeImageType and the matching setValue keys select an alternate image set for a
 * range of ranks.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ResImageHelper;

public class RankView extends View implements ViewSuper {
    /**
     * Field initializers run after the View constructor, so getContext() is already available
     * here. w1/h1 size the single-image case, and w2/h2 size each digit.
     */
    final int w1 = SizeFormula.size(getContext(), "14w");
    final int h1 = SizeFormula.size(getContext(), "22w");
    final int w2 = SizeFormula.size(getContext(), "4w");
    final int h2 = SizeFormula.size(getContext(), "5w");

    int width;
    int height;
    /**
     * Nominal size of one image, used in onDraw only for the aspect ratio and the unscaled row
     * width.
     */
    int w = 30;
    int h = 38;
    Paint mPaint = new Paint();
    /**
     * Current rank, -1 until setRank is called. getWholeResImageName reads it to decide on the
     * type suffix.
     */
    int rank = -1;
    int imageType = 0;
    int imageTypeMinNum;
    int imageTypeMaxNum;

    Rect src = new Rect();
    RectF dst = new RectF();

    public RankView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        // Nothing is drawn until every image of the current rank has loaded.
        if (bitmaps == null || bitmaps.length == 0) return;
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] == null) {
                return;
            }
        }
        //src rect 是实际图片上的矩形
        if (src == null)
            src = new Rect();
        src.set(0, 0, w, h);
        // Each image gets an equal share of min(view width, unscaled row width), and its height
        // keeps the w:h ratio. With w 30, h 38, two digits and a 50-pixel view, the row is 60, the
        // share 25 and the height 31.
        int rawWidth = src.width() * bitmaps.length;
        int realWidth = Math.min(width, rawWidth);
        int realWidthEachItem = realWidth / bitmaps.length;
        int realHeight = src.height() * realWidthEachItem / src.width();
        //居中显示
        dst.left = (width - realWidth) >> 1;
        dst.top = (height - realHeight) >> 1;
        dst.right = dst.left + realWidthEachItem;
        dst.bottom = dst.top + realHeight;
        for (int i = 0; i < bitmaps.length; i++) {
            canvas.drawBitmap(bitmaps[i], null, dst, mPaint);
            dst.offset(realWidthEachItem, 0);
        }

    }

    @Override
    public ViewSuper findView(String name) {
        return BaseViewSuper.findView(this, name);
    }

    /**
     * @param type   图片类型,0为默认
     * @param minNum 使用该类型图片的最小名次(含)
     * @param maxNum 使用该类型图片的最大名次(含)
     */
    public void changeImageType(int type, int minNum, int maxNum) {
        // Takes effect only on the next setRank, since it neither reloads images nor redraws.
        this.imageType = type;
        this.imageTypeMinNum = minNum;
        this.imageTypeMaxNum = maxNum;
    }


    private String getWholeResImageName(int firstnum, int secondNum) {
        String imageName = String.format("@img/rank_%d_%d", firstnum, secondNum);
        if (imageType != 0 && this.rank >= imageTypeMinNum && this.rank <= imageTypeMaxNum) {
            imageName = imageName + "_" + imageType;
        }
        imageName += ".png";
        return imageName;
    }


    /**
     * The rank is stored before any names are built. Each branch installs a fresh pending array,
     * so callbacks from earlier calls see a mismatch and discard their result.
     */
    public void setRank(int rank) {
        this.rank = rank;
        if (rank < 10) {
            w = w1;
            h = h1;
            final Bitmap[] pending = new Bitmap[1];
            bitmaps = pending;
            ImageManager.instance().getBitmapByImgName(getContext(), getWholeResImageName(1, rank), new Acceptor<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    if (bitmap != null && bitmaps == pending) {
                        // Writes into the array created just above; if setRank has run again
                        // since, the bitmap is dropped.
                        pending[0] = bitmap;
                        invalidate();
                    }
                }
            });

        } else if (rank < 100) {
            w = w2;
            h = h2;
            final Bitmap[] pending = new Bitmap[2];
            bitmaps = pending;
            String[] paths = new String[bitmaps.length];
            // Digits come from integer division and modulo, most significant first, so 42 gives 4
            // then 2.
            paths[0] = getWholeResImageName(2, rank / 10);
            paths[1] = getWholeResImageName(2, rank % 10);

            ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(paths) {
                @Override
                public void loadSuccess(Bitmap[] b) {
                    // A result for a rank that has since been replaced is ignored. Otherwise the
                    // loaded array replaces the pending one.
                    if (bitmaps != pending) return;
                    bitmaps = b;
                    invalidate();
                }
            });
        } else if (rank < 1000) {
            w = w2;
            h = h2;
            final Bitmap[] pending = new Bitmap[3];
            bitmaps = pending;
            String[] paths = new String[bitmaps.length];
            paths[0] = getWholeResImageName(2, rank / 100);
            paths[1] = getWholeResImageName(2, rank / 10 % 10);
            paths[2] = getWholeResImageName(2, rank % 10);

            ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(paths) {
                @Override
                public void loadSuccess(Bitmap[] b) {
                    if (bitmaps != pending) return;
                    bitmaps = b;
                    invalidate();
                }
            });
        } else if (rank < 10000) {//四位数
            w = w2;
            h = h2;
            final Bitmap[] pending = new Bitmap[4];
            bitmaps = pending;
            String[] paths = new String[bitmaps.length];
            paths[0] = getWholeResImageName(2, rank / 1000);
            paths[1] = getWholeResImageName(2, rank / 100 % 10);
            paths[2] = getWholeResImageName(2, rank / 10 % 10);
            paths[3] = getWholeResImageName(2, rank % 10);

            ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(paths) {
                @Override
                public void loadSuccess(Bitmap[] b) {
                    if (bitmaps != pending) return;
                    bitmaps = b;
                    invalidate();
                }
            });
        } else {//超过一万,不显示图片
            w = w2;
            h = h2;
            // With bitmaps null, onDraw returns without drawing.
            bitmaps = null;
        }
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public boolean setValue(String key, Object value) {
        // Numeric keys are parsed with Integer.parseInt, and the image type keys only affect later
        // rank changes. Unhandled keys go to BaseViewSuper.
        switch (key) {
            case "rank":
                setRank(Integer.parseInt(value.toString()));
                break;
            case "imageType"://类型，不设置就是默认值0
                imageType = Integer.parseInt(value.toString());
                break;
            case "imageTypeMinNum":
                imageTypeMinNum = Integer.parseInt(value.toString());
                break;
            case "imageTypeMaxNum":
                imageTypeMaxNum = Integer.parseInt(value.toString());
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    Bitmap[] bitmaps;

    @Override
    public void init() {
    }
}
