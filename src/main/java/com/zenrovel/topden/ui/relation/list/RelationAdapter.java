/*
 * Feeds one RecyclerView with a mixed list: two function rows, then tags, starred relations and
 * ordinary relations, and a total-count footer when there are 10 or more relations. With 6 or more
 * tags, the tag rows are replaced by a single function row that shows the tag count. getItemCount,
 * getItemViewType and getDataPosition must all follow that same layout, because each turns an
 * adapter position into a row type and an index within one list. getSections walks the same layout
 * to build the section maps that a letter sidebar uses through SectionIndexer. The setters replace
 * the list contents but do not notify, so callers must refresh the adapter afterwards.
 */
package com.zenrovel.topden.ui.relation.list;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.constant.ColorResources;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class RelationAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    /**
     * Number of tags at which the tag rows collapse into one function row; for example 5 tags take
     * 5 rows and 6 tags take 1.
     */
    private int tagPreviewLimit = 6;

    /**
     * Both maps are built only by getSections; until it has run with at least one relation they
     * are null.
     */
    private SparseIntArray positionToSection;
    private SparseIntArray sectionToPosition;

    public RelationAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
        starredRelations = new ArrayList<>();
        relations = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: 2 tags, 3 starred and 12 relations give 3 + 12 + 2 + 3 = 20 rows, the last 3
        // being two function rows and the footer.
        int count = starredRelations.size() + relations.size();
        if (tags.size() >= tagPreviewLimit) {
            count++;
        } else {
            count += tags.size();
        }

        if (relations.size() >= 10) {
            count += 3;
        } else {
            count += 2;
        }

        return count;
    }

    /**
     * Item types: 0 function, 1 tag, 2 starred, 3 relation, 4 footer. Starred and plain relations
     * share one layout, and any other type yields 0.
     */
    @Override
    public int getLayoutId(int itemType) {
        switch (itemType) {
            case 0:
                //功能
                return R.layout.item_function;
            case 1:
                //标签
                return R.layout.item_tag;
            case 2:
                //星标
            case 3:
                //普通联系人
                return R.layout.item_citiao;
            case 4:
                //附加
                return R.layout.item_add;
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition;

        // The footer exists only with 10 or more relations; otherwise the last position falls
        // through and resolves as a relation row.
        if (position == getItemCount() - 1) {
            if (relations.size() >= 10) {
                return 4;
            }
        }

        if (position < 2) {
            //绑定功能
            return 0;
        }

        // Collapsed tags: position 2 is the tag-count function row, so starred rows begin at 3.
        if (tags.size() >= tagPreviewLimit) {
            if (position == 2) {
                //默认显示标签分组
                return 0;
            }

            dataPosition = position - 3;
        } else {
            dataPosition = position - 2;
            if (dataPosition < tags.size()) {
                //绑定标签
                return 1;
            }

            dataPosition = dataPosition - tags.size();
        }

        // At this point dataPosition counts from the first starred row; any index past the starred
        // list is a plain relation.
        if (dataPosition < starredRelations.size()) {
            //绑定星标
            return 2;
        } else {
            //绑定联系人
            return 3;
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns 0 for a section with no entry, since that is the SparseIntArray default.
        return sectionToPosition.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionToSection.get(position);
    }

    @Override
    public Object[] getSections() {
        // Positions mirror getItemViewType: with 2 tags, 3 starred and headers A, A, B, the
        // starred section ★ maps to 4, A to 7 and B to 9, and rows 8 and 9 map back to sections 1
        // and 2. Any exception gives an empty array.
        try {
            if (relations.size() < 1) {
                return new String[0];
            }

            sectionToPosition = new SparseIntArray();
            positionToSection = new SparseIntArray();

            ArrayList<String> sections = new ArrayList<>();

            // Start of the starred block: two function rows plus either the single tag-count row
            // or one row per tag.
            int positoin = tags.size() >= tagPreviewLimit ? 1 : tags.size();
            positoin += 2;

            if (starredRelations.size() > 0) {
                sectionToPosition.put(sections.size(), positoin);
                positionToSection.put(positoin, sections.size());

                sections.add("★");
                positoin += starredRelations.size();
            } else {
                // Without starred relations no ★ section is added and the position stays at the
                // start of the block.
                positoin += starredRelations.size();
            }


            Relation first = relations.get(0);
            sectionToPosition.put(sections.size(), positoin);
            positionToSection.put(positoin, sections.size());
            sections.add(first.getHeader());


            for (int i = 1; i < relations.size(); i++) {
                String header = relations.get(i).getHeader();
                int index = sections.size() - 1;

                positoin++;

                // A new section starts only when the header differs from the latest section, so
                // relations must already be grouped by header for each letter to appear once.
                if (sections.get(index) != null && !sections.get(index).equals(header)) {
                    sections.add(header);
                    sectionToPosition.put(++index, positoin);
                }

                // Every relation row after the first maps to the section it falls in, so
                // getSectionForPosition works for rows inside a group as well as at its start.
                positionToSection.put(positoin, index);
            }

            return sections.toArray(new String[sections.size()]);
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    @Override
    public void bindItem(final int position, final BaseRecyclerAdapter.BaseViewHolder holder) {
        int type = getItemViewType(position);

        switch (type) {
            case 0: {
                // For function rows this is the raw position, 0 to 2, which picks the row's text
                // and icon.
                int realPosition = getDataPosition(position);

                ImageView icon = holder.findViewById(R.id.function_icon);
                TextView functionText = holder.findViewById(R.id.group_text);
                View separatorLine = holder.findViewById(R.id.separator_line);

                switch (realPosition) {
                    case 0:
                        separatorLine.setVisibility(View.GONE);
                        functionText.setText("新的患者");
                        icon.setImageResource(R.drawable.relation_add_patient);
                        break;
                    case 1:
                        separatorLine.setVisibility(View.VISIBLE);
                        functionText.setText("从通讯录导入");
                        icon.setImageResource(R.drawable.relation_add_from_contacts);
                        break;
                    case 2:
                        separatorLine.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.VISIBLE);

                        int tagCount = tags.size();

                        // Shows the full tag count on the collapsed row that stands in for the tag
                        // list.
                        functionText.setText("标签 (" + tagCount + ")");
                        icon.setImageResource(R.drawable.relation_arrow_chevron_right);

                        break;
                }
                break;
            }
            case 1: {
                int realPosition = getDataPosition(position);

                ImageView icon = holder.findViewById(R.id.icon);
                TextView groupText = holder.findViewById(R.id.group_text);
                TextView headerText = holder.findViewById(R.id.header_text);
                View separatorLine = holder.findViewById(R.id.separator_line);

                groupText.setTextColor(0xff666666);

                DentistRelationTag tag = tags.get(realPosition);
                icon.setVisibility(View.VISIBLE);

                groupText.setText(String.format("%s（%d）", tag.getTagName(), tag.getRelationCount()));

                // Only the first tag row carries the group header and has no separator line above
                // it.
                if (realPosition == 0) {
                    separatorLine.setVisibility(View.GONE);
                    headerText.setVisibility(View.VISIBLE);
                    headerText.setText("标签分组");
                } else {
                    separatorLine.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.GONE);
                }

                // Icons and colors cycle by index, so with a 4-entry array tag 5 uses entry 1.
                icon.setImageResource(ColorResources.labelIds[realPosition % ColorResources.labelIds.length]);
                groupText.setTextColor(ColorResources.chartColors[realPosition % ColorResources.chartColors.length]);
            }
            break;
            case 2: {
                //星标
                int realPosition = getDataPosition(position);

                ImageView icon = holder.findViewById(R.id.icon);
                TextView groupText = holder.findViewById(R.id.group_text);
                TextView headerText = holder.findViewById(R.id.header_text);
                View separatorLine = holder.findViewById(R.id.separator_line);

                groupText.setTextColor(0xff666666);

                Relation relation = starredRelations.get(realPosition);
                if (relation != null) {
                    if (realPosition == 0) {
                        separatorLine.setVisibility(View.GONE);
                        headerText.setVisibility(View.VISIBLE);
                        headerText.setText("★️星标用户");
                    } else {
                        separatorLine.setVisibility(View.VISIBLE);
                        headerText.setVisibility(View.GONE);
                    }

                    groupText.setText(relation.getNickname());

                    ImageLoadHelper.loadCircleAvatar(icon, relation.getAvatar());
                }
            }
            break;
            case 3: {
                //普通联系人
                int realPosition = getDataPosition(position);

                ImageView icon = holder.findViewById(R.id.icon);
                TextView groupText = holder.findViewById(R.id.group_text);
                TextView headerText = holder.findViewById(R.id.header_text);
                View separatorLine = holder.findViewById(R.id.separator_line);

                groupText.setTextColor(0xff666666);


                Relation relation = relations.get(realPosition);
                if (relation != null) {
                    String header = relation.getHeader();
                    if (realPosition == 0) {
                        separatorLine.setVisibility(View.GONE);
                        headerText.setVisibility(View.VISIBLE);
                        headerText.setText(header);
                    } else {
                        // The header is shown only where it changes from the previous relation,
                        // which gives one letter heading per run of equal headers.
                        if (header.equals(relations.get(realPosition - 1).getHeader())) {
                            separatorLine.setVisibility(View.VISIBLE);
                            headerText.setVisibility(View.GONE);
                        } else {
                            separatorLine.setVisibility(View.GONE);
                            headerText.setVisibility(View.VISIBLE);
                            headerText.setText(header);
                        }
                    }

                    groupText.setText(relation.getNickname());

                    ImageLoadHelper.loadCircleAvatar(icon, relation.getAvatar());
                }
            }
            break;
            case 4: {
                //附加
                int realPosition = getDataPosition(position);

                TextView header = holder.findViewById(R.id.header);
                // Footer text is the string resource filled with the size of the plain relation
                // list only; starred relations are not counted.
                header.setText(context.getString(R.string.relation_total_count, relations.size()));
                break;
            }
        }
    }

    /**
     * Maps an adapter position to an index within the list of that row's type. For example, with 2
     * tags and 3 starred, position 6 becomes 6 - 2 - 2 = 2 in starred and position 8 becomes 8 - 2
     * - 2 - 3 = 1 in relations.
     */
    public int getDataPosition(int viewPosition) {
        int realPosition;

        if (viewPosition == getItemCount() - 1) {
            if (relations.size() >= 10) {
                // The footer row binds no list item, so its index is 0.
                return 0;
            }
        }

        if (viewPosition < 2) {
            return viewPosition;
        }

        if (tags.size() >= tagPreviewLimit) {
            if (viewPosition == 2) {
                //默认显示标签分组
                return viewPosition;
            }

            realPosition = viewPosition - 3;
        } else {
            realPosition = viewPosition - 2;
            if (realPosition < tags.size()) {
                return realPosition;
            }

            realPosition = realPosition - tags.size();
        }

        if (realPosition < starredRelations.size()) {
            return realPosition;
        } else {
            return realPosition - starredRelations.size();
        }
    }

    /**
     * These getters return the adapter's own lists, so changes made through them affect the rows
     * without a notify.
     */
    public ArrayList<DentistRelationTag> getTags() {
        return tags;
    }

    public ArrayList<Relation> getRelations() {
        return relations;
    }

    public ArrayList<Relation> getStarredRelations() {
        return starredRelations;
    }

    public void setTags(List<DentistRelationTag> tags) {
        // The contents are copied into the adapter's list rather than keeping the caller's list;
        // each call replaces all earlier entries.
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public void setRelations(List<Relation> relations) {
        this.relations.clear();
        this.relations.addAll(relations);
    }

    public void setStarredRelations(List<Relation> starredRelations) {
        this.starredRelations.clear();
        this.starredRelations.addAll(starredRelations);
    }

    private Context context;
    private ArrayList<DentistRelationTag> tags;
    private ArrayList<Relation> starredRelations;
    private ArrayList<Relation> relations;
}
