/*
 * Receives the combined topic and first page from loadTopicDetail, updates the presenter's paging
 * state, then hands the result to the activity. Errors only show a toast, and loading is hidden on
 * completion.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

class TopicDetailObserver extends RxObserver {
    final TopicDetailPresenter presenter;

    TopicDetailObserver(TopicDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(RxException e) {
        ((TopicDetailActivity) presenter.view).showToast(e.getMessage());
    }

    @Override
    public void onNext(Object result) {
        TopicDetailData _data = (TopicDetailData) result;
        // The offset for the next page becomes the first page's size, e.g. 10 rows gives offset
        // 10.
        presenter.loadedCount = _data.discussions.size();

        //分享指南---场景3：当前医生自己发布的分享帖
        TopicDetailPresenter.showShareGuideIfNeeded(presenter, _data.topic);

        // Only a full page of 10 marks more pages as available; 7 rows means the list is complete
        // and further load-more calls stop early.
        presenter.hasMore = _data.discussions.size() == 10;
        ((TopicDetailActivity) presenter.view).onTopicLoaded(_data.topic, _data.discussions);
    }

    @Override
    public void onCompleted() {
        ((TopicDetailActivity) presenter.view).hideLoading();
    }
}
