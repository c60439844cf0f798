package wgc.shuwoom.scrollercalendar.datepicker;

/**
 * Told when the user picks a day in a {@link DatePickerView}.
 */
public interface DatePickerListener {

    /**
     * select.month is 0-based, as in Calendar.MONTH.
     */
    void onMonthOfYearSelected(DatePickerView.Select select);
}
