/*
 * Shows one week page of a booking schedule, chosen by the "position" argument, using data held by
 * the parent CalendarWeekFragment. Scroll offset and row height are shared through that parent:
 * onScroll and onLineSpaceChange push changes up, and setScrollTo, setHeight and refreshView apply
 * the parent's values here. Tapping a booking opens a detail popup for one booking or a list popup
 * for several. Tapping a free schedule slot offers to create a booking. Both paths start
 * BookActivity, with request code 200 for an existing booking and 201 for a new one. Create it
 * through newFragment, since initView needs the argument.
 */
package com.zenrovel.topden.ui.calendar;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.CalendarData;
import com.zenrovel.topden.bean.Cell;
import com.zenrovel.topden.bean.ScheduleCell;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.book.BookActivity;
import com.zenrovel.topden.ui.chat.MedicalAdviceActivity;
import com.zenrovel.topden.ui.patients.PatientDetailActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.calendar.CalendarView;
import com.zenrovel.topden.widget.calendar.PopWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wgc.shuwoom.scrollercalendar.schedule.WeekHeadView;

/**
 * <pre>
 * 排班fragment
 * </pre>
 */
public class CalendarFragment extends BaseFragment implements CalendarView.CalendarClickListener {

    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar;
    }

    private int position;

    private CalendarView mCalendarView;
    private WeekHeadView mWeekHeadView;
    private View todaySplitView;
    private CalendarWeekFragment mActivity;
    private PopWindow popWindow;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // getArguments() is only non-null when the fragment was built by newFragment; otherwise
        // this line throws.
        position = getArguments().getInt("position");
        // The cast fails unless the parent is a CalendarWeekFragment; with no parent at all,
        // refreshView does nothing.
        mActivity = (CalendarWeekFragment) getParentFragment();

        mCalendarView = (CalendarView) findViewById(R.id.schedule_view);
        mWeekHeadView = (WeekHeadView) findViewById(R.id.week_head_view);
        todaySplitView = findViewById(R.id.today_split);
        popWindow = new PopWindow(getActivity());

        mCalendarView.setOnCalendarClickListener(this);
        // Run once the view is laid out: the today marker's column is measured from its width.
        mCalendarView.post(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }

    public void setScrollTo(int position) {
        // The guard makes calls that arrive before initView has assigned the view do nothing.
        if (mCalendarView != null) {
            mCalendarView.scrollTo(0, position);
        }
    }


    public void setHeight(final float height) {
        // Because of short-circuit evaluation, setLineSpace never runs on a null view, and a
        // redraw happens only when setLineSpace returns true.
        if (mCalendarView != null && mCalendarView.setLineSpace(height)) {
            mCalendarView.invalidate();
        }
    }

    /**
     * Does nothing if the parent or its data for this position is null. It fills the header,
     * restores the shared scroll and row height, places or hides the today marker, then hands the
     * data and clinic colours to the view and posts a redraw.
     */
    public void refreshView() {
        if (mActivity != null) {
            CalendarData mBookData = mActivity.getFragmentData(position);
            if (mBookData != null) {
                int pos = getTodayPosition(mBookData);
                mWeekHeadView.setDays(subDateStr(mBookData.getDates()));
                mWeekHeadView.setTodayPostion(pos);
                mWeekHeadView.invalidate();

                mCalendarView.scrollTo(0, mActivity.getScrollTo());
                mCalendarView.setLineSpace(mActivity.getHeight());

                // getTodayPosition gives -1 or Integer.MAX_VALUE when today is not a day of this
                // week, and both hide the marker.
                if (pos >= 0 && pos <= 7) {
                    float width = mCalendarView.getWidth();
                    // The marker sits at the left edge of today's column. For example, a width of
                    // 700 gives split = 100, so pos 3 gets a left margin of 300.
                    float split = width / 7.0f;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) todaySplitView
                            .getLayoutParams();
                    params.setMargins((int) (pos * split), 0, 0, 0);
                    todaySplitView.setLayoutParams(params);
                    todaySplitView.setVisibility(View.VISIBLE);
                } else {
                    todaySplitView.setVisibility(View.GONE);
                }

                Map<String, Integer> colorArray = mActivity.getClinicColor();
                mCalendarView.setBookData(mBookData);
                mCalendarView.setClinicColors(colorArray);
                mCalendarView.postInvalidate();
            }
        }
    }

    /**
     * Keeps the last two characters of each date, which is the dd part of a yyyy-MM-dd string. A
     * string shorter than two characters makes substring throw.
     */
    private String[] subDateStr(List<String> dates) {
        String[] arr = new String[dates.size()];
        String date;
        int lenght;
        int i = 0;
        for (String str : dates) {
            date = str;
            lenght = date.length();
            arr[i] = date.substring(lenght - 2, lenght);
            i++;
        }
        return arr;
    }

    /**
     * Plain string comparison orders zero-padded yyyy-MM-dd dates the same way as time order.
     * Needs at least seven entries, with entries 0 and 6 being the first and last day. Returns -1
     * when today is earlier than the week, or in range but not found. Returns the matching index
     * when found, and Integer.MAX_VALUE when today is later than the week.
     */
    private int getTodayPosition(CalendarData mBookData) {
        // Uses the device clock and default time zone, so "today" follows the device.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String[] dateArray = mBookData.getBookDateArray();
        String minDate = dateArray[0];
        String maxDate = dateArray[6];

        if (today.compareTo(minDate) < 0) { // today < minDate
            return -1;
        } else if (today.compareTo(maxDate) <= 0) { //contains
            for (int index = 0; index < dateArray.length; index++) {
                if (today.compareTo(dateArray[index]) == 0) {
                    return index;
                }
            }
            return -1;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Putting position in the arguments Bundle keeps it when the system recreates the fragment.
     */
    public static CalendarFragment newFragment(int position) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClickBook(MotionEvent e, final Set<Cell> list, float[] offset, float[] cellSize) {
        // A set of exactly one opens the single-booking popup. Any other size, including zero,
        // goes to the list popup.
        if (list.size() == 1) {
            showOneBookDialog(e, list.iterator().next(), offset, cellSize);
        } else {
            // Copying to a list fixes an order, so the row index the list popup reports maps back
            // to the same Cell in the click handler.
            final LinkedList<Cell> linkedList = new LinkedList<Cell>(list);

            PopBookInfoListWindow popWindow = new PopBookInfoListWindow(getActivity());
            popWindow.setScheduleCells(linkedList);
            popWindow.show(mCalendarView, e, offset, cellSize);
            popWindow.setOnItemClickListener(new PopBookInfoListWindow.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the chosen existing booking with request code 200.
                    BookActivity.startForResultActivity(getActivity(), linkedList.get(position).getBook(), 200);
                }
            });
        }
    }

    @Override
    public void onClickSchedule(MotionEvent e, final ScheduleCell cell, float[] offset) {
        // Reuses the one popWindow field, replacing its items and listener on each tap. With a
        // single item, any item click creates a booking.
        popWindow.setItem(new String[]{"创建预约"});

        popWindow.setOnItemClickListener(new PopWindow.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The new booking is prefilled from the tapped slot: clinic, date, time and
                // offset.
                ThorBook b = new ThorBook();
                b.clinicId = cell.getClinicId();
                b.bookDate = cell.getBookDate();
                b.bookTime = cell.getBookTime();
                b.offset = cell.getOffset();
                BookActivity.startForResultActivity(getActivity(), b, 201);
            }
        });
        // The popup is placed at the raw screen touch point shifted by the caller's offset.
        popWindow.show(mCalendarView, (int) (e.getRawX() + offset[0]), (int) (e.getRawY() + offset[1]));
    }

    @Override
    public void onScroll(int l, int t) {
        // Only the vertical offset is shared, so every week page is kept at the same row.
        mActivity.setScrollTo(t);
    }

    @Override
    public void onLineSpaceChange(float height) {
        mActivity.setHeight(height);
    }

    /**
     * The popup item indexes map to actions: 0 opens patient details, 1 opens the booking, 2
     * starts a new booking for the same patient, and 3 opens messaging.
     */
    private void showOneBookDialog(MotionEvent e, final Cell cell, float[] offset, float[] cellSize) {
        PopBookInfoWindow popWindow = new PopBookInfoWindow(getActivity());
        popWindow.setScheduleInfo(cell.getBook());
        popWindow.show(mCalendarView, e, offset, cellSize);

        popWindow.setOnItemClickListener(new PopBookInfoWindow.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 0: { // 患者详情
                        Long id = cell.getBook().relationId;
                        // A booking counts as linked to a patient only when relationId is non-null
                        // and at least 1.
                        if (id != null && id >= 1L) { // 有患者信息
                            PatientDetailActivity.startActivityByRelationId(getActivity(), id);
                        } else {
                            showToast("与该患者未建立关系");
                        }
                        break;
                    }

                    case 1: { // 预约详情
                        ThorBook b = cell.getBook();
                        BookActivity.startForResultActivity(getActivity(), b, 200);
                        break;
                    }
                    case 2: { // 以该患者信息新建预约
                        ThorBook book = cell.getBook();

                        // Copies the patient, clinic, notification and tag fields but leaves date
                        // and time unset. The tag fields are assigned by reference, so they refer
                        // to the same objects as the source booking.
                        ThorBook b = new ThorBook();
                        b.relationId = book.relationId;
                        b.patientTel = book.patientTel;
                        b.patientName = book.patientName;
                        b.clinicId = book.clinicId;
                        b.clinic = book.clinic;
                        b.sendToDoctor = book.sendToDoctor;
                        b.sendToPatient = book.sendToPatient;
                        b.bookTags = book.bookTags;
                        b.bookTagDict = book.bookTagDict;
                        BookActivity.startForResultActivity(getActivity(), b, 201);
                        break;
                    }

                    case 3: {
                        // When the account check fails, messaging is refused and return leaves the
                        // listener at once.
                        if (!AccountHelper.getInstance().isCurAccountValid()) {
                            showToast("代理登录，不允许发送消息");
                            return;
                        }
                        ThorPatient patient = cell.getBook().relation;
                        // Messaging needs a linked patient whose esname is non-empty.
                        if (patient == null || (StringUtil.isEmpty(patient.esname))) {
                            showToast("该患者未绑定手机号或微信");
                        } else {
                            MedicalAdviceActivity.startActivity(getActivity(), patient);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });

    }
}
