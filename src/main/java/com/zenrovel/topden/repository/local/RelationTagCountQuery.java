/*
 * Builds, when subscribed, the full list of relation tags together with how many relation_tag_map
 * rows point at each. It reads tags through the repository's package-visible tagDao. It gets a
 * tag-id-to-count map from DataBaseUtils.count over that table's tag id column, then writes each
 * count onto its tag before emitting the list.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.source.local.dao.user.RelationTagMapDao;
import com.zenrovel.topden.utils.DataBaseUtils;

import java.util.List;
import java.util.Map;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class RelationTagCountQuery implements OnSubscribe<List<DentistRelationTag>> {

    final RelationTagRepository tagRepository;

    RelationTagCountQuery(RelationTagRepository tagRepository) {
        this.tagRepository = tagRepository;
    }

    @Override
    public void call(Subscriber<? super List<DentistRelationTag>> subscriber) {
        // Tags are listed in the query's default order, with no sort applied.
        List<DentistRelationTag> tagList = this.tagRepository.tagDao.queryBuilder().build().forCurrentThread().list();
        Map<Long, Long> countMap = DataBaseUtils.count(this.tagRepository.tagDao.getDatabase(),
                "relation_tag_map", RelationTagMapDao.Properties.TagId.columnName);

        for (DentistRelationTag tag : tagList) {
            Long count = countMap.get(tag.getId());
            // Tags with no mapping rows are absent from the map and get 0. Example: with the map
            // {5→3}, tags 5 and 7 get counts 3 and 0.
            if (count == null) {
                count = 0l;
            }
            tag.setRelationCount(count);

        }
        subscriber.onNext(tagList);
        subscriber.onCompleted();
    }


}
