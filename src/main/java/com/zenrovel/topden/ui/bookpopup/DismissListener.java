/*
 * Cancels a TagPopup's pending tag loads when its window is dismissed, reaching the presenter
 * through its package-private field.
 */
package com.zenrovel.topden.ui.bookpopup;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {

    final TagPopup owner;

    DismissListener(TagPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.presenter.clearSubscriptions();
    }
}
