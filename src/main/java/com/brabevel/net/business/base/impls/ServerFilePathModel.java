/*
 * Passes its two arguments to SettingNoteModel's constructor, which stores them as extend and
 * value.
 */
package com.brabevel.net.business.base.impls;

public class ServerFilePathModel extends SettingNoteModel {

    public ServerFilePathModel(String key, String value) {
        super(key, value);
    }
}
