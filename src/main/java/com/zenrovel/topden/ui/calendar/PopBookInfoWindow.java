/*
 * Pops up a detail card for one booking. setScheduleInfo fills in patient name, tag line, clinic,
 * date and time range, first-visit marker and remark, then measures the content. show places the
 * popup from those measured sizes, so setScheduleInfo must run before show. A tap on any of the
 * five action areas dismisses the popup and reports one of the ITEM_ codes to the listener.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.bean.ThorBookTag;
import com.zenrovel.topden.view.TagLoadListener;
import com.zenrovel.topden.presenter.BookTagLoader;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.DeviceUtils;
import com.zenrovel.topden.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 活动详情-整体窗口
 */
public class PopBookInfoWindow implements View.OnClickListener {
	private PopupWindow popupWindow;
	View contentView;
	/**
	 * These codes go to ItemClickListener.onItemClick. Both the right button and the booking body
	 * map to ITEM_BOOK_MOD.
	 */
	public static final int ITEM_PATIENT_DETAIL = 0;
	public static final int ITEM_BOOK_MOD = 1;
	public static final int ITEM_BOOK_AGAIN = 2;
	public static final int ITEM_SEND_MSG= 3;
	private LinearLayout contentLy;
	private View bottomView, topView;
	private Activity mContext;
	private int screenWidth;
	private ItemClickListener clickListener;

	public PopBookInfoWindow(Activity context) {
		this.mContext = context;
		screenWidth = DeviceUtils.deviceWidth(mContext);
		initPopuptWindow();
	}

	private void initPopuptWindow() {
		contentView = mContext.getLayoutInflater().inflate(R.layout.popwindow_book_info, null, false);

		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		bottomView = contentView.findViewById(R.id.pop_bottom);
		topView = contentView.findViewById(R.id.pop_top);
		contentLy = (LinearLayout) contentView.findViewById(R.id.content_ly);

		// All five areas share onClick below, which tells them apart by view id.
		contentView.findViewById(R.id.patient_info_ly).setOnClickListener(this);
		contentView.findViewById(R.id.book_content_ly).setOnClickListener(this);
		contentView.findViewById(R.id.left).setOnClickListener(this);
		contentView.findViewById(R.id.center).setOnClickListener(this);
		contentView.findViewById(R.id.right).setOnClickListener(this);
	}

	public void setOnItemClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/** 点击事件 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}

	public void setScheduleInfo(final ThorBook schedule) {
		((TextView) contentView.findViewById(R.id.pop_patient_name)).setText(schedule.getPatientName());
		
		if(null!= schedule.bookTagDict && schedule.bookTagDict.length>0){
			((TextView) contentView.findViewById(R.id.pop_book_type)).setText(schedule.bookTagDict[0]);// 先显示buckupTag
			
			// When the booking's first tag id matches a second-level tag, the callback changes the
			// text to "parent tagname - dict name". bookTags[0] is read here, so bookTags must be
			// non-empty whenever bookTagDict is.
			BookTagLoader loader= new BookTagLoader(new TagLoadListener() {
					@Override
					public void loadSuccess(List<ThorBookTag> tree,	Map<Integer, List<ThorBookTag>> map,SparseArray<ThorBookTag> sparseSecondTag) {
						for(ThorBookTag tag: tree){
							List<ThorBookTag> secondTagList= map.get(tag.id);
							for (ThorBookTag secondTag : secondTagList) {
								if(secondTag.id.equals(schedule.bookTags[0])){
									contentView.findViewById(R.id.pop_book_type).setVisibility(View.VISIBLE);
									((TextView) contentView.findViewById(R.id.pop_book_type)).setText(tag.tagname+" - "+ schedule.bookTagDict[0]);
									// The break ends only the scan of this parent's children;
									// later parents are still checked.
									break;
								}
							}
						}
					}
				});
			loader.load();
		}else{
			// With no dict entries the tag line takes no space.
			contentView.findViewById(R.id.pop_book_type).setVisibility(View.GONE);
		}

		// With no clinic, the text view keeps whatever it held before.
		if (null != schedule.clinic) {
			((TextView) contentView.findViewById(R.id.pop_book_clinic)).setText(schedule.clinic.clinicName);
		}
		
		// Keeps the first five characters, e.g. "09:30:00" becomes "09:30".
		String begin= schedule.bookTime.substring(0, 5);
		
		// The end time is found from the start time plus offset by DateUtils and cut to five
		// characters in the same way.
		String end= DateUtils.getEndTimeByOffset(schedule.bookTime, schedule.offset).substring(0, 5);
		// bookDate loses its first five characters before it is shown with the time range.
		String timeInfo= String.format("%s %s-%s", schedule.bookDate.substring(5),begin,end);
	
		((TextView) contentView.findViewById(R.id.pop_book_time)).setText(timeInfo);
		// Only diagnosticType 1 shows the marker. INVISIBLE keeps its space, so the layout stays
		// the same.
		contentView.findViewById(R.id.is_visit_first).setVisibility(1 == schedule.diagnosticType? View.VISIBLE : View.INVISIBLE);
		if (schedule.patientRemark != null && !StringUtil.isEmpty(schedule.patientRemark.remarkText)) {
			contentView.findViewById(R.id.pop_book_comment).setVisibility(View.VISIBLE);
			((TextView) contentView.findViewById(R.id.pop_book_comment)).setText(schedule.patientRemark.remarkText);
		}else{
			contentView.findViewById(R.id.pop_book_comment).setVisibility(View.GONE);
		}
		// show does not measure on its own, so these sizes must reflect the current booking before
		// show is called.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
	}

	public void show(View parent, MotionEvent event, float[] contentParentPostion, float[] screenOffset) {
		// Sizes from the last measure in setScheduleInfo.
		int contentWidth = contentView.getMeasuredWidth();
		int contentHeight = contentView.getMeasuredHeight();

		float scheduleViewX = event.getRawX() + contentParentPostion[0];
		float scheduleViewY = event.getRawY() + contentParentPostion[1];

		int arrowWidth;
		RelativeLayout.LayoutParams arrowParams;
		int arrowTopMagins;
		// Above when the measured height fits between the parent's top and the touch, otherwise
		// below with the top arrow.
		if (contentHeight < scheduleViewY - parent.getTop()) {
			topView.setVisibility(View.INVISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			arrowParams = (LayoutParams) bottomView.getLayoutParams();
			arrowTopMagins = -bottomView.getMeasuredHeight();
			arrowWidth = bottomView.getMeasuredWidth();
		} else {
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.INVISIBLE);
			// 纠正Y坐标
			scheduleViewY = event.getRawY() + screenOffset[1] + contentHeight;
			arrowParams = (LayoutParams) topView.getLayoutParams();
			arrowWidth = topView.getMeasuredWidth();
			arrowTopMagins = 0;

			RelativeLayout.LayoutParams contentParams = (LayoutParams) contentLy.getLayoutParams();
			contentParams.setMargins(0, -topView.getMeasuredHeight()/6, 0, 0);
		}

		// A third of the width is the cell width used to place the arrow when the touch is near
		// the left edge.
		int ScheduleDefaultWidth = contentWidth / 3;
		float contentViewX = scheduleViewX - contentWidth / 2;
		float contentViewY = scheduleViewY - contentHeight;

		// Example with width 600 and touch X 200: the popup goes to X 100 and the arrow centre to
		// screen X 200, so the arrow stays over the touch.
		if (contentWidth / 2 > scheduleViewX) {// 靠左边屏幕
			arrowParams.setMargins(ScheduleDefaultWidth / 2 - arrowWidth / 2,
					arrowTopMagins, 0, 0);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					(int) (contentViewX + contentWidth / 2 - (ScheduleDefaultWidth / 2)), (int) (contentViewY));
		} else if (contentWidth / 2 < screenWidth - scheduleViewX) {
			arrowParams.setMargins(contentWidth / 2 - arrowWidth / 2,
					arrowTopMagins, 0, 0);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					(int) (contentViewX), (int) (contentViewY));
		} else {// 靠右边屏幕
			// How far half the content width goes past the space to the right; the popup and the
			// arrow both move by this amount.
			float offsetX= contentWidth / 2 - (screenWidth - scheduleViewX);
			arrowParams.setMargins((int) (offsetX + contentWidth / 2
					- arrowWidth / 2), arrowTopMagins, 0, 0);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					(int) (contentViewX + offsetX), (int) (contentViewY));
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissed on every tap, even when no listener is set.
		popupWindow.dismiss();
		if (null != clickListener) {
			switch (v.getId()) {
				case R.id.patient_info_ly:
					clickListener.onItemClick(ITEM_PATIENT_DETAIL);
					break;
				case R.id.left:
					clickListener.onItemClick(ITEM_SEND_MSG);
					break;
				case R.id.center:
					clickListener.onItemClick(ITEM_BOOK_AGAIN);
					break;
				case R.id.right:
				case R.id.book_content_ly:
					clickListener.onItemClick(ITEM_BOOK_MOD);
					break;
				default:
					break;
			}
		}
	}

}
