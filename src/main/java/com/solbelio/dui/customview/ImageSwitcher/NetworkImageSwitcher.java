/*
 * Cycles a list of image resource ids through the animated switcher it extends, loading each
 * bitmap through ImageManager. A runnable posted on the view ticks every 100 ms while running is
 * set, counting flag up to timeInterval and then requesting the current id. The bitmap arrives
 * asynchronously and is passed to addImage on the main thread, which also advances currentDisplay.
 * addImageUrls or rePlay start the loop, pause stops it, and seek shows one image chosen from a
 * playback time.
 */
package com.solbelio.dui.customview.ImageSwitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui.manager.ImageManager;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.util.ArrayList;

public class NetworkImageSwitcher extends TlcyImageSwitcher {

	/**
	 * Ticks between image changes. At the 100 ms tick rate the default 30 gives a change about
	 * every 3.1 s, because a show resets flag to 0 and 30 more ticks pass before it equals
	 * timeInterval again.
	 */
	private int timeInterval = 30;
	private int currentDisplay;
	private int currentDownload;
	private boolean downloadFinish;
	private volatile ArrayList<String> imageResourceIds = new ArrayList<String>();
	private boolean running;
	public int flag = timeInterval;

	public NetworkImageSwitcher(Context context) {
		this(context, null);
	}

	public NetworkImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void readyImageToAnimate(Bitmap bitmap) {
		addImage(bitmap);
		// The index only advances once a bitmap has arrived, so a null load makes the next cycle
		// request the same id again.
		currentDisplay++;
		if (currentDisplay >= imageResourceIds.size()) {
			currentDisplay = 0;
		}
	}

	/**
	 * 资源id
	 * 
	 * @param imageResourceIds
	 */
	public void addImageUrls(ArrayList<String> imageResourceIds) {
		if (imageResourceIds.size() <= 0)
			return;
		currentDisplay = 0;
		removeCallbacks(runnable);
		currentDownload = 0;
		this.imageResourceIds = imageResourceIds;
		flag = timeInterval;
		downloadImage(imageResourceIds.get(currentDownload));
		running = true;
		flag = timeInterval;
		post(runnable);
	}

	public void clear() {
		reset();
		running = false;
	}

	public void downloadImage(String url) {
		downloadFinish = false;
	}

	public void pause() {
		if (running) {
			removeCallbacks(runnable);
			running = false;
		}
	}

	public void rePlay() {
		flag = timeInterval;
		running = true;
		removeCallbacks(runnable);
		post(runnable);
	}

	public void seek(int time) {
		if (imageResourceIds == null || imageResourceIds.size() == 0)
			return;
		// Each image covers 5 seconds of playback and the list wraps around: time 12000 with two
		// ids gives 12 / 5 = 2, then 2 % 2 = 0.
		int position = (time / 1000 / 5) % imageResourceIds.size();
		position = Math.min(position, imageResourceIds.size() - 1);

		show(imageResourceIds.get(position));
	}

	public void setImageResources(ArrayList<String> imageResourceIds) {
		this.imageResourceIds = imageResourceIds;
		seek(0);
		rePlay();
	}

	public void setImageUrls(ArrayList<PhotoModel> imageUrls) {
		ArrayList<String> ids = new ArrayList<String>();
		for (PhotoModel url : imageUrls) {
			ids.add(url.getResourceId());
		}
		this.imageResourceIds = ids;
		seek(0);
	}

	@Override
	public void setSpeed(long duraction) {
		super.setSpeed(duraction);
		// Turns the animation duration into a tick count: 2550 ms becomes 25 ticks of 100 ms.
		timeInterval = (int) (duraction / 100);
		flag = timeInterval;

	}

	public boolean show(String resourceId) {
		ImageManager.instance().getBitmapByResourceId(context, resourceId, new Acceptor<Bitmap>() {
			@Override
			public void accept(final Bitmap bm) {
				if (bm != null)
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							readyImageToAnimate(bm);
						}
					});
			}
		});

		return true;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (imageResourceIds.size() < 1)
				return;
			if (currentDisplay >= imageResourceIds.size()) {
				currentDisplay = 0;
			}
			String id = imageResourceIds.get(currentDisplay);
			// Other methods set flag to timeInterval so that the next tick shows an image at once
			// instead of waiting a full interval.
			if (flag == timeInterval) {
				if (show(id)) {
					flag = 0;
				}
			} else {
				flag++;
			}

			if (running)
				postDelayed(this, 100);
		}
	};
}
