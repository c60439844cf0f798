/*
 * Shows the discussion topic feed in a pull-to-refresh XListView, fed by TopicListPresenter
 * through the TopicListView callbacks. initView wires the list, the header buttons and the
 * adapter, then calls onRefresh, which asks the presenter for the first page and logs a refresh
 * event through NetBlinkExecutor. A successful refresh replaces the list and stores it in
 * CacheManger under scope "circle" and model "ThorDentistTopic". A failed refresh falls back to
 * that cache when canUse allows it. Load-more appends pages, using the adapter's current count as
 * the offset, while the host MainActivity supplies the unread message count shown on the header
 * badge.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.lirary.widget.xlistview.XListView;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.DentistTopicAdapter;
import com.zenrovel.topden.adapter.TopicListAdapter;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistTopic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.TopicListView;
import com.zenrovel.topden.presenter.TopicListPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.utils.cache.CacheManger;
import com.zenrovel.topden.utils.cache.CacheOption;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, DentistTopicAdapter.OnTopicClickListener, TopicListView {

    private TopicListAdapter mAdapter;

    private ProgressBar loadingView;

    /**
     * Time of the last title tap in milliseconds; 0 means no tap has happened yet.
     */
    private long mCurTime;

    private XListView mTopicListView;

    private TopicListPresenter mPresenter;

    private TextView hintNumberTV;

    private TextView upreadNumber;
    /**
     * Last value passed to onHiddenChanged, so that onResume refreshes the badge only while the
     * fragment is shown.
     */
    private boolean hidden;

    /**
     * Bar announcing new topics. Tapping it reloads the feed, and a successful refresh hides it
     * again.
     */
    private RelativeLayout hintRL;

    public CircleFragment() {
        super();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_topic_list;
    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState) {
        mPresenter = new TopicListPresenter(this);
        hintRL = (RelativeLayout) findViewById(R.id.topic_list_hint_rl);
        hintRL.setOnClickListener(this);
        hintNumberTV = (TextView) findViewById(R.id.topic_list_hint_number_tv);
        mTopicListView = (XListView) findViewById(R.id.topic_listview);
        mAdapter = new TopicListAdapter(getActivity());
        mTopicListView.setXListViewListener(this);
        // Load-more stays off until a refresh returns at least one topic.
        mTopicListView.setPullLoadEnable(false);
        mTopicListView.setPullRefreshEnable(true);
        mTopicListView.setAdapter(mAdapter);
        mAdapter.setOnTopicClickListener(this);
        mTopicListView.setOnItemClickListener(this);
        findViewById(R.id.fragment_head_circle_msg).setOnClickListener(this);
        findViewById(R.id.fragment_head_circle_add).setOnClickListener(this);
        findViewById(R.id.fragment_head_title).setOnClickListener(this);

        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        // The spinner stays visible until the first refresh succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);

        upreadNumber = (TextView) findViewById(R.id.unread_topic_message_number);
        // Requests the first page as soon as the views are ready.
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            setUnReadMessageCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden, so the badge is refreshed only when the
        // fragment is visible.
        if (!hidden){
            setUnReadMessageCount();
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshTopics();
        NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.refresh.name(), null, null);
    }

    @Override
    public void onLoadMore() {
        // The adapter count is the number of topics already shown and is passed as the start
        // offset. For example, with 20 topics loaded the next request starts at 20.
        mPresenter.loadMoreTopics(mAdapter.getCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 400: topic added, 401: back from topic detail
                case 400:
                    onRefresh();
                    break;
                case 401:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_head_circle_msg:
                MainActivity mainActivity = (MainActivity) getActivity();
                // getActivity can return null once the fragment is detached, hence the check.
                if (mainActivity != null) {
                    mainActivity.setTopicMessageCount(-1);
                }
                TopicMessageActivity.startActivity(getContext());
                break;
            case R.id.fragment_head_circle_add:
                // Only an account whose certAuditStatus is 0 may post. Any other value shows a
                // toast and the add screen is not opened. The comparison unboxes the Integer, so
                // the value must not be null.
                Integer certAuditStatus = AccountHelper.getInstance().getCurAccount().certAuditStatus;
                if (certAuditStatus != 0) {
                    showToast("亲，您还没通过审核，无法发布讨论!");
                } else {
                    // Request code 400 makes onActivityResult refresh the feed when the add screen
                    // returns RESULT_OK.
                    TopicAddActivity.startActivityForResult(getActivity(), 400);
                }
                break;
            case R.id.fragment_head_title:
                // double tap on the title scrolls back to the top
                if (mCurTime <= 0) {
                    mCurTime = System.currentTimeMillis();
                } else {
                    long lastCurTime = mCurTime;
                    mCurTime = System.currentTimeMillis();
                    // Example: taps at 1000 ms and 1250 ms differ by 250, which is under 300, so
                    // the list scrolls to the top. A third tap is then compared with the second
                    // one.
                    if (mCurTime - lastCurTime < 300) {
                        mTopicListView.smoothScrollToPosition(0);
                    }
                }
                break;
            case R.id.topic_list_hint_rl:
                // Calls the presenter directly rather than onRefresh, so no refresh event is
                // logged for this tap.
                mPresenter.refreshTopics();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshSuccess(List<ThorDentistTopic> topics) {
        mTopicListView.stopRefresh();
        mAdapter.setList(topics);
        mAdapter.notifyDataSetChanged();
        // An empty page turns load-more off, and any non-empty result turns it back on.
        mTopicListView.setPullLoadEnable(topics.size() > 0);
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        // Both checks must pass before the new-topic count is reported, the hint bar is hidden and
        // the list is cached.
        if (mainActivity != null && upreadNumber != null) {
            mainActivity.onQueryNewTopicCount(-1);
            if (hintRL.getVisibility() == View.VISIBLE) {
                hintRL.setVisibility(View.GONE);
            }
            CacheOption cacheOption = new CacheOption();
            cacheOption.scope = "circle";
            cacheOption.model = "ThorDentistTopic";
            // The lifetime is one day: 1000 * 60 * 60 = 3,600,000 as an int, then times 24L gives
            // 86,400,000 ms as a long.
            cacheOption.setDeadline(1000 * 60 * 60 * 24L);
            // The same type 2 is passed to canUse when this cache is read back in
            // onRefreshFailure.
            cacheOption.deadlineType = 2;
            // init is called with the activity before every cache access in this class.
            CacheManger.getInstance().init(getActivity());
            CacheManger.getInstance().modify(cacheOption, topics);
        }
    }

    @Override
    public void onRefreshFailure() {
        loadingView.setVisibility(View.GONE);
        CacheManger.getInstance().init(getActivity());
        // canUse, given the same scope, model and type as the write in onRefreshSuccess, decides
        // whether the cached list may be shown.
        if (CacheManger.getInstance().canUse("circle", "ThorDentistTopic", 2)) {
            Object object = CacheManger.getInstance().get("circle", "ThorDentistTopic");
            // A missing or empty cache leaves the current list as it is.
            if (object != null && ((List<ThorDentistTopic>) object).size() > 0) {
                mTopicListView.stopLoadMore();
                mAdapter.setList((List<ThorDentistTopic>) object);
                mAdapter.notifyDataSetChanged();
                mTopicListView.setPullLoadEnable(((List<ThorDentistTopic>) object).size() > 0);
            }
        }
    }

    @Override
    public void onLoadMoreSuccess(List<ThorDentistTopic> topics) {
        // Appends one page; an empty page turns load-more off.
        mTopicListView.stopLoadMore();
        mAdapter.addAll(topics);
        mAdapter.notifyDataSetChanged();
        mTopicListView.setPullLoadEnable(topics.size() > 0);
    }

    @Override
    public void onError(ErrorMsg msg) {
        showToast(msg.getMsg());
        // Stops both indicators, whichever request failed.
        mTopicListView.stopLoadMore();
        mTopicListView.stopRefresh();
        CacheManger.getInstance().init(getActivity());
        CacheManger.getInstance().get("circle", "ThorDentistTopic");
    }

    /**
     * Shows the hint bar only for a positive count, and counts above 99 get a plus sign, so 150
     * shows "150+". A count of 0 or less leaves the bar as it is.
     */
    public void onQueryNewTopicCount(int newTopicCount) {
        StringBuilder hintBuilder = new StringBuilder();
        hintBuilder.append(newTopicCount);
        if (newTopicCount > 0) {
            if (newTopicCount > 99) {
                hintBuilder.append("+");
            }
            hintNumberTV.setText(hintBuilder.toString());
            hintRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes. Position 0 opens nothing, and position
        // 1 maps to adapter item 0.
        if (position > 0) {
            ThorDentistTopic topic = (ThorDentistTopic) mAdapter.getItem(position - 1);
            TopicDetailActivity.startActivityForResult(getActivity(), topic, 401);
        }
    }

    @Override
    public void onItemClick(int position, int index) {
        // Here position is already an adapter index, so no offset is applied. The image string
        // holds paths separated by ";", so "a.jpg;b.jpg" gives two entries, and index picks the
        // one the preview opens on.
        ThorDentistTopic topic = (ThorDentistTopic) mAdapter.getItem(position);
        ArrayList<String> images = new ArrayList<>(Arrays.asList(topic.image.split(";")));
        ImagePreviewActivity.startActivity(getContext(), images, index);
    }

    public void setUnReadMessageCount() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && upreadNumber != null) {
            int count = mainActivity.getTopicMessageCount();
            // A zero or negative count hides the badge.
            if (count > 0) {
                upreadNumber.setVisibility(View.VISIBLE);
                upreadNumber.setText(String.valueOf(count));
            } else {
                upreadNumber.setVisibility(View.GONE);
            }
        }
    }
}
