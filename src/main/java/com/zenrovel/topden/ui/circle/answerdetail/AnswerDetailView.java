/*
 * An empty marker interface that TopicAnswerDetailActivity implements as the answer detail view.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

public interface AnswerDetailView {
}
