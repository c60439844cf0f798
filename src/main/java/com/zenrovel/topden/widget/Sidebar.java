/*
 * Vertical index bar that draws a list of section labels centred in its height and, while touched,
 * maps the finger's y position to a section index. onDraw computes the per-row height and the
 * total block height that sectionForPoint later reuses, so touch mapping relies on a prior draw. A
 * touch shows the floating header TextView with the section label and notifies the listener;
 * lifting or cancelling hides it again and clears the background.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.util.DensityUtil;

public class Sidebar extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(int abcIndex);
	}
	
	private Context context;
	
	/**
	 * The view height is always split into 30 rows whatever the number of sections, so rows keep
	 * the same size and a short list forms a centred block.
	 */
	private final int MAX_LENGTH = 30;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private String[] sections;
	
	private Paint paint;
	
	private TextView header;
	// 一个Section区域的高度
	private float sectionFontHeight;
	private float sectionFontSize;
	// 所有的Section区域的高度
	private float allSectionHeight;
	
	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	// 初始化
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Align.CENTER);
		sectionFontSize = DensityUtil.sp2px(context, 10);
		paint.setTextSize(sectionFontSize);
	}
	
	private int sectionForPoint(float y) {
		// Example: height 600 gives rows of 20, and 26 sections give a block of 520 starting at
		// (600-520)/2 = 40; y 105 gives (105-40)/20 = 3.25, truncated to 3. Points above or below
		// the block are clamped to the first or last section.
		int point = (int) ((y - (getHeight() - allSectionHeight) / 2) / sectionFontHeight);
		if (point <= 0) {
			return 0;
		} else if (point >= sections.length) {
			return sections.length - 1;
		}
		return point;
	}

	// 根据MotionEvent的点设置将要显示的悬浮TextView的文字，并通知监听器选中的section
	private void setHeaderTextAndscroll(MotionEvent event) {
		int sectionIndex = sectionForPoint(event.getY());
		if (sections != null && sections.length >= 1 && sectionIndex < sections.length) {
			String section = sections[sectionIndex];
			header.setText(section);
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(sectionIndex);
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2;
		float height = getHeight();
		sectionFontHeight = height / MAX_LENGTH;
		float startY;
		if (sections != null) {
			allSectionHeight = sections.length * sectionFontHeight;
			// Baseline of row 0: the centre of the first row shifted by half the font size, so
			// each label sits roughly in the middle of its row.
			startY = (height/2 - allSectionHeight/2) + sectionFontHeight/2 - sectionFontSize/2;
			for (int i = sections.length - 1; i > -1; i--) {
				canvas.drawText(sections[i], centerX, startY + sectionFontHeight * i, paint);
			}
		}else{
			sectionFontHeight = 0;
			allSectionHeight = 0;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Without sections the event goes to the default View handling; once sections are set,
		// setFloatTextView must have been called before any touch, because header is used without
		// a check.
		if (sections == null || sections.length <1){
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setHeaderTextAndscroll(event);
			header.setVisibility(View.VISIBLE);
			setBackgroundResource(2131166389);
			return true;
		case MotionEvent.ACTION_UP:
			header.setVisibility(View.INVISIBLE);
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		case MotionEvent.ACTION_MOVE:
			setHeaderTextAndscroll(event);
			return true;
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(View.INVISIBLE);
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
	
	public void setFloatTextView(TextView header) {
		this.header = header;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
	
	public void setSections(String[] sections) {
		this.sections = sections;
	}

}
