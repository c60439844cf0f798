/*
 * Lets the user pick several patients, one at a time or a whole tag at once, and returns them to
 * the calling screen under the extra key passed in as paramName. initView checks that key, wires
 * the sidebar, list and send button, then asks PatientTagPresenter to load data. The presenter
 * answers through onQueryPatients, setDentistTagColor or onError. Taps go to handItemClick, which
 * toggles entries in the adapter's selected tags and patients and uses tagPatientMap to expand a
 * tag into its patients. The send button then returns the selection.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.PatientMulSelectAdapter;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.PatientMulSelectView;
import com.zenrovel.topden.presenter.PatientTagPresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientMulSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PatientMulSelectView {


    /**
     * 侧边滑动栏
     */
    Sidebar mSideBar;
    PatientMulSelectAdapter mAdapter;

    ListView patientList;

    /**
     * Maps a tag id to the patients carrying that tag; onQueryPatients fills it and handItemClick
     * reads it when a tag row is toggled.
     */
    private Map<Long, List<ThorPatient>> tagPatientMap;


    private TextView sendMsgBtn;
    private View bottomBtnLy;
    /**
     * Both a required input and the key under which the selected patients are sent back in the
     * result intent.
     */
    private String paramName;

    private PatientTagPresenter mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择患者");
        showBackBtn();

        paramName = getIntent().getStringExtra("paramName");

        // Without a key there is nowhere to put the result, so the activity closes before any view
        // is wired; the toast only appears in debug builds.
        if (StringUtil.isEmpty(paramName)) {
            if (MainApplication.DEBUG) {
                showToast("paramName 不能为空");
            }

            finish();
            return;
        }


        mSideBar = (Sidebar) findViewById(R.id.contact_sidebar);
        patientList = (ListView) findViewById(R.id.patient_list);
        patientList.setOnItemClickListener(this);

        mAdapter = new PatientMulSelectAdapter(this);
        patientList.setAdapter(mAdapter);

        TextView floatTextView = (TextView) findViewById(R.id.floating_header);
        mSideBar.setFloatTextView(floatTextView);

        // 添加快速滚动
        mSideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(int pos) {
                // The sidebar reports a section index, which the adapter turns into the first list
                // position of that section.
                int position = mAdapter.getPositionForSection(pos);
                patientList.setSelection(position);
            }
        });

        tagPatientMap = new HashMap<>();



        bottomBtnLy = findViewById(R.id.bottom_btns_ly);
        sendMsgBtn = (TextView) findViewById(R.id.send_msg_btn);

        sendMsgBtn.setOnClickListener(this);

        mPresenter = new PatientTagPresenter(this);

        mPresenter.attachView(this);

        showLoading("正在加载...");
        // The loading indicator stays up until the sidebar sections are set in onQueryPatients, or
        // until onError.
        mPresenter.loadData();

    }

    /**
     * Callers read the chosen patients from the result intent under the same paramName they pass
     * here.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String paramName) {
        Intent intent = new Intent();
        intent.putExtra("paramName", paramName);
        intent.setClass(activity, PatientMulSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg_btn: // 发送
                ArrayList<ThorPatient> patients = new ArrayList<>();
                // Sending with nothing selected is refused, so a RESULT_OK result always carries
                // at least one patient.
                if (mAdapter.getSelectedPatients().size() <= 0) {
                    showToast("请至少选择一名患者");
                    return;
                }

                patients.addAll(mAdapter.getSelectedPatients());
                setResult(RESULT_OK, new Intent().putExtra(paramName, patients));
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        handItemClick(position, mAdapter);
    }

    private void handItemClick(int position, PatientMulSelectAdapter adapter) {
        // Positions at or beyond the adapter's count are ignored.
        if (position < adapter.getCount()) {
            Object object = adapter.getItem(position);
            if (object instanceof ThorDentistRelationTag) {
                ThorDentistRelationTag tag = (ThorDentistRelationTag) object;

                List<ThorPatient> patientList = tagPatientMap.get(tag.getId());
                boolean isSelectedTag = adapter.getSelectedTags().contains(tag);
                if (isSelectedTag) {
                    adapter.getSelectedTags().remove(tag);

                    // Deselecting a tag removes all of its patients from the selection, including
                    // ones also picked one by one or through another selected tag.
                    adapter.getSelectedPatients().removeAll(patientList);
                } else {
                    adapter.getSelectedTags().add(tag);

                    // Patients with an empty esname are skipped here without a message, unlike a
                    // single tap, which shows a toast.
                    for (int i = 0; i < patientList.size(); i++) {
                        if (!StringUtil.isEmpty(patientList.get(i).getEsname())) {
                            adapter.getSelectedPatients().add(patientList.get(i));
                        }
                    }
                }
            } else {
                ThorPatient patient = (ThorPatient) object;
                if (adapter.getSelectedPatients().contains(patient)) {
                    adapter.getSelectedPatients().remove(patient);
                } else {
                    // An unreachable patient cannot be selected, but deselecting always works.
                    if (StringUtil.isEmpty(patient.getEsname())) {
                        showToast("该用户未绑定手机号以及微信，无法发送消息");
                        return;
                    }

                    adapter.getSelectedPatients().add(patient);
                }
            }


            // The bottom bar is shown only while something is selected; with 3 patients selected
            // the button reads "向3名患者群发消息".
            if (adapter.getSelectedPatients().size() <= 0) {
                bottomBtnLy.setVisibility(View.GONE);
            } else {
                bottomBtnLy.setVisibility(View.VISIBLE);

                sendMsgBtn.setText("向" + adapter.getSelectedPatients().size() + "名患者群发消息");
            }

            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void setDentistTagColor(Map<Long, Integer> tagColorMap, Map<Long, Integer> tagCount) {
        mAdapter.setTagCounts(tagCount);
        mAdapter.setTagColors(tagColorMap);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryPatients(final List<ThorPatient> patients, Map<Long, ThorDentistRelationTag> tags, Map<Long, List<ThorPatient>> tagPatients) {

        // Each query result replaces the whole tag-to-patient mapping.
        tagPatientMap.clear();
        tagPatientMap.putAll(tagPatients);


        // The adapter is rebuilt from scratch: cleared, given the tag set, then the patient list.
        mAdapter.clearList();
        mAdapter.setTags(tags.values());
        mAdapter.addAll(patients);
        mAdapter.notifyDataSetChanged();

        // Sidebar sections are set off the UI thread; only the redraw and hideLoading are posted
        // back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //set sidebar
                mSideBar.setSections((String[]) mAdapter.getSections());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSideBar.invalidate();
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onError(ErrorMsg errorMsg) {
        hideLoading();
        showToast(errorMsg.getMsg());
    }


}
