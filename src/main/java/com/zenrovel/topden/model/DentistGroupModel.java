/*
 * Wraps the remote dentist-group endpoints and keeps the local greenDAO tables for groups, group
 * members and dentist conversations in step with them. Each remote call runs synchronously through
 * the Add, Del, Mod or Query API builders and returns its result to the caller. When the call did
 * not fail, the method then writes the outcome into the account database. queryDentistGroups
 * chooses between the local table and fetchDentistGroupsFromNet, and the fetch refills the local
 * table. Every method reads and writes through the single DaoSession captured when the model is
 * built.
 */
package com.zenrovel.topden.model;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.dentistGroup.dto.DentistGroupConditionField;
import com.zenrovel.thor.api.dentistGroup.dto.DentistGroupTypeField;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.DentistConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.IMDentistGroupDao;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DentistGroupModel extends ModelImp {

    /**
     * Taken once from the AccountDBHelper singleton in the constructor, so every later call uses
     * the session that was current when this model was created.
     */
    private final DaoSession daoSession;

    public DentistGroupModel() {
        daoSession = AccountDBHelper.getInstance().getDaoSession();
    }

    /**
     * Only groupName, masterId and dentistGroupMembers are sent; any other values set on the group
     * are not part of the request.
     */
    public AddResult<Map<Long, IMDentistGroup>> addDentistGroup(Long loginDentistId, IMDentistGroup dentistGroup) {
        AddRequest<DentistGroupTypeField> addRequest = new AddRequest<>();
        Map<DentistGroupTypeField, Object> fields = new HashMap<>();
        fields.put(DentistGroupTypeField.groupName, dentistGroup.getGroupName());
        fields.put(DentistGroupTypeField.masterId, dentistGroup.getMasterId());
        fields.put(DentistGroupTypeField.dentistGroupMembers, dentistGroup.getDentistGroupMembers());
        addRequest.setFields(fields);

        AddResult<Map<Long, IMDentistGroup>> addResult = new AddApi.Builder<IMDentistGroup, DentistGroupTypeField>()
                .setType(new TypeReference<Map<Long, IMDentistGroup>>() {
                })
                .addRequest(addRequest)
                .addExtra(RequestExtraDict.loginDentistId, loginDentistId)
                .execute(ModelType.dentistGroup);

        // The check lets every status except API_STATUS_FAILED through, so local rows are written
        // for any non-failed outcome, keyed by whatever the server returned in the map.
        if (addResult.getStatus() != Result.API_STATUS_FAILED) {
            Map<Long, IMDentistGroup> map = addResult.getData();
            daoSession.getIMDentistGroupDao().insertOrReplaceInTx(map.values());
        }
        return addResult;
    }

    /**
     * Purely local: it removes both the groups and the conversations whose esname matches, and
     * contacts no server. With greenDAO's executeDeleteWithoutDetachingEntities the rows are
     * deleted, but entities already held in the identity scope stay attached.
     */
    public void deleteLocalByEsname(String masterEsname) {
        daoSession.getIMDentistGroupDao().queryBuilder().
                where(IMDentistGroupDao.Properties.Esname.eq(masterEsname))
                .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        daoSession.getDentistConversationDao().queryBuilder()
                .where(DentistConversationDao.Properties.Esname.eq(masterEsname))
                .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The server's list of deleted keys drives the group-table delete. Conversations are removed
     * by the requested id, not by that list, so they go even if the server reports different keys.
     */
    public DelResult deleteDentistGroup(Long loginDentistId, Long dentistGroudId) {
        DelRequest<DentistGroupTypeField> delRequest = new DelRequest<>();
        delRequest.setId(dentistGroudId);
        DelResult delResult = new DelApi.Builder<DentistGroupTypeField>()
                .addRequest(delRequest)
                .addExtra(RequestExtraDict.loginDentistId, loginDentistId)
                .execute(ModelType.dentistGroup);
        if (delResult.getStatus() != Result.API_STATUS_FAILED) {
            List<Long> keyList = delResult.getData();
            daoSession.getIMDentistGroupDao().deleteByKeyInTx(keyList);
            daoSession.getDentistConversationDao().queryBuilder()
                    .where(DentistConversationDao.Properties.GroupId.eq(dentistGroudId))
                    .buildDelete().forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
        }
        return delResult;
    }

    /**
     * Only groupName is sent as a modified field.
     */
    public ModResult<Map<Long, IMDentistGroup>> updateDentistGroup(Long loginDentistId, IMDentistGroup group) {
        ModRequest<DentistGroupTypeField> modRequest = new ModRequest<>();
        modRequest.setId(group.getId());
        modRequest.addField(DentistGroupTypeField.groupName, group.getGroupName());
        ModResult<Map<Long, IMDentistGroup>> modResult = new ModApi.Builder<IMDentistGroup, DentistGroupTypeField>()
                .setType(new TypeReference<Map<Long, IMDentistGroup>>() {
                })
                .addRequest(modRequest)
                .addExtra(RequestExtraDict.loginDentistId, loginDentistId)
                .execute(ModelType.dentistGroup);
        if (modResult.getStatus() != Result.API_STATUS_FAILED) {
            // The local row is replaced with the caller's group object rather than anything from
            // the server reply, so the caller's other fields are stored as they are.
            daoSession.getIMDentistGroupDao().insertOrReplace(group);
            AbstractDao<DentistConversation, ?> dentistConversationDao = daoSession.getDentistConversationDao();
            List<DentistConversation> list = dentistConversationDao.queryBuilder()
                    .where(DentistConversationDao.Properties.GroupId.eq(group.getId()))
                    .list();
            // Only the first conversation found for the group gets the new name; any further
            // conversations with the same groupId keep the old one.
            if (!list.isEmpty()) {
                list.get(0).setName(group.getGroupName());
                dentistConversationDao.insertOrReplace(list.get(0));
            }
        }
        return modResult;
    }

    /**
     * FROM_CACHE_OR_NET uses the cache only when it is non-empty. FROM_CACHE reports OK even for
     * an empty list. A null or unmatched mode returns null, which callers must handle.
     */
    public QueryResult<List<IMDentistGroup>> queryDentistGroups(NetMode netMode,
                                                                Long loginDentistId, String masterEsname) {
        if (netMode == NetMode.FROM_CACHE_OR_NET) {
            List<IMDentistGroup> localGroups = queryLocalDentistGroups(masterEsname);
            if (localGroups != null && !localGroups.isEmpty()) {
                QueryResult<List<IMDentistGroup>> queryResult = new QueryResult<>();
                queryResult.setData(localGroups);
                queryResult.setStatus(Result.API_STATUS_OK);
                return queryResult;
            } else {
                return fetchDentistGroupsFromNet(loginDentistId, masterEsname);
            }
        } else if (netMode == NetMode.FROM_NET) {
            return fetchDentistGroupsFromNet(loginDentistId, masterEsname);
        } else if (netMode == NetMode.FROM_CACHE) {
            QueryResult<List<IMDentistGroup>> queryResult = new QueryResult<>();
            List<IMDentistGroup> groups = queryLocalDentistGroups(masterEsname);
            queryResult.setData(groups);
            queryResult.setStatus(Result.API_STATUS_OK);
            return queryResult;
        }
        return null;
    }

    /**
     * A null esname drops the filter and returns every cached group, sorted by groupName
     * ascending.
     */
    public List<IMDentistGroup> queryLocalDentistGroups(String esname) {
        QueryBuilder<IMDentistGroup> dentistGroupQueryBuilder = daoSession.getIMDentistGroupDao().queryBuilder();
        dentistGroupQueryBuilder.orderAsc(IMDentistGroupDao.Properties.GroupName);
        if (null != esname) {
            dentistGroupQueryBuilder
                    .where(IMDentistGroupDao.Properties.Esname.eq(esname));
        }
        return dentistGroupQueryBuilder.list();
    }

    /**
     * The nested member columns are requested with the "dentistGroupMembers_" prefix. The IN
     * condition on the member's dentist id selects groups that have the logged-in dentist as a
     * member.
     */
    public QueryResult<List<IMDentistGroup>> fetchDentistGroupsFromNet(Long loginDentistId, String esname) {
        QueryRequest<DentistGroupConditionField> queryRequest = new QueryRequest<>();
        queryRequest.setFields("id", "masterId", "groupName", "addTime", "updateTime", "esname");
        queryRequest.addFields("dentistGroupMembers_id", "dentistGroupMembers_dentistId",
                "dentistGroupMembers_quietMode", "dentistGroupMembers_dentistGroupId",
                "dentistGroupMembers_addTime");
        queryRequest.setOptionOrderby(new OptionOrderby("groupName", false));
        queryRequest.addCondition(ConditionFunc.IN,
                DentistGroupConditionField.dentistGroupMembers_dentistId, loginDentistId);
        if (esname != null)
            queryRequest.addCondition(ConditionFunc.EQ,
                    DentistGroupConditionField.esname, esname);
        QueryResult<List<IMDentistGroup>> queryResult = new QueryApi.Builder<IMDentistGroup, DentistGroupConditionField>()
                .setType(new TypeReference<List<IMDentistGroup>>() {
                })
                .setRequest(queryRequest)
                .execute(ModelType.dentistGroup);

        // Local tables are touched only on API_STATUS_OK. On any other status the result is
        // returned as received.
        if (queryResult.getStatus() == Result.API_STATUS_OK) {
            List<IMDentistGroup> dentistGroups = queryResult.getData();
            List<IMDentistGroupMember> groupMemberList = new LinkedList<>();
            for (IMDentistGroup group : dentistGroups) {
                List<IMDentistGroupMember> members = group.getDentistGroupMembers();
                if (members != null && members.size() >= 1) {
                    // Each group takes its quietMode from its first member in the response. Groups
                    // with a null or empty member list keep whatever quietMode they arrived with.
                    group.setQuietMode(members.get(0).getQuietMode());
                    groupMemberList.addAll(members);
                }
            }
            daoSession.getIMDentistGroupMemberDao().insertOrReplaceInTx(groupMemberList);
            AbstractDao<IMDentistGroup, ?> dentistGroupDao = daoSession.getIMDentistGroupDao();
            // Without an esname filter the whole group table is replaced by this response. With
            // one, existing rows stay and the fetched groups are inserted with insertInTx.
            if (esname == null)
                dentistGroupDao.deleteAll();
            dentistGroupDao.insertInTx(dentistGroups);
        }
        return queryResult;
    }

    /**
     * The name is wrapped as "%name%" for an SQL LIKE substring match. Any '%' or '_' in the input
     * therefore acts as a wildcard, and a null name becomes the literal text "null".
     */
    public List<IMDentistGroup> searchLocalDentistGroups(String name) {
        Property property = IMDentistGroupDao.Properties.GroupName;
        QueryBuilder<IMDentistGroup> qb = daoSession.getIMDentistGroupDao().queryBuilder()
                .orderAsc(property);
        qb.where(property.like("%" + name + "%"));
        return qb.list();
    }
}
