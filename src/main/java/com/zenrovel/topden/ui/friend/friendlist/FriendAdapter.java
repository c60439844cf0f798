/*
 * Turns a list of dentist friends into RecyclerView rows beneath four fixed header rows, and also
 * acts as the section index for a letter sidebar. Position 0 is the title row (type 0) and
 * positions 1–3 are shortcut cards (type 1). Friends start at position 4 (type 2); with no
 * friends, position 4 becomes a search row instead (type 3). getSections rebuilds two sparse maps
 * between section indexes and adapter positions, and getPositionForSection and
 * getSectionForPosition only read those maps, so getSections must run after each item change.
 * Friends are grouped by the first letter of their pinyin, with "#" for anything else.
 */
package com.zenrovel.topden.ui.friend.friendlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.ArrayList;

public class FriendAdapter extends BaseRecyclerAdapter implements SectionIndexer{

    Context context;
    /**
     * Section index to the adapter position of that section's first row, filled by getSections.
     */
    private SparseIntArray sectionPositions;
    /**
     * Adapter position to section index, filled by getSections; header rows 1–3 have no entry.
     */
    private SparseIntArray positionSections;
    /**
     * Null until setNewFriendCount is called; the badge shows only for a value above zero.
     */
    private Long newFriendCount;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the uppercase first pinyin letter when it is A–Z, else "#": "zhang" gives "Z", while
     * "3li" or an empty pinyin gives "#". The friend's user is dereferenced, so it must be
     * non-null.
     */
    private String getInitial(DentistFriend dentistFriend){
        String pinyin = dentistFriend.getDentistFriend().getPinyin();
        if (!TextUtils.isEmpty(pinyin) && !Character.isDigit(pinyin.charAt(0))){
            String initial = pinyin.substring(0, 1).toUpperCase();
            char sectionChar = initial.charAt(0);
            // toUpperCase can yield letters outside A–Z, so this range check still sends them to
            // "#".
            if (sectionChar >= 'A' && sectionChar <= 'Z') {
                return initial;
            }
        }
        return "#";
    }

    @Override
    public int getItemCount() {
        int dentistFriendSize = getItems().size();
        // Four header rows plus one row per friend, e.g. 10 friends give 14 rows; an empty list
        // gives 5, the extra row being the search row.
        return dentistFriendSize == 0 ? 5 : dentistFriendSize + 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        if (position < 4){
            return 1;
        }
        // Matches the fifth row that getItemCount adds only for an empty list.
        if (position == 4 && getItems().isEmpty()){
            return 3;
        }
        return 2;
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section scrolls to the top
        // row.
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // A missing position, such as a card row, maps to section 0, the search symbol.
        return positionSections.get(position);
    }

    @Override
    public Object[] getSections() {
        try {
            // Both maps are rebuilt from scratch, so they always describe the items present at
            // this call.
            sectionPositions = new SparseIntArray();
            positionSections = new SparseIntArray();
            ArrayList<String> sections = new ArrayList<>();
            int offset = 0;
            sectionPositions.put(0, offset);
            positionSections.put(0, 0);
            // Section 0 is a search symbol tied to position 0, letting the sidebar jump back to
            // the header.
            sections.add("🔍");
            // friend rows start after the four header rows
            offset = 4;
            int dentistFriendSize = getItems().size();
            if (dentistFriendSize == 0){
                return sections.toArray(new String[sections.size()]);
            }
            // The first friend always opens a new section at position 4.
            DentistFriend nextDentistFriend = (DentistFriend) getTypedItem(0);
            sectionPositions.put(sections.size(), offset);
            positionSections.put(offset, sections.size());
            sections.add(getInitial(nextDentistFriend));
            offset++;
            // A section opens only when the initial differs from the previous friend's, so items
            // must already be ordered by initial for each letter to appear once. Trace for
            // initials A, A, B: sections [🔍, A, B], sectionPositions {0:0, 1:4, 2:6},
            // positionSections {0:0, 4:1, 5:1, 6:2}.
            for (int i = 1;i < dentistFriendSize;i++){
                DentistFriend currentDentistFriend = (DentistFriend) getTypedItem(i);
                String initial = getInitial(currentDentistFriend);
                if (sections.get(sections.size() - 1) != null) {
                    if (sections.get(sections.size() - 1).equals(initial) == false) {
                        sections.add(initial);
                        sectionPositions.put(sections.size() - 1, offset);
                    }
                }
                positionSections.put(offset, sections.size() - 1);
                offset++;
            }
            return sections.toArray(new String[sections.size()]);
        }catch (Exception e){
            e.printStackTrace();
            return new String[]{};
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        // Uses the same view type that chose the layout in getLayoutId, so the views found below
        // exist.
        int viewType = getItemViewType(position);
        switch (viewType){
            case 1:{
                // Shifts card rows 1–3 to indexes 0–2: new friends, group chats, assistant.
                position--;
                ImageView imageView = (ImageView) viewHolder.findViewById(R.id.friend_image_iv);
                TextView nameTv = (TextView) viewHolder.findViewById(R.id.name);
                View splitLine = viewHolder.findViewById(R.id.splitLine);
                TextView newFriendTv = (TextView) viewHolder.findViewById(R.id.new_friend_tv);
                // The badge is hidden first because holders are reused; only the first card turns
                // it back on.
                newFriendTv.setVisibility(View.GONE);
                if (position == 0){
                    splitLine.setVisibility(View.GONE);
                    nameTv.setText("新的朋友");
                    imageView.setImageResource(R.drawable.add_new_friend);
                    if (this.newFriendCount != null) {
                        // A null or zero count leaves the badge hidden.
                        if (this.newFriendCount > 0l){
                            ViewUtils.safeBindText(newFriendTv, newFriendCount);
                            newFriendTv.setVisibility(View.VISIBLE);
                        }
                    }
                }else if (position == 1){
                    splitLine.setVisibility(View.VISIBLE);
                    nameTv.setText("我的群聊");
                    imageView.setImageResource(R.drawable.group_chat);
                }else if (position == 2){
                    splitLine.setVisibility(View.VISIBLE);
                    nameTv.setText("牙医助理");
                    imageView.setImageResource(R.drawable.i_chat);
                }
                break;
            }
            case 2: {
                // Adapter position to item index, e.g. position 4 is friend 0.
                position -= 4;
                ImageView imageView = (ImageView) viewHolder.findViewById(R.id.icon);
                TextView nameTv = (TextView) viewHolder.findViewById(R.id.name);
                TextView categoryTv = (TextView) viewHolder.findViewById(R.id.category);
                View splidLine = viewHolder.findViewById(R.id.splitLine);
                nameTv.setTextColor(0xFF666666);
                DentistFriend dentistFriend = ((DentistFriend)getTypedItem(position));
                if (dentistFriend == null)
                    break;
                User user = dentistFriend.getDentistFriend();
                String initial = getInitial(dentistFriend);

                // The first friend always shows its letter header; a later friend shows one only
                // when its initial differs from the previous friend's, otherwise a split line is
                // shown.
                if (position == 0){
                    splidLine.setVisibility(View.GONE);
                    categoryTv.setVisibility(View.VISIBLE);
                    categoryTv.setText(initial);
                }else {
                    DentistFriend previous = (DentistFriend) getTypedItem(position - 1);
                    String preInitial = previous == null ? null : getInitial(previous);
                    if (initial.equals(preInitial)){
                        splidLine.setVisibility(View.VISIBLE);
                        categoryTv.setVisibility(View.GONE);
                    } else {
                        if ("".equals(initial)) {
                            splidLine.setVisibility(View.VISIBLE);
                            categoryTv.setVisibility(View.GONE);
                        } else {
                            splidLine.setVisibility(View.GONE);
                            categoryTv.setVisibility(View.VISIBLE);
                            categoryTv.setText(initial);
                        }
                    }
                }
                nameTv.setText(user.getRealname());
                ImageLoadHelper.loadAvatar(imageView, user.getPhoto());
                break;
            }
            case 3:
                // Bound only when the list is empty; tapping it goes through SearchClickListener's
                // account check.
                viewHolder.findViewById(R.id.search_view).setOnClickListener(new SearchClickListener(this));
                break;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType){
            case 0:
                return R.layout.item_friend_title;
            case 1:
                return R.layout.widget_card;
            case 2:
                return R.layout.widget_card2;
            case 3:
                return R.layout.widget_search_layout_2;
        }
        return 0;
    }

    /**
     * Only stores the count; the caller must notify the adapter, as
     * FriendListFragment.showNewFriendCount does.
     */
    public void setNewFriendCount(Long newFriendCount) {
        this.newFriendCount = newFriendCount;
    }
}
