/*
 * Lets the user pick patients to add to a tag. Patients already in the tag arrive as the
 * selectPatient extra. Their ids go into selectedIds, which both the main adapter and the search
 * adapter share, and those rows cannot be toggled. Taps from either list go to toggleSelection,
 * which keeps the running selection in the main adapter and updates the confirm button. Confirming
 * returns the picked relations as addPatients with RESULT_OK.
 */
package com.zenrovel.topden.ui.patients.TagMemberSelectPresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.RelationIndexAdapter;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择标签成员界面
 */
public class TagMemberSelectActivity extends BaseActivity implements TagMemberView, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView resultList;
    /**
     * Holds the full list and the running selection; package-visible so that SearchTextListener
     * and SelectItemListener can reach it, as they do searchAdapter and searchDialog.
     */
    RelationIndexAdapter adapter;
    RelationIndexAdapter searchAdapter;
    private TagMemberPresenter presenter;
    SearchDialog searchDialog;
    private Sidebar sidebar;
    /**
     * Filled once in initView and handed to both adapters.
     */
    private LinkedList<Long> selectedIds;

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setActionBarTitle("添加标签成员");
        resultList = (RecyclerView) findViewById(R.id.member_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.setItemAnimator(new DefaultItemAnimator());
        @SuppressWarnings("unchecked")
        ArrayList<Relation> selectedPatients = (ArrayList<Relation>) getIntent().getSerializableExtra("selectPatient");
        selectedIds = new LinkedList<>();
        // A missing extra leaves selectedIds empty, so every row can be toggled.
        if (selectedPatients != null) {
            for (Relation relation : selectedPatients) {
                selectedIds.add(relation.getId());
            }
        }
        adapter = new RelationIndexAdapter(selectedIds);
        resultList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        presenter = new TagMemberPresenter(this);
        View searchBar = findViewById(R.id.patients_appbar);
        searchDialog = new SearchDialog(getActivity(), searchBar);
        // A separate adapter for search results, built over the same selectedIds list, so both
        // lists see the same pre-selected ids.
        searchAdapter = new RelationIndexAdapter(selectedIds);
        searchDialog.setAdapter(searchAdapter);
        searchDialog.setCloseButtonVisibility(View.VISIBLE);
        searchAdapter.setItemClickListener(new SelectItemListener(this));
        searchDialog.setTextListener(new SearchTextListener(this));
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        TextView floatTextView = (TextView) findViewById(R.id.sidebar_float_text);
        sidebar.setFloatTextView(floatTextView);
        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int index) {
                // Maps the sidebar letter index to the adapter position where that section starts;
                // offset 0 puts that row at the top.
                int position = adapter.getPositionForSection(index);
                if (index > -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        presenter.loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending load, so its callbacks never reach a destroyed activity.
        presenter.detach();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tag_member_select;
    }

    public void showMembers(List<Relation> relations) {
        adapter.setItems(relations);
        // Sections are rebuilt from the new items so the sidebar letters match the list;
        // invalidate redraws the sidebar.
        sidebar.setSections((String[]) adapter.getSections());
        adapter.notifyDataSetChanged();
        sidebar.invalidate();
    }

    @Override
    public void onItemClick(View caller, int position) {
        toggleSelection(adapter, caller, position);
    }

    /**
     * Serves both the main list and the search results, so the adapter is passed in. itemView must
     * be a row containing iv_check.
     */
    final void toggleSelection(RelationIndexAdapter adapter, View itemView, int position) {
        Relation relation = (Relation) adapter.getItems().get(position);
        // Patients already in the tag are skipped here, so they can't be unselected.
        int index = selectedIds.indexOf(relation.getId());
        if (index != -1) {
            return;
        }
        ImageView checkIcon = itemView.findViewById(R.id.iv_check);
        // Always the main adapter's list, even when called with searchAdapter, so picks from the
        // dialog and from the main list collect in one place.
        ArrayList<Relation> selectRelations = this.adapter.getSelectedRelations();
        if (selectRelations.contains(relation)) {
            selectRelations.remove(relation);
            checkIcon.setImageResource(R.mipmap.start_disable);
        } else {
            selectRelations.add(relation);
            checkIcon.setImageResource(R.mipmap.checkbox_selected);
        }
        updateConfirmButton(selectRelations.size());
    }

    private void updateConfirmButton(int count) {
        // No selection hides the button; three selected relations show it as 添加(3).
        if (count < 1) {
            hideRightBtn();
        } else {
            showRightBtn("添加(" + count + ")", new View.OnClickListener() {
                public void onClick(View v) {
                    // Snapshot of the selection at the moment of the tap, put into the result
                    // intent.
                    LinkedList<Relation> selectPatients = new LinkedList<>();
                    selectPatients.addAll(adapter.getSelectedRelations());
                    Intent intent = new Intent();
                    intent.putExtra("addPatients", selectPatients);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }
    
}
