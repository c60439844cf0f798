/*
 * Handles the relation lookup for an incoming patient message. On success it takes the first
 * relation, optionally notifies the user, stores an IMConversation built from the relation and the
 * message, then posts refresh events to two presenters. Errors and empty lists leave everything
 * unchanged.
 */
package com.zenrovel.topden.easemob.applib.message;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.repository.ConversationRepository;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.Date;
import java.util.List;

class IncomingMessageCallback extends GenericListCallback<Relation> {

  final MessageNotifier listener;
  final boolean requireListener;
  final EMMessage message;

  IncomingMessageCallback(MessageNotifier listener, boolean requireListener, EMMessage message) {
    this.listener = listener;
    this.requireListener = requireListener;
    this.message = message;
  }

  @Override
  public void onError(SalError error) {
    // NOT-OP
  }

  @Override
  public void onSuccess(List<Relation> data) {
    if (!data.isEmpty()) {
      Relation relation = data.get(0);
      if (requireListener) {
        listener.notifyPatient(relation, message);
      }
      // store the patient conversation, then notify the presenters
      IMConversation conversation = new IMConversation();
      conversation.setUsername(relation.getEsname());
      conversation.setUid(relation.getId());
      conversation.setRealname(relation.getNickname());
      conversation.setAvatar(relation.getAvatar());
      conversation.setQuietMode(relation.getQuietMode());
      conversation.setType(IMConversation.ConversationType.PATIENT.value());
      // The message time goes to Date as milliseconds and the digest comes from the same message,
      // so the stored conversation shows this message as its latest.
      conversation.setLastMsgTime(new Date(message.getMsgTime()));
      conversation.setLastMsg(EMCommonUtils.getMessageDigest(message));
      EMConversation emConversation = EMChatManager.getInstance().getConversation(relation.getEsname());
      // The unread count is read from the SDK conversation keyed by the relation's esname, the
      // same key stored as username.
      conversation.setUnreadCount(emConversation.getUnreadMsgCount());
      ConversationRepository.getInstance().saveConversation(conversation);

      Event event = new Event();
      event.what = 2;
      RxBus.get().post("MainPresenter",event);
      //会话页面
      event.what = 1;
      RxBus.get().post("ChatHistoryPresenter",event);

    }
  }
}
