/*
 * Shows a popup listing several booking cells at the touched point, with an arrow at that point.
 * setCells hands the cells to BookCellAdapter right away and asks BookTagPresenter for the first
 * tag of each booked cell; onBookTagsLoaded then gives the adapter the tag map and refreshes the
 * list. DismissListener cancels loads still running when the window closes. showAtTouch measures
 * the content itself, then uses the same above-or-below test and left, centre or right alignment
 * as AppointmentPopup. List taps are forwarded as row positions.
 */
package com.zenrovel.topden.ui.bookpopup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BookCellAdapter;
import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TagPopup implements AdapterView.OnItemClickListener, BookTagListener {

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private View upArrow, downArrow;
    private BookCellAdapter adapter;
    private LinearLayout arrowContainer;
    private int screenWidth;

    private ItemClickListener listener;
    /**
     * Package-private so DismissListener can clear its subscriptions.
     */
    BookTagPresenter presenter;

    public TagPopup(Activity activity) {
        this.activity = activity;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        presenter = new BookTagPresenter(this);

        contentView = this.activity.getLayoutInflater().inflate(R.layout.layout_multibook, new LinearLayout(this.activity), false);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Without this, a load still running after the popup closes would later call back into the
        // adapter.
        popupWindow.setOnDismissListener(new DismissListener(this));
        upArrow = contentView.findViewById(R.id.multibook_up_arrow);
        downArrow = contentView.findViewById(R.id.multibook_down_arrow);
        arrowContainer = contentView.findViewById(R.id.arrow_container);
        // 列表视图
        ListView listView = contentView.findViewById(R.id.cell_list);
        adapter = new BookCellAdapter(this.activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBookTagsLoaded(Map<Long, BookTag> tagMap) {
        // The rows are already shown by setCells; this refresh lets them use the tag map that
        // arrived afterwards.
        adapter.setTagMap(tagMap);
        adapter.notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Cells with no book, or with a null or empty tag array, add nothing. Only each book's first
     * tag is collected, duplicates included, and an empty cell list still issues a load with an
     * empty id list.
     */
    public void setCells(List<Cell> cells) {
        List<Long> tagIds = new LinkedList<>();
        for( int i=0; i<cells.size(); i++ ){
            ThorBook book=cells.get(i).getBook();
            if (book!=null){
                if (book.getBookTags()!=null&& book.getBookTags().length>0){
                    tagIds.add(book.getBookTags()[0]);
                }
            }
        }
        // The load is asynchronous, so the rows below are set before the tag map arrives.
        presenter.loadBookTags(tagIds);
        // 更新listView
        adapter.setItems(cells);
        adapter.notifyDataSetChanged();
    }

    public void showAtTouch(View anchor, MotionEvent event, float[] leftTopOffset, float[] offsetDown) {
        // Measured on every call because the adapter's rows set the size and can change after any
        // setCells.
        contentView.measure(0, 0);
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
            // Opening above: the negative top margin lifts the arrow outside the content, and the
            // window bottom sits at touchY.
            topOrBottomMargin = -upArrow.getMeasuredHeight();
            upOrDownSize = upArrow.getMeasuredWidth();
        } else {
            // 向下展示
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.INVISIBLE);
            // After subtracting the content height, the window top is rawY + offsetDown[1],
            // without leftTopOffset.
            showRealY = event.getRawY() + offsetDown[1] + contentViewHeight;
            upOrDownParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
            topOrBottomMargin = 0;
            upOrDownSize = downArrow.getMeasuredWidth();
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();
            // Lifts the arrow container by a sixth of the down arrow's height.
            containerParams.setMargins(0, -downArrow.getMeasuredHeight() / 6, 0, 0);
        }
        // 水平方向的定位
        int gap = contentViewWidth / 3;
        float halfWidth = contentViewWidth / 2;
        showRealX = touchX - halfWidth;

        // For a 240 px popup on a 720 px screen: halfWidth 120, gap 80, margin 40. Touch at x 60
        // is left-aligned: window x = 20, and the arrow centre is at 60. Touch at 700 leaves 20
        // px, so delta = 100: window x = 480, ending at 720, and the arrow sits at 480 + 220 =
        // 700.
        if (halfWidth > touchX) {
            // 左对齐, 减去点到左侧的距离
            int margin = gap / 2;
            upOrDownParams.setMargins(margin - upOrDownSize / 2, topOrBottomMargin, 0, 0);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (showRealX + halfWidth - margin), (int) (showRealY - contentViewHeight));
        } else if (halfWidth < screenWidth - touchX) {
            // 居中对齐，
            upOrDownParams.setMargins((int) (halfWidth - upOrDownSize / 2), topOrBottomMargin, 0, 0);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) showRealX, (int) (showRealY - contentViewHeight));
        } else {
            // 右对齐，加上点到右侧的距离
            float delta = halfWidth - (screenWidth - touchX);
            upOrDownParams.setMargins((int) (halfWidth + delta - upOrDownSize / 2), topOrBottomMargin, 0, 0);

            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (showRealX - delta), (int) (showRealY - contentViewHeight));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the row position is passed on; unlike AppointmentPopup, the popup stays open.
        if (listener != null) {
            listener.onItemClick(i);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
