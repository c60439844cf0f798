/*
 * Declares IM conversation storage: an RxJava list per dentist and an unread count, plus
 * synchronous delete, clear and save calls, with conversations identified by id strings.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.IMConversation;

import java.util.List;

import rx.Observable;

public interface ImConversationSource {

    Observable<List<IMConversation>> listConversations(Long dentistId);

    Observable<Integer> countUnread();

    void deleteConversation(String conversationId);

    void saveConversation(IMConversation conversation);

    void saveConversations(List<IMConversation> list);


    void clearConversation(String localConversationId);
}
