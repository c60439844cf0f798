/*
 * Toggles one booking's detail panel when its date row is tapped. It animates the panel open or
 * shut, adds or removes the booking id in the adapter's shared selectedBookIds set, and swaps the
 * arrow drawable. PreviewAdapter.bindItem reads the same set on every rebind to restore each row's
 * expanded state.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.utils.AnimationUtil;

class ExpandClickListener implements View.OnClickListener {
    final PreviewAdapter adapter;
    final View detailView;
    /**
     * Despite its name, this holds the measured header height that PreviewAdapter passes in, and
     * it is forwarded unchanged to AnimationUtil.expand.
     */
    final int position;
    final ThorBook book;
    final TextView arrowView;

    ExpandClickListener(PreviewAdapter adapter,
                        View detailView,
                        int position,
                        ThorBook book,
                        TextView arrowView) {
        this.adapter = adapter;
        this.detailView = detailView;
        this.position = position;
        this.book = book;
        this.arrowView = arrowView;
    }

    @Override
    public void onClick(View v) {
        // bindItem sets the panel to exactly GONE or VISIBLE from selectedBookIds, so checking for
        // GONE keeps the set, the panel and the arrow in step.
        if (detailView.getVisibility() == View.GONE) {
            AnimationUtil.expand(detailView, position);
            adapter.selectedBookIds.add(book.getBookId());
            arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_picton_blue_24dp, 0);
        } else {
            AnimationUtil.collapse(detailView);
            adapter.selectedBookIds.remove(book.getBookId());
            arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_picton_blue_24dp, 0);
        }
    }
}
