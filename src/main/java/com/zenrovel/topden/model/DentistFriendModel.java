/*
 * Keeps the dentist-friend relation in step between the remote service, addressed as
 * ModelType.dentistFriendMapping, and the local greenDAO tables for friends, users and
 * conversations. Some remote calls use task subclasses that report through callbacks. Others use
 * API builders whose execute returns the result straight to the caller. Local reads join
 * DentistFriend rows to User rows by dentistFriendId, sorted by pinyin, and fetchFriendsFromNet
 * refreshes both tables before reading back through that join. A successful quiet-mode change is
 * also copied into the matching local conversation.
 */
package com.zenrovel.topden.model;

import androidx.core.app.AppUtils;
import com.alibaba.fastjson.TypeReference;
import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistFriendMapping.dto.DentistFriendMappingConditionField;
import com.zenrovel.thor.api.dentistFriendMapping.dto.DentistFriendMappingTypeField;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.DentistConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.DentistFriendDao;
import com.zenrovel.topden.data.source.local.dao.user.UserDao;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.model.callback.LongListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.AddTask;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.DelTask;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.ModTask;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.sal.thor.QueryTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DentistFriendModel extends ModelImp {

    /**
     * Session from the account database, held for the life of this model; every local read and
     * write below goes through it.
     */
    private final DaoSession daoSession;

    public DentistFriendModel() {
        daoSession = AccountDBHelper.getInstance().getDaoSession();
    }

    /**
     * Sends a single add request built from the given friend's dentistId, remark, dentistFriendId,
     * status and type; nothing is written to local tables here.
     */
    public void addFriend(final ListCallback<DentistFriend> callback, DentistFriend request) {
        AddRequest<DentistFriendMappingTypeField> addRequest = new AddRequest<>();
        Map<DentistFriendMappingTypeField, Object> fields = new HashMap<>();
        fields.put(DentistFriendMappingTypeField.dentistId, request.getDentistId());
        fields.put(DentistFriendMappingTypeField.remark, request.getRemark());
        fields.put(DentistFriendMappingTypeField.dentistFriendId, request.getDentistFriendId());
        fields.put(DentistFriendMappingTypeField.status, request.getStatus());
        fields.put(DentistFriendMappingTypeField.type, request.getType());
        addRequest.setFields(fields);

        new AddTask<Map<Long, DentistFriend>, DentistFriendMappingTypeField>() {

            @Override
            protected void onResult(AddResult<Map<Long, DentistFriend>> result) {
                // Any status other than failed counts as success, and the callback receives the
                // values of the id-keyed result map as a list.
                if (Result.API_STATUS_FAILED != result.getStatus()) {
                    callback.onSuccess(new ArrayList<>(result.getData().values()));
                } else {
                    callback.onError(result.getError());
                }
            }

        }.execute(ModelType.dentistFriendMapping, addRequest);
    }

    /**
     * Counts mappings where uid is the friend side and type is 1 or 2, the same filter
     * fetchFriendRequests uses; a non-null time further limits the count to rows whose addTime is
     * after it.
     */
    public CountResult countFriends(Long uid, String time) {
        CountRequest<DentistFriendMappingConditionField> countRequest = new CountRequest<>();
        countRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.dentistFriendId, uid);
        if (time != null) {
            countRequest.addCondition(ConditionFunc.GT, DentistFriendMappingConditionField.addTime, time);
        }
        countRequest.addCondition(new
                ConditionPair<>(ConditionFunc.IN, DentistFriendMappingConditionField.type, 1, 2));
        return new CountApi.Builder<DentistFriendMappingConditionField>()
                .setRequest(countRequest).execute(ModelType.dentistFriendMapping);
    }

    /**
     * The server record removed is the one whose id is uid; dentistFriendId is used only to clear
     * the matching local rows.
     */
    public void deleteFriend(final LongListCallback callback, Long uid, final Long dentistFriendId) {
        DelRequest<DentistFriendMappingTypeField> request = new DelRequest<>();
        request.setId(uid);
        new DelTask() {

            // Hook on the delete task that clears the local friend rows and the conversation for
            // dentistFriendId.
            @Override
            protected void doExtra(DelResult result) {
                deleteLocalFriend(dentistFriendId);
            }

            @Override
            protected void onResult(DelResult result) {
                // Only an exact OK status reports success here, while addFriend accepts anything
                // but failed.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onError(result.getError());
                }
            }

        }.execute(ModelType.dentistFriendMapping, request);
    }

    /**
     * Removes local friend rows for this id, then the conversation whose Esname is the id as a
     * decimal string, e.g. 42 matches "42". These bulk deletes do not detach entities, so objects
     * already loaded into the session's identity scope can still be returned from it.
     */
    public void deleteLocalFriend(Long dentistFriendId) {
        daoSession.getDentistFriendDao()
                .queryBuilder()
                .where(DentistFriendDao.Properties.DentistFriendId.eq(dentistFriendId))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();

        daoSession.getDentistConversationDao()
                .queryBuilder()
                .where(DentistConversationDao.Properties.Esname.eq(String.valueOf(dentistFriendId)))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Sends the quiet-mode change and waits for the result; only on OK are the friend row and its
     * conversation updated locally.
     */
    public ModResult<Map<Long, DentistFriend>> updateFriendQuietMode(DentistFriend dentistFriend) {
        ModRequest<DentistFriendMappingTypeField> modRequest = new ModRequest<>();
        modRequest.setId(dentistFriend.getId());
        modRequest.addField(DentistFriendMappingTypeField.quietMode, dentistFriend.getQuietMode());
        ModResult<Map<Long, DentistFriend>> modResult = new ModApi.Builder<DentistFriend, DentistFriendMappingTypeField>()
                .setType(new TypeReference<Map<Long, DentistFriend>>() {
                })
                .addRequest(modRequest)
                .execute(ModelType.dentistFriendMapping);

        if (modResult.getStatus() == Result.API_STATUS_OK) {
            daoSession.getDentistFriendDao().insertOrReplaceInTx(dentistFriend);
            DentistConversationDao conversationDao = daoSession.getDentistConversationDao();
            // Conversations are matched by FriendId equal to the mapping's own id from getId, not
            // dentistFriendId, and only the first match is changed.
            List<DentistConversation> dentistConversations = conversationDao.queryBuilder()
                    .where(DentistConversationDao.Properties.FriendId.eq(dentistFriend.getId())).build().forCurrentThread().list();

            if (!dentistConversations.isEmpty()) {
                dentistConversations.get(0).setQuietMode(dentistFriend.getQuietMode());
                conversationDao.insertOrReplace(dentistConversations.get(0));
            }
        }

        return modResult;
    }

    /**
     * The record id sent is dentistFriendId, and only the status field is changed; no local table
     * is touched.
     */
    public void updateFriendStatus(final LongMapCallback<DentistFriend> callback, Long dentistFriendId, int status) {
        ModRequest<DentistFriendMappingTypeField> modRequest = new ModRequest<>();
        modRequest.setId(dentistFriendId);
        modRequest.addField(DentistFriendMappingTypeField.status, status);
        new ModTask<Map<Long, DentistFriend>, DentistFriendMappingTypeField>() {
            @Override
            protected void onResult(ModResult<Map<Long, DentistFriend>> result) {
                // A null callback is allowed, and the result is then dropped.
                if (callback == null) {
                    return;
                }

                if (result.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onError(result.getError());
                }
            }
        }.execute(ModelType.dentistFriendMapping, modRequest);
    }

    /**
     * FROM_CACHE_OR_NET serves the cache unless it is empty, FROM_NET always fetches, and a mode
     * matching none of the branches, including null, yields null.
     */
    public QueryResult<List<DentistFriend>> getFriends(NetMode mode, Long dentistId, Long dentistFriendId) {
        if (mode == NetMode.FROM_CACHE_OR_NET) {
            List<DentistFriend> cachedFriends = getCachedFriends(dentistFriendId);
            // An empty cache falls through to the network fetch; dentistId is only used on that
            // path.
            if (cachedFriends.isEmpty()) {
                return fetchFriendsFromNet(dentistId, dentistFriendId);
            }

            QueryResult<List<DentistFriend>> queryResult = new QueryResult<>();
            queryResult.setData(cachedFriends);
            // The cached list is wrapped in an OK result so callers treat both paths the same way.
            queryResult.setStatus(Result.API_STATUS_OK);

            return queryResult;
        }

        if (mode == NetMode.FROM_NET) {
            return fetchFriendsFromNet(dentistId, dentistFriendId);
        }

        if (mode == NetMode.FROM_CACHE) {
            return fetchFriendsFromNet(dentistId, dentistFriendId);
        }

        return null;
    }

    /**
     * Reads local friend rows, limited to one friend when dentistFriendId is set. It then loads
     * their User rows in ascending pinyin order and attaches each user to its friend. The output
     * follows that pinyin order, and friends without a stored User row are left out.
     */
    public List<DentistFriend> getCachedFriends(Long dentistFriendId) {
        QueryBuilder<DentistFriend> builder = daoSession.getDentistFriendDao()
                .queryBuilder();
        if (dentistFriendId != null) {
            builder.where(DentistFriendDao.Properties.DentistFriendId.eq(dentistFriendId));

        }

        List<DentistFriend> handle = builder.build().forCurrentThread().list();
        // Keyed by dentistFriendId; if two rows share a friend id, the later one read replaces the
        // earlier, which is then dropped from the result.
        Map<Long, DentistFriend> map = new HashMap<>();
        for (DentistFriend item : handle) {
            map.put(item.getDentistFriendId(), item);
        }

        QueryBuilder<User> friendUserBuilder = daoSession.getUserDao().queryBuilder();
        friendUserBuilder.where(UserDao.Properties.Uid.in(map.keySet()));
        friendUserBuilder.orderAsc(UserDao.Properties.Pinyin);
        List<User> friendUserList = friendUserBuilder.build().forCurrentThread().list();

        List<DentistFriend> friendList = new LinkedList<>();
        for (User user : friendUserList) {
            Long friendId = user.getUid();
            // Only friends found in the map are attached to their user and added to the result.
            if (map.containsKey(friendId)) {
                DentistFriend dentistFriend = map.get(friendId);
                dentistFriend.setDentistFriend(user);
                friendList.add(dentistFriend);
            }
        }

        return friendList;
    }

    /**
     * Loads dentist friends from server and save them in the DB, then return locally.
     */
    public QueryResult<List<DentistFriend>> fetchFriendsFromNet(Long dentistId, Long dentistFriendId) {
        QueryRequest<DentistFriendMappingConditionField> queryRequest = new QueryRequest<>();
        // The query is always limited to friendships owned by dentistId and, further below, to
        // type 0; a non-null dentistFriendId narrows it to one friend.
        queryRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.dentistId, dentistId);
        if (dentistFriendId != null) {
            queryRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.dentistFriendId,
                    dentistFriendId);
        }

        queryRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.type, 0);
        // Asks for the mapping columns plus the friend's user columns under the dentistFriend_
        // prefix; the loop below reads those user fields back through getDentistFriend.
        queryRequest.setFields("id", "dentistId", "dentistFriendId", "status", "quietMode", "addTime", "updateTime");
        queryRequest.addFields("dentistFriend_uid", "dentistFriend_username", "dentistFriend_gender",
                "dentistFriend_realname", "dentistFriend_pinyin", "dentistFriend_photo", "dentistFriend_wxqrcode",
                "dentistFriend_title", "dentistFriend_workingLife", "dentistFriend_graduate",
                "dentistFriend_academic", "dentistFriend_aptitudes", "dentistFriend_otherdesc",
                "dentistFriend_clinicId");

        QueryResult<List<DentistFriend>> queryResult = new QueryApi
                .Builder<DentistFriend, DentistFriendMappingConditionField>()
                .setType(new TypeReference<List<DentistFriend>>() {
                })
                .setRequest(queryRequest).execute(ModelType.dentistFriendMapping);

        if (queryResult.getStatus() == Result.API_STATUS_OK) {
            List<DentistFriend> dentistFriends = queryResult.getData();
            List<User> users = new LinkedList<>();
            // Friends that came back without a user are removed through the iterator, so they are
            // neither stored nor returned.
            for (Iterator<DentistFriend> iterator = dentistFriends.iterator(); iterator.hasNext(); ) {
                DentistFriend friend = iterator.next();
                User friendUser = friend.getDentistFriend();
                if (friendUser == null) {
                    iterator.remove();
                } else {
                    // Keeps the server's pinyin when present, otherwise converts the real name,
                    // and normalizes in both cases; local sorting and the pinyin search read this
                    // column.
                    String pinyin = friendUser.getPinyin() == null ? AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(friendUser.getRealname())) : AppUtils.normalizePinyin(friendUser.getPinyin());
                    friendUser.setPinyin(pinyin);
                    users.add(friendUser);
                }
            }

            // When a single friend was requested, other local friends are kept and only the
            // fetched rows are replaced.
            if (dentistFriendId == null) {
                // When dentistFriendId is null deleteAll local friends and re-save from api.
                daoSession.getDentistFriendDao().deleteAll();
            }
            daoSession.getDentistFriendDao().insertOrReplaceInTx(dentistFriends);
            daoSession.getUserDao().insertOrReplaceInTx(users);

            // The returned data is swapped for the local join, so the caller gets the
            // pinyin-sorted cached view rather than the raw server list.
            List<DentistFriend> result = getCachedFriends(dentistFriendId);
            queryResult.setData(result);
        }

        return queryResult;
    }

    /**
     * Queries mappings where the logged-in account is the friend side and type is 1 or 2, and
     * passes the raw list to the callback; nothing is cached.
     */
    public void fetchFriendRequests(final GenericListCallback<DentistFriend> callback) {
        QueryRequest<DentistFriendMappingConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.dentistFriendId,
                AccountHelper.getInstance().getUid());
        request.addCondition(ConditionFunc.IN, DentistFriendMappingConditionField.type, 1, 2);
        request.setFields("id", "dentistId", "status", "type", "remark", "sourceType",
                "sourceName", "dentist_photo", "dentist_realname");
        new QueryTask<List<DentistFriend>, DentistFriendMappingConditionField>() {
            @Override
            protected void onResult(QueryResult<List<DentistFriend>> result) {
                if (result.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onError(result.getError());
                }
            }
        }.execute(ModelType.dentistFriendMapping, request);
    }

    /**
     * Searches the users of all local friends for keyword in real name, username or pinyin,
     * lowercasing it only for the pinyin match. A null keyword throws at toLowerCase.
     */
    public List<DentistFriend> searchFriends(String keyword) {
        List<DentistFriend> handle = daoSession.getDentistFriendDao()
                .queryBuilder().build().forCurrentThread().list();
        Map<Long, DentistFriend> map = new HashMap<>();
        // Keyed by dentistFriendId, so duplicate rows for one friend collapse to the last one
        // read.
        for (DentistFriend item : handle) {
            map.put(item.getDentistFriendId(), item);
        }

        QueryBuilder<User> userBuilder = daoSession.getUserDao().queryBuilder();
        // greenDAO joins where and whereOr with AND, so a user must be a friend and also match at
        // least one of the three fields.
        userBuilder.where(UserDao.Properties.Uid.in(map.keySet()));
        userBuilder.whereOr(UserDao.Properties.Realname.like("%" + keyword + "%"),
                UserDao.Properties.Username.like("%" + keyword + "%"),
                UserDao.Properties.Pinyin.like("%" + keyword.toLowerCase() + "%"));
        userBuilder.orderAsc(UserDao.Properties.Pinyin);
        List<User> dentistFriendList = userBuilder
                .build().forCurrentThread().list();

        List<DentistFriend> friends = new LinkedList<>();
        for (User iterator : dentistFriendList) {
            Long friendId = iterator.getUid();
            if (map.containsKey(friendId)) {
                DentistFriend dentistFriend = map.get(friendId);
                dentistFriend.setDentistFriend(iterator);
                friends.add(dentistFriend);
            }
        }

        return friends;
    }

}
