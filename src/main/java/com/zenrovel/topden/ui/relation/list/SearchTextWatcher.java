/*
 * Runs the presenter's search on a background task each time the search dialog text changes, and
 * shows the hits in the fragment's search popup. A counter tags every search, so a result that
 * arrives after a newer search has started is dropped.
 */
package com.zenrovel.topden.ui.relation.list;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

class SearchTextWatcher implements SearchDialog.TextChangeListener {

    final RelationListFragment view;

    /** Searches started so far; only the latest one's result is shown. */
    private int searches;

    SearchTextWatcher(RelationListFragment view) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Blankness is judged on the trimmed text, but the query below keeps the untrimmed text,
        // so "  " still runs a search.
        if(!TextUtils.isEmpty(s.toString().trim())) {
            view.searchPopup.hideEmptyView();
        }else{
            view.searchPopup.showEmptyView("提示：\n可按姓名/手机号/标签/录入患者的时间进行搜索。\n＊若想按照录入患者的时间进行搜索，请输入完整日期（例如：20170317），否则无法给出相应结果");
        }
        final String query = s.toString();
        // Each change gets the next number. If the user types "a" and then "ab", they get 1 and 2,
        // and the result for 1 is skipped in onResult.
        final int search = ++searches;
        new AsyncTask() {

            @Override
            protected Object doIOTask() {
                return view.presenter.search(query);
            }

            @Override
            protected void onResult(Throwable error, Object value) {
                // Stale result: a newer search has started since this one began.
                if (search != searches) {
                    return;
                }
                // The value is the list returned by doIOTask. With zero hits the close button is
                // shown.
                List list = (List) value;
                view.searchAdapter.setItems(list);
                int count = list.size();
                if (count < 1) {
                    view.searchPopup.setCloseButtonVisibility(View.VISIBLE);
                } else {
                    view.searchPopup.setCloseButtonVisibility(View.GONE);
                }
                // The adapter is refreshed after the close button state is set, for both empty and
                // non-empty results.
                view.searchAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
