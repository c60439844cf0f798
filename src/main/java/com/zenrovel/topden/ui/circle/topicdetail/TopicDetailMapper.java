/*
 * Wraps a page of discussions and the topic it was fetched for into one TopicDetailData, so the
 * observer receives both in a single onNext.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;

import java.util.List;

import rx.functions.Func1;

class TopicDetailMapper implements Func1 {
    final DentistTopic topic;

    TopicDetailMapper(TopicDetailFetchFunc fetchFunc, DentistTopic topic) {
        this.topic = topic;
    }

    @Override
    public Object call(Object o) {
        // The cast assumes the upstream emits a List of Discussion; the list reference is stored
        // as it is.
        List<Discussion> discussions = (List<Discussion>) o;
        TopicDetailData _data = new TopicDetailData();
        _data.topic = topic;
        _data.discussions = discussions;
        return _data;
    }
}
