package wgc.shuwoom.scrollercalendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Vertically scrolling list of months, one {@link MonthDaysView} per month, from January of the
 * year before the current one to December of the year after. Each day shows its booking count
 * (from {@link #setBookCount}, keyed "yyyy-MM-dd"); tapping a day selects it and reports it to the
 * {@link MonthSelectListener}.
 */
public class MonthScrollerCalendar extends ListView {

    private final MonthAdapter adapter = new MonthAdapter();
    private MonthSelectListener listener;
    private Map<String, Integer> bookCount = new HashMap<>();
    private final int firstYear;
    private int selectedYear = -1, selectedMonth = -1, selectedDay = -1;

    public MonthScrollerCalendar(Context context) {
        this(context, null);
    }

    public MonthScrollerCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MonthScrollerCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        Calendar today = Calendar.getInstance();
        setSelection(positionOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH)));
    }

    public void setOnMonthClickListener(MonthSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Counts keyed by "yyyy-MM-dd"; a null map clears them.
     */
    public void setBookCount(Map<String, Integer> bookCount) {
        this.bookCount = bookCount == null ? new HashMap<String, Integer>() : bookCount;
        adapter.notifyDataSetChanged();
    }

    public Map<String, Integer> getBookCount() {
        return bookCount;
    }

    /**
     * Marks the day as selected and scrolls its month into view. The month is zero-based. Nothing
     * is reported to the listener: that happens only on a tap.
     */
    public void setSelectMonth(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        adapter.notifyDataSetChanged();
        int position = positionOf(year, month);
        if (position >= 0 && position < adapter.getCount()) {
            setSelection(position);
        }
    }

    /** List position of a month (zero-based month). */
    public int positionOf(int year, int month) {
        return (year - firstYear) * 12 + month;
    }

    void onDayTapped(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onMonthOfYearSelected(year, month, day);
        }
    }

    int selectedDayIn(int year, int month) {
        return year == selectedYear && month == selectedMonth ? selectedDay : -1;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3 * 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthDaysView view = convertView instanceof MonthDaysView
                    ? (MonthDaysView) convertView : new MonthDaysView(getContext(), MonthScrollerCalendar.this);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.setMonth(firstYear + position / 12, position % 12);
            return view;
        }
    }
}
