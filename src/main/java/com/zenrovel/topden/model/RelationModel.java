/*
 * Keeps the local relation table in step with the server and answers relation lookups from it.
 * addRelations and updateRelations send requests through AddTask and ModTask, and their doExtra
 * step writes the returned rows and their tag maps locally. fetchRelationsByEsname looks names up
 * locally first and sends a RelationQueryTask only for the names not found;
 * MergingRelationCallback then joins both lists. The remaining finders query the local DAO
 * directly. toFieldMap, buildTagMaps and normalizePinyin are shared helpers, and RelationQueryTask
 * also uses them.
 */
package com.zenrovel.topden.model;

import android.util.Log;
import androidx.core.app.AppUtils;

import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.relation.dto.RelationConditionField;
import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.IMConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao.Properties;
import com.zenrovel.topden.data.source.local.dao.user.RelationTagMapDao;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.AddTask;
import com.zenrovel.topden.sal.thor.ModTask;
import com.zenrovel.topden.utils.AsyncTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationModel extends ModelImp{
    /**
     * Package-visible so that RelationQueryTask can store its rows through the same DAO. It is
     * taken from the AccountDBHelper session when the model is created.
     */
    RelationDao relationDao = AccountDBHelper.getInstance()
            .getDaoSession().getRelationDao();

    /**
     * 如果拼音不可得，则尝试从姓名中获得
     */
    static void normalizePinyin(RelationModel RelationModelImp, Relation stub){
        String name = stub.getNickname();
        // Only a null pinyin is rebuilt from the nickname. A present value is kept. Both branches
        // pass the result through AppUtils.normalizePinyin, so every pinyin set here has gone through it.
        if (stub.getPinyin() == null) {
            String pinyin = PinyinConverter.getInstance().toPinyin(name);
            stub.setPinyin(AppUtils.normalizePinyin(pinyin));
        } else {
            stub.setPinyin(AppUtils.normalizePinyin(stub.getPinyin()));
        }
    }

    /**
     * Builds one RelationTagMap per tag that links the tag id to the given relation id, in tag
     * order. For example, tags 5 and 9 with relation 12 give (5,12) and (9,12). The array must be
     * non-null, which both callers check first. An empty array gives an empty result.
     */
    public static RelationTagMap[] buildTagMaps(Long patientId,
                                          DentistRelationTag[] serializableTags) {
        RelationTagMap[] maps = new RelationTagMap[serializableTags.length];
        int i = 0;
        for (DentistRelationTag tag : serializableTags) {
            RelationTagMap tagMap = new RelationTagMap();
            tagMap.setTagId(tag.getId());
            tagMap.setRelationId(patientId);
            maps[i++] = tagMap;
        }
        return maps;
    }

    /**
     * Returns null for a null relation. Every key is put even when its value is null, and tags are
     * nested as an array of tag maps. addTime, updateTime and pinyin are not included, so add and
     * modify requests never carry them.
     */
    public static Map<RelationTypeField, Object> toFieldMap(Relation p) {
        if (p==null)
            return null;
        HashMap<RelationTypeField,Object> map = new HashMap<>();
        map.put(RelationTypeField.id, p.getId());
        map.put(RelationTypeField.dentistId, p.getDentistId());
        map.put(RelationTypeField.patientId,p.getPatientId());
        map.put(RelationTypeField.openid,p.getOpenid());
        map.put(RelationTypeField.clinicId, p.getClinicId());
        map.put(RelationTypeField.isvip, p.getIsvip());
        map.put(RelationTypeField.age, p.getAge());
        map.put(RelationTypeField.gender, p.getGender());
        map.put(RelationTypeField.nickname, p.getNickname());
        map.put(RelationTypeField.esname,p.getEsname());
        map.put(RelationTypeField.avatar, p.getAvatar());
        map.put(RelationTypeField.patientTel, p.getPatientTel());
        map.put(RelationTypeField.relationDesc, p.getRelationDesc());
         map.put(RelationTypeField.dentistRelationTags, DentistRelationTagModel.toTagMaps(p.getDentistRelationTags()));
        map.put(RelationTypeField.fixPhone, p.getFixPhone());
        map.put(RelationTypeField.quietMode,p.getQuietMode());
        return map;
    }

    /**
     * Sends one add request per relation, all in a single task. Only status 200 stores anything
     * locally. Any other status goes to onError.
     */
    public void addRelations(final ListCallback<Relation> callback, Relation... arr) {
        AddRequest[] requests = new AddRequest[arr.length];

        for (int i = 0; i < arr.length; i++) {
            Relation p = arr[i];
            AddRequest add = new AddRequest();
            add.setFields(toFieldMap(p));
            requests[i] = add;
        }

        AddTask<Map<Long, Relation>, RelationTypeField> task = new AddTask<Map<Long, Relation>, RelationTypeField>() {

            @Override
            protected void doExtra(AddResult<Map<Long, Relation>> result) {
                // Stores data only for status 200. Each returned relation is normalized, and any
                // tags it has become tag-map rows keyed by the id the server returned for it.
                if (Result.API_STATUS_OK == result.getStatus()) {
                    Collection<Relation> ps = result.getData().values();
                    List<RelationTagMap> tagMaps = new LinkedList<>();
                    for (final Relation p : ps) {
                        normalizePinyin(RelationModel.this, p);
                        final Long patientId = p.getId();
                        DentistRelationTag[] tags = p.getDentistRelationTags();
                        if (tags != null) {
                            RelationTagMap[] maps = buildTagMaps(patientId, tags);
                            tagMaps.addAll(Arrays.asList(maps));
                        }
                    }
                    // Relations are inserted or replaced by id in one transaction. Tag maps are
                    // plainly inserted, so map rows already stored for these ids are not removed
                    // first.
                    relationDao.insertOrReplaceInTx(ps);
                    AccountDBHelper.getInstance().getDaoSession().getRelationTagMapDao().insertInTx(tagMaps);
                }

            }

            @Override
            protected void onResult(AddResult<Map<Long, Relation>> result) {
                if (Result.API_STATUS_OK == result.getStatus()) {
                    callback.onSuccess(new LinkedList<>(result.getData().values()));
                } else {
                    callback.onError(result.getError());
                }
            }
        };
        task.execute(ModelType.relation, requests);
    }

    /**
     * Sends one modify request per relation, with its id choosing the row. On a response that did
     * not fail, stored rows are merged with the returned fields, tag maps are rewritten and
     * conversation quiet mode is synced.
     */
    public void updateRelations(final LongMapCallback<Relation> callback, Relation... arr) {
        ModRequest[] requests = new ModRequest[arr.length];
        for (int i = 0; i < arr.length; i++) {
            ModRequest request = new ModRequest();
            Relation relation = arr[i];
            request.setId(relation.getId());
            request.setFields(toFieldMap(relation));
            requests[i] = request;
        }

        ModTask<Map<Long, Relation>,RelationTypeField> modTask = new ModTask<Map<Long, Relation>, RelationTypeField>() {
            @Override
            protected void doExtra(ModResult<Map<Long, Relation>> result) {
                // Only API_STATUS_FAILED stops the local write. Any other status, not just 200,
                // goes on to merge the returned data.
                if (Result.API_STATUS_FAILED == result.getStatus()) return;
                Map<Long, Relation> data = result.getData();
                Set<Long> relationIds = data.keySet();
                // Only relations that already exist locally are loaded and saved. An id that the
                // server returns with no local row is not inserted.
                QueryBuilder<Relation> where = relationDao
                        .queryBuilder()
                        .where(Properties.Id.in(relationIds));
                List<Relation> result2 = where.build().forCurrentThread().list();
                List<RelationTagMap> allMaps = new LinkedList<>();
                List<Long> allRelationIds = new LinkedList<>();
                for (Relation old : result2) {
                    final Long relationId = old.getId();
                    Relation source = data.get(relationId);
                    // Normalizing first fills the source pinyin from the nickname when the server
                    // sent none, so the pinyin copy below still updates the row. That copy applies
                    // AppUtils.normalizePinyin a second time.
                    normalizePinyin(RelationModel.this, source);
                    // Each field is copied only when the server sent a non-null value, so a
                    // missing field keeps its stored value. For example, a response with only
                    // quietMode set changes quietMode and leaves nickname as it was.
                    old.setId(source.getId());
                    if (source.getDentistId() != null) {
                        old.setDentistId(source.getDentistId());
                    }
                    if (source.getPatientId() != null) {
                        old.setPatientId(source.getPatientId());
                    }
                    if (source.getOpenid() != null) {
                        old.setOpenid(source.getOpenid());
                    }
                    if (source.getClinicId() != null) {
                        old.setClinicId(source.getClinicId());
                    }
                    if (source.getIsvip() != null) {
                        old.setIsvip(source.getIsvip());
                    }
                    if (source.getNickname() != null) {
                        old.setNickname(source.getNickname());
                    }
                    if (source.getEsname() != null) {
                        old.setEsname(source.getEsname());
                    }
                    if (source.getAge() != null) {
                        old.setAge(source.getAge());
                    }
                    if (source.getGender() != null) {
                        old.setGender(source.getGender());
                    }
                    if (source.getAvatar() != null) {
                        old.setAvatar(source.getAvatar());
                    }
                    if (source.getAddTime() != null) {
                        old.setAddTime(source.getAddTime());
                    }
                    if (source.getUpdateTime() != null) {
                        old.setUpdateTime(source.getUpdateTime());
                    }
                    if (source.getPatientTel() != null) {
                        old.setPatientTel(source.getPatientTel());
                    }
                    if (source.getRelationDesc() != null) {
                        old.setRelationDesc(source.getRelationDesc());
                    }
                    if (source.getPinyin() != null) {
                        old.setPinyin(AppUtils.normalizePinyin(source.getPinyin()));
                    }
                if (source.getDentistRelationTags() != null) {
                        old.setDentistRelationTags(source.getDentistRelationTags());
                    }
                if (source.getFixPhone() != null) {
                        old.setFixPhone(source.getFixPhone());
                    }
                if (source.getQuietMode() != null) {
                        old.setQuietMode(source.getQuietMode());
                    }
                // Tag maps are rebuilt only for relations whose response carries a tag array. A
                // null array leaves the stored maps as they are. An empty array deletes that
                // relation's maps and inserts none.
                DentistRelationTag[] tags = source.getDentistRelationTags();
                if (tags != null) {
                    allRelationIds.add(relationId);
                    RelationTagMap[] tagMaps = buildTagMaps(relationId, tags);
                        allMaps.addAll(Arrays.asList(tagMaps));
                    }
                    // The merged local row replaces the response entry, so the conversation sync
                    // below reads full rows from data instead of partial ones.
                    data.put(relationId, old);

                }
                relationDao.insertOrReplaceInTx(result2);

                DaoSession session = AccountDBHelper.getInstance().getDaoSession();
                AbstractDao<RelationTagMap, Long> tagMapDao = session.getRelationTagMapDao();
                // 同步数据库
                {
                    // Deleting every map of the retagged relations before inserting allMaps leaves
                    // each relation with only its new tag set. Without the delete, old and new
                    // maps would sit side by side.
                    QueryBuilder<RelationTagMap> deletable = tagMapDao.queryBuilder();
                    deletable.where(RelationTagMapDao.Properties.RelationId.in(allRelationIds));
                    DeleteQuery<RelationTagMap> deleter = deletable.buildDelete();
                    deleter.executeDeleteWithoutDetachingEntities();
                    tagMapDao.insertInTx(allMaps);
                }
                AbstractDao<IMConversation, String> conversationDao = session.getIMConversationDao();
                QueryBuilder<IMConversation> conversationBuilder = conversationDao.queryBuilder();
                // Conversations whose uid matches an updated relation id take that relation's
                // merged quietMode. The stored conversation then keeps the same quiet setting as
                // the relation row.
                conversationBuilder.where(IMConversationDao.Properties.Uid.in(relationIds));
                List<IMConversation> conversations = conversationBuilder.build().forCurrentThread().list();
                for (IMConversation conv : conversations) {
                    Relation rela = data.get(conv.getUid());
                    conv.setQuietMode(rela.getQuietMode());
                }
                conversationDao.insertOrReplaceInTx(conversations);
            }

            @Override
            protected void onResult(ModResult<Map<Long, Relation>> result) {
                // Unlike addRelations, any status other than API_STATUS_FAILED counts as success
                // here, which matches the check in doExtra.
                if (Result.API_STATUS_FAILED == result.getStatus()) {
                    callback.onError(result.getError());
                } else {
                    callback.onSuccess(result.getData());
                }
            }
        };
        modTask.execute(ModelType.relation, requests);
    }

    /**
     * Runs one IN query per batch of at most 100 names and joins the results in batch order. Names
     * with no matching row add nothing. An empty array runs no query and returns an empty list.
     */
    public List<Relation> findByEsnames(String... esnames) {
        List<Relation> ret = new ArrayList<>();
        // split the names into batches of at most 100 for the IN clause
        Object[][] batches;
        if (esnames == null) {
            batches = null;
        } else {
            int length = esnames.length;
            // Rounds up. For 250 names, 250/100 gives 2, plus 1 for the remainder of 50, so there
            // are three batches covering indexes 0-99, 100-199 and 200-249.
            int count = length / 100 + (length % 100 > 0 ? 1 : 0);
            batches = new Object[count][];
            for (int i = 0; i < count; i++) {
                int end = Math.min((i + 1) * 100, length);
                int start = i * 100;
                batches[i] = new Object[end - start];
                System.arraycopy(esnames, start, batches[i], 0, end - start);
            }
        }
        for (Object[] batch : batches) {
            QueryBuilder<Relation> builder = relationDao.queryBuilder();
            builder.where(Properties.Esname.in(batch));
            ret.addAll(builder.build().forCurrentThread().list());
        }
        return ret;
    }

    /**
     * Backs fetchRelationsByEsname. doIOTask queries the local table and records which names were
     * not found. onResult then either returns the local rows or asks the server for the missing
     * names. MergingRelationCallback reaches the caller's callback through this task.
     */
    class LocalRelationLookupTask extends AsyncTask {

        final GenericListCallback<Relation> callback;
        private final Long dentistId;
        private final String[] esnames;
        /**
         * Holds the names still unresolved. It starts with every requested name and loses each one
         * that a local row matched. Its remainder drives the server query, and duplicate names
         * count once.
         */
        Set<String> pendingNames = new HashSet<>();

        LocalRelationLookupTask(
                GenericListCallback<Relation> callback, Long dentistId, String[] esnames) {
            this.callback = callback;
            this.dentistId = dentistId;
            this.esnames = esnames;
        }

        @Override
        protected Object doIOTask() {
            pendingNames.addAll(Arrays.asList(esnames));
            List<Relation> ret = findByEsnames(esnames);
            for (Relation p : ret) {
                pendingNames.remove(p.getEsname());
            }
            return ret;
        }

        @Override
        protected void onResult(Throwable e, Object result) {
            // Taken to be the list that doIOTask returned. It becomes the local half of the merged
            // answer.
            List<Relation> found = (List<Relation>) result;
            // Example: asking for a, b and c with only b stored locally leaves {a, c}. The server
            // is queried for those two, and its rows come first, followed by the local row for b.
            if (pendingNames.size() > 0) {
                String[] misses = new String[pendingNames.size()];
                pendingNames.toArray(misses);
                RelationQueryTask queryTask = new RelationQueryTask(
                        RelationModel.this,
                        new MergingRelationCallback(this, found));
                QueryRequest request = new QueryRequest();
                
                // Limits the server query to the given dentist and to the missing names. The names
                // follow the set's iteration order.
                request.setConditions(
                        new ConditionPair(ConditionFunc.EQ,
                                RelationConditionField.dentistId,
                                this.dentistId),
                        new ConditionPair(ConditionFunc.IN,
                                RelationConditionField.esname,
                                misses
                        )
                );
                request.setFields(
                        RelationTypeField.id.name(),
                        RelationTypeField.dentistId.name(),
                        RelationTypeField.patientId.name(),
                        RelationTypeField.openid.name(),
                        RelationTypeField.clinicId.name(),
                        RelationTypeField.isvip.name(),
                        RelationTypeField.nickname.name(),
                        RelationTypeField.esname.name(),
                        RelationTypeField.age.name(),
                        RelationTypeField.gender.name(),
                        RelationTypeField.avatar.name(),
                        RelationTypeField.addTime.name(),
                        RelationTypeField.updateTime.name(),
                        RelationTypeField.patientTel.name(),
                        RelationTypeField.dentistRelationTags.name(),
                        RelationTypeField.relationDesc.name(),
                        RelationTypeField.patientPinyin.name(),
                        RelationTypeField.fixPhone.name(),
                        RelationTypeField.quietMode.name()
                );

                queryTask.execute(ModelType.relation, request);
            } else {
                // Every name was found locally, so no server request is made and the callback gets
                // only local rows.
                callback.onSuccess(found);
            }
        }

    }

    /**
     * The callback receives the combined local and server list, or the server error if the lookup
     * for missing names fails.
     */
    public void fetchRelationsByEsname(
            final GenericListCallback<Relation> callback, Long dentistId, String... esnames) {
        LocalRelationLookupTask localTask = new LocalRelationLookupTask(callback, dentistId, esnames);
        localTask.execute();
    }

    public List<Relation> searchRelations(String keyword) {
        QueryBuilder<Relation> builder = relationDao.queryBuilder();
        // Keywords longer than three characters also match the patient and fixed phone numbers.
        // For example, "138" searches only nickname and pinyin, while "1380" adds both phone
        // columns. Pinyin is compared in lower case.
        if (keyword.length() > 3) {
            builder.whereOr(Properties.Nickname.like("%" + keyword + "%"),
                    Properties.PatientTel.like("%" + keyword + "%"),
                    Properties.FixPhone.like("%" + keyword + "%"),
                    Properties.Pinyin.like("%" + keyword.toLowerCase() + "%"));
        } else {
            builder.whereOr(Properties.Nickname.like("%" + keyword + "%"),
                    Properties.Pinyin.like("%" + keyword.toLowerCase() + "%"));

        }
        builder.orderAsc(Properties.Pinyin);
        return builder.build().forCurrentThread().list();
    }

    public List<Relation> findByAddDate(Date date) {
        QueryBuilder<Relation> builder = relationDao.queryBuilder();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH,1);
        // The window runs from the given instant to the same time one day later. A date of 10:00
        // matches rows added up to 10:00 the next day, so only a midnight date covers one calendar
        // day. BETWEEN includes both ends.
        builder.where(Properties.AddTime.between(date.getTime(), calendar.getTime()));
        builder.orderAsc(Properties.Pinyin);
        // The query runs once for this log line and again for the returned list.
        Log.i("RelationModelImp", "search: " + builder.build().forCurrentThread().list());
        return builder.build().forCurrentThread().list();
    }



}
