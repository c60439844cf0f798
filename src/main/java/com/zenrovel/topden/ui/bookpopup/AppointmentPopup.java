/*
 * Shows one appointment's details in a popup at the touched point, with an arrow aimed at that
 * point. bind fills the views from a ThorBook and ends by measuring the content, and showAtTouch
 * reads those measured sizes, so bind must run before showAtTouch. When the book has tags, bind
 * shows the dictionary text at once and asks BookTagPresenter for the first tag, and
 * onBookTagsLoaded later rewrites the label. Every button tap dismisses the popup and is passed to
 * ItemClickListener as a small integer code.
 */
package com.zenrovel.topden.ui.bookpopup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.TopDenUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

public class AppointmentPopup implements View.OnClickListener, BookTagListener {

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private View upArrow, downArrow;
    private LinearLayout arrowContainer;
    private TextView patientNameView, tagView;
    private int screenWidth;
    private BookTagPresenter presenter;
    /**
     * First tag id of the book last passed to bind, or null when that book had no tags; a tag
     * result is applied only if it contains this id.
     */
    private Long pendingTagId;

    private ItemClickListener listener;

    public AppointmentPopup(Activity activity) {
        this.activity = activity;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        presenter = new BookTagPresenter(this);

        contentView = this.activity.getLayoutInflater().inflate(R.layout.layout_appointment_info, new LinearLayout(this.activity), false);

        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the window on older platform
        // versions; the window itself is not focusable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        upArrow = contentView.findViewById(R.id.multibook_up_arrow);
        downArrow = contentView.findViewById(R.id.multibook_down_arrow);
        arrowContainer = contentView.findViewById(R.id.arrow_container);
        contentView.findViewById(R.id.edit).setOnClickListener(this);
        contentView.findViewById(R.id.arrived_btn).setOnClickListener(this);
        contentView.findViewById(com.pt.ptbase.R.id.left).setOnClickListener(this);
        contentView.findViewById(com.pt.ptbase.R.id.center).setOnClickListener(this);
        contentView.findViewById(com.pt.ptbase.R.id.right).setOnClickListener(this);

        patientNameView = contentView.findViewById(R.id.patient_data);
        tagView = contentView.findViewById(R.id.patient_tag);
    }

    @Override
    public void onBookTagsLoaded(Map<Long, BookTag> tagMap) {
        // A result without the pending id is dropped, so a load started for an earlier book, or
        // arriving after a tagless book was bound, leaves the label alone.
        if (pendingTagId == null || !tagMap.containsKey(pendingTagId)) {
            return;
        }
        Collection<BookTag> tags = tagMap.values();
        if (tags.size() < 1) {
            return;
        }
        // The label comes from the first value the map yields; a parent tag named A over tag B
        // shows as "A - B".
        BookTag tag = tags.iterator().next();
        if(tag.getParentBookTag()!=null)
        {
            String show=tag.getParentBookTag().getTagname()+" - "+tag.getTagname();
            tagView.setText(show);
        }
        else
        {
            tagView.setText(tag.getTagname());
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bind(ThorBook book) {
        TopDenUtils.bindBookPatientName(patientNameView, book, true);
        // The tag id at index 0 is requested so the label can be refined when the load finishes.
        if(  book.getBookTagDict() != null && book.getBookTagDict().length>0)
        {
            tagView.setText(book.getBookTagDict()[0]);
            tagView.setVisibility(View.VISIBLE);
            pendingTagId = book.getBookTags()[0];
            presenter.loadBookTags(new LinkedList<Long>(){
         {
          add(book.getBookTags()[0]);
         }
         });
        }
        else{
            pendingTagId = null;
            tagView.setVisibility(View.GONE);


        }
        // With no clinic, the name view keeps whatever text an earlier bind set.
        if (book.getClinic()!=null) {


            ((TextView) contentView.findViewById(R.id.clinic_name))
                    .setText(book.getClinic().getName());
        }
        // Only the first five characters of the start time and of the offset-derived end time are
        // shown, and the date loses its first five characters, giving "<rest of date>
        // <start>-<end>".
        String start = book.getBookTime().substring(0, 5);
        String end = DateUtils.getEndTimeByOffset(book.getBookTime(), book.getOffset()).substring(0, 5);
        String appointmentText = String.format("%s %s-%s", book.getBookDate().substring(5), start, end);

        ((TextView) contentView.findViewById(R.id.order_data))
                .setText(appointmentText);
        // INVISIBLE rather than GONE keeps the tag's space, so the measured width does not depend
        // on the diagnostic type.
        contentView.findViewById(R.id.payment_tag)
        .setVisibility(ThorBook.DIAGNOSTIC_TYPE_FIRST == book.getDiagnosticType() ? View.VISIBLE : View.INVISIBLE);

        if (book.getPatientRemark() == null
                || TextUtils.isEmpty(book.getPatientRemark().getRemarkText())){
            contentView.findViewById(R.id.patient_remark).setVisibility(View.GONE);
        } else {
            ((TextView) contentView.findViewById(R.id.patient_remark)).setText(book.getPatientRemark().getRemarkText());
            contentView.findViewById(R.id.patient_remark).setVisibility(View.VISIBLE);
        }
        // Zero specs measure with UNSPECIFIED, recording the natural size that showAtTouch reads
        // back.
        contentView.measure(0, 0);
    }

    /**
     * leftTopOffset shifts the raw touch into placement coordinates; offsetDown[1] is how far
     * below the raw touch the window starts when it opens downward.
     */
    public void showAtTouch(View anchor, MotionEvent event, float[] leftTopOffset, float[] offsetDown) {
        int contentViewWidth = contentView.getMeasuredWidth();
        int contentViewHeight = contentView.getMeasuredHeight();
        float touchX = event.getRawX() + leftTopOffset[0];
        float touchY = event.getRawY() + leftTopOffset[1];
        float showRealX = touchX;
        float showRealY = touchY;
        RelativeLayout.LayoutParams upOrDownParams;
        int topOrBottomMargin;
        int upOrDownSize;
        // 判定是向上还是向下展示
        if (contentViewHeight < touchY - anchor.getTop()) {
            // 向上展示
            downArrow.setVisibility(View.INVISIBLE);
            upArrow.setVisibility(View.VISIBLE);
            upOrDownParams = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
            // Opening above: the arrow's top margin of minus its own height pulls it outside the
            // content, and the window's bottom is placed at touchY.
            topOrBottomMargin = -upArrow.getMeasuredHeight();
            upOrDownSize = upArrow.getMeasuredWidth();
        } else {
            // 向下展示
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.INVISIBLE);
            // After the later subtraction of the content height, the window top becomes rawY +
            // offsetDown[1], without leftTopOffset.
            showRealY = event.getRawY() + offsetDown[1] + contentViewHeight;
            upOrDownParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
            topOrBottomMargin = 0;
            upOrDownSize = downArrow.getMeasuredWidth();
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();
            containerParams.setMargins(0, -downArrow.getMeasuredHeight() / 6, 0, 0);
        }
        // 水平方向的定位
        int gap = contentViewWidth / 3;
        float halfWidth = contentViewWidth / 2;
        showRealX = touchX - halfWidth;

        // For a 300 px popup on a 1080 px screen: halfWidth 150, gap 100, margin 50. Touch at x
        // 100 is left-aligned: window x = 50, and the arrow centre lands at 50 + 50 = 100. Touch
        // at 500 is centred: window x = 350, and the arrow centre is at 500. Touch at 1000 leaves
        // 80 px, so delta = 70: window x = 780, ending at the screen edge, and the arrow sits at
        // 780 + 220 = 1000.
        if (halfWidth > touchX) {
            // 左对齐, 减去点到左侧的距离
            int margin = gap / 2;
            upOrDownParams.setMargins(margin - upOrDownSize / 2, topOrBottomMargin, 0, 0);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (showRealX + halfWidth - margin), (int) (showRealY - contentViewHeight));
        } else if (halfWidth < screenWidth - touchX) {
            // 居中对齐，
            upOrDownParams.setMargins((int) (halfWidth - upOrDownSize / 2), topOrBottomMargin, 0, 0);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (showRealX), (int) (showRealY - contentViewHeight));
        } else {
            // 右对齐，加上点到右侧的距离
            float delta = halfWidth - (screenWidth - touchX);
            upOrDownParams.setMargins((int) (halfWidth + delta - upOrDownSize / 2), topOrBottomMargin, 0, 0);

            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (showRealX - delta), (int) (showRealY - contentViewHeight));
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the listener check, so taps close the popup even with no
        // listener.
        popupWindow.dismiss();

        if (listener == null) {
            return;
        }
        // Codes: edit 0, arrived and right 1, center 2, left 3.
        switch (v.getId()) {
            case R.id.arrived_btn:
            case com.pt.ptbase.R.id.right:
                listener.onItemClick(1);
                break;
            case com.pt.ptbase.R.id.center:
                listener.onItemClick(2);
                break;
            case com.pt.ptbase.R.id.left:
                listener.onItemClick(3);
                break;
            case R.id.edit:
                listener.onItemClick(0);
                break;
        }
    }


    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
