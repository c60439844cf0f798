package wgc.shuwoom.scrollercalendar.common;

/**
 * Calendar arithmetic shared by the scroller calendar views.
 */
public class CalendarUtils {

    /**
     * Number of days in a month. month is 0-based, as in Calendar.MONTH; February has 29 days in
     * a Gregorian leap year.
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case 1:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                return 31;
        }
    }
}
