/*
 * Backs a list whose row 0 is the relation header and whose rows 1 to n are books, so book indexes
 * are shifted by one in getTypedItem, getItemViewType and bindItem. The selection lives in two
 * collections that the row listeners edit: selectedBooks maps book id to book, and includeFields
 * lists the relation field names to share. selectAll and clearSelection reset both, and the
 * activity reads them when moving on. expandedBookIds records which detail panels are open, so
 * that recycled rows rebind correctly.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.Remark;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.book.ToothSelectDialog;
import com.zenrovel.topden.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TransferSelectAdapter extends BaseRecyclerAdapter {
    /**
     * Keyed by book id, so checking the same book again replaces its entry instead of adding a
     * second one.
     */
    HashMap<Long, ThorBook> selectedBooks = new HashMap<>();
    /**
     * Holds RelationTypeField names. patientId stands for the patient tel, and fixPhone for the
     * fixed phone.
     */
    List<String> includeFields = new ArrayList<>();
    private Relation relation;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getTypedItem(int position) {
        // Position 0 returns the relation even while it is still null.
        if (position == 0)
            return (T) relation;
        return (T) this.getItems().get(position - 1);
    }

    /**
     * Set once when the adapter is created. It is the cut-off between the upcoming layout and the
     * past layout.
     */
    private String today = DateUtils.date2Str(new Date(), "yyyy-MM-dd");

    @Override
    public int getItemCount() {
        // The extra row is the header, which is counted even before any relation or books arrive.
        return this.getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        ThorBook book = (ThorBook) this.getItems().get(position - 1);

        // A string compare is valid only if book dates are zero-padded yyyy-MM-dd. Books dated
        // today or later use view type 2, earlier ones and books with no date use type 1.
        return book.getBookDate() != null && today.compareTo(book.getBookDate()) <= 0 ? 2 : 1;
    }

    /**
     * Ids of books whose detail panel is open. ExpandToggleListener edits this set, and bindItem
     * reads it.
     */
    Set<Long> expandedBookIds = new HashSet<>();

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        if (position == 0) {
            Relation mRelation = relation;
            // The header row stays unbound until showRelation sets a relation.
            if (null == mRelation)
                return;
            CheckBox cbPatientId = (CheckBox) holder.findViewById(R.id.cb_item_check);
            // Detaching the listener before setChecked stops a rebind from firing
            // PhoneCheckListener and editing includeFields. Each checkbox below follows the same
            // pattern.
            cbPatientId.setOnCheckedChangeListener(null);
            // The checkbox mirrors whichever phone is shown, with the patient tel first. When
            // neither phone is set, the checked state is left unchanged.
            if (!TextUtils.isEmpty(mRelation.getPatientTel())) {
                cbPatientId.setChecked(includeFields.contains(RelationTypeField.patientId.name()));
            } else if (!TextUtils.isEmpty(mRelation.getFixPhone())) {
                cbPatientId.setChecked(includeFields.contains(RelationTypeField.fixPhone.name()));
            }
            cbPatientId.setOnCheckedChangeListener(new PhoneCheckListener(this, mRelation));

            CheckBox cbRelationDesc = (CheckBox) holder.findViewById(R.id.cb_relation_type);
            cbRelationDesc.setOnCheckedChangeListener(null);
            cbRelationDesc.setChecked(includeFields.contains(RelationTypeField.relationDesc.name()));
            cbRelationDesc.setOnCheckedChangeListener(new RelationDescCheckListener(this));

            TextView tvName = (TextView) holder.findViewById(R.id.tv_relation_name);
            TextView tvPhone = (TextView) holder.findViewById(R.id.tv_relation_mobile);
            TextView tvDesc = (TextView) holder.findViewById(R.id.tv_relation_desc);
            TextView tvCount = (TextView) holder.findViewById(R.id.tv_count);
            String name = Optional.fromNullable(mRelation.getNickname()).or("");
            Integer gender = mRelation.getGender();
            // Only the two known gender constants add a label. For example, a null nickname,
            // GENDER_MAN and age 30 give "\t男 30岁".
            if (gender != null && (gender == Relation.GENDER_MAN || gender == Relation.GENDER_WOMAN)) {
                name += (gender == Relation.GENDER_MAN ? "\t男" : "\t女");
            }
            if (mRelation.getAge() != null && mRelation.getAge() > 0) {
                name += String.format(Locale.getDefault(), " %d岁", mRelation.getAge());
            }
            tvName.setText(name);
            String mobile = mRelation.getPatientTel();
            // The patient tel takes precedence over the fixed phone, the same order the phone
            // checkbox uses.
            if (TextUtils.isEmpty(mobile)) {
                mobile = mRelation.getFixPhone();
            }
            if (TextUtils.isEmpty(mobile)) {
                holder.findViewById(R.id.tv_relation_mobile_title).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.tv_relation_mobile_title).setVisibility(View.VISIBLE);
                tvPhone.setText(String.valueOf(mobile));
            }
            String type = mRelation.getRelationDesc();
            if (TextUtils.isEmpty(type)) {
                holder.findViewById(R.id.tv_relation_desc_title).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.tv_relation_desc_title).setVisibility(View.VISIBLE);
                tvDesc.setText(String.valueOf(type));
            }
            View itemView = holder.findViewById(R.id.view_selected_count);
            int count = this.getItems().size();
            // The row appears once any book is loaded but shows the number selected. For example,
            // five books with two checked show 2.
            itemView.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
            tvCount.setText(String.valueOf(selectedBooks.size()));
            return;
        }
        ThorBook book = getTypedItem(position);
        TextView dateView = (TextView) holder.findViewById(R.id.tv_date);
        View detail = holder.findViewById(R.id.view_detail);
        View measure = holder.findViewById(R.id.view_measure);
        CheckBox checkBox = (CheckBox) holder.findViewById(R.id.cb_item);
        View content = holder.findViewById(R.id.view_content);
        View shareLayout = holder.findViewById(R.id.view_share_info);
        TextView shareName = (TextView) holder.findViewById(R.id.tv_share_name);
        TextView plMark = (TextView) holder.findViewById(R.id.itemPlMark);
        TextView tvDiagnostic = (TextView) holder.findViewById(R.id.tv_diagnostic_type);
        TextView clinic = (TextView) holder.findViewById(R.id.tv_clinic);
        View virdictRemark = holder.findViewById(R.id.phlRemark);
        TextView tvremarkInfo = (TextView) holder.findViewById(R.id.tv_remark_info_short);
        View applyImagesLayout = holder.findViewById(R.id.layout_image_album);
        LinearLayout rela_selected_info = (LinearLayout) holder.findViewById(R.id.rela_selected_info);
        checkBox.setOnCheckedChangeListener(null);
        // The checked state comes from selectedBooks by id, so a recycled holder shows this book's
        // own state.
        checkBox.setChecked(selectedBooks.containsKey(book.getBookId()));
        checkBox.setOnCheckedChangeListener(new BookCheckListener(this, book));
        // The share line appears only for books transferred from another dentist.
        User originDentist = book.getTransferBook() != null ? book.getTransferBook().getOriginDentist() : null;
        if (originDentist == null) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            shareName.setText(originDentist.getRealname());
        }
        if (book.getToothNums() != null && book.getToothNums().size() > 0) {
            plMark.setText(ToothSelectDialog.describeSelection(book.getToothNums()));
            rela_selected_info.setVisibility(View.VISIBLE);
        } else {
            rela_selected_info.setVisibility(View.GONE);
        }
        dateView.setText(DateUtils.dealBookDetailDate(book.getBookDate(), book.getBookTime(), book.getOffset()));
        // a missing diagnostic type counts as a return visit
        String diagnosticType = (Optional.fromNullable(book.getDiagnosticType()).or(ThorBook.DIAGNOSTIC_TYPE_AGAIN) == ThorBook.DIAGNOSTIC_TYPE_AGAIN
                ? "复诊" : "初诊") + " - " + book.getBookTagHeader();
        tvDiagnostic.setText(diagnosticType);

        // Every book must carry a clinic, or this line throws.
        clinic.setText(book.getClinic().getName());

        final Remark patientRemark = book.getPatientRemark();
        if (patientRemark == null) {
            virdictRemark.setVisibility(View.GONE);
            applyImagesLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(patientRemark.getRemarkText())) {
                virdictRemark.setVisibility(View.GONE);
            } else {
                virdictRemark.setVisibility(View.VISIBLE);
                tvremarkInfo.setText(patientRemark.getRemarkText());
            }
            if (TextUtils.isEmpty(patientRemark.getRemarkImgs())) {
                applyImagesLayout.setVisibility(View.GONE);
            } else {

                // There are four fixed thumbnail slots, whatever the number of images.
                ImageView[] remark = new ImageView[]{
                        (ImageView) holder.findViewById(R.id.iv1),
                        (ImageView) holder.findViewById(R.id.iv2),
                        (ImageView) holder.findViewById(R.id.iv3),
                        (ImageView) holder.findViewById(R.id.iv4)};
                // Remark images are a ';'-separated url list. For example, six urls fill four
                // slots, and all six go to the preview, so tapping slot 2 opens image 2 of 6.
                final String[] urls = patientRemark.getRemarkImgs().split(";");
                final ArrayList list = new ArrayList(Arrays.asList(urls));
                int size = urls.length > 4 ? 4 : urls.length;
                // A string made only of separators splits into no urls, which hides the album.
                applyImagesLayout.setVisibility(size < 1 ? View.GONE : View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    remark[i].setVisibility(View.VISIBLE);
                    final int index = i;
                    remark[i].setOnClickListener(new ImageClickListener(this, list, index));
                    ImageLoadHelper.loadThumbnail(remark[i], urls[i], -1);
                }
                // Unused slots stay INVISIBLE so they keep their space. Their click listeners are
                // removed so that a recycled row does not open another book's images.
                for (int i = size; i < 4; i++) {
                    remark[i].setOnClickListener(null);
                    remark[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        final ViewGroup.LayoutParams params = content.getLayoutParams();
        // Measuring with UNSPECIFIED gives the measure view's natural height. That height sizes
        // the content and is also the target height for the expand animation.
        measure.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = measure.getMeasuredHeight();
        params.height = height;
        content.setLayoutParams(params);
        // Expansion is restored from the id set, because a recycled holder still carries another
        // row's visibility.
        if (expandedBookIds.contains(book.getBookId())) {
            detail.setVisibility(View.VISIBLE);
            dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_black_24dp, 0);
        } else {
            detail.setVisibility(View.GONE);
            dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
        }
        dateView.setOnClickListener(new ExpandToggleListener(this, detail, height, book, dateView));
    }

    @Override
    public int getLayoutId(int viewType) {
        // Type 0 is the header. Types 1 and 2 are the past and upcoming book layouts chosen in
        // getItemViewType. Any other type gets 0.
        switch (viewType) {
            case 0://RELATION
                return R.layout.list_item_relation;
            case 1://ThorBook
                return R.layout.transfer_samples_apply_list_recode_item;
            case 2://ThorBook
                return R.layout.transfer_samples_apply_list_recode_item_1;
        }
        return 0;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards to refresh the checkboxes and the count.
     */
    public void clearSelection() {
        this.selectedBooks.clear();
        this.includeFields.clear();
    }

    /**
     * Returns the map the listeners edit, not a snapshot.
     */
    public HashMap<Long, ThorBook> getSelectedBooks() {
        return selectedBooks;
    }

    public List<String> getIncludeFields() {
        return includeFields;
    }

    public Relation getRelation() {
        return relation;
    }

    /**
     * Rebuilds the selection from scratch. For example, an empty tel, a set fixed phone and a set
     * description give [fixPhone, relationDesc]. Fields with no value are never added.
     */
    public void selectAll() {
        this.selectedBooks.clear();
        this.includeFields.clear();
        for (ThorBook book : this.<ThorBook>getItems()) {
            selectedBooks.put(book.getBookId(), book);
        }
        if (relation != null) {
            if (!TextUtils.isEmpty(relation.getPatientTel())) {
                includeFields.add(RelationTypeField.patientId.name());
            } else if (!TextUtils.isEmpty(relation.getFixPhone())) {
                includeFields.add(RelationTypeField.fixPhone.name());
            }
            if (!TextUtils.isEmpty(relation.getRelationDesc())) {
                includeFields.add(RelationTypeField.relationDesc.name());
            }
        }
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }
}
