/*
 * Shows the conversation list in a RecyclerView along with a contact search dialog, and passes
 * loading, searching and deleting to a ChatHistoryPresenter that takes this fragment as its
 * ChatListView and answers through showConversations, showVisitCounts, onDelByNet and onError. The
 * list reloads from local data when the fragment is shown again or resumes, but only while
 * AccountHelper.needIM() is true. When needIM() is false, taps, deletions and refreshes are
 * skipped and multi-send shows a toast. The presenter is created in initView and released in
 * onDestroy. Multi-send is a chain of two activity results: pick patients with request 100, then
 * compose with request 101.
 */
package com.zenrovel.topden.ui.chat.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.IMConversationAdapter;
import com.zenrovel.topden.adapter.RelationListAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.chat.chatmul.ChatMulActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.patientmulselect.PatientMulSelectActivity;
import com.zenrovel.topden.ui.patients.tagdetail.TagDetailActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.SendSuccessDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 */
public class ChatHistoryFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, ChatListView {

    /**
     * Conversation rows. showVisitCounts assigns its visitCounts field directly, so the counts
     * live in the adapter rather than here.
     */
    IMConversationAdapter adapter;

    /**
     * 此界面是否已经隐藏
     */
    private boolean hidden;

    /**
     * Every search, load and delete goes through this presenter, so it must exist before any of
     * those calls.
     */
    ChatHistoryPresenter mPresenter;

    /**
     * 多选患者返回结果的参数名
     */
    private static final String RESPONSE_PARAM_NAME = "relationIds";

    private boolean isFirst;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Created before initSearchDialog runs, because the search text listener calls
        // mPresenter.search.
        mPresenter = new ChatHistoryPresenter(this);

        RecyclerView rv = (RecyclerView) findViewById(R.id.list);
        // Row changes do not resize the RecyclerView itself, so layout passes can be skipped when
        // items change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter = new IMConversationAdapter();
        rv.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);

        initSearchDialog();


        // 如果当前处于代理登录状态, 不能添加事件
        if (AccountHelper.getInstance().needIM()) {
            findViewById(R.id.message_mul_helper).setOnClickListener(this);
        }
    }

    /**
     * The search results mix Relation and DentistRelationTag objects in one RelationListAdapter,
     * and the dialog is built on the fragment's root view.
     */
    private void initSearchDialog() {
        View mRootView = getRootView();
        final SearchDialog mSearchDialog = new SearchDialog(getActivity(),
                mRootView);

        final RelationListAdapter mContactSearchAdapter = new RelationListAdapter();
        mSearchDialog.setAdapter(mContactSearchAdapter);
        mSearchDialog.setCloseButtonVisibility(View.VISIBLE);
        mContactSearchAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                // Items of any other type do nothing when tapped.
                Object item = mContactSearchAdapter.getTypedItem(pos);
                if (item instanceof Relation) {
                    PatientDetailActivity
                            .start(getActivity(),
                                    ((Relation) item).getId());
                } else if (item instanceof DentistRelationTag) {
                    TagDetailActivity.start(getActivity(), -1,
                            ((DentistRelationTag) item));
                }

            }
        });
        mSearchDialog.setTextListener(new SearchDialog.TextChangeListener() {


            @Override
            public void afterTextChanged(Editable editable) {
                List<Object> objects = new ArrayList<>();
                String editTxt = editable.toString();
                if (!StringUtil.isEmpty(editTxt)) {
                    objects.addAll(mPresenter.search(editTxt));
                }

                // The adapter is set again on every text change before its items are replaced.
                mSearchDialog.setAdapter(mContactSearchAdapter);
                // The adapter takes the results every time, so no hits (an empty query always
                // has none) empty the list; the close button is then shown.
                mContactSearchAdapter.setItems(objects);
                mContactSearchAdapter.notifyDataSetChanged();
                if (objects.size() <= 0) {
                    mSearchDialog.setCloseButtonVisibility(View.VISIBLE);
                } else {
                    mSearchDialog.setCloseButtonVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * <pre>
     *     根据患者会话数据显示会话列表
     * </pre>
     */
    @Override
    public void showConversations(List<IMConversation> conversations) {
        adapter.setItems(conversations);
        adapter.notifyDataSetChanged();
    }

    /**
     * Follow-up counts by relation id; rows of patients with going follow-ups show a badge.
     */
    @Override
    public void showVisitCounts(Map<Long, Long> visitCounts) {
        // The whole map is replaced rather than merged, and every row is rebound to pick up the
        // new badges.
        adapter.visitCounts = visitCounts;
        adapter.notifyDataSetChanged();
    }

    /**
     * <pre>
     *     从本地会话数据加载会话列表
     * </pre>
     */
    public void refreshFromDB() {
        // Returns nothing. The presenter delivers the rows later through showConversations.
        mPresenter.loadConversations();
    }

    public View getRootView() {
        return findViewById(R.id.fragment_chat_root);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Changes that arrive while the fragment is not attached are ignored. Recording hidden
        // lets onResume skip a reload while the fragment is out of view.
        if (isAdded()) {
            this.hidden = hidden;
            if (!hidden && AccountHelper.getInstance().needIM()) {
                refreshFromDB();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When isFirst is set, the first resume only clears it and does not reload. Later resumes
        // reload only if the fragment is visible, attached and needIM() holds.
        if (isFirst) {
            isFirst = false;
        } else if (!hidden && isAdded()) {
            if (AccountHelper.getInstance().needIM()) {
                refreshFromDB();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the presenter after the fragment is torn down, so no presenter calls should be
        // made after this point.
        mPresenter.release();
    }

    @Override
    public boolean onItemLongClick(View v, final int pos) {
        // The position is captured when the item is long-pressed. The row is removed only when the
        // presenter later calls onDelByNet with that same position.
        showMenuDialog(null, new String[]{"删除该聊天"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // needIM() is checked again when the menu choice is made, not only at the time of
                // the long press.
                if (AccountHelper.getInstance().needIM() && adapter != null) {
                    IMConversation item = adapter.getTypedItem(pos);
                    String username = item.getUsername();
                    mPresenter.deleteConversation(pos, username);
                }
            }
        });
        // Reports the long press as handled.
        return true;
    }

    /**
     * 选择患者回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 100 is the patient multi-select started from onClick. Its ids arrive under
                // RESPONSE_PARAM_NAME and are sent on with request code 101. A 101 result shows the
                // success dialog.
                case 100:
                    ArrayList<Long> relationIds = (ArrayList<Long>) data.getSerializableExtra(RESPONSE_PARAM_NAME);
                    Intent intent = new Intent(getActivity(), ChatMulActivity.class);
                    intent.putExtra("RELATION_ID", relationIds);
                    // Launched through the host activity, so the 101 result is delivered to that
                    // activity's onActivityResult first.
                    getActivity().startActivityForResult(intent, 101);
                    break;
                case 101:
                    new SendSuccessDialog(getActivity()).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.message_mul_helper:
                // The listener is attached only when needIM() held during initView, so this toast
                // appears only if the login mode changed after that.
                if (AccountHelper.getInstance().needIM()) {
                    getActivity().startActivityForResult(
                            new Intent(getActivity(), PatientMulSelectActivity.class), 100);
                } else {
                    showToast("代理登录无法发送消息");
                }
                break;
        }
    }

    @Override
    public void onDelByNet(int pos, String id) {
        if (AccountHelper.getInstance().needIM()) {
            // The row object is looked up at pos and then removed by value. The id argument is not
            // read.
            IMConversation chat = adapter.getTypedItem(pos);
            adapter.removeItem(chat);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String message) {
        // Presenter failures are shown to the user as a toast message.
        showToast(message);
    }

    @Override
    public void onItemClick(View v, int pos) {
        if (AccountHelper.getInstance().needIM()) {
            // Opens the chat for the row's username, with null as the third argument.
            IMConversation chat = adapter.getTypedItem(pos);
            ChatActivity.start(getActivity(), chat.getUsername(), null);
        }
    }
}
