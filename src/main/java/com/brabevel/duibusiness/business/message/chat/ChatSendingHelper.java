/*
 * Starts and stops an endless rotation on an ImageView through a lazily created shared instance,
 * caching the animation in the view's tag so that repeated calls reuse it.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralnenix.moka.R;

public class ChatSendingHelper {

    private static ChatSendingHelper helper;
    private ChatSendingHelper(){

    }
    /**
     * Creates the shared instance on first call.
     */
    public static ChatSendingHelper getHelper(){
        if (helper==null){
            helper=new ChatSendingHelper();
        }
        return helper;
    }

    public void setLoadingAnimation(ImageView imageView){
        if (imageView==null){
            return;
        }
        // Reuses the animation stored under R.id.tag_first, so each view keeps a single
        // RotateAnimation.
        RotateAnimation animation = (RotateAnimation) imageView.getTag(R.id.tag_first);
        if (animation==null){
            // Rotates from 0 to 360 degrees around the view's centre.
            animation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // With -1 it repeats forever; with 1000 ms and linear timing it turns at one steady
        // revolution per second.
        animation.setRepeatCount(-1);//设置重复次数
        animation.setDuration(1000);
        animation.setRepeatMode(RotateAnimation.RESTART);
        LinearInterpolator interpolator=new LinearInterpolator();
        animation.setInterpolator(interpolator);
        imageView.startAnimation(animation);
        imageView.setTag(R.id.tag_first,animation);
    }

    public void stopAnimation(ImageView imageView){
        if (imageView!=null){
            imageView.clearAnimation();
            RotateAnimation animation = (RotateAnimation) imageView.getTag(R.id.tag_first);
            if (animation!=null){
                // The animation stays in the tag, so a later start reuses it.
                animation.cancel();
            }
        }

    }



}
