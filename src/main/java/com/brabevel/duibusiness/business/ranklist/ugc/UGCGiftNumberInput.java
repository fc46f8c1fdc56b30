/*
 * Keypad pop for typing a custom gift count. Digit buttons append through number, which caps the
 * value at the smaller of max and 9999; del removes the last character. agree toggles the agreed
 * checkbox, and ok sends quietly when it is selected and normally otherwise. Both send paths
 * refuse a count of 0 with a toast, pass the mode and count to the callback, then close. For type
 * 2 or 3 the agree controls are hidden.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class UGCGiftNumberInput extends PlayerIconBusinessSuper {
    long max = 0L;
    CallBack call;
    private final int type;

    public UGCGiftNumberInput(CallBack call, long max, int type) {
        this.call = call;
        this.max = max;
        this.type = type;

    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);

        final EditText tv = (EditText) findView("gift_number_custom_et");
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = tv.getInputType(); // backup the input type
                tv.setInputType(InputType.TYPE_NULL); // disable soft input
                tv.onTouchEvent(event); // let the EditText handle the touch
                tv.setInputType(inType); // restore input type
                tv.setSelection(tv.getText().length()); // move the cursor to the end
                return true; // consume touch event
            }

        });

        // ok still reads the agreed selection when these controls are hidden, so it uses whatever
        // state the checkbox has.
        int v = View.VISIBLE;
        if (type == 2 || type == 3) {
            v = View.GONE;
        }
        findView("agree_text").setValue("visibility", v);
        findView("agreed").setValue("visibility", v);

    }

    public void del(ViewSuper view) {
        String old = findView("gift_number_custom_et").getValue("text").toString();
        // Deleting from an empty field does nothing, which keeps substring from getting a negative
        // end.
        if (TextUtils.isEmpty(old))
            return;
        String result = old.substring(0, old.length() - 1);
        findView("gift_number_custom_et").setValue("text", result);
    }

    public void agree(ViewSuper view) {
        boolean agreed = Boolean.parseBoolean(findView("agreed").getValue("selected").toString());
        findView("agreed").setValue("selected", !agreed);

    }

    public void number(ViewSuper view) {
        String old = findView("gift_number_custom_et").getValue("text").toString();
        String add = view.getValue("text").toString();
        // A leading zero is dropped: pressing 0 on an empty field leaves it empty.
        if (TextUtils.isEmpty(old) && add.equals("0"))
            return;

        String result = old + add;
        try {
            // Example with max 50: "4" then "7" shows 47, and a further "3" gives 473, clamped to
            // 50; for gifts (max Long.MAX_VALUE) the cap is 9999. If parsing fails, the field
            // keeps its old text.
            long num = Math.min(Long.parseLong(result), Math.min(max, 9999));
            findView("gift_number_custom_et").setValue("text", num);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void send(ViewSuper view) {
        long number = getNumber();
        if (number == 0) {
            Toast.show(this, "@string/ugc_gift_toast_giftnumber_none");
            return;
        }
        if (call != null)
            call.call(UGCGiftNumber.MODE_NORMAL_SEND, number);
        back(view);
    }

    public void quietSend(ViewSuper view) {
        long number = getNumber();
        if (number == 0) {
            Toast.show(this, "@string/ugc_gift_toast_giftnumber_none");
            return;
        }
        if (call != null)
            call.call(UGCGiftNumber.MODE_QUIET_SEND, number);
        back(view);
    }

    /**
     * Empty or non-numeric text returns 0 after a toast, and the send methods then treat 0 as no
     * number chosen.
     */
    public long getNumber() {
        long num = 0;
        try {
            num = Long.parseLong(findView("gift_number_custom_et").getValue("text").toString());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.show(this, "@string/ugc_gift_toast_giftnumber_none");
        }
        return num;
    }

    public void ok(ViewSuper view) {
        boolean agreed = Boolean.parseBoolean(findView("agreed").getValue("selected").toString());
        if (agreed)
            quietSend(view);
        else
            send(view);
    }

    @Override
    public boolean back(ViewSuper view) {
        return super.back(view);
    }
}
