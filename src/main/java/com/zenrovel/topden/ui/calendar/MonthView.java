/*
 * Declares no members, and MonthPresenter takes it as its view type.
 */
package com.zenrovel.topden.ui.calendar;

public interface MonthView {

}
