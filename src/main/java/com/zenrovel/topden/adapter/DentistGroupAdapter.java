/*
 * Binds each IMDentistGroup item to one row layout, showing the group name as text and letting
 * EMCommonUtils.displayGroupIcon fill the icon from the group id.
 */
package com.zenrovel.topden.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.utils.EMCommonUtils;

public class DentistGroupAdapter extends BaseRecyclerAdapter {

    @Override
    public int getLayoutId(int viewType) {
        return 2131427608;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        IMDentistGroup item = (IMDentistGroup) getTypedItem(position);

        TextView groupName = (TextView) holder.findViewById(R.id.item_dentist_search_group_name);
        ImageView groupIcon = (ImageView) holder.findViewById(R.id.item_dentist_search_group_icon);

        groupName.setText(item.getGroupName());

        // The icon is looked up from the id alone; no image field of the item is read here.
        EMCommonUtils.displayGroupIcon(groupIcon, item.getId());
    }
}
