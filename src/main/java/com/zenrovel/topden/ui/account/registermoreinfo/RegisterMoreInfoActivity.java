/*
 * Second step of registration: collects a new user's real name, clinic, title and optional invite
 * code for the account identified by the uid and phone passed in, then submits it through the
 * presenter. The clinic comes back from a picker activity through onActivityResult, and the title
 * comes from a menu dialog. After a successful save, or when the server reports that the dentist
 * already exists, goToAccountInfo logs a register event and opens the account-info editor in
 * register mode.
 */
package com.zenrovel.topden.ui.account.registermoreinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.accountinfomod.AccountInfoModActivity;
import com.zenrovel.topden.ui.clinic.ClinicAddressActivity;

public class RegisterMoreInfoActivity extends BaseActivity implements View.OnClickListener, RegisterMoreInfoView {

    private RegisterMoreInfoPresenter presenter;

    private User user;
    private TextView nameView;
    private TextView clinicView;
    private TextView titleView;
    private TextView inviteCodeView;

    /**
     * Callers must pass a uid of at least 1 and a non-empty tel, or initView finishes the screen
     * immediately.
     */
    public static void start(Activity activity, Long uid, String tel) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("tel", tel);
        intent.setClass(activity, RegisterMoreInfoActivity.class);
        activity.startActivity(intent);
    }

    public void goToAccountInfo() {
        Operator operator = AccountHelper.getInstance().getOperator();
        try {
            // The tracking id joins username, real name and uid with colons, e.g. tel:name:42; a
            // failure here is only logged, so navigation still happens.
            String id = user.getUsername() + ":" + user.getRealname() + ":" + user.getUid();
            BlinkTracker.getInstance().sendEvent(id, BlinkFunction.register, BlinkAction.register, "-", "-");
        } catch (Exception e) {
            LogUtils.warn(e);
        }
        showToast("注册成功");
        // Only the uid is copied into a fresh User for the next screen; the entered name, clinic
        // and title are not passed along.
        User user = new User();
        user.setUid(this.user.getUid());
        AccountInfoModActivity.StartType startType = AccountInfoModActivity.StartType.register;
        Intent intent = new Intent();
        intent.putExtra("account", user);
        intent.putExtra("startType", startType);
        intent.setClass(this, AccountInfoModActivity.class);
        startActivity(intent);
    }

    void submit() {
        // The presenter calls showLoading with its own text right after this.
        enableLoading(true, "正在提交...");
        presenter.saveUser(user);
    }


    public void showLoading(String loadingTest) {
        enableLoading(true, loadingTest);
    }

    public void hideLoading() {
        enableLoading(false);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_register_more_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("基本信息");
        setConnectListenerEnable(false);
        showBackBtn();
        /* 1 获取页面参数 start -------------------------> */
        Intent intent = getIntent();
        String tel = intent.getStringExtra("tel");
        // getLongExtra yields 0 when the extra is missing, which the check below treats as
        // invalid.
        Long uid = intent.getLongExtra("uid", 0L);
        if (uid < 1 || TextUtils.isEmpty(tel)) {
            finish();
            return;
        }
        // This object collects the form values and is the one saved on submit.
        this.user = new User();
        user.setUid(uid);
        user.setUsername(tel);
        /* <-------------------------- 1 获取页面参数 end */

        presenter = new RegisterMoreInfoPresenter(this);

        /* 2 绑定视图和事件 start -------------------------> */
        // 输入框事件
        nameView = findViewById(R.id.name);
        TextView telText = findViewById(R.id.tel_text);
        inviteCodeView = findViewById(R.id.invite_code_input);
        // 按钮事件
        findViewById(R.id.btn_submit).setOnClickListener(this);
        clinicView = findViewById(R.id.clinic);
        clinicView.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setOnClickListener(this);
        /* <-------------------------- 2 绑定视图和事件 end */


        /* 3. 初始化页面数据 start -------------------------> */
        // 显示手机号
        telText.setText(tel);
        // 预填操作员的邀请码
        Operator operator = AccountHelper.getInstance().getOperator();
        // Without an operator the screen cannot continue; it shows an error and closes.
        if (null == operator) {
            showToast("出现异常,请重试");
            finish();
            return;
        }
        // An operator's invite code is prefilled and locked, so the submit path uses it without
        // prompting.
        if (!TextUtils.isEmpty(operator.getInvitecode())) {
            inviteCodeView.setText(operator.getInvitecode());
            inviteCodeView.setEnabled(false);
        }
        /* <-------------------------- 3. 初始化页面数据 end */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picker results are ignored; 201 is the request code used when opening the
        // clinic picker below.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 201) {
            // Expects the picker to return a Clinic under "clinic" and a phone under "clinicTel".
            Clinic clinic = (Clinic) data.getSerializableExtra("clinic");
            String clinicTel = data.getStringExtra("clinicTel");
            user.setClinicId(clinic.getClinicId());
            user.setClinicTel(clinicTel);
            clinicView.setText(clinic.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // Checks run in the order name, clinic, title; the first missing one is reported
                // and submission stops. The name is stored before the later checks, so it stays on
                // user even if one of them fails.
                String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                    return;
                }
                user.setRealname(name);
                if (null == user.getClinicId()) {
                    showToast("诊所不能为空");
                    return;
                }
                if (null == user.getTitle()) {
                    showToast("职称不能为空");
                    return;
                }
                String inviteCode = inviteCodeView.getText().toString().trim();

                // With no invite code, a dialog offers one more chance to enter it; both buttons
                // submit, and only a non-empty entry is recorded as fromInviteCode.
                if (TextUtils.isEmpty(inviteCode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // 获取自定义输入布局的视图
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.widget_dialog_common_input, new LinearLayout(this));
                    builder.setView(dialogView);
                    final EditText inviteCodeInput = dialogView.findViewById(R.id.dialog_input);
                    inviteCodeInput.setHint("请输入邀请码");
                    builder.setTitle("如果是朋友推荐，记得填写邀请码")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String inviteCode = inviteCodeInput.getText().toString().trim();
                                    if (!TextUtils.isEmpty(inviteCode)) {
                                        user.setFromInviteCode(inviteCode);
                                    }
                                    submit();
                                }
                            }).setNegativeButton("非朋友推荐", new DialogInterface.OnClickListener() {//显示取消按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //取消之后需要执行的代码
                                    submit();
                                }
                            }).show();
                    // Return here so that the dialog's buttons, not this click, start the
                    // submission.
                    return;
                }
                user.setFromInviteCode(inviteCode);
                // Same steps as submit(): show loading, then save.
                enableLoading(true, "正在提交...");
                presenter.saveUser(user);
                break;
            }

            case R.id.clinic: {
                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.setClass(activity, ClinicAddressActivity.class);
                // The result arrives in onActivityResult with request code 201.
                activity.startActivityForResult(intent, 201);
                break;
            }
            case R.id.title: {
                showMenuDialog("职称",
                        AppConstants.doctorTitles, (dialog, which) -> {
                            // Titles are stored 1-based: picking the first entry (which is 0)
                            // saves title 1.
                            this.user.setTitle(which + 1);
                            this.titleView.setText(AppConstants.doctorTitles[which]);
                        });
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is still null when initView finished early on bad extras, so it is checked
        // before disposing.
        if (presenter != null) {
            presenter.dispose();
        }
    }


}
