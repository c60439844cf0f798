/*
 * Handles taps on the search row: accounts that do not need IM get a long toast and stay put,
 * others open dentist search. The toast uses the adapter's context, the navigation the clicked
 * view's context.
 */
package com.zenrovel.topden.ui.friend.friendlist;

import android.view.View;
import android.widget.Toast;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.friend.SearchDentistActivity;
import com.zenrovel.topden.utils.CustomToast;

class SearchClickListener implements View.OnClickListener {

    final FriendAdapter adapter;

    SearchClickListener(FriendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!AccountHelper.getInstance().needIM()) {
            CustomToast.show(adapter.context, "代理登陆,不允许查看", Toast.LENGTH_LONG);
            return;
        }

        SearchDentistActivity.startActivity(v.getContext());
    }
}
