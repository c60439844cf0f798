/*
 * Lists the current user's topic messages in a pull-to-refresh list that pages through
 * TopicMessagePresenter. initView wires up the list and then triggers the first refresh. The
 * presenter answers on the main thread through setMessages or appendMessages, then
 * setLoadMoreEnabled, and hideLoading when the request completes. Tapping a message either opens
 * the topic detail or asks the presenter to work out which screen to open. The tap also marks
 * every message of the same topic as read, both locally and on the server, and sends a tracking
 * event.
 */
package com.zenrovel.topden.ui.circle.topicmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.MessageAdapter;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;

import java.util.List;

public class TopicMessageActivity extends BaseActivity implements TopicMessageView, PullToRefreshRecyclerView.OnRefreshListener, PullToRefreshRecyclerView.OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    public static final int DEFAULT_TYPE = 0;

    private RecyclerView recyclerView;

    private PullToRefreshRecyclerView refreshLayout;

    private MessageAdapter adapter;

    private TopicMessagePresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.circle_activity_topic_message;
    }

    /**
     * The presenter and the adapter must exist before onRefresh runs at the end, because its
     * results land in the adapter through setMessages. The loading state turned on here stays
     * until the presenter calls hideLoading.
     */
    @Override
    protected void initView(Bundle argument) {
        this.showBackBtn();
        this.setTitle("我的消息");
        presenter = new TopicMessagePresenter(this);
        refreshLayout = findViewById(R.id.pull_to_refresh_recyclerview);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(this);
        enableLoading(true);
        // The first page goes through the same path as a pull-down refresh, so it is also tracked
        // as a refresh event.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadMessages(true);
        //埋点, 刷新
        BlinkTracker tracker = BlinkTracker.getInstance();
        getActivity();
        tracker.track(BlinkFunction.topicMessage, BlinkAction.refresh, null, null);
    }

    @Override
    public void onLoadMore() {
        // The presenter returns without a request when the last page was not full, so this is safe
        // to call repeatedly.
        presenter.loadMessages(false);
    }

    /**
     * Called for every page after the first, adding it to the end of what is already shown.
     */
    public void appendMessages(List<TopicMessage> messages) {
        adapter.addItems(messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list after a refresh; messages must be non-null because its size is read.
     * An empty result shows the empty container with its image hidden and a text-only notice.
     */
    public void setMessages(List<TopicMessage> messages) {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        boolean showEmpty = messages.size() < 1;
        View emptyContainer = this.findViewById(R.id.container_empty);
        if (showEmpty) {
            emptyContainer.setVisibility(View.VISIBLE);
            this.findViewById(R.id.img_empty).setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.txt_empty)).setText("暂无新消息");
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the presenter's hasMore flag, so the load-more gesture is offered only after a full
     * page.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    /**
     * The message type decides where the tap leads. Types with no case open nothing but are still
     * marked read below.
     */
    @Override
    public void onItemClick(View view, int position) {
        TopicMessage message = (TopicMessage) adapter.getTypedItem(position);
        int messageType = message.getMessageType();
        switch (messageType) {
            case TopicMessage.TYPE_TOPIC_HAS_REPLY:
            case TopicMessage.TYPE_DISCUSSION_HAS_INVITE_OLD:
            case TopicMessage.TYPE_DISCUSSION_HAS_REPLY:
            case TopicMessage.TYPE_FOLLOLLED_TOPIC_HAS_REPLY:
            case TopicMessage.TYPE_TOPIC_REC_RED_PACKET:
            case TopicMessage.TYPE_DISCUSSION_REC_RED_PACKET:
            case TopicMessage.TYPE_PRAISE_REWARD:
                TopicDetailActivity.start(TopicMessageActivity.this, message.getDentistTopicId());
                break;
            case TopicMessage.TYPE_ASK_YOU_FOR_HELP:
                // The screen stays in its loading state until openDiscussion completes and calls
                // hideLoading; the destination is only known from the server's answer.
                enableLoading(true);
                presenter.openDiscussion(message.getDentistTopicId());
                break;
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_REPLY:
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_RE_ASK:
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_RE_REPLY:
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_PAY:
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_USEFUL:
                TopicDetailActivity.start(TopicMessageActivity.this, message.getDentistTopicId());
                break;
            default:
                break;
        }

        // Marks every listed message with the tapped message's topic id as read, not just the
        // tapped one, so all unread markers of that topic clear at once. Items with a null topic
        // id are skipped. If the tapped message has a null topic id, equals(null) is false for
        // every other id, so nothing is marked.
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            TopicMessage m = (TopicMessage) adapter.getTypedItem(i);
            if (m.getDentistTopicId() == null) {
                continue;
            }
            if (!m.getDentistTopicId().equals(message.getDentistTopicId())) {
                continue;
            }
            if (!m.isRead()) {
                m.setRead(true);
            }
        }
        adapter.notifyDataSetChanged();

        // Sends the read state to the server; the response does not reach this screen.
        presenter.markRead(message.getId(), message.getDentistTopicId());
        //埋点, 点击
        BlinkTracker tracker = BlinkTracker.getInstance();
        getActivity();
        tracker.track(BlinkFunction.topicMessage, BlinkAction.click, String.valueOf(message.getId()), null);
    }

    /**
     * Ends both the refresh and the load-more indicators, since the caller does not say which kind
     * of load finished.
     */
    public void hideLoading() {
        this.enableLoading(false);
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }
}
