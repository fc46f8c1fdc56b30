/*
 * Fluent builder whose with-methods return the builder for chaining before build. setMuted returns
 * nothing and so cannot be chained.
 */
package com.ralnenix.karaoke.media;

import android.content.Context;

public interface RecorderBuilder {

    RecorderBuilder withFrameRate(int frameRate);

    RecorderBuilder withDuration(long duration);

    RecorderBuilder withSource(Context context, int id);

    RecorderBuilder withType(PlaybackControl type);

    void build();

    void setMuted(boolean mute);

    RecorderBuilder withOffset(long offset);

}
