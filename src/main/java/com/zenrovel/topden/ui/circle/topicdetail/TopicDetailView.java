/*
 * Empty type for the presenter's view; callers cast it to TopicDetailActivity.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

interface TopicDetailView {
}
