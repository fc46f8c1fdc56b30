/*
 * Runs view animations on ViewSuper objects, which are cast to Android Views to start them. One
 * lazily created instance holds a single callback, so every translate reports its start and end,
 * tagged with the caller's AnimationType, to whichever listener was set last. rotate runs a
 * centred rotation that restarts itself, while translate runs one horizontal slide.
 */
package utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.util.MainThreadPoster;
import com.solbelio.dui.create.ViewSuper;

public class AnimationHelper {
    /**
     * Read when a translate starts and ends, not when it is scheduled, so replacing the callback
     * mid-animation redirects those events.
     */
    private AnimationCallback listener;
    private static AnimationHelper instance = null;

    private AnimationHelper() {
    }

    public void setCallback(AnimationCallback listener) {
        this.listener = listener;
    }

    public interface AnimationCallback {
        void onAnimationStart(Animation animation, ViewSuper view, AnimationType type);

        void onAnimationEnd(Animation animation, ViewSuper view, AnimationType type);
    }

    public enum AnimationType {
        show(1), hinit(2);

        AnimationType(int value) {
            this.value = value;
        }

        int value;
    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }


    public void rotate(final ViewSuper view, float fromDegrees, float toDegrees, long durationMillis, int repeat) {
        // A pivot at 0.5 of the view's own width and height rotates it around its centre.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation1) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                // 300 ms after the animation ends, the same animation is started again on the same
                // view, so rotate never stops on its own.
                MainThreadPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((View) view).startAnimation(animation);

                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(durationMillis);
        // REVERSE with a repeat count of 1 plays fromDegrees to toDegrees and then back; a count
        // of 0 plays only forward.
        animation.setRepeatMode(RotateAnimation.REVERSE);
        animation.setRepeatCount(repeat);
        ((View) view).startAnimation(animation);
    }


    public void translate(final ViewSuper view, final AnimationType type, float fromX, float toX, long duration) {
        // A null view returns before the listener hears anything.
        if (view == null) return;
        // Only x moves, and both y values are 0; fromX and toX are absolute pixel offsets.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) listener.onAnimationStart(animation, view, type);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation, view, type);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation.setDuration(duration);
        ((View) view).startAnimation(translateAnimation);
    }


}
