/*
 * Marker interface that FeedbackActivity implements, so that FeedbackPresenter can accept it as
 * its view.
 */
package com.zenrovel.topden.ui.settings;

public interface FeedbackView {
}
