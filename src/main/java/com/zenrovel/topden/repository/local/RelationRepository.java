/*
 * Stores patient relations in the account database. Some methods write or query at once on the
 * caller's thread. The rest return Observables whose work runs only when subscribed and emits a
 * single item before completing. VIP listing is delegated to RelationVipQuery, which reads the
 * relationDao field directly. Most list queries sort by pinyin.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao;
import com.zenrovel.topden.data.repository.topic.RelationSource;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class RelationRepository implements RelationSource {


    /**
     * Package-private so that RelationVipQuery in the same package can query through it.
     */
    final RelationDao relationDao = AccountDBHelper.getInstance().getDaoSession().getRelationDao();

    public void putRelations(Relation... relations) {
        relationDao.insertOrReplaceInTx(relations);
    }

    /**
     * Runs synchronously and returns the relations whose patient phone is in the given values.
     */
    public List<Relation> getRelationsByTel(String...tels) {
        QueryBuilder<Relation> queryBuilder = relationDao.queryBuilder();
        queryBuilder.where(RelationDao.Properties.PatientTel.in(tels));
        return queryBuilder.list();
    }

    /**
     * 获取VIP患者列表
     */
    
    public Observable getVipRelations() {
        return Observable.create(new RelationVipQuery(this));
    }
    
    /**
     * Clearing the table before inserting makes the stored set exactly the arguments.
     */
    public void replaceAllRelations(Relation... relations) {
        relationDao.deleteAll();
        relationDao.insertOrReplaceInTx(relations);
    }

    @Override
    @Deprecated
    public Observable<Relation> getRelation(Long dentistId, Long patientId) {
        return null;
    }


    @Override
    public Observable<List<Relation>> saveRelations(final Relation... relations) {
        return Observable.create(new OnSubscribe<List<Relation>>() {
            @Override
            public void call(Subscriber<? super List<Relation>> subscriber) {
                // The varargs array is wrapped as a list; that same list is both written and
                // emitted.
                List<Relation> list = Arrays.asList(relations);
                relationDao.insertOrReplaceInTx(list);

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }


    @Override
    public Observable<List<Relation>> listRelationsByTypes(final Long dentistId, final String... esnames) {
        return Observable.create(new OnSubscribe<List<Relation>>() {
            @Override
            public void call(Subscriber<? super List<Relation>> subscriber) {
                subscriber.onNext(relationDao.queryBuilder()
                        .where(RelationDao.Properties.Esname.in(esnames))
                        .orderAsc(RelationDao.Properties.Pinyin)
                        .build()
                        .list());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<Relation>> listRelationsByIds(final Collection<Long> ids) {
        return Observable.create(new OnSubscribe<List<Relation>>() {
            @Override
            public void call(Subscriber<? super List<Relation>> subscriber) {
                // A null ids collection throws inside call and reaches the subscriber as an error.
                Objects.requireNonNull(ids, "没查询任何患者");

                List<Relation> list = relationDao.queryBuilder().where(RelationDao.Properties.Id.in(ids)).
                        orderAsc(RelationDao.Properties.Pinyin).list();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Long> countRelations(final Long dId) {
        return Observable.create(new OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Objects.requireNonNull(dId, "没删除任何患者");
                relationDao.deleteByKeyInTx(dId);
                subscriber.onNext(dId);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<Relation>> listRelationsByDentist(Long dentistId) {
        return Observable.create(new OnSubscribe<List<Relation>>() {
            @Override
            public void call(Subscriber<? super List<Relation>> subscriber) {
                subscriber.onNext(relationDao.queryBuilder().orderAsc(RelationDao.Properties.Pinyin).build().list());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Relation> getRelationById(final Long id) {
        return Observable.create(new OnSubscribe<Relation>() {
            @Override
            public void call(Subscriber<? super Relation> subscriber) {
                Objects.requireNonNull(id, "没查询任何患者");
                // The first match is taken if there is one; otherwise a null item is emitted, so
                // subscribers must accept null.
                List<Relation> relations = relationDao.queryBuilder().where(RelationDao.Properties.Id.eq(id)).list();
                Relation relation;
                if (!relations.isEmpty()) {
                    relation = relations.get(0);
                } else {
                    relation = null;
                }

                subscriber.onNext(relation);
                subscriber.onCompleted();
            }
        });
    }


    @Override
    public Observable<Map<Long, Relation>> mapRelationsById(final Relation... relations) {
        return Observable.create(new OnSubscribe<Map<Long, Relation>>() {
            @Override
            public void call(Subscriber<? super Map<Long, Relation>> subscriber) {
                Objects.requireNonNull(relations, "没修改任何患者");
                relationDao.insertOrReplaceInTx(relations);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }
}
