/*
 * Local CitySource backed by the dictionary database DAO from DictDBHelper's session:
 * listCitiesByProvince reads lazily, and saveCities writes at once.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.repository.topic.CitySource;
import com.zenrovel.topden.data.source.local.dao.dict.CityDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocalCitySource implements CitySource {
    private final CityDao cityDao;

    public LocalCitySource() {
        this.cityDao = DictDBHelper.getInstance().getDaoSession().getCityDao();
    }

    @Override
    public Observable<List<City>> listCitiesByProvince(final Long provinceId) {
        // The query is deferred to subscription and rerun for each subscriber on its thread; it
        // emits exactly one list ordered by CityId, empty when no city matches provinceId, then
        // completes.
        return Observable.create(new Observable.OnSubscribe<List<City>>() {
            @Override
            public void call(Subscriber<? super List<City>> subscriber) {
                QueryBuilder<City> builder = cityDao.queryBuilder()
                        .where(CityDao.Properties.ProvinceId.eq(provinceId))
                        .orderAsc(CityDao.Properties.CityId);
                subscriber.onNext(builder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Insert-or-replace in one transaction: existing keys are overwritten and other rows are kept.
     */
    public void saveCities(List<City> cities) {
        cityDao.insertOrReplaceInTx(cities);
    }
}
