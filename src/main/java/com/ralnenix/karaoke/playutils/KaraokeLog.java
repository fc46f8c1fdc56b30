/*
 * Static helpers that forward messages to the shared DebugLogger, tagged with this class's simple
 * name or a caller-supplied tag.
 */
package com.ralnenix.karaoke.playutils;

import com.brabevel.karaoke.debug.log.DebugLogger;

public class KaraokeLog {

    public static void log(String info){
        DebugLogger.getInstance().log(KaraokeLog.class.getSimpleName(), info);
    }

    public static void logWithTag(String tag, String info){
        DebugLogger.getInstance().log(tag, info);
    }
}
