/*
 * Activity that logs and finishes in onCreate without setting any layout.
 */
package com.zenrovel.topden.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pt.ptbase.Utils.PTTools;

public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTTools.loge("finish3");
        finish();
    }
}
