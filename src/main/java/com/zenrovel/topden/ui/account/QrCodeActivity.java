/*
 * Shows the current account's QR code image and avatar, with two rows: one opens the dentist's
 * public page and the other shares clinic information. startActivity carries the optional clinic
 * list as a "WORK_CLINICS" extra, initView reads it back into workClinics, and onClick uses the
 * list's size to choose the share target.
 */
package com.zenrovel.topden.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.sharemulclinic.ShareMulClinicActivity;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    SquareImageView qrCodeImage;
    ImageView avatarImage;
    private List<WorkClinic> workClinics;

    /**
     * The clinics decide where "share" goes: one clinic is shown directly, none or several open
     * the multi-clinic share screen. A null list is not put into the intent.
     */
    public static void startActivity(Context context, List<WorkClinic> workClinics) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        if (workClinics != null) {
            // Copies into an ArrayList because the extra must be Serializable, which the List type
            // does not promise. WorkClinic must be serializable too for the extra to be written.
            intent.putExtra("WORK_CLINICS", new ArrayList<WorkClinic>(workClinics));
        }
        context.startActivity(intent);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        qrCodeImage = findViewById(R.id.qrCodeImage);
        avatarImage = findViewById(R.id.avatarImage);
        int[]  resIds= {R.id.homepage_line_layout,R.id.fenxiang_line_layout};
        for (int i=0;i<resIds.length;i++){
            findViewById(resIds[i]).setOnClickListener(this);
        }
        setTitle("我的二维码");
        showBackBtn();
        // Without the extra, workClinics stays null, which onClick treats like several clinics.
        if (getIntent().hasExtra("WORK_CLINICS")){
            workClinics= (List<WorkClinic>) getIntent().getSerializableExtra("WORK_CLINICS");
        }
        User account= AccountHelper.getInstance().getAccount();
        ImageLoadHelper.loadThumbnail(qrCodeImage,account.getWxqrcode(),-1);
        ImageLoadHelper.loadAvatar(avatarImage,account.getPhoto());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homepage_line_layout:{
                Long dentistId = AccountHelper.getInstance().getUid();
                // Builds the page address from MOBILE_HOST and the uid, so uid 42 gives
                // MOBILE_HOST + "/denEnd/dentistDetail/42", then records the click with
                // BlinkTracker.
                DentistWebViewActivity.startWithUrl(getActivity(), URLConstant.MOBILE_HOST + "/denEnd/dentistDetail/" + dentistId);
                BlinkTracker.getInstance().track(BlinkFunction.profile, BlinkAction.click, "h5", null);
                break;
            }case R.id.fenxiang_line_layout:{
                // A null list, an empty one or one with more than one clinic opens the
                // multi-clinic share screen. Exactly one clinic jumps straight to it, e.g. a
                // single clinic with id 7 is passed as "7".
                if (workClinics==null||workClinics.size()!=1){
                    Context activity = getActivity();
                    Intent intent = new Intent();
                    intent.setClass(activity, ShareMulClinicActivity.class);
                    activity.startActivity(intent);
                }else{
                    TopDenUtils.showClinics(getActivity(), String.valueOf(workClinics.get(0).getClinicId()));
                }
                break;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qrcode;
    }
}
