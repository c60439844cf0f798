/*
 * Relation–tag mappings backed by a remote service and a local cache, handed out as a process-wide
 * instance. Network methods call the remote first and then mirror the emitted result into the
 * cache through doOnNext, so the cache changes only by what the remote returns. The delete-by-tag
 * and cached-load methods touch only the cache. fetchTagMaps hands its cache update, including
 * rewriting the related relation rows, to TagMapSaver, which reads the package-visible cache
 * field.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.RelationTagMap;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 关系-标签映射仓库.
 *
 */

public class RelationTagRepository {

    final com.zenrovel.topden.repository.local.RelationTagMapRepository cache;
    private final com.zenrovel.topden.remote.RelationTagMapRepository remote;

    private static RelationTagRepository instance;

    private RelationTagRepository() {
        cache = new com.zenrovel.topden.repository.local.RelationTagMapRepository();
        remote = new com.zenrovel.topden.remote.RelationTagMapRepository();
    }

    /**
     * After clearing, the next getInstance builds a fresh repository with new cache and remote
     * objects; callers holding the old one keep using it.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * The check and the creation both run under the class lock on every call, so two threads
     * calling together get the same instance.
     */
    public static RelationTagRepository getInstance() {
        synchronized (RelationTagRepository.class) {
            if (instance == null) {
                instance = new RelationTagRepository();
            }
        }
        return instance;
    }

    /**
     * 更新关系的标签（网络+缓存）.
     *
     * @param relationId 关系编号
     * @param tagIds     标签编号列表
     * @return 关系标签编号列表
     */
    public Observable<List<RelationTagMap>> updateTagMaps(Long relationId, List<RelationTagMap> tagIds) {
        return remote.addRelationTags(relationId, tagIds)
                .doOnNext(new Action1<List<RelationTagMap>>() {
                    @Override
                    public void call(List<RelationTagMap> relationTagIds) {
                        cache.saveTagMaps(relationTagIds);
                    }
                });
    }

    /**
     * 删除标签映射（缓存）.
     *
     * @param ids 标签编号列表
     */
    public void deleteTagMaps(List<Long> ids) {
        cache.deleteByTagIds(ids);
    }


    /**
     * 删除关系的标签（网络+缓存）.
     *
     * @param tagMaps 关系标签映射列表
     * @return 关系标签Id列表
     */
    public Observable<List<Long>> uploadTagMaps(List<RelationTagMap> tagMaps) {
        return remote.deleteRelationTags(tagMaps)
                .doOnNext(new Action1<List<Long>>() {
                    @Override
                    public void call(List<Long> relationTagIds) {
                        // The cache removes the keys the remote emits, not the mappings passed in.
                        cache.deleteByKeys(relationTagIds);
                    }
                });
    }


    /**
     * 关系所有标签映射（缓存）.
     *
     * @param relationId 关系编号
     * @return 关系标签编号列表
     */
    public Observable<List<RelationTagMap>> loadCachedTagMaps(Long relationId) {
        return cache.getTagMapsByRelation(relationId);
    }

    /**
     * 关系所有标签映射（缓存+网络）.
     *
     * @param relationId 关系编号
     * @return 关系标签编号列表
     */
    public Observable<List<RelationTagMap>> fetchTagMaps(Long relationId) {
        // TagMapSaver gets oldId null and newId relationId, so it skips the full replace and runs
        // the delete-then-save branch.
        return remote.findRelationTags(relationId)
                .doOnNext(new TagMapSaver(RelationTagRepository.this, null, relationId));
    }
}
