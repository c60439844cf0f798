package wgc.shuwoom.scrollercalendar.schedule;

import android.view.MotionEvent;

/**
 * Receives the raw touch event with the row and column of the tapped cell.
 */
public interface OnScheduleClickListener {

    /**
     * 点击某一个区域
     * @param event 点击事件
     * @param row 第几行
     * @param column 第几列
     */
    void onScheduleClick(MotionEvent event, int row, int column);

}
