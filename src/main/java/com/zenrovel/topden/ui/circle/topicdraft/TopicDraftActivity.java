/*
 * Shows the user's draft topics in a list with a count header, creating DraftPresenterImpl in
 * initView and loading the drafts at once. A tap opens the draft in the editor for its type, and a
 * long press offers edit or delete. Editors are started with request code 260, and a successful
 * result reloads the list. The presenter calls back into showLoading, hideLoading, onError,
 * showDrafts and removeTopic, and onDestroy cancels its pending requests. The empty view is
 * inflated from a stub the first time it is needed.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.topicmod.AskExpertTopicModActivity;
import com.zenrovel.topden.ui.circle.topicmod.NormalTopicModActivity;
import com.zenrovel.topden.widget.MenuDialog;
import com.zenrovel.topden.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class TopicDraftActivity extends BaseActivity implements DraftView, BaseRecyclerAdapter.OnItemLongClickListener,
        BaseRecyclerAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    ViewStubCompat emptyViewStub;
    private DraftPresenter presenter;

    private TopicDraftAdapter adapter;

    private View placeholderView;
    private View emptyView;

    /**
     * The stub is inflated on first use only; a null placeholderView means it has not been
     * inflated yet. Hiding the empty view also resets the list to full height.
     */
    @SuppressLint("RestrictedApi")
    private void toggleEmptyView(boolean show) {
        if (placeholderView == null) {
            placeholderView = emptyViewStub.inflate();
            emptyView = findViewById(R.id.empty);
        }
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            updateListLayout(true);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list's layout params below the title bar, using full height when drafts exist
     * and wrap-content otherwise.
     */
    private void updateListLayout(boolean listExists) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                listExists ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.titleBar);
        recyclerView.setLayoutParams(lp);
    }

    /**
     * The total count, not the size of the list, drives the header text and the empty view, so a
     * total of zero or less shows the empty view even if items were returned.
     */
    public void showDrafts(List<DentistTopic> drafts, long draftCount) {
        adapter.setCount(draftCount);
        adapter.setItems(drafts);
        adapter.notifyDataSetChanged();
        setEmptyViewVisibility(draftCount <= 0);
    }

    /**
     * Both branches set the list height and the empty view together. The false branch sets full
     * height twice, because toggleEmptyView(false) also calls updateListLayout(true).
     */
    private void setEmptyViewVisibility(boolean visibility) {
        if (visibility) {
            updateListLayout(false);
            toggleEmptyView(true);
        } else {
            updateListLayout(true);
            toggleEmptyView(false);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_drafts;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        emptyViewStub = findViewById(R.id.viewstub);
        showBackBtn();
        setTitle("我的草稿箱");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The header count starts at 0 until the first load returns.
        adapter = new TopicDraftAdapter(this, 0);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        presenter = new DraftPresenterImpl(this);
        ((DraftPresenterImpl) presenter).loadDrafts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from editors launched with request code 260 trigger a reload; a
        // cancelled edit leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 260:
                ((DraftPresenterImpl) presenter).loadDrafts();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((DraftPresenterImpl) presenter).unsubscribeAll();
    }

    @Override
    public void onItemClick(View v, int position) {
        final DentistTopic topic = adapter.getTypedItem(position);
        if (topic == null) {
            return;
        }
        // Drafts with mixed content are not opened here; a dialog tells the user to edit them on
        // the web instead.
        if (!TextUtils.isEmpty(topic.getMixedContent())) {
            TipDialog.Builder.newInstance(this).setMessage
                    ("该病例无法在手机端编辑，请电脑登录网页版牙医助理进行编辑（http://www.dentist-web" +
                            ".example/webapp）")
                    .show();
            return;
        }
        // Drafts without a type are ignored, since the choice of editor depends on the type.
        if (topic.getTopicType() == null) {
            return;
        }
        if (topic.getTopicType() != DentistTopic.TYPE_ASK_EXPERT) {
            Intent intent = new Intent(TopicDraftActivity.this, NormalTopicModActivity.class);
            intent.putExtra("TOPIC", topic);
            TopicDraftActivity.this.startActivityForResult(intent, 260);
        } else {
            // Ask-expert drafts reopen in their own editor, with each invited user wrapped as a
            // DentistTopicAreaExpert that carries only the dentist.
            Long topicId = topic.getId();
            List<User> users = topic.getAskExperts();
            ArrayList<DentistTopicAreaExpert> experts = new ArrayList<>();
            for (User user : users) {
                DentistTopicAreaExpert expert = new DentistTopicAreaExpert();
                expert.setDentist(user);
                experts.add(expert);
            }
            AskExpertTopicModActivity.startEdit(this, topicId, experts, topic, 260);
        }
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void onError(String message) {
        enableLoading(false);
        showToast(message);
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    /**
     * Menu item 0 reuses the tap path and any other item deletes the draft. The method returns
     * false in every case.
     */
    @Override
    public boolean onItemLongClick(View v, final int position) {
        final DentistTopic topic = adapter.getTypedItem(position);
        if (topic == null) {
            return false;
        }
        MenuDialog.Builder.newInstance(this).setItems(new String[]{"编辑",
                "删除"}).setOnItemClickListenter(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    onItemClick(v, position);
                } else {
                    ((DraftPresenterImpl) presenter).deleteTopic(topic);
                }
            }
        }).show();
        return false;
    }

    /**
     * Runs after a successful delete: it decrements the header count and drops the item locally
     * without refetching.
     */
    public void removeTopic(DentistTopic topic) {
        adapter.setCount(adapter.getCount() - 1);
        adapter.removeItem(topic);
        adapter.notifyDataSetChanged();
    }
}
