package com.brabevel.duibusiness.business.message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of message, comment and work rows (milliseconds): the clock time for today, month and
 * day with the clock for this year, the full date for earlier years.
 */
public class MessageTimeHelper {

    private static MessageTimeHelper helper;

    public static synchronized MessageTimeHelper getHelper() {
        if (helper == null)
            helper = new MessageTimeHelper();
        return helper;
    }

    public String transformTime(long timeMs) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR))
            pattern = "yyyy-MM-dd";
        else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR))
            pattern = "MM-dd HH:mm";
        else
            pattern = "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }
}
