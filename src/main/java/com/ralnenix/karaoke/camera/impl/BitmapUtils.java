/*
 * Two bitmap helpers: one sets every pixel's alpha to a single level, the other grabs a frame from
 * a video file.
 */
package com.ralnenix.karaoke.camera.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class BitmapUtils
{
  /**
   * Returns a new ARGB_8888 bitmap in which each pixel keeps its RGB and has its alpha replaced,
   * not multiplied; null input gives null.
   */
  public static Bitmap applyAlpha(Bitmap bitmap, int percent)
  {
    if (bitmap == null)
      return null;
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    // percent (0-100) scaled to an 8-bit alpha value
    int alpha = percent * 255 / 100;
    int j = 0;
    while (true)
    {
      if (j >= pixels.length)
        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      pixels[j] = (alpha << 24 | 0xFFFFFF & pixels[j]);
      ++j;
    }
  }

  /**
   * Returns null for an empty path, a missing or zero-length file, or any exception from the
   * retriever; the finally block releases the retriever in every case.
   */
  public static Bitmap extractVideoFrame(String path, Context context)
  {
    if (TextUtils.isEmpty(path))
      return null;
    File file = new File(path);
    if ((TextUtils.isEmpty(path)) || (!file.exists()) || (file.length() == 0L))
      return null;
    MediaMetadataRetriever retriever;
    retriever = new MediaMetadataRetriever();
    try
    {
      retriever.setDataSource(context, Uri.parse(path));
      return retriever.getFrameAtTime();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      try {
        retriever.release();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }
  }
}
