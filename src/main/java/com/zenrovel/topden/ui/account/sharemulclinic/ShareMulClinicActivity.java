/*
 * Lets the user choose which of their clinics to share, then opens a share board with one link for
 * a WeChat chat and one for the WeChat timeline. initView reads the optional preselected clinic
 * id, wires the list to a ClinicAdapter and asks the presenter to load clinics. The presenter
 * calls back into showClinics, which fills the adapter and seeds the adapter's selected set. Row
 * taps add or remove clinics in that same set, and the share button builds the links and texts
 * from it and from the current account. Destroying the activity cancels the presenter's pending
 * load.
 */
package com.zenrovel.topden.ui.account.sharemulclinic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.ClinicAdapter;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.zenrovel.topden.widget.CustomShareBoard.ShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareMulClinicActivity extends BaseActivity implements View.OnClickListener, ShareMulClinicView, AdapterView.OnItemClickListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds -1 when no "selectId" extra was passed; showClinics also sets it back to -1 after its
     * first preselection.
     */
    private long selectedClinicId;
    private ShareMulClinicPresenter presenter;
    private ClinicAdapter clinicAdapter;

    /**
     * A null id puts no "selectId" extra, so every clinic starts selected.
     */
    public static void startActivity(Activity activity, Long selectId) {
        Intent intent = new Intent(activity, ShareMulClinicActivity.class);
        if (selectId != null) {
            intent.putExtra("selectId", selectId.longValue());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("选择您将分享出的诊所");
        showRightBtn("分享", this);
        showBackBtn();

        // The -1 default is not above 0, so showClinics treats a missing extra as "select every
        // clinic".
        selectedClinicId = getIntent().getLongExtra("selectId", -1);
        ListView listView = (ListView) findViewById(R.id.lv_clinic);
        clinicAdapter = new ClinicAdapter(this);
        listView.setAdapter(clinicAdapter);
        listView.setOnItemClickListener(this);

        presenter = new ShareMulClinicPresenter(this);

        presenter.loadClinics();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn) {
            // The adapter's selected set is the only record of the choice; with it empty no share
            // board is built.
            if (clinicAdapter.getSelected().size() < 1) {
                showToast("至少分享一个诊所");
            } else {
                Set<Clinic> clinicSet = clinicAdapter.getSelected();
                // Every selected id is followed by "_"; for ids 3 and 7 this gives "3_7_", and the
                // last "_" is cut off further down.
                Iterator<Clinic> clinicIterator = clinicSet.iterator();
                StringBuilder clinicIds = new StringBuilder();
                while (clinicIterator.hasNext()) {
                    Clinic clinics = clinicIterator.next();
                    clinicIds.append(clinics.getClinicId());
                    clinicIds.append("_");
                }
                User user = AccountHelper.getInstance().getAccount();
                UMImage image;
                // An account without a photo URL falls back to the bundled default avatar
                // drawable.
                if (TextUtils.isEmpty(user.getPhoto())) {
                    image = new UMImage(this.getActivity(), R.drawable.avatar_normal);

                } else {
                    image = new UMImage(this.getActivity(), user.getPhoto());
                }
                // Both share targets use this title: the doctor's real name between a fixed prefix
                // and a fixed suffix.
                final String title = new StringBuilder("[预约我的出诊时间] ").append(user.getRealname()).append(" - 晴川口腔").toString();
                StringBuilder builder = new StringBuilder();
                // Titles are 1-based indexes into doctorTitles; a title of 2 reads
                // doctorTitles[1], and 0 or any value past the array's length adds no title text.
                if (user.getTitle() > 0 && user.getTitle() <= AppConstants.doctorTitles.length) {
                    builder.append(AppConstants.doctorTitles[user.getTitle() - 1]);
                    builder.append("   ");
                }
                // With exactly one clinic the text adds its name and address; with several it
                // lists only the names. Empty names or addresses are skipped, and parts are
                // separated by three spaces.
                if (clinicSet.size() == 1) {
                    Clinic clinic = clinicSet.iterator().next();
                    if (!TextUtils.isEmpty(clinic.getName())) {
                        builder.append(clinic.getName());
                        builder.append("   ");
                    }
                    if (!TextUtils.isEmpty(clinic.getAddress())) {
                        builder.append(clinic.getAddress());
                    }
                } else {
                    for (Clinic clinic : clinicSet) {
                        if (!TextUtils.isEmpty(clinic.getName())) {
                            builder.append(clinic.getName());
                            builder.append("   ");
                        }
                    }
                }
                CustomShareBoard shareBoard = new CustomShareBoard(this);
                // The set has at least one clinic here, so the builder ends in "_" and dropping
                // the last character is always possible.
                String clinicIdString = clinicIds.substring(0, clinicIds.length() - 1);
                // Both links get the same timestamp. They differ only in the source parameter,
                // which tells the two share targets apart.
                long time = System.currentTimeMillis();
                ShareContent weixin = new ShareContent();
                weixin.setTargetUrl(URLConstant.MOBILE_HOST + "/dentist/" + user.getUid() + "/clinic/" + clinicIdString + "?shareClinic=true&channel=APP_Share&source=Android_Wechat&tab=2&time=" + time + "&sharer=" + user.getUid());
                weixin.setTitle(title);
                weixin.setShareImage(image);
                weixin.setShareContent(builder.toString());
                ShareContent circle = new ShareContent();
                circle.setShareImage(image);
                circle.setTargetUrl(URLConstant.MOBILE_HOST + "/dentist/" + user.getUid() + "/clinic/" + clinicIdString + "?shareClinic=true&channel=APP_Share&source=Android_Timeline&tab=2&time=" + time + "&sharer=" + user.getUid());
                circle.setTitle(title);
                circle.setShareContent(builder.toString());
                shareBoard.setWeiXinShareContent(weixin);
                shareBoard.setCircleShareContent(circle);
                // The listener records which channel was used and marks this activity's result as
                // RESULT_OK.
                shareBoard.setPostListener(new ShareResultListener(this));
                // The board is anchored to the bottom of this window's decor view.
                shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's subscriptions so a load that is still running no longer calls
        // showClinics on a destroyed activity.
        presenter.unsubscribe();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_clinic_chose;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped clinic in the adapter's selected set, then sets the row's checkbox
        // directly instead of rebinding the whole list.
        Set<Clinic> clinicSet = clinicAdapter.getSelected();
        Clinic clinic = (Clinic) clinicAdapter.getItem(position);
        if (clinicSet.contains(clinic)) {
            clinicSet.remove(clinic);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_choose_mine);
            checkBox.setChecked(false);
        } else {
            clinicSet.add(clinic);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_choose_mine);
            checkBox.setChecked(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes as soon as it is no longer visible, so leaving it for any other
        // screen closes it.
        finish();
    }

    /**
     * Only an id above 0 preselects a single clinic, and only for the first load, because the id
     * is reset afterwards. Otherwise all clinics are added to the selection.
     */
    public void showClinics(List<Clinic> clinics, Map<Long, int[]> clinicColorMap) {
        clinicAdapter.setItems(clinics);
        clinicAdapter.setClinicColors(clinicColorMap);
        // The loop stops at the first clinic whose id matches; if none matches, nothing is
        // preselected, yet the id is still reset.
        if (selectedClinicId > 0L) {
            for (Clinic clinic : clinics) {
                if (clinic.getClinicId() == selectedClinicId) {
                    clinicAdapter.getSelected().add(clinic);
                    break;
                }
            }
            selectedClinicId = -1;
        } else {
            // Any id of 0 or below, including the -1 default, selects every loaded clinic.
            clinicAdapter.getSelected().addAll(clinics);
        }
        clinicAdapter.notifyDataSetChanged();
    }
}
