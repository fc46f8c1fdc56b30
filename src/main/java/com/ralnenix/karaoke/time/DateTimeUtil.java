/*
 * Converts between epoch milliseconds and text using a fixed set of SimpleDateFormat patterns
 * picked by an int type code, and tests whether a time falls in the current local day.
 * formatByType and parseDate each create the pattern they need on first use and keep it in a
 * static field, so later calls reuse one formatter per pattern. Both methods are static
 * synchronized, so they hold the class lock while creating or using those shared formatters.
 * formatMillis formats with any DateFormat the caller supplies, and isToday compares a time
 * against local midnight from todayStartMillis.
 */
package com.ralnenix.karaoke.time;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间帮助类，用于把时间变为字符串，或者把字符串变为时间
 * 
 *
 */
public class DateTimeUtil {
    /**
     * 按下列类型格式化，格式化成如"2008-09-08 10:35:22"的字符串
     */
    public final static int TYPE_YMD = 0;
    /**
     * Type codes are plain ints passed to formatByType and parseDate; formatByType handles every
     * value from 0 to 16, while parseDate handles only 0 to 7 and reads the rest as yyyy-MM-dd.
     */
    public final static int TYPE_YMD_H = 1;
    public final static int TYPE_YMD_HM = 2;
    public final static int TYPE_YMD_HMS = 3;
    public final static int TYPE_YM = 4;
    public final static int TYPE_Y = 5;
    public final static int TYPE_M = 6;
    public final static int TYPE_D = 7;
    public final static int TYPE_H = 8;
    /**
     * formatByType renders this code as minutes only, pattern mm, so 10:09:45 becomes 09.
     */
    public final static int TYPE_MS = 9;
    public final static int TYPE_HM = 10;
    public final static int TYPE_MD_CHINESE = 11;
    public final static int TYPE_MD_HM = 12;
    public final static int TYPE_YMD_CHINESE = 13;
    public final static int TYPE_HMS_COLON = 14; // 00:00:00格式
    public final static int TYPE_YMD_HM_DOT = 15; // 2017.02.04 17:34格式
    public final static int TYPE_MD_HM_CN = 16; // 形如 08月16日 13:35

    /**
     * Takes the current moment in the default time zone and zeroes hour, minute, second and
     * millisecond, giving the epoch milliseconds of local midnight at the start of today.
     */
    private static long todayStartMillis() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis();
    }
    /**
     * 24 * 3600000 = 86,400,000 ms, one day; the product is computed in int and fits well under
     * Integer.MAX_VALUE before it widens to long.
     */
    private static final long DAY_MILLIS = 24 * 3600000;
    
    /**
     * Created eagerly with the full date-time pattern, unlike the lazily created formatters below.
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Each cached formatter stays null until the first formatByType or parseDate call that needs
     * its pattern; several are shared by both methods, so touch them only while holding the class
     * lock, because a SimpleDateFormat keeps mutable state during format and parse.
     */
    private static SimpleDateFormat formatYmd =  null;
    private static SimpleDateFormat formatYmdHour =  null;
    private static SimpleDateFormat formatYmdHourMinute =  null;
    private static SimpleDateFormat formatYmdHourMinuteSecond =  null;
    private static SimpleDateFormat formatYearMonth =  null;
    private static SimpleDateFormat formatYear =  null;
    private static SimpleDateFormat formatMonth =  null;
    private static SimpleDateFormat formatDayOfMonth =  null;
    private static SimpleDateFormat formatHour =  null;
    private static SimpleDateFormat formatMinute =  null;
    private static SimpleDateFormat formatHourMinute =  null;
    private static SimpleDateFormat formatMonthDayCn =  null; // 07月03日 ，月份是两位数，一个月的时候在月份前会补0
    private static SimpleDateFormat formatMonthDayHourMinute =  null;
    private static SimpleDateFormat formatYearMonthDayCn =  null; // 2017年12月07日，月份是两位数，一个月的时候在月份前会补0

    private static SimpleDateFormat formatTimeOfDay =  null;


    private static SimpleDateFormat formatDotYmdHourMinute =  null;
    private static SimpleDateFormat formatMonthDayHourMinuteCn =  null; // 07月21日 05:14，月份是两位数，一个月的时候在月份前会补0
    /**
     * Set and used only by parseDate type 7; formatByType has no branch for the slash pattern.
     */
    private static SimpleDateFormat formatSlashYmdHourMinute =null; // 2017/06/19 09:20

    private static final String[] zodiacAnimals = new String[]
    		{"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};
    private static final int[] zodiacStartDays = new int[]
    		{20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] constellationNames = new String[]
    			{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    
    /**
     * Walks an if-else chain to the cached formatter for type, creating it on first use, then
     * formats through formatMillis. For example, with a UTC default zone, time 3,600,000 and
     * TYPE_HM give 01:00, and TYPE_YMD_HMS gives the same instant with the date and :00 seconds
     * added.
     */
    public static synchronized String formatByType(long time,int type){

        // The cached formats are shared static fields; this method and parseDate hold the class
        // lock while creating and using them.
        SimpleDateFormat tmpSDF = null;
        if (type == TYPE_YMD) {
            if(formatYmd==null){
                formatYmd = new SimpleDateFormat("yyyy-MM-dd");
            }
          tmpSDF = formatYmd;
      } else if (type == TYPE_YMD_H) {
          if(formatYmdHour==null){
              formatYmdHour = new SimpleDateFormat("yyyy-MM-dd HH");
          }
          tmpSDF = formatYmdHour;
      }else if (type == TYPE_YMD_HM) {
          if(formatYmdHourMinute==null){
              formatYmdHourMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
          }
          tmpSDF = formatYmdHourMinute;
      } else if (type == TYPE_YMD_HMS) {
          if(formatYmdHourMinuteSecond==null){
              formatYmdHourMinuteSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          }
          tmpSDF = formatYmdHourMinuteSecond;
      } else if (type == TYPE_YM) {
          if(formatYearMonth==null){
              formatYearMonth = new SimpleDateFormat("yyyy-MM");
          }
          tmpSDF = formatYearMonth;
      } else if (type == TYPE_Y) {
          if(formatYear==null){
              formatYear = new SimpleDateFormat("yyyy");
          }
          tmpSDF = formatYear;
        
      } else if (type == TYPE_M) {
          if(formatMonth==null){
              formatMonth = new SimpleDateFormat("MM");
          }
          tmpSDF = formatMonth;
      } else if (type == TYPE_D) {
          if(formatDayOfMonth==null){
              formatDayOfMonth = new SimpleDateFormat("dd");
          }
          tmpSDF = formatDayOfMonth;
        
      } else if (type == TYPE_H) {
          if(formatHour==null){
              formatHour = new SimpleDateFormat("HH");
          }
          tmpSDF = formatHour;
        
      } else if (type == TYPE_MS) {
          if(formatMinute==null){
              formatMinute = new SimpleDateFormat("mm");
          }
          tmpSDF = formatMinute;
        
      } else if(type==TYPE_HM) {
          if(formatHourMinute==null){
              formatHourMinute = new SimpleDateFormat("HH:mm");
          }
          tmpSDF = formatHourMinute;
      } else if(type==TYPE_MD_CHINESE){
          if(formatMonthDayCn==null){
              formatMonthDayCn = new SimpleDateFormat("MM月dd日");
          }
          tmpSDF = formatMonthDayCn;
      } else if (type == TYPE_MD_HM) {
          if(formatMonthDayHourMinute==null){
              formatMonthDayHourMinute = new SimpleDateFormat("MM-dd HH:mm");
          }
          tmpSDF = formatMonthDayHourMinute;
      } else if(type==TYPE_YMD_CHINESE){
          if(formatYearMonthDayCn==null){
              formatYearMonthDayCn = new SimpleDateFormat("yyyy年MM月dd日");
          }
          tmpSDF = formatYearMonthDayCn;
      }else if (type == TYPE_HMS_COLON) {
          if(formatTimeOfDay==null){
              formatTimeOfDay = new SimpleDateFormat("HH:mm:ss");
          }
          tmpSDF = formatTimeOfDay;
      }
      else if (type == TYPE_YMD_HM_DOT) {
          if(formatDotYmdHourMinute==null){
              formatDotYmdHourMinute = new SimpleDateFormat("yyyy.MM.dd HH:mm");
          }
          tmpSDF = formatDotYmdHourMinute;
      }
      else if(type==TYPE_MD_HM_CN){
          if(formatMonthDayHourMinuteCn==null){
              formatMonthDayHourMinuteCn = new SimpleDateFormat("MM月dd日 HH:mm");
          }
          tmpSDF = formatMonthDayHourMinuteCn;
      }
      else {
        // Codes outside 0 to 16, including negatives, end here and yield an empty string instead
        // of an exception.
        return "";
      }
        // tmpSDF is non-null here, because every handled branch assigns it and the only other case
        // has already returned.
        return formatMillis(time,tmpSDF);
    }
    
    /**
     * Wraps the milliseconds in a Date and formats it; it takes no lock, so a DateFormat shared
     * across threads must be guarded by the caller.
     */
    public static String formatMillis(long millis, @NonNull DateFormat format){
        return format.format(new Date(millis));
    }

    /**
     * 用type类型解析字符串text为Date时间，例如可用本类的TYPE_YMD_HMS常量来作为Type的值。
     * 
     * @param text
     *            时间的字符串表示
     * @param type
     *            解析的格式
     * @return java.util.Date对象
     */
    public static synchronized Date parseDate(String text, int type) {
        Date tmpDate = null;
        // Null or empty text returns null at once, before any formatter is created.
        if (text == null || "".equals(text))
          return tmpDate;
        try {
            // Codes 0 to 5 are matched by their constants; 6 and 7 are literal values here that
            // mean HH:mm and yyyy/MM/dd HH:mm, not the MM and dd patterns formatByType uses for
            // those same numbers.
            if (type == TYPE_YMD) {
              if(formatYmd==null){
                  formatYmd = new SimpleDateFormat("yyyy-MM-dd");
              }
              // DateFormat.parse(String) reads from the start and ignores trailing text, so a date
              // followed by a time still parses with TYPE_YMD and gives midnight of that day.
              tmpDate = formatYmd.parse(text);
            } else if (type == TYPE_YMD_H) {
              if(formatYmdHour==null){
                  formatYmdHour = new SimpleDateFormat("yyyy-MM-dd HH");
              }
              tmpDate = formatYmdHour.parse(text);
            
            } else if (type == TYPE_YMD_HM) {
              if(formatYmdHourMinute==null){
                  formatYmdHourMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
              }
              tmpDate = formatYmdHourMinute.parse(text);
            
          } else if (type == TYPE_YMD_HMS) {
              if(formatYmdHourMinuteSecond==null){
                  formatYmdHourMinuteSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              }
              tmpDate = formatYmdHourMinuteSecond.parse(text);
                
            } else if (type == TYPE_Y) {
              if(formatYear==null){
                  formatYear = new SimpleDateFormat("yyyy");
              }
              tmpDate = formatYear.parse(text);
              
             }else if (type == TYPE_YM) {
              if(formatYearMonth==null){
                  formatYearMonth = new SimpleDateFormat("yyyy-MM");
              }
              tmpDate = formatYearMonth.parse(text);
                 
             }else if (type == 6) { // 解析 HH:mm
              if(formatHourMinute==null){
                  formatHourMinute = new SimpleDateFormat("HH:mm");
              }
              tmpDate = formatHourMinute.parse(text);
                 
             }
            else if(type == 7){ // 解析 yyyy/MM/dd HH:mm
                if(formatSlashYmdHourMinute==null){
                    formatSlashYmdHourMinute = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                }
                tmpDate = formatSlashYmdHourMinute.parse(text);
            }
            else {
                // Fallback for any other code, for example TYPE_MD_HM or TYPE_HMS_COLON; the text
                // is read as yyyy-MM-dd.
                if(formatYmd==null){
                    formatYmd = new SimpleDateFormat("yyyy-MM-dd");
                }
                tmpDate = formatYmd.parse(text);
            }
        } catch (ParseException pe) {
            // A parse failure prints the stack trace and yields null, so callers must null-check
            // the result rather than catch an exception.
            pe.printStackTrace();
            tmpDate = null;
        }
        return tmpDate;
    }
    
    /**
     * True when time lies in the half-open range from local midnight S to S + 86,400,000; S and S
     * + 86,399,999 give true, while S - 1 and S + 86,400,000 give false.
     */
    public static boolean isToday(final long time){
        long todayStart = todayStartMillis();
        return time >= todayStart && time < todayStart + DAY_MILLIS;
    }

}
