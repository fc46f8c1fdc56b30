/*
 * Holds one process-wide Logger that callers fetch statically; until setLogger stores a non-null
 * one, getLogger returns the DefaultLogger singleton.
 */
package com.brabevel.karaoke.log.holder;

import com.brabevel.karaoke.log.Logger;
import com.brabevel.karaoke.log.impl.DefaultLogger;

public class DebugLogger {
    static Logger logger;

    public static Logger getLogger() {
        if(logger!=null) {
            return logger;
        }
        return DefaultLogger.getInstance();
    }

    public static void setLogger(Logger logger) {
        DebugLogger.logger = logger;
    }
}
