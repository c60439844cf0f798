/*
 * Carries a grid of Status values with its day labels, dates and interval for one schedule view.
 */
package com.zenrovel.topden.bean;

import com.zenrovel.topden.widget.calendar.Status;

public class ScheduleFragmentData {
	public Status[][] status;
	public String[] days;
	public String[] dates;
    public int offset;

    /**
     * Returns the first date, or null when dates is null or empty.
     */
    public String getStartDate(){
        return dates!=null && dates.length>0?dates[0]:null;
    }
}
