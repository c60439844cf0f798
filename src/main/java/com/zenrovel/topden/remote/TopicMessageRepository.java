/*
 * Reads and updates a dentist's topic messages on the remote service through Observables that run
 * their API call on subscription. buildFields describes the columns and nested relations that both
 * message listings ask for. listByDentist hands a paged request to TopicMessageQuerySubscriber,
 * which completes it with those fields and the deletion filters, while listUnreadMessages builds
 * the same filters inline. countByDentist and markRead send count and modify requests and pass the
 * outcome to the RxUtils helpers.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.AppUtils;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentist.dto.DentistTypeField;
import com.zenrovel.thor.api.dentistDiscussion.dto.DentistDiscussionTypeField;
import com.zenrovel.thor.api.dentistDiscussionWatch.dto.DentistDiscussionWatchTypeField;
import com.zenrovel.thor.api.dentistTopic.dto.DentistTopicTypeField;
import com.zenrovel.thor.api.dentistTopicMessage.dto.DentistTopicMessageConditionField;
import com.zenrovel.thor.api.dentistTopicMessage.dto.DentistTopicMessageTypeField;
import com.zenrovel.thor.api.dentistTopicPraiseReward.dto.DentistTopicPraiseRewardTypeField;
import com.zenrovel.thor.api.redPacket.dto.RedPacketTypeField;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class TopicMessageRepository {

  /**
   * 消息查询需要的字段
   */
  static String[] buildFields(TopicMessageRepository repository) {
    // Read from the innermost call outward. It starts with seven message columns, then adds
    // askExpert, dentistDiscussionWatch, redPacket, dentistTopic, dentistDiscussion and
    // dentistTopicPraiseReward in turn as nested relations. Each relation carries its own columns
    // plus a dentist relation limited to getDentistFields. The method is static and takes the
    // repository only to reach that private helper.
    return AppUtils.addNestedFields(AppUtils.addNestedFields(AppUtils.addNestedFields(AppUtils.addNestedFields(AppUtils.addNestedFields(AppUtils.addNestedFields(new String[]{
                        DentistTopicMessageTypeField.id.name()
                        , DentistTopicMessageTypeField.messageType.name()
                        , DentistTopicMessageTypeField.read.name()
                        , DentistTopicMessageTypeField.addTime.name()
                        , DentistTopicMessageTypeField.dentistType.name()
                        , DentistTopicMessageTypeField.dentistDiscussionId.name()
                        , DentistTopicMessageTypeField.dentistTopicId.name()
                }, DentistTopicMessageTypeField.askExpert.name(), repository.getDentistFields())
                , DentistTopicMessageTypeField.dentistDiscussionWatch.name(), AppUtils.nestedFields(DentistDiscussionWatchTypeField.dentist, repository.getDentistFields()))
                , DentistTopicMessageTypeField.redPacket.name(), AppUtils.addNestedFields(new String[]{
                  RedPacketTypeField.id.name()
                  , RedPacketTypeField.money.name()
                  , RedPacketTypeField.fromType.name()
          }, RedPacketTypeField.fromDentist.name(), repository.getDentistFields()))
              , DentistTopicMessageTypeField.dentistTopic.name(), AppUtils.addNestedFields(new String[]{
                      DentistTopicTypeField.image.name()
                      , DentistTopicTypeField.content.name()
                      , DentistTopicTypeField.saveType.name()
                      , DentistTopicTypeField.anonymous.name()
              }, DentistTopicTypeField.dentist.name(), repository.getDentistFields()))
                  , DentistTopicMessageTypeField.dentistDiscussion.name(), AppUtils.addNestedFields(new String[]{
                          DentistDiscussionTypeField.content.name()
                          , DentistDiscussionTypeField.anonymous.name()
                          , DentistDiscussionTypeField.visible.name()
                  }, DentistDiscussionTypeField.dentist.name(), repository.getDentistFields()))
                      , DentistTopicMessageTypeField.dentistTopicPraiseReward.name(), AppUtils.addNestedFields(new String[]{
                              DentistTopicPraiseRewardTypeField.dentistId.name()
                      }, DentistTopicPraiseRewardTypeField.dentist.name(), repository.getDentistFields()))
                  ;
  }

  /**
   * Dentist columns shared by every nested dentist relation in buildFields, uid and realname; a
   * new array is built on each call.
   */
  private String[] getDentistFields() {
    return new String[]{
            DentistTypeField.uid.name()
            , DentistTypeField.realname.name()
    };
  }

  /**
   * 获取医生的消息总数
   */
  public Observable<Long> countByDentist(final Long dentistId) {
    return Observable.create(new Observable.OnSubscribe<Long>() {
      @Override
      public void call(Subscriber<? super Long> subscriber) {
        CountRequest request = new CountRequest<>();
        // Counts with the dentist condition alone; the deletion filters that the list queries add
        // are not applied to this count.
        request.addCondition(ConditionFunc.EQ, DentistTopicMessageConditionField.dentistId, dentistId);

        RxUtils.subscriberResult(subscriber, new CountApi.Builder()
                .setRequest(request)
                .execute(ModelType.dentistTopicMessage));
      }
    });
  }

  /**
   * 分页获取医生的消息
   */
  public Observable<List<TopicMessage>> listByDentist(final Long dentistId, final Integer offset, final Integer limit) {
    // The request is built when listByDentist is called, not per subscription, and
    // TopicMessageQuerySubscriber completes it once, so every subscription to the returned
    // Observable asks for the same page.
    QueryRequest request = new QueryRequest<>();
    request.addCondition(ConditionFunc.EQ, DentistTopicMessageConditionField.dentistId, dentistId);
    // Offset and limit go into the request as given, with no check here for null or negative
    // values.
    request.setLimits(offset, limit);

    return Observable.create(new TopicMessageQuerySubscriber(TopicMessageRepository.this, request));
  }

  /**
   * 获取医生的未读消息和未删除消息
   */
  public Observable<List<TopicMessage>> listUnreadMessages(final Long dentistId) {
    return Observable.create(new Observable.OnSubscribe<List<TopicMessage>>() {
      @Override
      public void call(Subscriber<? super List<TopicMessage>> subscriber) {
        // A fresh request is built on each subscription, so unlike listByDentist no prepared flag
        // is needed to keep conditions from being added twice.
        QueryRequest request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, DentistTopicMessageConditionField.dentistId, dentistId);
        // Only unread messages, with read equal to 0, of the two help-request message types named
        // below are selected.
        request.addCondition(ConditionFunc.EQ, DentistTopicMessageConditionField.read, 0);
        request.addCondition(ConditionFunc.IN, DentistTopicMessageConditionField.messageType, TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_REPLY, TopicMessage.TYPE_ASK_YOU_FOR_HELP);
        // buildFields is static; it is reached through the instance here, with the repository
        // passed in so it can use getDentistFields.
        request.setFields(TopicMessageRepository.this.buildFields(TopicMessageRepository.this));
        request.addOrderBy(DentistTopicMessageTypeField.id.name(), true);
        // 过滤掉删除的数据
        request.addCondition(ConditionFunc.IN, DentistTopicMessageConditionField.dentistTopic_isDel, 0);
        // These two deletion filters match the ones TopicMessageQuerySubscriber adds, so both
        // listings stay consistent only if the two places change together.
        request.addCondition(ConditionFunc.SUBIN, DentistTopicMessageConditionField.dentistDiscussion_isDel, 0);

        // This query goes to a dedicated URL constant instead of being addressed by model type
        // like the other calls in this class.
        QueryResult<List<TopicMessage>> result = new QueryApi.Builder<TopicMessage, DentistTopicMessageConditionField>()
                .setRequest(request)
                .setType(new TopicMessageListType(this))
                .execute(URLConstant.UNREAD_TOPIC_MESSAGE_NOT_CLEAR_REQUEST_URL);

        RxUtils.subscriberResult(subscriber, result);
      }
    });
  }

  /**
   * 标记为已读
   */
  public Observable<TopicMessage> markRead(final Long id, final Long dentistId, final Long dentistTopicId) {
    return Observable.create(new Observable.OnSubscribe<TopicMessage>() {
      @Override
      public void call(Subscriber<? super TopicMessage> subscriber) {
        // Sets read to true on the message with this id, with dentistId and dentistTopicId sent
        // alongside as modified fields.
        ModRequest request = new ModRequest<>();
        request.setId(id);
        request.addField(DentistTopicMessageTypeField.read, true);
        request.addField(DentistTopicMessageTypeField.dentistId, dentistId);
        request.addField(DentistTopicMessageTypeField.dentistTopicId, dentistTopicId);

        // The modify result goes to RxUtils.subscriberFirstResult rather than subscriberResult,
        // matching an Observable that emits one TopicMessage instead of a list.
        RxUtils.subscriberFirstResult(subscriber, new ModApi.Builder<TopicMessage, DentistTopicMessageTypeField>()
                .addRequest(request)
                .setType(new TopicMessageMapType())
                .execute(ModelType.dentistTopicMessage));
      }
    });
  }
}
