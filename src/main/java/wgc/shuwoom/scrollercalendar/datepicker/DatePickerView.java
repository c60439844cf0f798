package wgc.shuwoom.scrollercalendar.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Calendar;
import java.util.HashMap;

import wgc.shuwoom.scrollercalendar.R;

/**
 * Vertically scrolling list of months, one {@link DatePickerMonthView} per month, from the current
 * month on. All month views share one {@link Select}, so a day picked in one month clears the mark
 * in the others. A tap on a day after today is reported to the {@link DatePickerListener}.
 */
public class DatePickerView extends ListView implements DatePickerMonthView.OnDayClickListener {

    /**
     * Months shown, counted from the current month.
     */
    private static final int MONTH_COUNT = 60;

    private final TypedArray typedArray;
    private final MonthAdapter adapter = new MonthAdapter();
    private final Select select = new Select();
    private final int firstYear;
    private final int firstMonth;
    private DatePickerListener listener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the month views, which read their colours and sizes from it when created.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
        Calendar today = Calendar.getInstance();
        firstYear = today.get(Calendar.YEAR);
        firstMonth = today.get(Calendar.MONTH);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
    }

    public void setOnMonthClickListener(DatePickerListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the day as selected and scrolls its month into view. month is 0-based. Nothing is
     * reported to the listener: that happens only on a tap.
     */
    public void setSelectMonth(int year, int month, int day) {
        select.year = year;
        select.month = month;
        select.day = day;
        adapter.notifyDataSetChanged();
        int position = (year - firstYear) * 12 + month - firstMonth;
        if (position >= 0 && position < adapter.getCount()) {
            setSelection(position);
        }
    }

    @Override
    public void onDayClick(DatePickerMonthView monthView, Select selectedSelect) {
        // Other months may still show the previous mark.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onMonthOfYearSelected(selectedSelect);
        }
    }

    /**
     * A picked day; month is 0-based. -1 in day or month means nothing is picked.
     */
    public static class Select {
        public int year = -1;
        public int month = -1;
        public int day = -1;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MONTH_COUNT;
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
            DatePickerMonthView view;
            if (convertView instanceof DatePickerMonthView) {
                view = (DatePickerMonthView) convertView;
            } else {
                view = new DatePickerMonthView(getContext(), typedArray);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnDayClickListener(DatePickerView.this);
                view.setSelect(select);
            }
            int months = firstMonth + position;
            HashMap<String, Integer> params = new HashMap<>();
            params.put(DatePickerMonthView.VIEW_PARAMS_YEAR_CURRENT, firstYear + months / 12);
            params.put(DatePickerMonthView.VIEW_PARAMS_MONTH_CURRENT, months % 12);
            view.setMonthParams(params);
            view.reuse();
            view.invalidate();
            return view;
        }
    }
}
