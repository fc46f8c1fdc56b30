/*
 * Replaces the usual link handling of a TextView so that releasing a touch opens the text's first
 * URL in a window. The constructors store that URL, a flag passed on as "showPlayState" and an
 * optional BusinessSuper. onTouchEvent on ACTION_UP puts both values into a bundle and opens the
 * window directly, or as a popup under the BusinessSuper when one was given.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Window;

public class LocalLinkMovement extends LinkMovementMethod {
    private String url;
    private BusinessSuper businessSuper;


    public LocalLinkMovement(TextView textView) {
        // The URL is read once here, so spans added to the text later are not seen; with no
        // URLSpan it stays null and touches open nothing.
        URLSpan[] urls = textView.getUrls();
        if (urls != null && urls.length > 0) {
            url = urls[0].getURL();

        }
    }

    /**
     * Defaults to true for the single-argument constructor.
     */
    boolean showPlayState = true;
    public LocalLinkMovement(TextView textView, boolean showPlayState) {
        this(textView);
        this.showPlayState=showPlayState;
    }

    public LocalLinkMovement(TextView textView, boolean showPlayState,BusinessSuper businessSuper) {
        this(textView);
        this.showPlayState=showPlayState;
        this.businessSuper=businessSuper;
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {

        return super.onKeyUp(widget, buffer, keyCode, event);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!TextUtils.isEmpty(url)) {
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putBoolean("showPlayState", showPlayState);
                if(businessSuper==null) {
                    Window.openDui("43000", data);
                }else{
                    Window.openDUIPop(businessSuper,"43000", "@window/main",data);
                }
            }
        }
        // Every touch event is consumed, with or without a URL, so the text view gets no further
        // touch handling.
        return true;
    }
}
