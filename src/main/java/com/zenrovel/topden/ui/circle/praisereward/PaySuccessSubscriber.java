/*
 * Closes the reward screen when any event arrives on the bus channel it is registered on, which
 * PraiseRewardActivity ties to PayOrderActivity's class name.
 */
package com.zenrovel.topden.ui.circle.praisereward;

import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.pt.ptbase.Utils.PTTools;

class PaySuccessSubscriber extends EventSubscriber {

    final PraiseRewardActivity activity;

    PaySuccessSubscriber(PraiseRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object obj) {
        Event event = (Event) obj;
        PTTools.loge("finish47");
        activity.finish();
    }
}
