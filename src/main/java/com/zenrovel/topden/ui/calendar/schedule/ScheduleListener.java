/*
 * Declares no methods; ScheduleActivity implements it as a marker type.
 */
package com.zenrovel.topden.ui.calendar.schedule;

interface ScheduleListener {
}
