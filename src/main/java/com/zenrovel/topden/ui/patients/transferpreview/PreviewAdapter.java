/*
 * Backs the transfer preview list. Position 0 is a header showing the patient Relation, and each
 * later position shows one ThorBook from the item list, shifted back by one. getItemViewType picks
 * header, past or upcoming per row, getLayoutId maps that type to a layout, and bindItem fills the
 * views. Expanded booking rows are tracked by id in selectedBookIds, which ExpandClickListener
 * updates on tap and bindItem reads on rebind, so expansion survives view recycling.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.Remark;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.book.ToothSelectDialog;
import com.zenrovel.topden.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class PreviewAdapter extends BaseRecyclerAdapter {

    /**
     * Formatted once when the adapter is built, so getItemViewType always compares against this
     * fixed day string.
     */
    private final String today = DateUtils.date2Str(new Date(), "yyyy-MM-dd");
    private Relation relation;
    /**
     * Booking ids of rows whose detail panel is open; read by bindItem and changed by
     * ExpandClickListener.
     */
    final HashSet<Object> selectedBookIds = new HashSet<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getTypedItem(int position) {
        // Item indices are shifted by one for the header: position 3 returns getItems().get(2).
        if (position == 0) {
            return (T) relation;
        }

        return (T) getItems().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty booking list still gives a count of 1.
        return getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        ThorBook book = (ThorBook) getItems().get(position - 1);
        // The string comparison assumes book dates also use yyyy-MM-dd. A book dated today
        // compares as 0 and takes the upcoming layout (2); earlier dates take layout 1.
        // A book with no date takes layout 1.
        if (book.getBookDate() != null && today.compareTo(book.getBookDate()) <= 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        if (position == 0) {
            Relation relation = this.relation;
            // Until setRelation supplies a value, the header keeps whatever text its layout or
            // recycled view already holds.
            if (relation == null) {
                return;
            }

            TextView nameText = holder.findViewById(R.id.name_text);
            TextView telText = holder.findViewById(R.id.tel_text);
            TextView descText = holder.findViewById(R.id.desc_text);
            TextView countText = holder.findViewById(R.id.book_size_text);

            String title = Optional.fromNullable(relation.getNickname()).or("");
            Integer gender = relation.getGender();
            // Only the two known gender codes append a tab and a gender label; a null or any other
            // code leaves the nickname alone.
            if (gender != null && (gender == Relation.GENDER_MAN || gender == Relation.GENDER_WOMAN)) {
                title = new StringBuilder(title)
                        .append(gender == Relation.GENDER_MAN ? "\t男" : "\t女")
                        .toString();
            }

            // A null or zero age adds nothing; age 30 appends a space, 30 and the age unit.
            if (relation.getAge() != null && relation.getAge() > 0) {
                title = new StringBuilder(title)
                        .append(String.format(Locale.getDefault(), " %d岁", relation.getAge()))
                        .toString();
            }

            nameText.setText(title);
            // Falls back to the fixed phone when the patient phone is null or empty; if both are
            // empty the whole phone row is hidden.
            String tel = relation.getPatientTel();
            if (TextUtils.isEmpty(tel)) {
                tel = relation.getFixPhone();
            }

            if (TextUtils.isEmpty(tel)) {
                holder.findViewById(R.id.tel_layout).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.tel_layout).setVisibility(View.VISIBLE);
                telText.setText(tel);
            }

            String relationDesc = relation.getRelationDesc();
            if (TextUtils.isEmpty(relationDesc)) {
                holder.findViewById(R.id.remark_layout).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.remark_layout).setVisibility(View.VISIBLE);
                descText.setText(String.valueOf(relationDesc));
            }

            // Counts bookings only, not the header: three bookings show 3 in the label, and with
            // none the label is hidden.
            int size = this.getItems().size();
            countText.setVisibility(size >= 1 ? View.VISIBLE : View.GONE);
            countText.setText(String.format(Locale.getDefault(), "已选%d条预约记录", size));
        } else {
            ThorBook book = getTypedItem(position);
            TextView bookDateText = holder.findViewById(R.id.book_date_text);
            View detailLayout = holder.findViewById(R.id.header_detail_layout);
            View headerLayout = holder.findViewById(R.id.header_layout);
            View heightView = holder.findViewById(R.id.height_view);

            View originDentistLayout = holder.findViewById(R.id.origin_dentist_layout);
            TextView originDentistText = holder.findViewById(R.id.origin_dentist_name);
            TextView tagText = holder.findViewById(R.id.title_text);
            TextView clinicText = holder.findViewById(R.id.clinic_text);

            View remarkTextLayout = holder.findViewById(R.id.remark_text_layout);
            TextView remarkText = holder.findViewById(R.id.remark_text);
            View remarkImageLayout = holder.findViewById(R.id.remark_image_layout);

            LinearLayout toothLayout = holder.findViewById(R.id.tooth_layout);
            TextView toothText = holder.findViewById(R.id.tooth_text);

            // A booking without transfer data, or one without an original dentist, hides the
            // original dentist row.
            TransferBook b = book.getTransferBook();
            User originDentist = b != null ? b.getOriginDentist() : null;
            if (originDentist == null) {
                originDentistLayout.setVisibility(View.GONE);
            } else {
                originDentistLayout.setVisibility(View.VISIBLE);
                originDentistText.setText(originDentist.getRealname());
            }

            // A null or empty tooth list hides the tooth row instead of showing an empty
            // description.
            if (book.getToothNums() != null && book.getToothNums().size() > 0) {
                toothLayout.setVisibility(View.VISIBLE);
                toothText.setText(ToothSelectDialog.describeSelection(book.getToothNums()));
            } else {
                toothLayout.setVisibility(View.GONE);
            }

            bookDateText.setText(DateUtils.dealBookDetailDate(
                    book.getBookDate(),
                    book.getBookTime(),
                    book.getOffset()));

            // A null diagnostic type falls back to the repeat-visit constant and so shows the
            // repeat-visit label; any other result shows the first-visit label.
            String sb = Optional.fromNullable(book.getDiagnosticType()).or(ThorBook.DIAGNOSTIC_TYPE_AGAIN) == ThorBook.DIAGNOSTIC_TYPE_AGAIN
                    ? "复诊" : "初诊";
            tagText.setText(String.format("%s - %s", sb, book.getBookTagHeader()));
            clinicText.setText(book.getClinic().getName());

            Remark remark = book.getPatientRemark();
            // Both remark sections are hidden explicitly because the holder may be recycled from a
            // row that showed them.
            if (remark == null) {
                remarkTextLayout.setVisibility(View.GONE);
                remarkImageLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(remark.getRemarkText())) {
                    remarkTextLayout.setVisibility(View.GONE);
                } else {
                    remarkTextLayout.setVisibility(View.VISIBLE);
                    remarkText.setText(remark.getRemarkText());
                }

                if (TextUtils.isEmpty(remark.getRemarkImgs())) {
                    remarkImageLayout.setVisibility(View.GONE);
                } else {
                    // The layout provides exactly four thumbnail slots.
                    ImageView[] imageViews = new ImageView[]{
                            holder.findViewById(R.id.image0),
                            holder.findViewById(R.id.image1),
                            holder.findViewById(R.id.image2),
                            holder.findViewById(R.id.image3)
                    };

                    // Image paths arrive as one semicolon-separated string; the full list goes to
                    // the preview, so with six paths four thumbnails appear and tapping the third
                    // opens index 2 of all six.
                    String[] imgs = remark.getRemarkImgs().split(";");
                    ArrayList list = new ArrayList(Arrays.asList(imgs));
                    // Caps the shown thumbnails at the four available slots.
                    int size = imgs.length > 4 ? 4 : imgs.length;
                    remarkImageLayout.setVisibility(size >= 1 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < size; i++) {
                        imageViews[i].setVisibility(View.VISIBLE);
                        imageViews[i].setOnClickListener(new ImageClickListener(this, list, i));
                        ImageLoadHelper.loadThumbnail(imageViews[i], imgs[i], -1);
                    }

                    // Leftover slots become INVISIBLE rather than GONE so the shown thumbnails
                    // keep their places, and their listeners are cleared because a recycled view
                    // may still hold an earlier row's listener.
                    for (int i = size; i < 4; i++) {
                        imageViews[i].setOnClickListener(null);
                        imageViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Measures the header unconstrained and copies its height onto heightView; this must
            // run before the listener below, which takes params.height as the expand animation's
            // height.
            ViewGroup.LayoutParams params = heightView.getLayoutParams();
            headerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            params.height = headerLayout.getMeasuredHeight();
            heightView.setLayoutParams(params);

            // Restores the expanded or collapsed state from selectedBookIds, since a recycled
            // holder may carry another booking's panel state.
            if (selectedBookIds.contains(book.getBookId())) {
                detailLayout.setVisibility(View.VISIBLE);
                bookDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_picton_blue_24dp, 0);
            } else {
                detailLayout.setVisibility(View.GONE);
                bookDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_picton_blue_24dp, 0);
            }

            // A new listener is made on each bind so it captures this row's booking and views, not
            // those of a row the holder showed before.
            bookDateText.setOnClickListener(new ExpandClickListener(this, detailLayout, params.height, book, bookDateText));
        }
    }

    /**
     * Does not refresh the list itself; TransferPreviewActivity.showRelation calls
     * notifyDataSetChanged right after.
     */
    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    @Override
    public int getLayoutId(int viewType) {
        // An unknown view type yields 0, which is not a layout id.
        int res = 0;

        switch (viewType) {
            case 0:
                res = R.layout.item_transfer_preview_header;
                break;
            case 1:
                res = R.layout.item_transfer_preview_past;
                break;
            case 2:
                res = R.layout.item_transfer_preview_future;
                break;
            default:
                break;
        }

        return res;
    }
}
