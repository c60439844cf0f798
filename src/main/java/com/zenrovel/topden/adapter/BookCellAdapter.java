/*
 * Binds each Cell's ThorBook into a cell_my_book row. The patient name is filled by TopDenUtils
 * and, when tapped, opens the patient detail screen, or shows a toast if no relation id exists. A
 * marker view shows only for first-diagnostic books. The tag label shows the first tag; when a tag
 * map is set and the tag has a parent, the parent's name comes first.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.TopDenUtils;
import com.pt.ptbase.R;

import java.util.Map;

public class BookCellAdapter extends HolderBaseAdapter {

    /**
     * Tag lookup keyed by tag id. While this is null, the raw first name from getBookTagDict is
     * shown instead.
     */
    private Map<Long, BookTag> tagMap;

    public BookCellAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_my_book;
    }

    @Override
    public View bindView(int position, View rootView, ListViewHolder holder) {
        Cell cell = (Cell) getItem(position);
        final ThorBook book = cell.getBook();
        // Captured as final so the click listener uses the id this row was bound with.
        final Long relationId = book.getRelationId();
        TextView patientName = holder.findViewById(R.id.name);
        TopDenUtils.bindBookPatientName(patientName, book, true);
        patientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id or an id below 1 counts as no relationship, e.g. 0 shows the toast
                // instead of opening the detail screen.
                if (relationId != null && relationId >= 1) {
                    PatientDetailActivity.start(getContext(), relationId);
                } else {
                    CustomToast.show(getContext(), "与该患者未建立关系", CustomToast.LENGTH_SHORT);
                }
            }
        });


        // INVISIBLE instead of GONE keeps the marker's space, so row layout does not shift between
        // book types.
        holder.findViewById(R.id.tem_view).setVisibility(ThorBook.DIAGNOSTIC_TYPE_FIRST == book.getDiagnosticType()?View.VISIBLE: View.INVISIBLE);

        //如果有标签id，就把标签的父名字显示出来，不然就直接显示标签名字。
        if(tagMap== null){
            if(book.getBookTagDict() != null && book.getBookTagDict().length   > 0) {
                holder.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                ((TextView) holder.findViewById(R.id.tag)).setText(book.getBookTagDict()[0]);
            }
            else
                holder.findViewById(R.id.tag).setVisibility(View.GONE);
        }
        else {
            if (book.getBookTagDict() != null && book.getBookTagDict().length > 0) {
                holder.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                // The lookup key is the first entry of getBookTags. The branch is chosen only by
                // getBookTagDict being non-empty.
                BookTag tag = tagMap.get(book.getBookTags()[0]);
                if(tag != null && tag.getParentBookTag() != null){
                    // For example, a parent tag named "A" and a tag named "B" produce "A - B".
                    String n = tag.getParentBookTag().getTagname() + " - " + tag.getTagname();
                    ((TextView) holder.findViewById(R.id.tag)).setText(n);
                }else{
                    ((TextView) holder.findViewById(R.id.tag)).setText(book.getBookTagDict()[0]);
                }
            } else
                holder.findViewById(R.id.tag).setVisibility(View.GONE);
        }


        return rootView;
    }

    /**
     * Used on the next bind only, so the caller must refresh the list afterwards.
     */
    public void setTagMap(Map<Long, BookTag> tagMap) {
        this.tagMap = tagMap;
    }

}
