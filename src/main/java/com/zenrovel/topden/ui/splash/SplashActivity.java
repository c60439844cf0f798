/*
 * Decides how the app is entered from the splash screen. A pending or launch scheme enters at
 * once; otherwise the local H5 packages are refreshed and, when the check passes, a 3 s fallback
 * jump is posted and the start ad requested. A loaded ad image takes off the fallback and starts a
 * 3 s skip countdown, while a tap on the ad or skip, the countdown's end, an ad error or a failed
 * load each lead to checkPrivacyAndEnter. That gate runs once, shows the privacy dialog until the
 * first-run flag is saved as true, then opens the entry screen and finishes.
 */
package com.zenrovel.topden.ui.splash;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.StartAdBean;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.widget.UserYinSiDialog;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptprojectlib.normal.NetUtils.ProjectNetUtils;
import com.pt.ptwebbase.Fragment.PTBaseWebFragment;
import com.pt.ptwebbase.Services.WebCommenTranstion;
import com.pt.ptwebbase.StartSetWebInfoVc;

import java.util.Date;
import java.util.Locale;

import pk.daldevia.NetUtils.ProjectHttpManager;

public class SplashActivity extends BaseActivity implements SplashView, View.OnClickListener {
    /**
     * Set by StartAdCallback on a code 0 answer, and saved as JSON under StartAdvInfo when the ad
     * is tapped.
     */
    StartAdBean startAd;
    ImageView adImage;
    TextView skipButton;
    RelativeLayout defaultLayout;
    TextView versionText;
    TextView copyrightText;
    /**
     * Made in startAdFlow but started only once the ad image loads; null when startAdFlow never
     * ran.
     */
    CountDownTimer skipTimer;
    private SubscriptionHolder subscriptionHolder;
    // Set by the first run of the entry gate.
    private boolean entered;

    /**
     * Bound to the main thread's looper, as the activity is built there, so the fallback jump runs
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            checkPrivacyAndEnter();
        }
    };

    /**
     * The fallback goes first so the gate runs after 3 s even with no ad answer. Example: an image
     * loaded at 1.2 s removes it, and the countdown then ends near 4.2 s.
     */
    static void startAdFlow(SplashActivity activity) {
        activity.handler.postDelayed(activity.jumpRunnable, 3 * 1000);
        ProjectHttpManager.getStartAdvInfo(new StartAdCallback(activity));
        activity.skipTimer = new SkipCountDownTimer(activity, 3 * 1000, 200);
    }

    @Override
    public boolean willToFinish() {
        return false;
    }

    /**
     * Finishing after opening the entry screen keeps back from returning to the splash.
     */
    public void goToMain() {
        BlinkTracker.getInstance().track(BlinkFunction.open, BlinkAction.open, "-", "-");
        SchemeHelper.getInstance().openEntry(getActivity());
        finish();
    }

    public void cancelJump() {
        try {
            handler.removeCallbacks(jumpRunnable);
        } catch (Exception e) {
            // do nothing
        }
    }

    public void checkPrivacyAndEnter() {
        // A late ad answer, image load or countdown after the user left, or after another way (e.g.
        // the fallback jump) already ran the gate, enters nothing.
        if (isDestroyed() || entered) {
            return;
        }
        entered = true;
        // Whichever way enters first (ad answer, skip, fallback) takes the fallback jump off.
        cancelJump();
        String isFrist = AppConfig.getInstance().getStringExtra(AppConfig.Key.first);
        // Null or any value other than true, in any letter case, counts as a first run.
        if (isFrist == null || !"true".equals(isFrist.toLowerCase())) {
            // Neither back nor an outside tap closes the dialog, so only its buttons act: the
            // privacy link opens the policy page above it, cancel closes the splash, confirm
            // enters.
            UserYinSiDialog userYinSiDialog = new UserYinSiDialog(this);
            userYinSiDialog.show();
            userYinSiDialog.setCancelable(false);
            userYinSiDialog.setCanceledOnTouchOutside(false);
            userYinSiDialog.setPrivacytenser(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String jsonObject = PTBaseWebFragment.WebJsonDataBean.getJsonData(ProjectNetUtils.userPrivacyLink, 1, 1, null);
                    PTSecondAct.goSecondAct(SplashActivity.this, jsonObject, "PTDefaultH5Frag");
                }
            });
            userYinSiDialog.setCanceltenser(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            userYinSiDialog.setConfirmener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userYinSiDialog.dismiss();
                    // The finish inside goToMain doesn't stop this method, so true is still saved
                    // and later launches skip the dialog.
                    goToMain();
                    AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, "true");
                }
            });
        } else {
            goToMain();
        }

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        adImage = findViewById(R.id.adImage);
        defaultLayout = findViewById(R.id.defaultLayout);
        skipButton = findViewById(R.id.skipButton);
        versionText = findViewById(R.id.versionText);
        copyrightText = findViewById(R.id.copyrightText);
        findViewById(R.id.adImage).setOnClickListener(this);
        findViewById(R.id.skipButton).setOnClickListener(this);

        setConnectListenerEnable(false);
        subscriptionHolder = new SubscriptionHolder(this);
        // A pending or launching scheme skips the splash screen
        SchemeHelper schemeHelper = SchemeHelper.getInstance();
        SchemeHelper.SchemeData data = schemeHelper.getScheme();
        // A scheme already held by the helper wins over the launching intent's data.
        if (data == null) {
            data = SchemeHelper.parseUri(getIntent().getData());
        }
        if (data != null) {
            // Returning here skips the version text, the animation and the whole ad flow, so
            // skipTimer stays null.
            schemeHelper.saveScheme(data);
            checkPrivacyAndEnter();
            return;
        }
        String packageName = getPackageName();
        String versionName = "";
        // Get program version
        try {
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText(versionName);

        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1000);
        defaultLayout.startAnimation(animation);
        String year = DateUtils.date2Str(new Date(), "yyyy");
        // The end year is formatted from the device clock on each launch.
        copyrightText.setText(String.format(Locale.getDefault(), "Copyright © 2015-%s", year));

        //检查h5
        if (PTTools.isDebugTest) {
            StartSetWebInfoVc.startAppWithRootActivity(this, new StartSetWebInfoVc.StartAppEndListener() {
                @Override
                public void startAppDealOk() {
                    WebCommenTranstion.getInstance().forceRefreshLocalH5("yayiLocal", SplashActivity.this, null);
                    WebCommenTranstion.getInstance().forceRefreshLocalH5("yayi", SplashActivity.this, new WebCommenTranstion.InnerH5CheckListener() {
                        @Override
                        public void checkH5Ok() {
                            startAdFlow(SplashActivity.this);
                        }
                    });
                    WebCommenTranstion.getInstance().checkNetInnerH5Infor("yayi", SplashActivity.this);
                }
            });
        } else {
            // Only the yayi refresh carries a listener, so the ad flow waits on that package
            // alone.
            WebCommenTranstion.getInstance().forceRefreshLocalH5("yayiLocal", SplashActivity.this, null);
            WebCommenTranstion.getInstance().forceRefreshLocalH5("yayi", SplashActivity.this, new WebCommenTranstion.InnerH5CheckListener() {
                @Override
                public void checkH5Ok() {
                    startAdFlow(SplashActivity.this);
                }
            });
            WebCommenTranstion.getInstance().checkNetInnerH5Infor("yayi", SplashActivity.this);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void onClick(View view) {
        // Both taps cancel the countdown first, so its onFinish won't reach the gate afterwards.
        switch (view.getId()) {
            case R.id.adImage: {
                SharedLab.setObject("StartAdvInfo", PTTools.toJson(startAd));
                skipTimer.cancel();
                checkPrivacyAndEnter();
            }
            break;
            case R.id.skipButton: {
                skipTimer.cancel();
                checkPrivacyAndEnter();
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptionHolder.clear();
        // Removing the fallback and stopping the timer keeps neither from firing into the
        // destroyed activity.
        handler.removeCallbacks(jumpRunnable);
        if (skipTimer != null) {
            skipTimer.cancel();
        }
    }

}
