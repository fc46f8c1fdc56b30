/*
 * Plain bean for a button entry with a name key, a background colour string and an icon string,
 * each reached through its own getter and setter.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

public class LiveBtnKeyModel extends BaseModel{

    private String namekey;// 值

    private String background;//背景颜色

    private String ico;//Icon

    public String getBackground() {
        return background;
    }

    public String getIco() {
        return ico;
    }

    public String getNamekey() {
        return namekey;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setNamekey(String namekey) {
        this.namekey = namekey;
    }
}
