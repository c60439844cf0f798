/*
 * Measures the first clinic card just before it draws and posts its size and position on the RxBus
 * so a guide overlay can be placed over it.
 */
package com.zenrovel.topden.ui.account.usercenter;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.SchedulingCard;

class UserCenterGuideListener implements ViewTreeObserver.OnPreDrawListener{
    final UserCenterFragment fragment;
    final SchedulingCard card;

    UserCenterGuideListener(UserCenterFragment fragment, SchedulingCard first){
        this.fragment = fragment;
        this.card = first;
    }

    @Override
    public boolean onPreDraw() {
        // The once-only flag lives on the fragment, not on this listener, so several attached
        // listeners still post one start event.
        if (!fragment.guideDrawn) {
            fragment.guideDrawn = true;
            Rect frame = new Rect();
            fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the window's visible display frame is taken as the status bar height.
            int statusBarHeight = frame.top;//状态栏高度
            int[] location = new int[2];
            card.getLocationInWindow(location);
            int hh = card.getMeasuredHeight();

            // arg1 carries the card height, arg2 the status bar height, obj the card's x and y in
            // the window, and extra the card's clinic.
            Event event = new Event();
            event.arg1 = hh;
            event.arg2 = statusBarHeight;
            event.obj = location;
            event.extra = card.getClinic();
            RxBus.get().post("user_center_guide_start", event);
        }
        // Returning true lets every draw pass proceed.
        return true;
    }
}
