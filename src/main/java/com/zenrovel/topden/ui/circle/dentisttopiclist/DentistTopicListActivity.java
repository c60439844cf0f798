/*
 * Screen that lists topics for one dentist in a pull-to-refresh list with a header row, driven by
 * DentistTopicListPresenter. initView reads the dentist id, name and list type from the intent,
 * wires the adapter and listeners, then triggers the first refresh. The presenter calls back into
 * showTopics, appendTopics, showListWithHeader, showEmpty and hideLoading. A praise tap updates
 * the topic and its row locally before asking the presenter to send the request. Returning from
 * topic detail with RESULT_OK reloads the list.
 */
package com.zenrovel.topden.ui.circle.dentisttopiclist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.TopicItemBinder;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DentistTopicListActivity extends BaseActivity implements DentistTopicListView,
    View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener,
    PullToRefreshRecyclerView.OnRefreshListener, PullToRefreshRecyclerView.OnLoadMoreListener,
    TopicItemBinder.PraiseListener {


  TextView emptyText;
  RelativeLayout emptyLayout;
  RecyclerView recyclerView;
  PullToRefreshRecyclerView refreshView;
  /**
   * Time of the previous pen-action click in milliseconds, used to detect a double tap.
   */
  long lastClickTime;

  private DentistTopicListAdapter adapter;
  private DentistTopicListPresenter presenter;

  /**
   * Builds the intent with the three extras that initView reads back. The type decides which
   * repository queries the presenter uses.
   */
  public static void start(Context context, Long uid, String name, int type) {
    Intent intent = new Intent(context, DentistTopicListActivity.class);
    intent.putExtra("DENTIST_ID", uid);
    intent.putExtra("DENTIST_NAME", name);
    intent.putExtra("LIST_TYPE", type);
    context.startActivity(intent);
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_dentist_topic_list;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_swipe_refresh);
    emptyLayout = (RelativeLayout) findViewById(R.id.full_rl_screen_cover);
    emptyText = (TextView) findViewById(R.id.tv_topic_total);

    showBackBtn();

    Intent intent = getIntent();
    // A missing id falls back to 0 and a missing type to 1. Type 1 is the only type whose empty
    // text depends on whether the id is the signed-in user.
    Long uid = intent.getLongExtra("DENTIST_ID", 0);
    String name = intent.getStringExtra("DENTIST_NAME");
    int type = intent.getIntExtra("LIST_TYPE", 1);

    setTitle(name);
    // The presenter must exist before the listeners fire and before onRefresh below, because both
    // call straight into it.
    presenter = new DentistTopicListPresenter(this, uid, type);

    refreshView.setOnRefreshListener(this);
    refreshView.setOnLoadMoreListener(this);

    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    adapter = new DentistTopicListAdapter(this);
    adapter.setItemClickListener(this);
    adapter.setPraiseListener(this);
    recyclerView.setAdapter(adapter);
    // Shows the page loading indicator until the first response reaches hideLoading.
    enableLoading(true);

    // Loads the first page and the total count immediately.
    onRefresh();

    BlinkTracker tracker = BlinkTracker.getInstance();
    getActivity();
    tracker.track(BlinkFunction.dentistTopicList, BlinkAction.click, String.valueOf(uid), null);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result other than RESULT_OK does nothing. Requests 400 and 401 both reload from scratch;
    // 401 is the code used when opening topic detail.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 400) {
      onRefresh();
    } else if (requestCode == 401) {
      onRefresh();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.action_pen) {
      // Double-tap check: the previous click time is saved before being replaced, then compared.
      // Example: clicks at 10000 and 10200 ms differ by 200, which is under 300, so the list
      // scrolls to the top. The first click compares against 0 and never scrolls.
      long currentMs = lastClickTime;
      lastClickTime = System.currentTimeMillis();
      if (lastClickTime - currentMs < 300) {
        recyclerView.smoothScrollToPosition(0);
      }
    }
  }

  @Override
  public void onRefresh() {
    presenter.refresh();
  }

  @Override
  public void onLoadMore() {
    presenter.loadMore();
  }


  @Override
  public void onPraiseClick(final TextView view, final DentistTopic topic) {
    // An already-praised topic only gets a toast; a null flag counts as not praised.
    if (topic.getDentistTopicHeat().getHasPraised() != null && topic
        .getDentistTopicHeat().getHasPraised()) {
      showToast("已赞过");
      return;
    }
    // The local update and the request happen only when a count is known. Example: count 5 becomes
    // 6, the icon switches to the "on" drawable and the text shows 6.
    if (topic.getDentistTopicHeat().getPraiseCnt() != null) {
      long praiseCount = topic.getDentistTopicHeat().getPraiseCnt();
      view.setCompoundDrawablesWithIntrinsicBounds(
          R.drawable.ishare_topic_item_praise_on, 0, 0, 0);
      topic.getDentistTopicHeat().setPraiseCnt(praiseCount + 1);
      view.setText(String.valueOf(praiseCount + 1));
      topic.getDentistTopicHeat().setHasPraised(true);
      ArrayList<User> praiseUsers = topic.getDentistTopicHeat().getPraiseUsers();
      if (praiseUsers == null) {
        // A new list is created and attached to the heat so later readers see the added user.
        praiseUsers = new ArrayList<>();
        topic.getDentistTopicHeat().setPraiseUsers(praiseUsers);
      }
      User user = AccountHelper.getInstance().getAccount();
      // A copy holding only uid, real name and photo is added, not the account object itself.
      User person = new User();
      person.setUid(user.getUid());
      person.setRealname(user.getRealname());
      person.setPhoto(user.getPhoto());
      praiseUsers.add(person);

      // The row and the topic object were already updated before this request is made.
      presenter.praise(topic.getId());
      BlinkTracker tracker = BlinkTracker.getInstance();
      getActivity();
      tracker.track(BlinkFunction.topic, BlinkAction.praise, String.valueOf(topic.getId()),
          null);
    }

  }




  /**
   * Replaces all items; the presenter uses this for the first page after a refresh.
   */
  public void showTopics(List<DentistTopic> topics) {
    adapter.setItems(topics);
    adapter.notifyDataSetChanged();
  }

  /**
   * Adds a later page to the end of the current items.
   */
  public void appendTopics(List<DentistTopic> topics) {
    adapter.addItems(topics);
    adapter.notifyDataSetChanged();
  }

  /**
   * Shows the list and hides the empty cover. The header text appears in row 0 the next time that
   * row is bound.
   */
  public void showListWithHeader(String headerText) {
    refreshView.setVisibility(View.VISIBLE);
    emptyLayout.setVisibility(View.GONE);
    adapter.setHeaderText(headerText);
  }

  public void showEmpty(String title, String message) {
    emptyLayout.setVisibility(View.VISIBLE);
    refreshView.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(title)) {
      emptyText.setText(message);
    } else {
      emptyText.setText(message);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // Position 0 is the header, for which getTypedItem returns null, so taps on the header are
    // ignored.
    if (adapter.getItems().isEmpty()) {
      return;
    }
    final DentistTopic topic = adapter.getTypedItem(position);
    if (topic == null) {
      return;
    }
    final Activity context = this.getActivity();
    Intent intent = new Intent();
    intent.putExtra("topic", topic);
    intent.setClass(context, TopicDetailActivity.class);
    intent.putExtra("onClickComment", false);
    // Using 401 makes onActivityResult refresh the list when the detail screen returns RESULT_OK.
    context.startActivityForResult(intent, 401);
  }

  /**
   * Ends whichever pull state was active, refresh or load more, and the page loading indicator.
   */
  public void hideLoading() {
    refreshView.refreshComplete();
    refreshView.loadMoreComplete();
    enableLoading(false);
  }

}
