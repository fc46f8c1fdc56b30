/*
 * Wraps a NetworkImageSwitcher that cycles through a list of image URLs. createView builds the
 * inner view and must run before any other method, since all of them delegate to that field.
 * Inside, a runnable reposts itself every 60 ms while running is true. It counts ticks in flag and
 * calls show for the current URL each time flag reaches 50.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class UINetworkImageSwitcher {
    private NetworkImageSwitcher networkImageSwitcher;
    private final Context context;

    public UINetworkImageSwitcher(Context context) {
        this.context = context;
    }

    public void addImageUrls(ArrayList<String> imageUrls) {
        networkImageSwitcher.addImageUrls(imageUrls);
    }

    public void clear() {
        networkImageSwitcher.clear();
    }

    protected View createView() {
        networkImageSwitcher = new NetworkImageSwitcher(context);
        return networkImageSwitcher;
    }

    public void reset() {
        networkImageSwitcher.reset();
    }

    public void setImageResource(int resourceValue) {
        networkImageSwitcher.setImageResource(resourceValue);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        networkImageSwitcher.setScaleType(scaleType);
    }

    class NetworkImageSwitcher extends TlcyImageSwitcher {

        private int currentDisplay;
        private int currentDownload;
        private ArrayList<String> imageUrls = new ArrayList<String>();
        private boolean running;
        // number of runnable ticks between two shown images
        private static final int timeInterval = 50;

        private boolean downloadFinish;
        public int flag = timeInterval; // ticks since the last image was shown

        public NetworkImageSwitcher(Context paramContext) {
            this(paramContext, null);
        }

        public NetworkImageSwitcher(Context paramContext, AttributeSet paramAttributeSet) {
            super(paramContext, paramAttributeSet);
        }

        /**
         * Adds the bitmap and moves to the next URL, wrapping at the end: with three URLs, index 2
         * becomes 3 and then 0.
         */
        private void readyImageToAnimate(Bitmap bitmap) {
            addImage(bitmap);
            this.currentDisplay = (1 + this.currentDisplay);
            if (this.currentDisplay >= this.imageUrls.size())
                this.currentDisplay = 0;
        }

        public void addImageUrls(ArrayList<String> urls) {
            // An empty list is ignored, and the current cycle keeps running.
            if (urls.size() <= 0) {
                return;
            }
            this.currentDownload = 0;
            this.currentDisplay = 0;
            // The pending tick is removed before the list is swapped, so only one repost chain is
            // left running after the post below.
            removeCallbacks(this.runnable);
            this.imageUrls = urls;
            downloadImage(urls.get(this.currentDownload));

            // Starting at timeInterval makes the first tick show an image at once.
            flag = timeInterval;
            this.running = true;
            post(this.runnable);

        }

        public void clear() {
            reset();
            // A tick that is already queued still runs once, but with running false it does not
            // repost.
            this.running = false;

        }

        public void downloadImage(String url) {
            this.downloadFinish = false;

        }


        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String url = imageUrls.get(currentDisplay);

                // After a successful show, flag climbs from 0 back to 50 over 50 ticks, so images
                // change every 51 ticks, about 3 seconds at 60 ms each.
                if (flag == timeInterval) {
                    if (show(url)) {
                        flag = 0;
                    }
                } else {
                    flag++;
                }
                if (downloadFinish && currentDownload <= imageUrls.size() - 1) {
                    downloadImage(imageUrls.get(currentDownload));
                }


                if (running) {
                    postDelayed(runnable, timeInterval + 10);
                }
            }
        };

        public boolean show(String url) {
            return true;
        }

    }
}
