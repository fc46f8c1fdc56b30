/*
 * Reads a view mapping's name and its dui class name, which defaults to "DUIEmptyView" when
 * absent.
 */
package com.solbelio.dui.load;

import com.solbelio.dui.bean.MappingView;

import org.json.JSONObject;

class ParseMappingView {

    public static MappingView parseMappingView(JSONObject json) {
        MappingView mv = new MappingView();
        mv.view = json.optString("view");
        mv.dui = json.optString("dui", "DUIEmptyView");
        return mv;
    }

}
