/*
 * Loads the province, city and area lists for AddressPickerDialog. Each load method queries its
 * repository on an io thread, delivers the list on the Android main thread and passes it to the
 * matching show method on the dialog, which in turn calls the next load method. All subscriptions
 * share one CompositeSubscription so the dialog can cancel them together from onStop.
 */
package com.zenrovel.topden.ui.clinic.address;

import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.repository.AreaRepository;
import com.zenrovel.topden.repository.CityRepository;
import com.zenrovel.topden.repository.ProvinceRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 选择地址的实现类
 */
public class AddressPresenterImpl implements AddressPresenter {

    /**
     * The view is cast to AddressPickerDialog in every callback, so it must be that dialog.
     */
    private AddressView view;
    private final ProvinceRepository provinceRepository;
    private final CityRepository cityRepository;
    private final AreaRepository areaRepository;
    private final CompositeSubscription subscriptions;

    public AddressPresenterImpl(AddressView view) {
        this.view = view;
        this.provinceRepository = new ProvinceRepository();
        this.cityRepository = new CityRepository();
        this.areaRepository = new AreaRepository();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * clear() cancels every pending load and keeps the composite usable for later loads.
     */
    public void unsubscribe() {
        this.subscriptions.clear();
    }

    public void loadAreas(Long cityId) {
        // subscribeOn applies to the source wherever it sits in the chain, so the query runs on an
        // io thread even though it comes after observeOn.
        Subscription areaListSub = areaRepository.listAreasByCity(cityId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new RxObserver<List<Area>>() {
                @Override
                public void onCompleted() {

                }

                // A failed load leaves the picker showing its previous list, and the levels below
                // it are not reloaded.
                @Override
                public void onError ( RxException e ) {
                    // 加载失败时不做处理
                }

                @Override
                public void onNext(List<Area> areas) {
                    ((AddressPickerDialog) view).showAreas(areas);
                }
            });
        subscriptions.add(areaListSub);
    }

    public void loadCities(Long provinceId) {
        Subscription cityListSub = cityRepository.listCitiesByProvince(provinceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new RxObserver<List<City>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError ( RxException e ) {
                    // 加载失败时不做处理
                }

                @Override
                public void onNext(List<City> cities) {
                    ((AddressPickerDialog) view).showCities(cities);
                }
            });
        subscriptions.add(cityListSub);
    }

    public void loadProvinces() {
        Subscription provinceListSub = provinceRepository.listProvinces()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new RxObserver<List<Province>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError ( RxException e ) {
                    // 加载失败时不做处理
                }

                // Showing the provinces starts the city load and then the area load, so this one
                // call fills all three pickers.
                @Override
                public void onNext(List<Province> provinces) {
                    ((AddressPickerDialog) view).showProvinces(provinces);
                }
            });
        subscriptions.add(provinceListSub);
    }
}
