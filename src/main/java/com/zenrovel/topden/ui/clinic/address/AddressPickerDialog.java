/*
 * A dialog with three linked pickers for province, city and area, each filled through
 * AddressPresenterImpl. onCreate wires the pickers and starts loadProvinces; showProvinces fills
 * its picker and loads the first province's cities, showCities then loads the first city's areas,
 * and showAreas ends the chain, so each level reloads everything below it. Changing the province
 * or city picker restarts the chain from that level and clears the selections below it, so confirm
 * stays inactive until the new lists arrive. Subclasses get the result through onSelected or
 * onCancelled.
 */
package com.zenrovel.topden.ui.clinic.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Province;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 选择城市的对话框
 */
public abstract class AddressPickerDialog extends Dialog implements AddressView {

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker areaPicker;

    /**
     * Each one is null while its list reloads after a higher level changed, and confirm needs all
     * three.
     */
    private Province selectedProvince;
    private City selectedCity;
    private Area selectedArea;

    private List<Province> provinces;
    private List<City> cities;
    private List<Area> areas;

    /**
     * A pending id above 0 picks the default row when it equals the id compared in the show
     * methods and is then set to -1, so later reloads start at row 0; at 0 every list starts at
     * its first row.
     */
    private long pendingProvinceId = 0;
    private long pendingCityId = 0;
    private long pendingAreaId = 0;

    private AddressPresenter presenter;

    public AddressPickerDialog(Context context) {
        super(context, 2131821117);
    }

    /**
     * items must not be empty, since an empty array would set the max to -1. The show* methods add
     * a placeholder entry for this reason. The range 0..length-1 maps each picker value to one
     * name. The old names are cleared first, since the picker reads them for the new range.
     */
    private void setupPicker(NumberPicker picker, String[] items, int defaultIndex) {
        picker.setDisplayedValues(null);
        picker.setMaxValue(items.length - 1);
        picker.setMinValue(0);
        picker.setDisplayedValues(items);
        picker.setValue(defaultIndex);
        picker.setFocusable(true);
    }

    public void showAreas(List<Area> areas) {

        // An empty list gets one placeholder with id -1 and name "无", added to the list passed in,
        // so the picker has a row and ClinicAddressActivity can read the negative id as no area.
        if (areas.isEmpty()) {
            areas.add(new Area() {
                {
                    setAreaId(-1L);
                    setAreaName("无");
                }
            });
        }

        this.areas = areas;
        String[] areaNames = new String[areas.size()];
        int defaultItem = 0;

        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            areaNames[i] = area.getAreaName();
            if (pendingAreaId > 0 && pendingAreaId == area.getCityId()) {
                pendingAreaId = -1;
                defaultItem = i;
            }
        }

        setupPicker(areaPicker, areaNames, defaultItem);
        // Setting the area last is what lets confirm act again after a city or province change.
        selectedArea = areas.get(defaultItem);
    }

    public void showCities(List<City> cities) {

        // This uses the same placeholder as the area list, and its id -1 is then passed to
        // loadAreas.
        if (cities.isEmpty()) {
            cities.add(new City() {
                {
                    setCityId(-1L);
                    setCityName("无");
                }
            });
        }

        this.cities = cities;
        String[] cityNames = new String[cities.size()];
        int defaultItem = 0;

        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i);
            cityNames[i] = city.getCityName();
            if (pendingCityId > 0 && pendingCityId == city.getCityId()) {
                pendingCityId = -1;
                defaultItem = i;
            }
        }

        setupPicker(cityPicker, cityNames, defaultItem);
        selectedCity = cities.get(defaultItem);
        // The area stays null until the areas for the new city arrive through showAreas.
        selectedArea = null;
        ((AddressPresenterImpl) presenter).loadAreas(selectedCity.getCityId());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131427511);

        provincePicker = (NumberPicker) findViewById(R.id.province_picker);
        // Blocking descendant focus keeps the pickers' text from being edited with the keyboard.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        cityPicker = (NumberPicker) findViewById(R.id.city_picker);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        areaPicker = (NumberPicker) findViewById(R.id.area_picker);
        areaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        new NumberPickerListener(provincePicker) {
            @Override
            public void onValueSelected(int oldValue, int newValue) {
                // The size check skips a value that has no entry in the current list.
                if (provinces != null && provinces.size() > newValue) {

                    selectedProvince = provinces.get(newValue);
                    selectedCity = null;
                    selectedArea = null;
                    ((AddressPresenterImpl) presenter).loadCities(selectedProvince.getProvinceId());
                }
            }
        };

        new NumberPickerListener(cityPicker) {
            @Override
            public void onValueSelected(int oldValue, int newValue) {
                if (cities != null && cities.size() > newValue) {

                     selectedCity = cities.get(newValue);
                    selectedArea = null;
                    ((AddressPresenterImpl) presenter).loadAreas(selectedCity.getCityId());
                }
            }
        };

        // The area level has no children to load, so it uses a plain listener that updates the
        // selection on every change.
        areaPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (areas != null && areas.size() > newVal) {
                    selectedArea = areas.get(newVal);
                }
            }
        });

        View confirmBtn = this.findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Confirm does nothing until all three levels have a selection, which means the
                // area list for the current city must have loaded.
                if (selectedProvince != null &&
                        selectedCity != null &&
                        selectedArea != null) {
                    onSelected(selectedProvince, selectedCity, selectedArea);
                    dismiss();
                }
            }
        });

        View cancelBtn = this.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick ( View view ) {
                // The dialog is dismissed before onCancelled runs, so the callback sees it already
                // closing.
                dismiss();
                onCancelled();
            }
        });

        // The presenter is created only here, so the load methods and onStop rely on onCreate
        // having run first.
        presenter = new AddressPresenterImpl(this);
        ((AddressPresenterImpl) presenter).loadProvinces();
    }

    @Override
    protected void onStop() {
        // Pending loads are cancelled so their results do not reach a stopped dialog.
        super.onStop();
        ((AddressPresenterImpl)(this.presenter)).unsubscribe();
    }

    public abstract void onSelected(Province province, City city, Area area);

    public abstract void onCancelled();

    /**
     * Unlike the other levels, no placeholder is added here, so the list must hold at least one
     * province or get(0) throws.
     */
    public void showProvinces(List<Province> provinces) {

        this.provinces = provinces;
        String[] provinceNames = new String[provinces.size()];
        int defaultItem = 0;

        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            provinceNames[i] = province.getProvinceName();
            if (pendingProvinceId > 0 && pendingProvinceId == province.getProvinceId()) {
                pendingProvinceId = -1;
                defaultItem = i;
            }
        }

        setupPicker(provincePicker, provinceNames, defaultItem);
        selectedProvince = provinces.get(defaultItem);
        ((AddressPresenterImpl) presenter).loadCities(selectedProvince.getProvinceId());
    }

    /**
     * Collapses scrolling into one callback. While the picker is not scrolling, each change is
     * reported at once; during a scroll only the latest value is kept, and it is reported on the
     * next scroll state change. For example, a fling from row 0 to row 5 reports once with 5
     * instead of five times, so only one load starts.
     */
    private abstract class NumberPickerListener {

        private int scrollState = 0;
        private int currentValue, lastValue;

        public NumberPickerListener(NumberPicker picker) {
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    currentValue = newVal;
                    // 仅在未滚动时立即回调
                    if (scrollState == 0) {
                        onValueSelected(lastValue, currentValue);
                        lastValue = currentValue;
                    }
                }
            });
            picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker picker, int newState) {

                    scrollState = newState;
                    // lastValue is updated before the call, so both arguments hold the new value
                    // here; the listeners in this file only use newValue.
                    if (lastValue != currentValue) {
                        lastValue = currentValue;
                        onValueSelected(lastValue, currentValue);
                    }
                }
            });
        }

        public abstract void onValueSelected(int lastValue, int newValue);
    }

}
