package com.brabevel.net.business.user.impls.sign;

/**
 * One day of the sign-in list; isSign is 1 once the user has signed in on that day.
 */
public class SignModel {
    private String signId;
    private String groupId;
    private String day;
    private int isSign;
    private String giftPictureResourceId;
    private int giftNum;

    public String getSignId() {
        return signId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDay() {
        return day;
    }

    public boolean isSign() {
        return isSign == 1;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public String getGiftPictureResourceId() {
        return giftPictureResourceId;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
