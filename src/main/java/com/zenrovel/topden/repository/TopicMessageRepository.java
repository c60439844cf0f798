/*
 * Forwards topic-message calls to a remote TopicMessageRepository built per instance: counting new
 * messages, listing by page, listing unread messages and loading one message. Each returns the
 * source's Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.TopicMessage;

import java.util.List;

import rx.Observable;

public class TopicMessageRepository {

    private final com.zenrovel.topden.remote.TopicMessageRepository source;

    public TopicMessageRepository() {
        source = new com.zenrovel.topden.remote.TopicMessageRepository();
    }

    public Observable<Long> countNewMessages(Long dentistId) {
        return source.countByDentist(dentistId);
    }

    public Observable<List<TopicMessage>> loadTopicMessages(Long id, Integer page, Integer size) {
        return source.listByDentist(id, page, size);
    }

    public Observable<List<TopicMessage>> loadTopicMessagesForUser(Long id) {
        return source.listUnreadMessages(id);
    }

    /**
     * Calls the source's markRead with all three ids, so loading a single message goes through
     * that call.
     */
    public Observable<TopicMessage> loadTopicMessage(Long id, Long topicId, Long messageId) {
        return source.markRead(id, topicId, messageId);
    }
}
