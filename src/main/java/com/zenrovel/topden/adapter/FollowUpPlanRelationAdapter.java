/*
 * Lists FollowUpPlan entries, each with its exhort text and a status label. Plans with status 2
 * get grey text and the sent label; all others show a send time that
 * DateUtils.getSimpleTemplateDate derives from the adapter-wide date and the plan's unit and
 * number.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.utils.DateUtils;

import java.util.Date;
import java.util.Locale;

public class FollowUpPlanRelationAdapter extends BaseRecyclerAdapter {

    /**
     * Base date shared by every row; it is set through setDate and stays null until then.
     */
    private Date date;

    public FollowUpPlanRelationAdapter(Context context) {

    }

    @Override
    public int getLayoutId(int viewType) {
        return 2131427622;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        FollowUpPlan item = (FollowUpPlan) getTypedItem(position);
        TextView mDoTimeTv = (TextView) holder.findViewById(R.id.item_follow_up_plan_doTime_tv);
        TextView status = (TextView) holder.findViewById(R.id.item_follow_up_plan_status_tv);
        mDoTimeTv.setText(item.getExhort());

        // status 2: already sent
        if (item.getStatus() == 2) {
            mDoTimeTv.setTextColor(0xFF888888);
            status.setText("已发送");
            status.setTextColor(0xFF6FC17C);
            status.setBackgroundResource(2131165382);
        } else {
            mDoTimeTv.setTextColor(0xFF000000);
            // The computed date fills the placeholder that comes before the word for send.
            status.setText(String.format(Locale.getDefault(), "%s发送", DateUtils.getSimpleTemplateDate(date, item.getUnit(), item.getNumber())));
            status.setTextColor(0xFF59B5FF);
            status.setBackgroundResource(2131165381);
        }
    }

    /**
     * Only stores the date; rows already bound keep the time they computed until they are bound
     * again.
     */
    public void setDate(Date date) {
        this.date = date;
    }
}
