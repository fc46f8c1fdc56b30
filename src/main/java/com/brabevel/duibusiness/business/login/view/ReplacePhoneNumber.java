/*
 * Runs a phone-number replacement page made of two panels: a bind panel with a next button and a
 * verification-code panel. postShow finds both panels and their buttons and registers clicks for
 * phone_next and input_two_finish; phone_next hides the bind panel and shows the code panel, and
 * input_two_finish hides the code panel again.
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;

public class ReplacePhoneNumber extends BasePhoneNum {
    ViewSuper phone_num_code_input,title_bind_input;
    ViewSuper input_two_finish;
    ViewSuper phone_next;

    @Override
    public void onViewSuperClick(String viewId, ViewSuper view) {
        switch (viewId) {
            case "phone_next":
                //弹出验证框
                if(title_bind_input != null)title_bind_input.setValue("visibility", "GONE");
                if(phone_num_code_input != null)phone_num_code_input.setValue("visibility", "VISIBLE");
                break;
            case "verify_code_login":
            case "input_two_finish":
                // The finish click on the code panel only hides the code panel; the listener
                // registered below is on phone_next and input_two_finish.
                if(phone_num_code_input != null)phone_num_code_input.setValue("visibility", "GONE");
                break;
            default:
                super.onViewSuperClick(viewId, view);
                break;
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        title_bind_input = findView("title_bind_input");
        phone_num_code_input = findView("phone_num_code_input");
        // input_two_finish is searched only inside the code panel, so it stays null when that
        // panel is absent.
        if(phone_num_code_input!=null)input_two_finish = phone_num_code_input.findView("input_two_finish");
        if(title_bind_input!=null)phone_next = title_bind_input.findView("phone_next");
        // Only these two buttons are registered here; ids not handled in onViewSuperClick go to
        // the base class.
        addToViewClickListener(phone_next,input_two_finish);
    }
}
