/*
 * Lets the user pick a clinic and returns it to the calling activity as a "clinic" extra with
 * RESULT_OK. The presenter loads clinics and hands them back through refreshClinic, which fills
 * the shared mClinics list. Both the main adapter and the search filter read that list. A sidebar
 * jumps the main list to a section. The right bar button opens a search dialog whose filtered list
 * can also start ClinicCreateActivity for the typed name, and that child's result is passed
 * straight back to the caller.
 */
package com.zenrovel.topden.ui.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents.OnItemClickListener;
import com.zenrovel.topden.adapter.ClinicAdapter;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.view.ClinicListView;
import com.zenrovel.topden.presenter.ClinicListPresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.calendar.ClinicCreateActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.LinkedList;
import java.util.List;

public class ClinicSelectActivity extends BaseActivity implements OnItemClickListener, ClinicListView {

    private RecyclerView sortListView;
    private Sidebar mSideBar;
    ClinicAdapter adapter;
    List<ThorClinic> mClinics;
    private ClinicListPresenter mPresenter;

    /**
     * Request code for ClinicCreateActivity; onActivityResult matches it to pass the created
     * clinic back to the caller.
     */
    private static final int REQUEST_CODE_CLINIC_ADD = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_clinic_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setActionBarTitle("选择诊所");
        setConnectListenerEnable(false);
        adapter = new ClinicAdapter();

        sortListView = (RecyclerView) findViewById(R.id.clinic_select_list);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(manager);
        sortListView.setItemAnimator(new DefaultItemAnimator());
        sortListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        mSideBar = (Sidebar) findViewById(R.id.clinic_select_sidebar);
        TextView floatHeader = (TextView) findViewById(R.id.floating_header);
        mSideBar.setFloatTextView(floatHeader);
        mSideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int s) {
                // The sidebar reports a section index, the adapter maps it to that section's first
                // item position, and offset 0 puts that item at the top of the list.
                int position = adapter.getPositionForSection(s);
                manager.scrollToPositionWithOffset(position, 0);
            }
        });

        // The list, adapter and sidebar exist before loading starts, because refreshClinic clears
        // this list and updates both views when the presenter answers.
        mClinics = new LinkedList<>();
        mPresenter = new ClinicListPresenter(this);
        mPresenter.loadClinics();
        // The search filter reads mClinics each time the text changes, so it only finds clinics
        // that the presenter has already delivered.
        initSearchDialog();
    }

    private void initSearchDialog() {
        showRightBtn("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchDialog.setSearchBarHint("输入诊所名称");
                mSearchDialog.show();
            }
        });

        View v = findViewById(R.id.root_layout);
        Activity a = ClinicSelectActivity.this.getActivity();
        mSearchDialog = new SearchDialog((Activity) a, v);

        ClinicSelectActivity.this.getActivity();
        mSearchAdapter = new ClinicAdapter();
        mSearchDialog.setAdapter(adapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);

        mSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // The dialog is dismissed first so that it closes in both branches, whether a
                // clinic is picked or a new one is created.
                mSearchDialog.dismiss();

                // with a keyword set, the last item offers creating a new clinic
                if (!StringUtil.isEmpty(mSearchAdapter.getKeyword()) && mSearchAdapter.getItemCount() - 1 == position) {
                    ClinicCreateActivity.startForResultActivity(ClinicSelectActivity.this, REQUEST_CODE_CLINIC_ADD, mSearchAdapter.getKeyword());
                } else {
                    // Otherwise the position indexes the filtered matches set in afterTextChanged,
                    // and the clinic is returned the same way as a click on the main list.
                    ThorClinic dictionaryInfo = (ThorClinic) mSearchAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("clinic", (ThorClinic) dictionaryInfo);
                    ClinicSelectActivity.this.setResult(RESULT_OK, intent);
                    ClinicSelectActivity.this.finish();
                }

            }
        });

        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

                // Matching is a case-sensitive substring test on clinicName, and clinics with
                // empty names are skipped; typing "Den" against "Dental A" and "den B" keeps only
                // "Dental A".
                List<ThorClinic> data = new LinkedList<>();
                boolean isNewClinic = false;
                if (!StringUtil.isEmpty(s.toString())) {
                    for (int i = 0; i < mClinics.size(); i++) {
                        ThorClinic clinic = mClinics.get(i);
                        if (!StringUtil.isEmpty(clinic.clinicName)) {
                            if (clinic.clinicName.contains(s.toString())) {
                                data.add(clinic);
                            }

                            // An exact name match sets an empty keyword below, so the click
                            // handler's keyword check fails and no click starts
                            // ClinicCreateActivity for a name that already exists.
                            if (clinic.clinicName.equals(s.toString())) {
                                isNewClinic = true;
                            }
                        }
                    }
                }

                // Clearing the text brings back the full list and shows the float view again.
                if (StringUtil.isEmpty(s.toString())) {
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                    mSearchDialog.setAdapter(adapter);
                } else {

                    if (!isNewClinic) {
                        mSearchAdapter.setKeyword(s.toString());
                    } else {
                        mSearchAdapter.setKeyword("");
                    }
                    // While text is present, the float view is hidden and the search adapter shows
                    // the matches, even when there are none.
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mSearchAdapter.setData(data);
                    mSearchDialog.setAdapter(mSearchAdapter);
                }
            }
        });
    }

    ClinicAdapter mSearchAdapter;
    SearchDialog mSearchDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; on cancel this activity stays open. The intent from
        // ClinicCreateActivity is returned unchanged, so callers read the new clinic the same way
        // as a picked one.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_CLINIC_ADD:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void refreshClinic(List<ThorClinic> clinics) {
        // The existing list is refilled rather than replaced, so the search listener, which holds
        // mClinics, sees the new data.
        mClinics.clear();
        mClinics.addAll(clinics);
        adapter.setData(mClinics);
        adapter.notifyDataSetChanged();
        // Sections are read after setData so that the sidebar matches the loaded clinics;
        // invalidate redraws it with the new sections.
        mSideBar.setSections((String[]) adapter.getSections());
        mSideBar.invalidate();
        adapter.notifyDataSetChanged();
    }

    public void onClinicAddSuccess(ThorClinic clinic) {
        Intent intent = new Intent();
        intent.putExtra("clinic", clinic);
        ClinicSelectActivity.this.setResult(RESULT_OK, intent);
        ClinicSelectActivity.this.finish();
    }

    /**
     * Callers read the chosen clinic from the "clinic" extra in their onActivityResult for this
     * requestCode.
     */
    public static void startForResultActivity(Activity fromActivity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, ClinicSelectActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position comes from the main adapter, which holds mClinics.
        ThorClinic dictionaryInfo = (ThorClinic) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("clinic", (ThorClinic) dictionaryInfo);
        ClinicSelectActivity.this.setResult(RESULT_OK, intent);
        ClinicSelectActivity.this.finish();
    }
}
