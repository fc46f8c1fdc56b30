/*
 * Turns an Animation bean into a running Android animation, choosing between view tweens and
 * property animators by the bean's type string. execute casts the bean to the subclass for its
 * type and builds the platform object. Tweens go to runTweenAnimation, which copies the shared
 * timing fields, picks an interpolator by name and starts the tween on args[0]. Animators are set
 * up and started in execute itself, against the view held by a DUIView in args[0]. Set types build
 * each child by calling back into the manager returned by Manager.AnimationManager(), then combine
 * the results, and each known type returns the built object so an enclosing set can reuse it.
 */
package com.solbelio.dui.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.solbelio.dui.bean.Animation;
import com.solbelio.dui.bean.AnimationAlpha;
import com.solbelio.dui.bean.AnimationHolder;
import com.solbelio.dui.bean.AnimationObject;
import com.solbelio.dui.bean.AnimationRotate;
import com.solbelio.dui.bean.AnimationScale;
import com.solbelio.dui.bean.AnimationTranslate;
import com.solbelio.dui.bean.AnimationTweenSet;
import com.solbelio.dui.bean.AnimationValue;
import com.solbelio.dui.bean.AnimationValueSet;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.manager.base.Manager;

/**
 * Typed on Animation beans with Object results, because tweens, animators and sets share no common
 * return type.
 */
public class AnimationManager extends Manager<Animation, Object> {
    @Override
    public Object execute(Animation animation, BusinessSuper business, Object... args) {
        // A null bean yields null before anything is logged or built.
        if(animation == null) {
            return null;
        }
        DUI.logInfo(keyword() + "取出" + animation.type);
        android.view.animation.Animation tweenAnimation;
        // The type string decides both the bean subclass cast and the platform class, so a bean
        // whose runtime class does not match its type throws ClassCastException at the cast.
        switch (animation.type) {
            case "alpha":
                AnimationAlpha alpha = (AnimationAlpha) animation;
                tweenAnimation = new AlphaAnimation(alpha.fromAlpha, alpha.toAlpha);
                return runTweenAnimation(tweenAnimation, animation, args);
            case "translate":
                AnimationTranslate translate = (AnimationTranslate) animation;
                // All four coordinates use RELATIVE_TO_SELF, so the deltas are fractions of the
                // view's own size: fromXDelta 0 and toXDelta 1 move the view right by one full
                // width.
                tweenAnimation = new TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, translate.fromXDelta, android.view.animation.Animation.RELATIVE_TO_SELF, translate.toXDelta, android.view.animation.Animation.RELATIVE_TO_SELF, translate.fromYDelta, android.view.animation.Animation.RELATIVE_TO_SELF, translate.toYDelta);
                return runTweenAnimation(tweenAnimation, animation, args);
            case "scale":
                AnimationScale scale = (AnimationScale) animation;
                // Pivots are also fractions of the view, so pivotX 0.5 and pivotY 0.5 scale about
                // its center, and fromXScale 1 to toXScale 2 doubles the width.
                tweenAnimation = new ScaleAnimation(scale.fromXScale, scale.toXScale, scale.fromYScale, scale.toYScale, android.view.animation.Animation.RELATIVE_TO_SELF, scale.pivotX, android.view.animation.Animation.RELATIVE_TO_SELF, scale.pivotY);
                return runTweenAnimation(tweenAnimation, animation, args);
            case "rotate":
                AnimationRotate rotate = (AnimationRotate) animation;
                // Degrees are absolute while the pivot works as for scale, so 0 to 360 with both
                // pivots at 0.5 spins the view once around its center.
                tweenAnimation = new RotateAnimation(rotate.fromDegrees, rotate.toDegrees, android.view.animation.Animation.RELATIVE_TO_SELF, rotate.pivotX, android.view.animation.Animation.RELATIVE_TO_SELF, rotate.pivotY);
                return runTweenAnimation(tweenAnimation, animation, args);
            case "tween_set":
                AnimationTweenSet set = (AnimationTweenSet) animation;
                // With shareInterpolator true, the set's own interpolator, chosen later by
                // runTweenAnimation from this bean, drives every child.
                AnimationSet tweenSet = new AnimationSet(set.shareInterpolator);
                for(int i=0; i<set.children.size(); i++) {
                    // Each child bean is built recursively through findAndExecute with no view
                    // argument, and the result is cast to a view Animation, so a child whose type
                    // builds an animator fails the cast.
                    android.view.animation.Animation child = (android.view.animation.Animation)Manager.AnimationManager().findAndExecute(set.children.get(i), business);
                    tweenSet.addAnimation(child);
                }
                // The whole set then gets this bean's timing and is started as one tween.
                return  runTweenAnimation(tweenSet, animation, args);
            case "value":
            case "object":
                ValueAnimator animator;
                // Both types share the timing code below; only 'object' needs a target view and a
                // property name.
                if(animation.type.equals("value")) {
                    animator =  new ValueAnimator();
                }else {
                    animator = new ObjectAnimator();
                    if(args!=null) {
                        // The property is animated on the wrapped platform view, not on the
                        // DUIView itself.
                        DUIView duiView = (DUIView)args[0];
                        ((ObjectAnimator)animator).setTarget(duiView.view);
                    }
                    // The cast also means an 'object' bean must be an AnimationObject. Its
                    // property names a setter on the target, so 'alpha' makes the animator call
                    // setAlpha with each frame's value.
                    AnimationObject animationObject = (AnimationObject)animation;
                    ((ObjectAnimator)animator).setPropertyName(animationObject.property);
                }

                // Reuses the bean's tween timing fields: startOffset becomes the start delay, and
                // repeatCount and repeatMode are passed through unchanged.
                animator.setDuration(animation.duration);
                animator.setStartDelay(animation.startOffset);
                animator.setRepeatCount(animation.repeatCount);
                animator.setRepeatMode(animation.repeatMode);
                // TODO: 可扩展设置插值器和估值器根据字符串换成具体实例
                AnimationValue animationValue = (AnimationValue) animation;
                // The values are keyframes spread evenly over the duration, so {0, 1, 0} rises to
                // 1 at the midpoint and falls back to 0.
                animator.setFloatValues(animationValue.value);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The animated value is read but not used.
                        valueAnimator.getAnimatedValue();
                    }
                });
                // Started at once; the returned animator lets a value_set parent cancel it and
                // replay it as part of the set.
                animator.start();
                return animator;
            case "value_set":
                AnimatorSet animatorSet = new AnimatorSet();
                if(args!=null) {
                    DUIView duiView = (DUIView)args[0];
                    animatorSet.setTarget(duiView.view);
                }
                AnimationValueSet valueSet = (AnimationValueSet) animation;
                // One slot per child, filled in child order, which becomes the play order for
                // 'sequentially'.
                ValueAnimator[] valueAnimators = new ValueAnimator[valueSet.children.size()];
                for(int i=0; i<valueSet.children.size(); i++) {
                    // Children must resolve to ValueAnimator; each child is started by its own
                    // execute call and stopped here so that only the set starts it again.
                    ValueAnimator childAnimator = (ValueAnimator) Manager.AnimationManager().findAndExecute(valueSet.children.get(i), business);
                    childAnimator.cancel();
                    valueAnimators[i] = childAnimator;
                    if(args!=null) {
                        DUIView duiView = (DUIView)args[0];
                        childAnimator.setTarget(duiView.view);
                    }
                }
                // play must be non-null. Any value other than 'together' or 'sequentially' adds no
                // children, so starting the set runs nothing.
                if(valueSet.play.equals("together")) {
                    animatorSet.playTogether(valueAnimators);
                }else if(valueSet.play.equals("sequentially")) {
                    animatorSet.playSequentially(valueAnimators);
                }
                animatorSet.start();
                return animatorSet;
            case "holder":
                AnimationHolder holder = (AnimationHolder) animation;
                // Each child contributes one property and its float values, all driven by a single
                // ObjectAnimator. For example, scaleX and scaleY children grow the view in both
                // directions in step.
                PropertyValuesHolder[] propertyValuesHolderArr = new PropertyValuesHolder[holder.children.size()];
                for(int i=0; i<holder.children.size(); i++) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofFloat(holder.children.get(i).property, holder.children.get(i).value);
                    propertyValuesHolderArr[i] = valuesHolder;
                }
                View target = null;
                if(args!=null) {
                    DUIView duiView = (DUIView)args[0];
                    target = duiView.view;
                }
                // With no args, the target is null and the animator updates nothing.
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, propertyValuesHolderArr);
                // Only duration is applied here, so start delay, repeat and interpolator keep
                // ObjectAnimator's defaults for this type.
                objectAnimator.setDuration(animation.duration);
                objectAnimator.start();
                return objectAnimator;
            // Unknown types are logged and give null, and nothing is started.
            default: DUI.logInfo(keyword() + "无法执行的动画类型" + animation.type); return null;
        }
    }

    @Override
    protected String keyword() {
        // Prefix this class puts in front of its log messages.
        return "@animation/";
    }

    /**
     * Copies the bean's common tween settings onto an already built Animation, then starts it when
     * a view is supplied. It is used both for single tweens and for the AnimationSet built for
     * tween_set.
     */
    android.view.animation.Animation runTweenAnimation(android.view.animation.Animation tweenAnimation, Animation animation, Object[] args) {
        if(tweenAnimation==null) {
            return null;
        }

        // Without a bean the animation is returned as built, with no timing applied and not
        // started.
        if(animation == null) {
            return tweenAnimation;
        }
        // startOffset delays the first frame after startAnimation, and with fillAfter true the end
        // state stays on the view once the run finishes.
        tweenAnimation.setStartOffset(animation.startOffset);
        tweenAnimation.setDuration(animation.duration);
        tweenAnimation.setFillEnabled(animation.fillEnabled);
        tweenAnimation.setFillBefore(animation.fillBefore);
        tweenAnimation.setFillAfter(animation.fillAfter);
        tweenAnimation.setRepeatCount(animation.repeatCount);
        tweenAnimation.setRepeatMode(animation.repeatMode);
        // Names must match a class name exactly, such as 'LinearInterpolator'. An empty, null or
        // unknown name leaves the platform's default interpolator in place.
        if(!TextUtils.isEmpty(animation.interpolator)) {
            switch (animation.interpolator) {
                case "LinearInterpolator":
                    LinearInterpolator linearInterpolator = new LinearInterpolator();
                    tweenAnimation.setInterpolator(linearInterpolator);
                    break;
                case "AccelerateDecelerateInterpolator":
                    AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
                    tweenAnimation.setInterpolator(accelerateDecelerateInterpolator);
                    break;
                case "AccelerateInterpolator":
                    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                    tweenAnimation.setInterpolator(accelerateInterpolator);
                    break;
                case "DecelerateInterpolator":
                    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                    tweenAnimation.setInterpolator(decelerateInterpolator);
                    break;
                case "BounceInterpolator":
                    BounceInterpolator bounceInterpolator = new BounceInterpolator();
                    tweenAnimation.setInterpolator(bounceInterpolator);
                    break;
            }
        }
        tweenAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        // With no view argument the animation is only configured, which is how tween_set children
        // are prepared before the set starts.
        if(args!=null) {
            // Here args[0] is cast to ViewSuper and then to View, so the target must be an actual
            // View subclass, unlike the DUIView wrapper the animator branches use.
            ViewSuper view = (ViewSuper)args[0];
            View view1 = (View)view;
            view1.startAnimation(tweenAnimation);
        }
        return tweenAnimation;
    }
}
