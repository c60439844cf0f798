/*
 * Shows the signed-in user's follow-ups that have plans as a vertical list, and hands the first
 * plan of a tapped item back to the screen that opened it. initView sets up the adapter, turns on
 * the loading indicator and asks QuickFollowUpPresenter to load; the presenter's callback then
 * calls showFollowUps or showError, and both clear the indicator. A row tap packs the first plan's
 * exhort, unit and number into an intent and finishes with result code 202. onActivityResult
 * reloads the list or closes the screen depending on the request and result codes.
 */
package com.zenrovel.topden.ui.followup.quickfollowuplist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.FollowUpAdapter;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.followup.quickadd.FollowUpQuickAddActivity;

import java.util.List;

public class QuickFollowUpListActivity extends BaseActivity implements QuickFollowUpView, BaseRecyclerAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    RelativeLayout emptyView;

    private FollowUpAdapter adapter;
    private QuickFollowUpPresenter presenter;

    @Override
    public void onItemClick(View view, int position) {
        // The tapped FollowUp is read from the tag on the row's follow_up_suggestion view, so the
        // adapter must put it there for every row.
        TextView textView = view.findViewById(R.id.follow_up_suggestion);
        FollowUp followUp = (FollowUp) textView.getTag();
        Intent intent = new Intent(QuickFollowUpListActivity.this, FollowUpQuickAddActivity.class);
        // followUpPlans must hold at least one plan; only the first plan's values are passed on.
        intent.putExtra("content", followUp.getFollowUpPlans().get(0).getExhort());
        intent.putExtra("unit", followUp.getFollowUpPlans().get(0).getUnit());
        intent.putExtra("number", followUp.getFollowUpPlans().get(0).getNumber());
        // The caller reads the three extras under result code 202, and finish() closes this list
        // right away.
        setResult(202, intent);
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_quick_follow_up_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        showBackBtn();
        String tempCompany = getResources().getString(R.string.title_follow_up_template_company);
        setTitle(tempCompany);

        adapter = new FollowUpAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is attached before loading starts, so showFollowUps always has an adapter to
        // fill.
        presenter = new QuickFollowUpPresenter(this);
        // Turned on before the request so that showFollowUps or showError can turn it off when the
        // callback arrives.
        enableLoading(true);
        presenter.loadFollowUps();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //刷新数据
        switch (requestCode) {
            // For 26032, result 420 passes RESULT_OK up and closes this screen, 419 reloads the
            // list, and any other result code does nothing.
            case 26032:
                if (resultCode == 420) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (resultCode == 419) {
                    presenter.loadFollowUps();
                }
                break;

            // For 201, any result except a cancel reloads the list.
            case 201:
                if (resultCode != Activity.RESULT_CANCELED) {
                    presenter.loadFollowUps();
                }
                break;

        }
    }

    /*****************  QuickFollowUpView  callback area begin   ***************************/

    public void showFollowUps(List<FollowUp> followUps) {
        enableLoading(false);
        // A null or empty list shows the empty view and hides the list; the adapter keeps its
        // previous items, only hidden.
        if (followUps != null && followUps.size() >= 1) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(followUps);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void showError(String error) {
        enableLoading(false);
        showToast(error);
    }

    /*****************  QuickFollowUpView callback area end   ***************************/
}
