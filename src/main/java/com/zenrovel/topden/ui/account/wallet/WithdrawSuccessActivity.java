/*
 * Success screen shown after a withdrawal: it fills two tip texts from the money and captcha
 * extras passed by startActivityForResult, shows a WeChat account name taken from Umeng online
 * config, and copies that name to the clipboard on tap. Closing the screen by any path that calls
 * finish returns RESULT_OK to the caller.
 */
package com.zenrovel.topden.ui.account.wallet;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.utils.UmengUtil;

public class WithdrawSuccessActivity extends BaseActivity implements View.OnClickListener{

    public static final String INTENT_EXTRA_KEY_MONEY = "money";
    /**
     * Key under which the captcha is stored in the intent and read back in initData; it must stay
     * the same in both places.
     */
    public static final String INTENT_EXTRA_KEY_CAPTCHA = "capycha";
    private TextView wechatCodeTv;
    private TextView captchaTv;
    private TextView rightInfoTv;

    public static void startActivityForResult(Activity activity, String money, String captcha, int requestCode ) {
        Intent intent = new Intent(activity, WithdrawSuccessActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_MONEY, money);
        intent.putExtra(INTENT_EXTRA_KEY_CAPTCHA, captcha);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setTitle("提现成功");
        initViews();
        initData();
        initListeners();

    }

    @Override
    public void finish() {
        // Set here rather than in a button handler, so the back button also reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    private void initListeners() {
        findViewById(R.id.v_copy_wechat_code_ll).setOnClickListener(this);
        
    }

    private void initData() {
        String money = IntentUtil.getStringExtra(getIntent(), INTENT_EXTRA_KEY_MONEY);
        // Both extras are placed into string resources with format arguments, so the texts follow
        // the resource wording.
        rightInfoTv.setText(getString(R.string.info_transfer_success_tip, money));
        String captcha = IntentUtil.getStringExtra(getIntent(), INTENT_EXTRA_KEY_CAPTCHA);
        captchaTv.setText(getString(R.string.info_captcha_tip, captcha));
    }

    private void initViews() {
        wechatCodeTv = (TextView) findViewById(R.id.tv_wechat_code);
        // Falls back to "service_account_01" when the Umeng config has no value for this key.
        String wechatCode = UmengUtil.getConfigParams(this, "redPacketWeixinAccount", "service_account_01");
        wechatCodeTv.setText(wechatCode);
        rightInfoTv = (TextView) findViewById(R.id.tv_right_info);
        captchaTv = (TextView) findViewById(R.id.tv_captcha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_copy_wechat_code_ll:
                // Copies the text shown in the view, so the clipboard gets the same value that
                // initViews loaded.
                String wechatCode = wechatCodeTv.getText().toString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("clipData", wechatCode);
                cmb.setPrimaryClip(mClipData);
                showToast("复制成功");
                break;

            default:
                break;
        }
        
    }
}
