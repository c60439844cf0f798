/*
 * Shows a screen for placing a free anonymous call to the patient passed in the "patient" intent
 * extra. It also offers a fallback button that dials the patient directly. initView binds the
 * doctor's and patient's details, then either shows a helper panel, when the account's cert audit
 * status is non-zero, or asks FreeCallPresenter for the remaining free time. The presenter reports
 * back through showRemainingTime, showCallError, navigateToComingCall and hideLoading. The
 * call-back number is stored in AccountConfig under freeCallPhone, defaults to the account
 * username, and can be edited through a dialog; the presenter's subscriptions are cleared in
 * onDestroy.
 */
package com.zenrovel.topden.ui.patients.freecall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.ComingCallActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TipDialog;

public class FreeCallActivity extends BaseActivity implements FreeCallView, View.OnClickListener {
    /**
     * Threshold for showRemainingTime: only a remaining time above zero keeps the call panel
     * visible.
     */
    public static final int INITIAL_VALUE = 0;
    private TextView noticeText;
    private TextView freeCallPhoneText;
    private TextView phoneEditButton;
    private TextView nicknameText;
    private TextView telText;

    private FreeCallPresenter presenter;

    /**
     * Read from the "patient" extra in initView and used by every button, so the extra must be
     * present.
     */
    private Relation patient;
    /**
     * Account captured in initView; its username is the fallback call-back number whenever none
     * has been saved.
     */
    private User account;
    private ProgressBar loadingBar;

    /**
     * Called when the call request emits a result; opens ComingCallActivity and removes the
     * dialing overlay that the confirm button started.
     */
    public void navigateToComingCall() {
        startActivity(new Intent(this, ComingCallActivity.class));
        enableLoading(false);
    }

    /**
     * Receives the count from loadRemainingTime. For example, 120 shows the call panel (cont),
     * while 0 or a negative value hides it and shows the helper panel with a message that today's
     * free time is used up.
     */
    public void showRemainingTime(long time) {
        loadingBar.setVisibility(View.GONE);
        if (time > INITIAL_VALUE) {
            findViewById(R.id.cont).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_helper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cont).setVisibility(View.GONE);
            findViewById(R.id.lay_helper).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_helper)).setText("您今天的免费通话时长已用完,\n可以点击按钮直接拨打患者电话");
        }
    }

    public void showCallError(int code, String msg) {
        // Error code 1400 swaps to the helper panel without changing its text; any other code
        // shows a generic call-failure dialog, and msg is not displayed.
        if (code == 1400) {
            findViewById(R.id.cont).setVisibility(View.GONE);
            findViewById(R.id.lay_helper).setVisibility(View.VISIBLE);
        } else {
            TipDialog.Builder.newInstance(getActivity())
                    .setMessage("通话失败")
                    .setPositiveButton("确定")
                    .show();
        }
    }

    /**
     * Called on completion of either presenter request, clearing both the dialing overlay and the
     * inline progress bar.
     */
    public void hideLoading() {
        enableLoading(false);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_free_call;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("免费匿名电话");
        showBackBtn();

        account = AccountHelper.getInstance().getAccount();

        patient = (Relation) getIntent().getSerializableExtra("patient");
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        telText = (TextView) findViewById(R.id.tv_tel);
        noticeText = (TextView) findViewById(R.id.tv_notice);

        // Shows the mobile number when set, otherwise the fixed-line number; both call buttons
        // repeat the same preference.
        if (!TextUtils.isEmpty(patient.getPatientTel())) {
            ViewUtils.safeBindText(telText, patient.getPatientTel());
        } else {
            ViewUtils.safeBindText(telText, patient.getFixPhone());
        }
        ((TextView) findViewById(R.id.tv_nickname)).setText(String.valueOf(patient.getNickname()));

        freeCallPhoneText = (TextView) findViewById(R.id.tv_phone);
        phoneEditButton = (TextView) findViewById(R.id.tv_edit);
        phoneEditButton.setOnClickListener(this);

        // A saved call-back number wins; with nothing saved, the account username is shown
        // instead.
        String phone = AccountConfig.getInstance().getString(AccountConfig.Key.freeCallPhone, account.getUsername());
        freeCallPhoneText.setText(phone);

        ImageLoadHelper.loadCircleImage((ImageView) findViewById(R.id.iv_head), account.getPhoto(), 0, R.drawable.def_doctor_logo);
        ImageLoadHelper.loadCircleImage((ImageView) findViewById(R.id.iv_patient_head), patient.getAvatar(), 0, R.drawable.def_patient);

        // Align the phone texts under the centre of the patient's name
        nicknameText.post(new Runnable() {
            @Override
            public void run() {
                // Runs via post after layout, so the widths and screen position below are measured
                // values rather than zero.
                int[] location = new int[2];
                nicknameText.getLocationOnScreen(location);

                // Distance from the centre of the nickname to the right edge of the display.
                // Example: a display 1080 wide, with the nickname at x 600 and 200 wide, gives
                // 1080 - 100 - 600 = 380.
                int offset = getWindowManager().getDefaultDisplay().getWidth() - nicknameText.getWidth() / 2 - location[0];

                View target = telText;
                // Offset minus half the text width, used as a right margin, centres the text under
                // the nickname when its parent reaches the display's right edge. With a 120-wide
                // text the margin is 320, putting its centre at 1080 - 320 - 60 = 700, the
                // nickname's centre.
                int margin = offset - telText.getWidth() / 2;
                if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
                    layoutParams.setMargins(0, 0, margin, 0);
                    // Needed because editing the margins on the existing params does not by itself
                    // trigger a new layout.
                    target.requestLayout();
                }

                target = freeCallPhoneText;
                // The same offset, less half this text's width, is applied here as a left margin
                // rather than a right one.
                margin = offset - freeCallPhoneText.getWidth() / 2;
                if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
                    layoutParams.setMargins(margin, 0, 0, 0);
                    target.requestLayout();
                }
            }
        });

        // Created before the audit check below, which may call loadRemainingTime straight away.
        presenter = new FreeCallPresenter(this);

        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        findViewById(R.id.btn_call).setOnClickListener(this);
        findViewById(R.id.btn_phone_call).setOnClickListener(this);
        // Any status other than 0 blocks free calls: the helper panel replaces the call panel, and
        // no remaining-time request is sent, so the loading bar stays hidden.
        if (AccountHelper.getInstance().getAccount().getCertAuditStatus() != 0) {
            ((TextView) findViewById(R.id.tv_helper)).setText("亲，您还没通过审核，\n无法使用免费电话，\n去牙医助理页面，催一催吧!");
            findViewById(R.id.cont).setVisibility(View.GONE);
            findViewById(R.id.lay_helper).setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            presenter.loadRemainingTime();     //查看剩余免费时长
        }
        noticeText.setText(AppConstants.servicePhone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                TipDialog.Builder.newInstance(this)
                        .setMessage("确定开始免费通话？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The overlay stays up until the presenter calls
                                // navigateToComingCall or hideLoading.
                                enableLoading(true, "正在为您拨号...");

                                String nickName = patient.getNickname();
                                String tel = patient.getPatientTel();
                                // Same fallback as the displayed number: the fixed-line number is
                                // used when no mobile number is set.
                                if (TextUtils.isEmpty(tel)) {
                                    tel = patient.getFixPhone();
                                }
                                Long patientId = patient.getId();
                                Long accountId = AccountHelper.getInstance().getAccount().getUid();

                                BlinkTracker tracker = BlinkTracker.getInstance();
                                getActivity();
                                // Records the click, with the nickname and number joined by a
                                // colon.
                                tracker.track(BlinkFunction.freeCall, BlinkAction.click, nickName + ":" + tel, null);

                                // Read again at click time, so a number just edited through
                                // tv_edit is used.
                                String callPhone = AccountConfig.getInstance().getString(AccountConfig.Key.freeCallPhone, account.getUsername());
                                presenter.startFreeCall(accountId, callPhone, patientId, tel);
                            }
                        })
                        .setNegativeButton("取消")
                        .show();
                break;
            case R.id.tv_edit:
                AlertDialog.Builder inflater = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.customize_dialog_edit, new LinearLayout(this));
                inflater.setView(view);
                final EditText editText = (EditText) view.findViewById(R.id.etEditDialog1);
                editText.setHint("手机号或座机");
                inflater.setTitle("请输入").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String phone = editText.getText().toString();
                        // Invalid input only shows a message; the stored number and the label both
                        // stay unchanged.
                        if (!StringUtil.isPhoneNumber(phone)) {
                            TipDialog.Builder.newInstance(getActivity())
                                    .setMessage("手机号格式不正确")
                                    .setPositiveButton("确定")
                                    .show();
                            return;
                        }

                        // Saved under the same key that initView and the call button read, so it
                        // persists for later visits and calls.
                        AccountConfig.getInstance().saveExtra(AccountConfig.Key.freeCallPhone, phone);
                        freeCallPhoneText.setText(phone);
                    }
                }).setNegativeButton("取消", null).show();
                break;

            case R.id.btn_phone_call:
                // Hands the number to a dialer outside the app, using the same
                // mobile-then-fixed-line fallback.
                String patientTel = patient.getPatientTel();
                if (TextUtils.isEmpty(patientTel)) {
                    patientTel = patient.getFixPhone();
                }
                StringBuilder builder = new StringBuilder("tel:");
                builder.append(patientTel);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending presenter requests so their callbacks do not reach this destroyed
        // activity.
        presenter.unsubscribeAll();
    }
}
