/*
 * Shows group members with their avatar and real name, followed by one or two image-only rows at
 * the end. With showFooter false one row is added, with it true two are added, and
 * getItemViewType, getLayoutId and bindItem all find these rows by their distance from the end of
 * getItemCount.
 */
package com.zenrovel.topden.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

public class GroupMemberAdapter extends BaseRecyclerAdapter {
    private boolean showFooter = false;

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // E.g. 3 members give 4 rows without the footer flag, with position 3 as the extra row,
        // and 5 rows with it, positions 3 and 4.
        if(showFooter) count+=2;
        else count+=1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Without the footer flag this position is the last member, so it keeps the member view
        // type.
        if(position == getItemCount() - 2) {
            return showFooter? 1:0;
        } else if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 0 ? 2131427626 : 2131427627;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        if(position == getItemCount() - 2) {
            if(showFooter) {
                ((ImageView)holder.findViewById(R.id.item_group_member_footer2)).setImageResource(2131165391);
                return;
            }
            // without the footer this position is still a member
        } else if(position == getItemCount() - 1) {
            // The last row's image depends on the flag: with it, a second drawable; without it,
            // the drawable that the second-to-last row uses when the flag is on.
            if(showFooter) {
                ((ImageView)holder.findViewById(R.id.item_group_member_footer2)).setImageResource(2131165392);
            } else ((ImageView)holder.findViewById(R.id.item_group_member_footer2)). setImageResource(2131165391);
            return;
        }
        ImageView avatarIv = (ImageView) holder.findViewById(R.id.item_group_member_avatar_iv);
        TextView nameTv = (TextView) holder.findViewById(R.id.item_group_member_name_tv);
        // Member positions map straight to data positions because the extra rows come after all
        // members.
        IMDentistGroupMember imDentistGroupMember = (IMDentistGroupMember) getTypedItem(position);
        User user = imDentistGroupMember.getDentist();
        // A member without a dentist shows an empty name and passes a null avatar source.
        if (user != null) {
            nameTv.setText(user.getRealname());
            ImageLoadHelper.loadAvatar(avatarIv, user.getPhoto());
        } else {
            nameTv.setText("");
            ImageLoadHelper.loadAvatar(avatarIv, null);
        }
    }

    /**
     * Only the flag is stored; the item count and view types follow it the next time they are
     * queried.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
}
