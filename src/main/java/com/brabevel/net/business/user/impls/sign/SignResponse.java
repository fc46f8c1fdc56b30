package com.brabevel.net.business.user.impls.sign;

import java.util.ArrayList;

/**
 * The sign-in list of the current group and the entry for today.
 */
public class SignResponse {
    private SignMap signMap;

    public SignMap getSignMap() {
        return signMap;
    }

    public static class SignMap {
        private SignModel today;
        private ArrayList<SignModel> signList;

        public SignModel getToday() {
            return today;
        }

        public ArrayList<SignModel> getSignList() {
            return signList;
        }
    }
}
