/*
 * Side effect run by TopicAreaFunc after a remote sync. It replaces the topic areas in the
 * TopicAreaRepository's local source with the synced list, reached through owner.owner.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.TopicArea;

import java.util.List;

import rx.functions.Action1;

class OffsetCacheAction implements Action1 {
    final TopicAreaFunc owner;

    OffsetCacheAction(TopicAreaFunc topicAreaFunc) {
        owner = topicAreaFunc;
    }

    @Override
    public void call(Object t) {
        owner.owner.localSource.replaceTopicAreas((List<TopicArea>) t);
    }
}
