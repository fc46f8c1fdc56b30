package com.solbelio.dui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ralnenix.karaoke.context.AppContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: view snapshots, the user's watermark, saving to a file.
 */
public class BitmapUitl {

    /** Draws the view as it is laid out now. */
    public static Bitmap convertViewToBitmap(View view) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A transparent bitmap with the user's id written in white ("ID:123"). */
    public static Bitmap getWaterMark(Context context, String id) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenUitls.sp2px(context, 12));
        String text = "ID:" + id;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(text)) + 2;
        int h = (int) Math.ceil(fm.descent - fm.ascent) + 2;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 1, 1 - fm.ascent, paint);
        return bitmap;
    }

    /** Saves as PNG in the app's cache dir; returns the file path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(AppContext.getInstance().getAppContext().getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
