/*
 * Collects one bitmap per image name, each stored in its slot by position, and hands the full
 * array to loadSuccess once every slot is filled. Loaders feed results through addBitmap or report
 * a failed slot through setFailed. setFailed posts loadFailed to the main thread and drops the
 * array, so later results are ignored.
 */
package com.solbelio.dui.manager;

import android.graphics.Bitmap;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.bean.SelectorItem;

import java.util.List;

public abstract class ResImageHelper {


	public int amount;
	public boolean failed;
	public Bitmap[] mBitmaps;
	public String[] imgNames;

	public ResImageHelper(String imgPath) {
		this.imgNames = new String[]{imgPath};
		init();
	}

	/**
	 * One slot per selector item, in list order, named by its drawable.
	 */
	public ResImageHelper(List<SelectorItem> items) {
		imgNames = new String[items.size()];
		for(int i=0; i<items.size(); i++) {
			imgNames[i] = items.get(i).drawable;
		}
		init();
	}

	public ResImageHelper(String[] images) {
		imgNames = images;
		init();
	}

	private void init() {
		failed = false;
		amount = imgNames.length;
		mBitmaps = new Bitmap[amount];
	}

	private boolean isFinish() {
		if (mBitmaps == null) {
			return true;
		}
		boolean result = true;
		for (Bitmap bitmap : mBitmaps) {
			if (bitmap == null) {
				result = false;
				break;
			}
		}
		return result;
	}

	public void loadFailed() {

	}

	public boolean reload;

	/**
	 * position must be 0 to amount-1. loadSuccess runs whenever a call finds every slot filled, so
	 * replacing a bitmap afterwards fires it again. With isMainThread false, loadSuccess runs on
	 * the caller's thread while the array lock is still held.
	 */
	void addBitmap(final Bitmap bitmap, int position, boolean isMainThread) {
		if (failed) {
			return;
		}
		final Bitmap[] bitmap1s = mBitmaps;
		if(bitmap1s == null) {
			return;
		}
		synchronized (bitmap1s) {
			bitmap1s[position] = bitmap;
			if (allFilled(bitmap1s)) {
				if (isMainThread) {
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							loadSuccess(bitmap1s);
						}
					});
				} else {
					loadSuccess(bitmap1s);
				}
			}
		}
	}

	private static boolean allFilled(Bitmap[] bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap == null) {
				return false;
			}
		}
		return true;
	}

	public abstract void loadSuccess(Bitmap[] bm);

	public void release() {
		if (mBitmaps != null) {
			for (Bitmap b : mBitmaps) {
				if (b != null)
					if (!b.isRecycled()) {
						// Bitmaps are not recycled here.
					}
			}
		}
		mBitmaps = null;
	}

	void setFailed(int position) {
		failed = true;

		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				loadFailed();
			}
		});
		release();
	}
}
