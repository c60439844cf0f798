/*
 * Binds a group member list with alphabetical section headers and selection checkboxes, and owns
 * the two selection maps the activity edits on each tap. For each row it derives a section letter
 * from the member's pinyin and shows that letter only when it differs from the letter of the row
 * above. The checkbox is checked when the member's uid is a key in selectedIds.
 */
package com.zenrovel.topden.ui.friend.groupmemberdel;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.HashMap;
import java.util.Map;

public class GroupMemberDelAdapter extends BaseRecyclerAdapter {

    /**
     * Maps member id to user. Its keys are the ids sent for removal.
     */
    private Map<Long, User> selectedUsers = new HashMap<Long, User>();
    /**
     * Maps user uid to member id. It decides checkbox state and gives the member id when a user is
     * deselected.
     */
    private Map<Long, Long> selectedIds = new HashMap<Long, Long>();

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_item_contact_list;
    }

    @Override
    public void bindItem(int index, BaseViewHolder holder) {
        ImageView photoImage = (ImageView) holder.findViewById(R.id.item_iv_avatar);
        TextView nameText = (TextView) holder.findViewById(R.id.item_tv_nickname);
        TextView letter = (TextView) holder.findViewById(R.id.txt_inital);
        CheckBox checkBox = (CheckBox) holder.findViewById(R.id.friend_check_box);
        View divider = holder.findViewById(R.id.divider);

        // A row with no item returns before any view is set.
        IMDentistGroupMember groupMember = (IMDentistGroupMember) getTypedItem(index);
        if (groupMember == null) {
            return;
        }

        User dentistFriend = groupMember.getDentist();

        String sc = getSectionLetter(groupMember);


        // A row whose letter repeats the previous row's letter shows a divider instead of a
        // header, so each run of same-letter rows gets one header.
        if (index != 0 && sc.equals(getSectionLetter((IMDentistGroupMember) getTypedItem(index - 1)))) {
            divider.setVisibility(View.VISIBLE);
            letter.setVisibility(View.GONE);
        } else {
            if ("".equals(sc)) {
                divider.setVisibility(View.VISIBLE);
                letter.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.GONE);
                letter.setVisibility(View.VISIBLE);
                letter.setText(sc);
            }
        }

        nameText.setText(dentistFriend.getRealname());
        ImageLoadHelper.loadAvatar(photoImage, dentistFriend.getPhoto());
        checkBox.setChecked(selectedIds.containsKey(dentistFriend.getUid()));
    }

    /**
     * Maps pinyin to a header letter. Empty or digit-led pinyin gives "#"; otherwise the first
     * character is uppercased, so "zhang" gives "Z". Any first character outside A–Z after
     * uppercasing also gives "#".
     */
    private String getSectionLetter(IMDentistGroupMember groupMember) {
        String letter = groupMember.getDentist().getPinyin();
        String sc;
        if (TextUtils.isEmpty(letter) || Character.isDigit(letter.charAt(0))) {
            sc = "#";
        } else {
            sc = letter.substring(0, 1).toUpperCase();
            char sortKey = sc.charAt(0);
            if (sortKey < 'A' || sortKey > 'Z') {
                sc = "#";
            }
        }
        return sc;
    }

    /**
     * Returns the field itself rather than a copy, so the activity's edits change what this
     * adapter binds.
     */
    public Map<Long, User> getSelectedUsers() {
        return selectedUsers;
    }

    public Map<Long, Long> getSelectedIds() {
        return selectedIds;
    }
}
