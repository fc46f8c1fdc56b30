/*
 * Draws a volume waveform as a horizontal progress bar. setVolList stores the samples and their
 * peak and clears the bitmap so the next draw rebuilds it. onDraw records the size on the first
 * draw and queues initBitmap on a thread pool. That work renders every sample as a rounded bar
 * into two bitmaps, one in the unreached color and one in the reached color. Each draw paints the
 * background bitmap whole, then the reached bitmap clipped to the progress width, then the
 * superclass drawing on top.
 */
package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.tallazo.singscore.SingMI;
import com.solbelio.dui.assistant.SizeFormula;

import java.util.List;

public class DBHorizontalProgressBar extends HorizontalProgressBar {

    public DBHorizontalProgressBar(Context context) {
        super(context);
    }

    boolean isInitbitmap = false;
    int height = 0;
    int width = 0;
    int maxDB;
    Bitmap voiceBitmap;
    Bitmap voiceBitmapBg;
    float dbWidth = 0;
    RectF db = new RectF();
    float dbPadding = 0;

    List<Short> list;

    float lineWidth;
    float lineHeight;

    float radius = 0;
    int startTime = 0;

    public void setList(List<SingMI> list) {
        maxDB = -1;
        initHeight();
        invalidate();
    }

    void initHeight() {

        this.radius = this.dbWidth / 2;
        this.lineWidth = super.lineHeight;
        // The bar area is the height minus topAndBottomMargin above and below. For example, height
        // 100 with a margin of 10 gives 80.
        lineHeight = 2 * (height / 2 - topAndBottomMargin);
    }

    /**
     * maxDB becomes the largest sample, so [3, 8, 5] gives 8. A null or empty list keeps the
     * previous bitmaps.
     */
    public void setVolList(List<Short> list) {
        this.list = list;
        maxDB = -1;
        if (this.list != null && list.size() > 0) {
            for (Short item :
                    list) {
                if (item > maxDB) {
                    maxDB = item;
                }
            }
            voiceBitmap = null;
            initHeight();
            invalidate();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDraw(Canvas canvas) {
        // The size is captured only while height is still 0, so later resizes do not update width
        // or height here.
        if (height == 0) {
            this.height = getHeight();
            this.width = getWidth();
            initHeight();
        }
        if (voiceBitmap == null) {
            initBitmap();
        }
        if (voiceBitmapBg != null) {
            canvas.drawBitmap(voiceBitmapBg, 0, 0, mPaint);
        }
        if (this.voiceBitmap != null) {
            canvas.save();
            // The clip width is progress * width / max. For example, progress 30, max 60 and width
            // 400 reveal 200px of the reached bitmap.
            canvas.clipRect(0, 0, progress * width / max, height);
            canvas.drawBitmap(this.voiceBitmap, 0, 0, mPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public int getListSize() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public List<Short> getList() {
        return list;
    }

    public float getDbPadding() {
        return dbPadding;
    }

    private void initBitmap() {
        // isInitbitmap stops further builds from being queued while one is pending.
        if (isInitbitmap) {
            return;
        }
        isInitbitmap = true;
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                synchronized (DBHorizontalProgressBar.this) {
                    // Clearing the flag on bail-out lets a later onDraw try again once data and
                    // size exist.
                    if (list == null || voiceBitmap != null || list.size() <= 0 || width <= 0 || height <= 0) {
                        isInitbitmap = false;

                        return;
                    }

                    // The bitmaps are drawn as locals and assigned to the fields only after every
                    // bar is painted.
                    Bitmap voiceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Bitmap voiceBitmapBg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Paint bgPaint = new Paint();
                    Paint proPaint = new Paint();
                    bgPaint.setColor(getBgColor());
                    proPaint.setColor(getProgressColor());
                    Canvas bgCanvas = new Canvas(voiceBitmapBg);
                    Canvas canvas = new Canvas(voiceBitmap);

                    // n bars and n - 1 gaps exactly fill the width. With width 100, padding 2 and
                    // 10 samples, each bar is 102 / 10 - 2 = 8.2.
                    dbWidth = (width + dbPadding) * 1f / getListSize() - dbPadding;
                    for (int i = 0; i < getListSize(); i++) {
                        // Each sample is scaled so that maxDB fills lineHeight, then centred
                        // vertically. With height 100 and lineHeight 80, the peak spans 10 to 90.
                        float db1 = list.get(i) * 1f * lineHeight / maxDB;
                        float left = (dbWidth + dbPadding) * i + point_radius;
                        DBHorizontalProgressBar.this.db.set(left, (height - db1) / 2
                                , left + dbWidth, height - (height - db1) / 2);
                        bgCanvas.drawRoundRect(db, radius, radius, bgPaint);
                        canvas.drawRoundRect(db, radius, radius, proPaint);
                    }
                    DBHorizontalProgressBar.this.voiceBitmapBg = voiceBitmapBg;
                    DBHorizontalProgressBar.this.voiceBitmap = voiceBitmap;
                    isInitbitmap = false;
                }
            }
        });
    }

    @Override
    public boolean setValue(String attr, Object value) {
        switch (attr) {
            case "dbPadding":
                // The new padding is used by the next bitmap build, not by bitmaps that already
                // exist.
                dbPadding = SizeFormula.size(getContext(), value.toString());
                return true;
        }
        return super.setValue(attr, value);
    }
}
