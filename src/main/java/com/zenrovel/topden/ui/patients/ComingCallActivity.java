/*
 * Screen telling the user a call is coming, showing AppConstants.servicePhone under a fixed title.
 * It finishes itself in onRestart, so coming back to it after it was stopped, for example after
 * the call, closes it.
 */
package com.zenrovel.topden.ui.patients;

import android.os.Bundle;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.ui.BaseActivity;

/**
 * 即将来电提示页面，重新回到前台时关闭
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public class ComingCallActivity extends BaseActivity {

    @Override protected void initView(Bundle savedInstanceState) {
        setTitle("即将来电");
        TextView mGetCall = (TextView) findViewById(R.id.get_call);
        mGetCall.setText(AppConstants.servicePhone);
        showBackBtn();
    }

    @Override protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override protected int getLayout() {
        return R.layout.activity_coming_call;
    }

}
