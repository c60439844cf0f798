/*
 * Reads and writes dentist discussions against the dentistDiscussion model, returning RxJava
 * Observables whose network work runs on subscription. Each finder builds a QueryRequest with its
 * own filters and passes it to queryDiscussions. That method adds the shared sub-record
 * conditions, the nested field list, the ordering and the optional login-dentist extra, then runs
 * QueryApi. addDiscussion, updateDiscussion and deleteDiscussion send single-record requests
 * through AddApi, ModApi and DelApi, and toFieldMap supplies the written fields. The class holds
 * no state and has no shared instance, so callers construct their own.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.clinic.dto.ClinicTypeField;
import com.zenrovel.thor.api.dentist.dto.DentistTypeField;
import com.zenrovel.thor.api.dentistDiscussion.dto.DentistDiscussionConditionField;
import com.zenrovel.thor.api.dentistDiscussion.dto.DentistDiscussionTypeField;
import com.zenrovel.thor.api.dentistDiscussionWatch.dto.DentistDiscussionWatchTypeField;
import com.zenrovel.thor.api.redPacket.dto.RedPacketTypeField;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DiscussionRepository {

    /**
     * This is the common query path for every finder. The caller supplies filters, paging and
     * extra fields, and this method appends the rest inside call. Those additions therefore reach
     * the caller's request object only when the Observable is subscribed.
     */
    private Observable<List<Discussion>> queryDiscussions(QueryRequest<DentistDiscussionConditionField> queryRequest, Long loginDentistId) {
        return Observable.create(new Observable.OnSubscribe<List<Discussion>>() {
            @Override
            public void call(Subscriber<? super List<Discussion>> subscriber) {
                // These SUBIN filters are keyed on the prefixed dentistDiscussion_ and
                // obtainRedPackets_ fields: isDel must be 0 or 1, and toType must be 2.
                queryRequest.addCondition(ConditionFunc.SUBIN, DentistDiscussionConditionField.dentistDiscussion_isDel, 0, 1);
                queryRequest.addCondition(ConditionFunc.SUBIN, DentistDiscussionConditionField.obtainRedPackets_toType, 2);
                // nested field paths: dentistDiscussion.*, dentist.* (with clinic), obtainRedPackets.*
                queryRequest.addFields(
                        AppUtils.addNestedFields(
                                AppUtils.addNestedFields(
                                        AppUtils.addNestedFields(new String[]{
                                                        DentistDiscussionTypeField.id.name(),
                                                        DentistDiscussionTypeField.anonymous.name(),
                                                        DentistDiscussionTypeField.image.name(),
                                                        DentistDiscussionTypeField.type.name(),
                                                        DentistDiscussionTypeField.dentistId.name(),
                                                        DentistDiscussionTypeField.voice.name(),
                                                        DentistDiscussionTypeField.voiceDuration.name(),
                                                        DentistDiscussionTypeField.visible.name(),
                                                        DentistDiscussionTypeField.content.name(),
                                                        DentistDiscussionTypeField.dentistTopicId.name(),
                                                        DentistDiscussionTypeField.parentDiscussionId.name(),
                                                        DentistDiscussionTypeField.topicDentistId.name(),
                                                        DentistDiscussionTypeField.topicRead.name(),
                                                        DentistDiscussionTypeField.addTime.name(),
                                                        DentistDiscussionTypeField.watchPrice.name(),
                                                        DentistDiscussionTypeField.usefulCnt.name(),
                                                        DentistDiscussionTypeField.watchedCnt.name(),
                                                        DentistDiscussionTypeField.bestAnswer.name()},
                                                DentistDiscussionTypeField.dentistDiscussion.name(),
                                                AppUtils.addNestedFields(new String[]{DentistDiscussionTypeField.anonymous.name()},
                                                        DentistDiscussionTypeField.dentist.name(),
                                                        new String[]{DentistTypeField.uid.name(),
                                                                DentistTypeField.realname.name()})),
                                        DentistDiscussionTypeField.dentist.name(),
                                        AppUtils.addNestedFields(new String[]{DentistTypeField.uid.name(),
                                                        DentistTypeField.realname.name(),
                                                        DentistTypeField.photo.name()},
                                                DentistTypeField.clinic.name(),
                                                new String[]{ClinicTypeField.name.name()})),
                                DentistDiscussionTypeField.obtainRedPackets.name(),
                                new String[]{RedPacketTypeField.id.name(), RedPacketTypeField.money.name(), RedPacketTypeField.fromDentistId.name(), RedPacketTypeField.fromType.name(), RedPacketTypeField.fromDentist.name(), RedPacketTypeField.toDentistId.name(), RedPacketTypeField.toType.name(), RedPacketTypeField.toTime.name(), RedPacketTypeField.expireTime.name()})
                );
                // Read from the inside out, the nested field calls above first give the base
                // discussion fields a dentistDiscussion group holding anonymous and its dentist's
                // uid and realname. Next comes a dentist group with uid, realname, photo and
                // clinic name, and last an obtainRedPackets group. Ordering then uses bestAnswer
                // and id, with opposite boolean flags on the two calls.
                queryRequest.addOrderBy(DentistDiscussionTypeField.bestAnswer.name(), true);
                queryRequest.addOrderBy(DentistDiscussionTypeField.id.name(), false);

                // The builder is kept in a variable because the login extra is added only
                // conditionally, before the request and type are set.
                QueryApi.Builder<Discussion, DentistDiscussionConditionField> queryBuilder = new QueryApi.Builder<>();
                // findByTopicPaged passes null here, so its query carries no loginDentistId extra.
                if (loginDentistId != null) {
                    queryBuilder.addExtra(RequestExtraDict.loginDentistId, loginDentistId);
                }
                // DiscussionListReference makes the response parse as List<Discussion>, and that
                // result is handed to RxUtils.subscriberResult together with the subscriber.
                RxUtils.subscriberResult(subscriber, queryBuilder
                        .setRequest(queryRequest)
                        .setType((new DiscussionListReference()))
                        .execute(ModelType.dentistDiscussion));
            }
        });
    }

    /**
     * toFieldMap reads the bean's fields only when the Observable is subscribed. The add response
     * is parsed as Map<Long, Discussion> through DiscussionAddResultReference before it goes to
     * subscriberFirstResult.
     */
    public Observable<Discussion> addDiscussion(Discussion discussion) {
        return Observable.create(new Observable.OnSubscribe<Discussion>() {
            @Override
            public void call(Subscriber<? super Discussion> subscriber) {
                AddRequest<DentistDiscussionTypeField> addRequest = new AddRequest<>();
                addRequest.setFields(toFieldMap(discussion));
                RxUtils.subscriberFirstResult(subscriber,
                        new AddApi.Builder()
                                .addRequest(addRequest)
                                .setType(new DiscussionAddResultReference())
                                .execute(ModelType.dentistDiscussion));
            }
        });
    }

    /**
     * Deletes by id alone. No parse type is set, and the stream is typed to emit a Long.
     */
    public Observable<Long> deleteDiscussion(Long discussionId) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                DelRequest<DentistDiscussionTypeField> delApiRequest = new DelRequest<>();
                delApiRequest.setId(discussionId);
                RxUtils.subscriberFirstResult(subscriber,
                        new DelApi.Builder()
                                .addRequest(delApiRequest)
                                .execute(ModelType.dentistDiscussion));
            }
        });
    }

    public Observable<Discussion> updateDiscussion(Discussion discussion) {
        return Observable.create(new Observable.OnSubscribe<Discussion>() {
            @Override
            public void call(Subscriber<? super Discussion> subscriber) {
                ModRequest<DentistDiscussionTypeField> modApiRequest = new ModRequest<>();
                // The id is set on the request and is also sent among the fields, because
                // toFieldMap always includes it.
                modApiRequest.setId(discussion.getId());
                modApiRequest.setFields(toFieldMap(discussion));
                RxUtils.subscriberFirstResult(subscriber,
                        new ModApi.Builder()
                                .addRequest(modApiRequest)
                                .setType(new DiscussionModResultReference())
                                .execute(ModelType.dentistDiscussion));
            }
        });
    }

    /**
     * Returns direct replies to one discussion: parentDiscussionId matches, type is expert
     * re-answer or re-ask, and only normal saves are included, so drafts are excluded.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<Discussion>> findRepliesByParent(Long discussionId, Long loginDentistId) {
        // The request is built eagerly when this method is called, and queryDiscussions adds its
        // shared parts later, on subscription.
        QueryRequest<DentistDiscussionConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.parentDiscussionId, discussionId);
        queryRequest.addCondition(ConditionFunc.IN, DentistDiscussionConditionField.type, Discussion.TYPE_EXPERT_RE_ANSWER, Discussion.TYPE_EXPERT_RE_ASK);
        queryRequest.addCondition(ConditionFunc.IN, DentistDiscussionConditionField.saveType, Discussion.SAVE_TTPE_NORMAL);
        // Adds the watchedDentists group, where each watch carries id, dentistId and isUseful plus
        // the watcher's uid, realname and photo from watchedDentistFields.
        queryRequest.addFields(AppUtils.nestedFields(DentistDiscussionTypeField.watchedDentists, watchedDentistFields()));
        return queryDiscussions(queryRequest, loginDentistId)
        ;
    }

    /**
     * Looks up one discussion by id, using the same watchedDentists fields as the reply query. No
     * type or saveType filter is applied.
     */
    @SuppressWarnings("unchecked")
    public Observable<Discussion> findDiscussionById(Long discussionId, Long loginDentistId) {
        QueryRequest<DentistDiscussionConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.id, discussionId);
        queryRequest.addFields(AppUtils.nestedFields(DentistDiscussionTypeField.watchedDentists, watchedDentistFields()));
        // An empty list maps to null, which RxJava 1 lets onNext emit. Otherwise the first row is
        // used, so subscribers must handle a null Discussion.
        return queryDiscussions(queryRequest, loginDentistId)
                .map((Func1<List<Discussion>, Discussion>) list -> CollectionHelper.isEmpty(list) ? null : list.get(0));
    }

    /**
     * Returns one page of normally saved expert answers for a topic. limitStart and limitCount are
     * passed to setLimits unchanged.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<Discussion>> findByTopicWithLimit(Long topicId, Long loginDentistId, int limitStart, int limitCount) {
        QueryRequest<DentistDiscussionConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.dentistTopicId, topicId);
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.type, Discussion.TYPE_EXPERT_ANSWER);
        queryRequest.addCondition(ConditionFunc.IN, DentistDiscussionConditionField.saveType, Discussion.SAVE_TTPE_NORMAL);

        queryRequest.setLimits(limitStart, limitCount);
        queryRequest.addFields(AppUtils.nestedFields(DentistDiscussionTypeField.watchedDentists, watchedDentistFields()));

        return queryDiscussions(queryRequest, loginDentistId);
    }

    /**
     * Finds the logged-in dentist's own expert answer on a topic, drafts included. loginDentistId
     * serves both as the dentistId filter and as the request extra.
     */
    @SuppressWarnings("unchecked")
    public Observable<Discussion> findByTopicAndDentist(Long topicId, Long loginDentistId) {
        QueryRequest<DentistDiscussionConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.dentistTopicId, topicId);
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.dentistId, loginDentistId);
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.type, Discussion.TYPE_EXPERT_ANSWER);
        queryRequest.addCondition(ConditionFunc.IN, DentistDiscussionConditionField.saveType, Discussion.SAVE_TTPE_DRAF, Discussion.SAVE_TTPE_NORMAL);
        queryRequest.addFields(AppUtils.nestedFields(DentistDiscussionTypeField.watchedDentists, watchedDentistFields()));

        // This uses the same first-row-or-null mapping as findDiscussionById, so a topic the
        // dentist has not answered emits null.
        return queryDiscussions(queryRequest, loginDentistId)
                .map((Func1<List<Discussion>, Discussion>) list -> CollectionHelper.isEmpty(list) ? null : list.get(0));
    }

    /**
     * This is the loosest finder: it has only the topic filter and paging. It adds no type,
     * saveType or watchedDentists fields, and no login extra, because null is passed.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<Discussion>> findByTopicPaged(Long topicId, int limitStart, int pageSize) {
        QueryRequest<DentistDiscussionConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, DentistDiscussionConditionField.dentistTopicId, topicId);

        queryRequest.setLimits(limitStart, pageSize);
        return queryDiscussions(queryRequest, null);
    }

    /**
     * Joins the watch fields id, dentistId and isUseful with the watching dentist's uid, realname
     * and photo, placed under the watch's dentist name.
     */
    public String[] watchedDentistFields() {
        String[] watchFields = {DentistDiscussionWatchTypeField.id.name(), DentistDiscussionWatchTypeField.dentistId.name(),
                DentistDiscussionWatchTypeField.isUseful.name()};
        String[] dentistFields = {DentistTypeField.uid.name(), DentistTypeField.realname.name(), DentistTypeField.photo.name()};
        return AppUtils.addNestedFields(watchFields, DentistDiscussionWatchTypeField.dentist.name(), dentistFields);
    }

    /**
     * Copies the twelve writable fields into a HashMap keyed by field enum. HashMap accepts null
     * values, so an unset property still appears in the map with a null value. A null discussion
     * throws NullPointerException at getId.
     */
    public Map<DentistDiscussionTypeField, Object> toFieldMap(Discussion discussion) {
        HashMap<DentistDiscussionTypeField, Object> fieldsMap = new HashMap<>();

        fieldsMap.put(DentistDiscussionTypeField.id, discussion.getId());
        fieldsMap.put(DentistDiscussionTypeField.dentistTopicId, discussion.getDentistTopicId());
        fieldsMap.put(DentistDiscussionTypeField.parentDiscussionId, discussion.getParentDiscussionId());
        fieldsMap.put(DentistDiscussionTypeField.dentistId, discussion.getDentistId());
        fieldsMap.put(DentistDiscussionTypeField.topicDentistId, discussion.getTopicDentistId());
        fieldsMap.put(DentistDiscussionTypeField.anonymous, discussion.getAnonymous());
        fieldsMap.put(DentistDiscussionTypeField.type, discussion.getType());
        fieldsMap.put(DentistDiscussionTypeField.saveType, discussion.getSaveType());
        fieldsMap.put(DentistDiscussionTypeField.content, discussion.getContent());
        fieldsMap.put(DentistDiscussionTypeField.image, discussion.getImage());
        fieldsMap.put(DentistDiscussionTypeField.voice, discussion.getVoice());
        fieldsMap.put(DentistDiscussionTypeField.voiceDuration, discussion.getVoiceDuration());


        return fieldsMap;
    }

}
