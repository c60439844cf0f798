/*
 * Chat data access over a remote message service and a local message cache. Reads of the latest
 * messages are mirrored into the cache, while paged reads go straight to the remote.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorChat;
import com.zenrovel.topden.repository.local.EaseMessageRepository;
import com.zenrovel.topden.remote.ImMessageRemote;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 会话信息仓库.
 *
 */

public class ChatRepository {

    private final EaseMessageRepository cache = new EaseMessageRepository();
    private final ImMessageRemote remote = new ImMessageRemote();


    /**
     * The cache deletion runs at call time, before anyone subscribes, while the remote deletion
     * runs only once the returned observable is subscribed.
     */
    public Observable<List<Long>> loadChatIds(String customerId) {
        cache.deleteByMsgId(customerId);
        return remote.deleteByMessageId(customerId);
    }

    public Observable<List<ThorChat>> loadChats(Long customerId) {
        return remote.listLastMessages(customerId)
                .doOnNext(new Action1<List<ThorChat>>() {
                    @Override
                    public void call(List<ThorChat> thorChats) {
                        cache.saveThorChats(thorChats);
                    }
                });
    }

    /**
     * Nothing from this page is written to the cache.
     */
    public Observable<List<ThorChat>> loadChatsPage(Long relationId, String customerId, Long msgId, Integer count) {
        return remote.listMessages(relationId, customerId, msgId, count);
    }
}
