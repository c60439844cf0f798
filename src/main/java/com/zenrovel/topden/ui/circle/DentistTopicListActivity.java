/*
 * Shows one dentist's profile header and topic list in a PullToRefreshRecyclerView, with the
 * dentist passed as a serializable Account under "dentist". initView reads that Account and wires
 * the list and adapter. It then asks DentistTopicPresenter for the dentist details, the topic
 * count and the first page, and logs a profile click. The presenter reports back through the
 * DentistTopicView callbacks, which update the adapter and the refresh and load-more states. A
 * scroll listener fades in the header bar and moves the name and discussion count into the title
 * bar once they scroll past, and because adapter position 0 is the profile header, topic rows are
 * read at position - 1.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.DentistTopicAdapter;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistTopic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.DentistTopicView;
import com.zenrovel.topden.presenter.DentistTopicPresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DentistTopicListActivity extends BaseActivity
        implements View.OnClickListener, BaseAdapterEvents.OnItemClickListener, DentistTopicAdapter.OnTopicClickListener,
        DentistTopicView, PullToRefreshRecyclerView.OnLoadMoreListener, PullToRefreshRecyclerView.OnRefreshListener {

    private DentistTopicAdapter mAdapter;

    /**
     * Time of the last title tap in milliseconds, used by onClick for double-tap scrolling; 0
     * means no tap yet.
     */
    long mCurTime;

    TextView disscusCountTv;

    TextView titleView;

    RecyclerView mRecyclerView;

    private PullToRefreshRecyclerView mSwipeRefreshLayout;

    /**
     * Set by onRefresh and cleared by both refresh callbacks. While it is true, the touch listener
     * consumes every touch on the list.
     */
    boolean isRefreshing = false;

    /**
     * Guards onLoadMore, so a second request is not sent before the success or error callback of
     * the first one clears the flag.
     */
    private boolean isLoading = false;

    private static final String EXTRA_DENTIST = "dentist";

    View headerBar;

    private DentistTopicPresenter mPresenter;
    private ProgressBar loadingView;

    @Override
    protected int getLayout() {
        return R.layout.activity_dentist_topic_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        // The extra must be present, because every later query uses dentist.uid. Concatenating
        // with "" turns a null realName into the text "null" instead of throwing.
        dentist = (Account) getIntent().getSerializableExtra(EXTRA_DENTIST);
        setTitle(dentist.realName + "");
        headerBar = findViewById(R.id.background_v);
        titleView = (TextView) findViewById(R.id.head_title);
        disscusCountTv = (TextView) findViewById(R.id.dentist_discussion_tv);
        mPresenter = new DentistTopicPresenter(this);
        mSwipeRefreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.topic_recycleview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DentistTopicAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnTopicClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        titleView.setVisibility(View.GONE);
        // The header bar starts fully transparent, and the scroll listener raises its alpha.
        ViewUtils.setAlpha(headerBar, 0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //只在头部可见时处理.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0)
                    return;
                // Child 0 is the header row only because the check above returned early unless
                // item 0 is the first visible one.
                View header = mRecyclerView.getChildAt(0);
                View top = header.findViewById(R.id.dentist_detail_name);
                View discuss = header.findViewById(R.id.dentist_discussion_tv);
                // Offsets of the name and discussion views within the header row; they are
                // compared below with the scrolled distance.
                int height = top.getTop();
                int height1 = discuss.getTop();
                //获取上滑的高度.
                int y = ViewUtils.getScrolledy(mRecyclerView);
                //滑过名字和讨论数时改在标题栏显示
                if (y >= height) {
                    top.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    top.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }
                // The discussion count switches over once it would pass under the header bar, so
                // its offset is reduced by the bar's height. For example, an offset of 500 with a
                // 100-pixel bar switches at y 400.
                if (y >= height1 - headerBar.getHeight()) {
                    discuss.setVisibility(View.INVISIBLE);
                    disscusCountTv.setVisibility(View.VISIBLE);
                } else {
                    discuss.setVisibility(View.VISIBLE);
                    disscusCountTv.setVisibility(View.GONE);
                }
                // Alpha rises linearly with scroll: with height3 400 and y 100, 100 / 400 * 255 =
                // 63. Once y reaches height3 the alpha is held at full.
                int height3 = height1 - headerBar.getHeight();
                if (y < height3) {
                    ViewUtils.setAlpha(headerBar, (int) (((float) y) / height3 * 255));
                } else {
                    ViewUtils.setAlpha(headerBar, 255);
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list ignores touches while a refresh
                // is in progress.
                return isRefreshing;
            }
        });
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        // The details and the topic count fill the header row, and onRefresh loads the first page
        // of topics.
        mPresenter.queryDentist(dentist.uid);
        mPresenter.queryTopicCount(dentist.uid);
        onRefresh();
        NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.dentistProfile.name(), BlinkAction.click.name(), String.valueOf(dentist.uid), null);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        mPresenter.refreshTopics(dentist.uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 400:
                    onRefresh();
                    break;
                // 401 is the request code this screen uses when opening topic detail, so returning
                // from that screen reloads the list.
                case 401:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Receiving the same dentist again closes this screen. A different dentist leaves it
        // showing, because the stored dentist is not replaced here.
        Account newDentist = (Account) intent.getSerializableExtra(EXTRA_DENTIST);
        if (newDentist.uid == dentist.uid) {
            finish();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_head_title:
                if (mCurTime <= 0) {
                    mCurTime = System.currentTimeMillis();
                } else {
                    long lastCurTime = mCurTime;
                    mCurTime = System.currentTimeMillis();
                    // Two taps less than 300 ms apart, such as at 1000 ms and 1200 ms, scroll the
                    // list back to the top.
                    if (mCurTime - lastCurTime < 300) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onQueryDentistSuccess(Account dentist) {
        mAdapter.setDentist(dentist);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryTopicCount(int topicCount) {
        // The count fills both the title-bar text and the count shown in the header row.
        disscusCountTv.setText(getResources().getString(R.string.dentist_personal_detail_discussion_prompt_value, topicCount));
        mAdapter.setTopicCount(topicCount);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshSuccess(List<ThorDentistTopic> mTopics) {
        mAdapter.setTopics(mTopics);
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.refreshComplete();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        // Clearing the flag lets the list accept touches again.
        isRefreshing = false;
    }

    @Override
    public void onLoadMoreSuccess(List<ThorDentistTopic> topics) {
        isLoading = false;
        mSwipeRefreshLayout.loadMoreComplete();
        mAdapter.addTopics(topics);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshError(ErrorMsg msg) {
        showToast(msg.getMsg());
        mSwipeRefreshLayout.refreshComplete();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        isRefreshing = false;
    }

    @Override
    public void onLoadMoreError(ErrorMsg msg) {
        showToast(msg.getMsg());
        isLoading = false;
        mSwipeRefreshLayout.loadMoreComplete();
    }

    @Override
    public void onError(ErrorMsg msg) {
        showToast(msg.getMsg());
    }

    private Account dentist;

    @Override
    public void onItemClick(int position, int index) {
        if (position != 0) {
            // position counts the header row, hence the -1. The image string is split on ";" into
            // the preview list, and index picks the image it opens on.
            ThorDentistTopic topic = (ThorDentistTopic) mAdapter.getTopic(position - 1);
            ArrayList<String> images = new ArrayList<>(Arrays.asList(topic.image.split(";")));
            ImagePreviewActivity.startActivity(getActivity(), images, index);
        }

    }

    @Override
    public void onItemClick(View view, int postion) {
        // Clicks are ignored until at least one topic is loaded, and position 0, the header, never
        // opens a topic.
        if (mAdapter.getTopics().size() != 0) {
            if (postion != 0) {
                ThorDentistTopic topic = (ThorDentistTopic) mAdapter.getTopic(postion - 1);
                TopicDetailActivity.startActivityForResult(getActivity(), topic, 401);
            }
        }
    }

    /**
     * synchronized together with the isLoading flag keeps one load-more request in flight at a
     * time. The offset is the number of topics already held, so with 20 loaded the next page
     * starts at 20.
     */
    @Override
    public synchronized void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            mPresenter.loadMoreTopics(dentist.uid, mAdapter.getTopics().size());
        }
    }

    /**
     * The Account travels as a serializable extra, which is read back in initView and onNewIntent.
     */
    public static void startActivity(final Context context, final Account Dentist) {
        Intent intent = new Intent(context, DentistTopicListActivity.class);
        intent.putExtra(EXTRA_DENTIST, Dentist);
        context.startActivity(intent);
    }
}
