/*
 * Shows the plans of one follow-up and lets the user switch dentist notice or cancel the
 * follow-up. initView reads the FollowUp from the intent, builds the list and asks the presenter
 * for the plans. The presenter's callbacks land in showPlans, onUpdateSuccess, onCancelSuccess or
 * onError. The followUp object is shared with CancelFollowUpListener, and the noticeUpdating flag
 * lets onError undo a failed switch change. A successful update or cancel sets RESULT_OK so the
 * opening screen can reload.
 */
package com.zenrovel.topden.ui.followup.followupplanrelation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.FollowUpPlanRelationAdapter;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.TipDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class FollowUpPlanRelationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, FollowUpPlanView, View.OnClickListener {

    RecyclerView recyclerView;
    SwitchButton noticeSwitch;

    private FollowUpPlanRelationAdapter adapter;
    /**
     * Copied from the intent's FollowUp and used only to decide whether cancelling is offered.
     */
    private int donePlanAmount, allPlanAmount;

    FollowUpPlanRelationPresenter presenter;
    /**
     * Package-private so that CancelFollowUpListener can read its id and relation id.
     */
    FollowUp followUp;
    /**
     * True from a switch toggle until its reply arrives. It tells onError that the failure came
     * from the notice update and must be undone.
     */
    private boolean noticeUpdating;

    @Override
    protected int getLayout() {
        return R.layout.activity_follow_up;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_plans);
        noticeSwitch = (SwitchButton) findViewById(R.id.switch_notice);
        presenter = new FollowUpPlanRelationPresenter(this);
        // The caller must pass a FollowUp under "follow_up", because the next lines use it without
        // a null check.
        followUp = (FollowUp) getIntent().getSerializableExtra("follow_up");
        setTitle(followUp.getName());
        showBackBtn();
        donePlanAmount = followUp.getDonePlanAmount();
        allPlanAmount = followUp.getAllPlanAmount();
        // With 3 of 5 plans done the cancel button shows. With 5 of 5 it is hidden.
        if (donePlanAmount < allPlanAmount)
            showRightBtn("取消随访", this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FollowUpPlanRelationAdapter(this);
        recyclerView.setAdapter(adapter);

        // The switch state is set before the listener is attached, so the initial value does not
        // send an update.
        noticeSwitch.setChecked(followUp.getNoticeDentist());
        noticeSwitch.setOnCheckedChangeListener(this);

        enableLoading(true, null);
        presenter.loadPlans(followUp.getId());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The local object changes before the server answers, and onError flips it back if the
        // update fails.
        followUp.setNoticeDentist(isChecked);
        noticeUpdating = true;
        enableLoading(true, "正在提交...");
        presenter.updateFollowUp(followUp);
        BlinkTracker.getInstance()
                .track(BlinkFunction.followUp, BlinkAction.mod, String.valueOf(followUp.getRelationId()),
                        String.valueOf(followUp.getId()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn) {
            TipDialog.Builder.newInstance(FollowUpPlanRelationActivity.this)
                    .setMessage("确认取消随访？")
                    .setPositiveButton("确定", new CancelFollowUpListener(FollowUpPlanRelationActivity.this))
                    .setNegativeButton("放弃").show();
        }
    }

    /**
     * Shared by the load, update and cancel paths, so the rollback runs only when noticeUpdating
     * marks an update in flight.
     */
    public void onError(SalError error) {
        enableLoading(false);
        if (noticeUpdating) {
            noticeUpdating = false;
            // onCheckedChanged stored the new value, so negating it gives the value from before
            // the toggle. For example, true becomes false again.
            boolean previous = !followUp.getNoticeDentist();
            followUp.setNoticeDentist(previous);
            // The listener is detached while the switch is reset, so the rollback does not send
            // another update.
            noticeSwitch.setOnCheckedChangeListener(null);
            noticeSwitch.setChecked(previous);
            noticeSwitch.setOnCheckedChangeListener(this);
        }
        showToast(error.getMessage());
    }

    public void showPlans(List<FollowUpPlan> plans) {
        enableLoading(false);
        // The adapter gets the follow-up's add time along with the plan list.
        adapter.setDate(followUp.getAddTime());
        adapter.setItems(plans);
        adapter.notifyDataSetChanged();
    }

    public void onUpdateSuccess(String message) {
        noticeUpdating = false;
        enableLoading(false);
        showToast(message);
        // The screen stays open, but the caller receives RESULT_OK when it resumes.
        setResult(Activity.RESULT_OK);
    }

    public void onCancelSuccess() {
        enableLoading(false);
        showToast("取消成功");
        setResult(Activity.RESULT_OK);
        finish();
    }
}
