/*
 * Forwards a tap on a praise count to the binder's PraiseListener, together with the tapped
 * TextView and its topic, and does nothing when no listener is set.
 */
package com.zenrovel.topden.ui.circle;

import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.data.bean.DentistTopic;

class PraiseClickListener implements View.OnClickListener {
    private final DentistTopic topic;
    private final TopicItemBinder binder;

    PraiseClickListener(TopicItemBinder binder, DentistTopic topic) {
        this.binder = binder;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so a listener set after binding still gets the click.
        if (binder.listener != null) {
            binder.listener.onPraiseClick((TextView) v, topic);
        }
    }
}
