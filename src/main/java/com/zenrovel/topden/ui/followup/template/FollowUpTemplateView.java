/*
 * Empty marker interface; the presenter and callbacks cast it to FollowUpTemplateActivity.
 */
package com.zenrovel.topden.ui.followup.template;

public interface FollowUpTemplateView {

}
