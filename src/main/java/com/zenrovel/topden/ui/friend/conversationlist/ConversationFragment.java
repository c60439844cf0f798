/*
 * Shows the user's conversations in a RecyclerView, opens a one-to-one or group chat when a row is
 * tapped, and offers a search dialog whose query is handed to the presenter through an AsyncTask.
 * initView creates the presenter and adapter, wires the click listeners and asks the presenter to
 * load; results come back through showConversations, which replaces the whole list. Later reloads
 * happen when the fragment is unhidden or resumed, except on the first resume, because initView
 * has already loaded. A long press offers deletion, which drops the row locally before asking the
 * presenter to delete it. Opening chats, deleting and later reloads are skipped when
 * AccountHelper.getInstance().needIM() is false.
 */
package com.zenrovel.topden.ui.friend.conversationlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.ConversationAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

public class ConversationFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnItemLongClickListener, BaseRecyclerAdapter.OnItemClickListener, ConversationCallback {
    private ConversationAdapter adapter;
    /**
     * Last value passed to onHiddenChanged (false until then); onResume skips reloading while it
     * is true.
     */
    private boolean hidden;
    private ConversationPresenter presenter;
    /**
     * True until the first onResume, which is skipped because initView already called
     * loadConversations.
     */
    private boolean firstResume = true;

    public ConversationFragment() {
    }

    /**
     * Type 0 opens a one-to-one chat and type 1 a group chat, both keyed by esname; any other type
     * does nothing.
     */
    private void openChat(DentistConversation conversationInfo) {
        if (!AccountHelper.getInstance().needIM()) {
            return;
        }
        if (conversationInfo.getType() == 0) {
            //好友聊天
            ChatWithDentistActivity.startChat(this.getActivity(), conversationInfo.getEsname());
        } else if (conversationInfo.getType() == 1) {
            //群的聊天
            ChatWithDentistActivity.startGroupChatByEsname(this.getActivity(), conversationInfo.getEsname());

        }
    }

    /**
     * Uses its own ConversationAdapter, so search results are shown in the dialog and never
     * replace the main list.
     */
    private void initSearch() {
        View anchorView = this.findViewById(R.id.textview_search);
        final SearchDialog searchDialog = new SearchDialog(this.getActivity(), anchorView);
        final ConversationAdapter adapter = new ConversationAdapter();
        searchDialog.setAdapter(adapter);
        searchDialog.setCloseButtonVisibility(View.VISIBLE);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AccountHelper.getInstance().needIM()) {
                    DentistConversation ci = (DentistConversation) adapter.getTypedItem(position);
                    openChat(ci);
                }
            }
        });
        searchDialog.setTextListener(new SearchDialog.TextChangeListener() {

            @Override
            public void afterTextChanged(final Editable name) {
                // Each text change starts a new task; presenter.searchConversations runs in
                // doIOTask, and its result or thrown error arrives in onResult.
                new AsyncTask() {
                    @Override
                    protected Object doIOTask() {
                        return presenter.searchConversations(name.toString());
                    }

                    @Override
                    protected void onResult(Throwable throwable, Object object) {
                        @SuppressWarnings("unchecked")
                        List<DentistConversation> searchConversations = (List<DentistConversation>) object;
                        // A null result counts as zero hits. For example, with 3 matches the
                        // dialog list shows them and the close button is hidden. With 0 matches
                        // the list is emptied and the close button is shown. On an error the
                        // previous results stay and the close button is shown.
                        int count = searchConversations == null ? 0 : searchConversations.size();
                        if (throwable == null) {
                            adapter.setItems(searchConversations);
                            adapter.notifyDataSetChanged();
                        }
                        if (throwable == null && count >= 1) {
                            searchDialog.setCloseButtonVisibility(View.GONE);
                        } else {
                            searchDialog.setCloseButtonVisibility(View.VISIBLE);
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Positions come from the main adapter, not from the search dialog's adapter, which has its
     * own listener.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (!AccountHelper.getInstance().needIM()) {
            return;
        }
        DentistConversation ci = (DentistConversation) adapter.getTypedItem(position);
        openChat(ci);
    }


    @Override
    protected int getLayout() {
        return R.layout.dentist_friend_conversation_fragment;
    }

    /**
     * Replaces every item and redraws all rows; the presenter calls this with the loaded list.
     */
    public void showConversations(List<DentistConversation> conversations) {
        adapter.setItems(conversations);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The presenter must exist before the listeners and the loadConversations call at the end
        // use it.
        presenter = new ConversationPresenter(this);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.dentist_friend_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ConversationAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        // The search dialog is anchored to the search text view, so it is built once the layout is
        // available.
        initSearch();
        presenter.loadConversations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is not attached, both the hidden flag update and the reload are
        // skipped.
        if (!this.isAdded()) {
            return;
        }
        this.hidden = hidden;
        if (!hidden && AccountHelper.getInstance().needIM()) {
            presenter.loadConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (!hidden) {
            // The isAdded and needIM checks run only after the first resume and only while the
            // fragment is visible.
            if (!this.isAdded() || !AccountHelper.getInstance().needIM()) {
                return;
            }
            presenter.loadConversations();
        }
    }

    @Override
    public boolean onItemLongClick(View v, final int position) {

        // The menu holds a single entry, so which is not checked; any choice deletes the pressed
        // row.
        this.showMenuDialog(null, new String[]{"\u5220\u9664\u8be5\u804a\u5929"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AccountHelper.getInstance().needIM() && adapter != null) {
                    DentistConversation ci = (DentistConversation) adapter.getTypedItem(position);
                    // The esname is read before the row is removed, since the presenter deletes by
                    // esname.
                    final String esname = ci.getEsname();
                    // The row disappears right away; the presenter's delete runs after the list is
                    // redrawn, so the UI does not wait for it.
                    adapter.removeItem(ci);
                    adapter.notifyDataSetChanged();
                    presenter.deleteConversation(esname);
                }
            }
        });
        return true;
    }
}
