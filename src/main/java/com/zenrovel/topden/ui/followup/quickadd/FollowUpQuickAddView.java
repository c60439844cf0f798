package com.zenrovel.topden.ui.followup.quickadd;

/**
 * Marker interface with no methods; the presenter casts to the concrete activity.
 */
public interface FollowUpQuickAddView {
}
