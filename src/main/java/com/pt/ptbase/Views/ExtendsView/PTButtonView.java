/*
 * A framework Button subclass whose two constructors both call the shared initSelf hook, so the
 * same setup runs for views built in code and views inflated from XML.
 */
package com.pt.ptbase.Views.ExtendsView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The lint suppression allows extending Button rather than its AppCompat variant.
 */
@SuppressLint("AppCompatCustomView")
public class PTButtonView extends Button {

    public PTButtonView(Context context) {
        super(context);
        this.initSelf();
    }

    public PTButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSelf();
    }

    private void initSelf() {

    }

}
