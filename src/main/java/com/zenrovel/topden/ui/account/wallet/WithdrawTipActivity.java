/*
 * Help screen on how to withdraw: it logs a tracking click, shows a WeChat account name taken from
 * Umeng online config, and copies that name to the clipboard when its row is tapped.
 */
package com.zenrovel.topden.ui.account.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.UmengUtil;

public class WithdrawTipActivity extends BaseActivity implements View.OnClickListener{
    TextView codeTv;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, WithdrawTipActivity.class));
    }
    
    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_tip;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view is found before the config value is set on it at the end of this method.
        codeTv = (TextView) findViewById(R.id.tv_wechat_code);

        findViewById(R.id.ll_copy_wechat_code).setOnClickListener(this);
        
        BlinkTracker.getInstance().track(BlinkFunction.cashingHelp, BlinkAction.click, null, null);
        
        setTitle("如何提现");
        showBackBtn();
        // Same config key and fallback as the withdraw success screen, so both screens show the
        // same account.
        String wechatCode = UmengUtil.getConfigParams(this, "redPacketWeixinAccount", "service_account_01");
        codeTv.setText(wechatCode);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_copy_wechat_code:
            // Trimmed before copying, so surrounding spaces from the config value are not pasted.
            String string = codeTv.getText().toString().trim();
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("clipData", string);
            cmb.setPrimaryClip(mClipData);
            showToast("复制成功");
            break;
        default:
            break;
        }
    }

}
