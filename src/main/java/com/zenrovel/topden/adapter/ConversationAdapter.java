/*
 * Binds each DentistConversation row: name, last message rendered through SmileUtils, time, an
 * unread indicator and an avatar. Muted conversations show a mute icon and a plain dot instead of
 * a count. Group conversations get a group icon, the admin account a built-in service icon, and
 * all others their avatar url.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.SmileUtils;
import com.pt.ptbase.R;

/**
 * 会话列表adapter
 */
public class ConversationAdapter extends BaseRecyclerAdapter {
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_conversation;
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        TextView name = (TextView) viewHolder.findViewById(R.id.name);
        TextView unreadLabel = (TextView) viewHolder.findViewById(R.id.unread_msg_number);
        View unreadFlag = viewHolder.findViewById(R.id.unread_msg_number_point);
        TextView message = (TextView) viewHolder.findViewById(R.id.message);
        TextView time = (TextView) viewHolder.findViewById(R.id.time);
        ImageView avatar = (ImageView) viewHolder.findViewById(R.id.avatar);
        View alphaView = viewHolder.findViewById(R.id.alpha_view);
        View mute = viewHolder.findViewById(R.id.mute);
        // The alpha_view strip is hidden on the first row and shown on every other row.
        if (position == 0) {
            alphaView.setVisibility(View.GONE);
        } else {
            alphaView.setVisibility(View.VISIBLE);
        }

        final DentistConversation item = (DentistConversation) getTypedItem(position);
        name.setText(item.getName());
        message.setText(SmileUtils.buildSimile(name.getContext(), item.getLastMsg()));
        time.setText(item.getMsgTime());

        // 未读消息的提示
        int unreadCount = item.getUnreadCount();
        // A null quiet flag counts as not muted. When muted, the dot appears only if the unread
        // count is above zero.
        if (item.getQuietMode() != null && item.getQuietMode()) {
            unreadLabel.setVisibility(View.GONE);
            mute.setVisibility(View.VISIBLE);
            // 免打扰时只显示红点
            unreadFlag.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        } else {
            unreadFlag.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            // Counts above 99 are capped: 120 shows "99+" and 7 shows "7". The label is hidden
            // when the count is zero.
            unreadLabel.setText(String.valueOf(unreadCount > 99 ? "99+" : unreadCount));
            unreadLabel.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

        }

        // 选择要显示的 Icon
        Long groupId = item.getGroupId();
        // The group id is checked before esname, so a group never gets the admin icon.
        if (groupId != null) {
            // 群组头像
            EMCommonUtils.displayGroupIcon(avatar, groupId);
        } else {
            // 普通头像
            if ("admin".equals(item.getEsname())) {
                ImageLoadHelper.loadCircleResource(avatar, R.drawable.float_service);
            } else {
                ImageLoadHelper.loadAvatar(avatar, item.getAvatar());
            }
        }
    }
}
