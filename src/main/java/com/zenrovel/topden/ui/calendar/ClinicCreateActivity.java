/*
 * Collects a clinic name, a province, city and area chosen through chained dictionary pickers, and
 * a street address, then hands a filled ThorClinic to the presenter. Picking a province opens the
 * city picker for it, and picking a city opens the area picker. Each result resets the deeper ids
 * and extends the region label. When the presenter reports success, the created clinic goes back
 * to the caller as the activity result.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.DictParams;
import com.zenrovel.topden.bean.Dictionary;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.view.ClinicCreateView;
import com.zenrovel.topden.presenter.ClinicCreatePresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.dictionary.DictionaryActivity;
import com.zenrovel.topden.utils.StringUtil;

public class ClinicCreateActivity extends BaseActivity implements View.OnClickListener,
        ClinicCreateView {

    /**
     * Request codes for the three picker steps, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PROVINCE = 1;
    private static final int REQUEST_CODE_CITY = 2;
    private static final int REQUEST_CODE_AREA = 3;

    private static final String PARAMS_CLINIC_NAME = "clinic_name";
    private ThorClinic thorClinic;
    /**
     * Region label built up as the province, city and area names are picked; separate from the
     * typed street address that createClinic reads into a local variable.
     */
    private String address;
    private TextView cityNameText;
    private EditText addressEdt;
    private EditText clinicNameEdt;
    private ClinicCreatePresenter mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_clinic_create;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        showBackBtn();
        setConnectListenerEnable(false);
        setActionBarTitle("创建诊所");

        // Optional name passed in by startForResultActivity, used to prefill the name field.
        String fragmentName = getIntent().getStringExtra(PARAMS_CLINIC_NAME);
        mPresenter = new ClinicCreatePresenter(this);

        showRightBtn("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createClinic();
            }
        });
        thorClinic = new ThorClinic();
        clinicNameEdt = (EditText) findViewById(R.id.clinic_name_edt);
        clinicNameEdt.setText(fragmentName);
        cityNameText = (TextView) findViewById(R.id.city_name);
        cityNameText.setOnClickListener(this);
        addressEdt = (EditText) findViewById(R.id.address_edt);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.city_name:
                // Region selection always starts again from the province list, with a single
                // choice.
                DictParams params = new DictParams(DictionaryActivity.DicType.province);
                params.single = true;
                DictionaryActivity.startForResultActivity(this,
                        REQUEST_CODE_PROVINCE, params);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: a non-empty name, an area id that is set,
     * and a non-empty address. areaId stays null until the chain reaches an area, or until a
     * "none" choice sets it to 0.
     */
    final void createClinic() {
        String clinicName = clinicNameEdt.getText().toString();
        if (StringUtil.isEmpty(clinicName)) {
            showToast("诊所名称不能为空");
            return;
        }
        if (thorClinic.areaId == null) {
            showToast("请点击选择省市县");
            return;
        }
        String address = addressEdt.getText().toString();
        if (StringUtil.isEmpty(address)) {
            showToast("地址详情不能为空");
            return;
        }
        thorClinic.clinicName = clinicName;
        thorClinic.address = address;
        mPresenter.addClinic(thorClinic);
    }

    @Override
    public void onClinicAddSuccess(ThorClinic clinic) {
        // Returns the created clinic under "clinic" with RESULT_OK and closes the screen.
        Intent data = new Intent();
        data.putExtra("clinic", clinic);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked entry is read under "dictionary" for every request code.
            Dictionary dic = (Dictionary) data.getSerializableExtra("dictionary");
            switch (requestCode) {
                case REQUEST_CODE_PROVINCE:
                    // A new province clears city and area, so the chain must be completed again
                    // before submit passes the area check.
                    address = dic.name;
                    thorClinic.provinceId = dic.id;
                    thorClinic.cityId = null;
                    thorClinic.areaId = null;
                    cityNameText.setText(address);
                    DictParams params = new DictParams(DictionaryActivity.DicType.city);
                    params.single = true;
                    params.extraId = (int) dic.id;
                    DictionaryActivity.startForResultActivity(this,
                            REQUEST_CODE_CITY, params);
                    break;
                case REQUEST_CODE_CITY:
                    // An id of 0 ends the chain at the city level: city and area are both set to 0
                    // with no names, which satisfies the area check in createClinic.
                    if (dic.id == 0) {
                        cityNameText.setText(address);
                        thorClinic.cityId = 0L;
                        thorClinic.cityName = null;
                        thorClinic.areaId = 0L;
                        thorClinic.areaName = null;
                    } else {
                        thorClinic.cityId = dic.id;
                        thorClinic.cityName = dic.name;
                        // Names are joined with no separator: the province name followed directly
                        // by the city name.
                        address += dic.name;
                        cityNameText.setText(address);
                        params = new DictParams(DictionaryActivity.DicType.area);
                        params.extraId = (int) dic.id;
                        params.single = true;
                        DictionaryActivity.startForResultActivity(this,
                                REQUEST_CODE_AREA, params);
                    }
                    break;
                case REQUEST_CODE_AREA:
                    // An id of 0 means no area; an areaId of 0 still counts as chosen.
                    if (dic.id == 0) {
                        cityNameText.setText(address);
                        thorClinic.areaId = 0L;
                        thorClinic.areaName = null;
                    } else {
                        thorClinic.areaId = dic.id;
                        thorClinic.areaName = dic.name;
                        address += dic.name;
                        cityNameText.setText(address);
                    }
                    break;
            }
        }
    }

    public static void startForResultActivity(Activity activity,
                                              int requestCode, String clinicName) {
        Intent intent = new Intent();
        intent.putExtra(PARAMS_CLINIC_NAME, clinicName);
        intent.setClass(activity, ClinicCreateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

}
