/*
 * Builds remote queries, counts and edits for dentist topics and runs them as lazy RxJava
 * Observables against the dentistTopic model through QueryApi, CountApi, AddApi, ModApi and
 * DelApi. Each list method assembles a QueryRequest with filter conditions, a page window and the
 * field projection from topicFieldNames, then hands it to queryTopics, which adds the
 * login-dentist condition and the ordering when the Observable is subscribed. Each count method
 * mirrors the conditions of its list method and goes through countTopics. When a TopicQuery has
 * descending set, topic ids come from WeekOptimalTopicQuery instead of a filter query. Writes turn
 * a DentistTopic into a field map with toFields, and no request is sent until an Observable is
 * subscribed.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;
import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.clinic.dto.ClinicTypeField;
import com.zenrovel.thor.api.dentist.dto.DentistTypeField;
import com.zenrovel.thor.api.dentistTopic.dto.DentistTopicConditionField;
import com.zenrovel.thor.api.dentistTopic.dto.DentistTopicTypeField;
import com.zenrovel.thor.api.dentistTopicHeat.dto.DentistTopicHeatTypeField;
import com.zenrovel.thor.api.dentistTopicInterest.dto.DentistTopicInterestTypeField;
import com.zenrovel.thor.api.dentistTopicModule.dto.DentistTopicModuleTypeField;
import com.zenrovel.thor.api.dentistTopicPraiseReward.dto.DentistTopicPraiseRewardTypeField;
import com.zenrovel.thor.api.redPacket.dto.RedPacketTypeField;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.repository.topic.TopicSource;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.OpType;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import static com.zenrovel.thor.api.ConditionFunc.EQ;
import static com.zenrovel.thor.api.ConditionFunc.IN;
import static com.zenrovel.thor.api.ConditionFunc.SUBIN;

public class DentistTopicRepository implements TopicSource {

    /**
     * Builds the projection for a full topic: the flat topic fields plus nested selections under
     * dentistTopicHeat, obtainRedPackets, dentist, askExperts and dentistTopicPraiseRewards. Each
     * addNestedFields call takes the array from the previous step and returns a new one, so every
     * later step builds on the earlier ones.
     */
    private String[] topicFieldNames() {
        String[] topicFields = new String[]{
                DentistTopicTypeField.id.name(),
                DentistTopicTypeField.anonymous.name(),
                DentistTopicTypeField.content.name(),
                DentistTopicTypeField.dentistId.name(),
                DentistTopicTypeField.image.name(),
                DentistTopicTypeField.video.name(),
                DentistTopicTypeField.saveType.name(),
                DentistTopicTypeField.visible.name(),
                DentistTopicTypeField.discussionCount.name(),
                DentistTopicTypeField.watchedCnt.name(),
                DentistTopicTypeField.usefulCnt.name(),
                DentistTopicTypeField.areaDict.name(),
                DentistTopicTypeField.areas.name(),
                DentistTopicTypeField.addTime.name(),
                DentistTopicTypeField.topicType.name(),
                DentistTopicTypeField.dentistTopicHeat.name(),
                DentistTopicTypeField.excellent.name(),
                DentistTopicTypeField.mixedContent.name(),
                DentistTopicTypeField.latestDiscussionTime.name(),
                DentistTopicTypeField.obtainRedPacketCnt.name(),
                DentistTopicTypeField.obtainRedPacketMoney.name(),
                DentistTopicTypeField.moduleId.name(),
                DentistTopicTypeField.askExperts.name(),
                DentistTopicTypeField.obtainPraiseRewardMoney.name()};
        // Adds praiseUsers inside dentistTopicHeat. The heat object then carries the praising
        // users as well as its own fields.
        String[] withHeat = AppUtils.addNestedFields(topicFields, DentistTopicTypeField.dentistTopicHeat.name(),
                new String[]{DentistTopicHeatTypeField.praiseUsers.name()});
        // The red packet projection carries the sending dentist's realname under fromDentist. It
        // is attached to the topic under obtainRedPackets in the next step.
        String[] redPacketFields = AppUtils.addNestedFields(new String[]{
                        RedPacketTypeField.id.name(),
                        RedPacketTypeField.money.name(),
                        RedPacketTypeField.status.name(),
                        RedPacketTypeField.fromDentistId.name(),
                        RedPacketTypeField.fromType.name(),
                        RedPacketTypeField.fromTime.name(),
                        RedPacketTypeField.toDentistId.name(),
                        RedPacketTypeField.toType.name(),
                        RedPacketTypeField.toTime.name(),
                        RedPacketTypeField.expireTime.name()}, RedPacketTypeField.fromDentist.name(),
                new String[]{DentistTypeField.realname.name()});
        String[] withRedPackets = AppUtils.addNestedFields(withHeat, DentistTopicTypeField.obtainRedPackets.name(), redPacketFields);
        // dentistFields selects uid, realname, photo and the clinic name. The same array is used
        // for the topic author, for askExperts and for the dentist of each praise reward, so all
        // three come back with the same shape.
        String[] dentistFields = AppUtils.addNestedFields(new String[]{
                        DentistTypeField.uid.name(),
                        DentistTypeField.realname.name(),
                        DentistTypeField.photo.name()}, DentistTypeField.clinic.name(),
                new String[]{ClinicTypeField.name.name()});
        // Two nested steps: the author goes under dentist, then the same dentist shape goes under
        // askExperts.
        String[] withDentists = AppUtils.addNestedFields(AppUtils.addNestedFields(withRedPackets, DentistTopicTypeField.dentist.name(), dentistFields),
                DentistTopicTypeField.askExperts.name(), dentistFields);
        // Praise rewards select id, dentistId and money, with the rewarding dentist nested in the
        // dentistFields shape.
        String[] praiseRewardFields = AppUtils.addNestedFields(new String[]{
                        DentistTopicPraiseRewardTypeField.id.name(),
                        DentistTopicPraiseRewardTypeField.dentistId.name(),
                        DentistTopicPraiseRewardTypeField.money.name()}, DentistTopicPraiseRewardTypeField.dentist,
                dentistFields);
        return AppUtils.addNestedFields(withDentists, DentistTopicTypeField.dentistTopicPraiseRewards.name(), praiseRewardFields);
    }

    private String[] moduleFieldNames() {
        return new String[]{
                DentistTopicModuleTypeField.id.name(),
                DentistTopicModuleTypeField.moduleName.name(),
                DentistTopicModuleTypeField.type.name(),
                DentistTopicModuleTypeField.creatable.name(),
                DentistTopicModuleTypeField.anonymous.name()
        };
    }

    private String[] interestFieldNames() {
        return new String[]{
                DentistTopicInterestTypeField.id.name(),
                DentistTopicInterestTypeField.dentistId.name(),
                DentistTopicInterestTypeField.dentist.name()
        };
    }

    /**
     * Emits the ids of one page of topics. When query.descending is true, ids come from
     * WeekOptimalTopicQuery, paged by pageNo and pageSize, and the other TopicQuery filters are
     * not used. A null value counts as false, so the filter request is sent instead.
     */
    public Observable<List<Long>> listTopicIds(final long loginDentistId, final TopicQuery query, final int pageNo, final int pageSize) {
        Boolean optimalOver = Optional.fromNullable(query.descending).or(false);
        if (optimalOver) {
            //标记为true时走单独的查询
            return Observable.create(new WeekOptimalTopicQuery(this, pageNo, pageSize)).map(new WeekOptimalTopicIdMapper());
        } else {

            return Observable.create(new Observable.OnSubscribe<List<DentistTopic>>() {
                @Override
                public void call(Subscriber<? super List<DentistTopic>> subscriber) {
                    QueryRequest<DentistTopicConditionField> request = buildFilterRequest(loginDentistId, query, pageNo, pageSize);
                    // Only the id field is requested because only ids are emitted.
                    request.addFields(DentistTopicTypeField.id.name());
                    QueryResult result = new QueryApi.Builder<DentistTopic, DentistTopicConditionField>().setRequest(request)
                            .setType(new DentistTopicQueryListType(this)).execute(ModelType.dentistTopic);
                    RxUtils.subscriberResult(subscriber, result);
                }
            }).map(new Func1<List<DentistTopic>, List<Long>>() {
                @Override
                public List<Long> call(List<DentistTopic> topics) {
                    // The ids keep the order in which the server returned the topics.
                    LinkedList<Long> ids = new LinkedList<>();
                    for (DentistTopic topic : topics) {
                        ids.add(topic.getId());
                    }
                    return ids;
                }
            });
        }
    }


    /**
     * Shared filter for the non-optimal paths. It passes the TopicQuery values through
     * addNotNullCondition and always limits results to SAVE_TYPE_COMMON and to the login dentist.
     * It sorts by top, then newActionTime, then id, and sets the page window. It adds no fields,
     * so callers must add the projection they need.
     */
    private QueryRequest<DentistTopicConditionField> buildFilterRequest(final long loginDentistId, final TopicQuery query, final int pageNo, final int pageSize) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addNotNullCondition(EQ, DentistTopicConditionField.topicAreas_areaId, query.topicId);
        request.addNotNullCondition(EQ, DentistTopicConditionField.topicTags_id, query.moduleId);
        request.addNotNullCondition(EQ, DentistTopicConditionField.moduleId, query.dentistId);
        request.addNotNullCondition(EQ, DentistTopicConditionField.excellent, query.enabled);
        request.addNotNullCondition(EQ, DentistTopicConditionField.dentistId, query.clinicId);
        request.addNotNullCondition(IN, DentistTopicConditionField.topicType, query.pageSize);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        request.addCondition(IN, DentistTopicConditionField.loginDentistId, loginDentistId);
        request.addOrderBy(DentistTopicTypeField.top, true);
        request.addOrderBy(DentistTopicTypeField.newActionTime, true);
        // Ordering by id last keeps rows with equal top and newActionTime in a fixed order between
        // pages.
        request.addOrderBy(DentistTopicTypeField.id, true);
        request.setLimits(pageNo, pageSize);
        return request;
    }

    public Observable<List<DentistTopic>> listFilteredTopics(final long loginDentistId,
                                                             final TopicQuery query,
                                                             final int pageNo,
                                                             final int pageSize) {
        // Same descending switch as listTopicIds; null is treated as false.
        Boolean optimalOver = Optional.fromNullable(query.descending).or(false);
        if (optimalOver) {
            // The list is created anew on each call and handed to both TransferRelationCollector
            // and TopicIdFilter, so those two stages of one chain work on the same list.
            final LinkedList<Long> topicIds = new LinkedList<>();
            return Observable.create(new WeekOptimalTopicQuery(this, pageNo, pageSize)).map(new WeekOptimalTopicIdMapper())
                    .flatMap(new TransferRelationCollector(this, topicIds, loginDentistId))
                    .map(new TopicIdFilter(this, pageNo, topicIds));
        } else {
            QueryRequest<DentistTopicConditionField> request = buildFilterRequest(loginDentistId, query, pageNo, pageSize);
            // Unlike listTopicIds, the full topic projection is requested here.
            request.addFields(topicFieldNames());
            return queryTopics(request, loginDentistId);
        }
    }

    /**
     * Returns a raw Observable: topics from DentistOldTopicRemoteSource mapped through
     * DentistTopicIdMapper.
     */
    public Observable loadTopics() {
        return Observable.create(new DentistOldTopicRemoteSource()).map(new DentistTopicIdMapper());
    }


    /**
     * A dentist viewing their own profile sees common and announcing topics, including anonymous
     * ones; a dentist viewing someone else sees only common, non-anonymous topics. Example: login
     * 7 viewing 7 gets saveType IN (common, announcing) and no anonymous filter; login 7 viewing 9
     * gets saveType EQ common plus anonymous EQ false.
     */
    public Observable<List<DentistTopic>> listTopicsForDentist(final long loginDentistId,
                                                               final long targetDentistId, final int pageNo, final int pageSize) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addCondition(EQ, DentistTopicConditionField.dentistId, targetDentistId);
        if (loginDentistId == targetDentistId) {
            request.addCondition(IN, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON, DentistTopic.SAVE_TYPE_ANNOUNCING);
        } else {
            request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        }
        if (loginDentistId != targetDentistId) {
            request.addCondition(EQ, DentistTopicConditionField.anonymous, false);
        }//非匿名
        request.setLimits(pageNo, pageSize);
        request.addFields(topicFieldNames());
        return queryTopics(request, loginDentistId);
    }

    /**
     * Uses the same conditions as listTopicsForDentist so the count matches the list; any change
     * to one must be made to both.
     */
    public Observable<Long> countTopicsForDentist(final long loginDentistId, final long targetDentistId) {
        CountRequest<DentistTopicConditionField> request = new CountRequest<>();
        request.addCondition(EQ, DentistTopicConditionField.dentistId, targetDentistId);
        if (loginDentistId == targetDentistId) {
            request.addCondition(IN, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON, DentistTopic.SAVE_TYPE_ANNOUNCING);
        } else {
            request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        }
        if (loginDentistId != targetDentistId) {
            request.addCondition(EQ, DentistTopicConditionField.anonymous, false);
        }//非匿名
        return countTopics(request);
    }


    /**
     * Topics in which targetDentistId has posted a discussion, limited to the common save type.
     */
    public Observable<List<DentistTopic>> listPublishedDiscussions(final long loginDentistId, final long targetDentistId, int pageNo, int pageSize) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistDiscussions_dentistId, targetDentistId);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        request.setLimits(pageNo, pageSize);
        request.addFields(topicFieldNames());
        return queryTopics(request, loginDentistId);
    }

    /**
     * Count counterpart of listPublishedDiscussions with the same two conditions. It returns a raw
     * Observable, although countTopics emits Long.
     */
    public Observable countPublishedDiscussions(long targetDentistId) {
        CountRequest<DentistTopicConditionField> request = new CountRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistDiscussions_dentistId, targetDentistId);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        return countTopics(request);
    }

    /**
     * Topics that the target dentist subscribes to through dentistTopicInterests, limited to the
     * common save type.
     */
    public Observable<List<DentistTopic>> listInterestTopics(final long loginDentistId, final long targetDentistId, int pageNo, int pageSize) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistTopicInterests_dentistId, targetDentistId);//订阅条件
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        request.setLimits(pageNo, pageSize);
        request.addFields(topicFieldNames());
        return queryTopics(request, loginDentistId);
    }

    /**
     * Count counterpart of listInterestTopics with the same two conditions.
     */
    public Observable countInterestTopics(long targetDentistId) {
        CountRequest<DentistTopicConditionField> request = new CountRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistTopicInterests_dentistId, targetDentistId);//订阅条件
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        return countTopics(request);
    }

    /**
     * Ask-expert topics in which the target dentist posted a discussion of type expert answer. All
     * four conditions apply together, so a plain reply on an ask-expert topic does not count.
     */
    public Observable<List<DentistTopic>> listDiscussedTopics(final long loginDentistId, final long targetDentistId, int pageNo, int pageSize) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistDiscussions_dentistId, targetDentistId);
        request.addCondition(EQ, DentistTopicConditionField.topicType, DentistTopic.TYPE_ASK_EXPERT);
        request.addCondition(EQ, DentistTopicConditionField.dentistDiscussions_type, Discussion.TYPE_EXPERT_ANSWER);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        request.setLimits(pageNo, pageSize);
        request.addFields(topicFieldNames());
        return queryTopics(request, loginDentistId);
    }

    /**
     * Count counterpart of listDiscussedTopics. Its four conditions must stay identical to those
     * of the list.
     */
    public Observable countDiscussedTopics(long targetDentistId) {
        CountRequest<DentistTopicConditionField> request = new CountRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistDiscussions_dentistId, targetDentistId);
        request.addCondition(EQ, DentistTopicConditionField.topicType, DentistTopic.TYPE_ASK_EXPERT);
        request.addCondition(EQ, DentistTopicConditionField.dentistDiscussions_type, Discussion.TYPE_EXPERT_ANSWER);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_COMMON);
        return countTopics(request);
    }


    /**
     * Draft topics of one dentist. The same dentistId is passed to queryTopics as the login
     * dentist.
     */
    public Observable<List<DentistTopic>> listSavedTopics(final long dentistId, int pageNo, int pageSize) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistId, dentistId);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_DRAFT);
        // setFields replaces the projection with the topic fields plus module fields nested under
        // dentistTopicModule, so each draft carries its module.
        request.setFields(AppUtils.addNestedFields(topicFieldNames(), DentistTopicTypeField.dentistTopicModule.name(),
                moduleFieldNames()));
        request.setLimits(pageNo, pageSize);
        return queryTopics(request, dentistId);
    }

    public Observable<Long> countSavedTopics(long dentistId) {
        CountRequest<DentistTopicConditionField> request = new CountRequest<>();
        request.addCondition(IN, DentistTopicConditionField.dentistId, dentistId);
        request.addCondition(EQ, DentistTopicConditionField.saveType, DentistTopic.SAVE_TYPE_DRAFT);
        return countTopics(request);
    }

    /**
     * Sends the count only on subscription and passes the CountResult to RxUtils.subscriberResult,
     * which reports it to the subscriber.
     */
    private Observable<Long> countTopics(final CountRequest<DentistTopicConditionField> request) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                CountResult result = new CountApi.Builder().setRequest(request)
                        .execute(ModelType.dentistTopic);
                RxUtils.subscriberResult(subscriber, result);
            }
        });
    }

    /**
     * The login condition and the ordering are added inside call, so they change the caller's
     * request object each time the returned Observable is subscribed, not when it is built.
     * Callers must have finished their own conditions and fields before passing the request in.
     */
    private Observable<List<DentistTopic>> queryTopics(final QueryRequest<DentistTopicConditionField> request, final Long loginDentistId) {
        return Observable.create(new Observable.OnSubscribe<List<DentistTopic>>() {
            @Override
            public void call(Subscriber<? super List<DentistTopic>> subscriber) {
                //附加登录人条件及排序
                request.addCondition(IN, DentistTopicConditionField.loginDentistId, loginDentistId);
                request.addOrderBy(DentistTopicTypeField.top, true);
                request.addOrderBy(DentistTopicTypeField.newActionTime, true);
                request.addOrderBy(DentistTopicTypeField.id, true);
                // The response is parsed with the DentistTopicListType2 type token into a list of
                // DentistTopic.
                QueryResult result = new QueryApi.Builder<DentistTopic, DentistTopicConditionField>()
                        .setRequest(request).setType(new DentistTopicListType2(this))
                        .execute(ModelType.dentistTopic);
                RxUtils.subscriberResult(subscriber, result);
            }
        });
    }

    /**
     * Loads one topic by id with the full projection plus module and interest fields nested under
     * dentistTopicModule and dentistTopicInterests.
     */
    public Observable<DentistTopic> findTopicForDentist(final Long loginDentistId, final Long topicId) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        request.addFields(AppUtils.addNestedFields(AppUtils.addNestedFields(topicFieldNames(), DentistTopicTypeField.dentistTopicModule.name(),
                moduleFieldNames()), DentistTopicTypeField.dentistTopicInterests, interestFieldNames()));
        //设置登录人的订阅条件
        request.addCondition(SUBIN, DentistTopicConditionField.dentistTopicInterests_dentistId, loginDentistId);
        request.addCondition(EQ, DentistTopicConditionField.id, topicId);
        return queryTopics(request, loginDentistId).map(new Func1<List<DentistTopic>, DentistTopic>() {
            @Override
            public DentistTopic call(List<DentistTopic> topics) {
                // An empty result list becomes an RxException with code 0. Otherwise only the
                // first topic is emitted, and any further rows are dropped.
                if (CollectionHelper.isEmpty(topics)) {
                    throw new RxException(0, "查询失败");
                }
                return topics.get(0);
            }
        });
    }

    /**
     * Sends the fields from toFields as an add request on the dentistTopic model. The reply is
     * parsed with DentistTopicIdMapType, and its first result goes to the subscriber through
     * subscriberFirstResult.
     */
    @Override
    public Observable<DentistTopic> saveTopic(final DentistTopic topic) {
        return Observable.create(new Observable.OnSubscribe<DentistTopic>() {
            @Override
            public void call(Subscriber<? super DentistTopic> subscriber) {
                AddRequest request = new AddRequest<>();
                request.setFields(toFields(DentistTopicRepository.this, topic));
                AddResult result = new AddApi.Builder().addRequest(request)
                        .setType(new DentistTopicIdMapType(this)).execute(ModelType.dentistTopic);
                RxUtils.subscriberFirstResult(subscriber, result);
            }
        });
    }

    /**
     * Posts only the topic id to the read operation URL, formatted from REQUEST_URL with the
     * dentistTopic model and OpType.read.
     */
    public Observable<Boolean> markRead(final Long topicId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                ModRequest request = new ModRequest<>();
                request.setId(topicId);
                Result result = new ModApi.Builder<>().addRequest(request)
                        .execute(String.format(URLConstant.REQUEST_URL, ModelType.dentistTopic, OpType.read));
                // An OK status emits TRUE and completes; any other status emits an RxException
                // built from the result's error.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(Boolean.TRUE);
                    subscriber.onCompleted();
                }
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
            }
        });
    }

    /**
     * Sends the fields from toFields under the topic's id. toFields leaves the id out, so setId is
     * what picks the record to change. The topic must not be null, since getId is called on it.
     */
    @Override
    public Observable<DentistTopic> updateTopic(final DentistTopic topic) {
        return Observable.create(new Observable.OnSubscribe<DentistTopic>() {
            @Override
            public void call(Subscriber<? super DentistTopic> subscriber) {
                ModRequest request = new ModRequest<>();
                request.setId(topic.getId());
                request.setFields(toFields(DentistTopicRepository.this, topic));
                ModResult result = new ModApi.Builder()
                        .addRequest(request).setType(new DentistTopicMapType(this))
                        .execute(ModelType.dentistTopic);
                RxUtils.subscriberFirstResult(subscriber, result);
            }
        });
    }

    /**
     * Sends a DelRequest for the given id to the dentistTopic model and passes the DelResult to
     * subscriberFirstResult.
     */
    @Override
    public Observable<Long> countTopics(final Long ids) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                DelRequest request = new DelRequest<>();
                request.setId(ids);
                DelResult result = new DelApi.Builder().addRequest(request)
                        .execute(ModelType.dentistTopic);
                RxUtils.subscriberFirstResult(subscriber, result);
            }
        });
    }

    public Observable<List<DentistTopic>> getTopicsByIds(final long loginDentistId, final Collection<Long> ids) {
        QueryRequest<DentistTopicConditionField> request = new QueryRequest<>();
        // An empty id collection returns an error Observable with code -1 at once, so no request
        // is built or sent.
        if (CollectionHelper.isEmpty(ids)) {
            return Observable.error(new RxException(-1, "没有更多消息"));
        }
        request.addFields(AppUtils.addNestedFields(AppUtils.addNestedFields(topicFieldNames(), DentistTopicTypeField.dentistTopicModule.name(),
                moduleFieldNames()), DentistTopicTypeField.dentistTopicInterests, interestFieldNames()));
        //设置登录人的订阅条件
        request.addCondition(SUBIN, DentistTopicConditionField.dentistTopicInterests_dentistId, loginDentistId);
        // The IN condition takes the whole id collection. The results follow the queryTopics
        // ordering, not the order of ids.
        request.addCondition(IN, DentistTopicConditionField.id, ids);
        return queryTopics(request, loginDentistId);
    }

    /**
     * 转换为请求字段
     */
    static Map toFields(DentistTopicRepository repository,
                        DentistTopic topic) {
        // Returns null for a null topic. Otherwise it fills eight writable fields keyed by the
        // DentistTopicTypeField constants, not their names. The id, counters and nested objects
        // are not sent.
        HashMap<DentistTopicTypeField, Object> fields;
        if (topic == null) {
            fields = null;
        } else {
            fields = new HashMap<>();
            fields.put(DentistTopicTypeField.anonymous, topic.getAnonymous());
            fields.put(DentistTopicTypeField.areas, topic.getAreas());
            fields.put(DentistTopicTypeField.content, topic.getContent());
            fields.put(DentistTopicTypeField.dentistId, topic.getDentistId());
            fields.put(DentistTopicTypeField.image, topic.getImage());
            fields.put(DentistTopicTypeField.moduleId, topic.getModuleId());
            fields.put(DentistTopicTypeField.topicType, topic.getTopicType());
            fields.put(DentistTopicTypeField.saveType, topic.getSaveType());
        }
        return fields;
    }
}
