/*
 * Runs a friend search in the background after each change to the search dialog's text and shows
 * the matches in the fragment's searchAdapter. The query goes through the presenter, which returns
 * null for an empty key. When the task ends, the dialog's close button is shown or hidden by the
 * outcome.
 */
package com.zenrovel.topden.ui.friend.friendlist;

import android.text.Editable;
import android.view.View;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.ui.friend.SearchDialog;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

class SearchTextWatcher implements SearchDialog.TextChangedListener {

    final FriendListFragment fragment;
    final SearchDialog dialog;

    SearchTextWatcher(FriendListFragment fragment, SearchDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                // The fragment's presenter must already exist, which initView ensures before any
                // dialog opens.
                return fragment.presenter.searchFriends(s.toString());
            }

            @Override
            protected void onResult(Throwable error, Object result) {
                @SuppressWarnings("unchecked")
                List<DentistFriend> dentistFriends = (List<DentistFriend>) result;
                if (error == null) {
                    // For an empty query the presenter returns null, and that null is what is set
                    // as the items.
                    fragment.searchAdapter.setItems(dentistFriends);
                    fragment.searchAdapter.notifyDataSetChanged();
                }
                // An error or no results keep the close button visible.
                if (error != null || dentistFriends == null || dentistFriends.isEmpty()) {
                    dialog.setCloseVisibility(View.VISIBLE);
                } else {
                    // The close button is hidden only when there is at least one match.
                    dialog.setCloseVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
