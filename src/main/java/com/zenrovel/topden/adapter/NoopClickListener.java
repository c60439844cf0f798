/*
 * A click listener whose onClick does nothing; the adapter it receives is not stored.
 */
package com.zenrovel.topden.adapter;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

    NoopClickListener(IMMessageAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
