/*
 * Implements UserSource against the remote dentist model by building QueryRequest, ModRequest or
 * AddRequest objects and running them through the QueryApi, ModApi and AddApi builders inside rx
 * Observables. Four of the five reads build their request when the method is called and hand it to
 * queryDentists. The network call then happens only on subscription, repeats for each subscriber
 * and reuses that one request object. getUserByPhone and the writes build everything inside
 * Observable.create, so saveUser, updateUser and deleteUser read the User through
 * toDentistFieldMap at subscription time, not at call time. getDentistFields supplies the wide
 * field list that getUser and listUsersForClinic share.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.CollectionHelper;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.dentist.dto.DentistConditionField;
import com.zenrovel.thor.api.dentist.dto.DentistTypeField;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.repository.topic.UserSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DentistDataSourceImpl implements UserSource {
    /**
     * The request is built inside call, so each subscription sends a fresh query. The single phone
     * string is matched with an IN condition, and the result goes to RxUtils.subscriberFirstResult
     * to fit the single-User Observable type.
     */
    @Override public Observable<User> getUserByPhone(final String username) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override public void call(Subscriber<? super User> subscriber) {
                QueryRequest<DentistConditionField> request = new QueryRequest<>();
                request.addCondition(ConditionFunc.IN, DentistConditionField.username, username);
                request.setFields("uid", "photo", "username", "realname", "pinyin",
                        "dentistFriends_id", "dentistFriends_type", "dentistFriends_status");
                QueryResult<List<User>> userQueryResult = new QueryApi.Builder<User, DentistConditionField>().setRequest(request)
                        .setType(new UserListTypeReference())
                        .execute(ModelType.dentist);
                RxUtils.subscriberFirstResult(subscriber, userQueryResult);
            }
        });
    }

    /**
     * Combines two conditions on one request: SUBIN on the nested dentistFriends_dentistFriendId
     * with dentistId, and IN on username with every entry of dentistPhone.
     */
    @Override public Observable<List<User>> listUsersByIds(final Long dentistId,
            final List<String> dentistPhone) {

        QueryRequest<DentistConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.SUBIN, DentistConditionField.dentistFriends_dentistFriendId, dentistId);
        // toArray runs here, when listUsersByIds is called, so a null dentistPhone throws before
        // any Observable exists.
        request.addCondition(ConditionFunc.IN, DentistConditionField.username, dentistPhone.toArray());
        String[] fields = new String[] { "uid", "photo", "username", "realname", "pinyin",
                "dentistFriends_id", "dentistFriends_type", "dentistFriends_status" };

        // These are the same eight fields that getUserByPhone requests, so both paths ask for the
        // same columns.
        request.setFields(fields);
        return queryDentists(request);
    }

    /**
     * Shared runner for the list queries. It decodes with UserListTypeReference and passes the
     * result to RxUtils.subscriberResult on each subscription; execute blocks the subscribing
     * thread.
     */
    private Observable<List<User>> queryDentists(final QueryRequest<DentistConditionField> query) {
        return Observable.create(
                new Observable.OnSubscribe<List<User>>() {
                    @Override public void call(Subscriber<? super List<User>> subscriber) {
                        QueryResult<List<User>> queryResult = new QueryApi.Builder<User, DentistConditionField>()
                                .setRequest(query).setType(new UserListTypeReference())
                                .execute(ModelType.dentist
                                );
                        RxUtils.subscriberResult(subscriber, queryResult);
                    }
                });
    }

    /**
     * Queries by exact uid with the full getDentistFields list, then reduces the returned list to
     * a single User.
     */
    @Override public Observable<User> getUser(final Long id) {
        QueryRequest<DentistConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, DentistConditionField.uid, id);
        request.addFields(getDentistFields());
        return queryDentists(request)
                .map(new Func1<List<User>, User>() {
                    @Override public User call(List<User> users) {
                        // When CollectionHelper.isEmpty holds for the list, null is emitted
                        // instead of a User, so callers must handle a null item rather than an
                        // error.
                        return CollectionHelper.isEmpty(users) ? null : users.get(0);
                    }
                });
    }

    /**
     * Sends one modification keyed by the user's uid that carries every mapped field. It lists
     * thirteen DentistTypeField values in setResFields and decodes the reply with
     * UserMapTypeReference.
     */
    @Override public Observable<User> saveUser(final User dentist) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override public void call(Subscriber<? super User> subscriber) {
                ModRequest<DentistTypeField> request = new ModRequest<>();
                // getUid is read inside call, so a null dentist fails at subscription, not when
                // saveUser is called.
                request.setId(dentist.getUid());
                request.setFields(toDentistFieldMap(dentist));
                request.setResFields(new DentistTypeField[] { DentistTypeField.photo,
                        DentistTypeField.workingLife,
                        DentistTypeField.newDentist, DentistTypeField.workingLifeDict,
                        DentistTypeField.graduate, DentistTypeField.graduateDict,
                        DentistTypeField.academic, DentistTypeField.academicDict,
                        DentistTypeField.aptitudeDict, DentistTypeField.aptitudes,
                        DentistTypeField.dentistSpecialDict, DentistTypeField.dentistSpecials,
                        DentistTypeField.otherdesc });
                RxUtils.subscriberFirstResult(subscriber, new ModApi.Builder<User, DentistTypeField>()
                        .addRequest(request).setType(new UserMapTypeReference())
                        .execute(ModelType.dentist));
            }
        });
    }

    /**
     * Uses the same friend-link SUBIN condition as listUsersByIds, but filters clinicId with a
     * one-value IN. It requests seven fields, omitting pinyin.
     */
    @Override public Observable<List<User>> listUsersByDentist(final Long uid, final Long clinicId) {
        QueryRequest<DentistConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.SUBIN, DentistConditionField.dentistFriends_dentistFriendId,
                uid);
        request.addCondition(ConditionFunc.IN, DentistConditionField.clinicId, clinicId);
        request.setFields("uid", "photo", "realname", "username", "dentistFriends_id",
                "dentistFriends_type", "dentistFriends_status");
        return queryDentists(request);
    }

    /**
     * Sends a ModRequest for the given uid whose only field is certificate, set to the password
     * argument. There is no setResFields list, and the reply is decoded with UserMapTypeReference.
     */
    @Override public Observable<User> getUserByKey(final Long uid, final String password) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override public void call(Subscriber<? super User> subscriber) {
                ModRequest<DentistTypeField> request = new ModRequest<>();
                request.setId(uid);
                request.addField(DentistTypeField.certificate, password);
                RxUtils.subscriberFirstResult(subscriber, new ModApi.Builder<User, DentistTypeField>()
                        .addRequest(request).setType(new UserMapTypeReference())
                        .execute(ModelType.dentist));
            }
        });
    }

    /**
     * Requests the widest field set in this class through successive addFields calls:
     * getDentistFields, the friend-link fields, four dentistTopicAreaExperts sub-fields and three
     * expertAnswer counters.
     */
    @Override public Observable<List<User>> listUsersForClinic(Long dentistId, Long clinicId) {
        QueryRequest<DentistConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.SUBIN, DentistConditionField.dentistFriends_dentistFriendId,
                dentistId);
        request.addCondition(ConditionFunc.IN, DentistConditionField.uid, clinicId);
        request.addFields(getDentistFields());
        request.addFields("dentistFriends_id", "dentistFriends_type", "dentistFriends_status");
        request.addFields("dentistTopicAreaExperts_id", "dentistTopicAreaExperts_areaId",
                "dentistTopicAreaExperts_dentistId", "dentistTopicAreaExperts_price");
        request.addFields("expertAnswerCnt", "expertAnswerUsefulCnt", "expertAnswerWatchedCnt");
        return queryDentists(request);
    }

    /**
     * Executes against a URL formatted from URLConstant.REQUEST_URL with "dentist" and "invite",
     * not against ModelType.dentist. It attaches the logged-in account's uid as the loginDentistId
     * extra, read from AccountHelper only when the Observable is subscribed.
     */
    @Override public Observable<User> updateUser(final User user) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override public void call(Subscriber<? super User> subscriber) {
                AddRequest<DentistTypeField> request = new AddRequest<>();
                request.setFields(toDentistFieldMap(user));
                String url = String.format(URLConstant.REQUEST_URL, "dentist", "invite");
                RxUtils.subscriberFirstResult(subscriber, new AddApi.Builder<User, DentistTypeField>()
                        .addRequest(request).setType(new UserMapByIdTypeReference())
                        .addExtra(RequestExtraDict.loginDentistId,
                                Long.valueOf(AccountHelper.getInstance().getUid())).execute(url));
            }
        });
    }

    /**
     * Builds the same AddRequest and loginDentistId extra as updateUser, but executes against
     * ModelType.dentist and decodes with UserMapByIdTypeReferenceTwo.
     */
    @Override public Observable<User> deleteUser(final User user) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override public void call(Subscriber<? super User> subscriber) {
                AddRequest<DentistTypeField> request = new AddRequest<>();
                request.setFields(toDentistFieldMap(user));
                RxUtils.subscriberFirstResult(subscriber, new AddApi.Builder<User, DentistTypeField>()
                        .addRequest(request).setType(new UserMapByIdTypeReferenceTwo())
                        .addExtra(RequestExtraDict.loginDentistId,
                                Long.valueOf(AccountHelper.getInstance().getUid()))
                        .execute(ModelType.dentist));
            }
        });
    }

    /**
     * Returns a new array on every call, so no caller ever receives an array another caller has
     * seen.
     */
    public String[] getDentistFields() {
        return new String[] { "uid", "username", "gender", "realname", "photo", "wxqrcode",
                "newDentist", "wxqrcodeWithPic", "title", "certAuditStatus", "certCommitExpire",
                "invitecode", "certificate", "workingLife", "workingLifeDict", "graduate",
                "graduateDict", "academic", "academicDict", "aptitudeDict", "aptitudes",
                "dentistSpecialDict", "dentistSpecials", "otherdesc", "clinicId", "clinic_clinicId",
                "clinic_name", "clinic_name", "clinic_pinyin", "clinic_address", "dprofilepic_uid",
                "dprofilepic_desc", "dprofilepic_id", "dprofilepic_imgurl", "dprofilepic_title" };

    }

    /**
     * model字段转换为对应的API类型
     */
    public Map<DentistTypeField, Object> toDentistFieldMap(User user) {
        // A null user yields null rather than an empty map, and saveUser, updateUser and
        // deleteUser pass that result straight to setFields.
        if (user == null) {
            return null;
        }
        // Every key is put even when its getter returns null, since HashMap accepts null values,
        // so a non-null user always maps to the same nineteen keys.
        Map<DentistTypeField, Object> fields = new HashMap<>();
        fields.put(DentistTypeField.uid, user.getUid());
        fields.put(DentistTypeField.username, user.getUsername());
        fields.put(DentistTypeField.realname, user.getRealname());
        fields.put(DentistTypeField.photo, user.getPhoto());
        fields.put(DentistTypeField.title, user.getTitle());
        fields.put(DentistTypeField.clinicId, user.getClinicId());
        // 认证信息
        fields.put(DentistTypeField.certificate, user.getCertificate());
        fields.put(DentistTypeField.certAuditStatus, user.getCertAuditStatus());
        fields.put(DentistTypeField.certCommitExpire, user.getCertCommitExpire());
        fields.put(DentistTypeField.certUpdateTime, user.getCertUpdateTime());
        // 邀请码
        fields.put(DentistTypeField.invitecode, user.getInvitecode());
        fields.put(DentistTypeField.fromInviteCode, user.getFromInviteCode());
        // workingLife, graduate and academic are written without the matching Dict fields that
        // getDentistFields reads back.
        fields.put(DentistTypeField.workingLife, user.getWorkingLife());
        fields.put(DentistTypeField.graduate, user.getGraduate());
        fields.put(DentistTypeField.academic, user.getAcademic());
        fields.put(DentistTypeField.aptitudes, user.getAptitudes());
        fields.put(DentistTypeField.dentistSpecials, user.getDentistSpecials());
        fields.put(DentistTypeField.otherdesc, user.getOtherdesc());
        fields.put(DentistTypeField.dprofilepic, user.getDprofilepic());
        return fields;

    }
}
