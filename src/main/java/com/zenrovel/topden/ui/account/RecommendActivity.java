/*
 * Shows the current account's invite code and promotion text, lists the dentists invited by that
 * account, and lets the user share an invitation to WeChat chats or moments. initView builds the
 * views, reads remote config strings with built-in fallbacks, and asks InvitePresenter to load
 * invites for the account's uid. Results are expected back through the InviteView callbacks, where
 * queryInvites fills the list. The empty-state view starts visible with the list hidden, and only
 * a non-empty result swaps them. Each share reports the chosen channel through NetBlinkExecutor.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.InviteAdapter;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistInvite;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.view.InviteView;
import com.zenrovel.topden.presenter.InvitePresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * 推荐牙医助理界面
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener, InviteView {
    /**
     * Created in initView with this activity as its InviteView, so loaded invites come back to
     * queryInvites.
     */
    private InvitePresenter invitePresenter;
    private ListView recommentListView;
    /**
     * Placeholder that stays visible until queryInvites receives at least one invite.
     */
    private View recommentNotExist;
    private InviteAdapter inviteAdapter;
    /**
     * Read once in initView; its invitecode, realName and uid feed the invite text, the share
     * content and the invite query.
     */
    private Account account;
    @Override
    protected int getLayout() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("推荐牙医助理");
        showBackBtn();
        TextView tv_red_package = (TextView) findViewById(R.id.recommend_red_packet_tv);
        tv_red_package.setOnClickListener(this);
        invitePresenter = new InvitePresenter(this);
        findViewById(R.id.recommend_share_btn).setOnClickListener(this);
        recommentListView = (ListView) findViewById(R.id.recommend_list);
        recommentNotExist = findViewById(R.id.recommend_no_ly);
        inviteAdapter = new InviteAdapter(this);
        recommentListView.setAdapter(inviteAdapter);
        // Start in the empty state, so a failed or empty load leaves the placeholder showing.
        recommentNotExist.setVisibility(View.VISIBLE);
        recommentListView.setVisibility(View.GONE);
        account = AccountHelper.getInstance().getCurAccount();
        ((TextView)findViewById(R.id.invite_code)).setText(account.invitecode + "");
        // Remote config value; when it is empty, the built-in notice below is shown instead.
        String inviteMsg = MobclickAgent.getConfigParams(this, "inviteNotice");
        if (StringUtil.isEmpty(inviteMsg)) {
            inviteMsg = "8月5日~8月30日每成功邀请一位牙医，并在活动期间通过资质认证，双方将各得20元红包。别忘记让牙医朋友填写您的邀请码哦";
        }
        // The button keeps its layout label unless remote config supplies non-empty text.
        String buttonText = MobclickAgent.getConfigParams(this, "getMoneyTipButton");
        if (!StringUtil.isEmpty(buttonText)) {
            tv_red_package.setText(buttonText);
        }
        ((TextView)findViewById(R.id.invite_text)).setText(inviteMsg);
        invitePresenter.loadInvites(account.uid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_red_packet_tv:
                // Tip text comes from remote config, falling back to the built-in contact text
                // when empty.
                String redPackMsg = MobclickAgent.getConfigParams(this, "getMoneyTip");
                if(StringUtil.isEmpty(redPackMsg)) {
                    redPackMsg = "领红包就找“牙医助理小安”吧～\n微信号：demohelper01";
                }
                showTipDialog(true, redPackMsg, "确定");
                break;
            case R.id.recommend_share_btn:
                shareInviteDentist();
                break;
            default:
                break;
        }

    }

    private void shareInviteDentist() {
        // Both share contents use the same logo image, title and link; the title embeds the
        // doctor's real name and invite code, and the link passes realName as the dname query
        // parameter.
        final UMImage urlImage = new UMImage(getActivity(), UrlConstant.IMAGE_HOST+"/yayizhuli_logo.png");
        final String title = account.realName + "医生向您推荐【牙医助理】,邀请码：" + account.invitecode;
        final String url = UrlConstant.WEB_HOST+"/guide?dname=" + account.realName;
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTargetUrl(url);
        weixinContent.setTitle(title);
        weixinContent.setShareImage(urlImage);
        weixinContent.setShareContent("一款最了解中国牙医的app");

        // Moments content mirrors the chat content, but its image is attached with setShareMedia.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(url);
        circleMedia.setTitle(title);
        circleMedia.setShareContent("一款最了解中国牙医的app");

        CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
        shareBoard.setShareTitle("快推荐给身边的牙医朋友吧");
        shareBoard.setWeiXinShareContent(weixinContent);
        shareBoard.setCircleShareContent(circleMedia);
        shareBoard.setPostListener(new CustomShareBoard.PostListener() {
            @Override
            public void post(SHARE_MEDIA share_media) {
                // Maps the chosen platform to a tracking type: WEIXIN gives "wechat",
                // WEIXIN_CIRCLE gives "timeline", and any other platform keeps "-".
                String type = "-";
                if(SHARE_MEDIA.WEIXIN == share_media){
                    type = "wechat";
                }else if(SHARE_MEDIA.WEIXIN_CIRCLE == share_media){
                    type = "timeline";
                }
                NetBlinkExecutor.getInstance().exec(RecommendActivity.this, BlinkFuction.share.name(), BlinkAction.invite.name(), type,"-" );
            }
        });
        // The board is anchored to the bottom of this activity's decor view.
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RecommendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void queryInvites(List<ThorDentistInvite> invites) {
        // Visibility only ever switches toward the list; a null or empty result leaves the current
        // views unchanged, while the list is still handed to the adapter.
        if (null != invites && invites.size() > 0) {
            recommentNotExist.setVisibility(View.GONE);
            recommentListView.setVisibility(View.VISIBLE);
        }
        inviteAdapter.setList(invites);
        inviteAdapter.notifyDataSetChanged();
    }

    @Override
    public void error(ErrorMsg errorMsg) {

    }
}
