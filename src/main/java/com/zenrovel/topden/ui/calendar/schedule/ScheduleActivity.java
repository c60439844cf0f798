/*
 * Hosts a twelve-week schedule editor: a ViewPager of ScheduleFragment pages, one per week, driven
 * by a SchedulePresenter whose fields hold the week list, clinics, per-clinic colours and the
 * current clinic. Pages call back here for their data and to keep row spacing and vertical scroll
 * in step with the left hour column. The action button's text is the unsaved flag:
 * showPersonalHomeDialog sets the save label after each edit, and handleSaveResult sets the share
 * label, which starts sharing. Pages are notified through RxBus posts keyed by ScheduleFragment's
 * class name.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ScheduleClinicAdapter;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ScheduleData;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.sharemulclinic.ShareMulClinicActivity;
import com.zenrovel.topden.ui.calendar.noontimesetting.NoonTimeSettingActivity;
import com.zenrovel.topden.ui.clinic.manage.ClinicManageActivity;
import com.zenrovel.topden.utils.AnimationUtil;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.calendar.LeftHourView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ScheduleListener, AdapterView.OnItemClickListener {

    public static void startActivity(Activity activity) {
        startActivity(activity, null);
    }

    /** Opens the schedule at the given work clinic (the "workClinic" extra); null shows the first one. */
    public static void startActivity(Activity activity, WorkClinic workClinic) {
        Intent intent = new Intent(activity, ScheduleActivity.class);
        if (workClinic != null) {
            // initView reads this extra back with getSerializableExtra and makes its Clinic the
            // presenter's current clinic.
            intent.putExtra("workClinic", workClinic);
        }
        activity.startActivity(intent);
    }

    public static final int initialPosition = 0;
    private ViewPager viewPager;
    private TextView monthText;
    /**
     * Non-null only while the editing guide's mask is up; showPersonalHomeDialog hides it and
     * nulls it, so its dialog appears once.
     */
    private View guideMaskView;
    /**
     * Once the guide stub has been found, showGuideOverlay returns at once, so the guide is
     * inflated at most once.
     */
    private ViewStubCompat guideStub;
    private TextView actionButton;
    private SchedulePresenter presenter;
    private PopupWindow popupWindow;
    /**
     * Set in handleSaveResult when the share guide stub is found; once set, the guide is not
     * inflated again.
     */
    private ViewStubCompat shareGuideStub;
    private ScheduleClinicAdapter clinicAdapter;
    /**
     * Vertical scroll shared by the hour column and every page; showGuideOverlay also adds it to
     * the guide's top edge.
     */
    private int scrollOffset;
    private float lineSpace;
    private LeftHourView hourView;
    private ScheduleFragmentPagerAdapter pagerAdapter;
    private Observable<Event> busSubscription;

    /**
     * Shared exit path for the toolbar back button and the back key: with the save label showing
     * it asks whether to save first, otherwise it finishes with RESULT_OK at once.
     */
    private void confirmExit() {

        if ("保存".equals(actionButton.getText().toString())) {
            TipDialog.Builder.newInstance(getActivity())
                    .setMessage("尚未保存库存，是否保存?")
                    .setPositiveButton("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // handleSaveResult finishes after this save only when
                            // guideScheduleToShare is already set; otherwise it shows the share
                            // guide and the activity stays open.
                            presenter.saveSchedules("change_clinic_leave");
                        }
                    }).setNegativeButton("不保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScheduleActivity.this.setResult(RESULT_OK);
                            ScheduleActivity.this.finish();
                        }
                    }).show();
        } else {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    /**
     * Results of the noon-setting (209) and clinic-management (200) requests are not read; noon
     * changes reach this activity through the RxBus subscription made in initView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Parses a yyyy-MM-dd week start, adds six days and returns the 1-based month of the week's
     * last day; a week starting on day 29 of a 31-day month ends on day 4 of the next, so the next
     * month's number is returned.
     */
    private int getWeekEndMonth(String date) {
        Date start = DateUtils.strToDate(date, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Re-marks the visible page's checked offsets and posts ScheduleFragment's class name on
     * RxBus; runOnUiThread runs this at once on the main thread and queues it there from any other
     * thread.
     */
    private void refreshCurrentPage() {
        final ScheduleFragment currentFragment = (ScheduleFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        ScheduleActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentFragment.updateOffsetChecked();
                RxBus.get().post(ScheduleFragment.class.getName());
            }
        });
    }


    public Map<Long, int[]> getSlotMap() {
        return presenter.clinicColors;
    }

    /**
     * Returns 0 while no clinic is selected, rather than reading the id of a null clinic; the
     * share flow forwards this value.
     */
    public Long getSelectedClinicId() {
        return null == presenter.currentClinic ? Long.valueOf(0L) : presenter.currentClinic.getClinicId();
    }

    /**
     * The page index is also the index into the presenter's week list, which initView reads for
     * indexes 0 to 11.
     */
    public ScheduleData getScheduleData(int week) {
        List<ScheduleData> weekSchedules = presenter.getWeekSchedules();
        return weekSchedules.get(week);
    }

    public void updateSchedule(int position, int blockId) {

        presenter.fillEmptyOffsets(position, blockId);
    }


    public void refresh() {
        this.refreshCurrentPage();
    }

    /**
     * Shows the clinic at position in the title and popup list; an index past the list clears the
     * title but is still marked selected in the adapter, then pages are notified over RxBus.
     */
    public void refreshClinic(int position) {
        SchedulePresenter presenter = this.presenter;
        List<Clinic> clinics = presenter.clinics;
        Map<Long, int[]> clinicColors = presenter.clinicColors;
        if (clinics.size() > position) {
            setTitle(presenter.clinics.get(position).getName());
        } else {
            setTitle("");
        }
        clinicAdapter.setColorMap(clinicColors);
        clinicAdapter.setItems(clinics);
        clinicAdapter.setSelectedPosition(position);
        clinicAdapter.notifyDataSetChanged();

        LogUtils.debug("refreshClinic=" + presenter.currentClinic.getClinicId() + "----" + viewPager.getCurrentItem() + "====");
        RxBus.get().post(ScheduleFragment.class.getName());
    }

    public void reloadCurrentFragment() {
        ScheduleFragment currentFragment = (ScheduleFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        currentFragment.updateOffsetChecked();
    }


    /**
     * Pushes a new row spacing to the hour column, redrawing it, and to every page already added;
     * an unchanged value returns at once, so repeated calls redraw nothing.
     */
    public void setLineSpace(float lineSpace) {
        if (this.lineSpace == lineSpace) return;
        this.lineSpace = lineSpace;
        hourView.setLineSpace(lineSpace);
        hourView.invalidate();
        for (ScheduleFragment childFragment : pagerAdapter.getFragments()) {
            if (null != childFragment && childFragment.isAdded()) {
                childFragment.applyLineSpace(lineSpace);
            }
        }
    }

    /**
     * Scrolls the hour column and every added page to the same offset, keeping hours aligned with
     * the week grid; an unchanged offset returns at once.
     */
    public void setScrollOffset(int scrollOffset) {
        if (this.scrollOffset == scrollOffset) return;
        this.scrollOffset = scrollOffset;
        hourView.scrollTo(0, scrollOffset);
        for (ScheduleFragment childFragment : pagerAdapter.getFragments()) {
            if (null != childFragment && childFragment.isAdded()) {
                childFragment.scrollSchedule(scrollOffset);
            }
        }
    }

    public void onLoadSuccess() {
        LogUtils.debug("showLoadSuccess");
        refreshCurrentPage();
        enableLoading(false);
    }


    /**
     * Inflates the one-time editing guide, positioning four mask blocks around one day column (day
     * index 1) that starts one guide row down and is four rows tall, with a pulsing marker near
     * its bottom. Storing guideScheduleOpen first makes initView open later visits at the
     * requested week rather than page 1.
     */
    @SuppressLint("RestrictedApi")
    public void showGuideOverlay(float lineSpace) {
        if (null != guideStub) return;

        // 记住状态
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleOpen, true);

        guideStub = (ViewStubCompat) findViewById(R.id.stub_schedule_guide);
        if (null == guideStub) {
            return;
        }
        guideStub.inflate();
        guideMaskView = findViewById(R.id.guide_mask);

        View guideLeftBlock = findViewById(R.id.guide_left_block);
        View guideBottomBlock = findViewById(R.id.guide_bottom_block);
        View guideTopBlock = findViewById(R.id.guide_top_block);
        View guideRightBlock = findViewById(R.id.guide_right_block);
        View guideSelectBlock = findViewById(R.id.guide_select_block);

        //位置尺寸操作区域
        final float topHeight = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 94)) + scrollOffset;
        int hourWidth = getResources().getDimensionPixelSize(R.dimen.schedule_hour_width);
        int contentWidth = getActivity().getResources().getDisplayMetrics().widthPixels - hourWidth;
        // Seven day columns share the width right of the hour column; a 1080 px screen with a 120
        // px hour column gives 960 / 7 ≈ 137.1 px per day.
        float weekWidth = contentWidth / 7f;
        // A guide row is four line spaces and the open column four rows; lineSpace 50 gives 200 px
        // rows and an 800 px column.
        float weekHeight = lineSpace * 4;
        float contentHeight = weekHeight * 4;

        // The open column is day index 1, one row below topHeight, which is 94 dp plus the current
        // scroll; with the numbers above blockLeft is 120 + 137.1, truncated to 257.
        final int blockLeft = (int) (hourWidth + weekWidth * 1);
        final int blockTop = (int) (topHeight + weekHeight * 1);
        final int blockBottom = (int) (blockTop + contentHeight);

        ViewUtils.setSize(guideTopBlock, blockLeft, 0);
        ViewUtils.setMargins(guideLeftBlock, blockLeft, 0, 0, 0);
        ViewUtils.setSize(guideLeftBlock, 0, blockTop);
        ViewUtils.setMargins(guideRightBlock, (int) (blockLeft + weekWidth), blockTop, 0, 0);
        ViewUtils.setSize(guideRightBlock, 0, (int) contentHeight);
        ViewUtils.setMargins(guideBottomBlock, blockLeft, blockBottom, 0, 0);

        final int pointSize = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 10));
        // The marker is centred in the column and sits two marker sizes above its bottom; 10 dp at
        // density 3 is 30 px, so pointTop is blockBottom - 60 and pointLeft is 257 + 68.5 - 15,
        // truncated to 310.
        final int pointLeft = (int) (blockLeft + weekWidth / 2f - pointSize / 2);
        final int pointTop = blockBottom - pointSize * 2;
        ViewUtils.setMargins(guideSelectBlock, pointLeft, pointTop, 0, 0);
        guideSelectBlock.startAnimation(AnimationUtil.buildWaveAnimation(3000));
    }


    /**
     * Called after every edit made in this class: sets the save label, marking the schedule
     * unsaved. The first call while the guide mask is up also resets the marker's animation,
     * removes the mask and shows the personal home page dialog for the current clinic.
     */
    public void showPersonalHomeDialog() {
        actionButton.setText("保存");
        if (null != guideMaskView) {
            View target = findViewById(R.id.guide_select_block);
            if (null != target) {
                target.getAnimation().reset();
            }
            guideMaskView.setVisibility(View.GONE);
            // Nulling the field keeps later edits from showing the dialog again.
            guideMaskView = null;

            final ScheduleTipDialog dialog = new ScheduleTipDialog(this);
            dialog.showClinic(presenter.currentClinic);
            dialog.setTitle("我的个人主页");
            dialog.showFirstLabel();
            dialog.setActionButton("分享", null);
            dialog.show();
        }
    }


    /**
     * Handles a finished save; action is the tag given to saveSchedules. With guideScheduleToShare
     * set, the leave tag finishes, the to-clinic tag opens clinic management and any other tag may
     * reload. Without it the tag is not looked at: the share guide is shown on first pass and only
     * reload decides whether schedules and offsets are fetched again.
     */
    public void handleSaveResult(String action, final boolean reload) {

        if (AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideScheduleToShare, false)) {
            if ("change_clinic_leave".equals(action)) {
                enableLoading(false);
                setResult(RESULT_OK);
                finish();
            } else if ("change_clinic_to_clinic".equals(action)) {
                actionButton.setText("分享");
                enableLoading(false);
                ClinicManageActivity.start(this, 200);
            } else {
                actionButton.setText("分享");
                if (reload) {
                    enableLoading(true, "重新加载库存");
                    presenter.loadSchedules();
                    presenter.loadClinicOffsets();
                }
            }
        } else {
            enableLoading(false);
            setResult(RESULT_OK);

            // Checked so the guide's layout is inflated and sized only on the first save result
            // without the flag.
            if (null == shareGuideStub) {
                shareGuideStub = (ViewStubCompat) findViewById(R.id.stub_share_clinic_guide);
                if (null != shareGuideStub) {
                    shareGuideStub.inflate();
                    View targetView;
                    targetView = findViewById(R.id.schedule_header_title);
                    if (null != targetView) {
                        // Scales the header title over 666 ms; ScaleEndListener then fades in the
                        // guide's clinic text.
                        AnimationUtil.scaleAnimation(targetView, 666, AnimationUtil.TYPE.vertical_top, new ScaleEndListener(this));
                    }

                    View shadeLeftView = findViewById(R.id.shadow_left);
                    View shadeTopView = findViewById(R.id.shadow_top);

                    int[] location = new int[2];
                    // location is filled twice: only the action layout's measured height is kept,
                    // and sync_btn's window x then overwrites it when that button exists.
                    targetView = findViewById(R.id.schedule_action_layout);
                    if (null != targetView) {
                        targetView.getLocationInWindow(location);
                        int shadowHeight = targetView.getMeasuredHeight();

                        targetView = findViewById(R.id.sync_btn);
                        if (null != targetView) {
                            targetView.getLocationInWindow(location);
                        }
                        // The left shadow stops 5 dp short of the action button; button x 900 at
                        // density 3 gives 900 - 15 = 885 px.
                        int shadowLeft = location[0] - Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 5));

                        // The left shadow covers the action row up to the button and the top
                        // shadow starts below that row, leaving the button uncovered.
                        shadeLeftView.getLayoutParams().height = shadowHeight;
                        shadeLeftView.getLayoutParams().width = shadowLeft;

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shadeTopView.getLayoutParams();
                        params.setMargins(0, shadowHeight, 0, 0);

                        // Closing the guide sets guideScheduleToShare, so later save results take
                        // the first branch above.
                        findViewById(R.id.btn_share_clinic_close).setOnClickListener(new GuideCloseListener(this));
                    }
                }
            }
            actionButton.setText("分享");
            if (reload) {
                enableLoading(true, "重新加载库存");
                presenter.loadSchedules();
                presenter.loadClinicOffsets();
            }
        }


    }

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_merge_schedule;
    }

    /**
     * Wires the buttons, builds the twelve-page pager and the clinic popup, picks the starting
     * week, starts the presenter's clinic, schedule and offset loads, and subscribes to noon-time
     * events.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.btn_merge_schedule_noon).setOnClickListener(this);
        findViewById(R.id.btn_merge_schedule_copy_previous).setOnClickListener(this);
        findViewById(R.id.btn_merge_schedule_clear).setOnClickListener(this);
        findViewById(R.id.btn_select_clinic).setOnClickListener(this);

        setActionBarTitle("库存管理");
        showBackBtn(this);
        Log.d("onResume", toString());

        // A week start in the same form as the presenter's week start dates; it picks the initial
        // page.
        final String dateString = getIntent().getStringExtra("weekWithStart");
        final WorkClinic clinic = (WorkClinic) getIntent().getSerializableExtra("workClinic");
        // The week lookup below reads getWeekSchedules before loadSchedules runs, so it relies on
        // the week list already being filled.
        presenter = new SchedulePresenter(this);

        if (null != clinic) {
            presenter.currentClinic = clinic.getClinic();
        }

        actionButton = (TextView) findViewById(R.id.sync_btn);
        actionButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.schedule_view_pager);
        pagerAdapter = new ScheduleFragmentPagerAdapter(getSupportFragmentManager());
        monthText = (TextView) findViewById(R.id.schedule_month);

        for (int i = 0; i < 12; i++) {
            ScheduleFragment fragment = new ScheduleFragment();
            Bundle args = new Bundle();
            args.putInt("position", i);
            fragment.setArguments(args);
            pagerAdapter.addFragment(fragment);
        }

        viewPager.setAdapter(pagerAdapter);
        // A limit of 12 keeps all twelve pages alive, so setLineSpace and setScrollOffset can
        // reach each of them.
        viewPager.setOffscreenPageLimit(12);
        int position = initialPosition;
        if (!TextUtils.isEmpty(dateString)) {

            // Takes the first week whose start equals the extra; with no match position stays
            // initialPosition.
            for (int i = 0; i < 12; i++) {
                if (dateString.equals(presenter.getWeekSchedules().get(i).getStartDate())) {
                    position = i;
                    break;
                }
            }
            if (position < 0 || position >= 12) {
                if (position >= 0) {
                    position = 11;
                } else {
                    position = 0;
                }
            }
        }

        int month = getWeekEndMonth(presenter.getWeekSchedules().get(position).getStartDate());
        monthText.setText(String.format(Locale.getDefault(), "%d月", month));

        // Until guideScheduleOpen has been stored by showGuideOverlay, page 1 opens whatever week
        // was requested.
        if (!AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideScheduleOpen, false)) {
            viewPager.setCurrentItem(1, false);
        } else {
            viewPager.setCurrentItem(position, false);
        }

        // Added after setCurrentItem, so the initial page choice does not run onPageSelected.
        viewPager.addOnPageChangeListener(this);

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_scheduleclinic_list, new LinearLayout(this), false);
        contentView.measure(0, 0);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ListView listView = contentView.findViewById(R.id.popup_workclinic_listview);
        clinicAdapter = new ScheduleClinicAdapter(this);
        listView.setAdapter(clinicAdapter);
        listView.setOnItemClickListener(this);
        contentView.findViewById(R.id.empty_placeholder).setOnClickListener(this);

        LogUtils.debug("init");

        presenter.loadWorkClinics();
        presenter.loadSchedules();
        presenter.loadClinicOffsets();
        hourView = (LeftHourView) findViewById(R.id.schedule_left_hour_view);

        // On a noon-time event, removes the stored noon range from the visible week, then marks
        // the schedule unsaved.
        busSubscription = RxBus.get().register(NoonTimeSettingActivity.class.getName(), new EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                //设置中午排班
                String week = presenter.getWeekSchedules().get(viewPager.getCurrentItem()).getStartDate();
                String endTime = AccountHelper.getInstance().getNoonEndTime();
                String startTime = AccountHelper.getInstance().getNoonStartTime();
                //删除中午的班次
                presenter.removeTimeRange(week, startTime, endTime);
                showPersonalHomeDialog();
            }
        });
    }

    /**
     * One dispatcher for the toolbar buttons, the popup placeholder and the back button; each edit
     * made here calls showPersonalHomeDialog to set the save label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_merge_schedule_noon:
                Intent intent = new Intent();
                intent.setClass(this, NoonTimeSettingActivity.class);
                startActivityForResult(intent, 209);
                break;
            case R.id.btn_merge_schedule_clear:
                if (presenter.currentClinic == null) {
                    showToast("正在加载诊所，请稍等...");
                    return;
                }
                TipDialog.Builder.newInstance(getActivity())
                        .setMessage("是否清空本周出诊时间？")
                        .setPositiveButton("清除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int page = viewPager.getCurrentItem();
                                presenter.clearWeekSchedule(presenter.getWeekSchedules().get(page).getStartDate());
                                showPersonalHomeDialog();
                            }
                        }).setNegativeButton("取消").show();
                break;
            case R.id.btn_merge_schedule_copy_previous:
                final int page = viewPager.getCurrentItem();
                // The previous page's week is the copy source, so page 0 has none and is refused.
                if (page == 0) {
                    showToast("无法复制本周之前的库存");
                    return;
                }
                TipDialog.Builder.newInstance(getActivity())
                        .setMessage("是否复制上周出诊时间？")
                        .setPositiveButton("复制", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.copyWeekSchedule(presenter.getWeekSchedules().get(page).getStartDate(), presenter.getWeekSchedules().get(page - 1).getStartDate());
                                showPersonalHomeDialog();
                            }
                        }).setNegativeButton("取消").show();
                break;
            case R.id.sync_btn:
                // The label decides the action: the save label saves with the plain-save tag,
                // anything else starts sharing.
                if ("保存".equals(actionButton.getText().toString())) {
                    BlinkTracker.getInstance().track(BlinkFunction.modSchedule, BlinkAction.click, "-", "-");
                    presenter.saveSchedules("change_clinic_save");
                } else {

                    // Starting a share counts as having seen the share guide, so later saves take
                    // the first branch of handleSaveResult.
                    AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleToShare, true);
                    List<Clinic> clinics = this.presenter.clinics;
                    // A list of exactly one clinic shares directly; a null, empty or longer list
                    // opens ShareMulClinicActivity with the selected id, 0 if none.
                    if (null != clinics && clinics.size() == 1) {
                        TopDenUtils.showClinics(this.getActivity(), String.valueOf(this.getSelectedClinicId()));
                    } else {
                        Long selectedId = getSelectedClinicId();
                        Intent detailsIntent = new Intent();
                        detailsIntent.setClass(this, ShareMulClinicActivity.class);
                        detailsIntent.putExtra("selectId", selectedId);
                        this.startActivity(detailsIntent);
                    }

                }
                break;
            case R.id.btn_select_clinic:
                RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.schedule_action_layout);
                // The popup's y is the action layout's bottom plus half its height; bottom 300 and
                // height 120 give 360.
                int offset = actionLayout.getBottom() + (actionLayout.getHeight() / 2);
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, offset);
                break;
            case R.id.back_btn:
                confirmExit();
                break;
            case R.id.empty_placeholder:
                // With unsaved edits, saving uses the to-clinic tag, which handleSaveResult
                // follows with clinic management only when guideScheduleToShare is set.
                if ("保存".equals(actionButton.getText().toString())) {
                    TipDialog.Builder.newInstance(getActivity())
                            .setMessage("尚未保存库存，是否保存")
                            .setPositiveButton("保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.saveSchedules("change_clinic_to_clinic");
                                }
                            }).setNegativeButton("不保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClinicManageActivity.start(ScheduleActivity.this, 200);
                                }
                            }).show();
                } else {
                    ClinicManageActivity.start(this, 200);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.unsubscribeAll();
        RxBus.get().unregister(NoonTimeSettingActivity.class.getName(), busSubscription);
    }

    /**
     * Picks a clinic from the popup: an index outside the presenter's list keeps the previous
     * clinic but is still highlighted; the title follows the current clinic, blank if none.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.popupWindow.dismiss();
        clinicAdapter.setSelectedPosition(position);
        clinicAdapter.notifyDataSetChanged();
        SchedulePresenter presenter = this.presenter;
        if (presenter.clinics.size() > position && position >= 0) {
            presenter.currentClinic = presenter.clinics.get(position);
        }
        Clinic currentClinic = presenter.currentClinic;
        if (null != currentClinic) {
            setTitle(currentClinic.getName());
        } else {
            setTitle("");
        }
        this.refreshCurrentPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs on each page change after initView: refreshes the new page's checked offsets, notifies
     * pages over RxBus and relabels the month from that week's last day.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtils.debug("position:" + position);
        //加载各自的库存
        ScheduleFragment currentFragment = (ScheduleFragment) pagerAdapter.getItem(position);
        currentFragment.updateOffsetChecked();
        RxBus.get().post(ScheduleFragment.class.getName());

        int month = getWeekEndMonth(presenter.getWeekSchedules().get(position).getStartDate());
        monthText.setText(String.format(Locale.getDefault(), "%d月", month));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }
}
