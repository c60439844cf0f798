/*
 * Decides where the app goes on launch. A link whose "route" query parameter is "topic" sends a
 * logged-in user straight to that topic's detail screen. Otherwise the splash layout fades in, and
 * one second later a handler routes to the welcome screen on first start, to login when not logged
 * in, or to the main screen. When the guide status is not cached yet, the presenter's book count
 * query runs first, and its success or failure callback does the navigation. Each path finishes
 * this activity after starting the next screen.
 */
package com.zenrovel.topden.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.presenter.SplashPresenter;
import com.zenrovel.topden.ui.account.LoginActivity;
import com.zenrovel.topden.ui.circle.TopicDetailActivity;
import com.zenrovel.topden.view.BookCountView;

public class SplashActivity extends BaseActivity implements BookCountView {
    SplashPresenter mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setConnectListenerEnable(false);
        //通过链接进入APP
        Uri uri = getIntent().getData();
        if (uri != null) {
            String action = uri.getQueryParameter("route");
            // A missing route becomes the empty string because a switch on a null String throws a
            // NullPointerException.
            switch (action == null ? "" : action) {
                case "topic":
                    // When not logged in, the break falls through to the normal splash flow below.
                    if (AccountHelper.getInstance().isLoggedIn()) {
                        Long topicid;
                        try {
                            // A missing or non-numeric topicid throws NumberFormatException
                            // (parseLong(null) does too), so the break drops to the normal splash
                            // flow.
                            topicid = Long.parseLong(uri.getQueryParameter("topicid"));
                        } catch (NumberFormatException e) {
                            break;
                        }
                        TopicDetailActivity.startActivity(this, topicid);
                        finish();
                        // Returning skips the fade animation and the delayed routing.
                        return;
                    }
                    break;
            }
        }

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.splash_root);
        // The fade runs for 1.5 s, but routing fires after 1 s, so the next screen can open before
        // the fade ends.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(1500);
        rootLayout.startAnimation(aa);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPref = getSharedPreferences("start", Context.MODE_PRIVATE);
                NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.open.name(), BlinkAction.open.name(), "-", "-");
                // The flag defaults to true when absent, so only the first launch sees the welcome
                // screen; it is cleared before navigating.
                if (sharedPref.getBoolean("first_start_3", true)) {
                    sharedPref.edit().putBoolean("first_start_3", false).apply();
                    WelcomeActivity.startActivity(SplashActivity.this);
                    finish();
                } else {
                    if (MainApplication.getInstance().hasLogin()) {
                        mPresenter = new SplashPresenter(SplashActivity.this);
                        // Without a cached guide status, navigation waits for queryBookCount or
                        // queryBookCountFailed.
                        if (!AccountHelper.getInstance().hasGuide()) {
                            mPresenter.queryBookCount();
                        } else {
                            MainActivity.startActivity(SplashActivity.this);
                            finish();
                        }
                    } else {
                        LoginActivity.startActivity(SplashActivity.this);
                        finish();
                    }
                }
            }
        }, 1000);

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void queryBookCount(int count) {
        //教程引导状态缓存
        AccountHelper.getInstance().setHasGuide(count > 0);

        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public void queryBookCountFailed() {
        // Nothing is cached on failure, so the next launch retries the query.
        MainActivity.startActivity(this);
        finish();
    }
}
