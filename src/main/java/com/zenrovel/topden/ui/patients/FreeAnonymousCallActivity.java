/*
 * Shows one patient beside the current dentist and lets the dentist start a free call through
 * FreeCallPresenter, or dial the patient directly instead. initView fills the views from the
 * intent's patient and the current account, then either shows the not-approved panel or asks the
 * presenter for the remaining free time. The presenter answers through onRemainTime, onCallSuccess
 * and onError, which switch between free_call_ly and no_free_time_ly. The "mod_phone" preference
 * is shared by the number display, the edit dialog and the choice of call path in onClick.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.FreeCallView;
import com.zenrovel.topden.presenter.FreeCallPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;

public class FreeAnonymousCallActivity extends BaseActivity implements View.OnClickListener, FreeCallView {

    /**
     * Created in initView, so every presenter callback and click handler depends on initView
     * having run.
     */
    FreeCallPresenter presenter;
    TextView          patientNameTv;
    TextView          patientNumberTv;
    TextView          dentistNumberTv;
    private TextView  dentistNumberModTV;
    Account           account;
    ThorPatient       patient;
    /**
     * Holds the "mod_phone" key, a dentist number that replaces account.userName both on screen
     * and in the call request once it is set.
     */
    SharedPreferences sp;

    @Override
    protected int getLayout() {
        return R.layout.activity_free_call;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("免费匿名电话");
        showBackBtn();
        account = AccountHelper.getInstance().getCurAccount();
        // The patient must be supplied as the "patient" extra, as startForResultActivity does; a
        // null here fails at the next setText.
        patient = (ThorPatient) this.getIntent().getSerializableExtra("patient");
        patientNameTv = (TextView) findViewById(R.id.free_call_patient_name_text);
        patientNumberTv = (TextView) findViewById(R.id.free_call_patient_number);
        // Concatenating with "" turns a null telephone into the text "null" instead of throwing.
        patientNumberTv.setText(patient.getPatientTel() + "");
        TextView patientNameTV = (TextView) findViewById(R.id.free_call_patient_name_text);
        patientNameTV.setText(patient.getName() + "");
        dentistNumberTv = (TextView) findViewById(R.id.free_call_dentist_number);
        dentistNumberModTV = (TextView) findViewById(R.id.free_call_dentist_number_modify);
        dentistNumberModTV.setOnClickListener(this);
        sp = AccountHelper.getInstance().getPrefs();
        // The key is either absent, which shows userName, or present, in which case the default
        // passed on the next branch is never used.
        if(sp.getString("mod_phone", null) == null) {
            dentistNumberTv.setText(account.userName);
        } else {
            dentistNumberTv.setText(sp.getString("mod_phone", account.userName));
        }
        ImageLoadHelper.loadCircleImage((ImageView) findViewById(R.id.free_call_dentist_avatar), account.photo, 0, R.drawable.default_doctor_head_circular);
        ImageLoadHelper.loadCircleImage((ImageView) findViewById(R.id.free_call_patient_avatar), patient.avatar, 0, R.drawable.img_default_chat_head_circular);
        // Posting defers the work until after layout, when getWidth and getLocationOnScreen return
        // measured values instead of zero.
        patientNameTv.post(new Runnable() {

            @Override
            public void run() {
                int[] location = new int[2];
                patientNameTv.getLocationOnScreen(location);
                // This is the distance from the name's horizontal centre to the screen's right
                // edge. For example, with a screen 1080 wide and the name at x=100 with width 200,
                // it is 1080-100-100 = 880.
                int width = FreeAnonymousCallActivity.this.getWindowManager().getDefaultDisplay().getWidth() - patientNameTv.getWidth() / 2 - location[0];
                // Continuing that example, a patient number 300 wide gets a right margin of
                // 880-150 = 730, and the dentist number gets a left margin of 880 minus half its
                // own width.
                setMargins(patientNumberTv, 0, 0, width - patientNumberTv.getWidth() / 2, 0);
                setMargins(dentistNumberTv, width - dentistNumberTv.getWidth() / 2, 0, 0, 0);
            }
        });
        presenter = new FreeCallPresenter(this);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress_bar);

        findViewById(R.id.start_free_phone_call).setOnClickListener(this);
        findViewById(R.id.no_free_call_btn).setOnClickListener(this);

        // A non-zero audit status skips the remaining-time request, so the progress bar is never
        // shown on this path.
        if (AccountHelper.getInstance().getCurAccount().certAuditStatus != 0) {
            TextView tv = (TextView) findViewById(R.id.no_free_time_tip_text);
            tv.setText("亲，您还没通过审核，\n无法使用免费电话，\n去牙医助理页面，催一催吧!");
            findViewById(R.id.free_call_ly).setVisibility(View.GONE);
            findViewById(R.id.no_free_time_ly).setVisibility(View.VISIBLE);
        } else {
            // Stays visible until onRemainTime or onError hides it.
            loadingProgress.setVisibility(View.VISIBLE);
            presenter.loadRemainTime();
        }
    }

    /**
     * This does nothing unless the view's params are margin params; requestLayout is what makes
     * the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onCallSuccess() {
        startActivity(new Intent(this, ComingCallActivity.class));
        hideLoading();
    }

    private ProgressBar loadingProgress;

    @Override
    public void onError(ErrorMsg msg) {
        // Both indicators are hidden because the error may come from the remaining-time load
        // (progress bar) or from a call (loading dialog).
        hideLoading();
        loadingProgress.setVisibility(View.GONE);
        // Code 1400 switches to the no-free-time panel; any other code shows a call-failure dialog
        // and leaves the panels as they were.
        if(msg.getCode() == 1400) {
            findViewById(R.id.free_call_ly).setVisibility(View.GONE);
            findViewById(R.id.no_free_time_ly).setVisibility(View.VISIBLE);
        } else {
            showTipDialog("通话失败", "确定");
        }
    }

    @Override
    public void onRemainTime(long remainTime) {
        loadingProgress.setVisibility(View.GONE);
        // Zero or a negative value shows the no-free-time panel and its message.
        if(remainTime > 0) {
            findViewById(R.id.free_call_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.no_free_time_ly).setVisibility(View.GONE);
        } else {
            findViewById(R.id.free_call_ly).setVisibility(View.GONE);
            findViewById(R.id.no_free_time_ly).setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.no_free_time_tip_text);
            tv.setText("您今天的免费通话时长已用完,\n可以点击按钮直接拨打患者电话");
        }
    }

    /**
     * Packs the patient under the "patient" key that initView reads.
     */
    public static void startForResultActivity(Activity activity, ThorPatient patient, int reqCode) {
        Intent intent = new Intent();
        intent.putExtra("patient", patient);
        intent.setClass(activity, FreeAnonymousCallActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_free_phone_call:
                showTipDialog("确定开始免费通话", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading("正在为您拨号...");
                        String nickName = patient.getNickname();
                        String patientTel = patient.getTel();
                        Long patientId = patient.id;
                        Long accountId = AccountHelper.getInstance().getCurUid();
                        // Records the click with a "nickname:tel" label before the call request is
                        // made.
                        NetBlinkExecutor.getInstance().exec(getActivity(),BlinkFuction.freeCall.name(),BlinkAction.click.name(),nickName + ":" + patientTel,null);
                        // With no saved number, the call goes by the patient's relation id.
                        // Otherwise the saved number, account id, patient id and tel are sent.
                        if(sp.getString("mod_phone", null) == null) {
                            presenter.callByRelation(patient.getRelationId());
                        } else {
                            String phone = sp.getString("mod_phone", account.userName);
                            presenter.callPatient(accountId, phone, patientId, patientTel);

                        }
                    }
                }, "取消", null);
                break;

            case R.id.no_free_call_btn:
                // Hands a tel: URI to whatever activity handles it, without going through the
                // presenter.
                String uri = "tel:" + patient.getTel();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
                break;
            case R.id.free_call_dentist_number_modify:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(com.zenrovel.topden.R.layout.dialog_edit, null);
                builder.setView(dialogView);
                final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_edittext);

                builder.setTitle("请输入").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed input is saved only when StringUtil.isPhoneNumber accepts
                        // it, and apply writes asynchronously. A rejected value leaves the
                        // previous number both stored and displayed.
                        String phone = editText.getText().toString().trim();
                        if(StringUtil.isPhoneNumber(phone)) {
                            sp.edit().putString("mod_phone", phone).apply();
                            dentistNumberTv.setText(phone);
                        }else {
                            showTipDialog("手机号格式不正确", "确定");
                        }
                    }
                }).setNegativeButton("取消",null).show();

                break;
        }
    }

}
