/*
 * Stores the dentist's relation tags in the account database. Writes run at once; reads run when
 * subscribed and emit one list. Tags with relation counts come from two routes. getTagsWithCount
 * delegates to RelationTagCountQuery, which reads the package-visible tagDao. getAllTagsWithCount
 * does the same counting inline and orders tags by id, highest first.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.DentistRelationTagDao;
import com.zenrovel.topden.data.source.local.dao.user.RelationTagMapDao;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.DataBaseUtils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class RelationTagRepository {
    /**
     * Package-private so that RelationTagCountQuery can query and count through it.
     */
    final DentistRelationTagDao tagDao;
    /**
     * The session is kept to reach the raw database for the count over relation_tag_map.
     */
    private final DaoSession daoSession;

    
    public RelationTagRepository() {
        this.tagDao = AccountDBHelper.getInstance().getDaoSession().getDentistRelationTagDao();
        this.daoSession = AccountDBHelper.getInstance().getDaoSession();
    }

    
    public void deleteTagsByIds(List<Long> tagIds) {
        // Only tag rows are deleted; relation_tag_map rows are not touched here.
        tagDao.deleteByKeyInTx(tagIds);
    }

    
    public Observable getTagsWithCount() {
        return Observable.create(new RelationTagCountQuery(this));
    }

    
    public Observable<List<DentistRelationTag>> getTagsByIds(final Long... tagId) {
        return Observable.create(new OnSubscribe<List<DentistRelationTag>>() {

            @Override
            public void call(Subscriber<? super List<DentistRelationTag>> subscriber) {
                // An empty id array throws RxException with code -1 inside call, so the subscriber
                // gets an error rather than an empty list.
                if (tagId.length < 1) {
                    throw new RxException(-1, "tagId 不能为空");
                }
                QueryBuilder<DentistRelationTag> tagQueryBuilder = tagDao.queryBuilder();
                // Results come highest id first.
                tagQueryBuilder.orderDesc(new Property[]{DentistRelationTagDao.Properties.Id});
                tagQueryBuilder.where(DentistRelationTagDao.Properties.Id.in((Object[]) tagId));
                subscriber.onNext(tagQueryBuilder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<DentistRelationTag>> getAllTagsWithCount() {
        return Observable.create(new OnSubscribe<List<DentistRelationTag>>() {
            @Override
            public void call(Subscriber<? super List<DentistRelationTag>> subscriber) {

                QueryBuilder<DentistRelationTag> tagQueryBuilder = tagDao.queryBuilder();
                tagQueryBuilder.orderDesc(DentistRelationTagDao.Properties.Id);

                List<DentistRelationTag> tags = tagQueryBuilder.build().forCurrentThread().list();

                // The map holds the number of relation_tag_map rows for each tag id. Tags with no
                // rows are absent and fall back to 0 below.
                Map<Long, Long> stringLongMap = DataBaseUtils.count(daoSession.getDatabase(), "relation_tag_map", RelationTagMapDao.Properties.TagId.columnName);
                for (DentistRelationTag tag : tags) {
                    Long count = stringLongMap.get(tag.getId());
                    if (count == null) {
                        count = 0L;
                    }
                    tag.setRelationCount(count);
                }
                subscriber.onNext(tags);
                subscriber.onCompleted();
            }
        });
    }

    
    public void saveTags(Collection<DentistRelationTag> tags) {
        tagDao.insertOrReplaceInTx(tags);
    }

    public void replaceAllTags(List<DentistRelationTag> tags) {
        // Deleting first makes the stored tags exactly the given list.
        tagDao.deleteAll();
        tagDao.insertOrReplaceInTx(tags);
    }

}
