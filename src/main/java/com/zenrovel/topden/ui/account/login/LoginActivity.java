/*
 * Drives the phone-plus-captcha login screen: it checks the phone number and code locally, then
 * hands each request to a WechatLoginPresenter. The presenter answers through the WechatLoginView
 * callbacks implemented below: captcha sent, account chooser, more registration needed, WeChat
 * info and success. A shared SmsCodeCountdown paces the two captcha buttons. Its listener is
 * attached in onResume and detached in onPause, so ticks repaint the buttons only while the screen
 * is in front. initView must run before any callback, because it creates the presenter and caches
 * the drawables and colors that updateSendButtonState applies.
 */
package com.zenrovel.topden.ui.account.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.helper.SmsCodeCountdown;
import com.zenrovel.topden.helper.SmsCodeCountdown.CountdownListener;
import com.zenrovel.topden.helper.update.UpdateManager;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.uc.captcha.CaptchaStyle;
import com.zenrovel.topden.ui.BasePermissionActivity;
import com.zenrovel.topden.ui.account.registermoreinfo.RegisterMoreInfoActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TipDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.Locale;

/**
 * Login screen for signing in with a phone number plus an SMS or voice captcha, or through WeChat
 * authorization. WechatLoginPresenter sends the requests and reports back through the WechatLoginView
 * callbacks implemented here.
 */
public class LoginActivity extends BasePermissionActivity implements View.OnClickListener, WechatLoginView {

    TextView sendCodeButton;
    TextView voiceCodeButton;
    EditText phoneEditText;
    EditText codeEditText;
    View wechatView;
    /**
     * Obtained from SmsCodeCountdown.getInstance() in initView; onResume asks it isRunning instead
     * of keeping a local flag, so the button state follows the countdown across pauses.
     */
    private SmsCodeCountdown countdownHelper;
    private WechatLoginPresenter loginPresenter;
    /**
     * The background and text color pairs used by updateSendButtonState: the enabled pair for
     * "unClick", the disabled pair for both "onClick" and "disable".
     */
    private Drawable enabledDrawable;
    private Drawable disabledDrawable;
    private int enabledTextColor;
    private int disabledTextColor;
    Drawable phoneIconDrawable;
    Drawable codeIconDrawable;

    int normalLinkColor;
    int pressedLinkColor;
    Drawable passwordIconDrawable;

    Drawable clearIconDrawable;
    /**
     * Obtained in initView and handed every activity result in onActivityResult, so the share SDK
     * sees the results of screens it launched.
     */
    private UMShareAPI shareApi;

    /**
     * 跳转到登录
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void startWithReason(Activity activity) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("reason", 1);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Keeps the existing back stack; NEW_TASK lets this be called with a non-Activity Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        BlinkTracker.getInstance().track(BlinkFunction.login, BlinkAction.login, "-", "-");
        finish();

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
        String username = AccountHelper.getInstance().getOperator().getUsername();
        for (int i = 0; i < size; ++i) {
            User user = users.get(i);
            if (username.equals(user.getUsername())) {
                names[i] = user.getRealname() + "(自己)";
            } else {
                names[i] = user.getRealname() + "(管理身份)";
            }
        }
        showMenuDialog("选择登录医生", names,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, built in step with users, so users.get(which) is
                        // the account the user tapped.
                        loginPresenter.loginWithUser(users.get(which));
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling leaves no account chosen, so the app-wide session is logged
                        // out and the loading state cleared to let the user try again.
                        MainApplication.getInstance().logout();
                        enableLoading(false);
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        phoneEditText = (EditText) findViewById(R.id.login_phone_et);
        sendCodeButton = (TextView) findViewById(R.id.login_send_sms);
        codeEditText = (EditText) findViewById(R.id.login_sms_code_et);
        voiceCodeButton = (TextView) findViewById(R.id.login_send_voice);

        findViewById(R.id.login_send_sms).setOnClickListener(this);
        findViewById(R.id.login_send_voice).setOnClickListener(this);
        findViewById(R.id.submitButton).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);
        findViewById(R.id.register_txt).setOnClickListener(this);

        setConnectListenerEnable(false);
        setActionBarTitle("进入");

        // The presenter gets this activity as its WechatLoginView, so network results come back
        // through the callbacks in this class.
        loginPresenter = new WechatLoginPresenter(this);
        AccountHelper.getInstance().loadOut();


        enabledDrawable = ViewUtils.getDrawable(this, R.drawable.bg_blue);
        disabledDrawable = ViewUtils.getDrawable(this, R.drawable.bg_lighter_blue);
        disabledTextColor = ViewUtils.getColor(this, R.color.text_light_gray2);
        enabledTextColor = ViewUtils.getColor(this, R.color.color_inverse);

        wechatView = findViewById(2131231645);

        normalLinkColor = ViewUtils.getColor(this, R.color.text_blue);
        pressedLinkColor = ViewUtils.getColor(this, R.color.text_light_purple);

        codeIconDrawable = ViewUtils.getDrawable(this, R.drawable.icon_input_code);
        phoneIconDrawable = ViewUtils.getDrawable(this, R.drawable.icon_input_mobile);
        clearIconDrawable = ViewUtils.getDrawable(this, R.drawable.ic_clear);
        passwordIconDrawable = ViewUtils.getDrawable(this, R.drawable.icon_input_password);


        // 自动填入上次输入的帐号
        String username = AppConfig.getInstance().getStringExtra(AppConfig.Key.lastUsername);
        phoneEditText.setText(username);
        // Moves the cursor to the end of the restored number so that typing appends to it.
        Editable editable = phoneEditText.getText();
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }
        // A saved value that passes isPhoneNumber starts the send button enabled; an empty or
        // malformed value starts it disabled.
        if (StringUtil.isPhoneNumber(username)) {
            updateSendButtonState("unClick");
        } else {
            updateSendButtonState("disable");
        }

        codeEditText = (EditText) findViewById(R.id.login_sms_code_et);
        phoneEditText.setOnFocusChangeListener(new LoginFocusListener(this));
        codeEditText.setOnFocusChangeListener(new CodeFocusListener(this));

        LoginInputWatcher textWatcher = new LoginInputWatcher(this);
        phoneEditText.addTextChangedListener(textWatcher);

        countdownHelper = SmsCodeCountdown.getInstance();

        SchemeHelper schemeHelper = SchemeHelper.getInstance();
        SchemeHelper.SchemeData schemeData = schemeHelper.getScheme();
        // A pending scheme is launched here only when it explicitly says no login is needed and
        // carries no uid. needLogin defaults to true when absent, so for example needLogin false
        // with uid null launches, while needLogin null, or uid 42, leaves it pending. Clearing it
        // after launch keeps it from firing a second time.
        if (schemeData != null) {
            boolean needLogin = Optional.fromNullable(schemeData.getNeedLogin()).or(true);
            Long toUid = schemeData.getUid();
            if (!needLogin && toUid == null) {
                schemeHelper.launchScheme(this);
                schemeHelper.clearScheme();
            }
        }

        UpdateManager.checkUpdate(this);
        shareApi = UMShareAPI.get(this);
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
                        loginPresenter.requestCaptcha(phone, CaptchaStyle.voice);
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareApi.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_send_sms:
            case R.id.login_send_voice: {
                String phone = phoneEditText.getText().toString();
                if (!StringUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                if (R.id.login_send_voice == view.getId()) {
                    loginPresenter.requestCaptcha(phone, CaptchaStyle.voice);
                } else {
                    loginPresenter.requestCaptcha(phone, CaptchaStyle.sms);
                }
                break;
            }
            case R.id.submitButton: {
                String phone = phoneEditText.getText().toString();
                if (!StringUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                String code = codeEditText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                AppConfig.getInstance().saveStringExtra(AppConfig.Key.lastUsername, phone);
                loginPresenter.loginOperator(phone, code);
                break;
            }
            case R.id.wechat_layout:
                loginPresenter.authorizeWechat(this);
                break;
            case R.id.register_txt:
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.clearSubscriptions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countdownHelper.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!countdownHelper.isRunning()) {
            voiceCodeButton.setEnabled(true);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }
        countdownHelper.setListener(countdownListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        enableLoading(false);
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
        TipDialog.Builder builder = TipDialog.Builder.newInstance(getActivity());
        builder.setMessage(message)
                .setPositiveButton("确定")
                .show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login2;
    }

    /**
     * Runs only while attached. onTick disables both buttons and shows the seconds left; for
     * example, leftSec 42 is formatted as 42 followed by the resend text, with digits in the
     * default locale. onFinished re-enables both buttons and restores the default label.
     */
    CountdownListener countdownListener = new CountdownListener() {

        @Override
        public void onFinished() {
            voiceCodeButton.setEnabled(true);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
            updateSendButtonState("unClick");
        }

        @Override
        public void onTick(int leftSec) {
            voiceCodeButton.setEnabled(false);
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(String.format(Locale.getDefault(), "%d秒后重新发送", leftSec));
            updateSendButtonState("onClick");
        }
    };

    /**
     * "unClick" gives the enabled background, the enabled text color and enabled state; "onClick"
     * and "disable" both give the disabled look. Any other string changes nothing, and a null
     * state throws, because a switch on a String calls hashCode.
     */
    final void updateSendButtonState(String state) {
        switch (state) {
            case "unClick":
                ViewUtils.setViewBackgroundDrawable(sendCodeButton, enabledDrawable);
                sendCodeButton.setTextColor(enabledTextColor);
                sendCodeButton.setEnabled(true);
                break;
            case "onClick":
                ViewUtils.setViewBackgroundDrawable(sendCodeButton, disabledDrawable);
                sendCodeButton.setTextColor(disabledTextColor);
                sendCodeButton.setEnabled(false);
                break;
            case "disable":
                ViewUtils.setViewBackgroundDrawable(sendCodeButton, disabledDrawable);
                sendCodeButton.setTextColor(disabledTextColor);
                sendCodeButton.setEnabled(false);
                break;
            default:
                break;
        }
    }
}
