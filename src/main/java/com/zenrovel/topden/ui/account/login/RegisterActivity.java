/*
 * Drives the new-user screen, which submits phone and captcha through the same loginOperator call
 * and WechatLoginView callbacks as LoginActivity. Submit only checks that both fields are
 * non-empty, stores the phone in a private "cache" SharedPreferences file and hands off to the
 * presenter. Captcha sending is paced by the SmsCodeCountdown singleton: its listener is attached
 * in onResume and detached in onPause, and the static updateSendButtonState styles the send
 * button.
 */
package com.zenrovel.topden.ui.account.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.SmsCodeCountdown;
import com.zenrovel.topden.helper.SmsCodeCountdown.CountdownListener;
import com.zenrovel.topden.helper.update.UpdateManager;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.uc.captcha.CaptchaStyle;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.registermoreinfo.RegisterMoreInfoActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TipDialog;

import java.util.List;

/**
 * Registration screen. It uses the same WechatLoginPresenter flow as LoginActivity, calling
 * loginOperator with phone and code, and implements the same WechatLoginView callbacks.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, WechatLoginView {

    EditText phoneEditText;
    private EditText codeEditText;
    private SmsCodeCountdown countdownHelper;
    private TextView sendCodeButton;
    private TextView voiceCodeButton;
    private WechatLoginPresenter registerPresenter;
    private Drawable enabledDrawable;
    private Drawable disabledDrawable;
    private int enabledTextColor;
    private int disabledTextColor;
    Drawable phoneIconDrawable;
    Drawable codeIconDrawable;
    /**
     * Opened in initView; submit writes the last phone number here under "lastUsername".
     */
    private SharedPreferences preferences;

    @Override
    public void onLoginSuccess() {
        BlinkTracker.getInstance().track(BlinkFunction.login, BlinkAction.login, "-", "-");
        enableLoading(false);
        MainApplication.getInstance().clearActivity();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    public void showAccountChooser(final List<User> users) {

        int size = users.size();
        String[] names = new String[size];
        for (int i = 0; i < size; ++i) {
            User user = users.get(i);
            names[i] = user.getRealname();
        }
        showMenuDialog("选择登录医生", names,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerPresenter.loginWithUser(users.get(which));
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainApplication.getInstance().logout();
                        enableLoading(false);
                    }
                });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // MODE_PRIVATE limits the "cache" file to this app.
        preferences = getSharedPreferences("cache", MODE_PRIVATE);

        showBackBtn();
        setConnectListenerEnable(false);
        registerPresenter = new WechatLoginPresenter(this);
        setActionBarTitle("新用户注册");
        submitButton = (TextView) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        // 退出自动登录
        AccountHelper.getInstance().loadOut();

        sendCodeButton = (TextView) findViewById(R.id.login_send_sms);
        sendCodeButton.setOnClickListener(this);

        voiceCodeButton = (TextView) findViewById(R.id.login_send_voice);
        voiceCodeButton.setOnClickListener(this);

        phoneEditText = (EditText) findViewById(R.id.login_phone_et);
        codeEditText = (EditText) findViewById(R.id.login_sms_code_et);

        countdownHelper = SmsCodeCountdown.getInstance();
        enabledDrawable = ViewUtils.getDrawable(this, R.drawable.bg_blue);
        disabledDrawable = ViewUtils.getDrawable(this, R.drawable.bg_lighter_blue);
        disabledTextColor = ViewUtils.getColor(this, R.color.text_light_gray2);
        enabledTextColor = ViewUtils.getColor(this, R.color.color_inverse);

        phoneIconDrawable = ViewUtils.getDrawable(this, R.drawable.icon_phone);
        codeIconDrawable = ViewUtils.getDrawable(this, R.drawable.icon_code);

        phoneEditText.addTextChangedListener(new RegisterInputWatcher(this));

        codeEditText.addTextChangedListener(new RegisterButtonWatcher(this));

        // requestFocus only succeeds on a focusable view, so both focusable flags are set before
        // the phone field asks for focus.
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();

        UpdateManager.checkUpdate(this);
    }

    @Override
    public void onNeedRegister(Long uid, String token) {
        this.enableLoading(false);
        RegisterMoreInfoActivity.start(this, uid, token);
    }

    @Override
    public void onCaptchaSent() {
        enableLoading(false);
        showToast("验证码获取成功，请稍候...");
        countdownHelper.startTimer();
    }

    @Override
    public void showVoiceCaptchaDialog(String message) {
        TipDialog.Builder builder = TipDialog.Builder.newInstance(getActivity());
        builder.setMessage(message)
                .setPositiveButton("语音验证码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = phoneEditText.getText().toString();
                        registerPresenter.requestCaptcha(phone, CaptchaStyle.voice);
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_send_sms:
            case R.id.login_send_voice: {
                String phone = phoneEditText.getText().toString();
                if (!StringUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (R.id.login_send_voice == v.getId()) {
                    registerPresenter.requestCaptcha(phone, CaptchaStyle.voice);
                } else {
                    registerPresenter.requestCaptcha(phone, CaptchaStyle.sms);
                }
                break;
            }
            case R.id.submitButton: {
                String phone = phoneEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                String code = codeEditText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // apply() writes the value asynchronously, so the click is not blocked before
                // loginOperator starts the request.
                preferences.edit().putString("lastUsername", phone).apply();
                registerPresenter.loginOperator(phone, code);
                break;
            }

            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerPresenter.clearSubscriptions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countdownHelper.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        countdownHelper.setListener(countdownListener);
    }


    @Override
    public void onWechatInfo(WechatInfo wechatInfo) {
        this.enableLoading(false);
        Intent intent = new Intent(this, WechatBindingActivity.class);
        intent.putExtra("wechatinfo", wechatInfo);
        startActivity(intent);
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showLoading(String message) {
        enableLoading(true, message);
    }

    @Override
    public void showRegisterError(int status, String message) {
        this.enableLoading(false);
        // Loading is hidden first so the message dialog is not left under a spinner; only message
        // is shown.
        TipDialog.Builder builder = TipDialog.Builder.newInstance(getActivity());
        builder.setMessage(message)
                .setPositiveButton("确定")
                .show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    TextView submitButton;

    /**
     * Same button handling as LoginActivity's listener, but the label is built by concatenation;
     * for example, leftSec 30 gives 30 followed by the resend text. Styling goes through the
     * static helper with RegisterActivity.this.
     */
    CountdownListener countdownListener = new CountdownListener() {
        @Override
        public void onFinished() {
            voiceCodeButton.setEnabled(true);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
            updateSendButtonState(RegisterActivity.this, "unClick");
        }

        @Override
        public void onTick(int leftSec) {
            voiceCodeButton.setEnabled(false);
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(leftSec + "秒后重新发送");
            updateSendButtonState(RegisterActivity.this, "onClick");
        }
    };

    /**
     * Static, so the activity is passed in and its private fields are read through it. "unClick"
     * enables the button with the enabled background and text color; "onClick" and "disable" both
     * disable it with the disabled pair. Any other string leaves it unchanged, and a null state
     * throws.
     */
    static void updateSendButtonState(RegisterActivity registerActivity, String state) {
        switch (state) {
            case "unClick":
                ViewUtils.setViewBackgroundDrawable(registerActivity.sendCodeButton, registerActivity.enabledDrawable);
                registerActivity.sendCodeButton.setTextColor(registerActivity.enabledTextColor);
                registerActivity.sendCodeButton.setEnabled(true);
                break;
            case "onClick":
                ViewUtils.setViewBackgroundDrawable(registerActivity.sendCodeButton, registerActivity.disabledDrawable);
                registerActivity.sendCodeButton.setTextColor(registerActivity.disabledTextColor);
                registerActivity.sendCodeButton.setEnabled(false);
                break;
            case "disable":
                ViewUtils.setViewBackgroundDrawable(registerActivity.sendCodeButton, registerActivity.disabledDrawable);
                registerActivity.sendCodeButton.setTextColor(registerActivity.disabledTextColor);
                registerActivity.sendCodeButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

}
