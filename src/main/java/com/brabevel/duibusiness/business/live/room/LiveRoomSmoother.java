/*
 * Animates live room views and shows a cover while a room is entered. into stores the chosen
 * room's cover, opens the loading dialog and lays a full-screen image over the window's decor
 * view. intoComplete later fades that image out, removes it and closes the dialog, so into must
 * come first or intoComplete does nothing. hideView and showView move a view out or in with one of
 * the int animation types declared below. Their animated paths leave alpha, scale and rotation at
 * rest once done, so the next animation starts from a normal view.
 */
package com.brabevel.duibusiness.business.live.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.ImageManager;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LiveRoomSmoother {
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {

    }

    /**
     * 无动画
     */
    public static final int NON_ANIM = 0;
    /**
     * 透明动画
     */
    public static final int ALPHA_ANIM = 1;
    /**
     * 伸缩动画
     */
    public static final int SCALE_ANIM = 2;
    /**
     * 伸缩旋转动画
     */
    public static final int SCALE_ROTATION_ANIM = 3;


    /**
     * Cover image that initRootBg lays over rootView; it stays null until into passes its guard,
     * which makes intoComplete return at once.
     */
    private ImageView rootBg;
    private ViewGroup rootView;
    /**
     * Cover URL of the room being entered; null or empty falls back to the bundled default
     * background.
     */
    private String roomCover;

    /**
     * 隐藏view
     *
     * @param v    被隐藏的view
     * @param type 动画 {@link AnimType}
     */
    public void hideView(View v, @AnimType int type) {
        if (v == null) {
            return;
        }
        // An already gone view is left as it is: its listener is not replaced and no animation
        // starts.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        if (type == NON_ANIM) {
            v.setVisibility(View.GONE);
            return;
        }
        // Each end listener below sets the view to GONE and then resets the animated properties,
        // so a later show does not begin from a shrunken, turned or transparent view.
        ViewPropertyAnimator animator = v.animate();
        switch (type) {
            case SCALE_ANIM:
                animator.setDuration(200)
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setVisibility(View.GONE);
                                v.setScaleX(1.0f);
                                v.setScaleY(1.0f);
                            }
                        });
                break;
            case ALPHA_ANIM:
                animator.setDuration(200)
                        .alpha(0.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setVisibility(View.GONE);
                                v.setAlpha(1.0f);
                            }
                        });
                break;
            case SCALE_ROTATION_ANIM:
                // The combined spin, shrink and fade runs 300 ms, against 200 ms for the
                // single-property hides.
                animator.setDuration(300)
                        .rotation(360)
                        .scaleX(0)
                        .scaleY(0)
                        .alpha(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setVisibility(View.GONE);
                                v.setScaleX(1.0f);
                                v.setScaleY(1.0f);
                                v.setRotation(0);
                                v.setAlpha(1.0f);
                            }
                        });
                break;
        }
        animator.start();
    }


    /**
     * 隐藏view
     *
     * @param v    被隐藏的view
     * @param anim 是否需要动画 true为透明动画
     */
    public void hideView(View v, boolean anim) {
        hideView(v, anim ? ALPHA_ANIM : NON_ANIM);
    }

    /**
     * 显示
     *
     * @param v    被显示的view
     * @param type 动画 {@link AnimType}
     */
    public void showView(View v, @AnimType int type) {
        if (v == null) {
            return;
        }
        // A running animation is cancelled first, so a hide in progress ends and its view counts
        // as gone. An already-visible view then gets a cut-short show's end state. INVISIBLE
        // counts as not visible and is animated in.
        v.animate().cancel();
        if (v.getVisibility() == View.VISIBLE) {
            v.setAlpha(1.0f);
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
            return;
        }
        if (type == NON_ANIM) {
            v.setVisibility(View.VISIBLE);
            return;
        }
        // ViewPropertyAnimator keeps its listener between animations, so any listener left by
        // hideView is cleared here; otherwise this show's end would set the view back to GONE.
        ViewPropertyAnimator animator = v.animate().setDuration(200).setListener(null);
        // Only scale and alpha get a start state; any other type, SCALE_ROTATION_ANIM included,
        // makes the view visible at once while a 200 ms animator runs with nothing to change.
        switch (type) {
            case SCALE_ANIM:
                v.setScaleX(0);
                v.setScaleY(0);
                animator.scaleX(1)
                        .scaleY(1)
                        .setListener(null);
                break;
            case ALPHA_ANIM:
                v.setAlpha(0);
                animator.alpha(1)
                        .setListener(null);
                break;
        }
        // Visibility flips only after the start state is set, so the first frame drawn is already
        // at scale 0 or alpha 0.
        v.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * 显示View
     *
     * @param v    被显示的view
     * @param anim 是否需要动画 true为透明动画
     */
    public void showView(View v, boolean anim) {
        showView(v, anim ? ALPHA_ANIM : NON_ANIM);
    }

    /**
     * Fades the cover out over 300 ms with deceleration and removes it from rootView when the fade
     * ends; the loading dialog closes right away, not after the fade.
     */
    public void intoComplete() {
        if (null == rootBg) {
            return;
        }
        rootBg.animate()
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        rootView.removeView(rootBg);
                    }
                })
                .start();
        LoadingDialog.close();
    }

    public void into(LiveRoom liveRoom, List<LiveRoomModel> lives, int curPosition) {
        // An index at or past the list's end, for example size 3 with curPosition 3, returns with
        // no cover and no loading dialog.
        if (lives == null || lives.size() <= curPosition) {
            return;
        }
        roomCover = lives.get(curPosition).getRoomCover();
        LoadingDialog.show();
        initRootBg(liveRoom);
    }

    private void initRootBg(BusinessSuper liveRoom) {
        // The cover is appended as the decor view's last child, so it draws above the room's
        // content and hides it until intoComplete removes it.
        rootView = (ViewGroup) liveRoom.getDecorView();
        rootBg = new ImageView(rootView.getContext());
        rootBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(rootBg, params);
        String cover = TextUtils.isEmpty(roomCover) ? "@img/bg_default_liveroom.png" : roomCover;
        ImageManager.instance().setImageViewSrc(liveRoom.getContext(), rootBg, cover, "0", false, "200x100");
    }

    /**
     * 消息容器第一条消息入场动画
     */
    public void showRvPublicMse(LiveRoom.PagerListBinder binder) {
        // Starts the message list 100 px below its place and fully transparent, then slides it up
        // while fading it in over 300 ms.
        binder.rvPublicMsg.setAlpha(0);
        binder.rvPublicMsg.setTranslationY(100);
        binder.rvPublicMsg.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .start();
    }

    public void setLayoutTransition(ViewGroup vg) {
        // A default LayoutTransition animates children appearing and disappearing in vg, and the
        // layout changes those cause.
        LayoutTransition transition = new LayoutTransition();
        vg.setLayoutTransition(transition);
    }

}
