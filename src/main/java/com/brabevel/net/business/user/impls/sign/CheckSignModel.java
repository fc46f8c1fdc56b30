package com.brabevel.net.business.user.impls.sign;

public class CheckSignModel {
    private boolean signFlag;

    /**
     * True when the user has already signed in today.
     */
    public boolean isSignFlag() {
        return signFlag;
    }
}
