/*
 * An ImageSwitcher that gives every image change a different transition; its two ImageView
 * children come from a factory set in the constructor. Each addImage call first runs setStyle,
 * which steps a five-state cycle and installs a freshly built in/out AnimationSet pair. It then
 * sets the drawable, so the switcher plays that pair. Every animation takes its length from
 * duraction, which setSpeed rounds to whole 100 ms, so a new speed applies from the next image.
 * The chosen scale type is kept in a field and pushed to the children on attach and whenever it is
 * set.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

public class LiveImageSwitcher extends ImageSwitcher {

    private int style = 0;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Transition length in milliseconds.
     */
    protected long duraction = 5000;
    public Context context;
    public LiveImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDrawingCacheEnabled(false);
        // ViewSwitcher.setFactory creates the child views immediately, so it has to run before any
        // image is set.
        setFactory();
    }

    public LiveImageSwitcher(Context context) {
        super(context);
        setFactory();
        this.context = context;
    }

    private AnimationSet getInAlpha() {
        AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duraction);

        AnimationSet as = new AnimationSet(false);
        as.addAnimation(a);

        return as;
    }

    /**
     * Same fade-in as getInAlpha; only state 0 uses it.
     */
    private AnimationSet getInAlpha2() {
        AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duraction);

        AnimationSet as = new AnimationSet(false);
        as.addAnimation(a);

        return as;
    }

    private AnimationSet getOutAlpha() {
        AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(duraction);

        AnimationSet as = new AnimationSet(false);
        as.addAnimation(a);

        return as;
    }

    private AnimationSet getOutBootom() {
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(getOutAlpha());
        // Moves the view down by its own height (Y from 0 to 1.0 relative to self) while it fades.
        Animation tr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        tr.setDuration(duraction);
        as.addAnimation(tr);
        return as;
    }

    private AnimationSet getOutLeft() {
        // Grows to 110% toward the top-left, pivoting on the bottom-right corner. It runs half of
        // duraction each way and repeats once in reverse, so it is back at full size at duraction:
        // 2500 ms out and 2500 ms back with the default.
        final Animation a = new ScaleAnimation(1, 1.1f, 1, 1.1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        a.setDuration(duraction / 2);
        a.setRepeatCount(1); // 设置重复次数
        a.setRepeatMode(Animation.REVERSE);

        final AnimationSet as = new AnimationSet(false);

        // Unlike the other out sets, this one starts with no fade; a fade-out is added to the set
        // only when the scale ends.
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                as.addAnimation(getOutAlpha());
            }
        });

        as.addAnimation(a);

        return as;
    }

    private AnimationSet getOutRight() {
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(getOutAlpha());

        // Pivots on the top-right corner, so the image grows toward the left and bottom while it
        // fades.
        final Animation a = new ScaleAnimation(1, 1.1f, 1, 1.1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        a.setDuration(duraction / 2); // 设置动画持续时间
        a.setRepeatCount(1); // 设置重复次数
        a.setRepeatMode(Animation.REVERSE);// 设置反方向执行

        as.addAnimation(a);
        return as;
    }

    private AnimationSet getOutTop() {
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(getOutAlpha());

        // Pivots on the centre, so the image grows evenly on all sides while it fades.
        Animation a = new ScaleAnimation(1, 1.1f, 1, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        a.setRepeatMode(Animation.REVERSE);// 设置反方向执行
        a.setRepeatCount(1); // 设置重复次数
        a.setDuration(duraction / 2);// 设置动画持续时间

        as.addAnimation(a);
        return as;
    }

    private void setFactory() {
        super.setFactory(new ViewFactory() {

            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getContext());

                // FIT_CENTER is only the starting value; onAttachedToWindow replaces it with
                // scaleType, which is CENTER_CROP unless changed.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
    }

    public void addImage(Bitmap resId) {
        // The bitmap is wrapped with this view's resources so the drawable uses the screen
        // density.
        addImage(new BitmapDrawable(context.getResources(), resId));
    }

    public void addImage(Drawable drawable) {
        // setStyle must come first, because setImageDrawable switches to the other child and plays
        // whatever in/out animations are installed at that moment.
        setStyle();
        setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setScaleType(scaleType);
    }

    public void setScaleType(ImageView.ScaleType type) {
        scaleType = type;
       // Only the current children are updated; any failure is logged, and the field still holds
       // the new type.
       try {
           int cc = getChildCount();
           for (int i = 0; i < cc; ++i) {
               View v = getChildAt(i);
               if (v != null && v instanceof ImageView) {
                   ((ImageView) v).setScaleType(type);
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    public void setSpeed(long duraction) {
        // Integer division rounds down to whole 100 ms, so 5050 becomes 5000 and anything under
        // 100 becomes 0.
        this.duraction = duraction/100*100;
    }

    public void setStyle() {
        AnimationSet a = null;
        // Each call uses the current state and then moves to the next, from 0 through 4 and back
        // to 0. The out animations are fade, left scale, right scale, centre scale and right scale
        // again, each paired with a fade-in. The sets are rebuilt on every call, so they always
        // carry the current duraction.
        switch (style) {
            case 0:
                style = 1;
                clearAnimation();
                setInAnimation(getInAlpha2());
                a = getOutAlpha();
                break;
            case 1:
                clearAnimation();
                style = 2;
                setInAnimation(getInAlpha());
                a = getOutLeft();
                break;
            case 2:
                clearAnimation();
                style = 3;
                setInAnimation(getInAlpha());
                a = getOutRight();
                break;
            case 3:
                clearAnimation();
                style = 4;
                setInAnimation(getInAlpha());
                a = getOutTop();
                break;
            case 4:
                clearAnimation();
                style = 0;
                setInAnimation(getInAlpha());
                a = getOutRight();
                break;
            default:
                break;
        }
        if (a != null) {
            setOutAnimation(a);
        }
    }
}
