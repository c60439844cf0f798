/*
 * Binds ContactInfo rows with a name, a phone number, a checkbox and a pinyin section header, and
 * implements SectionIndexer so an index bar can jump by letter. getSections and
 * getPositionForSection share one first-letter cache that is built lazily; whichever runs first
 * fills it, and later calls reuse it while sectionPositions is non-null. Each row's check state
 * comes from the selectedPhones list handed to the constructor, falling back to the item's own
 * selected flag.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ContactInfo;

import java.util.ArrayList;

public class ContactAdapter extends BaseRecyclerAdapter implements SectionIndexer {
    private Context context;
    /**
     * Phone numbers that count as selected, matched with indexOf (equals) against each item's
     * phone number. It may be null; see bindItem.
     */
    private ArrayList<String> selectedPhones;
    /**
     * sections holds each distinct upper-case first letter once, in the order the items first use
     * it; sectionLetters holds one letter per item, so index i of sectionLetters describes item i.
     */
    public ArrayList<String> sections, sectionLetters;
    /**
     * Item index for each entry of sectionLetters, filled as 0, 1, 2 and so on; its null check
     * also decides whether the cache still has to be built.
     */
    public ArrayList<Integer> sectionPositions;
    /**
     * Scratch value used only while getSections fills the cache.
     */
    private char currentSection;

    public ContactAdapter(Context context, ArrayList<String> phones) {
        this.context = context;
        this.selectedPhones = phones;
    }

    @Override
    public int getPositionForSection(int section) {
        // Builds the cache on first use. Unlike getSections, this path takes the pinyin's first
        // character with no '#' substitution for empty pinyin.
        if (sectionPositions == null) {
            sectionPositions = new ArrayList<>();
            sectionLetters = new ArrayList<>();
            sections = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                ContactInfo contactInfo = (ContactInfo) getTypedItem(i);
                String pinyin = contactInfo.getPinyin().toUpperCase();
                char sectionLetter = pinyin.charAt(0);
                sectionLetters.add(sectionLetter + "");
                sectionPositions.add(i);
                String s = sectionLetter + "";
                if (sections.indexOf(s) == -1) {
                    sections.add(s);
                }
            }
            // Example: pinyin an, bo, bi, cao gives sections [A, B, C] and sectionLetters [A, B,
            // B, C]. Section 1 is B, first found at index 1, so position 1 is returned. A section
            // outside the sections list throws from ArrayList.get.
            String sectionLetter = sections.get(section);
            int pos = sectionLetters.indexOf(sectionLetter);
            if (pos != -1) return sectionPositions.get(pos);
        } else {
            String sectionLetter = sections.get(section);
            int pos = sectionLetters.indexOf(sectionLetter);
            if (pos != -1) return sectionPositions.get(pos);
        }
        // Reached only when the letter is not in sectionLetters; when the shown code fills both
        // lists, they come from the same letters.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        ContactInfo contactInfo = (ContactInfo) getTypedItem(position);
        // Returns the int char code of the upper-cased first pinyin character, e.g. 66 when the
        // pinyin starts with b.
        return contactInfo.getPinyin().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        if (sectionPositions == null) {
            sectionPositions = new ArrayList<>();
            sectionLetters = new ArrayList<>();
            sections = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                ContactInfo contactInfo = (ContactInfo) getTypedItem(i);
                String pinyin = contactInfo.getPinyin().toUpperCase();
                // Items for which TextUtils.isEmpty returns true for the pinyin go under '#'.
                if (TextUtils.isEmpty(pinyin)) {
                    currentSection = '#';
                } else {
                    currentSection = pinyin.charAt(0);
                }
                sectionLetters.add(("" + currentSection));
                sectionPositions.add(i);
                String s = "" + currentSection;
                if (sections.indexOf(s) == -1) {
                    sections.add(s);
                }
            }
        }
        // Copies the section letters into a new String array in first-seen order; it is empty when
        // there are no items.
        String[] sectionsArr = new String[sections.size()];
        return sections.toArray(sectionsArr);
    }

    @Override
    public int getLayoutId(int viewType) {
        // One layout serves every row; the view type is ignored.
        return 2131427630;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        ContactInfo contactInfo = (ContactInfo) getTypedItem(position);
        // A null item leaves the recycled row showing its previous content.
        if (contactInfo == null) return;

        TextView nameTv = (TextView) holder.findViewById(R.id.item_contact_name);
        TextView phoneTv = (TextView) holder.findViewById(R.id.item_contact_phone);
        CheckBox checkBox = (CheckBox) holder.findViewById(R.id.item_contact_check);
        TextView sectionTv = (TextView) holder.findViewById(R.id.phone_header_tv);
        LinearLayout contain = (LinearLayout) holder.findViewById(R.id.phone_contain_ll);

        nameTv.setText(contactInfo.getName());
        phoneTv.setText(contactInfo.getPhoneNumber());
        // Clears any listener left on a recycled checkbox, so the setChecked calls below do not
        // fire it for the wrong contact.
        checkBox.setOnCheckedChangeListener(null);

        // Both values can be read back from the container with getTag and the same keys.
        contain.setTag(2131232259, checkBox);
        contain.setTag(R.id.phone_position_tag, position);

        String pinyinTag = contactInfo.getPinyinTag();
        // A header shows at position 0, or where the tag differs from the previous item's tag;
        // e.g. tags A, A, B show headers at positions 0 and 2. At later positions a null tag never
        // shows one.
        if (position == 0 || (pinyinTag != null && !pinyinTag.equals(((ContactInfo) getTypedItem(position - 1)).getPinyinTag()))) {
            if ("".equals(pinyinTag)) {
                sectionTv.setVisibility(View.GONE);
            } else {
                sectionTv.setVisibility(View.VISIBLE);
                // The star tag gets a fixed suffix appended; any other tag is shown as it is.
                if ("★".equals(pinyinTag)) {
                    sectionTv.setText(String.format("%s星标用户", pinyinTag));
                } else {
                    sectionTv.setText(pinyinTag);
                }
            }
        } else {
            sectionTv.setVisibility(View.GONE);
        }
        // When selectedPhones is null, neither the text color nor the check state is set here, so
        // both keep what the recycled view last showed.
        if (selectedPhones != null) {
            // A number in selectedPhones forces the checkbox on; any other number follows the
            // item's own selected flag.
            if (selectedPhones.indexOf(contactInfo.getPhoneNumber()) != -1) {
                nameTv.setTextColor(context.getResources().getColor(2131034376));
                checkBox.setChecked(true);
            } else {
                nameTv.setTextColor(context.getResources().getColor(2131034181));
                checkBox.setChecked(contactInfo.isSelected());
            }
        }
    }
}
