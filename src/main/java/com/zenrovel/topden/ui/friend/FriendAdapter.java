package com.zenrovel.topden.ui.friend;

import android.widget.ImageView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

/**
 * The strip of picked dentists above the member pickers: one avatar per User, in the order they
 * were picked.
 */
public class FriendAdapter extends BaseRecyclerAdapter {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_selected_friend;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        User user = getTypedItem(position);
        ImageView avatar = holder.findViewById(R.id.selected_avatar);
        ImageLoadHelper.loadAvatar(avatar, user.getPhoto());
    }
}
