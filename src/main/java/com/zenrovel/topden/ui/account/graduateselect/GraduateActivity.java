/*
 * Lets the user pick an education background from a list sorted into letter sections, and returns
 * the choice to the caller as the "graduate" extra. GraduatePresenter loads the list into the main
 * GraduateAdapter, whose sections drive the Sidebar for jumping by letter. A SearchDialog uses a
 * second GraduateAdapter without section letters. GraduateSearchListener fills that adapter with
 * matches, and GraduateItemClickListener picks from it. Pull-to-refresh reloads through the
 * presenter, and onDestroy clears its subscriptions.
 */
package com.zenrovel.topden.ui.account.graduateselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.Sidebar;

import java.util.List;

public class GraduateActivity extends BaseActivity
        implements GraduateView, BaseRecyclerAdapter.OnItemClickListener, PullToRefreshRecyclerView.OnRefreshListener {

    private GraduatePresenter presenter;
    private PullToRefreshRecyclerView refreshLayout;
    /**
     * adapter holds the full list and searchAdapter holds the popup's filtered matches. Both are
     * package-visible, as is searchPopup, because the search and click listener classes read them.
     */
    GraduateAdapter adapter, searchAdapter;
    private Sidebar sidebar;

    SearchDialog searchPopup;

    @Override
    protected int getLayout() {
        return R.layout.activity_specialty;
    }

    @Override
    protected void initView(Bundle bundle) {
        setTitle("选择教育背景");
        showBackBtn();
        setConnectListenerEnable(false);
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lv_my_hospital);
        final LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new GraduateAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        sidebar = (Sidebar) findViewById(R.id.sidebar);
        TextView floatView = (TextView) findViewById(R.id.floating_header);
        sidebar.setFloatTextView(floatView);
        // jump the list to the first item of the touched letter
        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int s) {
                // The sidebar reports a section index. The adapter maps it to the first row of
                // that section, and an offset of 0 puts that row at the top of the list.
                int index = adapter.getPositionForSection(s);
                llm.scrollToPositionWithOffset(index, 0);
            }
        });

        View anchor = findViewById(R.id.view_calendar2);
        searchPopup = new SearchDialog(getActivity(), anchor);
        getActivity();
        searchAdapter = new GraduateAdapter(true);
        searchPopup.setAdapter(searchAdapter);
        searchPopup.setCloseButtonVisibility(View.VISIBLE);

        // The popup gets its own click listener, so a click's position is resolved against
        // searchAdapter rather than the main list.
        searchAdapter.setItemClickListener(new GraduateItemClickListener(this));
        searchPopup.setTextListener(new GraduateSearchListener(this));

        presenter = new GraduatePresenter(this);
        presenter.loadGraduates();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;

        // A result for request code 1 is passed on to this screen's caller unchanged, and the
        // screen then closes.
        switch (requestCode) {
            case 1:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }


    @Override
    public void onRefresh() {
        presenter.loadGraduates();
    }

    @Override
    public void onItemClick(View v, int position) {
        returnSelectedGraduate(adapter, position);
    }


    /**
     * Takes the adapter as a parameter because the position may come from the main list or from
     * the filtered search list. The picked item is returned under the "graduate" extra.
     */
    final void returnSelectedGraduate(BaseRecyclerAdapter adapter, int position) {
        Graduate graduate = (Graduate) adapter.getTypedItem(position);
        Intent intent = new Intent();
        intent.putExtra("graduate", graduate);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showGraduates(List<Graduate> graduates) {
        adapter.setItems(graduates);
        adapter.notifyDataSetChanged();
        // getSections reads the items just set and rebuilds the adapter's section maps, so it has
        // to run after setItems.
        sidebar.setSections((String[]) adapter.getSections());
        sidebar.invalidate();
    }

    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }

}
