/*
 * Shows group members from a mixed list. Each item is a User itself, or a DentistDiscussionWatch
 * or PraiseReward from which the dentist User is taken. The row shows that user's avatar and real
 * name.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.PraiseReward;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.ViewUtils;
import com.pt.ptbase.R;

public class UserListAdapter extends BaseRecyclerAdapter {

    /**
     * Used only for display metrics in the dp-to-pixel conversion.
     */
    private Context context;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.list_chat_group_member;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        // Items may be of different types, so the element is read as Object and checked with
        // instanceof.
        Object item = getTypedItem(position);
        User user = null;

        if (item instanceof User) {
            user = (User) item;
        } else if (item instanceof DentistDiscussionWatch) {
            user = ((DentistDiscussionWatch) item).getDentist();
        } else if (item instanceof PraiseReward) {
            user = ((PraiseReward) item).getDentist();
        }

        View user_content = holder.findViewById(R.id.user_content);
        TextView userName = holder.findViewById(R.id.user_name);
        ImageView avatar = holder.findViewById(R.id.user_profile_image);

        // Items of other types, or with no dentist, get the loader's null-avatar image and an
        // empty name, so recycled rows don't keep old data.
        if (user == null) {
            ImageLoadHelper.loadAvatar(avatar, null);
            userName.setText("");
        } else {
            ImageLoadHelper.loadAvatar(avatar, String.valueOf(user.getPhoto()));
            userName.setText(user.getRealname());
        }

        // The last row gets no left margin; every other row gets ViewUtils.dp2px(context, 15). Both
        // branches set margins because holders are recycled between positions.
        if (position == getItems().size() - 1) {
            // Rows whose layout params are not MarginLayoutParams are left unchanged.
            if (user_content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) user_content.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                user_content.requestLayout();
            }
        } else {
            if (user_content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) user_content.getLayoutParams();
                // 15 dp converted to pixels and rounded, e.g. 30 px at density 2.0. requestLayout
                // is needed because changing params in place does not trigger a new layout.
                marginLayoutParams.setMargins(Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 15)), 0, 0, 0);
                user_content.requestLayout();
            }
        }
    }
}
