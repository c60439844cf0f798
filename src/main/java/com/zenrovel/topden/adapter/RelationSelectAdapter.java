/*
 * Lets the user pick tags and relations from one checkbox list. Tags from setTags sit at the
 * front, followed by relations grouped by header. Checked state is read from selectedTags and
 * relationMap, which callers reach through the getters. getSections builds the section maps that
 * getPositionForSection and getSectionForPosition read, so it must run before them.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.ColorResources;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationSelectAdapter extends HolderBaseAdapter implements SectionIndexer {

    /**
     * Chosen relations keyed by id; a relation row is checked when its id is a key here.
     */
    private Map<Long,Relation> relationMap;
    private Set<DentistRelationTag> selectedTags;

    /**
     * Copy of the current tags; its size tells how many leading items are tags.
     */
    private List<DentistRelationTag> relationTags;
    private Context context;

    private SparseIntArray sectionIndexes;
    private SparseIntArray sectionStartPositions;

    public RelationSelectAdapter(Context context) {
        super(context);
        this.context = context;
        relationTags = new LinkedList();
        relationMap = new HashMap();
        selectedTags = new HashSet();
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionStartPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexes.get(position);
    }

    @Override
    public Object[] getSections() {
        int itemCount = getItems().size();
        // With no items it returns before rebuilding, so the maps from any earlier call remain.
        if(itemCount<1){
            return new String[0];
        }
        sectionStartPositions = new SparseIntArray();
        sectionIndexes = new SparseIntArray();
        ArrayList<String> list = new ArrayList();
        // All tags share one section, "标", starting at 0. The first relation, at index tagCount,
        // opens section 1. For example, 3 tags put section 1 at position 3. With tags present,
        // section 1 exists only when at least one relation follows them.
        int tagCount = relationTags.size();
        if (tagCount > 0) {
            list.add("标");
            sectionStartPositions.put(0, 0);
            sectionIndexes.put(0, 0);
            if (itemCount > tagCount) {
                list.add(((Relation) getItem(tagCount)).getHeader());
                sectionStartPositions.put(1, tagCount);
                sectionIndexes.put(tagCount, 1);
            }
        } else {
            list.add(((Relation) getItem(0)).getHeader());
            sectionStartPositions.put(0, 0);
            sectionIndexes.put(0, 0);
        }
        // Starts after the first relation, whose section was set above. For example, 2 tags
        // followed by relations A, A, B give sections 标, A, B with starts {0:0, 1:2, 2:4}. The
        // second tag is not mapped, so it reads as section 0.
        for (int i = tagCount + 1; i < itemCount; i++) {
            String item = ((Relation) getItem(i)).getHeader();
            int l = list.size() - 1;
            // Header comparison calls equals on the stored header, so relation headers must be
            // non-null.
            if (!list.get(l).equals(item)) {
                list.add(item);
                l++;
                sectionStartPositions.put(l, i);
            }
            sectionIndexes.put(i, l);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public View bindView(int position, View view, ListViewHolder holder) {
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView vName = (TextView) view.findViewById(R.id.tv_user_name);
        TextView vHeader = (TextView) view.findViewById(R.id.tv_head);

        Object object = getItem(position);
        if (object instanceof DentistRelationTag) {
            DentistRelationTag relationTag = (DentistRelationTag) object;
            // Only the first tag row carries the tag heading.
            if (position == 0) {
                vHeader.setVisibility(View.VISIBLE);
                vHeader.setText("标签");
            } else {
                vHeader.setVisibility(View.GONE);
            }
            CheckBox checkBox = (CheckBox) holder.findViewById(R.id.ckb_relation);
            // A tag row is checked when the tag is in selectedTags.
            checkBox.setChecked(selectedTags.contains(object));
            Long relationCount = relationTag.getRelationCount();
            // A tag named X with a relation count of 5 shows "X(5)".
            vName.setText(relationTag.getTagName() + "(" + relationCount + ")");
            // Icon and text colour cycle by position through their arrays; with n entries,
            // position n + 1 uses index 1.
            ivAvatar.setImageResource(Integer.valueOf(ColorResources.labelIds[position % ColorResources.labelIds.length]));
            vName.setTextColor(Integer.valueOf(ColorResources.chartColors[position % ColorResources.chartColors.length]));
        } else {
            Relation item = (Relation) object;
            String header = item.getHeader();
            vName.setTextColor(context.getResources().getColor(R.color.color_666666));
            // Same section as the previous relation: no header line
            if (position != 0 && (!(getItem(position - 1) instanceof DentistRelationTag) && (header == null || header.equals(((Relation) getItem(position - 1)).getHeader())))) {
                vHeader.setVisibility(View.GONE);
            } else {
                // An empty header hides the header line, and the star header gets a label
                // appended.
                if (!"".equals(header)) {
                    vHeader.setVisibility(View.VISIBLE);
                    if ("★".equals(header)) {
                        vHeader.setText(header + "星标用户");
                    } else {
                        vHeader.setText(header);
                    }
                } else {
                    vHeader.setVisibility(View.GONE);
                }
            }
            vName.setText(item.getNickname());
            ImageLoadHelper.loadCircleAvatar(ivAvatar, item.getAvatar());
            ((CheckBox) holder.findViewById(R.id.ckb_relation)).setChecked(relationMap.containsKey(item.getId()));
        }
        return view;
    }

    public Map<Long,Relation> getRelationMap() {
        return relationMap;
    }

    public Set<DentistRelationTag> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_choose_one_user;
    }

    /**
     * relationTags is cleared and refilled so its size matches the tags placed at the front of the
     * items, which getSections relies on.
     */
    public void setTags(Collection<DentistRelationTag> tagList) {
        relationTags.clear();
        if (tagList != null) {
            relationTags.addAll(tagList);
        }
        addItemsAt(0, tagList);
    }
}
