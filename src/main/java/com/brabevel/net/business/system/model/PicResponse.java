/*
 * Builds a key-to-value picture map from a settings response's node list when assignment runs;
 * unlike the language response, it touches no shared static map.
 */
package com.brabevel.net.business.system.model;

import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.HashMap;

public class PicResponse extends BaseHttpResponse<SettingChildModel>{
    HashMap<String, String > pic = new HashMap<>();


    /**
     * Clears and refills only when nodes exist, so an empty list keeps the old entries; when
     * trimmed keys repeat, the last value is kept.
     */
    private void assigmengLanguage(SettingChildModel childModel) {
        if (childModel != null) {
            if (childModel.node.size() > 0) {
                this.pic.clear();
                for (SettingNoteModel noteModel: childModel.node) {
                    this.pic.put(noteModel.key.trim(), noteModel.value);
                }
            }
        }

    }

    @Override
    public void assignment() {
        super.assignment();
        if (getContent() != null && getContent() instanceof SettingChildModel) {
            assigmengLanguage(getContent());
        }
    }

    public HashMap<String, String> getPic() {
        return pic;
    }
}
