/*
 * Maps button presses on a test screen to DUI screen ids and opens them through Window.openDui,
 * where three handlers open one fixed id each and jumpToNext picks the id from the pressed view's
 * "stringId" value, so a new button only needs a new case there.
 */
package com.brabevel.duibusiness.business.test;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class TestLogin extends PlayerIconBusinessSuper {

    /**
     * Opens "22100", the same screen jumpToNext opens for "btn_text".
     */
    public void jumpOne(ViewSuper v){
        Window.openDui("22100");
    }
    /**
     * Opens "22101", matching the "btn_t" case in jumpToNext.
     */
    public void jumpTwo(ViewSuper v){
        Window.openDui("22101");
    }

    public void upload(ViewSuper v){
        Window.openDui("20004");
    }
    /**
     * Example: a view whose stringId is "message_btn3" leads to openDui("39009"). toString() is
     * called straight on getValue's result, so the pressed view must carry a "stringId" value.
     */
    public void jumpToNext(ViewSuper v) {
        String id = v.getValue("stringId").toString();
        String duiid = "";
        switch (id){
            case "btn_entry":
                duiid = "40001";
                break;
            case "btn_text":
                duiid = "22100";
                break;
            case "btn_t":
                duiid = "22101";
                break;
            case "btn6":
                duiid = "22007";
                break;
            case "btn7":
                duiid = "40012";
                break;
            case "btn8":
                duiid = "22012";
                break;
            case "message_btn1":
                duiid = "39007";
                break;
            case "message_btn2":
                duiid = "39008";
                break;
            case "message_btn3":
                duiid = "39009";
                break;
            case "message_btn4":
                duiid = "39010";
                break;
            case "message_btn5":
                duiid = "39011";
                break;
            case "message_btn6":
                duiid = "39012";
                break;
            case "message_btn7":
                duiid = "39015";
                break;
            case "message_btn8":
                duiid = "39016";
                break;
            case "message_btn9":
                duiid = "22015";
                break;
            case "f_btn10":
                duiid = "22010";
                break;
            case "f_btn4":
                duiid = "22005";
                break;
            case "btn1":
                duiid = "22001";
                break;
            case "btn15":
                duiid = "20012";
                break;
            case "btn14":
                duiid = "20011";
                break;
            case "btn13":
                duiid = "20009";
                break;
            case "dialogAndPop":
                duiid = "20008";
                break;
            case "TransformLayout":
                duiid = "20010";
                break;
            // An unmatched id leaves duiid at its initial value, and openDui below is still called
            // with it.
            default:
                break;
        }
        Window.openDui(duiid);
    }

    /**
     * Only delegates to the base class and adds no setup of its own.
     */
    @Override
    public void postShow(Bundle savedInstanceState) {
        super.postShow(savedInstanceState);

    }
}
