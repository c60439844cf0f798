/*
 * Opens the dentist introduction screen for the user given at construction when the clicked view
 * is tapped, passing that user's uid and the topic origin tag.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

import android.content.Context;
import android.view.View;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

class AvatarClickListener implements View.OnClickListener {

    final Context context;

    final User user;

    AvatarClickListener(TopicDraftAdapter adapter, Context context, User user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        DentistIntroductionActivity.start(context, user.getUid(), AddFriendFrom.topic);
    }

}
