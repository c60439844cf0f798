/*
 * Shows the signed-in dentist's profile summary, QR codes and shortcuts, and routes each tap to
 * the matching screen. initView(View, Bundle) wires the listeners and sets the header button's
 * role by account count. It then calls initView(Account), which fills in name, job title, clinic
 * and images. onResume and the result for request 300 run that fill again so edits appear. The
 * apply-card row follows the account's certAuditStatus, checked in both onResume and
 * onHiddenChanged.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.StartType;
import com.zenrovel.topden.constant.BookTypeConstants;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.CertStatusFragment;
import com.zenrovel.topden.ui.calendar.ScheduleActivity;
import com.zenrovel.topden.ui.circle.DentistTopicListActivity;

/**
 * 个人中心
 */
public class UserCenterFragment extends CertStatusFragment implements View.OnClickListener {

    private ImageView qrCodeIV;

    private TextView shareTV;

    private TextView profileTV;

    private ImageView qrCodeUserIV;

    private LinearLayout applyCardLL;
    @Override
    protected int getLayout() {
        return R.layout.fragment_user_center;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Account account = AccountHelper.getInstance().getAccount();
        // The row shows only when certAuditStatus is non-null and equal to 0. The null check comes
        // first because the field is a boxed value that can be null, and comparing it to 0 then
        // would throw. A null account or status hides the row.
        if(account!=null&&account.certAuditStatus!=null&&account.certAuditStatus==0){
            applyCardLL.setVisibility(View.VISIBLE);
        }else{
            applyCardLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Account account = AccountHelper.getInstance().getAccount();
        // With no account, only a toast appears and the views keep their previous content.
        if(account == null) {
            showToast("帐号为空");
        }else {
            if(account.certAuditStatus!=null&&account.certAuditStatus==0){
                applyCardLL.setVisibility(View.VISIBLE);
            }else{
                applyCardLL.setVisibility(View.GONE);
            }
            initView(account);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        findViewById(R.id.book_time_edit).setOnClickListener(this);
        findViewById(R.id.score_feed).setOnClickListener(this);
        qrCodeIV = (ImageView) findViewById(R.id.qr_code_iv);
        shareTV = (TextView) findViewById(R.id.qr_code_share_tv);
        profileTV = (TextView) findViewById(R.id.qr_code_profile_tv);
        qrCodeUserIV = (ImageView) findViewById(R.id.qr_code_users_iv);
        shareTV.setOnClickListener(this);
        profileTV.setOnClickListener(this);
        applyCardLL = (LinearLayout) findViewById(R.id.apply_card_ll);
        applyCardLL.setOnClickListener(this);
        findViewById(R.id.fragment_head_right).setOnClickListener(this);
        // With more than one stored account the header button switches accounts, otherwise it logs
        // out; onClick repeats the same size check.
        if(AccountHelper.getInstance().getAccountList().size()>1) {
            ((TextView) findViewById(R.id.fragment_head_right)).setText("切换账号");
        }else {
            ((TextView) findViewById(R.id.fragment_head_right)).setText("退出");
        }
        initView(AccountHelper.getInstance().getAccount());
        findViewById(R.id.user_info_table).setOnClickListener(this);
        findViewById(R.id.my_topic).setOnClickListener(this);

    }

    private void initView(Account account) {
        // A null account leaves every view unchanged.
        if(account == null) return;
        ((TextView) findViewById(R.id.user_info_name)).setText(account.realName);
        // Titles 1 to 6 map to JOB_TITLES[title - 1], so title 3 reads index 2. A null, zero,
        // negative or above-6 title clears the job text.
        if(account.title!=null&&account.title>0) {
            if (account.title <= 6) {
                String jobName = BookTypeConstants.JOB_TITLES[account.title - 1];
                ((TextView) findViewById(R.id.user_info_job)).setText(jobName);
            } else {
                ((TextView) findViewById(R.id.user_info_job)).setText("");
            }
        }else{
            ((TextView) findViewById(R.id.user_info_job)).setText("");
        }
        // With no clinic, the clinic text is cleared.
        if(account.clinic!=null) {
            ((TextView) findViewById(R.id.user_info_clinic)).setText(account.clinic.clinicName);
        }else{
            ((TextView) findViewById(R.id.user_info_clinic)).setText("");
        }
        // The QR image and both avatars load from the account's wxQrCode and photo.
        ImageLoadHelper.loadThumbnail(qrCodeIV, account.wxQrCode, -1);
        ImageLoadHelper.loadAvatar(qrCodeUserIV,account.photo);
        ImageLoadHelper.loadAvatar((ImageView)findViewById(R.id.user_info_head),account.photo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_code_share_tv:
                ShareMulClinicActivity.startActivity(getActivity());
                break;
            case R.id.qr_code_profile_tv:
                Long operatorId = AccountHelper.getInstance().getDentistId();
                // Opens the web profile at WEB_BASE_URL + "/denEnd/dentistDetail/" + dentist id,
                // then records a profile click event.
                DentistWebViewActivity.startActivity(getActivity(), UrlConstant.WEB_BASE_URL + "/denEnd/dentistDetail/" + operatorId);
                NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.profile.name(), BlinkAction.click.name(),"h5",null);
                break;
            case R.id.fragment_head_right:
                if(AccountHelper.getInstance().getAccountList().size()>1){
                    AccountSelectActivity.startActivity(getActivity());
                }else {
                    showTipDialog("您将退出账户！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming records a logout event, logs out, clears the activity
                            // stack, opens login and finishes the host activity; cancel does
                            // nothing.
                            NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.logout.name(), BlinkAction.logout.name(),
                                    "-", "-");
                            MainApplication.getInstance().logout();
                            MainApplication.getInstance().clearActivity();
                            LoginActivity.startActivity(getActivity());
                            getActivity().finish();
                        }
                    }, "取消", null);

                }
                break;
            case R.id.user_info_table:
                Account account = AccountHelper.getInstance().getAccount();
                // The edit screen gets a separate Account filled by copy, with the certificate
                // status, expiry and image fields nulled. Request code 300 is matched in
                // onActivityResult.
                Account clone = new Account();
                clone.copy(account);
                clone.certAuditStatus = null;
                clone.certCommitExpire = null;
                clone.certificate = null;
                UpdateInfoActivity.startActivityForResult(getActivity(), 300,clone, StartType.mod);
                break;
            case R.id.book_time_edit:
                ScheduleActivity.startActivity(getActivity());
                break;
            case R.id.my_topic:
                Account account2 = AccountHelper.getInstance().getAccount();
                DentistTopicListActivity.startActivity(getContext(), account2);
                break;
            case R.id.apply_card_ll:
                ApplyCardActivity.startActivity(getActivity());
                break;
            case R.id.score_feed:
                RecommendActivity.startActivity(getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 300:
                    // After a successful edit, rebinds from the account AccountHelper now holds.
                    initView(AccountHelper.getInstance().getAccount());
                    break;
            }
        }
    }
}
