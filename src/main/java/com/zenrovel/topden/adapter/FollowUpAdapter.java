/*
 * Shows each FollowUp's first plan: its exhort text, shortened to fit, and a send time built by
 * DateUtils from that plan's unit and number.
 */
package com.zenrovel.topden.adapter;

import android.widget.TextView;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.utils.DateUtils;
import com.pt.ptbase.R;

public class FollowUpAdapter extends BaseRecyclerAdapter {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.list_patient_follow_up;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        FollowUp item = getTypedItem(position);
        TextView tv = (TextView) holder.findViewById(R.id.follow_up_suggestion);
        TextView sendTime = (TextView) holder.findViewById(R.id.send_time);
        // Assumes at least one plan. If the plan list is empty, get(0) throws; the base adapter
        // swallows the exception and the row is left as previously bound.
        String content = item.getFollowUpPlans().get(0).getExhort();
        int repeatInterval=item.getFollowUpPlans().get(0).getUnit();
        int interval = item.getFollowUpPlans().get(0).getNumber();

        String time = DateUtils.getSimpleTemplateDate(null,repeatInterval,interval);
        // Text of up to 15 characters is shown whole. Longer text shows its first 14 characters
        // plus "...", so a 20-character exhort becomes 14 characters and the ellipsis.
        if(content.length()<=15)
            tv.setText(content);
        else {
            String partial = content.substring(0, 14);
            tv.setText(partial + "...");
        }
        // The FollowUp is stored as the view tag so click handling elsewhere can get it back from
        // the view.
        tv.setTag(item);
        sendTime.setText(time+"发送") ;
        // Opaque ARGB color with full alpha, set on every bind so recycled rows get it too.
        sendTime.setTextColor(0xFF59B5FF);

    }
}
