/*
 * Empty marker interface; QuickFollowUpPresenter casts it to QuickFollowUpListActivity to call
 * back.
 */
package com.zenrovel.topden.ui.followup.quickfollowuplist;

public interface QuickFollowUpView {
}
