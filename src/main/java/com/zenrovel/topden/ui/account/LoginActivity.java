/*
 * Logs in with a phone number and a verification code. initView clears the cached accounts,
 * restores the last phone number from the "cache" preferences and binds the buttons. Clicks
 * validate the input and call LoginPresenter, which replies through the LoginView callbacks. The
 * captcha countdown lives in the CaptchaHelper singleton, so this activity attaches its listener
 * in onResume and detaches it in onPause. Success leads to MainActivity, a user who needs more
 * details goes to RegisterMoreInfoActivity, and several accounts produce a picker dialog.
 */
package com.zenrovel.topden.ui.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    EditText mNameEdt;
    private EditText mPasswordEdt;
    TextView mCaptchaMsgBtn;
    TextView mCaptchaVoiceBtn;
    LoginPresenter mLoginPresenter;
    /**
     * Private "cache" preferences whose lastUsername key holds the phone number from the most
     * recent login attempt.
     */
    private SharedPreferences sp;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sp = getSharedPreferences("cache", MODE_PRIVATE);
        setConnectListenerEnable(false);
        mLoginPresenter = new LoginPresenter(this);
        setActionBarTitle("进入");
        findViewById(R.id.login_btn).setOnClickListener(this);
        // Accounts left from a previous session are cleared whenever the login screen is built.
        AccountHelper.getInstance().clearAccounts();
        mCaptchaMsgBtn = (TextView) findViewById(R.id.captcha_msg_btn);
        mCaptchaMsgBtn.setOnClickListener(this);
        mCaptchaVoiceBtn = (TextView) findViewById(R.id.captcha_voice_btn);
        mCaptchaVoiceBtn.setOnClickListener(this);
        findViewById(R.id.to_register).setOnClickListener(this);;
        String phone = sp.getString("lastUsername","");
        mNameEdt = (EditText) findViewById(R.id.phone_edt);
        mNameEdt.setText(phone);
        mPasswordEdt = (EditText) findViewById(R.id.checkcode_edt);
        mCaptchaHelper = CaptchaHelper.getInstance();
        UmengUpdateUtil.checkUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CaptchaHelper is a singleton, so a countdown may still be running from before this
        // activity paused or was recreated. The buttons are reset only when it is idle; otherwise
        // the next tick disables them again.
        if(!mCaptchaHelper.isCounting()){
            mCaptchaVoiceBtn.setEnabled(true);
            mCaptchaMsgBtn.setEnabled(true);
            mCaptchaMsgBtn.setText("获取验证码");
        }
        // The listener is attached only while the activity is resumed and removed in onPause, so
        // ticks never update a paused screen.
        mCaptchaHelper.setListener(captchaListener);
    }
    @Override
    protected void onPause() {
        super.onPause();
        mCaptchaHelper.setListener(null);
    }

    @Override
    public void onClick(View view) {
        String num;
        switch(view.getId()){
            // Both captcha buttons share the phone-number check, and the id of the clicked button
            // picks the "voice" or "sms" channel.
            case R.id.captcha_msg_btn:
            case R.id.captcha_voice_btn:
                num = mNameEdt.getText().toString().trim();
                if (!StringUtil.isPhoneNumber(num)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                if(R.id.captcha_voice_btn == view.getId()){
                    mLoginPresenter.sendCaptcha(num,"voice");
                }else {
                    mLoginPresenter.sendCaptcha(num,"sms");
                }
                break;

            case R.id.login_btn:
                num = mNameEdt.getText().toString().trim();
                if (!StringUtil.isPhoneNumber(num)) {
                    showToast("请输入正确的手机号");
                    break;
                }

                String pwd = mPasswordEdt.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入验证码");
                    break;
                }
                // The number is saved before the presenter call, so it is remembered even if the
                // login then fails.
                sp.edit().putString("lastUsername",num).apply();
                mLoginPresenter.login(num,pwd);
                break;
            case R.id.to_register:
                RegisterActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void toMainActivity() {
        // Reports the login event, hides loading and finishes this activity before starting
        // MainActivity, so Back does not return to the login screen.
        NetBlinkExecutor.getInstance().exec(this,BlinkFuction.login.name(),BlinkAction.login.name(),"-","-");
        hideLoading();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void toRegisterActivity(Long itemId, String phone) {
        hideLoading();
        //去完善信息界面
        RegisterMoreInfoActivity.startActivity(this,itemId,phone);
    }

    @Override
    public void getCaptchaSuccess() {
        hideLoading();
        showToast("验证码获取成功，请稍候...");
        mCaptchaHelper.startCountdown();
    }

    /**
     * When the presenter reports that the first login attempt failed, the same phone number and
     * code are read again and retried through loginByOpt.
     */
    @Override
    public void onLoginByOptFailed() {
        String num = mNameEdt.getText().toString().trim();
        String opt = mPasswordEdt.getText().toString().trim();
        mLoginPresenter.loginByOpt(num,opt);
    }

    @Override
    public void onLoginFailed(int errorCode,String error) {
        hideLoading();
        showTipDialog(error,"确定");
    }

    @Override
    public void onLoadOptSuccess(final List<Account> accounts) {
        // Each label is the account's realName with a marker: one when its userName equals the
        // operator's, the other for accounts managed by the operator. For example, the operator
        // plus two others gives one self label and two management labels. The labels keep list
        // order, so the clicked index `which` selects the matching account.
        String[] strings = new String[accounts.size()];
        String name = AccountHelper.getInstance().getOperatorAccount().userName;
        for(int i =0 ; i < strings.length ; i ++){
            Account account = accounts.get(i);
            if(name.equals(account.userName)){
                strings[i] = account.realName+"(自己)";
            }else{
                strings[i] = account.realName+"(管理身份)";
            }
        }
        showMenuDialog("选择登录医生", strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLoginPresenter.loginWithAccount(accounts.get(which));
            }
        }, new DialogInterface.OnCancelListener() {
            // Cancelling the picker logs out through MainApplication and hides loading, leaving
            // the user on the login screen.
            @Override
            public void onCancel(DialogInterface dialog) {
                MainApplication.getInstance().logout();
                hideLoading();
            }
        });
    }

    @Override
    public void onShowLoding(String tip) {
        showLoading(tip);
    }

    @Override
    public void onHideLoding() {
        hideLoading();
    }

    @Override
    public void showCaptchError(String msg) {
        // The error dialog offers to resend a voice captcha to the number now in the field,
        // without repeating the phone-number check.
        showTipDialog(msg, "语音验证码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String num = mNameEdt.getText().toString().trim();
                mLoginPresenter.sendCaptcha(num,"voice");
            }
        }, "取消", null);
    }

    public static void startActivity(Activity fromActivity){
        Intent intent = new Intent();
        intent.setClass(fromActivity,LoginActivity.class);
        fromActivity.startActivity(intent);
    }
    /**
     * Value put into the "reason" extra by startActivityClearTask.
     */
    public static final int REASON_LOAD_BY_OTHER = 1;
    /**
     * FLAG_ACTIVITY_CLEAR_TASK exists only from API 11 (Honeycomb), hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void startActivityClearTask(Activity fromActivity){
        Intent intent = new Intent();
        // 在顶栈启动，并清除之前的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("reason",REASON_LOAD_BY_OTHER);
        intent.setClass(fromActivity,LoginActivity.class);
        fromActivity.startActivity(intent);

    }

    //获取验证码倒计时
    private CaptchaHelper mCaptchaHelper;
    /**
     * Receives CaptchaHelper's countdown. Each tick disables both buttons and shows the seconds
     * left; for example, 42 shows as "再次获取(42)". On finish, both buttons are re-enabled and the
     * original text returns.
     */
    CaptchaHelper.CountdownListener captchaListener = new CaptchaHelper.CountdownListener() {
        @Override
        public void onTimeTick(int time) {
            mCaptchaVoiceBtn.setEnabled(false);
            mCaptchaMsgBtn.setEnabled(false);
            mCaptchaMsgBtn.setText("再次获取("+time+")");
        }

        @Override
        public void onTimeFinish() {
            mCaptchaVoiceBtn.setEnabled(true);
            mCaptchaMsgBtn.setEnabled(true);
            mCaptchaMsgBtn.setText("获取验证码");
        }
    };

}
