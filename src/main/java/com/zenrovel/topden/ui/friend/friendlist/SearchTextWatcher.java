package com.zenrovel.topden.ui.friend.friendlist;

import android.text.Editable;
import android.view.View;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.ui.friend.SearchDialog;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

/**
 * Runs a search on a background task for every text change in the dialog.
 */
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
                // An empty query returns null from the presenter, which counts as 0 results.
                List<DentistFriend> dentistFriends = fragment.presenter.searchFriends(s.toString());
                fragment.searchAdapter.setItems(dentistFriends);
                return dentistFriends == null ? 0 : dentistFriends.size();
            }

            @Override
            protected void onResult(Throwable error, Object result) {
                Integer size = (Integer) result;
                // The error test comes first, so a null result is never unboxed. No results keep
                // the close button visible and skip the list refresh.
                if (error != null || size < 1) {
                    dialog.setCloseVisibility(View.VISIBLE);
                } else {
                    dialog.setCloseVisibility(View.GONE);
                    fragment.searchAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
