/*
 * Callbacks ChatHistoryPresenter makes on its view after each load, delete or failure.
 */
package com.zenrovel.topden.ui.chat.history;

import com.zenrovel.topden.data.bean.IMConversation;

import java.util.List;
import java.util.Map;

/**
 * The patient conversation list that ChatHistoryPresenter drives.
 */
public interface ChatListView {

    void showConversations(List<IMConversation> conversations);

    void showVisitCounts(Map<Long, Long> visitCounts);

    /**
     * pos is the caller's row index; id is the deleted username.
     */
    void onDelByNet(int pos, String id);

    void onError(String message);
}
