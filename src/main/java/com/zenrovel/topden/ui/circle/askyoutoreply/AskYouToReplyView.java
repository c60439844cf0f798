package com.zenrovel.topden.ui.circle.askyoutoreply;

/**
 * Description：请回答
 */

public interface AskYouToReplyView {
}
