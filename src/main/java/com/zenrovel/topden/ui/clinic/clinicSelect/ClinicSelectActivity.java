/*
 * Lets the user pick a clinic in the region passed in by the caller, or start creating one.
 * initView reads the province, city and area extras into a template Clinic, sets up the list and
 * the search dialog, and asks the presenter to load clinics for that template; the presenter calls
 * back showClinics or showError. A list tap, a search hit and the create buttons all fill the same
 * template and open ClinicAddActivity with request code 1. An OK result from that screen is passed
 * straight back to this activity's caller.
 */
package com.zenrovel.topden.ui.clinic.clinicSelect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.ClinicSelectAdapter;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.clinic.clinicadd.ClinicAddActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.List;

/**
 * 选择诊所
 */
public class ClinicSelectActivity extends BaseActivity implements ClinicSelectView,
        BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Package-visible so ClinicSearchTextWatcher can read the loaded clinics in order to filter
     * them.
     */
    ClinicSelectAdapter adapter;
    private View listContainer;
    private View emptyView;

    @Override
    protected int getLayout() {
        return R.layout.clinic_select_activity;
    }

    private ClinicSelectPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setActionBarTitle("选择诊所");
        setConnectListenerEnable(false);
        showRightBtn("新建", this);
        adapter = new ClinicSelectAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        listContainer = findViewById(R.id.linear_list_layout);
        emptyView = findViewById(R.id.empty_view);
        findViewById(R.id.button_create).setOnClickListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL
                , false);
        recyclerView.setLayoutManager(lm);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        Intent intent = getIntent();
        Province province = (Province) intent.getSerializableExtra("province");
        City city = (City) intent.getSerializableExtra("city");
        Area area = (Area) intent.getSerializableExtra("area");
        // Template that holds only the region at first; a missing extra leaves that level's id and
        // name unset. The clinic id and name are written into it before each launch of the add
        // screen.
        clinic = new Clinic();
        if (province != null) {
            clinic.setProvinceId(province.getProvinceId());
            clinic.setProvinceName(province.getProvinceName());
        }
        if (city != null) {
            clinic.setCityId(city.getCityId());
            clinic.setCityName(city.getCityName());
        }
        if (area != null) {
            clinic.setAreaId(area.getAreaId());
            clinic.setAreaName(area.getAreaName());
        }

        View parentView = findViewById(R.id.view_placeholder_search_input);
        // The popup is anchored to the placeholder view and starts on the search adapter; the text
        // watcher later swaps between this adapter and the main one.
        searchPopup = new SearchDialog(getActivity(), parentView);
        // Separate adapter for filtered results; SearchClinicClickListener reads its keyword to
        // spot the create-by-name row.
        searchAdapter = new ClinicSelectAdapter(true);
        searchPopup.setAdapter(searchAdapter);
        searchPopup.setCloseButtonVisibility(View.VISIBLE);
        searchAdapter.setItemClickListener(new SearchClinicClickListener(this));
        searchPopup.setTextListener(new ClinicSearchTextWatcher(this));
        presenter = new ClinicSelectPresenter(this);
        // Loading stays on until showClinics or showError turns it off.
        enableLoading(true, "正在加载。。。");
        presenter.loadClinics(clinic);

    }

    /**
     * Package-visible, like searchAdapter, so the watcher and the search click listener can reach
     * it.
     */
    SearchDialog searchPopup;
    private Clinic clinic;
    ClinicSelectAdapter searchAdapter;


    /**
     * Writes the id and name into the shared template and sends it. A null id opens
     * ClinicAddActivity in create mode with the name prefilled; a non-null id opens it read-only.
     */
    final void openClinicAdd(Long clinicId, String key) {
        clinic.setClinicId(clinicId);
        clinic.setName(key);
        Clinic sentClinic = clinic;
        Intent intent = new Intent();
        intent.setClass(this, ClinicAddActivity.class);
        intent.putExtra("clinic", sentClinic);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 1 from ClinicAddActivity is handled; its result intent, holding the
        // clinic and the phone text, is forwarded unchanged.
        switch (requestCode) {
            case 1:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    public void showClinics(List<Clinic> clinics) {
        enableLoading(false);
        // An empty list hides the list container and shows the empty view; the adapter is still
        // given the list, so old items are cleared.
        if (clinics.size() < 1) {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(clinics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Clinic clinic = (Clinic) adapter.getTypedItem(position);
        openClinicAdd(clinic.getClinicId(), clinic.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
            case R.id.button_create:
                // Clearing the id and name sends the template in create mode with only the region
                // filled in.
                clinic.setClinicId(null);
                clinic.setName("");
                Clinic sentClinic = clinic;
                Intent intent = new Intent();
                intent.setClass(this, ClinicAddActivity.class);
                intent.putExtra("clinic", sentClinic);
                startActivityForResult(intent, 1);
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending load so that no callback reaches the destroyed activity.
        presenter.unsubscribe();
    }

    public void showError(String error) {
        enableLoading(false);
        showToast(error);
    }
}
