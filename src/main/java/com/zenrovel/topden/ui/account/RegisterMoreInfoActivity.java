/*
 * Collects the extra profile details needed to finish a sign-up (real name, clinic, job title and
 * an optional invite code) for an account identified by the uid and phone number carried in the
 * launching intent. initView builds an Account from those extras and wires the views. onClick
 * validates the fields and, if no invite code was typed, asks for one in a dialog before
 * startCommit passes the account to RegisterPresenter. The clinic arrives through onActivityResult
 * from ClinicSelectActivity. The RegisterView callbacks close the loading dialog, and on success a
 * tracking event is sent before UpdateInfoActivity opens.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.Operator;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.BookTypeConstants;
import com.zenrovel.topden.constant.StartType;
import com.zenrovel.topden.view.RegisterView;
import com.zenrovel.topden.presenter.RegisterPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.dictionary.ClinicSelectActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterMoreInfoActivity extends BaseActivity implements View.OnClickListener, RegisterView {

    /**
     * Extra keys written by startActivity and read back in initView, so both sides must use these
     * same constants.
     */
    private final static String PARAM_KEY_UID = "uid";
    private final static String PARAM_KEY_TEL = "tel";
    private TextView mNameEdt;
    private TextView mTelEdt;
    private TextView mInviteTelEdt;
    private TextView mClinicTV;
    /**
     * Passed to ClinicSelectActivity and matched again in onActivityResult to recognise the clinic
     * pick.
     */
    private final int REQUEST_CODE_CLINIC_SELECT = 201;
    private RegisterPresenter mPresenter;
    /**
     * The account being assembled. It is created in initView, filled by the title dialog, the
     * clinic result and the next button, then handed whole to the presenter.
     */
    Account mAccount;
    TextView mJobTv;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_more_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("注册");
        setConnectListenerEnable(false);
        showBackBtn();

        Intent intent = getIntent();
        String tel = intent.getStringExtra(PARAM_KEY_TEL);
        // A missing uid reads as 0, which the check below rejects.
        long uid = intent.getLongExtra(PARAM_KEY_UID, 0L);
        // Both a positive uid and a non-empty phone are required. Otherwise the activity closes
        // without setting up the form or creating mAccount.
        if (uid >= 1 && !StringUtil.isEmpty(tel)) {
            mAccount = new Account();
            mAccount.uid = uid;
            mAccount.userName = tel;
            mPresenter = new RegisterPresenter(this);
            mNameEdt = (TextView) findViewById(R.id.name_edt);
            mTelEdt = (TextView) findViewById(R.id.tel_edt);
            mInviteTelEdt = (TextView) findViewById(R.id.invite_edt);
            findViewById(R.id.next_btn).setOnClickListener(this);
            mClinicTV = (TextView) findViewById(R.id.clinic_select_tv);
            mClinicTV.setOnClickListener(this);
            mJobTv = (TextView) findViewById(R.id.job_select_tv);
            mJobTv.setOnClickListener(this);

            // The phone from the previous step is shown prefilled in the form.
            mTelEdt.setText(tel);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.job_select_tv:
                // The dialog's which is a 0-based index into JOB_TITLES. Picking index 2 stores
                // title 3 and shows JOB_TITLES[2]. ShareMulClinicActivity maps it back with title
                // - 1.
                showMenuDialog("职称", BookTypeConstants.JOB_TITLES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // title codes start at 1
                        mAccount.title = (which + 1);
                        mJobTv.setText(BookTypeConstants.JOB_TITLES[which]);
                    }
                });
                break;
            case R.id.next_btn:
                // Checks run in order (name, then clinic, then title). The first failure shows a
                // toast and returns without submitting.
                String name = mNameEdt.getText().toString().trim();
                if (!StringUtil.isEmpty(name)) {
                    mAccount.realName = name;
                } else {
                    showToast("姓名不能为空");
                    return;
                }
                // clinicId stays null until a clinic is returned through onActivityResult.
                if (mAccount.clinicId == null) {
                    showToast("诊所不能为空");
                    return;
                }

                if (mAccount.title == null) {
                    showToast("职称不能为空");
                    return;
                }

                String inviteTel = mInviteTelEdt.getText().toString().trim();
                // A typed invite code is stored and submitted straight away. Only an empty field
                // leads to the prompt below.
                if (!StringUtil.isEmpty(inviteTel)) {
                    mAccount.fromInviteCode = inviteTel;
                    startCommit();
                } else {
                    // The prompt offers one more chance to enter a code. Confirming stores the
                    // trimmed text only when it is non-empty, and both buttons submit, so a
                    // missing code never blocks registration.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.dialog_edit, null);
                    builder.setView(layout);
                    final EditText text = (EditText) layout.findViewById(R.id.dialog_edittext);
                    builder.setTitle("如果是朋友推荐，记得填写邀请码")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String content = text.getText().toString().trim();
                                    if (!StringUtil.isEmpty(content)) {
                                        mAccount.fromInviteCode = content;
                                    }
                                    startCommit();
                                }
                            })
                            .setNegativeButton("非朋友推荐", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startCommit();
                                }
                            })
                            .show();

                }
                break;
            case R.id.clinic_select_tv:
                // The chosen clinic comes back in onActivityResult under
                // REQUEST_CODE_CLINIC_SELECT.
                ClinicSelectActivity.startForResultActivity(getActivity(), REQUEST_CODE_CLINIC_SELECT);
                break;
        }
    }

    /**
     * The loading dialog opened here is closed by hideLoadingDialog in onRegisterSuccess or
     * onFailed.
     */
    final void startCommit() {
        showLoading("正在提交...");
        mPresenter.submit(mAccount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the picker keeps any clinic chosen earlier.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_CLINIC_SELECT:
                    // The picker is expected to return a serialized ThorClinic under the "clinic"
                    // key. Its id goes into the account and its name into the label.
                    ThorClinic clinic = (ThorClinic) data.getSerializableExtra("clinic");
                    mAccount.clinicId = clinic.clinicId;
                    mClinicTV.setText(clinic.clinicName);
                    break;
            }
        }
    }

    /**
     * Launch helper that fills the two extras initView requires.
     */
    public static void startActivity(Activity activity, Long uid, String tel) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_KEY_UID, uid);
        intent.putExtra(PARAM_KEY_TEL, tel);
        intent.setClass(activity, RegisterMoreInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onRegisterSuccess() {
        // The operator is read only so it can be included in the error report below.
        Operator operator = AccountHelper.getInstance().getOperator();
        try {
            // The tracking memo takes the form userName:realName:uid, joined with colons.
            String memo = mAccount.userName + ":" + mAccount.realName + ":" + mAccount.uid;
            NetBlinkExecutor.getInstance().exec(memo, this,
                    BlinkFuction.register.name(),
                    BlinkAction.register.name(), "-", "-");
        } catch (Exception exceptionOk) {
            // Any exception from the tracking call is reported and printed but then swallowed, so
            // registration still proceeds to its success steps.
            MobclickAgent.reportError(this, "register Error:\n"
                    + exceptionOk.getMessage()
                    + "\n operator:"
                    + (operator == null ? "null" : operator) + "\n mAccount:"
                    + mAccount.toString());
            exceptionOk.printStackTrace();

        }

        hideLoadingDialog();
        showToast("注册成功");
        // The next screen receives a fresh Account that carries only the uid, together with
        // StartType.register.
        Account userinfo = new Account();
        userinfo.uid = mAccount.uid;
        UpdateInfoActivity.startActivity(this, userinfo, StartType.register);

    }

    @Override
    public void onFailed(int errcode, String errMsg) {
        hideLoadingDialog();
        showToast(errMsg);
    }

    @Override
    public void onShowLoadingDialog(String title) {
        showLoading(title);
    }

    @Override
    public void hideLoadingDialog() {
        this.hideLoading();
    }

}
