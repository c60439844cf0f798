/*
 * Plain data holder pairing a clinic id and name with a status, a schedule and any attached value.
 */
package com.zenrovel.topden.widget.calendar;

import com.zenrovel.topden.data.bean.ThorSchedule;

public class Status {

    public long clinicId;
    public String name;
    public int status;
    public boolean isOld = false;
    public ThorSchedule schedule;
    public Object value;
}
