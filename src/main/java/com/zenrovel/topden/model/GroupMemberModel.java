/*
 * Manages dentist group membership on the remote service, addressed as
 * ModelType.dentistGroupMember, and mirrors it into local greenDAO tables for members, groups,
 * users and conversations. Every remote call uses an API builder whose execute returns the result
 * directly. Each write request sends the logged-in dentist id as a request extra. Local tables are
 * changed only after a non-failed or OK result, except that an empty lookup is treated as already
 * done. removeGroupMember and updateGroupMemberSettings first find the current dentist's member
 * row through getGroupMembers, which reads the cache and falls back to fetchGroupMembersFromNet.
 */
package com.zenrovel.topden.model;

import androidx.core.app.AppUtils;
import com.alibaba.fastjson.TypeReference;
import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.dentistGroupMember.dto.DentistGroupMemberConditionField;
import com.zenrovel.thor.api.dentistGroupMember.dto.DentistGroupMemberTypeField;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.DentistConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.IMDentistGroupMemberDao;
import com.zenrovel.topden.data.source.local.dao.user.UserDao;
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
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupMemberModel extends ModelImp {

    private final DaoSession daoSession;

    public GroupMemberModel() {
        daoSession = AccountDBHelper.getInstance().getDaoSession();
    }

    /**
     * Batches one add request per member id into a single call; dentistId is sent only as the
     * login extra, not as a member.
     */
    public AddResult<Map<Long, IMDentistGroupMember>> addGroupMembers(Long dentistId, Long groupId, Collection<Long> memberIds) {
        AddApi.Builder<IMDentistGroupMember, DentistGroupMemberTypeField> builder = new AddApi.Builder<>();
        for (Long id : memberIds) {
            AddRequest<DentistGroupMemberTypeField> request = new AddRequest<>();
            request.addField(DentistGroupMemberTypeField.dentistGroupId, groupId);
            request.addField(DentistGroupMemberTypeField.dentistId, id);
            builder.addRequest(request);
        }

        AddResult<Map<Long, IMDentistGroupMember>> addResult = builder.setType(new TypeReference<Map<Long, IMDentistGroupMember>>() {
                })
                .addExtra(RequestExtraDict.loginDentistId, dentistId)
                .execute(ModelType.dentistGroupMember);
        // Any status other than failed stores whatever members came back in the result map.
        if (addResult.getStatus() != Result.API_STATUS_FAILED) {
            Map<Long, IMDentistGroupMember> groupMembers = addResult.getData();
            daoSession.getIMDentistGroupMemberDao().insertOrReplaceInTx(groupMembers.values());
        }

        return addResult;
    }

    /**
     * Removes the group members with the ids in {@code memberIds}.
     */
    public DelResult removeGroupMembers(Long dentistId, Collection memberIds) {
        DelApi.Builder<DentistGroupMemberTypeField> builder = new DelApi.Builder<>();
        // The raw Collection is treated as holding Long values; an element of another type throws
        // ClassCastException during iteration.
        for (Long id : (Collection<Long>) memberIds) {
            DelRequest<DentistGroupMemberTypeField> request = new DelRequest<>();
            request.setId(id);
            builder.addRequest(request);
        }

        DelResult result = builder.addExtra(RequestExtraDict.loginDentistId, dentistId)
                .execute(ModelType.dentistGroupMember);
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            // Local rows are deleted by the same ids, so memberIds must be member record keys, not
            // dentist ids.
            daoSession.getIMDentistGroupMemberDao().deleteByKeyInTx(memberIds);
        }

        return result;
    }

    /**
     * Removes the current dentist from the group with id {@code groupId}.
     */
    public DelResult removeGroupMember(Long dentistId, Long groupId) {
        // Finds the current dentist's own member row, from the cache first and the network if the
        // cache is empty.
        QueryResult<List<IMDentistGroupMember>> queryResult = getGroupMembers(NetMode.FROM_CACHE_OR_NET, groupId, dentistId);
        DelResult delResult;
        // A failed or empty lookup is treated as already out of the group: an OK result with no
        // ids is returned and the group is still cleared locally.
        if (queryResult.getStatus() != Result.API_STATUS_OK || queryResult.getData().isEmpty()) {
            delResult = new DelResult();
            delResult.setStatus(Result.API_STATUS_OK);
            delResult.setData(new ArrayList<Long>());
            deleteGroupLocally(groupId);
        } else {
            // Only the first matching member row is sent for deletion.
            IMDentistGroupMember groupMember = queryResult.getData().get(0);
            DelRequest<DentistGroupMemberTypeField> request = new DelRequest<>();
            request.setId(groupMember.getId());
            delResult = new DelApi.Builder<DentistGroupMemberTypeField>()
                    .addRequest(request)
                    .addExtra(RequestExtraDict.loginDentistId, dentistId)
                    .execute(ModelType.dentistGroupMember);
            if (delResult.getStatus() != Result.API_STATUS_FAILED) {
                deleteGroupLocally(groupId);
            }
        }

        return delResult;
    }

    /**
     * Removes the group row by key, then every member row of the group, then conversations with
     * that GroupId, as three separate statements.
     */
    private void deleteGroupLocally(Long groupId) {
        daoSession.getIMDentistGroupDao().deleteByKey(groupId);
        daoSession.getIMDentistGroupMemberDao().queryBuilder()
                .where(IMDentistGroupMemberDao.Properties.DentistGroupId.eq(groupId))
                .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        daoSession.getDentistConversationDao().queryBuilder()
                .where(DentistConversationDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Changes the current dentist's quiet mode for the group; the group row is saved locally in
     * both branches.
     */
    public ModResult<Map<Long, IMDentistGroupMember>> updateGroupMemberSettings(Long dentistId, IMDentistGroup group) {
        QueryResult<List<IMDentistGroupMember>> queryResult =
                getGroupMembers(NetMode.FROM_CACHE_OR_NET, group.getId(), dentistId);
        ModResult<Map<Long, IMDentistGroupMember>> modResult;
        // When no member row is found, nothing is sent: an empty OK result is returned and only
        // the group row is stored.
        if (queryResult.getStatus() != Result.API_STATUS_OK || queryResult.getData().isEmpty()) {
            modResult = new ModResult<>();
            modResult.setStatus(Result.API_STATUS_OK);
            modResult.setData(new HashMap<Long, IMDentistGroupMember>());
            daoSession.getIMDentistGroupDao().insertOrReplace(group);
        } else {
            IMDentistGroupMember groupMember = queryResult.getData().get(0);
            ModRequest<DentistGroupMemberTypeField> modRequest = new ModRequest<>();
            modRequest.setId(groupMember.getId());
            modRequest.addField(DentistGroupMemberTypeField.quietMode, group.getQuietMode());
            modResult = new ModApi.Builder<IMDentistGroupMember, DentistGroupMemberTypeField>()
                    .addRequest(modRequest)
                    .addExtra(RequestExtraDict.loginDentistId, dentistId)
                    .setType(new TypeReference<Map<Long, IMDentistGroupMember>>() {
                    })
                    .execute(ModelType.dentistGroupMember);
            if (modResult.getStatus() != Result.API_STATUS_FAILED) {
                daoSession.getIMDentistGroupDao().insertOrReplace(group);
                DentistConversationDao conversationDao = daoSession.getDentistConversationDao();
                // The conversation is matched by GroupId, and only the first match receives the
                // new quiet mode.
                List<DentistConversation> dentistConversations = conversationDao
                        .queryBuilder().where(DentistConversationDao.Properties.GroupId.eq(group.getId())).build().forCurrentThread().list();
                if (!dentistConversations.isEmpty()) {
                    DentistConversation conversation = dentistConversations.get(0);
                    conversation.setQuietMode(group.getQuietMode());
                    conversationDao.insertOrReplace(conversation);
                }
            }
        }

        return modResult;
    }

    /**
     * FROM_CACHE_OR_NET uses a non-empty cache, otherwise the network; FROM_NET always fetches;
     * FROM_CACHE wraps the cache, even when empty, in an OK result; any other mode returns null.
     */
    public QueryResult<List<IMDentistGroupMember>> getGroupMembers(NetMode mode, Long groupId, Long dentistId) {
        if (mode == NetMode.FROM_CACHE_OR_NET) {
            List<IMDentistGroupMember> cachedGroupMembers = getCachedGroupMembers(groupId, dentistId);
            if (cachedGroupMembers.isEmpty()) {
                return fetchGroupMembersFromNet(groupId, dentistId);
            }

            QueryResult<List<IMDentistGroupMember>> queryResult = new QueryResult<>();
            queryResult.setData(cachedGroupMembers);
            queryResult.setStatus(Result.API_STATUS_OK);

            return queryResult;
        }

        if (mode == NetMode.FROM_NET) {
            return fetchGroupMembersFromNet(groupId, dentistId);
        }

        if (mode == NetMode.FROM_CACHE) {
            QueryResult<List<IMDentistGroupMember>> queryResult = new QueryResult<>();
            queryResult.setData(getCachedGroupMembers(groupId, dentistId));
            queryResult.setStatus(Result.API_STATUS_OK);

            return queryResult;
        }

        return null;
    }

    /**
     * Joins the group's member rows, limited to one dentist when dentistId is set, to User rows by
     * dentistId in pinyin order. Members without a stored user are omitted.
     */
    public List<IMDentistGroupMember> getCachedGroupMembers(Long groupId, Long dentistId) {
        QueryBuilder<IMDentistGroupMember> memberBuilder = daoSession.getIMDentistGroupMemberDao()
                .queryBuilder();
        memberBuilder.where(IMDentistGroupMemberDao.Properties.DentistGroupId.eq(groupId));
        if (dentistId != null) {
            memberBuilder.where(IMDentistGroupMemberDao.Properties.DentistId.eq(dentistId));

        }

        List<IMDentistGroupMember> handle = memberBuilder.build().forCurrentThread().list();
        Map<Long, IMDentistGroupMember> map = new HashMap<>();
        for (IMDentistGroupMember item : handle) {
            // Keyed by dentistId, so duplicate rows for one dentist collapse to the last one read.
            map.put(item.getDentistId(), item);
        }

        QueryBuilder<User> dentistBuilder = daoSession.getUserDao().queryBuilder();
        dentistBuilder.where(UserDao.Properties.Uid.in(map.keySet()));
        dentistBuilder.orderAsc(UserDao.Properties.Pinyin);
        List<User> dentistList = dentistBuilder.build().forCurrentThread().list();

        List<IMDentistGroupMember> memberList = new LinkedList<>();
        for (User user : dentistList) {
            // Every uid comes from the map's key set through the IN filter, so the lookup finds
            // its member.
            IMDentistGroupMember groupMember = map.get(user.getUid());
            groupMember.setDentist(user);
            memberList.add(groupMember);
        }

        return memberList;
    }

    public QueryResult<List<IMDentistGroupMember>> fetchGroupMembersFromNet(Long groupId, Long dentistId) {
        QueryRequest<DentistGroupMemberConditionField> queryRequest = new QueryRequest<>();
        // Requests member columns plus the member's user columns under the dentist_ prefix,
        // ordered on addTime with the flag set to false.
        queryRequest.setFields("id", "dentistId", "dentistGroupId", "addTime");
        queryRequest.addFields("dentist_uid", "dentist_username", "dentist_gender",
                "dentist_realname", "dentist_pinyin", "dentist_photo", "dentist_wxqrcode",
                "dentist_title", "dentist_workingLife", "dentist_graduate", "dentist_academic",
                "dentist_aptitudes", "dentist_otherdesc", "dentist_clinicId");
        queryRequest.setOptionOrderby(new OptionOrderby("addTime", false));
        queryRequest.addCondition(ConditionFunc.EQ, DentistGroupMemberConditionField.dentistGroupId, groupId);
        // A non-null dentistId narrows the query to that dentist's membership.
        if (dentistId != null) {
            queryRequest.addCondition(ConditionFunc.EQ, DentistGroupMemberConditionField.dentistId, dentistId);
        }

        QueryResult<List<IMDentistGroupMember>> queryResult = new QueryApi
                .Builder<IMDentistGroupMember, DentistGroupMemberConditionField>()
                .setType(new TypeReference<List<IMDentistGroupMember>>() {
                })
                .setRequest(queryRequest).execute(ModelType.dentistGroupMember);

        if (queryResult.getStatus() == Result.API_STATUS_OK) {
            List<IMDentistGroupMember> groupMembers = queryResult.getData();
            AbstractDao<IMDentistGroupMember, Long> memberDao = daoSession.getIMDentistGroupMemberDao();
            // All local members of the group are deleted before the insert, even when dentistId
            // narrowed the query, so a single-member fetch leaves only that member cached for the
            // group.
            memberDao.queryBuilder()
                    .where(IMDentistGroupMemberDao.Properties.DentistGroupId.eq(groupId))
                    .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
            memberDao.insertOrReplaceInTx(groupMembers);

            List<User> users = new LinkedList<>();
            for (IMDentistGroupMember groupMember : groupMembers) {
                User dentist = groupMember.getDentist();
                // Keeps the server's pinyin or converts the real name, normalized either way; a
                // member returned without a dentist throws here.
                dentist.setPinyin(dentist.getPinyin() == null ? AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(dentist.getRealname())) : AppUtils.normalizePinyin(dentist.getPinyin()));
                users.add(dentist);
                users.add(groupMember.getDentist());
            }
            // Users are stored after the members so getCachedGroupMembers can join them; the
            // returned result still carries the server list, not the cached view.
            daoSession.getUserDao().insertOrReplaceInTx(users);
        }

        return queryResult;
    }

}
