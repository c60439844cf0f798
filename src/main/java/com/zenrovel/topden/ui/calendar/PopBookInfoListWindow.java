/*
 * Pops up a list of schedule cells next to a touch point. setScheduleCells fills the adapter at
 * once, then loads book tags and gives the adapter two lookup maps so the rows can be redrawn with
 * them. show measures the content and chooses whether the popup sits above or below the touch. It
 * then fixes the horizontal position and arrow margin for the left edge, the middle or the right
 * edge of the screen. Row clicks are passed on to the ItemClickListener as positions.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BookInfoAdapter;
import com.zenrovel.topden.bean.Cell;
import com.zenrovel.topden.bean.ThorBookTag;
import com.zenrovel.topden.view.TagLoadListener;
import com.zenrovel.topden.presenter.BookTagLoader;
import com.zenrovel.topden.utils.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情-整体窗口
 */
public class PopBookInfoListWindow implements OnItemClickListener {
	private PopupWindow popupWindow;
	private View contentView;

	private ListView bookListView;
	private LinearLayout contentLy;
	private View bottomView, topView;
	private Activity mContext;
	/**
	 * Read once in the constructor; show compares it with the touch X to detect the right edge.
	 */
	private int screenWidth;
	private ItemClickListener clickListener;
	BookInfoAdapter mAdaper;

	public PopBookInfoListWindow(Activity context) {
		this.mContext = context;
		screenWidth = DeviceUtils.deviceWidth(mContext);
		initPopuptWindow();
	}

	private void initPopuptWindow() {
		contentView = mContext.getLayoutInflater().inflate(R.layout.popwindow_book_info_list, null, false);

		// Not focusable. Outside touches, together with the background drawable, let a tap outside
		// dismiss the popup.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		bottomView = contentView.findViewById(R.id.pop_bottom);
		topView = contentView.findViewById(R.id.pop_top);
		contentLy = (LinearLayout) contentView.findViewById(R.id.content_ly);

		bookListView= (ListView) contentView.findViewById(R.id.book_info_list);
		mAdaper= new BookInfoAdapter(mContext);
		bookListView.setAdapter(mAdaper);
		
		bookListView.setOnItemClickListener(this);
	}

	public void setOnItemClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/** 点击事件 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}

	public void setScheduleCells(List<Cell> cells) {
		mAdaper.setList(cells);
		mAdaper.notifyDataSetChanged();
		
		BookTagLoader loader= new BookTagLoader(new TagLoadListener() {
			
			@Override
			public void loadSuccess(List<ThorBookTag> tree, Map<Integer, List<ThorBookTag>> map, SparseArray<ThorBookTag> sparseSecondTag) {
				// bookIdTag maps each first-level tag id to its tag.
				Map<Integer, ThorBookTag> bookIdTag= new HashMap<>();
				Map<Integer, Integer> scheduleIdTag= new HashMap<>();
				for (ThorBookTag tag: tree) {
					bookIdTag.put(tag.id, tag);
					// Every first-level tag needs an entry in map; a missing one makes the inner
					// loop throw NullPointerException.
					List<ThorBookTag> secondTagList= map.get(tag.id);
					for (ThorBookTag thorBookTag : secondTagList) {
						scheduleIdTag.put(thorBookTag.id, tag.id);// 二级tag对应到其一级tag
					}
				}
				mAdaper.setTagMaps(bookIdTag, scheduleIdTag);
				// Makes the rows rebind so they use the new maps.
				mAdaper.notifyDataSetInvalidated();
			}
		});
		loader.load();
	}

	public void show(View parent, MotionEvent event, float[] contentParentPostion, float[] screenOffset) {
		// UNSPECIFIED specs give the content's natural size, and the arrow views are measured with
		// it. The sizes below depend on this.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int contentWidth = contentView.getMeasuredWidth();
		int contentHeight = contentView.getMeasuredHeight();

		// Touch point moved by the parent offset into the frame that the layout math uses.
		float scheduleViewX = event.getRawX() + contentParentPostion[0];
		float scheduleViewY = event.getRawY() + contentParentPostion[1];

		int arrowWidth;
		RelativeLayout.LayoutParams arrowParams;
		int arrowTopMagins;
		// The popup goes above when its height fits between the parent's top and the touch point.
		// Example: height 300, touch Y 500, parent top 100 gives 300 < 400, so it goes above and
		// the bottom arrow is shown.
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

		// A third of the content width serves as the cell width in the left-edge case.
		int ScheduleDefaultWidth = contentWidth / 3;
		float contentViewX = scheduleViewX - contentWidth / 2;
		float contentViewY = scheduleViewY - contentHeight;

		// Example with content width 600 and touch X 200: 300 > 200 takes the left branch. Popup X
		// = (200-300)+300-100 = 100, and the arrow margin of 100 - arrowWidth/2 puts its centre at
		// screen X 200.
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
			// offsetX is how far half the content width goes past the space right of the touch.
			// Both the popup X and the arrow margin are shifted by it.
			float offsetX= contentWidth / 2 - (screenWidth - scheduleViewX);
			arrowParams.setMargins((int) (offsetX + contentWidth / 2
					- arrowWidth / 2), arrowTopMagins, 0, 0);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					(int) (contentViewX + offsetX), (int) (contentViewY));
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (null != clickListener) {
			clickListener.onItemClick(position);
		}
	}
}
