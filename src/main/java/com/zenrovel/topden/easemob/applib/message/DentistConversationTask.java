/*
 * Looks up a dentist friend by dentist id and friend uid, then on the result side optionally
 * notifies the user and stores a single-type conversation for that friend. doIOTask returns the
 * first matching DentistFriend or null. onResult ignores the throwable and skips everything when
 * the friend or its user is missing; otherwise it saves the conversation and posts event 101 on
 * the DentistConversationModel channel.
 */
package com.zenrovel.topden.easemob.applib.message;

import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.model.DentistConversationModel;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.List;

class DentistConversationTask extends AsyncTask {

  final MessageNotifier callback;
  final long dentistId;
  final Long friendUid;
  final boolean notifyEnabled;

  DentistConversationTask(MessageNotifier callback, long dentistId, Long friendUid, boolean need) {
    this.callback = callback;
    this.dentistId = dentistId;
    this.friendUid = friendUid;
    this.notifyEnabled = need;
  }

  @Override
  protected Object doIOTask() {
    DentistFriendModel model = new DentistFriendModel();
    QueryResult<List<DentistFriend>> queryResult =
        model.getFriends(ModelImp.NetMode.FROM_CACHE_OR_NET, dentistId, friendUid);
    // A non-OK status or an empty list both yield null, so onResult does nothing.
    if (queryResult.getStatus() == Result.API_STATUS_OK && !queryResult.getData().isEmpty()) {
      DentistFriend friend = queryResult.getData().get(0);
      return friend;
    }
    return null;
  }

  @Override
  protected void onResult(Throwable throwable, Object result) {
    DentistFriend friend = (DentistFriend) result;
    if (friend != null && friend.getDentistFriend() != null) {
      // Notification needs a null or false quiet mode and the notifyEnabled flag; the conversation
      // below is saved regardless of both.
      if ((friend.getQuietMode() == null || !friend.getQuietMode())) {
        if (notifyEnabled) {
          callback.notifyDentist(friend);
        }
      }

      User dentistFriend = friend.getDentistFriend();
      DentistConversation conversation = new DentistConversation();
      // For example, uid 42 becomes esname "42", while uid 0 or -3 becomes "admin".
      if (dentistFriend.getUid() < 1) {
        // uids below 1 map to the admin account
        conversation.setEsname("admin");
      } else {
        conversation.setEsname(String.valueOf(dentistFriend.getUid()));
      }
      conversation.setFriendId(friend.getId());
      conversation.setName(dentistFriend.getRealname());
      conversation.setQuietMode(friend.getQuietMode());
      conversation.setAvatar(dentistFriend.getPhoto());
      conversation.setType(DentistConversation.Type.sigle);
      DentistConversationModel model = new DentistConversationModel();
      model.saveConversation(conversation);

      Event event = new Event();
      event.what = 101;
      RxBus.get().post("DentistConversationModel",event);
    }
  }
}
