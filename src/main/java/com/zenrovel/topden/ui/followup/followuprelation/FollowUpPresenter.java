package com.zenrovel.topden.ui.followup.followuprelation;

import com.zenrovel.topden.ui.PlaceholderBaseFragment;

/**
 * Only holds the view for FollowUpListCallback; the activity starts the queries itself.
 */
public class FollowUpPresenter extends PlaceholderBaseFragment {

    FollowUpView view;

    public FollowUpPresenter(FollowUpView view) {
        this.view = view;
    }

}
