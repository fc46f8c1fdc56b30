/*
 * Pop for choosing a preset quantity of gifts or flowers to send. gift opens it with no practical
 * limit (Long.MAX_VALUE) and flower with a caller-given max. postShow clears every radio, selects
 * gift_number_1 and shows the live toolbar for type 2 or 3, the normal toolbar otherwise. The send
 * actions pass a mode constant and the selected number to the callback, then close; picking the
 * custom radio closes this pop and opens UGCGiftNumberInput with the same callback, max and type.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.system.TlkgRadioGroup;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class UGCGiftNumber extends PlayerIconBusinessSuper {
    long max = 0L;
    CallBack call;
    /**
     * Passed as the first callback argument; UGCGiftNumberInput reuses these constants, so both
     * pops report modes the same way.
     */
    public static final int MODE_QUIET_SEND = 0;
    public static final int MODE_NORMAL_SEND = 1;
    private final int type;

    public UGCGiftNumber(CallBack call, long max, int type) {
        this.call = call;
        this.max = max;
        this.type = type;
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        ViewGroup radioGroup = (ViewGroup) findView("radioGroup");
        ((TlkgRadioGroup) radioGroup).setOnRadioGroupSelect(new TlkgRadioGroup.OnRadioGroupSelect() {
            @Override
            public void onRadioClick(String value) {
                // The custom option opens the input pop whether it arrives as a click or through
                // onRadioTrim.
                if (value.equals("gift_number_custom"))
                    custom();
            }

            @Override
            public void onRadioTrim(String id) {
                if (id.equals("gift_number_custom"))
                    custom();
            }
        });

        //初始化选中状态
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            ((ViewSuper) radioGroup.getChildAt(i)).setValue("selected", false);
        }
        // A default selection is set so getNumber always finds a selectedId after the pop is
        // shown.
        findView("radioGroup").findView("gift_number_1").setValue("selected", true);
        // Types 2 and 3 get the live toolbar, which offers liveSend; other types get the toolbar
        // with send and quietSend.
        if (type == 2 || type == 3) {
            findView("ugc_gift_number_pop_tool_live").setValue("visibility", View.VISIBLE);
            findView("ugc_gift_number_pop_tool").setValue("visibility", View.GONE);
        } else {
            findView("ugc_gift_number_pop_tool_live").setValue("visibility", View.GONE);
            findView("ugc_gift_number_pop_tool").setValue("visibility", View.VISIBLE);
        }
    }

    public static void gift(BusinessSuper business, CallBack call, int type) {
        Window.openDUIPop(business, "37001h", "@window/ugc_gift_number_pop", new UGCGiftNumber(call, Long.MAX_VALUE, type));
    }

    public static void flower(BusinessSuper business, CallBack call, int max, int type) {
        Window.openDUIPop(business, "37001h", "@window/ugc_flower_number_pop", new UGCGiftNumber(call, max, type));
    }


    public void custom() {
        // This pop closes first; the max is handed on so the input pop caps typed numbers by the
        // same limit.
        back(null);
        Window.openDUIPop(this, "37001h", "@window/ugc_number_input_pop", new UGCGiftNumberInput(call, max, type));
    }

    public void send(ViewSuper view) {
        if (call != null)
            call.call(MODE_NORMAL_SEND, getNumber());
        back(view);
    }

    public void quietSend(ViewSuper view) {
        if (call != null)
            call.call(MODE_QUIET_SEND, getNumber());
        back(view);
    }

    public void liveSend(ViewSuper view) {
        // Reports the same normal mode as send; only the toolbar it lives on differs.
        if (call != null)
            call.call(MODE_NORMAL_SEND, getNumber());
        back(view);
    }


    /**
     * Reads the number label inside the selected radio item and parses it, so each preset item's
     * ugc_gift_number_pop_item_number text must be a plain integer or Long.parseLong throws.
     */
    public long getNumber() {
        ViewSuper radioGroup = findView("radioGroup");
        Object id = radioGroup.getValue("selectedId");
        ViewSuper radioBtn = radioGroup.findView(id.toString());
        ViewSuper textView = radioBtn.findView("ugc_gift_number_pop_item_number");
        String num = textView.getValue("text").toString();
        return Long.parseLong(num);
    }
}
