/*
 * Chat input popup for the live room. postShow focuses the input and optionally appends a span to
 * it. It then raises the bottom input bar above the soft keyboard and attaches the caller's touch
 * listener to the background. The bar is first moved using a cached keyboard height. About 500 ms
 * later the real height is read, and the bar jumps to it if it differs. sendPublicMsg passes
 * non-empty text to the onSend callback and clears the field.
 */
package com.brabevel.duibusiness.business.live.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class LiveRoomComment extends PlayerIconBusinessSuper {

    TlkgEditText.SpanText spanText;
    TlkgEditText.SpanPos pos;
    CallBack onSend;
    View.OnTouchListener touch;
    private ViewSuper chat_bottom_layout;

    public LiveRoomComment(TlkgEditText.SpanText spanText, TlkgEditText.SpanPos pos, CallBack onSend, View.OnTouchListener touch) {
        this.spanText = spanText;
        this.pos = pos;
        this.onSend = onSend;
        this.touch = touch;
    }

    /**
     * The keyboard height the bar was positioned with when the keyboard was shown. The delayed
     * check compares the real height against it.
     */
    int cacheKeyboardHeight = 0;
    private Runnable updateKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the update if the popup closed before the delay ran. onClose also removes the
            // callback.
            if (closed) return;
            int height = ScreenUitls.getKeyboardHeight();
            // A different height is saved to the shared cache, so the next opening starts at the
            // right offset. The bar is then moved without animation.
            if (height != cacheKeyboardHeight) {
                ScreenUitls.updateCacheKeyboardHeight(height);
                translationInputBox(false, -height);
            }
        }
    };

    private void showKeyboard() {
        // A zero cache means no height is known yet. In that case the bar stays put until the
        // delayed check measures one.
        cacheKeyboardHeight = ScreenUitls.getCacheKeyboardHeight();
        if (cacheKeyboardHeight != 0) {
            translationInputBox(true, -cacheKeyboardHeight);
        }
        InputUtil.show(this);
        // The delay allows time for the keyboard to appear before its height is read.
        MainThreadHandler.postDelayed(updateKeyboardRunnable, 500);
    }

    private void translationInputBox(boolean flag, int h) {
        // A negative h moves the bar up. The flag chooses between an immediate move and a 250 ms
        // animation.
        if (!flag) {
            ((View) chat_bottom_layout).setTranslationY(h);
        } else {
            ((View) chat_bottom_layout).animate().translationY(h).setDuration(250).start();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Removing the pending runnable here, after the parent close, keeps it from running on a
        // closed popup.
        MainThreadHandler.removeCallbacks(updateKeyboardRunnable);
    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        // The bar must be found before showKeyboard, because translationInputBox casts it to a
        // View.
        chat_bottom_layout = findView("chat_bottom_layout");
        ((View) findView("chat_bottom_input")).requestFocus();
        // The span is always added at the end of the input, whatever non-null position was passed
        // in.
        if (spanText != null) {
            if (pos != null) {
                ((TlkgEditText) findView("chat_bottom_input")).addSpan(spanText, TlkgEditText.SpanPos.END);
            }
        }
        showKeyboard();
        ((View) findView("bg")).setOnTouchListener(touch);
    }

    public void sendPublicMsg(ViewSuper viewSuper) {
        String message  = ((EditText) findView("chat_bottom_input")).getText().toString();
        // Empty input is ignored and the field keeps its content. Otherwise the text goes to
        // onSend (if one was given), and the field is cleared either way.
        if (!TextUtils.isEmpty(message)) {
            if (onSend != null) {
                onSend.call(message);
            }
            ((EditText) findView("chat_bottom_input")).setText("");
        }
    }

}
