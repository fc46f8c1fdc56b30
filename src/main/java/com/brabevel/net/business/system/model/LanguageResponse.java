/*
 * Turns a settings response into a key-to-text language map. assignment passes the content here,
 * and each node is copied into this instance's map and into the static
 * NetResultCodeHandle.mInternationalization map shared by all callers.
 */
package com.brabevel.net.business.system.model;

import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetResultCodeHandle;

import java.util.HashMap;

public class LanguageResponse extends BaseHttpResponse<SettingChildModel>{
    HashMap<String, String > language = new HashMap<>();


    /**
     * Both maps are replaced only when there is at least one node; an empty node list keeps the
     * prior entries. Keys are trimmed, so " ok" and "ok" collide and the later value wins.
     */
    private void assigmengLanguage(SettingChildModel childModel) {
        if (childModel != null) {
            if (childModel.node.size() > 0) {
                this.language.clear();
                NetResultCodeHandle.mInternationalization.clear();
                for (SettingNoteModel noteModel: childModel.node) {
                    this.language.put(noteModel.key.trim(), noteModel.value);
                    NetResultCodeHandle.mInternationalization.put(noteModel.key.trim(), noteModel.value);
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

    public HashMap<String, String> getLanguage() {
        return language;
    }
}
