/*
 * Local ClinicSource over the dictionary database DAO. searchClinics builds one filtered query
 * from a Clinic object used as a filter and defers it to subscription, and saveClinics upserts a
 * batch synchronously.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.data.repository.topic.ClinicSource;
import com.zenrovel.topden.data.source.local.dao.dict.ClinicDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocalClinicSource implements ClinicSource {
    private ClinicDao clinicDao;

    public LocalClinicSource() {
        this.clinicDao = DictDBHelper.getInstance().getDaoSession().getClinicDao();
    }

    @Override
    public Observable<List<Clinic>> searchClinics(final Clinic clinic) {
        return Observable.create(
                new Observable.OnSubscribe<List<Clinic>>() {
                    @Override
                    public void call(Subscriber<? super List<Clinic>> subscriber) {
                        QueryBuilder<Clinic> builder = clinicDao.queryBuilder();
                        // A null clinic argument fails here, at subscription, with a
                        // NullPointerException rather than when searchClinics is called.
                        if (clinic.getClinicId() != null) {
                            // Only one filter is applied: a clinic id overrides everything,
                            // otherwise the most specific of area, city and province that is set.
                            // Example: areaId null, cityId 3, provinceId 1 filters on cityId 3
                            // only; with all four null, every clinic is listed.
                            builder.where(ClinicDao.Properties.ClinicId.eq(clinic.getClinicId()));
                        } else {
                            if (clinic.getAreaId() != null) {
                                builder.where(ClinicDao.Properties.AreaId.eq(clinic.getAreaId()));
                            } else if (clinic.getCityId() != null) {
                                builder.where(ClinicDao.Properties.CityId.eq(clinic.getCityId()));
                            } else if (clinic.getProvinceId() != null) {
                                builder.where(ClinicDao.Properties.ProvinceId.eq(clinic.getProvinceId()));
                            }
                        }
                        // In every case, results are sorted by the Pinyin column in ascending
                        // order.
                        builder.orderAsc(ClinicDao.Properties.Pinyin);
                        subscriber.onNext(builder.build().forCurrentThread().list());
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * Insert-or-replace in one transaction; existing rows with the same key are overwritten.
     */
    public void saveClinics(List<Clinic> clinics) {
        clinicDao.insertOrReplaceInTx(clinics);
    }

    @Override
    public Observable<List<Clinic>> listClinics(Clinic param) {
        return null;
    }
}
