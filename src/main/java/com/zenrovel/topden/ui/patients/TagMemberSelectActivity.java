/*
 * Lets the user pick patients to add to a tag from a full patient list, with a letter sidebar and
 * a name search dialog. Ids of patients passed in as current members go into selectPatientIds,
 * which both list adapters share and which handItemClick uses to ignore taps on them. Cached
 * patients are shown at once when the cache is non-empty, and a fresh load is started anyway; each
 * result reaches setData on the UI thread. Picks from either list are kept in the main adapter's
 * selected list, and the right button returns them under "addPatients" with RESULT_OK.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.PatientListAdapter;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.TagMemberSelectView;
import com.zenrovel.topden.presenter.TagMemberSelectPresenter;
import com.zenrovel.topden.helper.PatientCacheHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TagMemberSelectActivity extends BaseActivity implements
        BaseAdapterEvents.OnItemClickListener, TagMemberSelectView {


    /**
     * Copy of the last loaded patients; the search dialog filters this list, so setData refreshes
     * it along with the main adapter.
     */
    List<ThorPatient> patients;
    private RecyclerView memberLV;
    private TagMemberSelectPresenter presenter;
    PatientListAdapter lvAdapter;
    ProgressBar progress;
    Sidebar sideBar;

    /**
     * Search-result adapter; it shares selectPatientIds with lvAdapter, so both lists have the
     * same set of current members.
     */
    PatientListAdapter mSearchAdapter;
    SearchDialog mSearchDialog;

    /**
     * Ids of patients already in the tag; empty when the extra is missing.
     */
    private LinkedList<Long> selectPatientIds;

    /**
     * selectPatients may be null; initView treats that as a tag with no existing members.
     */
    public static void startActivityForResult(Activity activity,
                                              ArrayList<ThorPatient> selectPatients, int requestCode) {
        Intent intent = new Intent(activity, TagMemberSelectActivity.class);
        intent.putExtra("selectPatient", selectPatients);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tag_member_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setActionBarTitle("添加标签成员");
        patients = new ArrayList<ThorPatient>();
        memberLV = (RecyclerView) findViewById(R.id.member_lv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        memberLV.setLayoutManager(linearLayoutManager);
        memberLV.setItemAnimator(new DefaultItemAnimator());
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        @SuppressWarnings("unchecked")
        ArrayList<ThorPatient> selectPatients = (ArrayList<ThorPatient>) getIntent()
                .getSerializableExtra("selectPatient");

        selectPatientIds = new LinkedList<Long>();
        if (selectPatients != null){
            for (ThorPatient patient : selectPatients) {
                selectPatientIds.add(patient.id);
            }
        }

        lvAdapter = new PatientListAdapter(selectPatientIds);
        memberLV.setAdapter(lvAdapter);
        lvAdapter.setOnItemClickListener(this);
        presenter = new TagMemberSelectPresenter(this);
        initSearchDialog();
        sideBar = (Sidebar) findViewById(R.id.sidrbar);
        TextView floatHeader = (TextView) findViewById(R.id.floating_header);
        sideBar.setFloatTextView(floatHeader);
        sideBar
                .setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(int s) {
                        // The position is looked up first, but the list scrolls only for a
                        // non-negative section index s.
                        int position = lvAdapter
                                .getPositionForSection(s);
                        if (s >= 0) {
                            linearLayoutManager
                                    .scrollToPositionWithOffset(position, 0);
                        }
                    }
                });

        // Cached patients give an immediate list, but loadPatients still runs, so
        // onRelationQuerySuccess can fire twice and the second result replaces the first.
        if (PatientCacheHelper.getInstance().getSize() > 0){
            onRelationQuerySuccess(PatientCacheHelper.getInstance().getPatients());
        }
        presenter.loadPatients(TagMemberSelectActivity.this);
    }

    private void initSearchDialog(){
        View rootView = findViewById(R.id.root_layout);
        mSearchDialog = new SearchDialog(getActivity(),rootView);
        mSearchAdapter = new PatientListAdapter(selectPatientIds);
        mSearchDialog.setAdapter(mSearchAdapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);

        mSearchAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is dismissed before handling. The position is resolved against the
                // search adapter's own filtered list, not the main list.
                mSearchDialog.dismiss();
                handItemClick(mSearchAdapter,view,position);
            }
        });

        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                List<ThorPatient> patientList = new LinkedList<ThorPatient>();
                // Matching is a case-sensitive substring test on the name, and patients without a
                // name are skipped; for example "an" matches "Zhang" but not "AN".
                if (!StringUtil.isEmpty(s.toString())){
                    for (int i = 0; i < patients.size(); i++) {
                        ThorPatient temp = patients.get(i);
                        if (!StringUtil.isEmpty(temp.getName()) && temp.getName().contains(s.toString())){
                            patientList.add(temp);
                        }
                    }
                }
                // An empty query puts the full main adapter back into the dialog and shows the
                // float view; any other text shows only the matches.
                if (StringUtil.isEmpty(s.toString())){
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                    mSearchDialog.setAdapter(lvAdapter);
                } else {
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mSearchAdapter.setPatients(patientList);
                    mSearchDialog.setAdapter(mSearchAdapter);
                }

            }
        });
    }

    final void handItemClick(PatientListAdapter adapter,View view, int position){
        // Current members, whose ids are in selectPatientIds, cannot be picked or unpicked.
        ThorPatient item = adapter.getPatients().get(position);
        if (selectPatientIds.indexOf(item.getId()) != -1) {
            return;
        }
        // The check icon in the tapped row is updated directly, without asking the adapter to
        // rebind.
        ImageView checkImage = (ImageView) view.findViewById(R.id.tag_member_select_iv);
        // The selection lives in the main list adapter, and the check icon is updated in
        // place without a rebind.
        ArrayList<ThorPatient> selected = lvAdapter.getSelectedPatients();
        // Works as a toggle: a second tap on the same patient removes it again, and the button
        // label follows the new count.
        if (selected.contains(item)) {
            selected.remove(item);
            checkImage.setImageResource(R.drawable.add_patient_tag_unselected);
        } else {
            selected.add(item);
            checkImage.setImageResource(R.drawable.add_patient_tag_selected);
        }

        setRightBtn(selected.size());
    }

    private void setRightBtn(int count) {
        // With no picks the button is hidden, so the screen cannot be confirmed with zero picks;
        // three picks show "添加(3)".
        if (count <= 0) {
            hideRightBtn();
        } else {
            showRightBtn("添加(" + count + ")", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selection is copied into a new list before it is put into the result
                    // intent.
                    LinkedList<ThorPatient> patients = new LinkedList<ThorPatient>();
                    patients.addAll(lvAdapter.getSelectedPatients());// 目前选中的病人
                    Intent intent = new Intent();
                    intent.putExtra("addPatients", patients);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onRelationQuerySuccess(final List<ThorPatient> patients) {
        // The list rebuild and the view refresh are both posted back to the UI
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setData(patients);
                        lvAdapter.notifyDataSetChanged();
                        sideBar.invalidate();
                        progress.setVisibility(View.GONE);
                    }
                });

            }
        }).start();

    }

    /**
     * Synchronized because the cached and the fresh load can each start a worker thread that posts
     * a call to this. Without it the two clear/addAll sequences could interleave.
     */
    final synchronized void setData(List<ThorPatient> patients) {
        // this.patients gets a copy for the search filter, while the adapter receives the incoming
        // list itself. Sections are read after setPatients so that the sidebar matches the new
        // data.
        this.patients.clear();
        this.patients.addAll(patients);
        lvAdapter.setPatients(patients);
        sideBar.setSections((String[]) lvAdapter.getSections());

    }

    @Override
    public void onFailed(ErrorMsg error) {
        // Failures only show a toast; the progress bar is not hidden here, so it stays until a
        // query succeeds.
        showToast(error.getMsg());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps in the main list go through the same toggle logic as taps on search results.
        handItemClick(lvAdapter, view,position);
    }
}
