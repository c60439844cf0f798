/*
 * Abstract view source: getCount gives the item count, bindView returns a view for an int.
 */
package com.zenrovel.topden.widget;

import android.view.View;

public  abstract class BindViewAdapter {
    public abstract int getCount();

    public abstract View bindView(int appImage);
}
