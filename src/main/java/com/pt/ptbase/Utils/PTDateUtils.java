/*
 * Converts between formatted date strings, Date objects and 10-digit Unix-second timestamp
 * strings, and reads the day of week from a calendar. Methods that produce a timestamp keep the
 * first ten digits of a millisecond value instead of dividing by 1000. Methods that take seconds
 * multiply them by 1000. Formatters are built on each call with Locale.CHINA, except in the
 * instance getWeek, which uses the default locale.
 */
package com.pt.ptbase.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PTDateUtils {

    /**
     *
     * @param timeString yyyy-MM-dd HH:mm:ss
     */
    public static String getTimestamp(String timeString, String format) {
        // Parsing uses the JVM's default time zone. On a parse failure the trace is printed and
        // null is returned, because timeStamp is never assigned.
        SimpleDateFormat fm = new SimpleDateFormat(format, Locale.CHINA);
        String timeStamp = null;
        try {
            // Keeps the first ten digits of the millisecond value, which is the seconds count for
            // any 13-digit value: 1529575986123 becomes "1529575986".
            timeStamp = String.valueOf(fm.parse(timeString).getTime()).substring(0,10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }


    /**
     *
     * @param time "1529575986"
     * @param format " "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTime(String time, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.CHINA);
        // Long.valueOf throws NumberFormatException for a non-numeric string. "1529575986" times
        // 1000 gives the millisecond Date that is formatted.
        long ts = Long.valueOf(time);
        return format1.format(new Date(ts * 1000));
    }


    /**
     * @param date   Date()
     * @param format " "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTime(Date date, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.CHINA);
        return format1.format(date);
    }

    /**
     * @param date   Date()
     * @param format " "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimestamp(Date date, String format) {
        String timeStamp = null;
        try {
            // The format argument is not used here. Any exception, including one from a null date,
            // is caught and yields null.
            timeStamp = String.valueOf(date.getTime()).substring(0,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 指定毫秒获取时间戳
     */
    public static String getTimestampFromSystemMillion(long time){
        // There is no division, so a value with fewer than ten digits makes substring throw
        // StringIndexOutOfBoundsException.
        return String.valueOf(time).substring(0,10);
    }

    /**
     * 系统毫秒获取时间戳 10位
     */
    public static String getTimestampFromSystemMillion(){
        return getTimestampFromSystemMillion(System.currentTimeMillis());
    }

    public static Date getDateFromTampTime(long timesString){
        // The input is in seconds, and Date needs milliseconds.
        return new Date(timesString * 1000);
    }

    /**
     * 把时间戳转换为日历
     */
    public static Calendar getCalendarByTamp(long timestamp){
        Date date = new Date(timestamp * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 获取当前周几
     */
    public static int getCurrentWeek(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, as listed below getWeek.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }


    public static int getWeek(long time){
        Calendar calendar = Calendar.getInstance();
        // Unlike getCalendarByTamp and getDateFromTampTime, this takes milliseconds, not seconds.
        calendar.setTime(new Date(time));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

//    1 周日
//    2 周一
//    3 周二
//    4 周三
//    5 周四
//    6 周五
//    7 周六


    public int getWeek(String time,String format){
        //1970-01-01 00:00:00
        int dayForWeek = 0;
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = format1.parse(time);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Stays 0 when parsing fails, a value outside the 1 to 7 range that callers can test
            // for.
            dayForWeek = c.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayForWeek;
    }





}
