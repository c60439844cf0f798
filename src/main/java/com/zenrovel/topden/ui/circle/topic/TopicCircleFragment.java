/*
 * Shows a message badge, a publish dialog and a tab strip over a pager with one topic list per
 * module. The presenter is asked to refresh when the view is built, on pull to refresh, and on
 * resume while the pager is still empty. Module lists passed to showHeaderModules are stored as
 * JSON under "home_cache_header_data". showLoadError reads that entry back, so a failed load still
 * shows the last known modules. Filling the adapter waits for the tab strip's next layout pass,
 * where each tab is given a fifth of the strip's width.
 */
package com.zenrovel.topden.ui.circle.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.CollectionHelper;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.circle.moduletopiclist.TopicModulePagerAdapter;
import com.zenrovel.topden.ui.circle.recourse.selectedarea.SelectedAreaActivity;
import com.zenrovel.topden.ui.circle.topicmessage.TopicMessageActivity;
import com.zenrovel.topden.ui.circle.topicmod.NormalTopicModActivity;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.TopicDialog;
import com.zenrovel.topden.widget.YYTabLayout;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.SharedLab;

import java.util.List;

/**
 * 病例圈
 */
public class TopicCircleFragment extends BaseFragment
    implements CircleView, PullToRefreshRecyclerView.OnRefreshListener, View.OnClickListener {
  
  TextView messageBadge;
  
  TextView titleView;
  
  YYTabLayout tabLayout;
  
  ViewPager viewPager;
  
  ImageView leftArrow;
  
  ImageView rightArrow;
  
  RelativeLayout tabContainer;
  
  /**
   * Typed as the interface but always cast to TopicCirclePresenter where it is used.
   */
  private CirclePresenter presenter;
  
  private TopicModulePagerAdapter pagerAdapter;
  
  public void showHeaderModules(List<DentistTopicModule> modules) {
    
    // update cache
    if (modules != null) {
      // Only non-null lists are cached; an empty list is stored as well.
      SharedLab.setObject("home_cache_header_data", PTTools.toJson(modules));
    }
    
    tabContainer.setVisibility(CollectionHelper.isEmpty(modules) ? View.GONE : View.VISIBLE);
    // The arrows appear once there are more modules than the five tabs that fit across the strip;
    // example: 6 modules show both arrows, 5 hide them.
    leftArrow.setVisibility(modules.size() > 5 ? View.VISIBLE : View.GONE);
    rightArrow.setVisibility(modules.size() > 5 ? View.VISIBLE : View.GONE);
    viewPager.setOffscreenPageLimit(modules.size());
    
    // The measured width is 0 before layout, so tab sizing and the adapter fill wait for the next
    // layout pass, which requestLayout asks for: a strip already laid out may see no other change.
    tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int width = tabLayout.getMeasuredWidth();
        LogUtils.debug("width:" + width);
        // Example: a measured width of 1080 px gives each tab 216 px.
        tabLayout.initializeTabWidths(width / 5);
        tabLayout.requestLayout();
        
        // fill data
        pagerAdapter.setModules(modules);
        pagerAdapter.notifyDataSetChanged();
        
        // Removed after the first call so that later layout passes do not refill the adapter and
        // rebuild the pages.
        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
    tabLayout.requestLayout();
  }
  
  public void showMessageCount(long count) {
    // Zero or negative counts hide the badge instead of showing a number.
    if (count > 0) {
      messageBadge.setVisibility(View.VISIBLE);
      messageBadge.setText(String.valueOf(count));
    } else {
      messageBadge.setVisibility(View.GONE);
    }
  }
  
  public void showLoadError(String message) {
    showToast(message);
    
    // use cache
    String header = SharedLab.getString("home_cache_header_data");
    // Without a cached entry, the error toast is all that is shown; with one, showHeaderModules
    // also writes the same cache entry again.
    if (header != null) {
      List<DentistTopicModule> cachedModules =
          (List<DentistTopicModule>) PTTools.fromJson(header, new TypeToken<List<DentistTopicModule>>() {}.getType());
      showHeaderModules(cachedModules);
    }
  }
  
  @Override
  protected int getLayout() {
    return R.layout.fragment_topic_circle;
  }
  
  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    messageBadge = (TextView) findViewById(R.id.tv_message_count);
    titleView = (TextView) findViewById(R.id.map_title);
    tabLayout = (YYTabLayout) findViewById(R.id.tab_layout);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    leftArrow = (ImageView) findViewById(R.id.iv_tab_left);
    rightArrow = (ImageView) findViewById(R.id.iv_tab_right);
    tabContainer = (RelativeLayout) findViewById(R.id.layout_tab);
    int[] clickIds = {R.id.map_message_btn, R.id.map_topic_mod_btn};
    for (int i = 0; i < clickIds.length; i++) {
      findViewById(clickIds[i]).setOnClickListener(this);
    }
    titleView.setText("\u75c5\u4f8b\u5708");
    presenter = new TopicCirclePresenter(this);
    
    pagerAdapter = new TopicModulePagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    tabLayout.setupWithViewPager(viewPager);
    
    ((TopicCirclePresenter) presenter).refresh();
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.map_topic_mod_btn: {
        TopicDialog.Builder.newInstance(getActivity()).setImaClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // A blank module gets only the id of the chosen kind before it is passed to
            // NormalTopicModActivity with 109.
            DentistTopicModule module = new DentistTopicModule();
            // Stays "_" only in the default branch, where the module id is never set before
            // launching.
            String eventValue = "_";
            switch (view.getId()) {
            case R.id.topic_show_topics_ima: {
              module.setId(DentistTopicModule.MODULE_SHOW_TOPIC);
              eventValue = "show";
              NormalTopicModActivity.start(getActivity(), module, 109);
              break;
            }
            case R.id.topic_ask_help_ima: {
              module.setId(DentistTopicModule.MODULE_ASK_FOR_HELP);
              eventValue = "ask";
              NormalTopicModActivity.start(getActivity(), module, 109);
              break;
            }
            case R.id.topic_chat_ima: {
              module.setId(DentistTopicModule.MODULE_CHAT);
              eventValue = "chat";
              NormalTopicModActivity.start(getActivity(), module, 109);
              break;
            }
            case R.id.topic_ask_expert_ima: {
              SelectedAreaActivity.startActivity(getActivity());
              eventValue = "expert";
              BlinkTracker.getInstance().trackString(BlinkFunction.topicPublish, BlinkAction.click, eventValue, null);
              // Returns right after its own tracking call, so the shared tracking line below does
              // not record the event a second time.
              return;
            }
            default: {
              NormalTopicModActivity.start(getActivity(), module, 109);
              break;
            }
          }
            // This one tracking call covers every branch that breaks out of the switch, each with
            // its own event value.
            BlinkTracker.getInstance().trackString(BlinkFunction.topicPublish, BlinkAction.click, eventValue, null);
        
          }
        }).show();
        break;
      }
      
      case R.id.map_message_btn: {
        // The badge is cleared before the message list opens, without waiting for a new count.
        showMessageCount(0);
        Context context = getContext();
        context.startActivity(new Intent(context, TopicMessageActivity.class));
        break;
      }
    }
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ((TopicCirclePresenter) presenter).detach();
  }
  
  @Override
  public void onRefresh() {
    ((TopicCirclePresenter) presenter).refresh();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // An empty pager means nothing has been shown yet, for example after a failed load with no
    // cache, so coming back retries. The adapter is filled only on the strip's next layout pass,
    // so it can still be empty just after modules arrive.
    if (pagerAdapter.getCount() == 0) {
      ((TopicCirclePresenter) presenter).refresh();
    }
  }
}
