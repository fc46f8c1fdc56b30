/*
 * Plays a frame-by-frame gift animation over the screen, built from the PNG or JPG files in one
 * directory. It shows either one randomly placed copy with a digit count beside it, or a burst of
 * many randomly placed copies. checkPng loads the frames into the shared drawables array, and the
 * add methods need it to run first because each copy builds its own AnimationDrawable from that
 * array. Each started copy queues one message 0 on the handler, timed for when its frames should
 * have run out. Each such message removes one view, and the listener is told once neither tracking
 * list holds a view.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.util.MainThreadPoster;
import com.util.ScreenAdapter;
import com.spine.animation.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 公屏 礼物全屏动画效果 支持批量特效
 */
public class LiveGiftFullScreenView extends RelativeLayout {

    /**
     * Wrappers made by getLayout for single-copy mode; the handler removes them oldest first,
     * ahead of any lone image.
     */
    ArrayList<RelativeLayout> list = new ArrayList<>();
    /**
     * Images added one by one in burst mode; the handler removes them oldest first, but only once
     * list is empty.
     */
    ArrayList<ImageView> imageList = new ArrayList<>();

    Context context;

    PlayCompleteListener onFullScrenAnimPlayCompleteListener;

    /**
     * Each message 0 stands for one started copy and arrives drawables.length * 100 ms after it
     * starts, which is the one-shot run time at 100 ms per frame; null slots from skipped files
     * still add to that delay, e.g. 10 files with 8 images give 800 ms of frames but a 1000 ms
     * wait.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            //播放完毕 回收动画
            if (message.what == 0) {
                try {
                    if (list != null && list.size() > 0) {
                        // Wrappers are taken first; a lone image is only removed when no wrapper
                        // is left.
                        RelativeLayout layout = list.get(0);
                        removeView(layout);
                        list.remove(0);
                    } else if (imageList != null && imageList.size() > 0) {
                        ImageView imageView = imageList.get(0);
                        removeView(imageView);
                        imageList.remove(0);
                    }
                    // The complete callback fires once no wrapper and no lone image remains.
                    if ((list == null || list.size() <= 0) && (imageList == null || imageList.size() <= 0)) {
                        //全部播放完毕 回调
                        if (onFullScrenAnimPlayCompleteListener != null)
                            onFullScrenAnimPlayCompleteListener.onPlayComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning true marks every message as handled; codes other than 0 are simply
            // ignored.
            return true;
        }
    });

    public LiveGiftFullScreenView(Context context) {
        super(context);
        this.context = context;
    }

    public LiveGiftFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    //加入多个图片view 和 动画
    public void addMultiView(String giftPath, long gid) {
        // Only the on-screen views are cleared here; list and imageList keep their entries, which
        // later messages still remove one at a time.
        removeAllViews();

        if (checkPng(giftPath)) {

            // Copy count from gid: up to 20 it is gid itself (0 or less gives no copies), then 40
            // for 21–50, 60 for 51–99, 100 for 100–364, 250 for 365–998 and 600 from 999 up; e.g.
            // gid 30 yields 40 images and 40 handler messages, and the listener fires after the
            // 40th removal.
            int number = 0;
            if (gid <= 20) {
                number = (int) gid;
            } else if (gid > 20 && gid < 51) {
                number = 40;
            } else if (gid >= 51 && gid < 100) {
                number = 60;
            } else if (gid >= 100 && gid < 365) {
                number = 100;
            } else if (gid >= 365 && gid < 999) {
                number = 250;
            } else if (gid >= 999) {
                number = 600;
            }

            for (int luckyGift = 0; luckyGift < number; luckyGift++) {

                final ImageView imageView = new ImageView(context);
                // Every copy shares the id gid; no layout rule in burst mode refers to it.
                imageView.setId((int) gid);
                LayoutParams imgLayoutParam = new LayoutParams(ScreenAdapter.scale(200), ScreenAdapter.scale(200));
                // Random placement: top falls in [0, landscape width − scale(300)) and left in [0,
                // portrait width − scale(250)), so each 200-unit image starts inside those bounds.
                imgLayoutParam.topMargin = (int) (Math.random() * (ScreenAdapter.getLandscapeWidth() - ScreenAdapter.scale(300)));//y
                imgLayoutParam.leftMargin = (int) (Math.random() * (ScreenAdapter.getPortraitWidth() - ScreenAdapter.scale(250)));//x
                imageView.setLayoutParams(imgLayoutParam);
                addView(imageView);
                imageList.add(imageView);

                // Each copy gets its own AnimationDrawable so it keeps its own frame position and
                // view; only the frame Drawables in the array are shared.
                final AnimationDrawable animation = new AnimationDrawable();

                // Slots left null by non-image files are skipped, so frame order follows the
                // directory listing order of the files that decoded.
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != null)
                        animation.addFrame(drawables[i], 100);
                }

                //播放动画
                MainThreadPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (animation != null && imageView != null) {
                            animation.setOneShot(true);
                            imageView.setImageDrawable(animation);
                            animation.start();
                            handler.sendEmptyMessageDelayed(0, drawables.length * 100);
                        }
                    }
                }, 0);
            }
        }
    }

    //加入单个图片view 和 动画
    public void addSingView(String giftPath, long gid) {

        if (checkPng(giftPath)) {
            // getLayout(true) also records the wrapper in list, which is what the handler removes
            // when this animation's message arrives.
            RelativeLayout layout = getLayout(true);
            addView(layout);

            ImageView giftIcon = new ImageView(context);
            // The id is set so the count row can be placed RIGHT_OF the icon.
            giftIcon.setId((int) gid);
            LayoutParams imgLayoutParam = new LayoutParams(ScreenAdapter.scale(200), ScreenAdapter.scale(200));
            imgLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            giftIcon.setLayoutParams(imgLayoutParam);
            layout.addView(giftIcon);

            // A count of 1 shows the icon alone; above 1, a row is added with a small marker image
            // followed by one image per decimal digit.
            if (gid > 1) {
                RelativeLayout numberLayout = new RelativeLayout(context);
                LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.scale(52));
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParam.addRule(RelativeLayout.RIGHT_OF, giftIcon.getId());

                numberLayout.setLayoutParams(layoutParam);
                layout.addView(numberLayout);

                ImageView giftNumIcon = new ImageView(context);
                // 200 + gid always differs from the icon's id gid; setGiftNum uses this id as the
                // anchor for the first digit.
                giftNumIcon.setId((int) (200 + gid));
                LayoutParams lp = new RelativeLayout.LayoutParams(ScreenAdapter.scale(24), ScreenAdapter.scale(24));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = 6;
                giftNumIcon.setLayoutParams(lp);
                giftNumIcon.setImageResource(R.drawable.k40_zb_lw_x);
                numberLayout.addView(giftNumIcon);

                setGiftNum(numberLayout, gid, giftNumIcon);
            }

            // Unlike burst mode, this starts right away on the calling thread, so this method must
            // run on the UI thread.
            AnimationDrawable animation = new AnimationDrawable();

            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null)
                    animation.addFrame(drawables[i], 100);
            }
            animation.setOneShot(true);
            giftIcon.setImageDrawable(animation);
            animation.start();
            handler.sendEmptyMessageDelayed(0, drawables.length * 100);
        }
    }

    //添加view
    public void addView(int type, String giftPath, long gid) {
        // Clearing first means each call replaces what was shown; type 1 selects the burst, and
        // any other value selects the single copy with count.
        removeAllViews();
        if (type == 1) {//多个图片 动画
            addMultiView(giftPath, gid);
        } else {
            addSingView(giftPath, gid);
        }
    }

    /*************************************png**********************************/

    Drawable[] drawables;

    /**
     * Loads every PNG/JPG in directory path into drawables, indexed like the listing. It returns
     * false if the path does not exist or anything fails, including a path that is not a
     * directory, whose null listing throws and is caught.
     */
    public boolean checkPng(String path) {
        try {
            File file = new File(path);

            if (!file.exists()) {
                return false;
            }

            File[] files = file.listFiles();

            // Sized by all entries, so non-image files leave null slots that the frame loops skip.
            drawables = new Drawable[files.length];

            for (int i = 0; i < files.length; i++) {
                // Matching is by substring anywhere in the lower-cased name, not by extension, so
                // a name like "a.png.bak" also matches.
                if (files[i].getName().toLowerCase().contains("png") || files[i].getName().toLowerCase().contains("jpg")) {
                    try {
                        FileInputStream f = new FileInputStream(files[i]);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inTempStorage = new byte[100 * 1024];
                        // RGB_565 uses two bytes per pixel and has no alpha; sample size 1 keeps
                        // full resolution.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inSampleSize = 1;
                        options.inInputShareable = true;
                        drawables[i] = new BitmapDrawable(BitmapFactory.decodeStream(f, null, options));
                        f.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // One decode error aborts the whole load, and drawables may then be only
                        // partly filled.
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /*************************************png**********************************/


    int[] giftLength;
    /**
     * Write cursor for parseInt; setGiftNum resets it before each number.
     */
    int index = 0;
    ImageView[] imageViews;

    /**
     * Makes a WRAP_CONTENT wrapper at a random position and records it in list. With isGiftCount
     * true, the random range is 100 scaled units smaller on each axis (400 and 350 instead of 300
     * and 250), leaving room for the count row.
     */
    public RelativeLayout getLayout(boolean isGiftCount) {
        RelativeLayout layout = new RelativeLayout(context);
        LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (!isGiftCount) {
            layoutParam.topMargin = (int) (Math.random() * (ScreenAdapter.getLandscapeWidth() - ScreenAdapter.scale(300)));//y
            layoutParam.leftMargin = (int) (Math.random() * (ScreenAdapter.getPortraitWidth() - ScreenAdapter.scale(250)));//x
        } else {
            layoutParam.topMargin = (int) (Math.random() * (ScreenAdapter.getLandscapeWidth() - ScreenAdapter.scale(400)));//y
            layoutParam.leftMargin = (int) (Math.random() * (ScreenAdapter.getPortraitWidth() - ScreenAdapter.scale(350)));//x
        }

        layout.setLayoutParams(layoutParam);
        list.add(layout);
        return layout;
    }

    /**
     * Maps a single digit 0–9 to its digit drawable and returns 0 for any other value.
     */
    public int numToImg(int num) {
        switch (num) {
            case 0:
                return R.drawable.k40_zb_lw_0;
            case 1:
                return R.drawable.k40_zb_lw_1;
            case 2:
                return R.drawable.k40_zb_lw_2;
            case 3:
                return R.drawable.k40_zb_lw_3;
            case 4:
                return R.drawable.k40_zb_lw_4;
            case 5:
                return R.drawable.k40_zb_lw_5;
            case 6:
                return R.drawable.k40_zb_lw_6;
            case 7:
                return R.drawable.k40_zb_lw_7;
            case 8:
                return R.drawable.k40_zb_lw_8;
            case 9:
                return R.drawable.k40_zb_lw_9;
        }
        return 0;
    }

    /**
     * Fills giftLength with the decimal digits of number, most significant first, by recursing on
     * number / 10 before storing number % 10. For example, 125 recurses down to 0, then stores 1,
     * 2, 5. Zero or negative values store nothing.
     */
    public void parseInt(long number) {
        if (number <= 0) {
            return;
        }
        parseInt(number / 10);
        giftLength[index++] = (int) (number % 10);
    }

    public void setGiftNum(RelativeLayout layout, long num, ImageView numIcon) {
        index = 0;
        // Digit count comes from the decimal string, matching what parseInt writes for a positive
        // number; e.g. 125 gives size 3 and three digit views.
        int size = String.valueOf(num).length();
        giftLength = new int[size];
        imageViews = new ImageView[size];
        parseInt(num);

        for (int i = 0; i < size; i++) {
            imageViews[i] = new ImageView(getContext());
            imageViews[i].setId(100 + i);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenAdapter.scale(52), ScreenAdapter.scale(52));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The -5 left margin makes each digit overlap its left neighbour slightly.
            lp.leftMargin = -5;
            // Chains the digits left to right: the first sits right of the marker icon, and each
            // later one sits right of the previous digit through ids 100 + i.
            lp.addRule(i == 0 ? RelativeLayout.RIGHT_OF : RelativeLayout.RIGHT_OF, i == 0 ? numIcon.getId() : imageViews[i - 1].getId());
            imageViews[i].setLayoutParams(lp);
            layout.addView(imageViews[i]);
            imageViews[i].setImageResource(numToImg(giftLength[i]));
        }
    }

    public void setOnFullScrenAnimPlayCompleteListener(PlayCompleteListener listener) {
        this.onFullScrenAnimPlayCompleteListener = listener;
    }

    public interface PlayCompleteListener {
        void onPlayComplete();
    }
}
