/*
 * Binds progress-bar events to named script functions that run through Function.local. For each
 * event key, setValue stores the function name in a field and registers a listener that reads that
 * field when the event fires, so setting the key again changes which function runs. Seek text
 * updates become the text of another view, looked up by name. Empty values are dropped before any
 * handling, including keys that would go to the parent.
 */
package com.solbelio.dui.DUIView.view;

import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.customview.progress.RoundProgressBar;
import com.solbelio.dui.function.Function;

public class DUIProgressBar extends DUIView {


    public DUIProgressBar(BusinessSuper business, View view, android.view.View el) {
        super(business, view, el);
    }

    @Override
    public void setValue(String appName, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        final BaseProgressBar progressBar = (BaseProgressBar) view;
        switch (appName) {
            case "current_x":
                current_x = value;
                progressBar.setOnCurrentXChange(new BaseProgressBar.OnCurrentLocationChangeListener() {
                    @Override
                    public void onCurrentXChange(String currentPointX) {
                        // The current x position is passed on as the string the bar reports.
                        Function.local(business, current_x, currentPointX);
                    }
                });
                break;
            case "seek":
            // seek and onSeek register the same listener, as change and onChange do.
            case "onSeek":
                seek = value;
                progressBar.setOnSeekListener(new BaseProgressBar.onProgressSeekListener() {
                    @Override
                    public void onProgressSeek(BaseProgressBar seekBar, String progress) {
                        // A getBit() of 0 sends the progress as an int and anything else sends a
                        // float: "42" with bit 0 gives 42, and "42.5" with a nonzero bit gives
                        // 42.5f.
                        if (progressBar.getBit() == 0) {
                            Function.local(business, seek, view, Integer.parseInt(progress));
                        } else {
                            Function.local(business, seek, view, Float.parseFloat(progress));
                        }
                    }
                });
                break;
            case "change":
            case "onChange":
                change = value;
                progressBar.setOnChangeListener(new BaseProgressBar.onProgressChangeListener() {
                    @Override
                    public void onProgressChanged(BaseProgressBar seekBar, String progress) {
                        if (progressBar.getBit() == 0) {
                            Function.local(business, change, view, Integer.parseInt(progress));
                        } else {
                            Function.local(business, change, view, Float.parseFloat(progress));
                        }
                    }
                });
                break;
            case "animationEnd":
                animationEnd = value;
                progressBar.setOnAnimationEndListener(new BaseProgressBar.onAnimationEndListener() {

                    @Override
                    public void onAnimationEnd(RoundProgressBar roundProgressBar) {
                        // Only the view is passed; the RoundProgressBar argument is not forwarded.
                        Function.local(business, animationEnd, view);
                    }
                });
                break;
            case "seekText":
                // A different target name drops the cached view, so the next callback looks it up
                // again.
                if (!value.equals(seekText)) {
                    seekTextView = null;
                }
                seekText = value;
                progressBar.setOnSeekText(new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        if (seekTextView == null) {
                            // The "@view/" prefix is stripped, so "@view/label" is looked up as
                            // "label"; a failed lookup leaves the cache null and is retried on the
                            // next callback.
                            seekTextView = business.findView(seekText.replace("@view/", ""));
                        }
                        if (seekTextView != null) {
                            // The first callback argument becomes the target's text.
                            seekTextView.setValue("text", objects[0].toString());
                        }
                    }
                });
                break;
            default:
                super.setValue(appName, value);
                break;
        }
    }

    String seek;
    String change;
    String animationEnd;

    /**
     * Cached lookup of the seekText target, null until found.
     */
    ViewSuper seekTextView;
    String seekText;

    String current_x;
}
