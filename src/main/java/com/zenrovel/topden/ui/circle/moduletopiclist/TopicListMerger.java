/*
 * Adds the given id list to the presenter's recommendedIds, inserts it at the front of the
 * captured list, and returns that same list.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import java.util.List;

import rx.functions.Func1;

class TopicListMerger implements Func1 {
    final TopicListPresenter owner;
    final List topics;

    TopicListMerger(TopicListPresenter owner, List topics) {
        this.owner = owner;
        this.topics = topics;
    }

    @Override
    public Object call(Object obj) {
        List ids = (List) obj;
        owner.recommendedIds.addAll(ids);
        topics.addAll(0, ids);
        return topics;
    }
}
