/*
 * Phone-binding screen shown after WeChat authorization; it reads a WechatInfo from the
 * "wechatinfo" extra and gives it to WechatBindingHandler. The user enters a phone number,
 * requests an SMS or voice code, and binds. The handler runs the requests and calls back through
 * the WechatBindingView methods here, which toggle loading, start the shared countdown, open
 * chooser or bind dialogs, and move on to registration or MainActivity. The countdown listener is
 * attached only while the screen is resumed, and pending requests are cancelled in onDestroy.
 */
package com.zenrovel.topden.ui.account.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.SmsCodeCountdown;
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

public class WechatBindingActivity extends BaseActivity implements View.OnClickListener,WechatBindingView {
    TextView sendCodeButton;
    EditText phoneEdit;
    private EditText codeEdit;
    TextView voiceCodeButton;
    TextView bindButton;
    /**
     * Receives every user action; built in initView from the WechatInfo extra and this activity.
     */
    WechatBindingHandler presenter;

    private int disabledTextColor;
    private int normalTextColor;
    private Drawable disabledBackground;
    private Drawable normalBackground;
    /**
     * Shared countdown from SmsCodeCountdown.getInstance. It outlives this screen, so only its
     * listener is swapped across the lifecycle.
     */
    private SmsCodeCountdown sdkHelper;
    private SmsCodeCountdown.CountdownListener resumeCallback;

    /**
     * Edit-field backgrounds for the focused and unfocused states, loaded in initView.
     */
    Drawable focusedBackground;
    Drawable unfocusedBackground;


    /**
     * The phone field is focused first so input starts there. The drawables and colors that
     * setButtonState reads are loaded before any text watcher is attached.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setConnectListenerEnable(false);
        setActionBarTitle("绑定手机号");
        sendCodeButton = (TextView) findViewById(R.id.tv_send_captcha);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        codeEdit = (EditText) findViewById(R.id.et_captcha_number);
        voiceCodeButton = (TextView) findViewById(R.id.tv_voice_captcha);
        bindButton = (TextView) findViewById(R.id.tv_binding);
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        normalBackground = ViewUtils.getDrawable(this, R.drawable
                .bg_rectangle_round_purple);
        disabledBackground = ViewUtils.getDrawable(this, R.drawable
                .bg_rectangle_round_gray);
        disabledTextColor = ViewUtils.getColor(this, R.color.text_gray);
        normalTextColor = ViewUtils.getColor(this, R.color.text_purple);
        focusedBackground = ViewUtils.getDrawable(this, R.drawable.login_edit_focused_bg);
        unfocusedBackground = ViewUtils.getDrawable(this, R.drawable.login_edit_unfocused_bg);

        phoneEdit.addTextChangedListener(new BindingInputWatcher(this));
        codeEdit.addTextChangedListener(new BindingButtonWatcher(this));
        // getSerializableExtra returns null when the extra is absent, and that value goes to the
        // handler unchanged.
        WechatInfo wechat = (WechatInfo) getIntent().getSerializableExtra("wechatinfo");
        presenter = new WechatBindingHandler(wechat,this);
        sdkHelper = SmsCodeCountdown.getInstance();
        resumeCallback = new CountdownCallback(this);

        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        voiceCodeButton.setOnClickListener(this);
        UpdateManager.checkUpdate(this);
    }
    @Override
    protected int getLayout() {
        return R.layout.wechat_binding;
    }

    /**
     * Hides loading before opening the extra-info registration screen with the id and phone
     * number.
     */
    @Override
    public void onNeedRegister(Long openId, String phoneNum) {
        enableLoading(false);
        RegisterMoreInfoActivity.start(this, openId, phoneNum);
    }

    /**
     * Records a login event and calls MainApplication.clearActivity before starting MainActivity.
     */
    @Override
    public void onLoginSuccess() {
        BlinkTracker.getInstance().track(BlinkFunction.login, BlinkAction.login, "-", "-");
        enableLoading(false);
        MainApplication.getInstance().clearActivity();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Hides loading, confirms with a toast and starts the shared countdown, whose ticks reach this
     * screen through the listener set in onResume.
     */
    @Override
    public void onCaptchaSent() {
        enableLoading(false);
        showToast("验证码获取成功，请稍候...");
        sdkHelper.startTimer();
    }

    /**
     * The positive button reads the phone field at click time, so edits made after the dialog
     * opened are used.
     */
    @Override
    public void showVoiceCaptchaDialog(String msg) {
        TipDialog.Builder.newInstance(getActivity())
                .setMessage(msg)
                .setPositiveButton("语音验证码", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String number = phoneEdit.getText().toString();
                        presenter.requestCaptcha(number, CaptchaStyle.voice);
                    }
                })
                .setNegativeButton("取消")
                .show();

    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading(String msg) {
        enableLoading(true, msg);
    }

    /**
     * Clears loading, then shows the message with a single confirm button; the code argument is
     * not used.
     */
    @Override
    public void showRegisterError(int code, String msg) {
        enableLoading(false);
        TipDialog.Builder.newInstance(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定")
                .show();
    }

    @Override
    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Lists each user's real name, and the tapped index maps to the same index in users.
     * Cancelling logs out and clears loading.
     */
    @Override
    public void showAccountChooser(final List<User> users) {
        int length = users.size();
        String[] data = new String[length];
        for (int i = 0; i < length; i++) {
            data[i] = users.get(i).getRealname();
        }

        showMenuDialog("选择登录医生", data, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.loginWithUser(users.get(which));
            }
        }, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // not login
                MainApplication.getInstance().logout();
                enableLoading(false);
            }
        });
    }


    /**
     * Maps a state name to the send button's look. "disable" and "onClick" both turn it gray and
     * disable it, "unClick" makes it purple and enabled, and any other name changes nothing.
     */
    static void setButtonState(WechatBindingActivity wechatBind, String action) {
        switch (action) {
            case "disable":
                ViewUtils.setViewBackgroundDrawable(wechatBind.sendCodeButton, wechatBind.disabledBackground);
                wechatBind.sendCodeButton.setTextColor(wechatBind.disabledTextColor);
                wechatBind.sendCodeButton.setEnabled(false);
                break;
            case "unClick":
                ViewUtils.setViewBackgroundDrawable(wechatBind.sendCodeButton, wechatBind.normalBackground);
                wechatBind.sendCodeButton.setTextColor(wechatBind.normalTextColor);
                wechatBind.sendCodeButton.setEnabled(true);
                break;
            case "onClick":
                ViewUtils.setViewBackgroundDrawable(wechatBind.sendCodeButton, wechatBind.disabledBackground);
                wechatBind.sendCodeButton.setTextColor(wechatBind.disabledTextColor);
                wechatBind.sendCodeButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Binding needs both fields non-empty and passes the phone as username and the code as
     * password to loginOperator. Sending a code needs a valid phone number, and the clicked view's
     * id picks voice or SMS.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_binding:
                String username = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showToast("请输入手机号");
                    return;
                }
                String password = codeEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入验证码");
                    return;
                }
                presenter.loginOperator(username, password);

                break;
            case R.id.tv_send_captcha:
            case R.id.tv_voice_captcha:
                String phoneNumber = phoneEdit.getText().toString();
                if (!StringUtil.isPhoneNumber(phoneNumber)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                boolean voiceCaptcha = R.id.tv_voice_captcha == v.getId();
                if (voiceCaptcha) {
                    presenter.requestCaptcha(phoneNumber, CaptchaStyle.voice);
                } else {
                    presenter.requestCaptcha(phoneNumber, CaptchaStyle.sms);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the presenter's pending requests so none of them call back into the destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clearSubscriptions();
    }

    /**
     * Detaching here lets a running countdown continue in the shared helper while only a resumed
     * screen receives its updates.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sdkHelper.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkHelper.setListener(resumeCallback);
    }

    /**
     * The positive button continues login with the given dentists and operator. Cancelling, which
     * an outside touch also triggers, logs out.
     */
    private void showBindDialog(String content, final List<OperatorDentist> list, final Operator opt) {
        TipDialog.Builder.newInstance(WechatBindingActivity.this)
                .setCanceledOnTouchOutside(true)
                .setMessage(content)
                .setPositiveButton("直接登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.handleOperatorDentists(list,  opt);
                    }
                })
                .setNegativeButton("取消")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainApplication.getInstance().logout();
                    }
                })
                .show();

    }

    /**
     * A missing dentist opens registration with the operator's id and username. A phone already
     * bound to another WeChat account, or any other code, offers a direct login through
     * showBindDialog with a matching message.
     */
    public void onBindFailed(int errorCode, List<OperatorDentist> list, Operator opt) {
        switch (errorCode) {
            case WechatInfo.ERROR_CODE_DENTIST_NOT_EXITED:
                RegisterMoreInfoActivity.start(WechatBindingActivity.this, opt.getOptId(), opt.getUsername());
                break;
            case WechatInfo.ERROR_CODE_PHONE_OR_WECHAT_BINDED:
                showBindDialog("该手机已绑定其他微信,您可以直接登录并重新绑定!", list, opt);
                break;
            default:
                showBindDialog("绑定失败,您可以直接登录。", list, opt);
                break;
        }
    }

}
