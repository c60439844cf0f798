/*
 * Formats and parses dates and clock times for display, mostly in Chinese, with a new
 * SimpleDateFormat on each call in the default time zone. Weekday names come from the week and
 * weekZhou arrays, indexed by Calendar.DAY_OF_WEEK minus one. Monday-first numbering goes through
 * weekMonToStart. The clock-time helpers split HH:mm strings by hand. The relative-time helpers
 * compare against the current clock, and the unit helpers read the parallel units, unitsValue and
 * unitDays arrays at unit minus one.
 */
package com.zenrovel.topden.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = ONE_SECOND * 60L;
    public static final long ONE_HOUR = ONE_MINUTE * 60L;
    public static final long ONE_DAY = ONE_HOUR * 24L;
    public static final long ONE_WEEK = ONE_DAY * 7L;
    /**
     * A month is taken as 30 days, which matches unitDays.
     */
    public static final long ONE_MONTH = ONE_DAY * 30L;

    public static String FORMAT_yyyy_MM_dd = "yyyy-MM-dd";
    public static String FORMAT_HH_mm = "HH:mm";
    public static String FORMAT_HH = "HH";
    public static String FORMAT_HH_zero = "HH:00:00";
    public static String FORMAT_HH_mm_ss = "HH:mm:ss";
    public static String FORMAT_MMyddRE = "MM月dd日 星期";
    public static String FORMAT_yyyyNMMyddRE = "yyyy年MM月dd日 星期";
    public static String FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_YEAR_MONTH_DAY = "%s年%s月%s日";

    public static String FORMAT_BOOK_DATE = "dd/MM/yyyy周";

    /**
     * Indexed by DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public static String[] week = {"日", "一", "二", "三", "四", "五", "六"};
    public static String[] weekZhou = {"天", "一", "二", "三", "四", "五", "六"};
    /**
     * units, unitsValue and unitDays are parallel arrays: index 0 is day, 1 is week and 2 is
     * month, chosen by a unit of 1 to 3.
     */
    public static String[] units = {"天", "周", "月"};

    public static long[] unitsValue = {ONE_DAY, ONE_WEEK, ONE_MONTH};
    public static int[] unitDays = {1, 7, 30};

    public static String date2Str(long date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static String date2Str(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String dateToStr(Date date, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the two formats that end in 星期 get the weekday character appended; for example, a
        // Wednesday (DAY_OF_WEEK 4) appends week[3].
        if (FORMAT_yyyyNMMyddRE.equals(format) || FORMAT_MMyddRE.equals(format)) {
            int weekofchina = calendar.get(Calendar.DAY_OF_WEEK);
            SimpleDateFormat dateformat = new SimpleDateFormat(
                    format);
            return dateformat.format(date) + week[weekofchina - 1];
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static String date2Str(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * 周一到周日
     */
    public static int weekMonToStart(Calendar calendar) {
        // Converts Calendar's Sunday-first numbering to Monday=1 through Sunday=7; for example,
        // Saturday (7) becomes 6 and Sunday (1) becomes 7.
        int weekOfDate = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekOfDate == 1) //日 --->七
        {
            weekOfDate = 7;
        } else {
            weekOfDate--;
        }
        return weekOfDate;
    }

    /**
     * 周一到周日
     */
    public static int weekMonToStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return weekMonToStart(calendar);
    }


    public static String dealBookDetailDate(String time, String startTime, Integer offset) {
        Date date = strToDate(time, DateUtils.FORMAT_yyyy_MM_dd);
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        int weekofchina = cl.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat dateformat = new SimpleDateFormat(
                "yyyy-MM-dd  周");
        // An unparseable date falls back to today through strToDate. The end time is startTime
        // plus offset minutes, so 09:30 with 45 gives 9:30-10:15.
        return dateformat.format(date) + week[weekofchina - 1] + "  /  " + simpleTime24To12(startTime) + "-" + getSimpleEndTimeByOffset(startTime, offset);
    }

    public static String dealBookEditDate(String time, String startTime) {
        Date date = strToDate(time, DateUtils.FORMAT_yyyy_MM_dd);
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        int weekofchina = cl.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat dateformat = new SimpleDateFormat(
                "yyyy-MM-dd  周");
        return dateformat.format(date) + week[weekofchina - 1] + "  " + simpleTime24To12(startTime);
    }

    public static String dealDateAndWeek(String time) {
        Date date = strToDate(time, DateUtils.FORMAT_yyyy_MM_dd);
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        int weekofchina = cl.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat dateformat = new SimpleDateFormat(
                "yyyy-MM-dd-" + "周");
        // Uses weekZhou, so Sunday shows 天 rather than 日.
        return dateformat.format(date) + weekZhou[weekofchina - 1];
    }

    /**
     * Any parse failure is printed and the current time is returned instead of null, so callers
     * cannot tell a bad string from now.
     */
    public static Date strToDate(String nowTime, String FORMAT) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    FORMAT);
            return formatter.parse(nowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Returns true only when time parses, is not before the start of the current year, and lies
     * more than one minute in the past. Null, unparseable and future times give false.
     */
    public static boolean formatDisplayTime(String time, String format) {
        boolean isOptimumTime = false;
        if (time != null) {
            try {
                Date parseDate = new SimpleDateFormat(format).parse(time);
                Date nowDate = new Date();
                SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy");
                SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting only the year and parsing it back gives midnight on the first day of
                // the current year; the same step with yyyy-MM-dd gives today's midnight.
                Date todayB = new Date(dateFormater.parse(dateFormater.format(nowDate)).getTime());
                Date todayE = new Date(dateFormater2.parse(dateFormater2.format(nowDate)).getTime());
                Date yesterdayB = new Date(todayE.getTime() - 3600L * 1000 * 24);

                if (null != parseDate) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");

                    long diffTime = nowDate.getTime() - parseDate.getTime();
                    // 当年以前
                    if (parseDate.before(todayB)) {
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                        sdf2.format(parseDate);
                    } else {
                        if (diffTime >= 60 * 1000) {
                            // 一小时内
                            if (diffTime < 60 * 1000 * 60) {
                                int diffInt = (int) Math.ceil(diffTime / (60 * 1000));
                            }
                            // 今天以内
                            else if (diffTime < 60 * 1000 * 60 * 24 && parseDate.after(todayE)) {
                                int diffInt = (int) Math.ceil(diffTime / (60 * 1000 * 60));
                            }
                            // 昨天
                            else if (parseDate.after(yesterdayB) && parseDate.before(todayE)) {
                                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                                sdf3.format(parseDate);
                            }
                            // 其它时间
                            else {
                                sdf1.format(parseDate);
                            }
                        }

                        if (diffTime > 60 * 1000) {
                            isOptimumTime = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOptimumTime;
    }

    /**
     * 根据当前Date 获取零点时分秒 的Date
     */
    public static long getYearMonthDay(long datetime) {
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(datetime);
        // Clearing the hour, minute, second and millisecond in the default zone gives local
        // midnight of the same day.
        cale.set(Calendar.HOUR_OF_DAY, 0);
        cale.set(Calendar.SECOND, 0);
        cale.set(Calendar.MINUTE, 0);
        cale.set(Calendar.MILLISECOND, 0);
        return cale.getTimeInMillis();
    }

    /**
     * 根据当前Date 获取所属周一的日期
     */
    public static Date getWeekStartByDate(long datetime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datetime);
        int weekStartByDate = weekMonToStart(calendar);
        // Steps back by weekMonToStart minus one days, so a Sunday (7) goes back 6 days; the time
        // of day is kept.
        calendar.add(Calendar.DATE, 1 - weekStartByDate);
        return calendar.getTime();
    }

    /**
     * 验证日期字符串是否是YYYYMMDD格式
     *
     * @param value 待验证的日期字符串
     * @return 如果是YYYYMMDD格式的合法日期, 则返回true, 否则返回false
     */
    public static boolean isValidDate(String value) {
        boolean convertSuccess = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // 设置lenient为false,
            // 否则SimpleDateFormat会比较宽松地验证日期,比如2007/02/29会被接受,并转换成2007/03/01
            sdf.setLenient(false);
            sdf.parse(value);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }


    /**
     * 24小时转12小时
     */
    public static String time24To12(String time) {

        String[] items = time.split(":");
        int hour = Integer.valueOf(items[0]);
        int minute = Integer.valueOf(items[1]);
        String apm = "下午";
        // Hour 0 becomes 12 上午, 1 to 11 stay 上午, 12 stays 12 下午, and 13 to 23 drop 12. For
        // example, 13:05 gives 1:05下午 and 00:30 gives 12:30上午.
        if (hour < 1) {
            apm = "上午";
            hour = 12;
        } else if (hour < 12) {
            apm = "上午";
        } else if (hour >= 13) {
            hour = hour - 12;
        }

        return String.format("%d:%02d" + apm, hour, minute);

    }

    /**
     * 格式化为 H:mm
     */
    public static String simpleTime24To12(String time) {
        String[] items = time.split(":");
        int hour = Integer.valueOf(items[0]);
        int minute = Integer.valueOf(items[1]);

        // Only the hour's leading zero is dropped and any seconds field is ignored, so 09:05:00
        // gives 9:05.
        return String.format("%d:%02d", hour, minute);

    }


    public static String getEndTimeByOffset(String time, int offset) {
        String[] items = time.split(":");
        int hour = Integer.valueOf(items[0]);
        int minute = Integer.valueOf(items[1]);

        // Minutes carry into hours with no wrap at midnight, so 23:30 plus 60 gives 24:30:00.
        minute = minute + offset;

        hour += (minute / 60);
        minute = minute % 60;

        return String.format("%02d:%02d:00", hour, minute);
    }

    public static String getSimpleEndTimeByOffset(String time, int offset) {
        String[] items = time.split(":");
        int hour = Integer.valueOf(items[0]);
        int minute = Integer.valueOf(items[1]);

        // Uses the same carry as getEndTimeByOffset but without a seconds field, so 08:50 plus 25
        // gives 09:15.
        minute = minute + offset;

        hour += (minute / 60);
        minute = minute % 60;

        return String.format("%02d:%02d", hour, minute);
    }

    public static String getStringByUnitNumber(int unit, int number) {

        int index = unit - 1;

        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        // Adds number whole units of fixed milliseconds to now. For example, unit 2 with number 3
        // adds 21 days and produces 3周后 followed by that end date.
        long end = now + number * unitsValue[index];
        calendar.setTimeInMillis(end);

        String endTime = String.format(Locale.getDefault(), FORMAT_YEAR_MONTH_DAY,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE)
        );

        return String.format(Locale.getDefault(), "%d%s后（%s）", number, units[index], endTime);
    }

    public static String getSimpleTemplateDate(Date dateTemp, int unit, int number) {

        int index = unit - 1;

        if (dateTemp == null) {
            dateTemp = new Date();
        }

        long current = 0L;
        long next = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar = Calendar.getInstance();
            // Both dates are cut to local midnight by formatting and parsing again, so the time of
            // day never changes the day count.
            calendar.setTime(sdf.parse(sdf.format(dateTemp)));
            calendar.add(Calendar.DATE, unitDays[index] * number);
            next = calendar.getTimeInMillis();

            calendar.setTime(sdf.parse(sdf.format(System.currentTimeMillis())));
            current = calendar.getTimeInMillis();

            // Rounding absorbs days that are not exactly 24 hours long. For example, a base date
            // of yesterday with unit 1 and number 3 gives +2, shown as 2天后.
            int day = (int) Math.round((next - current) / (double) ONE_DAY);

            if (day < 0) {
                return String.format(Locale.getDefault(), "%d天%s", -day, "前");
            } else if (day == 0) {
                return "今天";
            } else {
                return String.format(Locale.getDefault(), "%d天%s", day, "后");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTimestampString(Date date) {
        if (date == null) {
            return "";
        }
        long delta = (new Date()).getTime() - date.getTime();
        // Deltas under 30 days become relative text using truncating division, so 90 minutes gives
        // 1小时前. A future date has a negative delta and shows 刚刚. Older dates use the absolute
        // format below.
        if (delta < 1L * ONE_MONTH) {
            if (delta < 1L * ONE_MINUTE) {
                return "刚刚";
            } else if (delta < 60L * ONE_MINUTE) {
                return String.format(Locale.getDefault(), "%d分钟前", delta / ONE_MINUTE);
            } else if (delta < 24L * ONE_HOUR) {
                return String.format(Locale.getDefault(), "%d小时前", delta / ONE_HOUR);
            } else {
                return String.format(Locale.getDefault(), "%d天前", delta / ONE_DAY);
            }
        }
        return (new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)).format(date);
    }


}
