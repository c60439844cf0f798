package wgc.shuwoom.scrollercalendar.schedule;

import android.view.MotionEvent;

/**
 * Called on every finger lift over the view, with -1 when no slot was hit.
 */
public interface OnBookStatusClickListener {

    /**
     * 点击某个时间段后的回调
     * @param event 点击事件
     * @param position 点击的是第几个位置，未命中时为-1
     */
    void onBookStatusClick(MotionEvent event, int position);

}
