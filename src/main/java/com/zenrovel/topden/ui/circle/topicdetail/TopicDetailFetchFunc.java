package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.sal.exception.RxException;

import rx.Observable;
import rx.functions.Func1;

class TopicDetailFetchFunc implements Func1 {
    final TopicDetailPresenter presenter;

    TopicDetailFetchFunc(TopicDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object object) {
        DentistTopic topic = (DentistTopic) object;
        {
            // A null topic becomes an error with code 0, so the observer shows a toast instead of
            // failing on a null.
            if (topic == null) {
                return Observable.error(new RxException(0, "查询失败!"));
            } else {
                Long topicId = topic.getId();
                Observable disObservable;
                // Type 3 topics are paged with getDiscussionPage, which also takes the current
                // user id. Other types use getDiscussionsByTopic. The choice is kept on the
                // presenter, so loadDiscussions pages with the same query.
                presenter.askExpert = topic.getTopicType() != null && topic.getTopicType() == DentistTopic.TYPE_ASK_EXPERT;
                if (presenter.askExpert) {
                    // loadedCount is 0 here, because loadTopicDetail resets it before subscribing.
                    disObservable = presenter.discussionModel.getDiscussionPage(topicId, presenter.currentUserId, presenter.loadedCount, 10);
                } else {
                    disObservable = presenter.discussionModel.getDiscussionsByTopic(topicId, presenter.loadedCount, 10);
                }
                return disObservable.map(new TopicDetailMapper(this, topic));
            }
        }
    }
}
