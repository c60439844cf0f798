/*
 * Adapter for the selectable friend list, grouping rows by pinyin initial and exposing those
 * groups to a letter sidebar through SectionIndexer. getSections scans the current items once to
 * build two lookup tables, section index to first row and row to section index. The other indexer
 * methods only read these tables, so getSections has to run after each setItems. Selection and
 * already-in-group state are kept here as a uid map and a uid set that the activity reads and
 * changes directly, and bindItem derives each row's header and checkbox from them on every bind.
 */
package com.zenrovel.topden.ui.friend.groupmemberadd;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberAddAdapter extends BaseRecyclerAdapter implements SectionIndexer
{
    /**
     * Maps a section index to the adapter position of its first row; null until getSections first
     * runs.
     */
    private SparseIntArray sectionToPosition;
    /**
     * Maps an adapter position to its section index; getSections fills it for every row.
     */
    private SparseIntArray positionToSection;
    /**
     * Selected users keyed by uid; the activity edits this same map through getSelectedMap.
     */
    private Map<Long, User> selectedUsers = new HashMap<>();
    /**
     * Uids shown as checked and locked; this class only adds entries and never removes them.
     */
    private Set<Long> alreadyInGroupUids = new HashSet<>();


    /**
     * Returns the first pinyin letter in uppercase when it is A–Z. A leading digit, any other
     * character, or a pinyin rejected by the TextUtils.isEmpty check gives "#". For example, "zhang" gives
     * "Z" and "3abc" gives "#".
     */
    private String getInitial(DentistFriend friend)
    {
        String initial = "#";
        String pinyin  = friend.getDentistFriend().getPinyin();
        if (!TextUtils.isEmpty(pinyin) && !Character.isDigit(pinyin.charAt(0)))
        {
            initial = pinyin.substring(0, 1).toUpperCase();

            char firstchar = initial.charAt(0);
            if (firstchar < 'A' || firstchar > 'Z')
            {
                initial = "#";
            }
        }

        return initial;
    }


    /*********************************section start***************************************/

    @Override
    public int getPositionForSection(int sectionIndex)
    {
        // SparseIntArray.get returns 0 for an unknown key, so a section index outside the built
        // range gives position 0.
        return sectionToPosition.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return positionToSection.get(position);
    }

    /**
     * Starts a new section whenever a row's initial differs from the previous row's, so it expects
     * items sorted by initial. Example: initials A, A, B, # give sections [A, B, #],
     * section-to-position {0:0, 1:2, 2:3} and position-to-section {0:0, 1:0, 2:1, 3:2}.
     */
    @Override
    public Object[] getSections()
    {
        try
        {
            // Both tables are replaced on each call, so entries from an earlier list cannot carry
            // over.
            sectionToPosition = new SparseIntArray();
            positionToSection = new SparseIntArray();
            List<String> sections = new ArrayList<>();
            int count = getItems().size();
            // With no items, the fresh tables stay empty and the sidebar gets no letters.
            if (count == 0)
            {
                return new String[0];
            }
            int position = 0;

            DentistFriend friend = (DentistFriend) getTypedItem(0);
            sectionToPosition.put(sections.size(), 0);         //相对应的开始位置
            positionToSection.put(position, sections.size());  //相对应的开始字母
            sections.add(getInitial(friend));
            for (int i = 1; i < count; i++)
            {
                position++;
                friend = (DentistFriend) getTypedItem(i);
                String initial = getInitial(friend);

                if (sections.get(sections.size() - 1) != null && !sections.get(sections.size() - 1).equals(initial)) {
                    sections.add(initial);
                    sectionToPosition.put(sections.size() - 1, position);
                }
                // Every row maps to the latest section index, whether or not it starts a section.
                positionToSection.put(position, sections.size() - 1);
            }
            return sections.toArray(new String[sections.size()]);
        }
        catch (Exception e)
        {

            e.printStackTrace();
            return new String[0];
        }
    }

    /*********************************section end***************************************/

    @Override
    public void bindItem(int position, BaseRecyclerAdapter.BaseViewHolder holder)
    {
        // Shows the letter header only on the first row of a run with the same initial; later rows
        // in the run show a divider line instead. Checkbox state is read from the selection map
        // and the in-group set on each bind, so changes there need a notify before they appear.
        ImageView headImage = (ImageView) holder.findViewById(R.id.head_image);
        TextView nameView = (TextView) holder.findViewById(R.id.name);
        TextView initialView = (TextView) holder.findViewById(R.id.initial);
        CheckBox checkBox = (CheckBox)holder.findViewById(R.id.checkbox);
        View lineView = holder.findViewById(R.id.line);

        DentistFriend friend = (DentistFriend) getTypedItem(position);
        if(friend == null)
        {
            return;
        }

        User user = friend.getDentistFriend();

        //得到当前字母
        String initial = getInitial(friend);
        //如果当前字母和上一个相同
        if(position != 0 && getTypedItem(position - 1) != null && initial.equals(getInitial((DentistFriend) getTypedItem(position - 1))))
        {
            lineView.setVisibility(View.VISIBLE);
            initialView.setVisibility(View.GONE);
        }
        //如果字母为空
        else if("".equals(initial))
        {
            lineView.setVisibility(View.VISIBLE);
            initialView.setVisibility(View.GONE);
        }
        else
        {
            //显示字母条
            lineView.setVisibility(View.GONE);
            initialView.setVisibility(View.VISIBLE);
            initialView.setText(initial);
        }

        nameView.setText(user.getRealname());
        ImageLoadHelper.loadAvatar(headImage, user.getPhoto());

        // Rows already in the group are forced checked and disabled, whatever the selection map
        // holds.
        if(alreadyInGroupUids.contains(user.getUid()))
        {
            checkBox.setEnabled(false);
            checkBox.setChecked(true);
        }
        else
        {
            checkBox.setEnabled(true);
            checkBox.setChecked(selectedUsers.containsKey(user.getUid()));
        }
    }

    @Override
    public int getLayoutId(int viewType)
    {
        return R.layout.item_select_dentist;
    }

    public void markAlreadyInGroup(Long uid)
    {
        alreadyInGroupUids.add(uid);
    }

    public void markAllAlreadyInGroup(Set<Long> uids)
    {
        alreadyInGroupUids.addAll(uids);
    }

    /**
     * Returns the field itself, so callers see later additions.
     */
    public Set<Long> getAlreadyInGroup()
    {
        return alreadyInGroupUids;
    }

    public Map<Long, User> getSelectedMap()
    {
        return selectedUsers;
    }
}
