/*
 * Plain data holder for one choose-song entry: an icon, a display name and an int maiType, each
 * with a getter and setter and no checks.
 */
package com.brabevel.duibusiness.business.live;

public class ChooseSongModel {
    String icon;
    String chooseName;
    int maiType;


    public String getIcon() {
        return icon;
    }

    public String getChooseName() {
        return chooseName;
    }

    public int getMaiType() {
        return maiType;
    }

    public void setChooseName(String chooseName) {
        this.chooseName = chooseName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaiType(int maiType) {
        this.maiType = maiType;
    }
}
