/*
 * Shows the signed-in account's profile, the clinics that account works at as scheduling cards,
 * and a menu of entries that each open another screen. initView wires the click targets, creates
 * the presenter and binds the profile once. Each time the fragment becomes visible through
 * onResume or onHiddenChanged(false), refreshAccount rebinds the profile and asks
 * UserCenterPresenter to load clinics, which come back on the main thread through showClinics or
 * showError. On first use a UserCenterGuideListener on the first card posts the guide start event,
 * and tapping a card while the guide is open posts the close event.
 */
package com.zenrovel.topden.ui.account.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.CertStatusFragment;
import com.zenrovel.topden.ui.account.QrCodeActivity;
import com.zenrovel.topden.ui.account.UserCenterMoreActivity;
import com.zenrovel.topden.ui.account.accountSelect.AccountSelectActivity;
import com.zenrovel.topden.ui.account.accountinfomod.AccountInfoModActivity;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.account.recommend.RecommendActivity;
import com.zenrovel.topden.ui.account.sharemulclinic.ShareMulClinicActivity;
import com.zenrovel.topden.ui.calendar.schedule.ScheduleActivity;
import com.zenrovel.topden.ui.circle.mytopics.MyTopicsActivity;
import com.zenrovel.topden.ui.clinic.manage.ClinicManageActivity;
import com.zenrovel.topden.ui.friend.MyDotFriendActivity;
import com.zenrovel.topden.ui.settings.FeedbackActivity;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.SchedulingCard;
import com.zenrovel.topden.widget.TipDialog;
import com.pt.ptflutterbase.Activitys.PTFlutterBaseActivity;
import com.pt.ptflutterbase.Beans.PTFlutterRouteBean;

import java.util.List;

public class UserCenterFragment extends CertStatusFragment implements View.OnClickListener , UserCenterView {

    TextView purseText;

    View imEntry;

    TextView switchAccountText;

    TextView logoutText;

    private ViewStub guideStub;
    private ViewStub clinicStub;
    private RelativeLayout emptyLayout;
    private LinearLayout clinicContainer;
    private UserCenterPresenter presenter;
    private List<WorkClinic> clinics;
    private SchedulingCard firstCard;

    /**
     * showGuide is true while the first-run guide may be open. hidden mirrors onHiddenChanged so
     * onResume skips refreshing a hidden fragment. guideDrawn is set by UserCenterGuideListener so
     * the guide start event posts once.
     */
    private boolean showGuide = false;
    private boolean hidden = false;
    boolean guideDrawn = false;

    private void bindUser(User user){
        if(user==null)return;
        /*姓名*/
        ViewUtils.safeBindText(findViewById(R.id.tv_name), user.getRealname());

        /*职称*/
        Integer title = user.getTitle();
        // Titles are 1-based indexes into doctorTitles: with three entries, title 3 reads
        // doctorTitles[2], while null, 0, negative values or 4 blank the field instead of indexing
        // out of range.
        if (title==null || title<=0 || title>AppConstants.doctorTitles.length){
            ((TextView)findViewById(R.id.tv_duty)).setText("");
        }else {
            String titleText = AppConstants.doctorTitles[title-1];
            ((TextView)findViewById(R.id.tv_duty)).setText(titleText);
        }

        /*医院名称*/
        if(user.getClinic()!=null){
            ((TextView)findViewById(R.id.tv_hospital_name)).setText(user.getClinic().getName());
        }

        /*头像*/
        ImageLoadHelper.loadAvatar((ImageView) findViewById(R.id.iv_avatar), user.getPhoto());
    }

    /**
     * Without a stored account it only shows a toast and skips both binding and the clinic load;
     * otherwise the profile updates at once and the clinic cards arrive later through showClinics.
     */
    private void refreshAccount(){
        User account = AccountHelper.getInstance().getAccount();
        if (account==null) {
            showToast("帐号为空"); return;
        }

        this.bindUser(account);

        presenter.loadClinics();
    }

    /**
     * Runs on the main thread from the presenter's onNext and rebuilds the clinic section from the
     * given list on every load.
     */
    public void showClinics(List<WorkClinic> clinics) {
        // inflate stub view
        this.clinics = clinics;
        // A ViewStub can be inflated only once, so a non-null field marks a stub already inflated
        // and later loads skip straight to the lookups below.
        if (this.clinicStub == null){
            this.clinicStub = (ViewStub) findViewById(R.id.viewstub_main_clinic);
            this.clinicStub.inflate();
        }
        if (this.guideStub == null){
            this.guideStub = (ViewStub) findViewById(R.id.viewstub_main_show_guide);
            this.guideStub.inflate();
        }
        this.emptyLayout = (RelativeLayout)findViewById(R.id.layout_clinic_empty);
        this.clinicContainer = (LinearLayout)findViewById(R.id.layout_clinic_container);

        // switch layout
        this.emptyLayout.setVisibility(clinics.isEmpty() ? View.VISIBLE : View.GONE);
        this.clinicContainer.setVisibility(clinics.isEmpty() ? View.GONE : View.VISIBLE);

        // clear clinic container
        this.clinicContainer.removeAllViews();

        // add clinic content
        for (int i = 0; i < clinics.size(); i++) {

            WorkClinic workClinic = clinics.get(i);
            // Inflated with no parent and attachToRoot false; the card joins the container only
            // through addView below.
            SchedulingCard card = (SchedulingCard) LayoutInflater.from(getContext()).inflate(R.layout.inflate_item_main_scheduling_card, null, false);
            card.setClinic(workClinic);
            card.setInfoTvText(workClinic.getCanBookedCnt().intValue());
            card.setClinicTvText(workClinic.getClinic().getName());
            // i is the card's position in clinicContainer. The rl_clinic_root click reads it back with
            // getChildAt, so cards must be added in list order.
            card.setCardOnClickListener(this, i);
            card.setShareOnClickListener(this);

            if (i == 0) {
                firstCard = card;
            }

            clinicContainer.addView(card);
        }

        findViewById(R.id.layout_clinic_add).setOnClickListener(this);

        final AccountConfig accountConfig = AccountConfig.getInstance();
        // The flag reads false when it was never stored, which arms the guide and attaches a
        // pre-draw listener to the first card.
        boolean guideUserCenter = accountConfig.getBooleanExtra(AccountConfig.Key.guideUserCenter, false);
        if (guideUserCenter){
            showGuide = false;
        }else {
            showGuide = true;
            if(firstCard!=null){
                // A new listener is attached on each load while the flag is unset, but the shared
                // guideDrawn field lets only the first one post the start event.
                firstCard.getViewTreeObserver().addOnPreDrawListener(new UserCenterGuideListener(this, firstCard));
            }
        }

    }

    public void showError(String message) {
        showToast(message);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.purseText = (TextView) findViewById(R.id.tx_wallet);
        this.imEntry = findViewById(R.id.layout_im);
        this.switchAccountText = (TextView) findViewById(R.id.switch_account);
        this.logoutText = (TextView) findViewById(R.id.logout);

        // Every id in this array routes its clicks to onClick below.
        final int []cIds = {
                R.id.ns_detail, R.id.rl_code, R.id.rl_my_invite_friend, R.id.rl_star, R.id.logout, R.id.switch_account, R.id.rl_feedback,
                R.id.tx_wallet, R.id.rl_about, R.id.rl_my_dot_friend};
        for (int id : cIds) {
            this.findViewById(id).setOnClickListener(this);
        }

        findViewById(R.id.rl_my_invite_friend).setOnClickListener(this);

        this.presenter = new UserCenterPresenter(this);


        // With two or more stored accounts only the switch-account entry shows; with one or none
        // only logout shows.
        final List<User> accounts = AccountHelper.getInstance().getAccounts();
        if (accounts.size()>1) {
            logoutText.setVisibility(View.GONE);
            switchAccountText.setVisibility(View.VISIBLE);
        }else {
            logoutText.setVisibility(View.VISIBLE);
            switchAccountText.setVisibility(View.GONE);
        }

        // The wallet text and the IM entry are shown or hidden together.
        final boolean needIM = AccountHelper.getInstance().needIM();
        if(needIM){
            purseText.setVisibility(View.VISIBLE);
            imEntry.setVisibility(View.VISIBLE);
        }else {
            purseText.setVisibility(View.GONE);
            imEntry.setVisibility(View.GONE);
        }

        // Binds the profile straight away; refreshAccount rebinds it and loads clinics once the
        // fragment resumes.
        bindUser(AccountHelper.getInstance().getAccount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing here.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode){
            // 300 is the request code passed to AccountInfoModActivity from the ns_detail branch,
            // so a confirmed edit rebinds from the stored account.
            case 300 :
                User account = AccountHelper.getInstance().getAccount();
                bindUser(account);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view in the fragment and the clinic cards,
        // dispatching on the view id.
        switch (v.getId()) {
            case R.id.rl_code: //我的二维码

                // Passes the last loaded clinic list, which stays null until showClinics has run
                // once.
                QrCodeActivity.startActivity(getContext(), this.clinics);

                break;
            case R.id.rl_star: //我的收藏
                getContext().startActivity(new Intent(getContext(), MyTopicsActivity.class));
                break;
            case R.id.rl_about:
                getContext().startActivity(new Intent(getContext(), UserCenterMoreActivity.class));
                break;
            case R.id.rl_feedback: //意见反馈
                getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.rl_my_invite_friend: //我的邀请好友
                RecommendActivity.startActivity(getActivity());
                break;

                /*诊所管理*/
            case R.id.layout_clinic_add:
            case R.id.rl_add_hc:
                getContext().startActivity(new Intent(getContext(), ClinicManageActivity.class));
                break;

                /*会员详情*/
            case R.id.ns_detail:
                // 编辑账户信息
                User account = AccountHelper.getInstance().getAccount();
                // The edit screen gets a separate User filled by copyAccount, so clearing the
                // certification fields below changes only that object and not the stored account.
                User userClone = new User();
                AccountHelper.copyAccount(userClone, account);

                // 都当作修改处理
                userClone.setCertAuditStatus(null);                                 // 送审状态，
                userClone.setCertCommitExpire(null);                             // 提交截至时间， ，
                userClone.setCertificate(null);

                AccountInfoModActivity.startActivity(getActivity(),
                        userClone,
                        AccountInfoModActivity.StartType.mod,
                        300);

                break;

            case R.id.ns_my_schedule:
                ScheduleActivity.startActivity(getActivity());
                break;

            case R.id.tv_share:
            {
                // The share view's tag is read as a Long clinic id and may be null.
                final Long selectId = (Long) v.getTag();

                // With exactly one loaded clinic it shares directly, using that clinic's own id
                // when the tag is null; with none, several, or nothing loaded it opens the
                // multi-clinic screen with selectId as is.
                if (this.clinics!=null && this.clinics.size()==1){
                    if(selectId == null){//long的包装类null
                        TopDenUtils.showClinics(getActivity(), String.valueOf(this.clinics.get(0).getId()));
                    }else {
                        TopDenUtils.showClinics(getActivity(), String.valueOf(selectId));
                    }
                }else {
                    ShareMulClinicActivity.startActivity(getActivity(), selectId);
                }
            }
            break;

            case R.id.rl_clinic_root:{
                // The first card tap while the guide is open closes it and clears showGuide, so
                // the close event posts once.
                if(showGuide){
                    showGuide = false;
                    RxBus.get().post("user_center_guide_close", new Event());
                }

                int index = (int) v.getTag();
                SchedulingCard card = (SchedulingCard) clinicContainer.getChildAt(index);

                ScheduleActivity.startActivity(getActivity(), card.getClinic());
            }
            break;

            case R.id.rl_my_dot_friend:
                MyDotFriendActivity.startActivity(getActivity());
                break;

            case R.id.tx_wallet:
                // Opens the Flutter route my_purse with no arguments.
                PTFlutterRouteBean bean = new PTFlutterRouteBean("my_purse",null);
                PTFlutterBaseActivity.openDefaultFlutterActivity(getActivity(),bean);
                break;

            case R.id.logout:
                // Logout only runs from the positive button; the negative button just dismisses
                // the dialog.
                TipDialog.Builder.newInstance(getActivity())
                        .setMessage("您将退出账户！")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //退出登录，跳转登录界面
                                BlinkTracker.getInstance().track(BlinkFunction.logout, BlinkAction.logout, "-", "-");
                                // The logout event is tracked first, then the session is ended and
                                // open activities are cleared before the login screen starts.
                                MainApplication.getInstance().logout();
                                MainApplication.getInstance().clearActivity();
                                LoginActivity.startActivity(getActivity());
                            }
                        })
                        .setNegativeButton("取消")
                        .show();

                break;
                
            case R.id.switch_account:
                AccountSelectActivity.startActivity(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending clinic queries so a late result cannot call showClinics after the view is
        // gone.
        presenter.unsubscribe();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recorded before the early return so onResume can see that the fragment is hidden.
        this.hidden = hidden;
        if (hidden) return;
        this.refreshAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh; it refreshes when onHiddenChanged(false) shows it
        // again.
        if (hidden) return;
        this.refreshAccount();
    }
}
