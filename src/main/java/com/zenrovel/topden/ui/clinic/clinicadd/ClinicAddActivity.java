/*
 * Shows an existing clinic or creates a new one, depending on whether the received clinic has an
 * id. With an id, the name is read-only, the address section is hidden and submit returns the
 * clinic at once. Without one, the user picks a region through AddressPickerDialog and types a
 * name and an address; these are checked and sent through ClinicAddPresenter. On success,
 * finishWithClinic fills in the new id. Both paths return the clinic and the trimmed phone text
 * under "clinic" and "clinicTel" with RESULT_OK.
 */
package com.zenrovel.topden.ui.clinic.clinicadd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.clinic.address.AddressPickerDialog;

/**
 * 新建诊所或查看诊所信息
 */
public class ClinicAddActivity extends BaseActivity implements ClinicAddView, View.OnClickListener {

    private TextView regionText;
    private EditText nameInput;
    private EditText addressInput;
    private Clinic clinic;
    private ClinicAddPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.clinic_add_activity_3_0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setConnectListenerEnable(false);
        Intent intent = getIntent();
        // The caller must pass a "clinic" extra; every later step reads and updates this object.
        clinic = (Clinic) intent.getSerializableExtra("clinic");
        presenter = new ClinicAddPresenter(this);
        nameInput = (EditText) findViewById(R.id.edit_text_input_clinic_name);
        if (!TextUtils.isEmpty(clinic.getName())) {
            nameInput.setText(clinic.getName());
        }
        // regionText and addressInput are only set up in the create branch, so region and address
        // code may run only while the id is null.
        if (clinic.getClinicId() != null) {
            setActionBarTitle("诊所信息");
            nameInput.setEnabled(false);

            findViewById(R.id.linear_layout_address).setVisibility(View.GONE);
        } else {
            setActionBarTitle("创建诊所");

            findViewById(R.id.linear_layout_address).setVisibility(View.VISIBLE);

            regionText = (TextView) findViewById(R.id.text_view_clinic_region);
            regionText.setOnClickListener(this);
            addressInput = (EditText) findViewById(R.id.edit_text_intput_address);

            showRegion(clinic);
        }
        findViewById(R.id.button_add_submit).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_clinic_region:
                new AddressPickerDialog(this) {


                    @Override
                    public void onSelected(Province province, City city, Area area) {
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
                        showRegion(clinic);
                    }

                    @Override
                    public void onCancelled() {

                    }
                }.show();
                break;
            case R.id.button_add_submit:
                // An existing clinic skips validation and is returned as received, together with
                // the phone text.
                if (clinic.getClinicId() != null) {
                    TextView tel = (TextView) findViewById(R.id.text_view_clinic_tel);
                    String telNum = tel.getText().toString().trim();
                    Clinic sentClinic = clinic;
                    Intent intent = new Intent();
                    intent.putExtra("clinic", sentClinic);
                    intent.putExtra("clinicTel", telNum);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("诊所名称不能为空");
                    return;
                }
                // Only the province id is required; the city and area may stay unset.
                if (clinic.getProvinceId() == null) {
                    showToast("请点击选择省市县");
                    return;
                }
                String address = addressInput.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    showToast("地址详情不能为空");
                    return;
                }
                // Loading stays on until finishWithClinic runs. The name and address are written
                // into the clinic only after every check passes.
                enableLoading(true, "正在提交");
                clinic.setName(name);
                clinic.setAddress(address);
                presenter.addClinic(clinic);
                break;

        }
    }


    private void showRegion(Clinic clinic) {
        // Joins the names of the levels whose ids are set, with no separator; an unset level is
        // skipped.
        StringBuilder sb = new StringBuilder("");
        if (clinic.getProvinceId() != null) {
            sb.append(clinic.getProvinceName());
        }
        if (clinic.getCityId() != null) {
            sb.append(clinic.getCityName());
        }
        if (clinic.getAreaId() != null) {
            sb.append(clinic.getAreaName());
        }
        regionText.setText(sb.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    /**
     * Copies only the id from the returned clinic, keeping the name, address and region entered on
     * this screen.
     */
    public void finishWithClinic(Clinic resultClinic) {
        enableLoading(false);
        clinic.setClinicId(resultClinic.getClinicId());
        TextView tel = (TextView) findViewById(R.id.text_view_clinic_tel);
        String telNum = tel.getText().toString().trim();
        Clinic sentClinic = clinic;
        Intent intent = new Intent();
        intent.putExtra("clinic", sentClinic);
        intent.putExtra("clinicTel", telNum);
        setResult(RESULT_OK, intent);
        finish();

    }
}
