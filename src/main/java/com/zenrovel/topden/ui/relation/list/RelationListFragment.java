/*
 * Shows the relation list, with function rows, tags, starred and plain contacts, through
 * RelationAdapter, together with a search popup and a letter sidebar. SearchPresenter supplies the
 * data: initView creates it and starts a load, and the presenter reports back through the
 * RelationSelectable methods. loadRelations fills the adapter and the sidebar sections and
 * switches between the list and the empty state. Row taps are sent on by view type, while taps in
 * the search popup go to RelationItemClickListener through the package-visible searchAdapter.
 * Pull-to-refresh asks the presenter to reset and reload, and onDestroy ends the pending
 * subscription and releases the presenter.
 */
package com.zenrovel.topden.ui.relation.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.RelationListAdapter;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.PermissionFragment;
import com.zenrovel.topden.ui.contact.importcontact.ImportContactActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.patientlabellist.PatientLabelListActivity;
import com.zenrovel.topden.ui.patients.relationmod.RelationModActivity;
import com.zenrovel.topden.ui.patients.tagdetail.TagDetailActivity;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class RelationListFragment extends PermissionFragment
        implements View.OnClickListener, RelationSelectable,
        BaseRecyclerAdapter.OnItemClickListener, PullToRefreshRecyclerView.OnRefreshListener,
        View.OnTouchListener {

    /**
     * Package-visible so that RelationItemClickListener can look up tapped search results.
     */
    RelationListAdapter searchAdapter;
    SearchDialog searchPopup;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelationAdapter relationAdapter;
    private RelativeLayout searchBar;

    private Sidebar sidebar;

    private LinearLayout emptyView;
    private Button importButton, addButton;

    private Subscription subscription;

    /**
     * True while loadRelations replaces the adapter lists; onTouch returns it so that list touches
     * are consumed during the swap.
     */
    private boolean updating = false;
    SearchPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_relation_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        presenter = new SearchPresenter(this);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnTouchListener(this);

        relationAdapter = new RelationAdapter(getActivity());
        relationAdapter.setItemClickListener(this);
        recyclerView.setAdapter(relationAdapter);

        searchBar = (RelativeLayout) findViewById(com.pt.ptbase.R.id.search_bar);

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        addButton = (Button) findViewById(R.id.button_add);
        importButton = (Button) findViewById(R.id.button_import);

        addButton.setOnClickListener(this);
        importButton.setOnClickListener(this);

        View anchor = findViewById(R.id.action_bar);

        searchPopup = new SearchDialog(getActivity(), anchor);

        searchAdapter = new RelationListAdapter();

        searchPopup.setAdapter(searchAdapter);
        searchPopup.setCloseButtonVisibility(View.VISIBLE);
        searchPopup.showEmptyView("提示：\n可按姓名/手机号/标签/录入患者的时间进行搜索。\n＊若想按照录入患者的时间进行搜索，请输入完整日期（例如：20170317），否则无法给出相应结果");

        searchAdapter.setItemClickListener(new RelationItemClickListener(RelationListFragment.this));
        searchPopup.setTextListener(new SearchTextWatcher(RelationListFragment.this));

        sidebar = (Sidebar) findViewById(R.id.sidebar);
        TextView floatHint = (TextView) findViewById(R.id.float_hint);

        sidebar.setFloatTextView(floatHint);
        // The sidebar gives a section index; the adapter maps it to the row where that section
        // starts, using maps that getSections built during the last load.
        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int section) {
                int position = relationAdapter.getPositionForSection(section);

                if (position > -1) {
                    // Puts the section's first row at the top of the list instead of just
                    // scrolling it into view.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });


        // Runs last, because the results reach loadRelations, which uses the recycler, sidebar,
        // search bar and empty view set up above.
        presenter.loadRelations();
    }

    public void onRefreshComplete() {
        refreshView.refreshComplete();
    }

    public void showRefreshing() {
        refreshView.showRefresh();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onItemClick(View view, int position) {
        int type = relationAdapter.getItemViewType(position);

        switch (type) {
            case 0: {
                // Function rows are matched by raw position: 0 adds a patient, 1 imports contacts,
                // and 2 opens the tag list, a row that exists only when the tags are collapsed.
                switch (position) {
                    case 0:
                        RelationModActivity.launch(getActivity(), null, 103);
                        break;
                    case 1:
                        // The contacts import screen is opened from onPermissionReady rather than
                        // here.
                        requestContactsPermission();
                        break;
                    case 2:
                        getActivity().startActivityForResult(new Intent(getActivity(), PatientLabelListActivity.class), 107);
                        break;
                }
            }
            break;
            case 1: {
                //Tag
                int realPosition = relationAdapter.getDataPosition(position);
                DentistRelationTag tag = relationAdapter.getTags().get(realPosition);

                TagDetailActivity.start(getActivity(), 106, tag);
            }
            break;
            case 2: {
                //星标 type是2 的情况
                int realPosition = relationAdapter.getDataPosition(position);
                Relation relation = relationAdapter.getStarredRelations().get(realPosition);
                PatientDetailActivity.start(getActivity(), relation.getId());
            }
            break;
            case 3: {
                //联系人 type是3 的情况
                int realPosition = relationAdapter.getDataPosition(position);
                Relation relation = relationAdapter.getRelations().get(realPosition);
                PatientDetailActivity.start(getActivity(), relation.getId());
            }
            break;
        }
    }

    @Override
    protected void onPermissionReady() {
        // A copy, so that the phone extraction works on a snapshot and not on the adapter's live
        // list. The phones of existing patients go to the import screen under "phones" with
        // request code 104.
        List<Relation> relations = new ArrayList<>(relationAdapter.getRelations());
        Intent intent = new Intent(getActivity(), ImportContactActivity.class);

        ArrayList<String> phones = presenter.extractPatientTels(relations);

        intent.putExtra("phones", phones);

        getActivity().startActivityForResult(intent, 104);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the import screen with the same extras and request code as onPermissionReady,
            // but without asking for permission first.
            case R.id.button_import: {

                List<Relation> relations = new ArrayList<>(relationAdapter.getRelations());
                Intent intent = new Intent(getActivity(), ImportContactActivity.class);

                ArrayList<String> phones = presenter.extractPatientTels(relations);

                intent.putExtra("phones", phones);

                getActivity().startActivityForResult(intent, 104);
            }
            break;
            case R.id.button_add: {
                RelationModActivity.launch(getActivity(), null, 103);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load still in progress so that its callbacks do not touch views of a destroyed
        // fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        presenter.release();
    }

    public void loadRelations(final List<Relation> starredRelations, final List<Relation> relations, final List<DentistRelationTag> tags) {
        // An empty result switches to the empty view at once, before the adapter is updated.
        if (relations == null || relations.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            sidebar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
        }

        // No scheduler is set, so the RxJava 1 create body runs at once on the calling thread and
        // the adapter is changed on that thread.
        subscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                updating = true;
                relationAdapter.setRelations(relations);
                relationAdapter.setStarredRelations(starredRelations);

                relationAdapter.setTags(tags);
                // Sections are built only after all three lists are set, since getSections reads
                // each of them. The cast holds because every path of getSections returns a String
                // array.
                sidebar.setSections((String[]) relationAdapter.getSections());

                updating = false;
                // Sends the relation count, or 0 when the list is null, so that onNext can choose
                // between the empty state and the list.
                subscriber.onNext(relations != null ? relations.size() : 0);

                subscriber.onCompleted();
            }
        }).subscribe(new RxObserver<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RxException e) {
                relationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(Integer count) {
                if (count < 1) {
                    relationAdapter.notifyDataSetChanged();
                } else {
                    // Shows again the views that an earlier empty load hid, then redraws the
                    // sidebar with its new sections.
                    searchBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    sidebar.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    relationAdapter.notifyDataSetChanged();
                    sidebar.invalidate();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.resetAndReload();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so scrolls and taps are ignored while updating is
        // set.
        return updating;
    }
}
