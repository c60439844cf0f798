/*
 * Manages the rows that link relations to tags in the account database. Deletes and inserts run at
 * once on the caller's thread; only getTagMapsByRelation waits for a subscription. The replace
 * methods delete first and then insert, so that the mappings of one relation, or of the whole
 * table, become exactly the given ones.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.RelationTagMapDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class RelationTagMapRepository {

    private final RelationTagMapDao tagMapDao;

    
    public RelationTagMapRepository() {
        AccountDBHelper accountDBHelper = AccountDBHelper.getInstance();
        this.tagMapDao = accountDBHelper.getDaoSession().getRelationTagMapDao();
    }

    
    public void saveTagMaps(List<RelationTagMap> tags) {
        tagMapDao.insertOrReplaceInTx(tags);
    }

    
    public void deleteByTagId(Long tagId) {
        QueryBuilder<RelationTagMap> tagMapQueryBuilder = tagMapDao.queryBuilder();
        tagMapQueryBuilder.where(RelationTagMapDao.Properties.TagId.eq(tagId));
        // The bulk delete leaves loaded entities attached in the DAO's identity scope.
        tagMapQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    
    public void deleteByTagIds(List<Long> tagIds) {
        QueryBuilder<RelationTagMap> tagMapQueryBuilder = tagMapDao.queryBuilder();
        tagMapQueryBuilder.where(RelationTagMapDao.Properties.TagId.in(tagIds));
        tagMapQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    
    public void deleteByRelationIds(Long... relationIds) {
        QueryBuilder<RelationTagMap> tagMapQueryBuilder = tagMapDao.queryBuilder();
        // The cast passes the varargs as the array of IN values.
        tagMapQueryBuilder.where(RelationTagMapDao.Properties.RelationId.in((Object[]) relationIds));
        tagMapQueryBuilder.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    
    public void deleteByKeys(List<Long> keys) {
        tagMapDao.deleteByKeyInTx(keys);
    }

    
    public void replaceTagMaps(Long relationId, RelationTagMap[] tagMaps) {
        deleteByRelationIds(relationId);
        // This is a plain insert, not insert-or-replace, so a row whose key is still stored raises
        // a constraint error. The delete above clears this relation's old rows first.
        tagMapDao.insertInTx(tagMaps);
    }

    
    public Observable<List<RelationTagMap>> getTagMapsByRelation(final Long relationId) {
        return Observable.create(new OnSubscribe<List<RelationTagMap>>() {
            @Override
            public void call(Subscriber<? super List<RelationTagMap>> subscriber) {
                QueryBuilder<RelationTagMap> tagMapQueryBuilder = tagMapDao.queryBuilder();
                // A null relationId adds no filter, so every tag map is emitted.
                if (relationId != null) {
                    tagMapQueryBuilder.where(RelationTagMapDao.Properties.RelationId.eq(relationId));
                }
                subscriber.onNext(tagMapQueryBuilder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    public void replaceAllTagMaps(List<RelationTagMap> tagMaps) {
        // The table ends up holding exactly the given list.
        tagMapDao.deleteAll();
        tagMapDao.insertOrReplaceInTx(tagMaps);
    }

}
