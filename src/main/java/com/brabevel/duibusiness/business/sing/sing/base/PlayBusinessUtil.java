/*
 * Converts a singing score into a lowercase letter rank, and a rank into its image resource path;
 * score2type produces the strings that score2image accepts.
 */
package com.brabevel.duibusiness.business.sing.sing.base;

import android.text.TextUtils;

public class PlayBusinessUtil {
    
    
    public static String score2image(String rank) {
        if (TextUtils.isEmpty(rank)) {
            return "@null";
        }
        switch (rank) {
            case "sss":
                return "@img/score_sss.png";
            case "ss":
                return "@img/score_ss.png";
            case "s":
                return "@img/score_s.png";
            case "a":
                return "@img/score_a.png";
            case "b":
                return "@img/score_b.png";
            case "c":
                return "@img/score_c.png";
            case "d":
                return "@img/score_d.png";
            default:
                return "@null";
        }
    }
    
    public static String score2type(int score, int totalScore) {
        // The percentage is truncated, not rounded: 45 of 60 gives 75, rank "s", and 299 of 1000
        // gives 29.9, cast to 29, rank "d". Anything below 10 returns "", which score2image maps
        // to "@null".
        int pts = (int) ((score * 100f / totalScore));
        String rank;
        if (pts >= 90) {
            rank = "sss";
        } else if (pts >= 80 && pts <= 89) {
            rank = "ss";
        } else if (pts >= 70 && pts <= 79) {
            rank = "s";
        } else if (pts >= 60 && pts <= 69) {
            rank = "a";
        } else if (pts >= 50 && pts <= 59) {
            rank = "b";
        } else if (pts >= 30 && pts <= 49) {
            rank = "c";
        } else if (pts >= 10 && pts <= 29) {
            rank = "d";
        } else {
            rank = "";
        }
        return rank;
    }
    
}
