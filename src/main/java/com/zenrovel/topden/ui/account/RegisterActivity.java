/*
 * Sign-in screen that uses a phone number and a verification code, and leads unregistered numbers
 * to registration. initView logs out any current account, wires the buttons and takes the shared
 * CaptchaHelper, whose countdown listener is attached only between onResume and onPause.
 * Submitting saves the phone number as lastUsername in the "cache" preferences and calls
 * LoginPresenter.loginByOpt. The outcome arrives through LoginView callbacks: toMainActivity,
 * toRegisterActivity, onLoginFailed, or onLoginByOptFailed, which loads the matching accounts for
 * a picker dialog. Codes are requested by sms or voice, and a successful request starts the
 * countdown that disables both request buttons.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.LoginView;
import com.zenrovel.topden.presenter.LoginPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.CaptchaHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.UmengUpdateUtil;

import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginView {

    /**
     * Created in initView with this activity as its LoginView.
     */
    LoginPresenter mLoginPresenter;

    TextView mCaptchaMsgBtn;
    TextView mCaptchaVoiceBtn;
    EditText mNameEdt;
    private EditText mPasswordEdt;

    /**
     * Singleton obtained in initView; this screen only attaches or detaches its listener and
     * starts the countdown.
     */
    private CaptchaHelper mCaptchaHelper;
    private SharedPreferences sp;

    /**
     * Each tick disables both request buttons and shows the seconds left, so leftTime 42 shows
     * "再次获取(42)"; on finish, both buttons are re-enabled and the label is reset.
     */
    CaptchaHelper.CountdownListener captchaListener = new CaptchaHelper.CountdownListener() {

        @Override
        public void onTimeTick(int leftTime) {
            mCaptchaVoiceBtn.setEnabled(false);
            mCaptchaMsgBtn.setEnabled(false);
            mCaptchaMsgBtn.setText("再次获取(" + leftTime + ")");

        }

        @Override
        public void onTimeFinish() {
            mCaptchaVoiceBtn.setEnabled(true);
            mCaptchaMsgBtn.setEnabled(true);
            mCaptchaMsgBtn.setText("获取验证码");
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Private "cache" preferences, where the last submitted phone number is stored.
        sp = getSharedPreferences("cache", Activity.MODE_PRIVATE);
        showBackBtn();
        setConnectListenerEnable(false);
        mLoginPresenter = new LoginPresenter(this);
        setActionBarTitle("注册");
        findViewById(R.id.login_btn).setOnClickListener(this);
        // Any signed-in account is logged out when this screen opens, so sign-in starts with no
        // current account.
        AccountHelper.getInstance().logout();
        mCaptchaMsgBtn = (TextView) findViewById(R.id.captcha_msg_btn);
        mCaptchaMsgBtn.setOnClickListener(this);
        mCaptchaVoiceBtn = (TextView) findViewById(R.id.captcha_voice_btn);
        mCaptchaVoiceBtn.setOnClickListener(this);
        mNameEdt = (EditText) findViewById(R.id.phone_edt);
        // Despite the field name, this input holds the verification code.
        mPasswordEdt = (EditText) findViewById(R.id.checkcode_edt);
        mCaptchaHelper = CaptchaHelper.getInstance();
        UmengUpdateUtil.checkUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while the screen is in the foreground; onPause removes it,
        // so ticks stop updating these views.
        mCaptchaHelper.setCountdownListener(captchaListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptchaHelper.setCountdownListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Both inputs are trimmed, and an empty value shows a toast and returns before any
                // request is sent.
                String username = mNameEdt.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    showToast("请输入手机号");
                    return;
                }
                String password = mPasswordEdt.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入验证码");
                    return;
                }
                // The number is saved before the request, so it is stored even if the login then
                // fails.
                sp.edit().putString("lastUsername", username).apply();
                mLoginPresenter.loginByOpt(username, password);
                break;
            case R.id.captcha_msg_btn:
            case R.id.captcha_voice_btn:
                // Code requests require StringUtil.isPhoneNumber to pass, which is a stricter
                // check than the non-empty test used for submit.
                username = mNameEdt.getText().toString().trim();
                if (!StringUtil.isPhoneNumber(username)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (R.id.captcha_voice_btn == view.getId()) {
                    mLoginPresenter.getCaptcha(username, "voice");
                } else {
                    mLoginPresenter.getCaptcha(username, "sms");
                }
            default:
                break;
        }
    }

    @Override
    public void toMainActivity() {
        // Records the login event and hides loading, then calls clearActivity before starting
        // MainActivity.
        NetBlinkExecutor.getInstance().exec(this, BlinkFuction.login.name(), BlinkAction.login.name(), "-", "-");
        hideLoading();
        MainApplication.getInstance().clearActivity();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void toRegisterActivity(Long id, String mobile) {
        hideLoading();
        // The presenter supplies the id and mobile used to continue registration.
        RegisterMoreInfoActivity.startActivity(this, id, mobile);
    }

    @Override
    public void getCaptchaSuccess() {
        hideLoading();
        showToast("验证码获取成功，请稍候...");
        // The countdown starts only after a successful request, so a failed request leaves the
        // buttons enabled.
        mCaptchaHelper.startCountdown();
    }

    @Override
    public void onLoginByOptFailed() {
        // Re-reads both inputs and asks the presenter for accounts matching them; loading is not
        // hidden here, because onLoadOptSuccess or its cancel path continues the flow.
        String username = mNameEdt.getText().toString().trim();
        String password = mPasswordEdt.getText().toString().trim();
        mLoginPresenter.loadOptAccounts(username, password);
    }

    @Override
    public void onLoginFailed(int status, String msg) {
        hideLoading();
        showTipDialog(msg, "确定");
    }

    @Override
    public void onLoadOptSuccess(final List<Account> accounts) {
        // The names array runs parallel to accounts, so dialog index which maps back to the same
        // account; for example, picking the second name selects accounts.get(1).
        String[] dnames = new String[accounts.size()];
        for (int i = 0; i < dnames.length; i++) {
            dnames[i] = accounts.get(i).realName;
        }
        showMenuDialog("选择登录医生", dnames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLoginPresenter.selectAccount(accounts.get(which));
            }
        }, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the picker logs out through MainApplication and hides the loading
                // indicator.
                MainApplication.getInstance().logout();
                hideLoading();
            }
        });
    }

    @Override
    public void onShowLoding(String msg) {
        showLoading(msg);
    }

    @Override
    public void onHideLoding() {
        hideLoading();
    }

    @Override
    public void showCaptchError(String msg) {
        // Offers a retry by voice with the current phone input, sent without the isPhoneNumber
        // check that the request buttons apply.
        showTipDialog(msg, "语音验证码", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String username = mNameEdt.getText().toString().trim();
                mLoginPresenter.getCaptcha(username, "voice");
            }
        }, "取消", null);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }
}
