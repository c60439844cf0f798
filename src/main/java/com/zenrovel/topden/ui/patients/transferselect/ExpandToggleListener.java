/*
 * Opens or closes one book row's detail view when its date line is tapped. Opening animates to the
 * height measured in bindItem. The book id is added to or removed from the adapter's expanded set
 * so that a rebind restores the state. The date's end icon switches between the up and down
 * arrows.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.utils.AnimationUtil;

class ExpandToggleListener implements View.OnClickListener {
    final TransferSelectAdapter adapter;
    final View view;
    final int height;
    final ThorBook book;
    final TextView dateView;

    ExpandToggleListener(TransferSelectAdapter adapter, View view, int height, ThorBook book, TextView dateView) {
        this.adapter = adapter;
        this.view = view;
        this.height = height;
        this.book = book;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as closed. A VISIBLE or INVISIBLE detail view is collapsed.
        if (view.getVisibility() == View.GONE) {
            AnimationUtil.expand(view, height);
            adapter.expandedBookIds.add(book.getBookId());
            this.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_black_24dp, 0);
        } else {
            AnimationUtil.collapse(view);
            adapter.expandedBookIds.remove(book.getBookId());
            this.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
        }
    }
}
