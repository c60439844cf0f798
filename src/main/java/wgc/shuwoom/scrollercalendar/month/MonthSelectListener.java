package wgc.shuwoom.scrollercalendar.month;

/**
 * Told which day was tapped in a {@link MonthScrollerCalendar}. The month is zero-based, as in
 * {@link java.util.Calendar}.
 */
public interface MonthSelectListener {

    void onMonthOfYearSelected(int year, int month, int day);
}
