/*
 * Shows one relation's detail screen. Position 0 is a header built from the relation given to
 * setRelation, and each later position shows one appointment (ThorBook) from the item list,
 * shifted by one. getTypedItem, getItemCount, getItemViewType and getLayoutId all apply that
 * one-row offset. The header binds profile, phone, VIP flag, description, photos, tags and the
 * follow-up count from setRelationCount, and attaches listener objects that each receive this
 * adapter. Book rows bind the date and time range, origin dentist, teeth, clinic, remark and up to
 * four remark images, and send their clicks to onClick, which opens the book detail screen or an
 * image preview.
 */
package com.zenrovel.topden.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.AvatarColorHelper;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.book.ToothSelectDialog;
import com.zenrovel.topden.ui.book.bookdetail.BookDetailActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.PatientTagView;
import com.zenrovel.topden.widget.TouchButton;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RelationDetailAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * Data for the header row, returned by getTypedItem(0); while it is null the header binds
     * nothing.
     */
    Relation relation;

    private final Activity activity;

    /**
     * Number of follow-ups in progress for the header; null or zero hides its label.
     */
    private Long relationCount;

    RelationActionListener listener;

    public RelationDetailAdapter(Activity activity) {
        this.activity = activity;
        // Today's date is formatted once, when the adapter is built, so every later bind compares
        // book dates against that day.
        this.today = DateUtils.date2Str(new Date(), "yyyy-MM-dd");
    }

    /**
     * A yyyy-MM-dd string sorts in date order, so a plain string compareTo can order it against
     * book dates.
     */
    private final String today;

    @Override
    public <T> T getTypedItem(int position) {
        // Position 0 is the relation, and other positions read items[position - 1]; position 3,
        // for example, returns items.get(2).
        if (position == 0) {
            return (T) this.relation;
        }
        return (T) getItems().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The header row is counted even when relation is null and the item list is empty.
        return getItems().size() + 1;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0: {
                if (relation == null) {
                    // Returns before touching any view, so a recycled header keeps whatever it
                    // last showed.
                    return;
                }
                TextView tvRelationCount = (TextView) holder.findViewById(R.id.tv_relation_count);
                ImageView ivAvatar = (ImageView) holder.findViewById(R.id.iv_patient_avatar);
                TextView vName = (TextView) holder.findViewById(R.id.tv_nickname);
                ImageView vGender = (ImageView) holder.findViewById(R.id.iv_gender);
                TextView vAge = (TextView) holder.findViewById(R.id.tv_age);
                ImageView vVip = (ImageView) holder.findViewById(R.id.iv_vip);
                TextView vPhone = (TextView) holder.findViewById(R.id.tv_call);
                TouchButton vCallBtn = (TouchButton) holder.findViewById(R.id.btn_call);
                TextView vNoPhone = (TextView) holder.findViewById(R.id.tv_no_phone);
                TextView vAddRelation = (TextView) holder.findViewById(R.id.tv_add_relation);
                FlowLayout vGroupLabels = (FlowLayout) holder.findViewById(R.id.layout_relation_label);
                TextView vDescHead = (TextView) holder.findViewById(R.id.tv_desc_head);
                TextView vDesc = (TextView) holder.findViewById(R.id.tv_desc);
                RelativeLayout vRelationDesc = (RelativeLayout) holder.findViewById(R.id.layout_relation_desc);
                TextView vWatcher = (TextView) holder.findViewById(R.id.tv_watcher);
                TextView vWatcherTitle = (TextView) holder.findViewById(R.id.title_esname);
                final TextView vBtnBook = (TouchButton) holder.findViewById(R.id.btn_book);
                ImageView ivPhoto1 = (ImageView) holder.findViewById(R.id.iv_photo1);
                ImageView ivPhoto2 = (ImageView) holder.findViewById(R.id.iv_photo2);
                ImageView ivPhoto3 = (ImageView) holder.findViewById(R.id.iv_photo3);
                View vPhotoLayout = holder.findViewById(R.id.layout_photo);
                View vMore = holder.findViewById(R.id.tv_more);

                ViewUtils.safeBindText(vName, relation.getNickname());
                // A null gender counts as 0 and hides the icon; only 1 and 2 choose an icon.
                Integer sex = Optional.fromNullable(relation.getGender()).or(0);
                if (sex == 1) {
                    vGender.setVisibility(View.VISIBLE);
                    vGender.setImageResource(R.drawable.ic_male);
                } else if (sex == 2) {
                    vGender.setVisibility(View.VISIBLE);
                    vGender.setImageResource(R.drawable.ic_female);
                } else {
                    vGender.setVisibility(View.GONE);
                }

                ImageLoadHelper.loadCircleAvatar(ivAvatar, relation.getAvatar());
                // Age shows only when it is present and positive, with a leading tab.
                if (relation.getAge() != null && relation.getAge() > 0) {
                    vAge.setVisibility(View.VISIBLE);
                    vAge.setText(String.format(Locale.getDefault(), "\t%d岁", relation.getAge()));
                } else {
                    vAge.setVisibility(View.GONE);
                }

                String phone = relation.getPatientTel();
                // The patient phone falls back to the fixed phone. When both are empty the call
                // button and number hide and the no-phone text shows instead.
                phone = TextUtils.isEmpty(phone) ? relation.getFixPhone() : phone;
                if (!TextUtils.isEmpty(phone)) {
                    vCallBtn.setVisibility(View.VISIBLE);
                    vPhone.setVisibility(View.VISIBLE);
                    ViewUtils.safeBindText(vPhone, phone);
                    vNoPhone.setVisibility(View.GONE);
                } else {
                    vCallBtn.setVisibility(View.GONE);
                    vPhone.setVisibility(View.GONE);
                    vNoPhone.setVisibility(View.VISIBLE);
                }
                
                // A null VIP flag counts as not VIP.
                Boolean isvip = Optional.fromNullable(relation.getIsvip()).or(false);
                vVip.setImageResource(isvip ? R.drawable.ic_vip_yes : R.drawable.ic_vip_no);

                // With no description the header label shows in its place.
                if (TextUtils.isEmpty(relation.getRelationDesc())) {
                    vDesc.setVisibility(View.GONE);
                    vDescHead.setVisibility(View.VISIBLE);
                } else {
                    ViewUtils.safeBindText(vDesc, relation.getRelationDesc());
                    vDesc.setVisibility(View.VISIBLE);
                    vDescHead.setVisibility(View.GONE);
                }

                // Copies the relation's image list, which requires getPatientImages() to return a
                // non-null collection.
                List<PatientImage> images = new ArrayList<>(relation.getPatientImages());
                // Three thumbnail slots, filled in order from the image list.
                ImageView[] fivePhotos = new ImageView[] { ivPhoto1, ivPhoto2, ivPhoto3 };
                if (!androidx.core.app.CollectionHelper.isEmpty(images)) {
                    vPhotoLayout.setVisibility(View.VISIBLE);

                    // The more indicator shows only past three images; with 5 images the first 3
                    // fill the slots and it appears.
                    if (images.size() > 3) {
                        vMore.setVisibility(View.VISIBLE);
                    } else {
                        vMore.setVisibility(View.GONE);
                    }

                    // Slots beyond the image count hide; with 2 images, the slot at index 2 is
                    // GONE.
                    for (int i = 0; i < 3; i++) {
                        if (i >= images.size()) {
                            fivePhotos[i].setVisibility(View.GONE);
                        } else {
                            fivePhotos[i].setVisibility(View.VISIBLE);
                            ImageLoadHelper.loadThumbnail(fivePhotos[i], images.get(i).getPatientImg(), -1);
                        }
                    }
                } else {
                    vPhotoLayout.setVisibility(View.GONE);
                }

                // Clears the tags from the last bind, because the holder is reused.
                vGroupLabels.removeAllViews();
                DentistRelationTag[] relationTags = relation.getDentistRelationTags();
                // The add-tag prompt shows only when there are no tags, whether the array is null
                // or empty.
                if (relationTags != null && relationTags.length > 0) {
                    vAddRelation.setVisibility(View.GONE);
                } else {
                    vAddRelation.setVisibility(View.VISIBLE);
                }
                if (relationTags != null) {
                    AvatarColorHelper helper = AvatarColorHelper.getInstance();
                    for (final DentistRelationTag tag : relationTags) {
                        // Null entries in the tag array are skipped.
                        if (tag == null) continue;
                        View view = LayoutInflater.from(activity).inflate(R.layout.layout_item_dents_tag, null);
                        PatientTagView vTag = (PatientTagView) view.findViewById(R.id.pt_tag);
                        ViewGroup parent = (ViewGroup) vTag.getParent();
                        // The inflated tag view is detached from its own layout parent, because
                        // Android will not add a view that already has a parent to another
                        // ViewGroup.
                        if (parent != null) {
                            parent.removeView(vTag);
                        }
                        // Stores the tag object on the view under tag_target.
                        vTag.setTag(R.id.tag_target, tag);
                        final Long id = tag.getId();
                        vTag.setContentText(tag.getTagName());
                        vTag.setTagId(id);
                        // A null tag type defaults to 1.
                        vTag.setTagType(Optional.fromNullable(tag.getTagType()).or(1));
                        // Both colours are picked from the tag id through the shared helper.
                        vTag.setTagBackgroundColor(helper.pickPrimaryColor(id));
                        vTag.setContentTextColor(helper.pickSecondaryColor(id));
                        vTag.setOnClickListener(new RelationTagClickListener(this));

                        vGroupLabels.addView(vTag);
                    }
                }

                // Watcher texts use the primary colour when esname is set and grey otherwise.
                if (!TextUtils.isEmpty(relation.getEsname())) {
                    vWatcher.setTextColor(ViewUtils.getColor(activity, R.color.colorPrimary));
                    vWatcherTitle.setTextColor(ViewUtils.getColor(activity, R.color.colorPrimary));
                } else {
                    vWatcher.setTextColor(ViewUtils.getColor(activity, R.color.color_cccccc));
                    vWatcherTitle.setTextColor(ViewUtils.getColor(activity, R.color.color_cccccc));
                }
                if (this.relationCount != null && this.relationCount > 0L) {
                    tvRelationCount.setVisibility(View.VISIBLE);
                    // A count of 3, for example, puts 3 in place of %d in the progress message.
                    tvRelationCount.setText(String.format(Locale.getDefault(), "%d个随访正在进行中", this.relationCount));
                } else {
                    tvRelationCount.setVisibility(View.GONE);
                }

                // The VIP listener also receives the VIP image view.
                vVip.setOnClickListener(new VipToggleClickListener(this, vVip));

                // New listener objects are created on every bind, each holding this adapter.
                DeleteClickListener cBtn = new DeleteClickListener(this);
                CallClickListener cPhone = new CallClickListener(this);
                ShareClickListener cWatchTitle = new ShareClickListener(this);
                ChatClickListener cWatch = new ChatClickListener(this);
                EditClickListener cBtnBook = new EditClickListener(this);
                AcceptClickListener cPhotolayout = new AcceptClickListener(this);
                DetailClickListener cDetail = new DetailClickListener(this);
                RemarkClickListener cAddRemark = new RemarkClickListener(this);

                vCallBtn.setOnClickListener(cBtn);
                // The detail listener is shared by the no-phone text and the description row.
                vNoPhone.setOnClickListener(cDetail);
                vRelationDesc.setOnClickListener(cDetail);
                vAddRelation.setOnClickListener(cAddRemark);
                vWatcher.setOnClickListener(cPhone);
                tvRelationCount.setOnClickListener(cWatch);
                vWatcherTitle.setOnClickListener(cWatchTitle);
                vBtnBook.setOnClickListener(cBtnBook);
                vPhotoLayout.setOnClickListener(cPhotolayout);

                break;
            }
            case 1: {
                // Type 1 rows are appointments, read from items at position - 1.
                ThorBook item = getTypedItem(position);
                TextView vTitle = (TextView) holder.findViewById(R.id.tv_title);
                RelativeLayout vGroupOrigin = (RelativeLayout) holder.findViewById(R.id.layout_origin_dids);
                RelativeLayout vGroupTeeth = (RelativeLayout) holder.findViewById(R.id.layout_teeth_number);
                RelativeLayout vGroupClinic = (RelativeLayout) holder.findViewById(R.id.layout_clinic);
                RelativeLayout vGroupRemark = (RelativeLayout) holder.findViewById(R.id.layout_reject_reason);
                TextView vTime = (TextView) holder.findViewById(R.id.tv_time);
                TextView vOrigin = (TextView) holder.findViewById(R.id.tv_dentist);
                TextView vOperation = (TextView) holder.findViewById(R.id.tv_operation);
                TextView vTeeth = (TextView) holder.findViewById(R.id.tv_teeth_number);
                TextView vRemark = (TextView) holder.findViewById(R.id.tv_remark);
                TextView vClinic = (TextView) holder.findViewById(R.id.tv_clinic);
                ImageView ivLevel1 = (ImageView) holder.findViewById(R.id.iv_level1);
                ImageView ivLevel2 = (ImageView) holder.findViewById(R.id.iv_level2);
                ImageView ivLevel3 = (ImageView) holder.findViewById(R.id.iv_level3);
                ImageView ivLevel4 = (ImageView) holder.findViewById(R.id.iv_level4);
                ImageView ivTime = (ImageView) holder.findViewById(R.id.iv_time);
                ImageView ivTeeth = (ImageView) holder.findViewById(R.id.iv_teeth);
                ImageView ivClinic = (ImageView) holder.findViewById(R.id.iv_clinic);

                ImageView ivStop = (ImageView) holder.findViewById(R.id.iv_stop);

                View vHead = holder.findViewById(R.id.v_head);
                View vBookDetail = holder.findViewById(R.id.btn_book_detail);
                // The book is kept on the button so onClick can read it back.
                vBookDetail.setTag(R.id.tag_item, item);
                vBookDetail.setOnClickListener(this);

                TopDenUtils.bindBookPatientName(vTitle, item, false);
                // The heading above the list shows only on the first book row.
                vHead.setVisibility(position == 1 ? View.VISIBLE : View.GONE);


                String now = "";
                // compareTo needs a non-null book date. A book dated today or later gets the
                // active icon set and primary time colour, and a past book gets the alternate
                // icons and grey time.
                if (today.compareTo(item.getBookDate()) <= 0) {
                    ivLevel1.setImageResource(R.drawable.ic_activity_level_1);
                    ivLevel2.setImageResource(R.drawable.ic_activity_level_2_2);
                    ivLevel3.setImageResource(R.drawable.ic_activity_level_3_4);
                    ivTeeth.setImageResource(R.drawable.ic_activity_level_6);
                    ivLevel4.setImageResource(R.drawable.ic_activity_level_4_6);
                    ivTime.setImageResource(R.drawable.ic_activity_level_7);
                    ivClinic.setImageResource(R.drawable.ic_activity_level_5);
                    vTime.setTextColor(ViewUtils.getColor(activity, R.color.colorPrimary));
                } else {
                    ivLevel1.setImageResource(R.drawable.ic_activity_level_1_2);
                    ivLevel2.setImageResource(R.drawable.ic_activity_level_2);
                    ivLevel3.setImageResource(R.drawable.ic_activity_level_3_3);
                    ivTeeth.setImageResource(R.drawable.ic_activity_level_6_0);
                    ivLevel4.setImageResource(R.drawable.ic_activity_level_4_5);
                    ivTime.setImageResource(R.drawable.ic_activity_level_7_0);
                    ivClinic.setImageResource(R.drawable.ic_activity_level_5_0);
                    vTime.setTextColor(ViewUtils.getColor(activity, R.color.dark99));
                }
                // A stop marker shows for cancelled books.
                ivStop.setVisibility(item.getStatus() == ThorBook.BOOK_CANCEL_STATUS ? View.VISIBLE : View.GONE);

                // Keeps the first five characters of the start time and of the end time worked out
                // from the offset, so a non-empty time needs at least five characters.
                String time = TextUtils.isEmpty(item.getBookTime()) ? "" : item.getBookTime().substring(0, 5);
                String endTime = TextUtils.isEmpty(item.getBookTime()) ? "" : DateUtils.getEndTimeByOffset(item.getBookTime(), item.getOffset()).substring(0, 5);

                if (!TextUtils.isEmpty(item.getBookDate())) {
                    now = new StringBuilder(now).append(DateUtils.dealDateAndWeek(item.getBookDate())).toString();
                }
                // With a time, the line reads date, then " / ", then the range. For example, start
                // 09:30 and end 10:00 give "<date> / 09:30 - 10:00". Without a time it is just the
                // date text, which stays empty when the book date is empty.
                String date = !TextUtils.isEmpty(item.getBookTime()) ? now + " / " + time + " - " + endTime : now;
                vTime.setText(date);

                User zxDentist = null;
                // The origin dentist comes only from a transfer book.
                TransferBook transferBook = item.getTransferBook();
                if (transferBook != null) {
                    zxDentist = transferBook.getOriginDentist();
                }

                if (null == zxDentist) {
                    vGroupOrigin.setVisibility(View.GONE);
                    // Without an origin dentist, a cancelled book gets a trailing icon on its
                    // title with 10px padding. Any other book has the title icons cleared, because
                    // recycled views may still carry one.
                    if (item.getStatus() == ThorBook.BOOK_CANCEL_STATUS) {
                        Drawable img = activity.getResources().getDrawable(R.drawable.icon_apt_shadowed);

                        vTitle.setCompoundDrawablePadding(10);
                        vTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    } else {
                        vTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    vGroupOrigin.setVisibility(View.VISIBLE);
                    // With an origin dentist, the title icon is cleared even for cancelled books.
                    vTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    vOrigin.setText(zxDentist.getRealname());
                }

                // The teeth row hides when the tooth list is null or empty.
                if (item.getToothNums() == null || item.getToothNums().size() <= 0) {
                    vGroupTeeth.setVisibility(View.GONE);
                } else {
                    vGroupTeeth.setVisibility(View.VISIBLE);
                    vTeeth.setText(ToothSelectDialog.describeSelection(item.getToothNums()));
                }

                if (item.getClinic() == null) {
                    vGroupClinic.setVisibility(View.GONE);
                } else {
                    vGroupClinic.setVisibility(View.VISIBLE);
                    vClinic.setText(String.valueOf(item.getClinic().getName()));
                }

                vOperation.setText(item.getBookTagHeader());

                // The remark row shows only when a remark exists and its text is non-empty.
                if (item.getPatientRemark() == null) {
                    vGroupRemark.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(item.getPatientRemark().getRemarkText())) {
                        vGroupRemark.setVisibility(View.VISIBLE);
                        vRemark.setText(item.getPatientRemark().getRemarkText());
                    } else {
                        vGroupRemark.setVisibility(View.GONE);
                    }
                }

                ImageView[] imageViews = new ImageView[]{
                        (ImageView) holder.findViewById(R.id.iv_photo_1),
                        (ImageView) holder.findViewById(R.id.iv_photo_2),
                        (ImageView) holder.findViewById(R.id.iv_photo_3),
                        (ImageView) holder.findViewById(R.id.iv_photo_4)};


                // Without remark images, the image block hides and the switch is left, so the
                // loops below do not run.
                if (item.getPatientRemark() == null || TextUtils.isEmpty(item.getPatientRemark().getRemarkImgs())){
                    holder.findViewById(R.id.layout_remark_image).setVisibility(View.GONE);
                    break;
                }
                // Remark image paths are separated by ';'. A string such as ";;" splits into no
                // elements, because split drops trailing empty strings.
                String[] imagePaths = item.getPatientRemark().getRemarkImgs().split(";");
                if(imagePaths.length < 1){
                    holder.findViewById(R.id.layout_remark_image).setVisibility(View.GONE);
                    break;
                }
                int imageLength = imagePaths.length;
                // At most four thumbnails show; with 6 paths, length is 4 but the list keeps all 6
                // for the preview.
                final int length = imageLength > 4 ? 4 : imagePaths.length;
                final List<String> list = new ArrayList(Arrays.asList(imagePaths));
                holder.findViewById(R.id.layout_remark_image).setVisibility(View.VISIBLE);

                for (int i = 0; i < length; i++) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    // The count, the full path list and this slot's index are stored on the view
                    // for onClick.
                    imageViews[i].setTag(R.id.tag_bcwm,length);
                    imageViews[i].setTag(R.id.tag_bcwm2, list);
                    imageViews[i].setTag(R.id.tag_bcwm3, i);
                    ImageLoadHelper.loadThumbnail(imageViews[i], imagePaths[i], -1);
                    imageViews[i].setOnClickListener(this);
                }

                // Unused slots become INVISIBLE, keeping their space, and lose their click
                // listener so a recycled slot opens nothing.
                for (int i = length; i < 4; i++) {
                    imageViews[i].setOnClickListener(null);
                    imageViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the detail button or one of the four remark thumbnails.
        int id = v.getId();
        switch (id) {
            case R.id.btn_book_detail: {
                final ThorBook item = (ThorBook) v.getTag(R.id.tag_item);
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("extra_book", item);
                // Attaches the current relation to the book before the detail screen starts for a
                // result with request code 207.
                if (relation != null) {
                    item.setRelation(relation);
                }
                activity.startActivityForResult(intent, 207);
                break;
            }
            case R.id.iv_photo_1:
            case R.id.iv_photo_2:
            case R.id.iv_photo_3:
            case R.id.iv_photo_4: {
                // The preview gets every path, not just the four shown, and opens at the tapped
                // slot's index.
                final List<String> list = (List<String>) v.getTag(R.id.tag_bcwm2);
                final int imagePos = (int) v.getTag(R.id.tag_bcwm3);
                ImagePreviewActivity.startActivity(activity, (ArrayList<String>) list, imagePos);
                break;
            }
        }
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelationCount(Long relationCount) {
        this.relationCount = relationCount;
    }

    public void setListener(RelationActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the relation; the header shows it on its next bind.
     */
    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0, the header, and every other position is type 1, a book.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.layout_relation_detail_head;
        }
        return R.layout.layout_item_book;
    }

    /**
     * Callbacks an owner can register through setListener. Each one carries the relation, a tag or
     * the VIP state.
     */
    public interface RelationActionListener {

        void onVipChanged(Boolean isVip);

        void onAddTag(Relation relation);

        void onSendMessage(Relation relation);

        void onCallRelation(Relation relation);

        void onEditRelation(Relation relation);

        void onViewDetail(Relation relation);

        void onBookAppointment(Relation relation);

        void onTagClick(DentistRelationTag targetTag);

        void onDeleteRelation(Relation relation);

        void onFollowUp(Relation relation);

    }

}
