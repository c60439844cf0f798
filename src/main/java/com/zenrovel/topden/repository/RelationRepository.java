/*
 * Patient relations for the current account, combining a remote source with a local relation
 * store, a conversation cache, a relation-tag map cache and a patient-image cache, shared through
 * one lazily created instance. Remote results pass through cacheList or cacheSingle, which hand
 * them to cacheRelations to normalize pinyin and write relations, tag maps and images before
 * emitting. Reads mostly try the local store first and ask the remote only for what is absent,
 * while listRelationsByDentist does a one-time full sync guarded by relationsSynced. Merge results
 * go through applyMergedRelations, which edits stored rows, tag maps and conversation quiet modes
 * directly through the DAO session.
 */
package com.zenrovel.topden.repository;

import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;
import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.IMConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao;
import com.zenrovel.topden.data.source.local.dao.user.RelationTagMapDao;
import com.zenrovel.topden.repository.local.ImConversationRepository;
import com.zenrovel.topden.repository.local.PatientImageRepository;
import com.zenrovel.topden.repository.local.RelationTagMapRepository;
import com.zenrovel.topden.remote.RelationDataSourceImpl;
import com.zenrovel.topden.data.repository.topic.RelationSource;
import com.zenrovel.topden.sal.exception.RxException;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 医患关系仓库.
 *
 */

public class RelationRepository implements RelationSource {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * repository to other threads.
     */
    private static volatile RelationRepository instance;
    private RelationSource remote;
    /**
     * False until a full remote fetch in listRelationsByDentist succeeds; while false, every call
     * to that method fetches everything again and replaces the local tables.
     */
    private boolean relationsSynced = false;

    private com.zenrovel.topden.repository.local.RelationRepository local;

    private ImConversationRepository dentistCache;

    private RelationTagMapRepository tagMapCache;

    /**
     * Final and not cleared by reset, unlike the other caches.
     */
    private final PatientImageRepository relationCache = new PatientImageRepository();

    private RelationRepository() {
        remote = new RelationDataSourceImpl();
        local = new com.zenrovel.topden.repository.local.RelationRepository();
        dentistCache = new ImConversationRepository();
        tagMapCache = new RelationTagMapRepository();
    }

    /**
     * Detaches the current instance and clears its sources, so the next getInstance builds a new
     * repository; relationsSynced is not carried over, so the new instance runs the full sync
     * again on its first dentist listing.
     */
    public static void reset() {
        if (instance != null) {
            instance.local = null;
            instance.remote = null;
            instance.tagMapCache = null;
            instance.dentistCache = null;
            instance = null;
        }
    }

    /**
     * The unsynchronized first check skips the lock once an instance exists; the second check
     * under the lock stops two racing threads from both creating one.
     */
    public static RelationRepository getInstance() {
        if (instance == null) {
            synchronized (RelationRepository.class) {
                if (instance == null) {
                    instance = new RelationRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Passing false makes the next listRelationsByDentist repeat the full replace-all sync.
     */
    public void setRelationsSynced(boolean b) {
        relationsSynced = b;
    }

    @Override
    public Observable<List<Relation>> saveRelations(Relation... relationItems) {
        // The relations returned by the remote are merged into the local store without clearing
        // other rows.
        return cacheList(false, remote.saveRelations(relationItems));
    }

    @Override
    public Observable<List<Relation>> listRelationsByTypes(final Long dentistId, final String... types) {
        // 根据类型从本地获取
        return local.listRelationsByTypes(dentistId, types)
                .flatMap(new Func1<List<Relation>, Observable<List<Relation>>>() {
                    @Override
                    public Observable<List<Relation>> call(List<Relation> dbRelations) {
                        // Copies types into a mutable list, then removes one occurrence per local
                        // row's esname, leaving the types the local store did not cover. Example:
                        // types {"a","a","b"} with one local row of esname "a" leaves {"a","b"},
                        // so both are requested remotely.
                        ArrayList<String> leftTypes = new ArrayList<>();
                        leftTypes.addAll(Arrays.asList(types));
                        for (Relation relation : dbRelations) {
                            leftTypes.remove(relation.getEsname());
                        }
                        if (leftTypes.size() > 0) {
                            String[] realLeftTypes = new String[leftTypes.size()];
                            leftTypes.toArray(realLeftTypes);
                            // Remote rows for the missing types are cached without clearing, then
                            // AddAllFunc appends them to dbRelations, so the emitted list is the
                            // local rows followed by the remote ones.
                            return cacheList(false, remote.listRelationsByTypes(dentistId, realLeftTypes))
                                    .map(new AddAllFunc(dbRelations));
                        } else {
                            // Every requested type was found locally, so no remote call is made.
                            return Observable.create(new ListEmitter(dbRelations));
                        }
                    }
                });
    }

    @Override
    public Observable<List<Relation>> listRelationsByIds(final Collection<Long> ids) {
        // 根据ID批量从本地获取
        Observable<List<Relation>> observable =
                cacheList(false, remote.listRelationsByIds(ids));
        // concat subscribes to the remote observable only after the local one completes, and first
        // stops at the first non-null, non-empty list, so the remote is subscribed only when the
        // local result is empty; if both are empty, first signals NoSuchElementException.
        return Observable.concat(local.listRelationsByIds(ids), observable)
                .first(new Func1<List<Relation>, Boolean>() {
                    @Override
                    public Boolean call(List<Relation> relations) {
                        return relations != null && !relations.isEmpty();
                    }
                });
    }

    @Override
    public Observable<Long> countRelations(final Long dentistId) {
        // Calls the remote, then on success removes local data keyed by dentistId: the local
        // store's countRelations call, patient images, tag maps and conversations.
        return remote.countRelations(dentistId)
                // 错误码为 300 时，视为成功
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Long>>() {
                    @Override
                    public Observable<? extends Long> call(Throwable throwable) {
                        // An RxException with error code 300 becomes a normal emission of
                        // dentistId so the local cleanup below still runs; every other error,
                        // including other codes, is passed on unchanged.
                        if (throwable instanceof RxException) {
                            RxException ex = (RxException) throwable;
                            if (ex.getErrorCode() == 300) {
                                return Observable.just(dentistId);
                            }
                        }
                        return Observable.error(throwable);
                    }
                })
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // 清除本地相关缓存
                        local.countRelations(dentistId).subscribe();
                        // The local call above is started by subscribe() inside this doOnNext,
                        // before these three deletions run in order on the io thread.
                        relationCache.deleteByRelationId(dentistId);
                        tagMapCache.deleteByRelationIds(dentistId);
                        dentistCache.deleteByUids(dentistId);
                    }
                });
    }

    @Override
    public Observable<Relation> getRelation(Long dentistId, Long relationId) {
        // 从远程获取，缓存操作
        return cacheSingle(false, remote.getRelation(dentistId, relationId));
    }

    /**
     * Both subscription and delivery happen on the io scheduler; a null relation is still emitted
     * but is not cached.
     */
    private Observable<Relation> cacheSingle(final boolean cleanAll, Observable<Relation> remoteSource) {
        return remoteSource.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Relation>() {
                    @Override
                    public void call(Relation relation) {
                        if (relation != null) {
                            cacheRelations(RelationRepository.this, cleanAll, new Relation[]{relation});
                        }
                    }
                });
    }

    /**
     * With cleanAll true, this list replaces every stored relation and tag map; with false, it
     * only adds or updates. Nothing is written when CollectionHelper.isEmpty returns true for the list.
     */
    private Observable<List<Relation>> cacheList(final boolean cleanAll, Observable<List<Relation>> remoteSource) {
        return remoteSource
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<Relation>>() {
                    @Override
                    public void call(List<Relation> relations) {
                        if (!CollectionHelper.isEmpty(relations)) {
                            // cacheRelations takes an array, so the list is copied into one sized
                            // to match.
                            Relation[] items = new Relation[relations.size()];
                            relations.toArray(items);
                            cacheRelations(RelationRepository.this, cleanAll, items);
                        }
                    }
                });
    }

    @Override
    public Observable<List<Relation>> listRelationsByDentist(final Long dentistId) {
        // 本医生标签所有的关系，如果第一次获取（全量获取并缓存）
        if (!relationsSynced) {
            // The full list replaces the local relations and tag maps (cleanAll true), then the
            // emitted value is dropped and the local store is read, so callers see the stored form
            // with normalized pinyin.
            return cacheList(true, remote.listRelationsByDentist(dentistId))
                    .doOnNext(new Action1<List<Relation>>() {
                        @Override
                        public void call(List<Relation> relations) {
                            // Set only after the replace in cacheList has run, because that write
                            // sits in an earlier doOnNext.
                            relationsSynced = true;
                        }
                    })
                    .flatMap(new Func1<List<Relation>, Observable<List<Relation>>>() {
                        @Override
                        public Observable<List<Relation>> call(List<Relation> relations) {
                            return local.listRelationsByDentist(dentistId);
                        }
                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<Relation>>>() {
                        @Override
                        public Observable<? extends List<Relation>> call(Throwable throwable) {
                            // Any failure, remote or while caching, falls back to what the local
                            // store already holds, leaving relationsSynced false so the next call
                            // retries.
                            return local.listRelationsByDentist(dentistId);
                        }
                    });
        }
        // After a successful sync, every later call reads only the local store.
        return local.listRelationsByDentist(dentistId);
    }


    /**
     * 缓存关系到数据库.
     *
     * @param syncAll   全量缓存.
     * @param relations 关系列表.
     */
    static void cacheRelations(RelationRepository repository, boolean syncAll, Relation[] relations) {

        // Tag maps from all relations are gathered first so they can be written in one replace or
        // save call.
        LinkedList<RelationTagMap> newTagMaps = new LinkedList<>();
        for (Relation relation : relations) {
            // Null entries get no pinyin change and contribute no tag maps.
            if (relation == null) continue;
            // Pinyin is set before saving, so every stored row carries a value passed through
            // AppUtils.normalizePinyin.
            repository.normalizePinyin(relation);

            Long relationId = relation.getId();
            DentistRelationTag[] tags = relation.getDentistRelationTags();
            if (tags != null) {
                // A relation whose tag array is null adds no mappings; an empty array adds none
                // either.
                newTagMaps.addAll(Arrays.asList(toTagMaps(relationId, tags)));
            }
        }

        // In full mode tag maps are replaced before relations; in both modes each relation's
        // images are saved after the relation rows are written.
        if (syncAll) {
            // 全量缓存，替换全部关系
            repository.tagMapCache.replaceAllTagMaps(newTagMaps);
            repository.local.replaceAllRelations(relations);
            for (Relation relation : relations) {
                repository.relationCache.saveRelationImages(relation);
            }

        } else {
            // 少量（选择）缓存
            repository.tagMapCache.saveTagMaps(newTagMaps);
            repository.local.putRelations(relations);
            for (Relation relation : relations) {
                repository.relationCache.saveRelationImages(relation);
            }
        }
    }

    /**
     * Missing pinyin is built from the nickname. Existing pinyin still goes through AppUtils.normalizePinyin, so
     * both paths store the same form.
     */
    private void normalizePinyin(Relation relation) {
        // Returns without change for null.
        if (relation == null) return;
        final String nickname = relation.getNickname();
        // Missing pinyin is rebuilt from the nickname, but existing pinyin is only normalized
        // again, so a changed nickname alone does not change a stored pinyin.
        if (relation.getPinyin() == null) {
            relation.setPinyin(AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(nickname)));
        } else {
            relation.setPinyin(AppUtils.normalizePinyin(relation.getPinyin()));
        }
    }

    /**
     * 根据关系标签数组，计算出关系标签映射数组.
     *
     * @param relationId 关系Id.
     * @param tags       标签数组.
     * @return 关系标签映射数组.
     */
    public static RelationTagMap[] toTagMaps(Long relationId, DentistRelationTag[] tags) {
        // Returns null, not an empty array, for null tags; cacheRelations checks for null before
        // calling, while fetchRelationAndCache passes the result straight to replaceTagMaps.
        if (tags == null) {
            return null;
        }
        RelationTagMap[] arrayRelationTagMap = new RelationTagMap[tags.length];
        // One map per tag in array order, each linking the tag's id to relationId; e.g. relationId
        // 7 with tags of ids 3 and 5 gives (tag 3, relation 7) and (tag 5, relation 7).
        for (int i = 0; i < tags.length; i++) {
            DentistRelationTag tag = tags[i];
            RelationTagMap relationTagMap = new RelationTagMap();
            relationTagMap.setTagId(tag.getId());
            relationTagMap.setRelationId(relationId);
            arrayRelationTagMap[i] = relationTagMap;
        }
        return arrayRelationTagMap;
    }

    /**
     * 从接口获取关系信息缓存本地数据库.
     *
     * @param relationId 关系编号.
     */
    public Observable<Relation> fetchRelationAndCache(final Long dentistId, final Long relationId) {
        // The relation row itself is not written to the local relation store here; only the
        // conversation cache and the tag maps are updated.
        return remote.getRelationById(relationId)
                .doOnNext(new Action1<Relation>() {
                    @Override
                    public void call(Relation relation) {
                        // 从接口获取关系信息，同步缓存到医生数据表
                        dentistCache.syncFromRelation(relation, false);
                        // 删除合并后的关系
                        if (dentistId != null && relationId.longValue() != dentistId.longValue()) {
                            // Runs only when dentistId is non-null and differs from relationId,
                            // and removes the tag maps stored under dentistId as a relation id.
                            tagMapCache.deleteByRelationIds(dentistId);
                        }
                        // 同步关系标签到数据表
                        Long id = relation.getId();
                        DentistRelationTag[] tags = relation.getDentistRelationTags();
                        // Replaces the tag maps stored for the fetched relation's own id, which
                        // may differ from relationId, with maps rebuilt from its tags; null tags
                        // yield a null array.
                        tagMapCache.replaceTagMaps(
                                id, toTagMaps(id, tags)
                        );
                    }
                });


    }

    @Override
    public Observable<Relation> getRelationById(final Long relationId) {
        // Local first; on a null local result the remote row is fetched and cached without
        // clearing, otherwise no remote call is made.
        return local.getRelationById(relationId)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Relation, Observable<Relation>>() {
                    @Override
                    public Observable<Relation> call(Relation relation) {
                        if (relation == null) {
                            return cacheSingle(false, remote.getRelationById(relationId));
                        } else {
                            return Observable.just(relation);
                        }
                    }
                });
    }

    @Override
    public Observable<Map<Long, Relation>> mapRelationsById(Relation... relations) {
        // The remote returns a map from existing relation id to its merged relation;
        // applyMergedRelations rewrites the map in place before subscribers get it, so stored rows
        // replace the remote values for ids found locally.
        return remote.mapRelationsById(relations)
                .doOnNext(new Action1<Map<Long, Relation>>() {
                    @Override
                    public void call(Map<Long, Relation> relationMap) {
                        applyMergedRelations(RelationRepository.this, relationMap);
                    }
                });
    }

    /**
     * 预合并对已有关系的影响，会导致本地关系表合并.
     *
     * @param relationMap 关系合并情况.
     */
    static void applyMergedRelations(RelationRepository repository, Map<Long, Relation> relationMap) {
        // Reads through the DAO session only the stored relations whose ids are map keys; keys
        // with no stored row are not written to the relation or tag map tables.
        Set<Long> keySet = relationMap.keySet();
        AbstractDao<Relation, Long> relationDao = AccountDBHelper.getInstance()
                .getDaoSession().getRelationDao();
        QueryBuilder<Relation> builder = relationDao.queryBuilder();
        builder.where(RelationDao.Properties.Id.in(keySet));
        List<Relation> relations = builder.list();
        LinkedList<RelationTagMap> newTagMaps = new LinkedList<>();
        LinkedList<Long> dentistIds = new LinkedList<>();

        for (Relation relation : relations) {
            Long id = relation.getId();
            Relation merged = relationMap.get(id);
            repository.normalizePinyin(merged);
            // The stored row takes the merged id, but it is put back into relationMap under its
            // old id, so later lookups by the old key return the updated row.
            relation.setId(merged.getId());
            // Each field below overwrites the stored value only when the merged value is non-null,
            // so a null from the remote keeps what was stored.
            if (merged.getDentistId() != null) {
                relation.setDentistId(merged.getDentistId());
            }
            if (merged.getPatientId() != null) {
                relation.setPatientId(merged.getPatientId());
            }
            if (merged.getOpenid() != null) {
                relation.setOpenid(merged.getOpenid());
            }
            if (merged.getClinicId() != null) {
                relation.setClinicId(merged.getClinicId());
            }
            if (merged.getIsvip() != null) {
                relation.setIsvip(merged.getIsvip());
            }
            if (merged.getNickname() != null) {
                relation.setNickname(merged.getNickname());
            }
            if (merged.getEsname() != null) {
                relation.setEsname(merged.getEsname());
            }
            if (merged.getAvatar() != null) {
                relation.setAvatar(merged.getAvatar());
            }
            if (merged.getAddTime() != null) {
                relation.setAddTime(merged.getAddTime());
            }
            if (merged.getUpdateTime() != null) {
                relation.setUpdateTime(merged.getUpdateTime());
            }
            if (merged.getPatientTel() != null) {
                relation.setPatientTel(merged.getPatientTel());
            }
            if (merged.getRelationDesc() != null) {
                relation.setRelationDesc(merged.getRelationDesc());
            }
            // Pinyin is copied through AppUtils.normalizePinyin, the same form cacheRelations
            // stores.
            if (merged.getPinyin() != null) {
                relation.setPinyin(AppUtils.normalizePinyin(merged.getPinyin()));
            }
            if (merged.getDentistRelationTags() != null) {
                relation.setDentistRelationTags(merged.getDentistRelationTags());
            }
            if (merged.getFixPhone() != null) {
                relation.setFixPhone(merged.getFixPhone());
            }
            if (merged.getQuietMode() != null) {
                relation.setQuietMode(merged.getQuietMode());
            }
            if (merged.getAge() != null) {
                relation.setAge(merged.getAge());
            }
            if (merged.getGender() != null) {
                relation.setGender(merged.getGender());
            }
            if (merged.getPatientImages() != null) {
                relation.setPatientImages(merged.getPatientImages());
            }
            DentistRelationTag[] tags = merged.getDentistRelationTags();
            // Only relations whose merged tags are non-null get their tag maps rebuilt; the others
            // keep their stored mappings because their ids never enter dentistIds.
            if (tags != null) {
                dentistIds.add(id);
                newTagMaps.addAll(Arrays.asList(toTagMaps(id, tags)));
            }
            relationMap.put(id, relation);
        }
        if (!CollectionHelper.isEmpty(relations)) {
            for (Relation relation : relations) {
                repository.relationCache.saveRelationImages(relation);
            }
        }
        // insertOrReplace writes each row under its current id, which is the merged id set above.
        relationDao.insertOrReplaceInTx(relations);

        DaoSession daoSession = AccountDBHelper.getInstance().getDaoSession();
        RelationTagMapDao tagMapDao = daoSession.getRelationTagMapDao();
        QueryBuilder<RelationTagMap> tagMapBuilder = tagMapDao.queryBuilder();
        // Old mappings are deleted for the ids in dentistIds, which are the old relation ids, and
        // then the maps built from the merged tags are inserted.
        tagMapBuilder.where(RelationTagMapDao.Properties.RelationId.in(dentistIds));
        tagMapBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        tagMapDao.insertInTx(newTagMaps);
        IMConversationDao imDao = daoSession.getIMConversationDao();
        QueryBuilder<IMConversation> builder2 = imDao.queryBuilder();
        // Conversations whose uid matches a map key take the quiet mode from relationMap: the
        // updated stored row, or the remote value when no stored row existed.
        builder2.where(IMConversationDao.Properties.Uid.in(keySet));
        List<IMConversation> imConversations = builder2.list();
        for (IMConversation conversation : imConversations) {
            Relation relation = relationMap.get(conversation.getUid());
            conversation.setQuietMode(relation.getQuietMode());
        }
        imDao.insertOrReplaceInTx(imConversations);
    }

    public List<Relation> findRelationsByNames(String... names) {
        // Synchronous: returns the list from the local store's getRelationsByTel for the given
        // names.
        return local.getRelationsByTel(names);
    }

    public Observable<List<Relation>> loadAllRelations(Long aLong) {
        // Returns the local store's VIP relation query.
        return local.getVipRelations();
    }
}
