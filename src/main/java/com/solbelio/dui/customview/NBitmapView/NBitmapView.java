/*
 * Plays a frame animation by drawing one Bitmap from an array per tick, scaled to fill the whole
 * view. Settings arrive as string keys through setValue, and init() then builds the frame names
 * from the template and stores whatever bitmap array ImageManager delivers, so the values must be
 * set before init(). start() posts message 0 to mHandler; each message advances current, redraws
 * and reposts itself until stop() or, in one-shot mode, the first wrap-around. When
 * VisibleStartAndGoneStop is set, attach and visibility changes start or stop playback, and
 * detaching always stops it.
 */
package com.solbelio.dui.customview.NBitmapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ResImageHelper;

/**
 * 用图片数组逐帧绘制，代替帧动画功能
 * <p>
 * 暂停播放时，应该 stop()
 */

public class NBitmapView extends View implements Animatable, ViewSuper {

    /**
     * 最大帧数,设置图片类型的最大帧数
     */
    int BitmapArraySize = 0;

    /**
     * 一整套图片的名称模板，%s 处替换为帧序号
     */
    String FullBitmapSource = "";

    /**
     * 每一张图片显示的时长(ms)
     */
    int BitmapResudebceTimne = 100;

    /**
     * 显示的时候自动开始播放，不显示的时候，自动停止播放
     */
    boolean VisibleStartAndGoneStop = false;

    /**
     * 只播放一次，播放结束，停止播放
     */
    boolean OneShot = false;

    Paint mPaint;
    Bitmap[] bitmapArray;
    Bitmap bitmap;
    float height, width;
    RectF rect = new RectF();
    CallBack oneShot;
    boolean drawing = false;
    private boolean OneShotFnish = false;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the view and its messages run on that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is ever posted. A message that arrives after isPlaying went false
            // neither draws nor reposts, which ends the loop.
            if (msg.what == 0) {
                if (isPlaying) {
                    updateCurrent();
                    invalidate();
                    // OneShotFnish is set once the index wraps past the last frame and is
                    // cleared by start(), so a one-shot view ends playback after one full pass.
                    if (getOneShot() && OneShotFnish) {
                        // updateCurrent has already wrapped current to 0, so the last invalidate
                        // draws the first frame and the view rests there.
                        current = 0;
                        isPlaying = false;
                        if (oneShot != null) {
                            oneShot.call();
                        }
                    } else {
                        // The delay is read on every tick, so a new BitmapResudebceTimne takes
                        // effect from the next frame.
                        mHandler.sendEmptyMessageDelayed(0, getBitmapResudebceTimne());
                    }
                }
            }
        }
    };
    int current = 0;
    boolean isPlaying = false;

    public NBitmapView(Context context) {
        super(context);
    }

    /**
     * Numbers frames from 1. For example, the template "anim_%s" with size 3 gives "anim_1",
     * "anim_2" and "anim_3". It returns null when the template has no "%s".
     */
    private String[] getImgNames() {
        String[] names = new String[BitmapArraySize];

        StringBuilder builder = new StringBuilder(FullBitmapSource.length() + 2);
        // The limit of -1 keeps a trailing empty piece, so a template ending in "%s" still splits
        // into two parts.
        String[] infos = FullBitmapSource.split("%s", -1);
        if (infos.length < 2) {
            return null;
        }
        for (int i = 1; i <= BitmapArraySize; i++) {
            builder.append(infos[0]);
            builder.append(i);
            builder.append(infos[1]);
            names[i - 1] = builder.toString();
            // The builder is cleared so it can be reused for the next name.
            builder.delete(0, builder.length());
        }

        return names;
    }

    /**
     * Does nothing until the bitmaps have loaded, so a one-shot run cannot finish before that. It
     * wraps at the loaded array length, not at BitmapArraySize. With 3 frames the sequence is 0,
     * 1, 2, then 0, and the wrap sets OneShotFnish.
     */
    private void updateCurrent() {
        if (bitmapArray == null)
            return;
        this.current++;

        if (this.current >= bitmapArray.length) {
            this.current = 0;
            OneShotFnish = true;
        }

    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    int getBitmapArraySize() {
        return BitmapArraySize;
    }

    int getBitmapResudebceTimne() {
        return BitmapResudebceTimne;
    }

    /**
     * Replaces every "%s" with the given number. For example, "a_%s" with 5 gives "a_5".
     */
    String getFullBitmapSource(int current) {
        return FullBitmapSource.replace("%s", current + "");
    }

    boolean getOneShot() {
        return OneShot;
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    boolean getVisibleStartAndGoneStop() {
        return VisibleStartAndGoneStop;
    }

    @Override
    public void init() {
        mPaint = new Paint();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // bts is null when the template lacks "%s", and it is passed on unchanged.
        String[] bts = getImgNames();
        ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(bts) {
            @Override
            public void loadSuccess(Bitmap[] bs) {
                // current is not reset when a new array arrives. onDraw's bounds check covers a
                // shorter array.
                if (bs != null) {
                    bitmapArray = bs;
                }
            }
        });
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean isRunning() {
        return isPlaying();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isShown() requires this view and all its ancestors to be visible and attached to a
        // window.
        if (getVisibleStartAndGoneStop() && isShown()) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending messages stops the handler from reposting for a detached view. It
        // also rewinds to frame 0.
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The target rectangle is taken from the view size on the first draw where width is still
        // 0. Once width is nonzero, the rectangle is kept.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            rect.set(0, 0, width, height);
        }
        if (bitmapArray != null && bitmapArray.length > current) {
            bitmap = bitmapArray[current];
            if (bitmap != null) {
                // A null source rectangle draws the whole bitmap scaled into rect.
                canvas.drawBitmap(bitmap, null, rect, mPaint);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs for visibility changes of this view or of any ancestor.
        if (getVisibleStartAndGoneStop()) {
            if (isShown()) {
                start();
            } else {
                stop();
            }
        }
    }

    public void setOnShotListener(CallBack oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public boolean setValue(String key, Object value) {
        // Integer.parseInt and Integer.valueOf throw NumberFormatException on non-numeric text.
        // Keys not listed here are passed to BaseViewSuper, and its result is returned.
        switch (key) {
            case "BitmapArraySize":
                BitmapArraySize = Integer.parseInt(value.toString());
                break;
            case "FullBitmapSource":
                FullBitmapSource = value.toString();
                break;
            case "BitmapResudebceTimne":
                BitmapResudebceTimne = Integer.valueOf(value.toString());
                break;
            case "OneShot":
                OneShot = Boolean.parseBoolean(value.toString());
                break;
            case "VisibleStartAndGoneStop":
                VisibleStartAndGoneStop = Boolean.parseBoolean(value.toString());
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    @Override
    public void start() {
        // Clearing queued messages first keeps repeated start() calls from running two loops. The
        // first frame advance happens one delay later, and current is kept, so playback continues
        // from the frame shown.
        mHandler.removeCallbacksAndMessages(null);
        OneShotFnish = false;
        isPlaying = true;
        mHandler.sendEmptyMessageDelayed(0, getBitmapResudebceTimne());
    }

    @Override
    public void stop() {
        // Rewinds without calling invalidate, so the frame on screen changes only at the next
        // redraw.
        current = 0;
        mHandler.removeCallbacksAndMessages(null);
        isPlaying = false;
    }

    @Override
    public String toString() {
        // Builds text such as "NBitmapView{1a2b3c V isPlaying=true}", where the letter stands for
        // VISIBLE, INVISIBLE or GONE.
        final StringBuilder result = new StringBuilder(128);
        result.append(getClass().getSimpleName());
        result.append('{');
        result.append(Integer.toHexString(System.identityHashCode(this)));
        result.append(' ');
        switch (getVisibility()) {
            case VISIBLE:
                result.append('V');
                break;
            case INVISIBLE:
                result.append('I');
                break;
            case GONE:
                result.append('G');
                break;
            default:
                result.append('.');
                break;
        }
        result.append(" isPlaying=");
        result.append(isPlaying);
        result.append('}');
        return result.toString();
    }
}
