/*
 * Plays a slideshow over a list of image ids. A Runnable reposts itself on this view every 100 ms
 * and counts ticks in flag; when the count reaches timeInterval, it asks show() for the current
 * entry. show() loads the bitmap through ImageManager and hops to the main thread.
 * readyImageToAnimate then hands the bitmap to the inherited switcher, which runs the transition,
 * and only after that advances currentDisplay. Most setters replace or extend imageResourceIds and
 * restart the loop through run() or rePlay(), while pause() and clear() stop it.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.utils.PhotoUtil;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class LiveImagePlay extends LiveImageSwitcher {
    private volatile ArrayList<String> imageUrls = new ArrayList<>();
    private volatile ArrayList<String> imageResourceIds = new ArrayList<>();
    private int currentDisplay;
    private int currentDownload;
    private boolean downloadFinish;
    private boolean running;



    private int timeInterval = 6 * 10;//以100毫秒为单位
    /**
     * Starting at timeInterval makes the first tick show an image at once; after each show it
     * counts back up from 0.
     */
    public int flag = timeInterval ;

    public LiveImagePlay(Context context) {
        this(context, null);
    }

    public LiveImagePlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void readyImageToAnimate(Bitmap bitmap) {
        addImage(bitmap);
        // The index is advanced only when a bitmap actually arrives, so a failed load is retried
        // for the same entry on the next show.
        currentDisplay++;
        if (currentDisplay >= imageResourceIds.size()) {
            currentDisplay = 0;
        }
    }

    private void run() {
        currentDisplay = 0;
        // Removing any queued tick first keeps a single loop running when run() is called
        // repeatedly.
        removeCallbacks(runnable);
        currentDownload = 0;
        flag = timeInterval;
        running = true;
        post(runnable);
    }

    public void addImageUrls(List<String> resourceId) {
        if (resourceId != null && resourceId.size() > 0) {
            // Null or empty input is ignored and leaves the current list and loop untouched;
            // otherwise the entries are copied into the existing list.
            imageResourceIds.clear();
            imageResourceIds.addAll(resourceId);
            run();
        }

    }

    public void clear() {
        reset();
        // The queued tick is not removed here; it runs once more and then stops reposting because
        // running is false.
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

    /**
     * Unlike run(), this keeps currentDisplay, so playback resumes at the entry it had reached and
     * shows it on the first tick.
     */
    public void rePlay() {

        removeCallbacks(runnable);
        flag = timeInterval;
        running = true;
        post(runnable);
    }

    public void seek(int position) {
        if (imageResourceIds == null || imageResourceIds.size() == 0) {
            return;
        }


        // The position is split into slots of 5000, so 12000 gives slot 2, wrapped by the list
        // size. currentDisplay is not set here.
        int index = position / 1000/5;
        index %= imageResourceIds.size();
        show(imageResourceIds.get(Math.min(index, imageResourceIds.size() - 1)));
    }

    public void setImageResources(ArrayList<String> resourceIds) {
        // The caller's list object is kept, not copied, so later changes to it affect playback.
        imageResourceIds = resourceIds;
        seek(0);
        rePlay();
    }

    public void setImageUrls(ArrayList<PhotoModel> urls) {
        ArrayList<String> temp = new ArrayList<String>();
        for (PhotoModel resource : urls) {
            temp.add(resource.getResourceId());
        }
        // These ids are stored as getResourceId returns them, without PhotoUtil.getUrl, and the
        // loop is not restarted; only the first entry is requested.
        this.imageResourceIds = temp;

        seek(0);

    }

    public void setImgResourceIds(List<String> resourceIds) {
        int size = resourceIds.size();
        int c = size;
        // A single photo is repeated 3 times; at most 10 entries are added, and they are appended
        // to any existing list. An empty list adds nothing.
        if (c == 1) {
            c = 3;
        }

        for (int i = 0; i < c && i < 10; i++) {
            String resourceId = PhotoUtil.getUrl(size < 2 ? resourceIds.get(0) : resourceIds.get(i));
            imageResourceIds.add(resourceId);
        }

        // run() restarts from entry 0 even though the new entries were appended after the existing
        // ones.
        run();
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        if (photos == null) {
            return;
        }
        imageResourceIds = new ArrayList<>();
        // One photo becomes three entries and longer lists are cut to their first 10. An empty
        // list leaves nothing to show, so the loop ends on its first tick.
        int c = photos.size() == 1 ? 3 : photos.size();
        for (int i = 0; i < c && i < 10; i++) {
            String resourceId = PhotoUtil.getUrl(photos.get(photos.size() == 1 ? 0 : i).getResourceId());
            imageResourceIds.add(resourceId);
        }

        run();
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Returning before postDelayed ends the loop when the list is empty; only run() or
            // rePlay() start it again.
            if (imageResourceIds.size() < 1) {
                return;
            }

            if (currentDisplay >= imageResourceIds.size()) {
                currentDisplay = 0;
            }

            String url = imageResourceIds.get(currentDisplay);

            // show() always returns true, so one image is requested every timeInterval + 1 ticks.
            // With 60, that is at ticks 0, 61 and 122, about 6.1 s apart.
            if (flag == timeInterval) {

                if (show(url)) {
                    flag = 0;
                }
            } else {
                flag++;
            }

            if (running) {
                postDelayed(runnable, 100);
            }
        }
    };

    @Override
    public void setSpeed(long speed) {
        super.setSpeed(speed);
        // Converts milliseconds to 100 ms ticks, so 5000 gives 50; resetting flag makes the next
        // tick show an image.
        timeInterval = (int) (speed / 100);
        flag = timeInterval ;
    }

    public boolean show(final String resourceId) {
        Log.v("Start get img "," for "+resourceId);
        ImageManager.instance().getBitmapByUrl(context,resourceId, new Acceptor<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                Log.v("Start get img "," for "+resourceId+" end ");
                if (bitmap != null) {
                    // The loader callback may arrive off the main thread, so the view update is
                    // posted to it; a null bitmap is dropped.
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            readyImageToAnimate(bitmap);
                        }
                    });
                }
            }
        });

        return true;
    }


}
