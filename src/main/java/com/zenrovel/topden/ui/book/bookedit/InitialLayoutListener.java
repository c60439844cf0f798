/*
 * Waits for the first layout of the edit screen, records the sizes the guide overlay needs, then
 * opens the guide step that applies.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenrovel.topden.utils.ViewUtils;

class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookEditActivity activity;
    final View contentView;
    final View toolbarView;

    InitialLayoutListener(BookEditActivity activity, View contentView, View toolbarView) {
        this.activity = activity;
        this.contentView = contentView;
        this.toolbarView = toolbarView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs once, although later layouts would fire the same callback.
        ViewUtils.removeGlobalLayoutListener(contentView, this);
        // Measured heights are only known after layout, which is why they are read here.
        activity.guideSpacing = contentView.getMeasuredHeight();
        activity.guideMargin = toolbarView.getMeasuredHeight();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.top is the top of the window's visible frame, stored as headerOffset.
        activity.headerOffset = rect.top;

        // With a relation already set, step 1 is skipped and step 2 shown directly.
        if (activity.book.getRelationId() != null) {
            activity.showGuideStep2();
        } else {
            BookEditActivity.showGuideStep1(activity);
        }
    }
}
