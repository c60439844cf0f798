package wgc.shuwoom.scrollercalendar.schedule;

import android.view.MotionEvent;

/**
 * Receives the raw touch event with the template's position and its id.
 */
public interface OnScheduleTemplateClickListener {

    /**
     * 模版点击事件
     * @param event
     * @param position 第几个模版
     * @param id id值
     */
    void onScheduleTemplateClick(MotionEvent event, int position, String id);

}
