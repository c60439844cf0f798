/*
 * Relation tags kept on a remote service with a local mirror. Each write (add, delete, rename)
 * calls the remote first, then applies the returned result to the cache in a doOnNext after
 * observeOn(Schedulers.io()), so the cache reflects only what the remote emitted. The full tag
 * list is fetched remotely once: after the first successful fetch an AccountConfig query flag for
 * relationTag is saved, and later calls read only from the cache. The two load methods read the
 * cache alone and never call the remote.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.repository.local.RelationTagRepository;
import com.zenrovel.topden.remote.DentistRelationTagRepository;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 关系标签仓库.
 *
 */

public class DentistTagRepository {

    private final RelationTagRepository cache;
    private final DentistRelationTagRepository remote;

    public DentistTagRepository() {
        cache = new RelationTagRepository();
        remote = new DentistRelationTagRepository();
    }

    /**
     * 快速创建标签并关联关系.
     *
     * @param relationIds 关系
     * @param tagName     标签名称
     * @return Observable<Map<Long, DentistRelationTag>> 返回新增标签，即分配了编号的标签（已缓存）
     */
    public Observable<Map<Long, DentistRelationTag>> fetchTagMap(final Long relationIds, String... tagName) {
        // observeOn moves the cache write and all downstream delivery onto an io thread, so
        // subscribers also receive the map there.
        return remote.addTags(relationIds, tagName)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Map<Long, DentistRelationTag>>() {
                    @Override
                    public void call(Map<Long, DentistRelationTag> tagMap) {
                        cache.saveTags(tagMap.values());
                    }
                });
    }

    /**
     * 批量删除标签（已缓存）.
     *
     * @param tagIds 标签ID列表
     * @return Observable<List < Long>> 返回删除的标签ID
     */
    public Observable<List<Long>> fetchTagIds(Long... tagIds) {
        return remote.deleteTags(tagIds)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<Long>>() {
                    @Override
                    public void call(List<Long> longs) {
                        // The ids emitted by the remote, not the tagIds argument, decide which
                        // cached tags are deleted.
                        cache.deleteTagsByIds(longs);
                    }
                });
    }

    /**
     * 批量修改标签名称.
     *
     * @param tags 标签列表
     * @return Observable<Map < Long, DentistRelationTag>> 返回需要修改的标签Map，其中Key为标签Id
     */
    public Observable<Map<Long, DentistRelationTag>> fetchTagMapByTags(DentistRelationTag... tags) {
        return remote.updateTags(tags)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Map<Long, DentistRelationTag>>() {
                    @Override
                    public void call(Map<Long, DentistRelationTag> tagsToMap) {
                        // Only the map values are saved, copied into a LinkedList first; the id
                        // keys are not passed to the cache.
                        cache.saveTags(new LinkedList<>(tagsToMap.values()));
                    }
                });
    }


    /**
     * 全量缓存标签.
     *
     * @param dentistId 医生Id
     * @return Observable<List < DentistRelationTag>>  返回所有标签列表（包含关系数量）
     */
    public Observable<List<DentistRelationTag>> fetchTags(Long dentistId) {
        // Once the relationTag flag is true the remote is skipped entirely, so results come solely
        // from what the cache holds.
        if (AccountConfig.getInstance().getQueryStatus(AccountConfig.NetType.relationTag)) {
            return cache.getTagsWithCount();
        } else {
            return remote.queryTagsByDentist(dentistId)
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<List<DentistRelationTag>>() {
                        @Override
                        public void call(List<DentistRelationTag> tags) {
                            // The flag is saved before replaceAllTags runs, both inside the same
                            // doOnNext on the io thread.
                            AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.relationTag, true);
                            cache.replaceAllTags(tags);
                        }
                    });
        }
    }


    /**
     * 按照标签Id列表获取已缓存数据.
     *
     * @param tagIds    标签ID列表
     * @return Observable<List < DentistRelationTag>>  返回所有标签列表（包含关系数量）
     */
    public Observable<List<DentistRelationTag>> loadCachedTags(Long... tagIds) {
        // Cache-only read; the remote is not consulted for ids the cache lacks.
        return cache.getTagsByIds(tagIds);
    }


    /**
     * 获取全部已缓存标签.
     *
     * @return Observable<List < DentistRelationTag>>  返回所有标签列表（包含关系数量）
     */
    public Observable<List<DentistRelationTag>> loadAllCachedTags() {
        return cache.getAllTagsWithCount();
    }

}
