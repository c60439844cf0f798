/*
 * Lets the user choose one patient and returns it to the caller under "patient_select_res".
 * PatientLoadPresenter loads the patients and calls back patientAddSuccess. That path goes through
 * setData, which refills mPatients, the adapter and the sidebar sections. A search dialog filters
 * mPatients by nickname or pinyin and swaps between the full list adapter and a search-result
 * adapter. Tapping a list row, tapping a search result and adding a new patient through
 * PatientInfoActivity all end in setPatientFinish.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.ContactSearchAdapter;
import com.zenrovel.topden.adapter.PatientSelectAdapter;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.PatientSelectView;
import com.zenrovel.topden.presenter.PatientLoadPresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class PatientSelectActivity extends BaseActivity implements View.OnClickListener, BaseAdapterEvents.OnItemClickListener, PatientSelectView {

    /**
     * Request code for the add-patient screen, matched in onActivityResult.
     */
    private final int REQUEST_CODE_BOOK_ADD = 0xc9;

    /**
     * 侧边滑动栏
     */
    Sidebar mSideBar;
    PatientSelectAdapter adapter;
    /**
     * The master patient list read by the search filter; setData changes its contents in place
     * instead of assigning a new list.
     */
    List<ThorPatient> mPatients;
    ContactSearchAdapter mContactSearchAdapter;
    SearchDialog mSearchDialog;


    @Override
    protected int getLayout() {
        return R.layout.activity_patient_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setActionBarTitle("选择患者");
        // The right header button is handled in onClick under head_right.
        showRightBtn("添加患者", this);

        adapter = new PatientSelectAdapter();

        RecyclerView mContactList = (RecyclerView) findViewById(R.id.contact_list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mContactList.setLayoutManager(linearLayoutManager);
        mContactList.setItemAnimator(new DefaultItemAnimator());

        mContactList.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        initSearchDialog();

        mSideBar = (Sidebar) findViewById(R.id.contact_sidebar);

        TextView floatTextView = (TextView) findViewById(R.id.floating_header);
        mSideBar.setFloatTextView(floatTextView);

        mSideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int pos) {
                int position = adapter.getPositionForSection(pos);

                // An offset of 0 puts the first row of the touched section at the top of the list.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

        mPatients = new LinkedList<>();

        PatientLoadPresenter presenter = new PatientLoadPresenter(this);
        // Results arrive in patientAddSuccess, failures in onError.
        presenter.loadPatients(getActivity());
    }


    private void initSearchDialog() {
        View view = findViewById(R.id.patient_select_relative);
        mSearchDialog = new SearchDialog(this, view);

        mContactSearchAdapter = new ContactSearchAdapter();
        // The dialog starts on the full-list adapter; it switches to the search adapter only when
        // a query has matches.
        mSearchDialog.setAdapter(adapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);

        // Picking a search result ends the activity the same way as picking from the full list.
        mContactSearchAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ThorPatient patient = (ThorPatient) mContactSearchAdapter.getItem(position);
                setPatientFinish(patient);
            }
        });

        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                List<ThorPatient> data = new LinkedList<ThorPatient>();
                // Empty text leaves data empty, which falls through to restoring the full list
                // below.
                if (!StringUtil.isEmpty(s.toString())) {
                    List<ThorPatient> searchData = new LinkedList<ThorPatient>();
                    for (ThorPatient pes : mPatients) {
                        // A patient matches only with a non-empty nickname; the match is a
                        // case-sensitive substring test on nickname or pinyin.
                        if (!StringUtil.isEmpty(pes.getNickname()) && (pes.getNickname().contains(s.toString()) || pes.getPinyin().contains(s.toString()))) {
                            searchData.add(pes);
                        }
                    }
                    // Entries with header "#" sort after all others. Empty pinyin sorts before
                    // non-empty, and the rest compare case-insensitively by uppercasing. For
                    // example "#" against "B" returns 1, so the "#" patient goes last, and "ab"
                    // against "AC" compares "AB" with "AC", giving a negative result.
                    Collections.sort(searchData, new Comparator<ThorPatient>() {
                        @Override
                        public int compare(ThorPatient rb1, ThorPatient rb2) {

                            if ("#".equals(rb1.getHeader())) {
                                if (!"#".equals(rb2.getHeader())) {
                                    return 1;
                                }
                            } else {
                                if ("#".equals(rb2.getHeader())) {
                                    return -1;
                                }
                            }
                            int result;
                            if (TextUtils.isEmpty(rb1.getPinyin()) && TextUtils.isEmpty(rb2.getPinyin())) {
                                result = 0;
                            } else if (TextUtils.isEmpty(rb1.getPinyin())) {
                                result = -1;
                            } else if (TextUtils.isEmpty(rb2.getPinyin())) {
                                result = 1;
                            } else {
                                result = rb1.getPinyin().toUpperCase().compareTo(rb2.getPinyin().toUpperCase());
                            }
                            return result;
                        }
                    });
                    data.addAll(searchData);
                }

                // With no matches, or no query, the dialog shows the full list again and its
                // floating view becomes visible.
                if (data.size() <= 0) {
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                    mSearchDialog.setAdapter(adapter);
                } else {
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mContactSearchAdapter.setPatients(data);
                    mSearchDialog.setAdapter(mContactSearchAdapter);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right:
                // Opens the patient form with three null arguments; a saved patient comes back
                // through onActivityResult under REQUEST_CODE_BOOK_ADD.
                PatientInfoActivity.startActivityForResult(getActivity(), null, null, null, REQUEST_CODE_BOOK_ADD);
                break;
        }
    }

    @Override
    public void patientAddSuccess(final List<ThorPatient> pesData) {
        // setData, which also computes the sidebar sections, is posted to the UI thread together
        // with the redraw and hideLoading, since the adapter and search filter read mPatients there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(pesData);
                        mSideBar.invalidate();
                        adapter.notifyDataSetChanged();
                        hideLoading();
                    }
                });
            }
        }).start();
    }


    /**
     * Synchronized so two calls cannot interleave the clear and refill of mPatients. The adapter
     * is handed the same list, and sidebar sections are recomputed from the adapter afterwards.
     */
    synchronized final void setData(List<ThorPatient> pesData) {

        mPatients.clear();
        mPatients.addAll(pesData);

        adapter.setPatients(mPatients);
        mSideBar.setSections((String[]) adapter.getSections());

    }

    @Override
    public void onError(ErrorMsg errorMsg) {
        showToast(errorMsg.getMsg());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_BOOK_ADD:
                // A newly added patient is returned at once as the selection.
                ThorPatient patient = (ThorPatient) data.getSerializableExtra("patient");
                setPatientFinish(patient);
                break;


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the search dialog whenever the activity pauses, including when it leaves for the
        // add-patient screen.
        mSearchDialog.dismiss();
    }

    /**
     * The single exit for a choice: the patient is stored as a Serializable in a Bundle under
     * "patient_select_res" before the activity finishes with RESULT_OK.
     */
    final void setPatientFinish(ThorPatient patient) {
        Intent
                intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient_select_res", patient);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No extras are sent; the caller reads "patient_select_res" from the result.
     */
    public static void startForResultActivityWithFlag(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PatientSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position refers to the full-list adapter; search-result taps are handled by the
        // listener set up in initSearchDialog.
        ThorPatient userBookBean = (ThorPatient) adapter.getItem(position);
        setPatientFinish(userBookBean);
    }
}
