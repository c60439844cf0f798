/*
 * Lists FollowUp entries on a vertical timeline, each with its name and a sent-of-total progress
 * line, and inserts section titles for in-progress and finished follow-ups. An entry counts as
 * finished when its done and total plan amounts are equal. A row's title, lines and end marker
 * depend on its own state and on its neighbours' states, so binding also reads the items before
 * and after it.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.FollowUp;

import java.util.Locale;

public class FollowUpRelationAdapter extends BaseRecyclerAdapter {

    public FollowUpRelationAdapter() {

    }

    @Override
    public int getLayoutId(int viewType) {
        return 2131427623;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        FollowUp followUp = (FollowUp) getTypedItem(position);
        int donePlanAmount = followUp.getDonePlanAmount();
        int allPlanAmount = followUp.getAllPlanAmount();
        // Equal counts mean done, so 0 of 0 also counts as done; 2 of 5 does not.
        boolean done = donePlanAmount == allPlanAmount;

        TextView sectionTitle = (TextView) holder.findViewById(R.id.item_follow_up_section_tv);
        View lineFirst = holder.findViewById(R.id.item_follow_up_line_first),
                lineSecond = holder.findViewById(R.id.item_follow_up_line_second),
                end = holder.findViewById(R.id.item_follow_up_end);

        // Position 0 always carries a title, matching whether its own follow-up is done.
        if (position == 0) {
            sectionTitle.setVisibility(View.VISIBLE);
            sectionTitle.setText(done ? "已完成的随访" : "进行中的随访");

            lineFirst.setVisibility(View.VISIBLE);
            lineSecond.setVisibility(View.VISIBLE);
            end.setVisibility(View.INVISIBLE);
        } else {

            FollowUp followUpNext = null;
            boolean nextDone = false;
            // A row reads the next item only when there is one; the last row keeps followUpNext
            // null and nextDone false.
            if (position + 1 <= getItemCount() - 1) {
                followUpNext = (FollowUp) getTypedItem(position+1);
                nextDone = followUpNext.getDonePlanAmount() == followUpNext.getAllPlanAmount();
            }
            FollowUp followUp1 = (FollowUp) getTypedItem(position - 1);
            boolean lastDone = followUp1.getDonePlanAmount() == followUp1.getAllPlanAmount();
            // An in-progress row followed by a done one closes the in-progress timeline: both
            // lines hidden, end marker shown. With states in, in, done, done, this is position 1.
            if (followUpNext != null && nextDone && !done) {
                sectionTitle.setVisibility(View.GONE);

                lineFirst.setVisibility(View.INVISIBLE);
                lineSecond.setVisibility(View.INVISIBLE);
                end.setVisibility(View.VISIBLE);
            } else if (!lastDone && done) {
                sectionTitle.setText("已完成的随访");
                sectionTitle.setVisibility(View.VISIBLE);

                lineFirst.setVisibility(View.VISIBLE);
                lineSecond.setVisibility(View.VISIBLE);
                end.setVisibility(View.INVISIBLE);
            } else {
                sectionTitle.setVisibility(View.GONE);

                lineFirst.setVisibility(View.INVISIBLE);
                // Other rows keep only the lower line, except the final row, which shows the end
                // marker instead; that is position 3 in the example.
                if (position == getItemCount() - 1) {
                    lineSecond.setVisibility(View.INVISIBLE);
                    end.setVisibility(View.VISIBLE);
                } else {
                    lineSecond.setVisibility(View.VISIBLE);
                    end.setVisibility(View.INVISIBLE);
                }
            }
        }

        // A null name is shown as an empty string.
        String name = followUp.getName();
        ((TextView)holder.findViewById(R.id.item_follow_up_name_tv)).setText(name == null? "" : name);

        TextView progress = (TextView) holder.findViewById(R.id.item_follow_up_progress_tv);
        // E.g. 2 of 5 plans gives "2 已发送 / 5" in the in-progress colour; equal counts use the done
        // colour.
        progress.setText(String.format(Locale.getDefault(), "%s 已发送 / %s", donePlanAmount, allPlanAmount));
        if (done) {
            progress.setTextColor(0xFF6FC17C);
        } else {
            progress.setTextColor(0xFF59B5FF);
        }
    }
}
