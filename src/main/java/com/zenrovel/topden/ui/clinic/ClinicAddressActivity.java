/*
 * First step of choosing a clinic. The user picks a province, city and area in
 * AddressPickerDialog, the choice is kept in fields and shown as text, and the next button opens
 * ClinicSelectActivity with the chosen levels as extras. When that screen returns OK, its result
 * is passed straight back to this screen's caller and this screen closes.
 */
package com.zenrovel.topden.ui.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.clinic.address.AddressPickerDialog;
import com.zenrovel.topden.ui.clinic.clinicSelect.ClinicSelectActivity;

/**
 * 选择所在地区的地址
 */
public class ClinicAddressActivity extends BaseActivity implements View.OnClickListener{

    private TextView addressText;

    /**
     * The province is required before moving on; city and area stay null when the dialog returned
     * its placeholder entry for that level.
     */
    private Province selectedProvince;
    private City selectedCity;
    private Area selectedArea;

    @Override
    protected void initView(Bundle savedInstanceState) {

        showBackBtn();
        setActionBarTitle("选择所在地区");
        setConnectListenerEnable(false);

        addressText = (TextView) findViewById(R.id.address_text);
        addressText.setOnClickListener(this);

        View nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick on the next screen leaves this one open so the user can choose again.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 10 is the request code used when opening ClinicSelectActivity below; that screen's
        // result data is forwarded unchanged.
        switch ( requestCode) {
            case 10:
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.address_text:

                AddressPickerDialog addressDialog = new AddressPickerDialog(this) {
                    @Override
                    public void onSelected(Province province, City city, Area area) {

                        ClinicAddressActivity.this.selectedProvince = province;
                        String addressStr = province.getProvinceName();

                        // A negative id marks the dialog's placeholder "无" entry, so that level is
                        // stored as null and its name is left out; the text is the chosen names
                        // joined with no separator, e.g. just province and city when there is no
                        // area.
                        if (city.getCityId() < 0) {
                            ClinicAddressActivity.this.selectedCity = null;
                        }else{
                            ClinicAddressActivity.this.selectedCity = city;
                            addressStr += city.getCityName();
                        }

                        if (area.getAreaId() < 0) {
                            ClinicAddressActivity.this.selectedArea = null;
                        }else{
                            addressStr += area.getAreaName();
                            ClinicAddressActivity.this.selectedArea = area;
                        }

                        addressText.setText(addressStr);
                    }

                    // Cancelling keeps any earlier selection and the text already shown.
                    @Override
                    public void onCancelled() {

                    }
                };

                addressDialog.show();

                break;
            case R.id.next_btn:

                // Only the province is checked; a missing city or area just omits that extra, so
                // the next screen gets one, two or three of the keys "province", "city" and
                // "area".
                if (this.selectedProvince == null) {
                    showToast("选择地址信息");
                    return;
                }
                City inputCity = null;
                Area inputArea = null;
                Province inputProvince = this.selectedProvince;

                if (selectedCity != null) {
                    inputCity = selectedCity;
                }

                if (selectedArea != null) {
                    inputArea = selectedArea;
                }

                Intent intent = new Intent();
                intent.setClass(this, ClinicSelectActivity.class);

                if (inputProvince != null) {
                    intent.putExtra("province", inputProvince);
                }
                if (inputCity != null) {
                    intent.putExtra("city", inputCity);
                }
                if (inputArea != null) {
                    intent.putExtra("area", inputArea);
                }

                // The same code 10 is checked in onActivityResult.
                startActivityForResult(intent, 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return 2131427380;
    }
}
