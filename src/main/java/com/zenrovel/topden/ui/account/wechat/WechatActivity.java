/*
 * Shows whether the signed-in account has a WeChat binding and lets the user bind or unbind it.
 * The bound state is read once from AccountHelper in initView and decides the layout, margins,
 * padding and button text. Taps go to WechatPresenter: unbinding after a confirm dialog, or
 * binding through a WeChat authorization started with the UMShare API, whose result arrives
 * through onActivityResult. The presenter drives the loading indicator and the success dialogs,
 * and dismissing either dialog finishes the screen with RESULT_OK and a boolean bind extra holding
 * the new state.
 */
package com.zenrovel.topden.ui.account.wechat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.ToastDialog;
import com.umeng.socialize.UMShareAPI;

public class WechatActivity extends BaseActivity implements View.OnClickListener, WechatView {

    /**
     * Set once in initView from whether a WeChat id is stored, and decides what the button does.
     */
    private boolean isBound;
    private UMShareAPI shareApi;
    private TextView accountNameTv;
    private TextView bindBtn;
    private ImageView mainIcon;
    private ImageView wechatPhotoIv;
    private TextView wechatNameTv;
    private ImageView statusIcon;
    private ToastDialog bindSuccessDialog;
    private LinearLayout layoutContainer;
    /**
     * Pixel offsets read from dimension resources in initView and used for the icon margins and
     * container padding in each state.
     */
    private int boundMarginLeft;
    private int boundMarginRight;
    private int unboundMarginSide;
    private int marginTop;

    /**
     * Typed as the empty contract, so every call to it casts to WechatPresenter.
     */
    private WechatPresenterContract presenter;
    private int boundPadding;
    private int unboundPadding;


    @Override
    protected int getLayout() {
        return R.layout.activity_wechat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setTitle("微信绑定");
        boundMarginLeft = getResources().getDimensionPixelOffset(R.dimen.len_wechat_bound_margin);
        boundMarginRight = getResources().getDimensionPixelOffset(R.dimen.len_wechat_bound_margin_right);
        unboundMarginSide = getResources().getDimensionPixelOffset(R.dimen.len_wechat_unbound_margin);
        marginTop = getResources().getDimensionPixelOffset(R.dimen.len_wechat_margin_top);
        boundPadding = getResources().getDimensionPixelOffset(R.dimen.len_wechat_bound_padding);
        unboundPadding = getResources().getDimensionPixelOffset(R.dimen.len_wechat_unbound_padding);
        mainIcon = (ImageView) findViewById(R.id.ivMainWechat);
        accountNameTv = (TextView) findViewById(R.id.tvMainWechatAccount);
        statusIcon = (ImageView) findViewById(R.id.ivwechatnamestatus);
        layoutContainer = (LinearLayout) findViewById(R.id.llwechatcontainer);
        wechatNameTv = (TextView) findViewById(R.id.tvwechatname);
        wechatPhotoIv = (ImageView) findViewById(R.id.ivwechatphoto);
        bindBtn = (TextView) findViewById(R.id.tvbtnbindwechat);
        // Built up front so that the bind observer can show it; its dismiss listener finishes the
        // screen with bind set to true.
        bindSuccessDialog = ToastDialog.Builder.newInstance(this).setMessage("绑定成功")
                .setOnDismissListener(new WechatDismissListener(this))
                .create();
        presenter = new WechatPresenter(this);
        // A null or empty WeChat id counts as unbound.
        isBound = !TextUtils.isEmpty(AccountHelper.getInstance().getWeChatId());
        if (isBound) {
            accountNameTv.setVisibility(View.VISIBLE);
            accountNameTv.setText(AccountHelper.getInstance().getAccount().getUsername());
            statusIcon.setImageResource(R.drawable.ic_photo_mask_green);
            wechatNameTv.setVisibility(View.VISIBLE);
            // The bound layout shows the WeChat name and a circular avatar taken from the stored
            // operator.
            Operator operator = AccountHelper.getInstance().getOperator();
            wechatNameTv.setText(operator.getWechatname());
            ImageLoadHelper.loadCircleAvatar(wechatPhotoIv, operator.getWechatphoto());
            layoutContainer.setPadding(boundPadding, boundPadding, boundPadding, boundPadding);
            mainIcon.setImageResource(R.drawable.ic_bind_wx_blue);
            setMargin(mainIcon, boundMarginLeft, marginTop, boundMarginRight, 0);
            bindBtn.setText("解除绑定");
        } else {
            accountNameTv.setVisibility(View.GONE);
            wechatNameTv.setVisibility(View.GONE);
            layoutContainer.setPadding(unboundPadding, unboundPadding, unboundPadding, unboundPadding);
            mainIcon.setImageResource(R.drawable.ic_module_wechat_unbound);
            statusIcon.setImageResource(R.drawable.ic_setting_unbound);
            wechatPhotoIv.setImageResource(R.drawable.ic_setting_photo_unbound);
            setMargin(mainIcon, unboundMarginSide, marginTop, unboundMarginSide, 0);
            bindBtn.setText("绑定微信");
        }
        bindBtn.setOnClickListener(this);
        // Kept for onActivityResult and passed to the presenter when authorization starts.
        shareApi = UMShareAPI.get(this);
    }

    /**
     * Does nothing when the view is null or its layout params carry no margins; otherwise sets all
     * four margins and requests a layout so they take effect.
     */
    private void setMargin(View view, int left, int top, int right, int bottom) {

        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        layoutParams.setMargins(left, top, right, bottom);
        view.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the UMShare API so that the WeChat authorization it started can
        // complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvbtnbindwechat) {
            // A bound account gets a confirm dialog, and only its positive button starts the
            // unbind.
            if (isBound) {
                TipDialog.Builder.newInstance(this)
                        .setOnPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((WechatPresenter) presenter).unbindWechat();
                            }
                        })
                        .setMessage("确认解除绑定？")
                        .setNegativeButton("取消").show();
                return;
            }

            // Loading shows while the app leaves for WeChat, and onStop clears it once this screen
            // is hidden.
            enableLoading(true, "正在跳转...");
            ((WechatPresenter) presenter).startWechatAuth(this, shareApi);
        }
    }

    @Override
    protected void onDestroy() {
        if (bindSuccessDialog != null) {
            bindSuccessDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any loading indicator whenever the screen stops, for example when another app
        // comes to the front.
        enableLoading(false);
    }

    /**
     * Called by the presenter after an unbind; dismissing the dialog returns RESULT_OK with bind
     * set to false and closes the screen.
     */
    public void showUnbindSuccessDialog() {
        ToastDialog.Builder.newInstance(this).setMessage("解绑成功")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("bind", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).show();
    }

    /**
     * Used by the presenter and the bind observer, which reach this activity by casting its view.
     */
    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Shows the dialog built in initView, whose dismissal ends the screen.
     */
    public void showBindSuccessDialog() {
        bindSuccessDialog.show();
    }
}
