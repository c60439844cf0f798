/*
 * Declares no members, so implementing it adds no methods.
 */
package com.zenrovel.topden.ui.calendar;

public interface WorkCalendarView {

}
