/*
 * Forwards a click to the onViewDetail callback of the adapter's listener with the adapter's
 * relation, read at click time; does nothing without a listener.
 */
package com.zenrovel.topden.adapter;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {
    final RelationDetailAdapter holder;

    AcceptClickListener(RelationDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.listener != null) {
            holder.listener.onViewDetail(holder.relation);
        }
    }
}
