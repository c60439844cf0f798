/*
 * Lists the follow-ups of one relation and opens each one in FollowUpPlanRelationActivity.
 * initView reads the relation id and nickname from the intent and queries FollowUpModel directly.
 * The query uses a FollowUpListCallback that reaches back through the presenter's view to
 * showFollowUps or onError. When a detail screen returns RESULT_OK, the same query runs again. An
 * empty result closes this screen. The static start method launches it for a result and logs a
 * list click.
 */
package com.zenrovel.topden.ui.followup.followuprelation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.FollowUpRelationAdapter;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.followup.followupplanrelation.FollowUpPlanRelationActivity;

import java.util.List;
import java.util.Locale;

public class FollowUpRelationActivity extends BaseActivity implements FollowUpView,
        BaseRecyclerAdapter.OnItemClickListener {

    RecyclerView recyclerView;

    /**
     * Falls back to 0 when the intent has no relation id.
     */
    private long relationId;

    private FollowUpPresenter presenter;
    private FollowUpRelationAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_follow_up_relation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_follow_up);
        showBackBtn();
        relationId = getIntent().getLongExtra("intent_params_rid", 0L);
        String name = getIntent().getStringExtra("intent_params_nickname");
        // Uses the nickname in the title when one was passed, and otherwise uses the title
        // resource.
        if (name != null)
            setTitle(String.format(Locale.getDefault(), "%s的随访", name));
        else
            setTitle(getResources().getString(R.string.title_follow_up));

        adapter = new FollowUpRelationAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(this);

        presenter = new FollowUpPresenter(this);
        // The same query runs again in onActivityResult, and each run uses a new callback bound to
        // the same presenter.
        new FollowUpModel().queryFollowUpsByRelationSorted(new FollowUpListCallback(presenter), relationId);
        enableLoading(true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used in onItemClick. The detail screen sets RESULT_OK only after
        // a successful update or cancel.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            enableLoading(true, null);
            new FollowUpModel().queryFollowUpsByRelationSorted(new FollowUpListCallback(presenter), relationId);
        }
    }

    /**
     * The extra keys written here are the ones initView reads back. The tracking event records the
     * relation id with no second id.
     */
    public static void start(Activity activity, int requestCode, Long relationId, String username) {
        Intent intent = new Intent(activity, FollowUpRelationActivity.class);
        intent.putExtra("intent_params_rid", relationId);
        intent.putExtra("intent_params_nickname", username);
        activity.startActivityForResult(intent, requestCode);
        BlinkTracker.getInstance()
                .track(BlinkFunction.followUpList, BlinkAction.click, String.valueOf(relationId), null);
    }

    public void onError(SalError error) {
        enableLoading(false);
        showToast(error.getMessage());
    }

    public void showFollowUps(List<FollowUp> data) {
        enableLoading(false);
        // When nothing is left the screen finishes instead of showing an empty list. For example,
        // cancelling the only follow-up returns RESULT_OK, the list reloads empty, and the screen
        // closes.
        if (data.size() < 1) {
            finish();
            return;
        }

        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // RESULT_OK is set as soon as any item is opened, so the caller sees a result even if
        // nothing is edited.
        setResult(Activity.RESULT_OK);
        FollowUp f = (FollowUp) adapter.getTypedItem(position);
        Intent intent = new Intent(this, FollowUpPlanRelationActivity.class);
        // Passes the whole FollowUp as a Serializable extra under the key the detail screen reads.
        intent.putExtra("follow_up", f);
        startActivityForResult(intent, 100);
        BlinkTracker.getInstance()
                .track(BlinkFunction.followUp, BlinkAction.click, String.valueOf(f.getRelationId()),
                        String.valueOf(f.getId()));
    }
}
