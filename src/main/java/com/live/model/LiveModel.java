/*
 * Read-only view of a live session: stream and user ids, push and pull URLs, song name, enabled
 * flag and the enum settings from LiveTypes.
 */
package com.live.model;

import com.live.LiveTypes;

public interface LiveModel {
    boolean isEnabled();
    String getStreamId();
    String getUserId();
    String getPushUrl();
    String getPullUrl();
    String getSongName();
    LiveTypes.MediaType2 getMediaType();
    LiveTypes.SongType getSongType();
    LiveTypes.AccompanyMode getAccompanyMode();
}
