/*
 * Runs a weekly schedule editor for the selected clinic: twelve swipeable week pages, a clinic
 * picker popup, clean and copy actions, and a first-run guide drawn with cover views. Loading,
 * editing and saving are delegated to SchedulePresenter, which reports back through the
 * ScheduleView2 callbacks; these refresh the current ScheduleFragment on the UI thread. The
 * head-right button's text doubles as the unsaved-changes flag. 保存 means edits are pending, so
 * leaving or opening clinic management first offers to save; 分享 opens sharing instead. Scroll
 * offset and line spacing are pushed from here to the left hour view and to every attached
 * fragment, which keeps all pages aligned. Guide progress lives in curStep and advances on clicks,
 * page changes and save results.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ClinicPopAdapter;
import com.zenrovel.topden.adapter.ScheduleFragmentAdapter;
import com.zenrovel.topden.bean.ScheduleData;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.ScheduleView2;
import com.zenrovel.topden.presenter.SchedulePresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.ShareMulClinicActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.calendar.LeftHourView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ScheduleView2, AdapterView.OnItemClickListener {

    public static void startActivity(Activity activity) {
        startActivity(activity, null);
    }

    /**
     * The weekWithStart extra is added only when weekStart is non-empty; initView then opens the
     * page whose week start equals that exact string.
     */
    public static void startActivity(Activity activity, String weekStart) {
        Intent intent = new Intent();
        if (!StringUtil.isEmpty(weekStart)) {
            intent.putExtra("weekWithStart", weekStart);
        }
        intent.setClass(activity, ScheduleActivity.class);
        activity.startActivity(intent);
    }

    ViewPager mScheduleViewPager;
    private ScheduleFragmentAdapter mScheduleAdapter;
    private TextView mMonthView;
    private ListView mClinicGroup;
    private ClinicPopAdapter popClinicAdapter;
    private PopupWindow popupWindow;
    private LeftHourView mLeftView;
    private View topCover;
    private View bottomCover;
    /**
     * Its text is the only record of unsaved edits. showSaveBtn sets 保存 and a successful save sets
     * 分享, and onClick and back() branch on it.
     */
    private TextView saveBtn;


    SchedulePresenter mPresenter;
    private View mClinicManagerBtn;


    /**
     * Tags are passed to mPresenter.save and handed back to onSaveSuccess. There they choose what
     * follows the save: stay on the page, finish, or open clinic management.
     */
    private final String TAG_CHANGE_SCHEDULE_SAVE = "change_clinic_save";
    private final String TAG_CHANGE_SCHEDULE_LEAVE = "change_clinic_leave";
    private final String TAG_CHANGE_SCHEDULE_TO_CLINIC = "change_clinic_to_clinic";


    @Override
    protected int getLayout() {
        return R.layout.activity_schedule;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("库存管理");
        showBackBtn(this);

        Intent intent = getIntent();
        String weekStart = intent.getStringExtra("weekWithStart");

        // The presenter must exist before the pages are set up, because getSchedules is read
        // below.
        mPresenter = new SchedulePresenter(this);

        findViewById(R.id.schedule_copy_btn).setOnClickListener(this);
        findViewById(R.id.schedule_clean_btn).setOnClickListener(this);

        findViewById(R.id.head_title).setOnClickListener(this);
        saveBtn = (TextView) findViewById(R.id.head_right);
        saveBtn.setOnClickListener(this);


        // fill viewpager
        mScheduleViewPager = (ViewPager) findViewById(R.id.schedule_viewpager);
        mScheduleAdapter = new ScheduleFragmentAdapter(getSupportFragmentManager());
        mMonthView = (TextView) findViewById(R.id.month_view);


        // Exactly twelve week pages. Page indexes, the clamp below and getPositionByDate all
        // assume this count and a schedule list with a matching entry for each page.
        for (int i = 0; i < 12; ++i) {
            mScheduleAdapter.addFragment(ScheduleFragment.newFragment(i));
        }

        mScheduleViewPager.setAdapter(mScheduleAdapter);


        int initPage = 0;
        int month;
        // With no week extra, or a start date that matches no page, the first page is shown. The
        // clamp keeps any result within 0..11.
        if (!StringUtil.isEmpty(weekStart)) {
            initPage = getPositionByDate(weekStart);
            if (initPage < 0 || initPage >= 12) {
                if (initPage >= 0) {
                    initPage = 11;
                } else {
                    initPage = 0;
                }
            }
        }
        // This reads the schedule list before loadSchedules runs, so the presenter must already
        // hold at least initPage+1 schedules right after it is constructed.
        month = getMonthBySDate(mPresenter.getSchedules().get(initPage).getStartDate());
        mMonthView.setText(String.format("%d月", month));
        mScheduleViewPager.setCurrentItem(initPage, false);

        // The listener is added after the initial jump, so that jump does not reach onPageSelected
        // or advance the guide.
        mScheduleViewPager.addOnPageChangeListener(this);

        // clinic selector
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_clinic, null, false);
        // measure(0, 0) measures with unspecified specs, so the content takes its natural size.
        contentView.measure(0, 0);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable paired with outside-touchable lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        mClinicGroup = (ListView) contentView.findViewById(R.id.clinic_list_group);

        popClinicAdapter = new ClinicPopAdapter(this);
        mClinicGroup.setAdapter(popClinicAdapter);
        mClinicGroup.setOnItemClickListener(this);

        mClinicManagerBtn = contentView.findViewById(R.id.clinic_manage_btn);
        mClinicManagerBtn.setOnClickListener(this);


        // These loads return through the ScheduleView2 callbacks below, which redraw the title,
        // the picker and the current page.
        mPresenter.loadClinics();
        mPresenter.loadSchedules();
        mPresenter.loadBookInfo();

        // 引导层
        mLeftView = (LeftHourView) findViewById(R.id.left_hour_view);
        bottomBtnLy = findViewById(R.id.bottom_btns_ly);
        guideLy = findViewById(R.id.guide_ly);
        topCover = findViewById(R.id.top_cover);
        bottomCover = findViewById(R.id.bottom_cover);
        guideTipLy = findViewById(R.id.guide_tip_ly);
        guideTip = (TextView) findViewById(R.id.guide_tip);
        guideBtn = (TextView) findViewById(R.id.guide_btn);

    }

    /**
     * A linear search for an exact string match. It returns 0 when nothing matches, so an unknown
     * week falls back to the first page.
     */
    private int getPositionByDate(String date) {
        int page = 0;

        for (int i = 0; i < 12; ++i) {
            if (date.equals(mPresenter.getSchedules().get(i).getStartDate())) {
                page = i;
                break;
            }
        }
        return page;
    }

    /**
     * Adds six days to the week start and returns the 1-based month of the week's seventh day. A
     * week starting on the 29th of a 30-day month ends on the 5th of the next month, so the label
     * shows the later month.
     */
    private int getMonthBySDate(String strDate) {
        Date date = DateUtils.strToDate(strDate, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 6);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 0 stands for no clinic until curClinic has been set.
     */
    public Long getCurClinicId() {
        return mPresenter.curClinic != null ? mPresenter.curClinic.clinicId : Long.valueOf(0L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                back();
                break;
            case R.id.head_right:
                if ("保存".equals(saveBtn.getText().toString())) {
                    // Reports a modSchedule click through NetBlinkExecutor, then saves with the
                    // stay-on-page tag.
                    NetBlinkExecutor.getInstance().exec(
                            this,
                            BlinkFuction.modSchedule.name(),
                            BlinkAction.click.name(),
                            "-", "-"
                    );
                    mPresenter.save(TAG_CHANGE_SCHEDULE_SAVE);
                } else {
                    // 引导到分享流程
                    if (curStep == GUIDE_STEP_TIP_TO_SHARE) {
                        guideLy.setVisibility(View.GONE);
                        mClinicManagerBtn.setVisibility(View.VISIBLE);
                        showBackBtn(this);
                    }
                    ShareMulClinicActivity.startActivityForResult(this, REQUEST_CODE_SHARE);}
                break;
            case R.id.head_title:
                showClinicPop(view);
                // Opening the picker completes the clinic-switch guide step.
                if (curStep == GUIDE_STEP_WORK_CLINIC) {
                    toStep(GUIDE_STEP_MOVE_TO_RIGHT);
                }
                break;
            case R.id.schedule_clean_btn:
                // A null curClinic means clinics are still loading; clean and copy both refuse
                // until one is set.
                if (mPresenter.curClinic == null) {
                    showToast("正在加载诊所，请稍等...");
                    return;
                }
                showTipDialog(Html.fromHtml("清除<font color=\'red\'>" + mPresenter.curClinic.clinicName + "</font>的本周时间点！"),
                        "清除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears only the week on the current page, then marks the page
                                // unsaved and redraws it.
                                mPresenter.cleanSchedule
                                        (
                                                mPresenter.getSchedules().get(mScheduleViewPager.getCurrentItem()).getStartDate()
                                        );
                                showSaveBtn();
                                refreshCurFragment();
                            }
                        }, "取消", null);
                break;
            case R.id.schedule_copy_btn:
                // The page index is captured when the button is tapped. If the user swipes before
                // confirming, the copy still targets the page that was showing at the tap.
                final int currentItem = mScheduleViewPager.getCurrentItem();

                // Page 0 has no earlier page, and this check also keeps currentItem - 1 in range.
                if (currentItem == 0) {
                    showToast("无法复制本周之前的库存");
                    return;
                }
                if (mPresenter.curClinic == null) {
                    showToast("正在加载诊所，请稍等...");
                    return;
                }

                showTipDialog(Html.fromHtml("复制<font color=\'red\'>" + mPresenter.curClinic.clinicName + "</font>的上一周时间点！"),
                        "复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The current page's start date goes first and the previous page's
                                // second.
                                mPresenter.copySchedule
                                        (
                                                mPresenter.getSchedules().get(currentItem)
                                                        .getStartDate()
                                                ,
                                                mPresenter.getSchedules().get(currentItem - 1)
                                                        .getStartDate()
                                        );
                                showSaveBtn();
                            }
                        }, "取消", null);
                break;
            case R.id.clinic_manage_btn:
                // With unsaved edits, 保存 saves with the to-clinic tag, and onSaveSuccess then
                // opens clinic management. 不保存 opens it right away and drops the edits.
                if ("保存".equals(saveBtn.getText().toString())) {
                    showTipDialog("尚未保存库存，是否保存", "保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPresenter.save(TAG_CHANGE_SCHEDULE_TO_CLINIC);
                                }
                            }
                            , "不保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClinicManagerActivity.startForResultActivity(ScheduleActivity.this, REQUEST_CODE_CLINIC_MOD);
                                }
                            });
                } else {
                    ClinicManagerActivity.startForResultActivity(ScheduleActivity.this, REQUEST_CODE_CLINIC_MOD);
                }
                break;
        }
    }

    /**
     * The popup's top sits half a header height below the header's bottom. A header with bottom
     * 200 px and height 120 px gives y = 260.
     */
    private void showClinicPop(View v) {
        RelativeLayout headView = (RelativeLayout) findViewById(R.id.head_ly);
        int barBottom = headView.getBottom();
        int paddingView = headView.getHeight() / 2;
        int y = barBottom + paddingView;

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, y);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so unsaved edits get the same prompt as the back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * Every exit path sets RESULT_OK. Choosing save finishes only later, in onSaveSuccess, once
     * the leave tag comes back.
     */
    private void back() {
        if ("保存".equals(saveBtn.getText().toString())) {
            showTipDialog("尚未保存库存，是否保存", "保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.save(TAG_CHANGE_SCHEDULE_LEAVE);
                        }
                    }
                    , "不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ScheduleActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                    }
            );
        } else {
            ScheduleActivity.this.setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Request codes for clinic management and sharing; onActivityResult acts only on the first.
     */
    private final int REQUEST_CODE_CLINIC_MOD = 200;
    private final int REQUEST_CODE_SHARE = 201;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. A successful clinic-management result reloads clinics and
        // schedules, and a share result does nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_CLINIC_MOD:
                mPresenter.loadClinics();
                mPresenter.loadSchedules();
                break;
        }
    }

    /**
     * position must be a page index in 0..11.
     */
    public ScheduleData getFragmentData(int position) {
        return mPresenter.getSchedules().get(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the newly selected page is refreshed here; other pages are refreshed when they
        // become current.
        ScheduleFragment fragment = (ScheduleFragment) mScheduleAdapter.getItem(position);
        fragment.refreshAll();

        int month = getMonthBySDate(mPresenter.getSchedules().get(position).getStartDate());

        mMonthView.setText(String.format("%d月", month));
        // 引导到向右滑动Step
        if (curStep == GUIDE_STEP_MOVE_TO_RIGHT)
            toStep(GUIDE_STEP_TIP_TO_SAVE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void refreshClinic(int curIndex) {
        List<ThorClinic> clinics = mPresenter.clinics;
        Map<Long, int[]> clinicColors = mPresenter.clinicColors;

        // An index past the end of the clinic list clears the title instead of failing.
        if (clinics.size() > curIndex) {
            setTitle(mPresenter.clinics.get(curIndex).clinicName);
        } else {
            setTitle("");
        }
        popClinicAdapter.setClinicColors(clinicColors);
        popClinicAdapter.setList(clinics);
        popClinicAdapter.setSelectedPosition(curIndex);
        popClinicAdapter.notifyDataSetChanged();

        // Only the visible page is told about the clinic change.
        ScheduleFragment fragment = (ScheduleFragment) mScheduleAdapter.getItem(mScheduleViewPager.getCurrentItem());
        fragment.refreshClinic();
    }

    public Map<Long, int[]> getClinicColor() {
        return mPresenter.clinicColors;
    }

    /**
     * Stays 0 until setHeight is first called; the guide geometry in toStep multiplies it.
     */
    private float linespace;

    @Override
    public void onShowLoadingDialog(String content) {
        showLoading(content);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void refreshOffset() {
        ScheduleFragment fragment = (ScheduleFragment) mScheduleAdapter.getItem(mScheduleViewPager.getCurrentItem());
        fragment.refreshOffset();
    }

    /**
     * Returns the shared line spacing, not a view size.
     */
    public float getHeight() {
        return linespace;
    }


    @Override
    public void refreshBookInfo() {
        refreshCurFragment();
    }

    @Override
    public void onLoadScheduleSuccess() {
        refreshCurFragment();
        // Also hides the dialog that onSaveSuccess shows before reloading.
        hideLoading();
        // 无数据，第一次进入库存界面。。。
        if (!AccountHelper.getInstance().isGuideScheduleShown() && curStep == -1) {
            List<com.zenrovel.topden.bean.ScheduleData> data = mPresenter.getSchedules();

            boolean noData = false;

            // The loop stops at the first week that has any cell. The guide starts only when every
            // week's cell map is empty.
            for (int i = 0; i < data.size(); ++i) {
                noData = data.get(i).getScheduleCellMap().values().size() > 0;
                if (noData) {
                    break;
                }
            }

            if (!noData) {
                // toStep changes views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 启动新手引导
                        toStep(GUIDE_STEP_SHOW_START);
                    }
                });
            }

        }
    }

    @Override
    public void onSaveSuccess(String tag, boolean reload) {
        // Any successful save marks the guide as shown. A running guide past its first step jumps
        // to the share tip.
        AccountHelper.getInstance().setGuideScheduleShown(true);
        if (curStep > 0)
            toStep(GUIDE_STEP_TIP_TO_SHARE);
        // Leave tag: close the dialog and finish with RESULT_OK.
        if (tag == TAG_CHANGE_SCHEDULE_LEAVE) {
            hideLoadingDialog();
            ScheduleActivity.this.setResult(RESULT_OK);
            finish();
        } else
        if (tag == TAG_CHANGE_SCHEDULE_TO_CLINIC) {
            saveBtn.setText("分享");
            hideLoadingDialog();
            // To-clinic tag: the edits are saved, so the button shows 分享 before clinic management
            // opens.
            ClinicManagerActivity.startForResultActivity(ScheduleActivity.this, REQUEST_CODE_CLINIC_MOD);
        } else {
            saveBtn.setText("分享");
            // 要重刷
            if (reload) {
                onShowLoadingDialog("重新加载库存");
                mPresenter.loadSchedules();
                mPresenter.loadBookInfo();
            }
        }
    }


    /**
     * The fragment is looked up on the calling thread, and its refreshAll always runs on the UI
     * thread.
     */
    final void refreshCurFragment() {
        final ScheduleFragment fragment = (ScheduleFragment) mScheduleAdapter.getItem(mScheduleViewPager.getCurrentItem());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.refreshAll();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes and the highlight moves even if the position is invalid.
        popupWindow.dismiss();
        popClinicAdapter.setSelectedPosition(position);
        popClinicAdapter.notifyDataSetChanged();
        // An out-of-range position keeps the previously selected clinic.
        if (mPresenter.clinics.size() > position && position >= 0) {
            mPresenter.curClinic = mPresenter.clinics.get(position);
        }

        if (mPresenter.curClinic != null) {
            setTitle(mPresenter.curClinic.clinicName);
        } else {
            setTitle("");
        }

        refreshCurFragment();
    }

    /**
     * Last vertical offset pushed to the hour view and the pages.
     */
    private int scrollTo;

    /**
     * Syncs the vertical offset to the hour view and every attached fragment. An unchanged value
     * does no work and calls no fragment.
     */
    public void setScrollTo(int y) {
        if (this.scrollTo != y) {
            this.scrollTo = y;
            mLeftView.scrollTo(0, y);
            for (ScheduleFragment fragment : mScheduleAdapter.getFragments()) {
                if (fragment != null && fragment.isAdded())
                    fragment.setScrollTo(y);
            }
        }
    }

    /**
     * Syncs line spacing the same way, and redraws the hour view so its rows match the pages.
     */
    public void setHeight(float height) {
        if (this.linespace != height) {
            this.linespace = height;
            mLeftView.setLineSpace(height);
            mLeftView.invalidate();
            for (ScheduleFragment fragment : mScheduleAdapter.getFragments()) {
                if (fragment != null && fragment.isAdded())
                    fragment.setHeight(height);
            }
        }
    }

    /**
     * Marks unsaved edits. During the open-schedule guide step, the first edit advances the guide.
     */
    public void showSaveBtn() {
        saveBtn.setText("保存");
        if (curStep == GUIDE_STEP_OPEN_SCHEDULE)
            toStep(GUIDE_STEP_CLOSE_SCHEDULE);
    }

    private TextView guideTip;
    private TextView guideBtn;
    private View bottomBtnLy;
    private View guideLy;
    private View guideTipLy;
    /**
     * Guide steps run in value order, except that step 4 is skipped when there is only one clinic.
     * Step 0 is advanced by the guide button, 1 by an edit, 2 and 3 by the button, 4 by opening
     * the picker, 5 by a swipe, 6 by a successful save, and 7 ends on the share click.
     */
    private final int GUIDE_STEP_SHOW_START = 0;
    private final int GUIDE_STEP_OPEN_SCHEDULE = 1;
    private final int GUIDE_STEP_CLOSE_SCHEDULE = 2;
    private final int GUIDE_STEP_TIME_SPLIT = 3;
    private final int GUIDE_STEP_WORK_CLINIC = 4;
    private final int GUIDE_STEP_MOVE_TO_RIGHT = 5;
    private final int GUIDE_STEP_TIP_TO_SAVE = 6;
    private final int GUIDE_STEP_TIP_TO_SHARE = 7;

    /**
     * -1 means no guide is running.
     */
    private int curStep = -1;

    /**
     * Each step sizes topCover and bottomCover so that the gap between them exposes the control
     * being taught, and repositions the tip. requestLayout is called first, but the pass runs
     * after this method returns, so the parameter changes below are included.
     */
    public void toStep(final int step) {
        this.curStep = step;

        switch (step) {
            case GUIDE_STEP_SHOW_START:
                // 返回按钮不可用，诊所切换不可用
                hideBackBtn();
                mClinicManagerBtn.setVisibility(View.GONE);
                guideLy.setVisibility(View.VISIBLE);
                guideBtn.setVisibility(View.VISIBLE);
                // 引导按钮
                guideBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toStep(GUIDE_STEP_OPEN_SCHEDULE);
                    }
                });
                break;
            case GUIDE_STEP_OPEN_SCHEDULE:
                // 地一个时间绿框显示
                float topHeight = 4 * linespace;
                float openBottomOffset = topHeight + Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 94));
                float coverHeight = 36 * linespace;

                float closeBottomOffset = openBottomOffset + coverHeight;
                // 遮罩设置
                guideTip.setText("点击绿线框的“点击开始”，开启\n上午或下午的排班");
                guideBtn.setVisibility(View.GONE);
                guideTipLy.requestLayout();
                RelativeLayout.LayoutParams tipLayoutParam = (RelativeLayout.LayoutParams) guideTipLy.getLayoutParams();
                // addRule with subject 0 removes a rule set by an earlier step.
                tipLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                tipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // A bottom margin of overlay height minus the window top puts the tip's bottom
                // edge on the window's top edge.
                tipLayoutParam.setMargins(0, 0, 0, guideLy.getHeight() - ((int) openBottomOffset));
                topCover.getLayoutParams().height = (int) openBottomOffset;
                bottomCover.getLayoutParams().height = (int) (guideLy.getHeight() - (closeBottomOffset));
                break;
            case GUIDE_STEP_CLOSE_SCHEDULE:
                // Same window as the previous step, recomputed; only the text and the next button
                // change.
                topHeight = 4 * linespace;
                openBottomOffset = topHeight + Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 94));
                coverHeight = 36 * linespace;
                closeBottomOffset = openBottomOffset + coverHeight;

                guideTip.setText("点击开启，相应的时间段会\n点亮，代表这段时间您会出诊，\n再次点击，可以取消");
                guideBtn.setVisibility(View.VISIBLE);
                guideBtn.setText("下一步");
                guideBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toStep(GUIDE_STEP_TIME_SPLIT);
                    }
                });
                guideTipLy.requestLayout();
                topCover.getLayoutParams().height = (int) openBottomOffset;
                bottomCover.getLayoutParams().height = (int) (guideLy.getHeight() - (closeBottomOffset));
                break;
            case GUIDE_STEP_TIME_SPLIT:
                int timeSplitTabHeight = getResources().getDimensionPixelOffset(R.dimen.schedule_split_ly_height);
                // The top cover ends at the split tab's top, and the bottom cover matches the
                // bottom button row, so only the split tab shows through.
                topHeight = bottomBtnLy.getTop() - timeSplitTabHeight;

                guideTip.setText("您最小就诊时间将控制您一个小\n时内可以预约多少个患者（15分\n钟约4个，30分钟约2个）");
                guideBtn.setVisibility(View.VISIBLE);
                guideBtn.setText("下一步");
                guideBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With one clinic, the clinic-switch step is skipped.
                        if (mPresenter.clinics.size() > 1) {
                            toStep(GUIDE_STEP_WORK_CLINIC);
                        } else {
                            toStep(GUIDE_STEP_MOVE_TO_RIGHT);
                        }
                    }
                });
                guideTipLy.requestLayout();
                RelativeLayout.LayoutParams timeSplitTipLayout = (RelativeLayout.LayoutParams) guideTipLy.getLayoutParams();
                timeSplitTipLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                timeSplitTipLayout.setMargins(0, 0, 0, ((int) (bottomBtnLy.getHeight() + timeSplitTabHeight)));

                topCover.getLayoutParams().height = (int) topHeight;
                bottomCover.getLayoutParams().height = bottomBtnLy.getHeight();
                break;
            case GUIDE_STEP_WORK_CLINIC:
                // Step 4 exposes only the top 44 dp header strip by covering everything below it,
                // and places the tip just under the header.
                float tipHeight = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 44));

                guideTip.setText("点击上方，可以切换其他诊所的排班");
                guideBtn.setVisibility(View.GONE);
                guideTipLy.requestLayout();
                RelativeLayout.LayoutParams workClinicLayout = (RelativeLayout.LayoutParams) guideTipLy.getLayoutParams();
                workClinicLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                workClinicLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                workClinicLayout.setMargins(0, (int) tipHeight, 0, 0);
                topCover.getLayoutParams().height = 0;
                bottomCover.getLayoutParams().height = guideLy.getHeight() - ((int) tipHeight);
                break;
            case GUIDE_STEP_MOVE_TO_RIGHT:
                guideTip.setText("向右滑动，可以继续设置下周\n以及更远的排班时间");
                guideBtn.setVisibility(View.GONE);
                guideTipLy.requestLayout();

                RelativeLayout.LayoutParams moveToRightLayout = (RelativeLayout.LayoutParams) guideTipLy.getLayoutParams();
                moveToRightLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                moveToRightLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                moveToRightLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Covers the 44 dp header and the split-tab height at the bottom, leaving the
                // pages visible for the swipe.
                topCover.getLayoutParams().height = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 44));
                bottomCover.getLayoutParams().height = (getResources().getDimensionPixelOffset(R.dimen.schedule_split_ly_height));

                break;
            case GUIDE_STEP_TIP_TO_SAVE:
                guideTip.setText("完成排班，记得点击保存");
                guideBtn.setVisibility(View.GONE);
                guideTipLy.requestLayout();

                RelativeLayout.LayoutParams saveLayout = (RelativeLayout.LayoutParams) guideTipLy.getLayoutParams();
                saveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                saveLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                saveLayout.setMargins(0, Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 44)), 0, 0);
                // No covers here; the tip sits top-right under the header, next to the save
                // button.
                topCover.setVisibility(View.GONE);
                bottomCover.setVisibility(View.GONE);
                break;
            case GUIDE_STEP_TIP_TO_SHARE:
                guideTip.setText("最后也是最关键一步！将您的\n二维码分享给您的患者，\n让他们主动约您");
                guideBtn.setVisibility(View.GONE);
                guideTipLy.requestLayout();

                RelativeLayout.LayoutParams shareLayout = (RelativeLayout.LayoutParams) guideTipLy.getLayoutParams();
                shareLayout.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                shareLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                shareLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                float height = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 44));
                RelativeLayout.LayoutParams topShareLayout = (RelativeLayout.LayoutParams) topCover.getLayoutParams();

                topCover.setVisibility(View.VISIBLE);
                topShareLayout.height = (int) height;
                // The right margin equal to the save button's width leaves that button uncovered
                // in the header strip, while the bottom cover hides everything below the header.
                topShareLayout.setMargins(0, 0, saveBtn.getWidth(), 0);
                bottomCover.setVisibility(View.VISIBLE);
                bottomCover.getLayoutParams().height = (int) (guideLy.getHeight() - height);
                break;
        }
    }
}
