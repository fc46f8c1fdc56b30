/*
 * Shows a confirm dialog with a title, optional content text and two buttons, whose texts all come
 * from the Bundle. completeShow stores the texts, initView looks up the views and adjusts the
 * layout, and initData writes the texts. Either button closes the dialog, then tells the listener
 * which side was tapped.
 */
package com.brabevel.duibusiness.business.live.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class TwoBtnBusiness extends PlayerIconBusinessSuper {
    private OnBtnClickListener clickListener;
    private ViewSuper mTvTitle;
    private ViewSuper mTvContent;
    private ViewSuper mTvLeftBtn;
    private ViewSuper mTvRightBtn;

    private String title;
    private String content;
    private String leftBtn;
    private String rightBtn;
    private boolean highlightRight;



    public interface OnBtnClickListener {
        void btnClicked(boolean isLeftClick);
    }

    public TwoBtnBusiness(OnBtnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initData() {
        if (mTvTitle != null) {
            mTvTitle.setValue("text", title);
        }
        if (!TextUtils.isEmpty(content) && mTvContent != null) {
            mTvContent.setValue("text", content);
        }
        if (mTvLeftBtn != null) {
            mTvLeftBtn.setValue("text", leftBtn);
        }
        if (mTvRightBtn != null) {
            mTvRightBtn.setValue("text", rightBtn);
        }
    }

    private void initView() {
        mTvTitle = findView("tv_title");
        mTvContent = findView("tv_content");
        // With empty or missing content, both the content view and the "empty2" view are hidden.
        if(TextUtils.isEmpty(content)){
            mTvContent.setValue("visibility", View.GONE);
            findView("empty2").setValue("visibility", View.GONE);
        }
        mTvLeftBtn = findView("tv_left_btn");
        mTvRightBtn = findView("tv_right_btn");

        // The casts need both buttons to be TextViews in the layout.
        TextView left = (TextView) mTvLeftBtn;
        TextView right = (TextView) mTvRightBtn;

        // Swaps backgrounds and text colours between the two buttons, so the styling the layout
        // gives the left button moves to the right one.
        if(highlightRight){
            Drawable drawable = left.getBackground();
            left.setBackground(right.getBackground());
            right.setBackground(drawable);

            ColorStateList colorStateList = left.getTextColors();
            left.setTextColor(right.getTextColors());
            right.setTextColor(colorStateList);
        }
    }

    @Override
    public void completeShow(Bundle arg) {
        super.completeShow(arg);

        // The title falls back to an empty string; the other texts stay null when absent.
        title = arg.getString("title","");
        content = arg.getString("content");
        leftBtn = arg.getString("leftBtn");
        rightBtn = arg.getString("rightBtn");
        highlightRight = arg.getBoolean("highlightRight", false);
        initView();
        initData();
    }

    /**
     * Closes first, then reports true for the left button; rightClicked does the same with false.
     */
    public void leftClicked(ViewSuper vs) {
        back(null);
        if (clickListener != null) {
            clickListener.btnClicked(true);
        }
    }

    public void rightClicked(ViewSuper vs) {
        back(null);
        if (clickListener != null) {
            clickListener.btnClicked(false);
        }
    }

}
