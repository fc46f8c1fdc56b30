package utils;

import com.brabevel.time.ServerTimeManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {


    /**
     * cutoff date-time
     * "2020-07-10 00:00:00"
     */
    public static String cutoffDateTime = "2020-07-10 00:00:00";

    /**
     * convert date millis to the start millis of the day (fixed UTC+8 offset).
     */
    public static long startOfDay(long dateMillis) {
        // Shifts by 8 hours, rounds down to midnight and shifts back; for example, 86400000+5
        // gives 57600000. This is the same day boundary for both arguments of isSameDay.
        long shifted = dateMillis + 28800000L;
        return shifted - shifted % 86400000L - 28800000L;
    }

    /**
     * @param dateTime text in the given format
     * @param format   SimpleDateFormat pattern
     * @return the parsed millis, or 0 if parsing fails
     */
    public static long parseToMillis(String dateTime, String format) {
        // 0 on failure means an unparsable value counts as far in the past.
        long millis = 0;
        try {
            // Parses in the device's default time zone.
            DateFormat df = new SimpleDateFormat(format);
            Date date = df.parse(dateTime);
            millis = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * @param dateTime "yyyy-MM-dd HH:mm:ss"
     * @return whether the current time is after dateTime
     */
    public static boolean isPastCutoff(String dateTime) {
        // A bad string parses to 0, so this always returns true.
        long timeInMillis = parseToMillis(dateTime, "yyyy-MM-dd HH:mm:ss");
        return System.currentTimeMillis() > timeInMillis;
    }


    /**
     * 是否为同一天
     */
    public static boolean isSameDay(long otherDay) {
        // Compares server time with the given millis under the same rounding.
        return startOfDay(ServerTimeManager.getInstance().getCurrentTimeMillis()) == startOfDay(otherDay);
    }

}
