/*
 * Fills a test list with ten strings of growing length, and bind, the per-row callback for that
 * content, writes each row's string into its "tv_name" text.
 */
package com.brabevel.duibusiness.business.test;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

import java.util.ArrayList;
import java.util.List;

public class TestRecyler extends PlayerIconBusinessSuper {

    public void bind(ViewSuper item, String data, int position, int viewType){
        item.findView("tv_name").setValue("text",data);
    }
    @Override
    public void postShow(Bundle savedInstanceState) {
        super.postShow(savedInstanceState);
        List<String> data = new ArrayList<>();
        // Row i holds i+1 copies of the character, so the rows run from one character up to ten.
        for (int i = 0; i < 10; i++) {
            StringBuilder st = new StringBuilder();
            for (int j = 0; j < i+1; j++) {
                st.append("一");
            }
            data.add(st.toString());
        }
        // The cast requires the view with this id to be a TlkgRecyclerView.
        TlkgRecyclerView rv_test = (TlkgRecyclerView) findView("rv_TestRecyler");
        rv_test.setContent(data);
    }

}
