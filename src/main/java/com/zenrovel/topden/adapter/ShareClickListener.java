package com.zenrovel.topden.adapter;

import android.view.View;

/**
 * Forwards a click to the onBookAppointment callback of the adapter's listener with the adapter's
 * relation, read at click time; does nothing without a listener.
 */
class ShareClickListener implements View.OnClickListener {
    final RelationDetailAdapter holder;

    ShareClickListener(RelationDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.listener != null) {
            holder.listener.onBookAppointment(holder.relation);
        }
    }
}
