/*
 * Lists DentistFriend entries, with a letter header above the first friend of each pinyin initial
 * and a divider between friends that share one. Each row's initial from getPinyinInitial is
 * compared with the previous row's. Headers therefore appear once per letter only when the items
 * are already sorted by initial.
 */
package com.zenrovel.topden.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

/**
 * 医生好友列表 adapter
 */
public class DentistFriendAdapter extends BaseRecyclerAdapter {

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_relation_doctor;
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        // 头像
        ImageView avatar = (ImageView) viewHolder.findViewById(R.id.avatar);
        // 昵称
        TextView nickname = (TextView) viewHolder.findViewById(R.id.name);
        // 首字母
        TextView tvCatalog = (TextView) viewHolder.findViewById(R.id.tvCatalog);
        // 分隔线
        View block = viewHolder.findViewById(R.id.alpha_view);
        // The text color is reset on each bind because the holder may be reused.
        nickname.setTextColor(0xff666666);
        DentistFriend friend = (DentistFriend) getTypedItem(position);
        // A null item returns before any visibility is set, leaving the holder's views as they
        // were.
        if (friend == null) {
            return;
        }
        User item = friend.getDentistFriend();
        // 获取该好友首字母
        String prefix = getPinyinInitial(friend);
        DentistFriend previous = position == 0 ? null : (DentistFriend) getTypedItem(position - 1);
        // A header shows on the first row, or when the initial differs from the previous row's.
        // For example, "li" after "huang" shows L, while "liu" after "li" shows only the divider.
        if (previous == null
                || !prefix.equals(getPinyinInitial(previous))) {
            if ("".equals(prefix)) {
                block.setVisibility(View.VISIBLE);
                tvCatalog.setVisibility(View.GONE);
            } else {
                block.setVisibility(View.GONE);
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(prefix);
            }
        } else {
            block.setVisibility(View.VISIBLE);
            tvCatalog.setVisibility(View.GONE);
        }
        // 昵称
        nickname.setText(item.getRealname());
        // 头像
        ImageLoadHelper.loadAvatar(avatar, item.getPhoto());
    }

    /**
     * 取出拼音首字母
     *
     * @param friend 好友
     * @return 拼音首字母
     */
    private String getPinyinInitial(DentistFriend friend) {
        String pinyin = friend.getDentistFriend().getPinyin();
        // Empty pinyin, a leading digit, or a first character outside A to Z after upper-casing
        // all group under "#". For example, "zhang" gives Z and "3d" gives #.
        if (!TextUtils.isEmpty(pinyin)) {
            if (Character.isDigit(pinyin.charAt(0))) {
                return "#";
            } else {
                String prefix = pinyin.substring(0, 1).toUpperCase();
                char c = prefix.charAt(0);
                if (c < 'A' || c > 'Z') {
                    return "#";
                } else {
                    return prefix;
                }
            }
        } else {
            return "#";
        }
    }

}
