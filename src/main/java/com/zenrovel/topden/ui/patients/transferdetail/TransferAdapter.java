/*
 * Feeds a RecyclerView with an optional header row for the transferred patient and one row per
 * transfer booking. Once setTransferRelation gives a non-null relation, position 0 becomes the
 * header (view type 0) and every booking shifts down by one; with no relation, every row is a
 * booking (view type 1). bindItem dispatches on that type to bindHeaderView or bindBookItem.
 * showFullInfo, set by the activity, decides whether the header shows the full nickname and phone
 * or a masked form. Image taps are handed to PatientImageClickListener and
 * RemarkImageClickListener, which read host and callback back from this adapter to start screens.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.CollectionHelper;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.book.ToothSelectDialog;
import com.zenrovel.topden.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TransferAdapter extends BaseRecyclerAdapter {

    /**
     * Read by RemarkImageClickListener and cast to TransferDetailActivity, so in practice it has
     * to be that activity.
     */
    final AdapterHost                host;

    /**
     * Package-visible so PatientImageClickListener can test and cast it; while it is null, tapping
     * the header images does nothing.
     */
    AdapterCallback callback;

    /**
     * Controls the header row: null removes it, non-null adds it at position 0. Item count and
     * view types depend on it, so a data-set refresh must follow any change.
     */
    private TransferRelation transferRelation;

    /**
     * When false, the header masks the nickname, hides the phone text and shows the more-info tip.
     */
    private boolean                  showFullInfo = false;

    /**
     * Today's date as yyyy-MM-dd, fixed when the adapter is built; each booking date is compared
     * with it to choose highlighted or grey styling.
     */
    private String today;

    public TransferAdapter(AdapterHost host) {
        this.host = host;
        today = DateUtils.date2Str(new Date(),"yyyy-MM-dd");
    }

    public void setShowFullInfo(boolean showFullInfo) {
        this.showFullInfo = showFullInfo;
    }

    @Override
    public int getLayoutId(int viewType) {
        // View type 0 is the transfer header; any other type inflates a booking row.
        return  (viewType == 0)?R.layout.view_header_transfer_detail:R.layout.item_patient_book_history;
    }

    @Override
    public int getItemCount() {
        // The header adds one row only when a relation is set, e.g. 3 bookings give 4 rows with a
        // relation and 3 without.
        if (transferRelation == null) {
            return getItems().size();
        } else {
            return getItems().size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: type 0 exists only at position 0 and only while a relation
        // is set.
        if (transferRelation == null) {
            return 1;
        } else {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                bindHeaderView(transferRelation, viewHolder);
                break;
            case 1:
                if (transferRelation == null) {
                    bindBookItem((TransferBook) getTypedItem(position), viewHolder, position);
                } else {
                    // Shifts the adapter position back by one to index the booking list, so row 1
                    // binds booking 0. An out-of-range index binds null, which bindBookItem
                    // ignores. The shifted index is also passed on, so the first and last checks
                    // in bindBookItem count bookings rather than rows.
                    bindBookItem(position - 1 < getItems().size() ? (TransferBook) getItems().get(position - 1) : null, viewHolder, position - 1);
                }
                break;
        }
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setTransferRelation(TransferRelation transferRelation) {
        this.transferRelation = transferRelation;
    }

    private void bindHeaderView(TransferRelation relation, BaseViewHolder viewHolder) {
        TextView nameText           = viewHolder.findViewById(R.id.tv_patient_name);
        TextView moreTipView        = viewHolder.findViewById(R.id.tv_more_tip);

        TextView phoneText          = viewHolder.findViewById(R.id.tv_tel);
        View patientTel             = viewHolder.findViewById(R.id.ll_tel);
        View fixPhone               = viewHolder.findViewById(R.id.ll_fixphone);
        TextView relationText       = viewHolder.findViewById(R.id.tv_patient_relation_desc);
        View patientRelation        = viewHolder.findViewById(R.id.ll_patient_relation);
        View relationArrow          = viewHolder.findViewById(R.id.imv_patient_relation_arrow);
        ImageView[] thumbViewArray      = new ImageView[] {
                (ImageView) viewHolder.findViewById(R.id.imv_patient_img1),
                (ImageView) viewHolder.findViewById(R.id.imv_patient_img2),
                (ImageView) viewHolder.findViewById(R.id.imv_patient_img3) };

        View llPatientImg = viewHolder.findViewById(R.id.ll_patient_img);
        View llPatientImgRight = viewHolder.findViewById(R.id.ll_patient_img_right);
        View tvPatientImg = viewHolder.findViewById(R.id.tv_patient_img);

        String patientName;
        // Three cases: no nickname gives an empty label, full-info mode shows it unchanged, and
        // otherwise a short prefix followed by " * *" is shown.
        if (TextUtils.isEmpty(relation.getNickname())) {
            patientName = "";
        } else if (showFullInfo) {
            patientName = relation.getNickname();
        } else {
            StringBuilder nameBuilder = new StringBuilder();

            String nickname = relation.getNickname();
            int length;
            String name;
            if (nickname == null) {
                name = "";
            } else {
                if (nickname.length() < 3) {
                    length = nickname.length();
                } else {
                    length = 3;
                }

                // Starts from at most the first three characters, then trims until the prefix fits
                // in 3 UTF-8 bytes. E.g. "abcd" becomes "abc" (3 bytes) and is kept; three CJK
                // characters take 9 bytes, trimmed to two (6 bytes), then to one (3 bytes), giving
                // one character plus " * *".
                name = nickname.substring(0, length);
                try {
                    int byteLength = name.getBytes("UTF-8").length;

                    int availableLength = 3;
                    while (byteLength > 3) {
                        availableLength--;
                        // Keeps the substring end within a short nickname. If availableLength
                        // reaches 0, the prefix is empty, its byte length is 0 and the loop ends.
                        if (availableLength > nickname.length()) {
                            length = nickname.length();
                        } else {
                            length = availableLength;
                        }
                        name = nickname.substring(0, length);
                        byteLength = name.getBytes("UTF-8").length;
                    }
                } catch (UnsupportedEncodingException e) {
                    // On this failure the prefix last assigned is kept and still gets the " * *"
                    // suffix.
                    e.printStackTrace();
                }
            }

            nameBuilder.append(name);
            nameBuilder.append(" * *");
            patientName = nameBuilder.toString();
        }

        nameText.setText(patientName);

        String patientTel1 = "";
        // 优先显示手机号码服务关系手机号码
        if (!TextUtils.isEmpty(relation.getPatientTel())) {
            patientTel1 = relation.getPatientTel();
        } else {
            if (!TextUtils.isEmpty(relation.getFixPhone())) {
                patientTel1 = relation.getFixPhone();
            }
        }
        phoneText.setText(patientTel1);
        // 隐藏全部信息
        moreTipView.setVisibility(showFullInfo ? View.GONE : View.VISIBLE);

        // The relation row and its arrow are hidden together when there is no description, and the
        // text is cleared so a recycled header shows nothing stale.
        if (TextUtils.isEmpty(relation.getRelationDesc())) {
            patientRelation.setVisibility(View.GONE);
            relationArrow.setVisibility(View.GONE);
            relationText.setText("");
        } else {
            // 有关系时显示“关系”标题
            patientRelation.setVisibility(View.VISIBLE);
            relationArrow.setVisibility(View.VISIBLE);
            relationText.setText(relation.getRelationDesc());
        }

        // 手机号和固话都是空
        if (TextUtils.isEmpty(relation.getPatientTel()) && TextUtils.isEmpty(relation.getFixPhone())) {
            patientTel.setVisibility(View.GONE);
            fixPhone.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
        } else {
            patientTel.setVisibility(View.VISIBLE);
            fixPhone.setVisibility(View.VISIBLE);
            // Both phone rows stay visible whenever either number exists, but the number text
            // itself appears only in full-info mode.
            phoneText.setVisibility(showFullInfo ? View.VISIBLE : View.GONE);
        }


        //拷贝一份列表
        ArrayList<PatientImage> images = new ArrayList<>(relation.getPatientImages());
        // An empty list hides both image containers; the click listener below is still attached.
        if (CollectionHelper.isEmpty(images)) {
            llPatientImg.setVisibility(View.GONE);
            llPatientImgRight.setVisibility(View.GONE);
        } else {
            llPatientImg.setVisibility(View.VISIBLE);
            llPatientImgRight.setVisibility(View.VISIBLE);

            // The extra label shows only when there are more images than the three thumbnails can
            // hold, e.g. with 5 images.
            if (images.size() > 3) {
                tvPatientImg.setVisibility(View.VISIBLE);
            } else {
                tvPatientImg.setVisibility(View.GONE);
            }

            // Slots beyond the list size are hidden so a recycled header keeps no old images; e.g.
            // 2 images fill slots 0 and 1 and hide slot 2.
            for (int i = 0; i < 3; i++) {
                if (i >= images.size()) {
                    thumbViewArray[i].setVisibility(View.GONE);
                } else {
                    thumbViewArray[i].setVisibility(View.VISIBLE);
                    ImageLoadHelper.loadThumbnail(thumbViewArray[i], images.get(i).getPatientImg(), -1);
                }
            }
        }

        // Attached on every bind, replacing the previous listener, with the full copied list
        // rather than only the thumbnails.
        llPatientImg.setOnClickListener(new PatientImageClickListener(this, images));
    }

    /**
     * Binds one booking row. position is the index in the booking list, not the adapter position,
     * and it decides the cover, the top divider and the bottom divider.
     */
    private void bindBookItem(final TransferBook book, BaseViewHolder viewHolder, int position) {
        // A null booking comes from an out-of-range position and leaves the row as it was.
        if (book == null) {
            return;
        }

        TextView bookDate           = viewHolder.findViewById(R.id.tv_date);
        TextView doctor             = viewHolder.findViewById(R.id.tv_doctor);
        TextView doctorDissolve     = viewHolder.findViewById(R.id.tv_doctor_dissolve);
        TextView origin             = viewHolder.findViewById(R.id.tv_date_dissolve);
        TextView clinicName         = viewHolder.findViewById(R.id.tv_clinic_name);
        TextView operation          = viewHolder.findViewById(R.id.tv_teeth_tag);
        TextView remark             = viewHolder.findViewById(R.id.tv_remark);
        ImageView remarkAllergy     = viewHolder.findViewById(R.id.iv_remark_allergy);
        ImageView remarkSmoke       = viewHolder.findViewById(R.id.iv_remark_smoke);
        ImageView remarkUcer        = viewHolder.findViewById(R.id.iv_remark_ucer);
        ImageView remarkInfect      = viewHolder.findViewById(R.id.iv_remark_infect);
        ImageView remarkOld         = viewHolder.findViewById(R.id.iv_remark_old);
        ImageView remarkPregnant    = viewHolder.findViewById(R.id.iv_remark_pregnant);
        ImageView remarkBook        = viewHolder.findViewById(R.id.iv_remark_book);

        ImageView patientImage1     = viewHolder.findViewById(R.id.imv_patient_avatar);
        ImageView patientImage2     = viewHolder.findViewById(R.id.imv_patient_avatar2);
        ImageView patientImage3     = viewHolder.findViewById(R.id.imv_patient_avatar3);
        ImageView patientImage4     = viewHolder.findViewById(R.id.imv_patient_avatar4);
        View teethTagLine           = viewHolder.findViewById(R.id.ll_teeth_tag);
        View remarkDisLine          = viewHolder.findViewById(R.id.ll_remark_dis);
        View remarkImage            = viewHolder.findViewById(R.id.ll_patient_imgs);
        View recycleLine            = viewHolder.findViewById(R.id.view_recycle_line);
        View topLine                = viewHolder.findViewById(R.id.view_top_line);
        View transferCover          = viewHolder.findViewById(R.id.rl_transfer_cover);
        View cancelView             = viewHolder.findViewById(R.id.cancel_bg);

        transferCover.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(book.getStatus()== ThorBook.BOOK_CANCEL_STATUS ? View.VISIBLE : View.GONE);

        if (book.getBookDate() == null) {
            bookDate.setText("");
        } else {
            bookDate.setText(DateUtils.dealBookDetailDate(book.getBookDate(), book.getBookTime(), book.getOffset()));
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTimeInMillis(System.currentTimeMillis());
            int currentYear = todayCalendar.get(Calendar.YEAR);
            int currentMonth = todayCalendar.get(Calendar.MONTH);
            int currentDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
            Calendar braodcastCalendar = Calendar.getInstance();
            braodcastCalendar.setTime(DateUtils.strToDate(book.getBookDate(),DateUtils.FORMAT_yyyy_MM_dd));
            // Plain string comparison orders dates correctly as long as both use zero-padded
            // year-month-day. Today and later bookings get teal text and the highlighted icon set;
            // earlier ones get grey text and the plain set.
            if(today.compareTo(book.getBookDate()) <= 0){
                bookDate.setTextColor(0xFF38B8C1);
                setStatusIcons(true,remarkAllergy,remarkSmoke,remarkUcer,remarkInfect,remarkOld,remarkPregnant,remarkBook);
            }else{
                bookDate.setTextColor(0xFF666666);
                setStatusIcons(false,remarkAllergy,remarkSmoke,remarkUcer,remarkInfect,remarkOld,remarkPregnant,remarkBook);

            }
        }

        // A missing dentist or empty real name sets an empty label, so no text from a recycled row
        // remains.
        doctor.setText(book.getOriginDentist() == null || TextUtils.isEmpty(book.getOriginDentist().getRealname())
                ? ""
                : book.getOriginDentist().getRealname());

        doctorDissolve.setVisibility(book.getOriginDentistId() == null ? View.GONE : View.VISIBLE);
        // A null or empty tooth list hides the whole tooth line; otherwise ToothSelectDialog
        // formats the selection.
        if (book.getToothNums() == null || book.getToothNums().size() <= 0 ) {
            teethTagLine.setVisibility(View.GONE);
        } else {
            operation.setText(ToothSelectDialog.describeSelection(book.getToothNums()));
            teethTagLine.setVisibility(View.VISIBLE);
        }
        clinicName.setText(book.getClinic() == null || TextUtils.isEmpty(book.getClinic().getName())
                ? ""
                : book.getClinic().getName());
        String bookTag;
        // Tag precedence: the header string first, then the first dictionary entry, then an empty
        // string.
        if(TextUtils.isEmpty(book.getBookTagHeader())){
            if(book.getBookTagDict() != null && book.getBookTagDict().length > 0){
                bookTag = book.getBookTagDict()[0];
            }else{
                bookTag = "";
            }
        }else{
            bookTag = book.getBookTagHeader();
        }
        origin.setText(bookTag);

        remarkDisLine.setVisibility(TextUtils.isEmpty(book.getRemarkText())? View.GONE:View.VISIBLE);
        remark.setText(TextUtils.isEmpty(book.getRemarkText())?"":book.getRemarkText());

        remarkImage.setVisibility(TextUtils.isEmpty(book.getRemarkImgs())?View.GONE:View.VISIBLE);

        String bookRemarkImages = book.getRemarkImgs();

        if (!TextUtils.isEmpty(bookRemarkImages)) {
            ImageView[] bookImages = new ImageView[]{patientImage1, patientImage2, patientImage3, patientImage4};
            // All four slots are first made INVISIBLE, which keeps their space, so slots this
            // booking does not use show no images from a recycled row.
            for (int j = 0; j < 4; j++) {
                bookImages[j].setVisibility(View.INVISIBLE);
            }

            // String.split drops trailing empty entries, so "a;b;" gives two URLs; at most four
            // are shown, e.g. 6 URLs fill all four slots.
            String[] urls = bookRemarkImages.split(";");
            if (urls.length >= 1) {
                for (int i = 0; i < (urls.length > 4 ? 4 : urls.length); i++) {
                    bookImages[i].setVisibility(View.VISIBLE);
                    ImageLoadHelper.loadThumbnail(bookImages[i], urls[i], -1);
                    // Each listener gets the full URL array and its own slot index as the
                    // preview's start position.
                    bookImages[i].setOnClickListener(new RemarkImageClickListener(this, urls, i));
                }
            }
        }

        // The top divider is hidden on the first booking and the bottom divider on the last, so a
        // single booking shows neither.
        topLine.setVisibility(position != 0 ? View.VISIBLE : View.INVISIBLE);
        recycleLine.setVisibility(position != getItems().size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Swaps all seven remark icons between the "_1" drawable set, used for today or later
     * bookings, and the plain set for past ones. Every view passed in must be non-null.
     */
    private void setStatusIcons(boolean isHighLight,ImageView remarkAllergy , ImageView remarkSmoke
    , ImageView remarkUcer , ImageView remarkInfect, ImageView remarkOld , ImageView remarkPregnant ,ImageView remarkBook){
        if(isHighLight){
            remarkAllergy.setImageResource(R.drawable.public_ic_allergy_info_1);
            remarkSmoke.setImageResource(R.drawable.public_ic_smoke_info_1);
            remarkUcer.setImageResource(R.drawable.public_ic_ulcer_info_1);
            remarkInfect.setImageResource(R.drawable.public_ic_infect_info_1);
            remarkOld.setImageResource(R.drawable.public_ic_old_info_1);
            remarkPregnant.setImageResource(R.drawable.public_ic_pregnant_info_1);
            remarkBook.setImageResource(R.drawable.public_ic_rebook__1);
        }else{
            remarkAllergy.setImageResource(R.drawable.public_ic_allergy_info);
            remarkSmoke.setImageResource(R.drawable.public_ic_smoke_info);
            remarkUcer.setImageResource(R.drawable.public_ic_ulcer_info);
            remarkInfect.setImageResource(R.drawable.public_ic_infect_info);
            remarkOld.setImageResource(R.drawable.public_ic_old_info);
            remarkPregnant.setImageResource(R.drawable.public_ic_pregnant_info);
            remarkBook.setImageResource(R.drawable.public_ic_rebook__);
        }

    }

    /**
     * Empty marker type: the adapter only stores the host, and RemarkImageClickListener casts it
     * to TransferDetailActivity.
     */
    interface AdapterHost {
    }

    /**
     * Empty marker type: PatientImageClickListener checks it for null and casts it to
     * TransferDetailActivity.
     */
    interface AdapterCallback {
    }
}
