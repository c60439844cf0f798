/*
 * Opens the dentist introduction screen for a row tapped in the search dialog's results. It reads
 * from the fragment's searchAdapter rather than the main list, so the position is an index into
 * the search results, and the visit is tagged as coming from the friend list.
 */
package com.zenrovel.topden.ui.friend.friendlist;

import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

class FriendItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    final FriendListFragment fragment;

    FriendItemClickListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        DentistFriend dentistFriend = ((DentistFriend)fragment.searchAdapter.getTypedItem(position));

        DentistIntroductionActivity.start(fragment.getActivity(), dentistFriend.getDentistFriendId(), AddFriendFrom.friendList);
    }
}
