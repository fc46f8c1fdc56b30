/*
 * Declares Unit, an annotation kept only in source and dropped from class files.
 */
package com.ralnenix.karaoke.time;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {}
}
