/*
 * Reads and writes the province dictionary in the dictionary database. listProvinces emits every
 * province ordered by province id once subscribed, while saveProvinces upserts a batch right away.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.data.source.local.dao.dict.ProvinceDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.data.repository.topic.ProvinceSource;

import java.util.List;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class ProvinceRepository implements ProvinceSource {

    private final ProvinceDao provinceDao = DictDBHelper.getInstance().getDaoSession().getProvinceDao();

    @Override
    public Observable<List<Province>> listProvinces() {
        return Observable.create(new OnSubscribe<List<Province>>() {
            @Override
            public void call(Subscriber<? super List<Province>> subscriber) {
                // Emits one list, which is empty for an empty table, and then completes.
                subscriber.onNext(provinceDao.queryBuilder().orderAsc(ProvinceDao.Properties.ProvinceId).build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    public void saveProvinces(List<Province> provinces) {
        // This is an upsert only, so provinces missing from the argument stay stored.
        provinceDao.insertOrReplaceInTx(provinces);
    }

}
