/*
 * Local AreaSource backed by the dictionary database DAO from DictDBHelper's session:
 * listAreasByCity reads lazily, and saveAreas writes at once.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.repository.topic.AreaSource;
import com.zenrovel.topden.data.source.local.dao.dict.AreaDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocalAreaSource implements AreaSource {
    private final AreaDao areaDao;

    public LocalAreaSource() {
        this.areaDao = DictDBHelper.getInstance().getDaoSession().getAreaDao();
    }

    @Override
    public Observable<List<Area>> listAreasByCity(final Long cityId) {
        // Observable.create defers the query until subscription and reruns it for each subscriber
        // on that subscriber's thread; it emits exactly one list, empty when no area matches
        // cityId, then completes.
        return Observable.create(new Observable.OnSubscribe<List<Area>>() {
            @Override
            public void call(Subscriber<? super List<Area>> subscriber) {
                QueryBuilder<Area> builder = areaDao.queryBuilder()
                        .where(AreaDao.Properties.CityId.eq(cityId))
                        .orderAsc(AreaDao.Properties.AreaId);
                subscriber.onNext(builder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Insert-or-replace in one transaction: rows whose key already exists are overwritten, and all
     * other rows stay in place.
     */
    public void saveAreas(List<Area> areas) {
        areaDao.insertOrReplaceInTx(areas);
    }
}
