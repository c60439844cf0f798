/*
 * Binds a mixed list of registered users and phone contacts, and provides an alphabetical section
 * index over the contacts. Items of type 2061 carry a User and show add-friend state; items of
 * type 2062 carry a ContactInfo and show invite state, with a letter header when their pinyin tag
 * changes. The two public lists record requests and invitations already sent, and binding reads
 * them to choose the button label. The section lists are built lazily by whichever of getSections
 * or getPositionForSection runs first, and are built only once.
 */
package com.zenrovel.topden.ui.friend.addfriendbycontacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.app.AppUtils;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.ContactInfo;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ContactListAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    private View.OnClickListener itemClickListener;
    private View.OnClickListener addClickListener;
    /**
     * Unique section letters in the order first seen among contact items, not sorted.
     */
    private ArrayList<String> sectionTitles;
    /**
     * One letter per contact item, parallel to sectionPositions; index k gives the letter and
     * adapter position of the k-th contact item.
     */
    private ArrayList<String> sectionLetters;
    private ArrayList<Integer> sectionPositions;
    /**
     * Shared scratch flag, reset to false at the start of every user-item bind before it is
     * recomputed.
     */
    private boolean isAlreadyFriend = false;
    /**
     * Maps a username to its address-book entry so that a user item can show the name saved in the
     * phone's contacts.
     */
    private Map<String, ContactInfo> contactsByUsername;

    // 已经请求过添加好友的id
    public ArrayList<Long> pendingRequestUids = new ArrayList<>();
    public ArrayList<String> invitedPhoneNumbers = new ArrayList<>();//已经邀请过的手机号


    public ContactListAdapter(Map<String, ContactInfo> contactsByUsername) {
        this.contactsByUsername = contactsByUsername;
    }

    /**
     * An empty title hides the whole header row, so a contact with no pinyin tag gets no header.
     */
    private void bindSectionTitle(String title, LinearLayout sectionLayout,
                                  TextView sectionCharTV) {

        if ("".equals(title)) {
            sectionLayout.setVisibility(View.GONE);
        } else {
            sectionLayout.setVisibility(View.VISIBLE);
            sectionCharTV.setText(title);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_add_contacts_friend;
    }

    /**
     * Finds the first contact item whose letter equals the requested section title. Example:
     * contacts with pinyin "zhang", "li", "" at positions 1, 2, 3 give letters Z, L, # and titles
     * [Z, L, #], so section 1 ("L") returns position 2. A section index outside the titles list
     * throws from get().
     */
    @Override
    public int getPositionForSection(int section) {
        if (sectionPositions == null) {
            sectionPositions = new ArrayList<>();
            sectionLetters = new ArrayList<>();
            sectionTitles = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                AddFriendByContactsActivity.ContactItem item = (AddFriendByContactsActivity.ContactItem) getTypedItem(i);


                // User items are skipped, so they never form or start a section.
                if (item.type != 2061) {
                    ContactInfo data = item.contact;
                    String contactLetter = data.getPinyin().toUpperCase();
                    char contactsChar = AppUtils.isBlank(contactLetter) ? '#' : contactLetter.charAt(0);

                    sectionLetters.add("" + contactsChar);
                    sectionPositions.add(i);
                    // The linear indexOf keeps titles unique while preserving first-seen order.
                    if (sectionTitles.indexOf("" + contactsChar) == -1) {
                        sectionTitles.add("" + contactsChar);
                    }
                }
            }

            int index = sectionLetters.indexOf(sectionTitles.get(section));
            if (index != -1) {
                return sectionPositions.get(index);
            }
            return -1;
        } else {
            String title = sectionTitles.get(section);
            int index = sectionLetters.indexOf(title);
            if (index != -1) {
                return sectionPositions.get(index);
            }
            return -1;
        }
    }

    /**
     * Returns 0 for user items; for contacts it returns the character code of the uppercased first
     * pinyin letter, not an index into getSections. For example, "li" gives 'L', which is 76.
     */
    @Override
    public int getSectionForPosition(int position) {
        AddFriendByContactsActivity.ContactItem item = (AddFriendByContactsActivity.ContactItem) getTypedItem(position);
        if (item.type == 2061)
            return 0;
        return item.contact.getPinyin().toUpperCase().charAt(0);
    }

    /**
     * The returned titles follow list order, so they appear in order only if the items were
     * already sorted by pinyin.
     */
    @Override
    public Object[] getSections() {
        // Builds the same lists as getPositionForSection; a blank pinyin goes under '#'.
        // Whichever of the two methods runs first fills the lists.
        if (sectionPositions == null) {
            sectionPositions = new ArrayList<>();
            sectionLetters = new ArrayList<>();
            sectionTitles = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                AddFriendByContactsActivity.ContactItem item = (AddFriendByContactsActivity.ContactItem) getTypedItem(i);

                if (item.type != 2061) {

                    ContactInfo data = item.contact;
                    String contactPinyin = data.getPinyin().toUpperCase();
                    char contactsChar = AppUtils.isBlank(contactPinyin) ? '#' : contactPinyin.charAt(0);

                    sectionLetters.add("" + contactsChar);
                    sectionPositions.add(i);
                    if (sectionTitles.indexOf("" + contactsChar) == -1) {
                        sectionTitles.add("" + contactsChar);
                    }
                }
            }
        }
        return sectionTitles.toArray(new String[sectionTitles.size()]);
    }

    /**
     * Recycled holders may keep listeners from an earlier row, so both listeners are cleared
     * before each type sets only the ones it needs.
     */
    @Override
    public void bindItem(int position, BaseViewHolder holder) {

        AddFriendByContactsActivity.ContactItem item = (AddFriendByContactsActivity.ContactItem) getTypedItem(position);
        if (item == null) {
            return;
        }

        LinearLayout sectionLayout = (LinearLayout) holder.findViewById(R.id.item_addfriend_section_layout);
        TextView usernameView = (TextView) holder.findViewById(R.id.item_addfriend_text_username);
        ImageView headIV = (ImageView) holder.findViewById(R.id.item_addfriend_imge);
        TextView section = (TextView) holder.findViewById(R.id.item_addfriend_text_section);

        TextView realnameView = (TextView) holder.findViewById(R.id.item_addfriend_text_realname);
        TextView addState = (TextView) holder.findViewById(R.id.item_addfriend_state);

        RelativeLayout itemLayout = (RelativeLayout) holder.findViewById(R.id.item_addfriend_layout);
        itemLayout.setOnClickListener(null);
        addState.setOnClickListener(null);

        switch (item.type) {
            case 2061:
                itemLayout.setOnClickListener(itemClickListener);
                User user = item.user;
                usernameView.setVisibility(View.VISIBLE);
                ImageLoadHelper.loadAvatar(headIV, user.getPhoto());
                realnameView.setText(user.getRealname());
                // The contact-name line is filled only when the username is in the contact map
                // with a non-blank name; every other case clears it so recycled text does not
                // show.
                if (contactsByUsername.containsKey(user.getUsername())) {
                    ContactInfo contactInfo = contactsByUsername.get(user.getUsername());
                    if (!AppUtils.isBlank(contactInfo.getName())) {
                        String contactsFriendName = String.format(Locale.getDefault(), "通讯录好友：%s", contactInfo.getName().trim());
                        usernameView.setText(contactsFriendName);
                    } else {
                        usernameView.setText("");
                    }
                } else {
                    usernameView.setText("");
                }


                // The item's tags, stored under numeric keys, carry the uid and list position that
                // the click listeners read back.
                itemLayout.setTag(2131232255, user.getUid());//设置用户的ID

                //用于用户条目的添加操作
                addState.setTag(R.id.tag_data_type, 2061);
                addState.setTag(2131232256, position);
                addState.setTag(2131232253, user.getUid());
                isAlreadyFriend = false;


                ArrayList<DentistFriend> dentistFriendLists = user.getDentistFriends();

                // A user with no friend records can always be added.
                if (dentistFriendLists == null || dentistFriendLists.size() == 0) {
                    addState.setOnClickListener(addClickListener);
                    bindActionState(-2063, addState);
                } else {
                    // A record of type 0 marks the user as already a friend. In that branch no add
                    // listener is set, so the "已添加" (added) label cannot be clicked.
                    for (DentistFriend dentistFriend : dentistFriendLists) {
                        if (dentistFriend.getType() == 0) {
                            isAlreadyFriend = true;
                        }
                    }

                    if (isAlreadyFriend) {
                        bindActionState(-2064, addState);//已经添加好友
                    } else {
                        // A uid in pendingRequestUids shows "request sent" with no listener;
                        // otherwise the add button is active.
                        if (pendingRequestUids.contains(user.getUid())) {
                            bindActionState(-2065, addState);//已经发送验证请求
                        } else {
                            addState.setOnClickListener(addClickListener);
                            bindActionState(-2063, addState);//没有发送验证申请，显示 添加
                        }

                    }
                }

                // User items never show a letter header.
                sectionLayout.setVisibility(View.GONE);
                break;

            case 2062:
                ContactInfo data = item.contact;

                usernameView.setVisibility(View.GONE);
                ImageLoadHelper.loadAvatar(headIV, null);
                realnameView.setText(data.getName().trim());
                // Contacts keep an active listener even when already invited; only the label
                // changes.
                addState.setOnClickListener(addClickListener);

                addState.setTag(R.id.tag_data_type, 2062);
                addState.setTag(2131232256, position);
                // The phone number is stored on the button so the click handler can tell which
                // contact to invite.
                addState.setTag(2131232254, data.getPhoneNumber());


                String phone = data.getPhoneNumber();
                if (invitedPhoneNumbers.contains(phone)) {
                    bindActionState(-2067, addState);//已发送好友邀请
                } else {
                    bindActionState(-2066, addState);//未曾发送好友邀请
                }

                // A null tag becomes "", which hides the header in bindSectionTitle and still
                // compares safely below.
                String catalog = data.getPinyinTag();
                if (catalog == null) {
                    catalog = "";
                }

                // 如果是第一个=》需要加title
                if (position == 0) {
                    bindSectionTitle(catalog, sectionLayout, section);
                }
                // 不是第一个=》比较上一个，如果一致就隐藏，否则需要显示
                else {
                    // A contact that follows a user item always starts a new header. After another
                    // contact, the header shows only when the tags differ; for example, "L" then
                    // "M" shows "M", while "L" then "L" hides it.
                    if (((AddFriendByContactsActivity.ContactItem) getTypedItem(position - 1)).type != 2061) {
                        if (((AddFriendByContactsActivity.ContactItem) getTypedItem(position - 1)).user == null &&
                                !catalog.equals(((AddFriendByContactsActivity.ContactItem) getTypedItem(position - 1))
                                        .contact.getPinyinTag())) {

                            bindSectionTitle(catalog, sectionLayout, section);
                        } else {
                            sectionLayout.setVisibility(View.GONE);
                        }
                    } else {
                        bindSectionTitle(catalog, sectionLayout, section);
                    }
                }
                break;
        }

    }


    /**
     * Maps a state code to a label and background. -2063 is add, -2064 is already added with no
     * background, -2065 is request sent, -2066 is invite, and -2067 is invite sent. An unknown
     * code leaves the view as it was.
     */
    public void bindActionState(int type, TextView actionView) {
        switch (type) {
            case -2063:
                actionView.setTextColor(0xFF38B8C1);
                actionView.setText("添加");
                actionView.setBackgroundResource(R.drawable.addstate_bg);
                break;
            case -2064:
                actionView.setTextColor(0xFFAAAAAA);
                actionView.setText("已添加");
                actionView.setBackgroundResource(0);
                break;
            case -2065:
                actionView.setTextColor(0xFFAAAAAA);
                actionView.setText("已发送验证请求");
                actionView.setBackgroundResource(R.drawable.addstate_bg2);
                break;
            case -2066:
                actionView.setTextColor(0xFF38B8C1);
                actionView.setText("邀请");
                actionView.setBackgroundResource(R.drawable.addstate_bg);
                break;
            case -2067:
                actionView.setTextColor(0xFFAAAAAA);
                actionView.setText("已发送邀请");
                actionView.setBackgroundResource(R.drawable.addstate_bg2);
                break;
        }

    }


    /**
     * Listeners are read during binding, so they must be set before rows are bound; rows bound
     * earlier keep the old value.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }


}
