/*
 * Lets the user pick up to five specialties from a loaded, sectioned list and returns the chosen
 * Special objects. initView sets up the list, sidebar and search panel and seeds the selection
 * from the "selected_specials" extra; the presenter then loads the list into showSpecials. Taps in
 * the main list and in the search results both go through toggleSelection, which always edits the
 * main adapter's id set. The confirm button returns the selected specials as the result.
 */
package com.zenrovel.topden.ui.account.specialselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.Sidebar;
import com.pt.ptbase.Utils.PTTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SpecialSelectActivity extends BaseActivity implements SpecialSelectView, BaseRecyclerAdapter.OnItemClickListener, PullToRefreshRecyclerView.OnRefreshListener {
    /**
     * Adapter for the search panel. It holds only the current matches, keeps no selection of its
     * own and never shows section headers.
     */
    SpecialAdapter searchAdapter;
    SearchDialog searchPanel;
    SpecialAdapter adapter;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private Sidebar sidebar;
    private RelativeLayout searchBar;
    private SpecialSelectPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_listview_base;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setConnectListenerEnable(false);
        setTitle("选择个人擅长");
        showBackBtn();
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        TextView textView = (TextView) findViewById(R.id.float_text);
        sidebar.setFloatTextView(textView);
        sidebar.setOnTouchingLetterChangedListener(new SpecialSidebarListener(this, mLayoutManager));
        searchBar = (RelativeLayout) findViewById(com.pt.ptbase.R.id.search_bar);
        View searchView = findViewById(R.id.search);
        searchPanel = new SearchDialog(getActivity(), searchView);
        searchAdapter = new SpecialAdapter(true);
        searchPanel.setAdapter(searchAdapter);
        searchPanel.setCloseButtonVisibility(View.VISIBLE);
        searchAdapter.setItemClickListener(new SpecialItemClickListener(this));
        searchPanel.setTextListener(new SpecialSearchWatcher(this));
        sidebar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        // A missing extra gives null, which addSelectedIds ignores.
        ArrayList<Long> selectedSpecials = (ArrayList<Long>) getIntent().getSerializableExtra("selected_specials");
        adapter = new SpecialAdapter(false);
        adapter.setItemClickListener(this);
        adapter.addSelectedIds(selectedSpecials);
        recyclerView.setAdapter(adapter);
        presenter = new SpecialSelectPresenter(this);
        presenter.loadSpecials();
    }

    /**
     * The adapter argument decides which list the position indexes, but the selection always goes
     * into this.adapter's id set. Adding stops at five ids: with five selected, a sixth tap on an
     * unselected row only shows a toast, while tapping a selected row still removes it.
     */
    final void toggleSelection(BaseRecyclerAdapter adapter, View view, int position) {

        Long specialId = ((Special) adapter.getItems().get(position)).getSpecialId();
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        Set<Long> selectedIds = this.adapter.getSelectedIds();
        if (selectedIds.contains(specialId)) {
            selectedIds.remove(specialId);
            checkBox.setChecked(false);
        } else {
            if (selectedIds.size() < 5) {
                selectedIds.add(specialId);
                checkBox.setChecked(true);
            } else {
                showToast("只能选择5个");
            }
        }
        // A tap in the search results changes a row the main list has not redrawn, so the main
        // list is refreshed; for the main list the tapped checkbox was already set directly.
        if (adapter != this.adapter) {
            this.adapter.notifyDataSetChanged();
        }
        // The confirm button first appears after the first toggle and then shows the current
        // count.
        updateConfirmButton(selectedIds.size());
    }

    private void updateConfirmButton(int selectedCount) {
        showRightBtn(getString(R.string.specialSelect, selectedCount), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the main list's order and returns only loaded specials whose id is
                // selected; preselected ids missing from the loaded list are dropped.
                ArrayList<Special> selectedSpecials = new ArrayList<>();
                Set<Long> selectedIds = adapter.getSelectedIds();
                for (Special special : adapter.<Special>getItems()) {
                    if (selectedIds.contains(special.getSpecialId())) {
                        selectedSpecials.add(special);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("specials", selectedSpecials);
                setResult(RESULT_OK, intent);
                PTTools.loge("finish17");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a specialty load still in progress so its callbacks do not reach a destroyed
        // activity.
        presenter.unsubscribe();
    }

    public void showSpecials(List<Special> specials) {
        // getSections runs after setItems so the section maps match the new items before the
        // sidebar or bindItem use them.
        adapter.setItems(specials);
        adapter.notifyDataSetChanged();
        // The cast holds because getSections always returns a String array.
        sidebar.setSections((String[]) adapter.getSections());
        sidebar.invalidate();
    }

    @Override
    public void onItemClick(View view, int position) {
        toggleSelection(adapter, view, position);
    }

    public void showLoading() {
        refreshLayout.showRefresh();
    }

    public void hideLoading() {
        refreshLayout.refreshComplete();
        this.enableLoading(false);
    }

    /**
     * Pull-to-refresh loads the whole specialty list again; selected ids are kept because they
     * live in the adapter's set.
     */
    @Override
    public void onRefresh() {
        presenter.loadSpecials();
    }

}
