/*
 * Shows the topic list for one module, read from the "area" argument, and hands all loading to a
 * TopicListPresenter that calls back into the show* methods. On first visibility the presenter
 * fetches the module's bars. These become a row of radio buttons, or a single implicit bar when
 * none exist. Checking a button clears the list, applies that bar to the presenter and refreshes.
 * Pull-to-refresh and load-more go to the presenter as well. Time spent on each bar is measured
 * from lastVisitTime and reported through reportStayTime. A praise click updates the item locally
 * before the request is sent.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.CollectionHelper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.TopicAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.data.bean.DentistTopicStation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.circle.TopicItemBinder;
import com.zenrovel.topden.ui.circle.notice.WebViewDataActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.utils.ViewCompat;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.LazyFragment;
import com.zenrovel.topden.widget.PullToRefreshLayout;
import com.zenrovel.topden.widget.floatingaction.FloatingActionRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopicListFragment extends LazyFragment implements

        ModuleListContract, PullToRefreshLayout.OnRefreshListener, PullToRefreshLayout.OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener,
        TopicItemBinder.PraiseListener, CompoundButton.OnCheckedChangeListener, TopicAdapter.BannerListener {

    /**
     * Holds one RadioButton per bar info with a non-empty name, each tagged with its
     * DentistTopicBarInfo so onCheckedChanged can read it back.
     */
    RadioGroup categoryGroup;

    RecyclerView recyclerView;

    PullToRefreshLayout refreshLayout;


    FloatingActionRelativeLayout floatingLayout;

    private TopicAdapter adapter;

    private TopicListPresenter presenter;

    /**
     * Bar of the currently checked button; reportStayTime uses it for its label, and
     * onCheckedChanged briefly swaps it for the bar being left.
     */
    private DentistTopicBarInfo selectedBarInfo;

    private DentistTopicModule topicModule;

    /**
     * Start of the current stay period in milliseconds; reset in onResume and whenever a button is
     * unchecked.
     */
    private long lastVisitTime;

    /**
     * Bounds are set in initView because setCompoundDrawables draws with the drawable's existing
     * bounds; onPraiseClick swaps praiseIcon in.
     */
    private Drawable commentIcon;
    private Drawable praiseIcon;


    @Override
    protected int getLayout() {
        return R.layout.fragment_dynamic_default;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        categoryGroup = (RadioGroup) findViewById(R.id.rg);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.swipe_layout);
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        floatingLayout = (FloatingActionRelativeLayout) findViewById(R.id.actionRel);
        // The presenter constructor reads this module's id, so a missing "area" argument fails
        // there.
        topicModule = getArguments().getParcelable("area");
        presenter = new TopicListPresenter(topicModule, this);

        adapter = new TopicAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        floatingLayout.attachToRecyclerView(recyclerView);
        adapter.setItemClickListener(this);
        adapter.setPraiseListener(this);
        adapter.setBannerListener(this);

        commentIcon = ViewUtils.getDrawable(getActivity(), R.drawable.ic_comment);
        praiseIcon = ViewUtils.getDrawable(getActivity(), R.drawable.ic_praise);
        // Gives each icon its intrinsic minimum size, since setCompoundDrawables does not set
        // bounds itself.
        commentIcon.setBounds(0, 0, commentIcon.getMinimumWidth(), commentIcon.getMinimumHeight());
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
    }

    @Override
    public void lazyFirstVisible() {
        super.lazyFirstVisible();
        // Bars are fetched only on first visibility; the answer arrives in showBarInfos or
        // showNoBarInfo, and either one leads to the first refresh.
        presenter.loadBarInfos();
    }

    @Override
    public void onResume() {
        super.onResume();
        lastVisitTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight loads so their callbacks do not reach this fragment after it is
        // destroyed, and stops the notice rotation.
        presenter.dispose();
        adapter.stopNotices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * Refresh path: replaces the items and stations. loadTopicsPage passes null stations here.
     */
    public void showTopicsWithStations(List<DentistTopic> topics, List<DentistTopicStation> stations) {
        adapter.setItems(topics);
        adapter.setStations(stations);
        adapter.notifyDataSetChanged();
    }

    /**
     * Load-more path: appends the page to the existing items.
     */
    public void showTopics(List<DentistTopic> topics) {
        adapter.appendAd(topics);
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds the category row with 5 dp side margins and 10 dp by 4 dp padding. Checking the first
     * added button fires onCheckedChanged, so the initial topic load starts from here.
     */
    public void showBarInfos(List<DentistTopicBarInfo> barInfos) {
        boolean isDataExist = !CollectionHelper.isEmpty(barInfos);
        if (isDataExist) {
            floatingLayout.setVisibility(View.VISIBLE);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(getActivity(), null);
            layoutParams.leftMargin = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 5));
            layoutParams.rightMargin = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 5));

            int px = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 10));
            int pl = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 4));
            int index = 0;
            for (DentistTopicBarInfo barInfo : barInfos) {
                if (TextUtils.isEmpty(barInfo.getName())) {
                    continue;
                }
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(barInfo.getName());
                radioButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.category_text_color));
                ViewCompat.setBackground(radioButton, R.drawable.category_item);
                // A BitmapDrawable with no bitmap draws nothing, which hides the radio circle and
                // leaves only the background and text.
                radioButton.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setPadding(px, pl, px, pl);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setTag(barInfo);
                radioButton.setOnCheckedChangeListener(this);
                categoryGroup.addView(radioButton);

                // index counts only buttons that were added, so a bar with an empty first name is
                // skipped and the next named bar gets checked.
                if (index == 0) {
                    radioButton.setChecked(true);
                }
                index++;
            }
            // Moves list content and the refresh indicator down by 40 dp while the category row is
            // shown; the else branch puts both back at 0.
            int paddingTop = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 40));
            adapter.setPaddingTop(paddingTop);
            refreshLayout.setProgressViewOffset(paddingTop);
        } else {
            adapter.setPaddingTop(0);
            refreshLayout.setProgressViewOffset(0);
        }
    }

    /**
     * Used when the module has no bars: the presenter supplies a synthetic type-0 bar. No radio
     * button exists to trigger onCheckedChanged, so the bar is applied and the list refreshed
     * directly.
     */
    public void showNoBarInfo(final DentistTopicBarInfo barInfo) {
        floatingLayout.setVisibility(View.GONE);
        presenter.applyBarInfo(barInfo);
        refreshLayout.setProgressViewOffset(0);
        presenter.refresh();
    }

    public void showPraiseSuccess() {
        showToast("点赞成功");
    }

    /**
     * In the checked branch, the list is cleared first so stale topics from the previous bar
     * vanish before the new request returns.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.selectedBarInfo = (DentistTopicBarInfo) buttonView.getTag();
            adapter.clear();
            adapter.notifyDataSetChanged();
            presenter.applyBarInfo(this.selectedBarInfo);
            presenter.refresh();

        } else {
            // The unchecked branch points selectedBarInfo at the bar being left so reportStayTime
            // labels the time with that bar. It then restores the current selection and restarts
            // the timer.
            DentistTopicBarInfo current = this.selectedBarInfo;
            this.selectedBarInfo = (DentistTopicBarInfo) buttonView.getTag();
            reportStayTime();
            this.selectedBarInfo = current;
            lastVisitTime = System.currentTimeMillis();
        }
    }

    /**
     * Label is "module:bar" when a bar is selected, e.g. module 3 and bar 12 give "3:12",
     * otherwise just the module id. Elapsed time is truncated to whole seconds, so 125400 ms
     * becomes "125".
     */
    private void reportStayTime() {
        String label;
        if (selectedBarInfo != null) {
            label = String.format(Locale.getDefault(), "%d:%d", topicModule.getId(), selectedBarInfo.getId());
        } else {
            label = String.valueOf(topicModule.getId());
        }

        String time = String.valueOf((System.currentTimeMillis() - lastVisitTime) / 1000);
        Log.d("NetBlinkExecutor", label + "----" + time);
        BlinkTracker.getInstance().trackString(BlinkFunction.topic, BlinkAction.time, label, time);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        // With an empty adapter, for example right after a bar switch cleared it, a load-more
        // gesture runs a full refresh instead of paging from the current offset.
        if (adapter.getItemCount() == 0) {
            presenter.refresh();
        } else {
            presenter.loadMore();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.e("-----", "onItemClick");

        DentistTopic topic = (DentistTopic) adapter.getTypedItem(position);
        // Positions that yield no topic are ignored.
        if (topic == null) {
            return;
        }

        // Ads (isAd == 1) open their URL in a web view. Other topics open the detail screen
        // through the host activity, so request code 401 is answered in the activity's
        // onActivityResult, not in this fragment.
        if (topic.getIsAd() == 1) {
            startActivity(new Intent(getActivity(), WebViewDataActivity.class).putExtra("url", topic.getAdUrl()).putExtra("type", "0").putExtra("id", "0").putExtra("title", topic.getAdtitle()));
        } else {
            Log.e("-----", "onItemClick------");

            FragmentActivity activity = getActivity();
            Intent intent = new Intent();
            intent.putExtra("topic", topic);
            intent.setClass(activity, TopicDetailActivity.class);
            intent.putExtra("onClickComment", false);
            activity.startActivityForResult(intent, 401);
            // Counts as a recommendation click only if the id was merged into recommendedIds
            // during the latest recommendation refresh.
            if (presenter.isRecommended(topic.getId())) {
                BlinkTracker.getInstance().trackString(BlinkFunction.topicRecommend, BlinkAction.click, String.valueOf(topic.getId()), null);
            }
            // The stay period ends when leaving for the detail screen; onResume starts a new one
            // on return.
            reportStayTime();
        }
    }

    @Override
    public void onPraiseClick(TextView textView, DentistTopic topic) {
        // Assumes getDentistTopicHeat() is non-null. A topic already marked as praised only shows
        // a toast.
        if (topic.getDentistTopicHeat().getHasPraised() != null && topic.getDentistTopicHeat().getHasPraised()) {
            showToast("已赞过");
            return;
        }
        // Nothing happens when the praise count is unknown. Otherwise the count goes up locally,
        // e.g. 7 shows as 8, and the topic is marked praised before the server call. An error
        // later only shows a message and leaves these local changes in place.
        if (topic.getDentistTopicHeat().getPraiseCnt() != null) {
            long praiseCnt = topic.getDentistTopicHeat().getPraiseCnt();
            textView.setCompoundDrawables(praiseIcon, null, null, null);
            topic.getDentistTopicHeat().setPraiseCnt(praiseCnt + 1);
            textView.setText(String.valueOf(praiseCnt + 1));
            topic.getDentistTopicHeat().setHasPraised(true);

            ArrayList<User> praiseHeads = topic.getDentistTopicHeat().getPraiseUsers();
            // A new list is stored on the topic so the appended user stays with it.
            if (praiseHeads == null) {
                praiseHeads = new ArrayList<>();
                topic.getDentistTopicHeat().setPraiseUsers(praiseHeads);
            }

            User user = AccountHelper.getInstance().getAccount();
            // Only uid, real name and photo are copied into the praise entry.
            User face = new User();
            face.setUid(user.getUid());
            face.setRealname(user.getRealname());
            face.setPhoto(user.getPhoto());

            praiseHeads.add(face);
            presenter.praiseTopic(topic.getId());

            BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.praise, String.valueOf(topic.getId()), null);
        }
    }
}
