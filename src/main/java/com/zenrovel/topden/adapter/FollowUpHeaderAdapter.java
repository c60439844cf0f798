/*
 * Shows a list of FollowUp names behind one extra leading row. getItemCount adds one, only
 * position 0 gets view type 0 and its own layout, and later positions bind the data item at
 * position minus one.
 */
package com.zenrovel.topden.adapter;

import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.FollowUp;

public class FollowUpHeaderAdapter extends BaseRecyclerAdapter {
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        int id;
        switch (viewType) {
            case 0:
                id = 2131427624;
                break;
            case 1:
                id = 2131427616;
                break;
            default:
                id = 0;
        }
        return id;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        // The leading row has no data item and binds nothing; position 3 shows the name of item 2.
        if (position == 0) return;
        FollowUp followUp = (FollowUp) getTypedItem(position - 1);
        TextView name = (TextView) holder.findViewById(R.id.header_follow_up_name_tv);
        name.setText(followUp.getName());

    }
}
