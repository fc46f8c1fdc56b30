package com.twitter.sdk.android.core;

import android.content.Context;

/** Stand-in for Twitter Kit's entry (not served): keeps the last configuration. */
public class Twitter {
    static TwitterConfig config;

    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static void initialize(TwitterConfig cfg) {
        config = cfg;
    }
}
