/*
 * Adapter for the graduate list that also acts as a SectionIndexer over the first letter of each
 * item's pinyin. getSections walks the items once, collecting each new letter and filling two
 * maps: one from each section to its first position, and one from each position to its section.
 * bindItem uses those maps to show the letter header only on the first row of each section, unless
 * hideSectionLetters is set.
 */
package com.zenrovel.topden.ui.account.graduateselect;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.pt.ptbase.R;

import java.util.ArrayList;
import java.util.List;

public class GraduateAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    /**
     * Both maps are built only by getSections. Binding with letters shown, and the indexer
     * methods, therefore need getSections to have run on the current items.
     */
    private SparseIntArray positionToSection;
    private SparseIntArray sectionToPosition;
    public boolean hideSectionLetters;

    public GraduateAdapter() {
        super();
        hideSectionLetters = false;
    }

    public GraduateAdapter(boolean hideSections) {
        super();
        hideSectionLetters = hideSections;
    }

    /**
     * Returns the first character of pinyin in upper case, or "#" when TextUtils.isEmpty is true for it.
     */
    private String toSectionLetter(String pinyin) {
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
    }

    @Override
    public void bindItem(int i, BaseViewHolder itemHolder) {
        Graduate department = (Graduate) getTypedItem(i);
        if (hideSectionLetters) {
            itemHolder.findViewById(R.id.group_letter).setVisibility(View.GONE);
        } else {
            if (i == getPositionForSection((positionToSection.get(i)))) {
                itemHolder.findViewById(R.id.group_letter).setVisibility(View.VISIBLE);
                String letter = toSectionLetter(department.getPinyin());
                ((TextView) itemHolder.findViewById(R.id.group_letter)).setText(letter);
            } else {
                itemHolder.findViewById(R.id.group_letter).setVisibility(View.GONE);
            }
        }
        ((TextView) itemHolder.findViewById(R.id.title)).setText(department.getGraduateName());
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.recycler_item_dept_header;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionToPosition.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionToSection.get(position);
    }

    @Override
    public Object[] getSections() {
        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();

        int count = getItemCount();

        List<String> list = new ArrayList<String>();

        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);
        if (count > 0) {
            // Section 0 always starts at position 0, and a new section opens whenever the letter
            // differs from the previous row's. For pinyin anhui, beijing, baoding, chengdu the
            // letters are A, B, B, C. That gives sections A, B and C starting at 0, 1 and 3, and
            // row 2 maps to section 1. A letter that reappears after another letter opens a
            // further section.
            list.add(0, toSectionLetter(((Graduate) getTypedItem(0)).getPinyin()));
        }
        for (int i = 1; i < count; i++) {
            String letter = toSectionLetter(((Graduate) getTypedItem(i)).getPinyin());
            int section = list.size() - 1;
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                sectionToPosition.put(section, i);
            }
            positionToSection.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

}
