/*
 * Builds the "more" menu of the user center: a card application entry, the wechat_layout binding
 * row, a privacy dialog, the privacy-policy page and a support phone call. refreshWeChatStatus
 * sets the binding row from AccountHelper on start, and again when WechatActivity returns
 * RESULT_OK under request code 100. onClick routes each row to its screen.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.applyCard.ApplyCardActivity;
import com.zenrovel.topden.ui.account.wechat.WechatActivity;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.UserYinSiDialog;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptprojectlib.normal.NetUtils.ProjectNetUtils;
import com.pt.ptwebbase.Fragment.PTBaseWebFragment;

public class UserCenterMoreActivity extends BaseActivity implements View.OnClickListener{
    public static final int DEFAULT_VALUE = 0;
    RelativeLayout wechatLayout;
    TextView wechatStatus;

    /**
     * Hides the binding row entirely when the account needs no IM. Otherwise it shows "未绑定" in
     * theme red when the stored id is null or empty, and "已绑定" in the other color when it is set.
     */
    private void refreshWeChatStatus(){
        if (!AccountHelper.getInstance().needIM()){
            wechatLayout.setVisibility(View.GONE);
            return;
        }
        String weChat = AccountHelper.getInstance().getWeChatId();
        if (TextUtils.isEmpty(weChat)){
            wechatStatus.setText("未绑定");
            wechatStatus.setTextColor(ViewUtils.getColor(this,R.color.theme_red));
        }else{
            wechatStatus.setText("已绑定");
            wechatStatus.setTextColor(ViewUtils.getColor(this,R.color.AerialgunneryfColor));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        wechatLayout = findViewById(R.id.wechat_layout);
        wechatStatus = findViewById(R.id.wechat_status);
        // Every id here must exist in activity_user_center_more, because a null from findViewById
        // would throw when the listener is set.
        int[] resIds = {R.id.clinic_line_layout, R.id.wechat_layout, R.id.set_line_layout,R.id.fuwua_line_layout, R.id.kefu_line_layout};
        for (int i = 0; i < resIds.length; i++) {
            findViewById(resIds[i]).setOnClickListener(this);
        }
        setTitle("更多");
        showBackBtn();
        refreshWeChatStatus();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_user_center_more;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 matches the request sent from the wechat_layout click. Any other request, or a
        // non-OK result for 100, goes to the base class.
        if (requestCode==100&&resultCode==RESULT_OK){
            refreshWeChatStatus();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clinic_line_layout:{
                Context activity = getActivity();
                Intent intent = new Intent();
                intent.setClass(activity, ApplyCardActivity.class);
                activity.startActivity(intent);
                break;
            }case R.id.wechat_layout:{
                Activity activity=getActivity();
                Intent intent=new Intent(activity,WechatActivity.class);
                activity.startActivityForResult(intent,100);
                break;
            }
            case R.id.set_line_layout: {
                // The dialog is made non-cancelable after show(), so back and outside taps cannot
                // close it. Confirming goes through YinSiConfirmListener, which also stores the
                // flag.
                UserYinSiDialog dialog = new UserYinSiDialog(this);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.showBtmBtns(false);
                dialog.setConfirmener(new YinSiConfirmListener(this, dialog));
                break;
            }case R.id.fuwua_line_layout:{
                // Opens the userPrivacyLink page inside PTSecondAct with the "PTDefaultH5Frag"
                // fragment.
                PTSecondAct.goSecondAct(this,
                    PTBaseWebFragment.WebJsonDataBean.getJsonData(ProjectNetUtils.userPrivacyLink,1,1,null),
                    "PTDefaultH5Frag");
                break;
            }
            case R.id.kefu_line_layout:{
                // Dials the support number through PTTools.
                PTTools.callPhone(this, "13800000000");
                break;
            }
        }
    }
}
