/*
 * Shows a list of follow-up plans after one extra header row at position 0, so adapter positions
 * run one ahead of data indexes. Each plan row has a check box, an edit button and a delete
 * button. The plan and its data index are stored as view tags, so the shared click and check
 * handlers can recover them without a position. Checked plans are kept in a set, and selection
 * changes, edit requests and delete requests go to the selection listener, which is cast to
 * FollowUpPlanActivity. Each row's time text is derived from baseDate plus the plan's unit and
 * number.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.ui.followup.FollowUpPlanEditActivity;
import com.zenrovel.topden.ui.followup.followupplan.FollowUpPlanActivity;
import com.zenrovel.topden.utils.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowUpPlanAdapter extends BaseRecyclerAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Declares no methods; every callback reaches the listener by casting it to
     * FollowUpPlanActivity.
     */
    public interface SelectionListener {

    }

    private SelectionListener selectionListener;
    /**
     * Plans currently checked. Membership relies on FollowUpPlan's equals and hashCode, and
     * getSelectedPlans hands out this same set.
     */
    private Set<FollowUpPlan> selectedPlans = new HashSet<>();
    private Date baseDate;

    @Override
    public int getItemCount() {
        // One extra row is added for the header, which sits in front of the data items.
        return super.getItemCount() + 1;
    }

    @Override
    public int getLayoutId(int position) {
        switch (position) {
            case 0:
                return R.layout.layout_follow_up_plan_selection_header;
            case 1:
                return R.layout.layout_follow_up_plan_selection_footer;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // There are only two view types: 0 for the header and 1 for every plan row, so all plan
        // rows share one recycled layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        switch (position) {
            case 0:
                // The header row has no plan data to bind.
                return;
        }

        // Converts the adapter position to a data index; for example, adapter position 3 binds
        // data item 2.
        int _position = position - 1;
        FollowUpPlan plan = (FollowUpPlan) getTypedItem(_position);

        TextView tvtPlanTimeText = holder.findViewById(R.id.tv_plan_time_text);
        TextView tvContent = holder.findViewById(R.id.tv_content);
        CheckBox cb = holder.findViewById(R.id.cb);
        View top = holder.findViewById(R.id.top);
        RelativeLayout layout = holder.findViewById(R.id.rl_plan);
        ImageView btnEdit = holder.findViewById(R.id.iv_edit_plan);
        ImageView btnDel = holder.findViewById(R.id.iv_del_plan);

        // Only the first plan row shows the top view. Other rows set it to INVISIBLE, so they keep
        // its space.
        if (_position == 0) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.INVISIBLE);
        }

        // The listener is detached before setChecked. Otherwise restoring state on a recycled row
        // would fire onCheckedChanged and add or remove a plan by mistake.
        cb.setOnCheckedChangeListener(null);
        if (selectedPlans.contains(plan)) {
            cb.setChecked(true);
            layout.setBackgroundColor(0xffecf5f5);
        } else {
            cb.setChecked(false);
            layout.setBackgroundColor(0xffffffff);
        }
        // Links the check box and the row both ways. The check box's plain tag holds the row for
        // recoloring, its keyed tag holds the plan, and the row's tag holds the check box so a row
        // click can toggle it.
        cb.setTag(layout);
        cb.setOnCheckedChangeListener(this);
        cb.setTag(R.id.tag_positon, plan);
        layout.setTag(cb);
        layout.setOnClickListener(this);

        // The edit and delete buttons carry the data index, already shifted by one, plus the plan,
        // for use in onClick.
        btnEdit.setTag(R.id.tag_index, _position);
        btnEdit.setTag(R.id.tag_positon, plan);
        btnEdit.setOnClickListener(this);
        btnDel.setTag(R.id.tag_index, _position);
        btnDel.setTag(R.id.tag_positon, plan);
        btnDel.setOnClickListener(this);

        tvContent.setText(plan.getExhort());
        String date = DateUtils.getSimpleTemplateDate(baseDate, plan.getUnit(), plan.getNumber());
        tvtPlanTimeText.setText(date);
    }

    public Set<FollowUpPlan> getSelectedPlans() {
        return selectedPlans;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recovers the row and the plan stored in bindItem, then recolors the row and updates the
        // set.
        RelativeLayout layout = (RelativeLayout) buttonView.getTag();
        FollowUpPlan plan = (FollowUpPlan) buttonView.getTag(R.id.tag_positon);
        if (isChecked) {
            layout.setBackgroundColor(0xffecf5f5);
            selectedPlans.add(plan);
        } else {
            layout.setBackgroundColor(0xffffffff);
            selectedPlans.remove(plan);
        }
        // Reports the new selection size; for example, checking a third plan passes 3.
        if (selectionListener != null) {
            int num = selectedPlans.size();
            ((FollowUpPlanActivity) selectionListener).updateSendButton(num);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_plan:
                CheckBox cb = (CheckBox) v.getTag();
                FollowUpPlan plan = (FollowUpPlan) cb.getTag(R.id.tag_positon);
                // setChecked fires onCheckedChanged, which already updates the set and notifies
                // the listener. Because set add and remove are idempotent, the lines below leave
                // the same contents.
                cb.setChecked(!cb.isChecked());
                if (cb.isChecked()) {
                    selectedPlans.add(plan);
                } else {
                    selectedPlans.remove(plan);
                }
                if (selectionListener != null) {
                    int num = selectedPlans.size();
                    ((FollowUpPlanActivity) selectionListener).updateSendButton(num);
                }
                break;
            case R.id.iv_edit_plan:
                // Opens the edit screen from the activity with the plan and its index, using
                // request code 418, so the result comes back to that activity.
                int index_edit = (int) v.getTag(R.id.tag_index);
                FollowUpPlan plan_edit = (FollowUpPlan) v.getTag(R.id.tag_positon);
                if (selectionListener != null) {
                    FollowUpPlanEditActivity
                            .start((FollowUpPlanActivity) selectionListener, plan_edit, index_edit, 418);
                }
                break;
            case R.id.iv_del_plan:
                int index_del = (int) v.getTag(R.id.tag_index);
                // Delete reads the plan from the adapter data by index rather than from the tag,
                // then asks the activity to confirm.
                FollowUpPlan plan_del = (FollowUpPlan) getTypedItem(index_del);
                if (selectionListener != null) {
                    ((FollowUpPlanActivity) selectionListener).confirmDeletePlan(index_del,
                            plan_del);
                }
                break;
        }
    }

    public void setSelectedPlans(List<FollowUpPlan> selectedPlans) {
        // Replaces the selection instead of merging it. No refresh is triggered here, so visible
        // check boxes change only on the next bind.
        this.selectedPlans.clear();
        this.selectedPlans.addAll(selectedPlans);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setBaseDate(Date baseDate) {
        this.baseDate = baseDate;
    }
}
