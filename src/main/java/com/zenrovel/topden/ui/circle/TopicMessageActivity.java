/*
 * Shows the user's topic-circle messages with pull-to-refresh and paging, with
 * TopicMessagePresenter fetching the data and reporting back through the view callbacks. A refresh
 * replaces the list, and load-more appends after the id of the last item shown. Paging stays off
 * until a page comes back non-empty. Tapping a message opens its topic, marks every message of
 * that topic read locally, and asks the presenter to mark it read. Refreshes and clicks are also
 * logged through NetBlinkExecutor.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.lirary.widget.xlistview.XListView;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.TopicMessageAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.TopicMessage;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.TopicMessageContract;
import com.zenrovel.topden.presenter.TopicMessagePresenter;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.List;

public class TopicMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener,
        TopicMessageContract.TopicMessageView {

    private TopicMessagePresenter mPresenter;
    private XListView xListView;
    private ProgressBar loadingView;

    private TopicMessageAdapter mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_circle_messge;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setTitle("消息");

        mPresenter = new TopicMessagePresenter(this);

        xListView = (XListView) findViewById(R.id.topic_circle_msg_listview);
        mAdapter = new TopicMessageAdapter(this);
        xListView.setAdapter(mAdapter);
        // Load-more starts disabled and is enabled only once a refresh returns messages.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);

        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        // The spinner covers the first load and is hidden by the first success or error callback.
        loadingView.setVisibility(View.VISIBLE);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
        NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topicMessage.name(), BlinkAction.refresh.name(), null, null);
    }

    @Override
    public void onLoadMore() {
        // The id of the last shown message is the paging cursor; it stays null when the list is
        // empty.
        Long lastId=null;
        if(mAdapter.getCount()>0){
            lastId=((TopicMessage)mAdapter.getItem(mAdapter.getCount()-1)).id;
        }
        mPresenter.loadMore(lastId);
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,TopicMessageActivity.class));
    }

    @Override
    public void onRefreshTopicMessageSuccess(List<TopicMessage> topicMessages) {
        mAdapter.setList(topicMessages);
        mAdapter.notifyDataSetChanged();
        xListView.stopRefresh();

        // An empty page turns off further loading; a non-empty one keeps it on.
        xListView.setPullLoadEnable(topicMessages.size() > 0);
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        // The empty-state view shows only when a refresh returns no messages.
        setNoDataView(topicMessages.size() > 0 ? false : true);
    }

    private void setNoDataView(boolean isShow) {
        View vNoData = findViewById(R.id.no_data_view);
        if (isShow) {
            vNoData.setVisibility(View.VISIBLE);
            // The retry button is hidden here and the tip text is replaced with this screen's
            // message.
            findViewById(R.id.no_data_btn).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.no_data_tip)).setText("暂无新消息");
        } else {
            vNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadTopicMessageSuccess(List<TopicMessage> topicMessages) {
        mAdapter.addAll(topicMessages);
        mAdapter.notifyDataSetChanged();
        xListView.stopLoadMore();

        xListView.setPullLoadEnable(topicMessages.size() > 0);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Both indicators are stopped because either request may have failed; the list itself is
        // left unchanged.
        xListView.stopLoadMore();
        xListView.stopRefresh();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header, so adapter items start at position 1; for example,
        // tapping position 3 opens item 2.
        if(position>0){
            final TopicMessage message=(TopicMessage)mAdapter.getItem(position-1);
            TopicDetailActivity.startActivity(this, message.dentistTopicId);

            int size=mAdapter.getCount();
            TopicMessage tmpMessage;
            // Every loaded message with the same topic id is marked read, not only the one tapped,
            // so they all update on the next redraw.
            for(int i=0;i<size;i++){
                tmpMessage=(TopicMessage)mAdapter.getItemByPosition(i);
                if(null!=tmpMessage.dentistTopicId&&tmpMessage.dentistTopicId.equals(message.dentistTopicId)){
                    if(!tmpMessage.read){
                        tmpMessage.read=true;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The server is asked to mark only the tapped message, using its id together with its
            // dentist and topic ids.
            mPresenter.markRead(message.id,message.dentistId,message.dentistTopicId);
            NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topicMessage.name(), BlinkAction.click.name(), String.valueOf(message.id), null);
        }
    }

}
