/*
 * Shows the signed-in account's invite code, a configurable promotional notice and the list of
 * people invited, and lets the user share an invite link to WeChat. initView wires the buttons,
 * starts with the empty placeholder visible and asks the presenter to load invites. The presenter
 * calls back showInvites, which swaps in the list once it has entries. onDestroy disposes the
 * presenter so a pending load is dropped along with the screen.
 */
package com.zenrovel.topden.ui.account.recommend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.DentistInviteAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorDentistInvite;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.UmengUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.zenrovel.topden.widget.TipDialog;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class RecommendActivity extends BaseActivity implements View.OnClickListener, RecommendView {

    public static final int INITIAL_STATE = 0;
    private ListView inviteList;

    private View emptyView;

    private RecommendPresenter presenter;
    private DentistInviteAdapter adapter;
    private User user;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RecommendActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("推荐牙医助理");
        showBackBtn();
        TextView getThorMoney = findViewById(R.id.btn_get_thor_gift_text);
        getThorMoney.setOnClickListener(this);
        // The presenter must exist before loadInvites is called at the end of this method.
        presenter = new RecommendPresenter(this);
        /* 1 绑定视图和事件 start -------------------------> */
        findViewById(R.id.btn_invite_colleague).setOnClickListener(this);
        /* <-------------------------- 绑定视图和事件 end */

        this.inviteList = findViewById(R.id.invite_list);
        this.emptyView = findViewById(R.id.invite_list_empty);
        adapter = new DentistInviteAdapter(this);
        inviteList.setAdapter(adapter);
        // 设置数据为空时显示的View
        emptyView.setVisibility(View.VISIBLE);
        // Start in the empty state; showInvites only reveals the list when a non-empty result
        // arrives, so an empty or failed load leaves the placeholder showing.
        inviteList.setVisibility(View.GONE);

        /* 2. 初始化数据 start -------------------------> */

        user = AccountHelper.getInstance().getAccount();
        // This screen expects a signed-in account: user is dereferenced here and below without a
        // null check.
        ViewUtils.safeBindText(findViewById(R.id.clinic_invite_code), user.getInvitecode());
        // The notice text comes from the remote config key inviteNotice, with the literal as the
        // default.
        String notice = UmengUtil.getConfigParams(this, "inviteNotice", "8月5日~8月30日每成功邀请一位牙医，并在活动期间通过资质认证，双方将各得20元红包。别忘记让牙医朋友填写您的邀请码哦");
        ViewUtils.safeBindText(getThorMoney, UmengUtil.getConfigParams(this, "getMoneyTipButton", "查看详情"));
        ((TextView) findViewById(R.id.invite_content)).setText(notice);

        // Results arrive later through the presenter's callback into showInvites, not as a return
        // value.
        presenter.loadInvites(user.getUid());
        /* <-------------------------- 2. 初始化数据 end */

    }




    @Override
    protected int getLayout() {
        return R.layout.activity_recommend;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite_colleague:
                User user1 = AccountHelper.getInstance().getAccount();
                // Sharing needs the account's name, code and uid, so without an account the click
                // does nothing.
                if (null == user1) {
                    return;
                }
                UMImage image = new UMImage(this, URLConstant.QINIU_IMG_URL + "/yayizhuli_logo.png");
                CustomShareBoard shareBoard = new CustomShareBoard(this);
                Resources resources = getResources();
                // Title and brief are config templates in which %name% and %code% are replaced;
                // String.valueOf turns a null name or code into the text "null" rather than
                // throwing.
                String sharTitle = UmengUtil.getConfigParams(this, "inviteShareTitle", resources.getString(R.string.demo_invite_share_title)).replace("%name%", String.valueOf(user1.getRealname())).replace("%code%", String.valueOf(user1.getInvitecode()));
                String sharBrief = UmengUtil.getConfigParams(this, "inviteShareBrief", resources.getString(R.string.demo_invite_share_brief)).replace("%name%", String.valueOf(user1.getRealname())).replace("%code%", String.valueOf(user1.getInvitecode()));
                long nowTime = System.currentTimeMillis();
                // The link carries the invite code, the current time and the sharer uid, e.g. code
                // AB12 and uid 7 give MOBILE_HOST/invite?inviteCode=AB12&time=<millis>&sharer=7.
                String url = URLConstant.MOBILE_HOST + "/invite?inviteCode=" + user1.getInvitecode() + "&time=" + nowTime + "&sharer=" + user1.getUid();
                // WeChat chat and Moments get separate content objects holding the same image,
                // link, title and brief.
                CustomShareBoard.ShareContent wechat = new CustomShareBoard.ShareContent();
                wechat.setTargetUrl(url);
                wechat.setTitle(sharTitle);
                wechat.setShareImage(image);
                wechat.setShareContent(sharBrief);
                CustomShareBoard.ShareContent timeline = new CustomShareBoard.ShareContent();
                timeline.setShareImage(image);
                timeline.setTargetUrl(url);
                timeline.setTitle(sharTitle);
                timeline.setShareContent(sharBrief);
                shareBoard.setWeiXinShareContent(wechat);
                shareBoard.setCircleShareContent(timeline);
                // The listener records which target was chosen when a post happens.
                shareBoard.setPostListener(new InviteShareListener(this, this));
                shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_get_thor_gift_text:
                // The tip text comes from config key getMoneyTip, with the literal as the default,
                // and is shown in a one-button dialog.
                String message = UmengUtil.getConfigParams(this, "getMoneyTip", "领红包就找“客服小助手”吧～\n微信号：support_demo");
                TipDialog.Builder.newInstance(getActivity()).setMessage(message).setPositiveButton("确定").show();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing clears the presenter's subscriptions so a late result does not call
        // showInvites on a destroyed screen.
        presenter.dispose();

    }

    /**
     * 显示邀请列表
     *
     * @param invites 邀请记录
     */
    public void showInvites(List<ThorDentistInvite> invites) {
        // A null or empty list keeps the current visibility; the adapter is given the list either
        // way and redrawn.
        if (null != invites && invites.size() > 0) {
            emptyView.setVisibility(View.GONE);
            inviteList.setVisibility(View.VISIBLE);
        }
        adapter.setItems(invites);
        adapter.notifyDataSetChanged();
    }

}
