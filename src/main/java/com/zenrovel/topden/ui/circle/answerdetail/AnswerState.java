/*
 * A plain holder for an answer, its reply list, and the paging and refresh flags.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

import com.zenrovel.topden.data.bean.Discussion;

import java.util.List;

public class AnswerState {

	Discussion answer;

	List<Discussion> answers;

	boolean hasMore;
	boolean loadingMore;
	boolean refreshing;
}
