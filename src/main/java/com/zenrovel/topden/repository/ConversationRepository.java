/*
 * Keeps a shared list of chat conversations that is loaded from the server once and read from
 * local storage after that. The first successful listConversations call pulls chats from
 * ChatRepository, turns each one into an IMConversation and stores the batch locally. Later calls,
 * and any call after a remote failure, read only the local source. Save and delete calls update an
 * in-memory map keyed by username as well as the local source, while counts and clears go straight
 * to local storage. getInstance shares one instance until clearInstance drops it, and the next
 * getInstance then builds a fresh one with hasLoaded reset.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorChat;
import com.zenrovel.topden.repository.local.ImConversationRepository;
import com.zenrovel.topden.data.repository.topic.ImConversationSource;
import com.zenrovel.topden.utils.EMCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConversationRepository implements ImConversationSource {

  /**
   * Set only after a remote load succeeds. It stays false after an error, so the next
   * listConversations call tries the server again.
   */
  private boolean hasLoaded = false;
  private ImConversationSource local;
  private ChatRepository remote;
  private Map<String, IMConversation> conversationMap;
  private static volatile ConversationRepository instance;

  private ConversationRepository() {
    this.hasLoaded = false;
    this.local = new ImConversationRepository();
    this.remote = new ChatRepository();
    this.conversationMap = new HashMap<>();
  }

  public static void clearInstance() {
    if (instance != null) {
      instance = null;
    }
  }

  /**
   * Double-checked locking on the volatile field, so concurrent first callers create only one
   * instance.
   */
  public static ConversationRepository getInstance() {
    if (instance == null) {
      synchronized (ConversationRepository.class) {
        if (instance == null) {
          instance = new ConversationRepository();
        }
      }
    }
    return instance;
  }

  @Override
  public Observable<List<IMConversation>> listConversations(final Long dentistId) {
    if (!hasLoaded) {
      // Splits the chat list into single chats and converts each one, then gathers them again with
      // toList so the whole batch is saved in one saveConversations call.
      return remote.loadChats(dentistId).flatMap(new Func1<List<ThorChat>, Observable<ThorChat>>() {
        @Override
        public Observable<ThorChat> call(List<ThorChat> thorChats) {
          return Observable.from(thorChats);
        }
      }).map(new Func1<ThorChat, IMConversation>() {
        @Override
        public IMConversation call(ThorChat item) {
          return convertToImConversation(item);
        }
      }).toList().doOnNext(new Action1<List<IMConversation>>() {
        @Override
        public void call(List<IMConversation> conversations) {
          hasLoaded = true;
          local.saveConversations(conversations);
        }
      }).onErrorResumeNext(new Func1<Throwable, Observable<? extends List<IMConversation>>>() {
        @Override
        public Observable<? extends List<IMConversation>> call(Throwable throwable) {
          // Any error in the remote chain is replaced by the local copy, and hasLoaded stays
          // false.
          return local.listConversations(dentistId);
        }
      });
    } else {
      return local.listConversations(dentistId);
    }
  }

  /**
   * Picks the conversation partner by chat type: type 2 takes the recipient, types 1 and 3 take
   * the sender, and any other type, or a null chat, yields null. The unread count starts at 0 and
   * the type is always PATIENT. Name, avatar, uid and quiet mode are filled only when the chat
   * carries a relation.
   */
  private IMConversation convertToImConversation(ThorChat thorChat) {
    IMConversation imConversation = null;
    if (thorChat != null) {
      imConversation = new IMConversation();
      switch (thorChat.getType()) {
        case 2:
          imConversation.setUsername(thorChat.getToUsername());
          break;
        case 1:
          imConversation.setUsername(thorChat.getFromUsername());
          break;
        case 3:
          imConversation.setUsername(thorChat.getFromUsername());
          break;
        default:
          return null;
      }
      imConversation.setLastMsgTime(thorChat.getAddTime());
      imConversation.setLastMsg(EMCommonUtils.getMessageDigest(thorChat));
      imConversation.setUnreadCount(0);
      imConversation.setType(IMConversation.ConversationType.PATIENT.value());
      Relation patientRsp = thorChat.getRelation();
      if (patientRsp != null) {
        imConversation.setRealname(patientRsp.getNickname());
        imConversation.setAvatar(patientRsp.getAvatar());
        imConversation.setUid(patientRsp.getId());
        imConversation.setQuietMode(patientRsp.getQuietMode());
      }
    }
    return imConversation;
  }

  @Override
  public Observable<Integer> countUnread() {
    return local == null ? Observable.just(0) : local.countUnread();
  }

  @Override
  public void deleteConversation(String contactId) {
    // A null id is rejected with NullPointerException before either store is touched.
    Objects.requireNonNull(contactId);
    conversationMap.remove(contactId);
    local.deleteConversation(contactId);
  }

  @Override
  public void saveConversation(IMConversation conversation) {
    // The map is keyed by username, so saving a second conversation with the same username
    // replaces the first one in the map.
    conversationMap.put(conversation.getUsername(), conversation);
    local.saveConversation(conversation);
  }

  @Override
  public void saveConversations(List<IMConversation> conversations) {
    for (IMConversation conversation : conversations) {
      conversationMap.put(conversation.getUsername(), conversation);
    }
    local.saveConversations(conversations);
  }

  @Override
  public void clearConversation(String chatName) {
    local.clearConversation(chatName);
  }
}
