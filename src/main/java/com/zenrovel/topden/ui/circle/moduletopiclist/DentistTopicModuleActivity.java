/*
 * Shows the topic lists of one module, received in the "MODULE" intent extra, as a tab strip over
 * a pager. initView titles the screen with the module name and builds a
 * DentistTopicModulePresenter, whose constructor at once calls back into showHelpButton,
 * showPublishButton or hideRightButton. It then wires the pager to the tabs and asks the presenter
 * to load the module's bars. The presenter drives showLoading, showTopicBars and hideLoading and
 * toggles listContainer directly, and onDestroy detaches it. A quick second tap on the title
 * scrolls the visible list to its top.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.recourse.selectedarea.SelectedAreaActivity;
import com.zenrovel.topden.ui.circle.topicmod.NormalTopicModActivity;
import com.zenrovel.topden.widget.RecourseDialog;

import java.util.List;

/**
 * 病例圈
 */
public class DentistTopicModuleActivity extends BaseActivity implements ModuleView, View.OnClickListener {

    TabLayout tabLayout;

    ViewPager viewPager;

    RelativeLayout listContainer;

    /**
     * Declared as the interface, but every call site casts it to DentistTopicModulePresenter, so
     * it must hold that class.
     */
    private ModulePresenter presenter;

    private TopicModulePagerAdapter pagerAdapter;

    private DentistTopicModule module;

    /**
     * Built on the first help-button tap and then reused, so the two option listeners below are
     * attached only once.
     */
    private RecourseDialog helpDialog;

    public void hideRightButton() {
        super.hideRightBtn();
    }

    /**
     * Shows the module's topic list (its page shows the bars itself) and lets the pager keep one
     * page alive per bar.
     */
    public void showTopicBars(List<DentistTopicBarInfo> list) {
        viewPager.setOffscreenPageLimit(list.size());
        pagerAdapter.setModules(java.util.Collections.singletonList(module));
        pagerAdapter.notifyDataSetChanged();
    }

    public void showPublishButton() {
        super.showRightBtn("\u53d1\u5e16", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help dialog's first option makes this same launch, with this module and 100.
                NormalTopicModActivity.start(getActivity(), module, 100);
            }
        });
    }

    public void showHelpButton() {
        super.showRightBtn("\u53d1\u8d77\u6c42\u52a9", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpDialog == null) {
                    helpDialog = RecourseDialog.Builder.newInstance(getActivity()).create();
                    helpDialog.setHelpOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NormalTopicModActivity.start(getActivity(), module, 100);
                            helpDialog.dismiss();
                        }
                    });

                    helpDialog.setReplyOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second dialog option opens SelectedAreaActivity instead; both
                            // options dismiss the dialog after starting the next screen.
                            SelectedAreaActivity.startActivity(getActivity());
                            helpDialog.dismiss();
                        }
                    });

                }
                helpDialog.show();
            }
        });
    }

    public void showLoading() {
        super.enableLoading(true);
    }

    public void hideLoading() {
        super.enableLoading(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dentist_topic_module;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        listContainer = (RelativeLayout) findViewById(R.id.layout_tab);

        findViewById(R.id.title).setOnClickListener(this);

        showBackBtn();

        // The extra must be present, because the next line dereferences module without a null
        // check.
        module = getIntent().getParcelableExtra("MODULE");
        setTitle(module.getModuleName());

        // The presenter's constructor already calls back into this activity to set the right
        // button, so module must be assigned before this line.
        presenter = new DentistTopicModulePresenter(this, module);

        pagerAdapter = new TopicModulePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A provisional limit; showTopicBars replaces it with the number of loaded bars.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        ((DentistTopicModulePresenter) presenter).loadTopicBars();
    }

    /**
     * Starts at 0, so on the very first title tap the interval is the whole clock value and no
     * scroll happens.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title: {
                // a second tap on the title within 300 ms scrolls the current list to the top
                long lastTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                long intervalTime = lastClickTime - lastTime;
                // Example: taps at 1000 ms and 1250 ms give 250, which is under 300, so the list
                // scrolls; taps 400 ms apart do not.
                if (intervalTime < 300) {
                    TopicListFragment fragment =
                            (TopicListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                    // recyclerView is null until the fragment has built its view, hence the check
                    // before scrolling.
                    RecyclerView recyclerView = fragment.recyclerView;
                    if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((DentistTopicModulePresenter) presenter).detach();
    }
}
