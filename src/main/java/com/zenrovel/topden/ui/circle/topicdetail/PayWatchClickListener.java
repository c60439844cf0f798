/*
 * Starts the payment screen when a locked answer's price label is tapped. It passes the watch
 * price, the discussion id and the row's adapter position, and the hosting activity receives the
 * result.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.payment.PayOrderActivity;

class PayWatchClickListener implements View.OnClickListener {
    final TopicDetailAdapter owner;
    final int position;
    final Discussion discussion;

    PayWatchClickListener(TopicDetailAdapter owner, int position, Discussion discussion) {
        this.owner = owner;
        this.position = position;
        this.discussion = discussion;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (TopicDetailActivity) owner.listener;
        double price = this.discussion.getWatchPrice();
        Bundle bundle = new Bundle();
        // The row position travels inside a nested Bundle under the PAY_TO_BUNDLE extra, not as a
        // top-level extra.
        bundle.putInt("position", this.position);
        Long id = this.discussion.getId();
        Intent intent = new Intent(activity, PayOrderActivity.class);
        intent.putExtra("PAY_TYPE", 2);
        intent.putExtra("PAY_MONEY", price);
        intent.putExtra("PAY_TO_BUNDLE", bundle);
        intent.putExtra("PAY_FOR_DISCUSSION_ID", id);
        // The result comes back to the activity's onActivityResult with request code 107, so the
        // activity must be the adapter's listener.
        activity.startActivityForResult(intent, 107);
    }
}
