/*
 * Lets the current user choose some of their clinics and share a booking link for them to WeChat
 * friends or Timeline. ShareClinicPresenter loads the clinics into refreshClinic, which preselects
 * every one of them. Tapping a row toggles it in the adapter's selected set and updates its
 * checkbox. The header's right button builds a link whose path joins the selected clinic ids with
 * underscores, along with a title and text taken from the current account, and opens
 * CustomShareBoard. After a post it logs a tracking event and finishes with RESULT_OK.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ClinicShareAdapter;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.BookTypeConstants;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.view.ShareClinicView;
import com.zenrovel.topden.presenter.ShareClinicPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareMulClinicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ShareClinicView{

    /**
     * Holds the clinic list, the per-clinic counts and the selected set. That set is the only
     * input that decides which clinics get shared.
     */
    private ClinicShareAdapter mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_mul_clinic_share;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("选择您将分享出的诊所");
        showRightBtn("分享", this);
        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.clinic_list_group);
        mAdapter = new ClinicShareAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The presenter receives this activity as its view and delivers its results through
        // refreshClinic.
        new ShareClinicPresenter(this).loadClinics();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right:
                shareInviteDentist();
                break;
        }
    }


    private void shareInviteDentist() {
        // Rejects an empty selection. The trailing-underscore trim further down also relies on at
        // least one id having been appended.
        if(mAdapter.getSelected().size()<=0){
            showToast("至少分享一个诊所");
            return;
        }
        // Each selected id is followed by an underscore. For example, ids 12 and 34 give "12_34_".
        Iterator iter = mAdapter.getSelected().iterator();
        StringBuilder builder = new StringBuilder();
        while (iter.hasNext()) {
            ThorClinic entry =(ThorClinic) iter.next();
            builder.append(entry.clinicId);
            builder.append("_");
        }


        Account info = AccountHelper.getInstance().getCurAccount();
        UMImage image;
        // Without a profile photo, the bundled default head image is shared instead.
        if (StringUtil.isEmpty(info.photo)) {
            image = new UMImage(getActivity(), R.drawable.img_user_center_head_default);
        } else {
            image = new UMImage(getActivity(), info.photo);
        }
        String title = "[预约我的出诊时间]" + " " + info.realName + " - 示例应用";
        StringBuilder contentBuilder = new StringBuilder();
        // Stored titles 1 to 6 map to JOB_TITLES[title - 1], so 3 shows JOB_TITLES[2]. Other
        // values add no title.
        if (info.title > 0 && info.title <= 6) {
            contentBuilder.append(BookTypeConstants.JOB_TITLES[info.title - 1]).append("   ");
        }
        // The description joins title, clinic name and address with three spaces, adding each part
        // only when present.
        if (info.clinic != null) {
            if (!StringUtil.isEmpty(info.clinic.clinicName)) {
                contentBuilder.append(info.clinic.clinicName).append("   ");
            }
            if (!StringUtil.isEmpty(info.clinic.address)) {

                contentBuilder.append(info.clinic.address);
            }
        }
        // Drops the final underscore, turning "12_34_" into "12_34" for the URL path.
        String fun = builder.substring(0, builder.length() - 1);

        // Both share contents use the same title, image, text and path. They differ only in the
        // source query value and in the setter used for the image.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTargetUrl(UrlConstant.BASE_URL + "/dentist/" + info.uid + "/clinic/" + fun
                + "?shareClinic=true&channel=APP_Share&source=Android_Wechat&tab=2");
        weixinContent.setTitle(title);
        weixinContent.setShareImage(image);
        weixinContent.setShareContent(contentBuilder.toString());

        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setShareMedia(image);
        circleShareContent.setTargetUrl(UrlConstant.BASE_URL + "/dentist/" + info.uid + "/clinic/" + fun
                + "?shareClinic=true&channel=APP_Share&source=Android_Timeline&tab=2");
        circleShareContent.setTitle(title);
        circleShareContent.setShareContent(contentBuilder.toString());

        CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
        shareBoard.setShareTitle("分享个人详情给我的患者吧");
        shareBoard.setWeiXinShareContent(weixinContent);
        shareBoard.setCircleShareContent(circleShareContent);
        shareBoard.setPostListener(new CustomShareBoard.PostListener() {
            @Override
            public void post(SHARE_MEDIA share_media) {
                // Any medium other than WeChat or Timeline is logged as "-".
                String place = "-";
                if (SHARE_MEDIA.WEIXIN == share_media) {
                    place = "wechat";
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
                    place = "timeline";
                }

                //blink
                NetBlinkExecutor.getInstance().exec(ShareMulClinicActivity.this, BlinkFuction.share.name(), BlinkAction.profile.name(), place, "-");
                // Callers that used startActivityForResult learn that a share was posted.
                setResult(RESULT_OK);
                finish();

            }
        });
        shareBoard.showAtLocation(getActivity().getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Plain launch, for callers that do not need a result.
     */
    public static void startActivity(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareMulClinicActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Launch for callers that want RESULT_OK back after a share.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareMulClinicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void refreshClinic(List<ThorClinic> list, Map<Long, int[]> counts) {
        mAdapter.setList(list);
        mAdapter.setCounts(counts);
        // Every loaded clinic starts out selected, so the user unticks the ones they do not want
        // to share.
        mAdapter.getSelected().addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped clinic in the selected set and mirrors the change on the row's
        // checkbox. The membership check relies on ThorClinic's equals and hashCode.
        Set<ThorClinic> selected = mAdapter.getSelected();
        ThorClinic clinic = (ThorClinic) mAdapter.getItem(position);
        if(selected.contains(clinic)){
            selected.remove(clinic);
            ((CheckBox)(view.findViewById(R.id.select))).setChecked(false);
        }else {
            selected.add(clinic);
            ((CheckBox)(view.findViewById(R.id.select))).setChecked(true);
        }
    }
}
