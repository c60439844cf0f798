/*
 * Shows a list of DentistFriend entries below one leading row at position 0, so getItemCount adds
 * one and getTypedItem subtracts one to reach the data. bindItem picks the row kind from
 * getItemViewType. The leading row wires its add-friend link and hides its rl_add_friend block
 * when there are no items. Data rows fill avatar, name and remark, then call bindActionButton to
 * set the status button from the friend's status. Button clicks reach the screen through
 * actionListener, which is cast to NewFriendActivity, and sentRequestIds, filled from outside,
 * turns the add button into a sent notice.
 */
package com.zenrovel.topden.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.addfriendrequest.AddFriendRequestActivity;
import com.zenrovel.topden.ui.friend.newfriendlist.NewFriendActivity;
import com.zenrovel.topden.utils.DialogUtils;

import java.util.ArrayList;

public class NewFriendAdapter extends BaseRecyclerAdapter {
    /**
     * Must be a NewFriendActivity when set, because both click handlers in bindActionButton cast
     * it to that class.
     */
    OnFriendActionListener actionListener;
    /**
     * Friend ids (compared with getId) whose status-0 button shows the grey sent notice instead of
     * the add button; callers must rebind rows after changing it.
     */
    public ArrayList<Long> sentRequestIds = new ArrayList<>();

    // Position 0 is the header row, so data items are shifted by one.
    @Override
    public <T> T getTypedItem(int position) {
        // Example: with 3 items getItemCount is 4, and position 3 maps to item index 2, while
        // positions 0 and 4 give null.
        if (position >= 1 && position <= getItems().size()) {
            return super.getTypedItem(position - 1);
        }
        return null;
    }

    @Override
    public int getLayoutId(int viewType) {
        // View type 0 is only ever returned for position 0, so the leading row uses the
        // footer_new_friend layout.
        if (viewType == 0) {
            return R.layout.footer_new_friend;
        }
        return R.layout.item_new_friend;
    }

    @Override
    public void bindItem(final int position, BaseViewHolder viewHolder) {
        switch (getItemViewType(position)) {
            case 0:
                viewHolder.findViewById(R.id.tv_add_friend).setOnClickListener(new AddFriendClickListener(this));
                // This visibility depends on the item count, so the leading row has to be rebound
                // when the list changes between empty and non-empty.
                if (getItems().size() == 0) {
                    viewHolder.findViewById(R.id.rl_add_friend).setVisibility(View.GONE);
                } else {
                    viewHolder.findViewById(R.id.rl_add_friend).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                final DentistFriend friend = getTypedItem(position);
                // Guards against the out-of-range null from getTypedItem.
                if (friend == null) {
                    break;
                }

                ImageView iv_avatar = (ImageView) viewHolder.findViewById(R.id.iv_avatar);

                TextView tv_name = (TextView) viewHolder.findViewById(R.id.tv_name);
                TextView tv_remark = (TextView) viewHolder.findViewById(R.id.tv_remark);
                TextView tv_status = (TextView) viewHolder.findViewById(R.id.tv_status);
                // Without a dentist the name and avatar are cleared explicitly, so a recycled row
                // never keeps the previous friend's data.
                if (friend.getDentist() != null) {
                    String name = friend.getDentist().getRealname();
                    tv_name.setText(TextUtils.isEmpty(name) ? "" : name);

                    ImageLoadHelper.loadAvatar(iv_avatar, friend.getDentist().getPhoto());
                } else {
                    tv_name.setText("");
                    ImageLoadHelper.loadAvatar(iv_avatar, null);
                }

                // Only types 1 and 2 set the remark and the action button; other types clear them.
                switch (friend.getType()) {
                    case 1:
                        if (!TextUtils.isEmpty(friend.getRemark())) {
                            tv_remark.setVisibility(View.VISIBLE);
                            tv_remark.setText(friend.getRemark());
                        } else {
                            tv_remark.setVisibility(View.GONE);
                            tv_remark.setText("");
                        }

                        bindActionButton(position, friend, tv_status);
                        break;
                    case 2:
                        tv_remark.setVisibility(View.VISIBLE);

                        // Source type 1 gets the contacts label; types 2, 3 and any other value
                        // all get the same "from" label with the source name.
                        switch (friend.getSourceType()) {
                            case 2:
                                tv_remark.setText(String.format("来自: %s", friend.getSourceName()));
                                break;
                            case 3:
                                tv_remark.setText(String.format("来自: %s", friend.getSourceName()));
                                break;
                            case 1:
                                tv_remark.setText(String.format("通讯录好友: %s", friend.getSourceName()));
                                break;
                            default:
                                tv_remark.setText(String.format("来自: %s", friend.getSourceName()));
                                break;
                        }

                        bindActionButton(position, friend, tv_status);
                        break;
                    // Clears the text and click handler, so a recycled row that showed an action
                    // button stays inert; the text color is left as it was.
                    default:
                        tv_remark.setVisibility(View.GONE);
                        tv_remark.setText("");
                        tv_status.setText("");
                        tv_status.setBackgroundResource(0);
                        tv_status.setOnClickListener(null);
                        break;
                }

                break;
        }
    }

    /**
     * Status 0 gives either the sent notice or an add button, 1 gives an accept button, 2 and 3
     * give grey fixed text, and any other value only removes the click handler. The position is
     * captured when the row is bound, so it is the one passed on at click time even if items have
     * shifted since.
     */
    public void bindActionButton(final int position, final DentistFriend friend, TextView tv_status) {
        switch (friend.getStatus()) {
            case 0:
                if (sentRequestIds.contains(friend.getId())) {
                    tv_status.setTextColor(0xFFAAAAAA);
                    tv_status.setText("已发送验证请求");
                    tv_status.setBackgroundResource(0);
                    tv_status.setOnClickListener(null);
                } else {
                    tv_status.setTextColor(0xFF5CC1CB);
                    tv_status.setText("添加");
                    tv_status.setBackgroundResource(R.drawable.shape_green_button);
                    tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                // Throws ClassCastException if the listener is any other
                                // OnFriendActionListener.
                                NewFriendActivity activity = (NewFriendActivity) actionListener;
                                // The request screen is only opened when DialogUtils.checkAudit
                                // passes for this activity.
                                if (DialogUtils.checkAudit(activity)) {
                                    AddFriendRequestActivity.start(activity, friend.getDentistId(), position, 27,
                                            AddFriendFrom.newFriend);
                                }
                            }
                        }
                    });
                }
                break;
            case 1:
                // The accept handler hands the bound position and friend to
                // NewFriendActivity.acceptFriend.
                tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            ((NewFriendActivity) actionListener).acceptFriend(position, friend);
                        }
                    }
                });
                tv_status.setTextColor(0xFFFFFFFF);
                tv_status.setText("通过");
                tv_status.setBackgroundResource(R.drawable.shape_red_button);
                break;
            case 2:
                tv_status.setTextColor(0xFFAAAAAA);
                tv_status.setText("已添加");
                tv_status.setBackgroundResource(0);
                tv_status.setOnClickListener(null);
                break;
            case 3:
                tv_status.setTextColor(0xFFAAAAAA);
                tv_status.setText("已拒绝");
                tv_status.setBackgroundResource(0);
                tv_status.setOnClickListener(null);
                break;
            default:
                tv_status.setOnClickListener(null);
                break;
        }
    }

    public void setActionListener(OnFriendActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // The extra row is the leading row, so an empty list still gives a count of 1.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Declares no methods; callers go through the cast to NewFriendActivity instead.
     */
    public interface OnFriendActionListener {
    }
}
