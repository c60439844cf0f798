/*
 * Binds each IMConversation: name, round avatar, last message with smileys rendered, and formatted
 * last-message time. Unread display depends on quiet mode. A follow-up count comes from
 * visitCounts, keyed by the conversation's uid, and is shown only when positive.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.SmileUtils;
import com.pt.ptbase.R;

import java.util.Locale;
import java.util.Map;

public class IMConversationAdapter extends BaseRecyclerAdapter {


    /**
     * Public map from uid to follow-up count, read on each bind; null hides the count on every
     * row.
     */
    public Map<Long, Long> visitCounts;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_im_conversation;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        IMConversation item = getTypedItem(position);
        TextView name = (TextView) holder.findViewById(R.id.name);
        TextView unreadText = (TextView) holder.findViewById(R.id.unread_msg_number);
        TextView message = (TextView) holder.findViewById(R.id.message);
        TextView time = (TextView) holder.findViewById(R.id.time);
        ImageView avatar = (ImageView) holder.findViewById(R.id.avatar);
        View line = holder.findViewById(R.id.line);
        TextView patientNumberView = (TextView) holder.findViewById(R.id.patient_number);
        // The divider is hidden on the first row and shown on all others.
        line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        View unread = holder.findViewById(R.id.unread);
        View mute = holder.findViewById(R.id.mute);

        name.setText(item.getRealname());
        ImageLoadHelper.loadCircleAvatar(avatar, item.getAvatar());
        // A null unread count is treated as 0.
        int unreadCount = Optional.fromNullable(item.getUnreadCount()).or(0);
        // When not quiet, a numeric badge shows, capped as "99+" (150 shows "99+", 0 hides it).
        // When quiet, the badge is hidden, a mute icon shows, and a plain unread marker appears if
        // the count is above 0.
        if (!Optional.fromNullable(item.getQuietMode()).or(false)) {
            unread.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            unreadText.setText(String.valueOf(unreadCount > 99 ? "99+" : unreadCount));
            unreadText.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        } else {
            unreadText.setVisibility(View.GONE);
            mute.setVisibility(View.VISIBLE);
            unread.setVisibility(unreadCount>0?View.VISIBLE:View.GONE);
        }

        message.setText(SmileUtils.buildSimile(((TextView) holder.findViewById(R.id.name)).getContext(), item.getLastMsg()));

        // A missing uid, a missing map, or a missing or zero count hides the label; a count of 3
        // shows 3 with the follow-up suffix.
        if (item.getUid() != null && visitCounts != null) {
            Long count = visitCounts.get(item.getUid());

            if (count != null && count > 0) {
                patientNumberView.setVisibility(View.VISIBLE);
                patientNumberView.setText(String.format(Locale.getDefault(), "%d个随访", count));
            } else {
                patientNumberView.setVisibility(View.GONE);
            }
        } else {
            patientNumberView.setVisibility(View.GONE);
        }

        time.setText(DateUtils.getTimestampString(item.getLastMsgTime()));
    }
}
