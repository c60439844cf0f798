/*
 * Hosts the main screen: a bottom RadioGroup of five tabs, each backed by a lazily created
 * fragment that is added once to a shared container and afterwards only hidden and shown. Tab
 * changes run from the RadioGroup listener or a scheme through selectTab into switchFragment,
 * which records the shown fragment in visibleFragment; the calendar methods call switchFragment
 * directly and keep the calendar slot's current fragment in activeFragment. initView wires the
 * views, takes up restored fragments, registers RxBus guide events, starts syncs and three HTTP
 * fetches whose results come back to messageHandler, then handles a pending start ad or scheme.
 * Count syncs and DemoHelper registration start in onResume and stop in onStop, while the tip sync
 * and the RxBus subscriptions end in onDestroy.
 */
package com.zenrovel.topden.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.AdListBean;
import com.zenrovel.topden.data.bean.NoticeListBean;
import com.zenrovel.topden.data.bean.PhoneBean;
import com.zenrovel.topden.data.bean.StartAdBean;
import com.zenrovel.topden.easemob.applib.DemoHelper;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.helper.update.UpdateManager;
import com.zenrovel.topden.net.GsonCallback;
import com.zenrovel.topden.net.HttpClient;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.task.sync.SyncDataService;
import com.zenrovel.topden.task.sync.SyncRequest;
import com.zenrovel.topden.task.sync.handler.FriendRequestCountHandler;
import com.zenrovel.topden.task.sync.handler.TopicMessageCountHandler;
import com.zenrovel.topden.task.sync.handler.TopicMessageTipHandler;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.account.usercenter.UserCenterFragment;
import com.zenrovel.topden.ui.account.wallet.WalletActivity;
import com.zenrovel.topden.ui.calendar.MonthCalendarFragment;
import com.zenrovel.topden.ui.calendar.WorkCalendarFragment;
import com.zenrovel.topden.ui.circle.topic.TopicCircleFragment;
import com.zenrovel.topden.ui.information.HomeArticleFragment;
import com.zenrovel.topden.ui.relation.RelationTabFragment;
import com.zenrovel.topden.utils.AnimationUtil;
import com.zenrovel.topden.utils.UmengUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.NewUserRedPacketDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptprojectlib.Service.AppUploadService;
import com.pt.ptwebbase.Services.WebCommenTranstion;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MainView {
    private RadioGroup tabGroup;

    //fragments
    private RelationTabFragment relationFragment;
    /**
     * Backs the rb_friend tab, which initView checks first, so this is the fragment shown on a
     * fresh start.
     */
    private HomeArticleFragment friendFragment;
    private UserCenterFragment personalFragment;
    private WorkCalendarFragment scheduleFragment;
    private TopicCircleFragment topicFragment;
    private MonthCalendarFragment yearCalendarFragment;

    public static final int NO_TAB = 0;

    /**
     * visibleFragment is whatever switchFragment last showed, and switchFragment hides it on the
     * next switch. activeFragment is the fragment behind the calendar tab: either the work
     * calendar or the month calendar, whichever showMonthCalendar or showYearCalendar chose last.
     */
    private Fragment activeFragment, visibleFragment;

    private FragmentManager fragmentManager;
    private MainPresenter imHelper;
    private TextView unreadLabel, dentistCountLabel;
    private TextView bookTipView;
    /**
     * Package-private so that BookTipClickListener and CalendarGuideClickListener can fade it out.
     */
    RelativeLayout bookTipLayout;
    /**
     * Cached after the first inflate, because inflating a ViewStub removes it from the hierarchy
     * and a later lookup of vs_guide would find nothing.
     */
    private ViewStubCompat guideStub;
    /**
     * 新用户引导
     */
    private RelativeLayout guideLayout;
    /**
     * 底部的容器
     */
    private View bottomBar, bottomTabShadow, bottomTabSpacer;

    /**
     * Kept so that onDestroy can unregister the same observables under the same tags they were
     * registered with.
     */
    private Observable<Event> guideStartEvents, guideCloseEvents;

    /**
     * Maps a scheme's main-tab key to the radio button id that processExtraData checks. The
     * calendar key selects rb_customer, whose selectTab branch tracks the action as "schedule".
     */
    private Map<String, Integer> tabIdMap = new HashMap<String, Integer>() {
        {
            put("topic", R.id.rb_circle);
            put("relation", R.id.rb_relation);
            put("friend", R.id.rb_friend);
            put("calendar", R.id.rb_customer);
            put("personal", R.id.rb_mine);
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a Context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);

    }

    /**
     * 显示新手引导
     */
    static void showScheduleGuide(MainActivity activity, int width, int hight, int[] location) {
        PTTools.loge("主页面 》》guideScheduling");
        // Inflates the guide layout only on the first call; later calls reuse the views it
        // created.
        if (activity.guideStub == null) {
            activity.guideStub = activity.findViewById(R.id.vs_guide);
            if (activity.guideStub != null) {
                activity.guideStub.inflate();
            }
        }

        int trans_user_top = R.id.trans_user_top;
        final TextView view = (TextView) activity.findViewById(trans_user_top);
        int guide_text = R.id.guide_text;
        TextView viewText = (TextView) activity.findViewById(guide_text);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // The top spacer fills the space down to the target's top edge. For example,
            // location[1] = 500 and hight = 100 give a 400 px spacer.
            view.getLayoutParams().height = location[1] - hight;
        }

        if (viewText != null) {
            viewText.setVisibility(View.VISIBLE);
            // Falls back to 0 when the spacer is absent, so the text is then offset by width
            // alone.
            int hei = view != null ? view.getLayoutParams().height : 0;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewText.getLayoutParams();
            // Places the guide text below the spacer plus width. For example, with a 400 px spacer
            // and width 80 the top margin is 480.
            params.setMargins(0, hei + width, 0, 0);
        }

        activity.guideLayout = activity.findViewById(R.id.rl_guide_right_view);
        if (activity.guideLayout != null) {
            activity.guideLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.guideLayout.getLayoutParams();
            if (view != null) {
                int hei = view.getLayoutParams().height;
                // The right-hand panel starts half of width below the spacer. For example, with a
                // 400 px spacer and width 80 it starts 440 px down. No margin is set when the
                // spacer is missing.
                lp.setMargins(0, width / 2 + hei, 0, 0);
            }
        }

        View closeBtn = activity.findViewById(R.id.guide_btn_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new RefreshClickListener(activity));
        }

        /**
         * show animation
         * */
        PTTools.loge("主页面 》》showScheduleGuideAnimation");
        View svLayout = activity.findViewById(R.id.scroll_layout);
        if (svLayout != null) {
            svLayout.setVisibility(View.VISIBLE);
        }
        View cvLayout = activity.findViewById(R.id.content_layout);
        if (cvLayout != null) {
            // Scales the content in from the top over 666 ms. ScheduleGuideAnimationListener fades
            // in content_text when the scale ends.
            AnimationUtil.scaleAnimation(
                    cvLayout,
                    666L,
                    AnimationUtil.TYPE.vertical_top,
                    new ScheduleGuideAnimationListener(activity));
        }
    }

    /**
     * 关闭新手引导
     */
    static void closeScheduleGuide(MainActivity activity) {
        PTTools.loge("主页面 》》closeGuideScheduling");
        // Looks the views up again rather than caching them, so this also works when
        // showScheduleGuide never ran, as long as the inflated views exist.
        View view = activity.findViewById(R.id.trans_user_top);
        View viewText = activity.findViewById(R.id.guide_text);
        if (activity.guideLayout == null) {
            activity.guideLayout = activity.findViewById(R.id.rl_guide_right_view);
        }

        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (viewText != null) {
            viewText.setVisibility(View.GONE);
        }
        if (activity.guideLayout != null) {
            activity.guideLayout.setVisibility(View.GONE);
        }
        // Stores guideUserCenter as true in AccountConfig, even when none of the guide views were
        // found.
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideUserCenter, true);
    }

    private void processExtraData() {
        PTTools.loge("主页面 》》processExtraData");
        boolean isExtraData = false;
        // A start ad stored under StartAdvInfo takes priority. It is deleted before parsing so it
        // is acted on only once, even if parsing or launching fails.
        String startAdvInfoStr = SharedLab.getString("StartAdvInfo");

        //启动页广告项
        if (null != startAdvInfoStr) {
            SharedLab.deleteObj("StartAdvInfo");
            isExtraData = true;
            StartAdBean startAdBean = PTTools.fromJson(startAdvInfoStr, StartAdBean.class);
            // dataType 2 opens the link in the in-app H5 function, and 3 opens it in a
            // second-level activity hosting PTDefaultH5Frag. Any other type is consumed without
            // action, but it still skips scheme handling.
            if (startAdBean.dataType == 2) {
                //打开H5
                WebCommenTranstion.getInstance().goToFunc("innerH5", this, startAdBean.dataParam);

            } else if (startAdBean.dataType == 3) {
                //在二级页面中打开H5
                PTSecondAct.goSecondAct(this, startAdBean.dataParam, "PTDefaultH5Frag");

            }
        }

        if (isExtraData) {
            /*
             * 已处理启动页广告项,跳过 scheme 处理
             */
            return;
        }
        SchemeHelper.SchemeData schemeData = SchemeHelper.getInstance().getScheme();
        if (schemeData == null) {
            return;
        }
        // A scheme that does not say whether it needs login is treated as needing one.
        boolean schemeNeedLogin = Optional.fromNullable(schemeData.getNeedLogin()).or(true);
        boolean hasLogin = MainApplication.getInstance().hasLogin();
        //需要登入且用户未登入或scheme授权用户和当前用户不一致.
        Long schemeUid = schemeData.getUid();
        // Returning here leaves the scheme stored, because clearScheme is only reached at the end.
        // It is therefore still pending on a later call, such as from onNewIntent.
        if ((schemeNeedLogin || schemeUid != null) && (!hasLogin)) {
            return;
        }

        // A scheme tied to a uid runs only for that account. On a mismatch it is also left stored.
        if (schemeUid != null) {
            //非指定账号，取消后续操作
            if (schemeUid != AccountHelper.getInstance().getUid()) {
                return;
            }
        }

        // An unknown or null tab key gives no id, so the current tab is kept and only the scheme
        // itself is launched.
        Integer tabId = tabIdMap.get(schemeData.getMainTab());
        //切换页面
        if (tabId != null) {
            // check fires onCheckedChanged, which already runs selectTab when the selection
            // changes. The direct call below then finds visibleFragment equal to the target, so
            // switchFragment does nothing the second time.
            tabGroup.check(tabId);
            selectTab(tabId);
        }
        // Launches and then clears the scheme, so each stored scheme is handled at most once after
        // it passes the checks.
        SchemeHelper.getInstance().launchScheme(this);
        SchemeHelper.getInstance().clearScheme();
    }

    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With nothing shown yet, the fragment is added with a plain commit, which requires the
        // state not to have been saved yet. initView reaches this path through the first tab
        // check.
        if (from == null) {
            visibleFragment = to;
            transaction.add(R.id.main_bottom_bar, to);
            transaction.commit();
        } else {
            // Switching to the fragment already shown does nothing, so repeated selects of the
            // same tab are cheap.
            if (visibleFragment != to) {
                visibleFragment = to;
                // Each fragment is added to the container only once. Later switches just hide the
                // old fragment and show the new one, so tab fragments keep their state. These
                // later commits tolerate state loss.
                if (!to.isAdded()) {
                    transaction.hide(from);
                    transaction.add(R.id.main_bottom_bar, to);
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.hide(from);
                    transaction.show(to);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    private void selectTab(int res) {
        String action = "";
        switch (res) {
            case R.id.rb_friend:
                if (friendFragment == null) {
                    friendFragment = new HomeArticleFragment();
                }
                switchFragment(visibleFragment, friendFragment);
                action = "friend";
                break;
            case R.id.rb_relation:
                if (relationFragment == null) {
                    relationFragment = new RelationTabFragment();
                }
                switchFragment(visibleFragment, relationFragment);
                action = "relation";
                break;
            case R.id.rb_circle:
                if (topicFragment == null) {
                    topicFragment = new TopicCircleFragment();
                }
                switchFragment(visibleFragment, topicFragment);
                action = "topic";
                break;
            case R.id.rb_mine:
                if (personalFragment == null) {
                    personalFragment = new UserCenterFragment();
                }
                switchFragment(visibleFragment, personalFragment);
                action = "personal";
                break;
            case R.id.rb_customer:
            default:
                // The calendar tab reuses activeFragment, so it shows the month calendar again if
                // showYearCalendar picked it last. Only when no calendar fragment was chosen is
                // the work calendar created.
                if (activeFragment == null) {
                    if (scheduleFragment == null) {
                        scheduleFragment = new WorkCalendarFragment();
                    }
                    activeFragment = scheduleFragment;
                }
                switchFragment(visibleFragment, activeFragment);
                action = "schedule";
                break;
        }
        // Records the tab click with the action string set by the chosen branch; every branch sets
        // one, including the default.
        BlinkTracker tracker = BlinkTracker.getInstance();
        getActivity();
        tracker.track(BlinkFunction.tab, BlinkAction.click, action, null);
    }

    /**
     * Receives the parsed responses that initView's GsonCallbacks deliver. msg.what 10, 11 and 12
     * match the contact, notice and ad requests. Results are stored in AppConstants statics rather
     * than in view state.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            PTTools.loge("主页面 》》handleMessage");
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    PhoneBean phoneBean = (PhoneBean) msg.obj;
                    // The phone response code is compared as the string "0". The notice and ad
                    // codes below are compared as the number 0.
                    if (phoneBean.getCode().equals("0")) {
                        AppConstants.servicePhone = phoneBean.getData().getTel();
                        Log.e("--------", AppConstants.servicePhone);
                    }
                    break;
                case 11:
                    NoticeListBean noticeBean = (NoticeListBean) msg.obj;
                    // Notices replace the stored list only when the list is non-empty, so an empty
                    // response keeps the previous notices. Ads are stored on any successful code.
                    if (noticeBean.getCode() == 0) {
                        //获取数据成功
                        if (noticeBean.getData() != null && noticeBean.getData().size() > 0) {
                            AppConstants.notices = noticeBean;
                        }
                    }
                    break;
                case 12:
                    AdListBean adBean = (AdListBean) msg.obj;
                    if (adBean.getCode() == 0) {
                        //获取数据成功
                        AppConstants.ads = adBean;
                    }
                    break;
            }
        }
    };


    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without an account nothing is set up. onStop and onDestroy have their own checks for
        // this case.
        if (AccountHelper.getInstance().getAccount() == null)
            return;
        // onSaveInstanceState below writes both flags as false after the superclass saves its
        // state, so a restore of state saved there takes neither branch.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("account_removed", false)) {
            MainApplication.getInstance().logout();
            finish();
            LoginActivity.startWithReason(this);
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            LoginActivity.startWithReason(this);
            return;
        }

        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        // The listener is set before rb_friend is checked below, so that check drives selectTab
        // and adds the first fragment.
        tabGroup.setOnCheckedChangeListener(this);
        unreadLabel = (TextView) findViewById(R.id.month_calendar_workload_tip);
        dentistCountLabel = (TextView) findViewById(R.id.mains);
        bottomBar = findViewById(R.id.main_bottom_bar);
        bottomTabSpacer = findViewById(R.id.main_bottom_tab_spacer);
        bottomTabShadow = findViewById(R.id.main_bottom_tab_shadow);
        Log.d(getClass().getName(), bottomTabShadow.toString());
        bookTipLayout = (RelativeLayout) findViewById(R.id.bookTipLayout);
        // Must be assigned before the rb_friend check, since switchFragment begins its transaction
        // on it.
        fragmentManager = getSupportFragmentManager();
        // Tabs that the fragment manager restored after a recreation are taken up, not added again.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof HomeArticleFragment) {
                friendFragment = (HomeArticleFragment) f;
            } else if (f instanceof RelationTabFragment) {
                relationFragment = (RelationTabFragment) f;
            } else if (f instanceof TopicCircleFragment) {
                topicFragment = (TopicCircleFragment) f;
            } else if (f instanceof UserCenterFragment) {
                personalFragment = (UserCenterFragment) f;
            } else if (f instanceof WorkCalendarFragment) {
                scheduleFragment = (WorkCalendarFragment) f;
            } else if (f instanceof MonthCalendarFragment) {
                yearCalendarFragment = (MonthCalendarFragment) f;
            } else {
                continue;
            }
            // The restored fragment that is not hidden becomes visibleFragment, so the next switch
            // hides it instead of adding a second fragment on top of it.
            if (!f.isHidden()) {
                visibleFragment = f;
            }
        }
        ((RadioButton) findViewById(R.id.rb_friend)).setChecked(true);
        UpdateManager.checkUpdate(this);

        bookTipView = (TextView) findViewById(R.id.bookTipView);
        /**
         * 发通知:调起来新手引导
         */
        PTTools.loge("主页面 》》initUserCenterGuide");
        // Registered with the same tags that onDestroy unregisters.
        guideStartEvents = RxBus.get().register("user_center_guide_start", new ActivityEventSubscriber(this));
        /**
         * 发通知:关闭新手引导
         */
        guideCloseEvents = RxBus.get().register("user_center_guide_close", new RefreshEventSubscriber(this));

        // Created before processExtraData, and later used by onResume and released in onDestroy.
        imHelper = new MainPresenter(this);

        // Runs after the tab group and fragment manager are ready, because a scheme may switch
        // tabs.
        processExtraData();
        SyncDataService.startSync(new SyncRequest(TopicMessageTipHandler.class));

        PTTools.loge("主页面 》》getPhone");
        // Each request carries the message code that messageHandler switches on to cast and store
        // its result.
        HttpClient.get(URLConstant.NOTICE_HOST + "/api/system/contact", new GsonCallback(this, messageHandler, 10, new PhoneBean()));
        PTTools.loge("主页面 》》getNotice");
        HttpClient.get(URLConstant.NOTICE_HOST + "/api/notice/list", new GsonCallback(this, messageHandler, 11, new NoticeListBean()));
        PTTools.loge("主页面 》》getAd");
        HttpClient.get(URLConstant.NOTICE_HOST + "/api/ad/list", new GsonCallback(this, messageHandler, 12, new AdListBean()));
        // The IM task, red packet, ACTION dialogs and version check run only for a logged-in user
        // who needs IM.
        if (AccountHelper.getInstance().hasLogin() && AccountHelper.getInstance().needIM()) {
            new AdminMessageTask(imHelper, this).execute();

            PTTools.loge("主页面 》》showRedpacket");
            AccountConfig config = AccountConfig.getInstance();
            if (config.getBooleanExtra(AccountConfig.Key.newUser, false)) {
                // The amount comes from remote config and defaults to "20.00". Exactly "0"
                // suppresses the dialog and leaves the newUser flag set.
                String registerRedPacketMoney = UmengUtil.getConfigParams(this, "registerRedPacketMoney", "20.00");
                // 注册红包为0的话, 不显示
                if (!"0".equals(registerRedPacketMoney)) {
                    // The flag is cleared before the dialog shows, so it appears at most once per
                    // new user.
                    AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.newUser, false);
                    final NewUserRedPacketDialog dialog = new NewUserRedPacketDialog(this);
                    dialog.setCancelOnClickListener(new DismissDialogListener(this, dialog));
                    dialog.setDetailOnClickListener(new WalletClickListener(this, dialog));
                    // Not cancelable by back or by an outside touch, so it closes only through its
                    // two buttons.
                    dialog.setCancelable(false);
                    dialog.setMoney(registerRedPacketMoney);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }

            Intent intent = getIntent();
            if (intent.hasExtra("ACTION")) {
                int action = intent.getIntExtra("ACTION", 0);
                // ACTION 3 shows the conflict dialog and 4 shows the account-removed dialog. Other
                // values are ignored.
                if (action == 3) {
                    showConflictDialog();
                } else if (action == 4) {
                    showAccountRemovedDialog();
                }
            }
            AppUploadService.getVersionUdateData(this, false);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the relation, schedule, topic and personal fragments, but only
        // to those currently added.
        if (relationFragment != null && relationFragment.isAdded()) {
            relationFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (scheduleFragment != null && scheduleFragment.isAdded()) {
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (topicFragment != null && topicFragment.isAdded()) {
            topicFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (personalFragment != null && personalFragment.isAdded()) {
            personalFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //select target tab
        selectTab(checkedId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PTTools.loge("主页面 》》onDestroy");


        // imHelper is null when initView returned early. In that case the sync and RxBus
        // subscriptions were never started, so there is nothing to undo.
        if (imHelper == null) {
            return;
        }
        imHelper.release();
        SyncDataService.stopSync(TopicMessageTipHandler.class.getName());
        /**注册函数注销掉*/
        RxBus.get().unregister("user_center_guide_start", guideStartEvents);
        RxBus.get().unregister("user_center_guide_close", guideCloseEvents);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }

        // super.onKeyDown is never called, so the activity's default key handling does not run
        // from here for any key.
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        PTTools.loge("主页面 》》onNewIntent");
        super.onNewIntent(intent);
        // Conflict and account-removed intents show their dialogs. Any other new intent re-checks
        // the stored start ad and scheme, which are read from storage, not from this intent.
        if (intent.getBooleanExtra("conflict", false)) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false)) {
            showAccountRemovedDialog();
        } else {
            processExtraData();

        }
        // Makes later getIntent calls see the newest intent.
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Count syncs and DemoHelper registration are started here and undone in onStop under the
        // same login and IM checks.
        if (AccountHelper.getInstance().hasLogin() && AccountHelper.getInstance().needIM()) {
            imHelper.refreshUnreadCount();
            imHelper.refreshNewFriendCount();
            ((DemoHelper) SdkHelper.getInstance()).addActivity(MainActivity.this);
            SyncDataService.startSync(new SyncRequest(TopicMessageCountHandler.class));
            SyncDataService.startSync(new SyncRequest(FriendRequestCountHandler.class));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PTTools.loge("主页面 》》onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Both flags are written after the superclass saves its state, so they always restore as
        // false in initView.
        outState.putBoolean("isConflict", false);
        outState.putBoolean("account_removed", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors initView's early return, which skipped all setup when there was no account.
        if (AccountHelper.getInstance().getAccount() == null)
            return;
        if (AccountHelper.getInstance().hasLogin() && AccountHelper.getInstance().needIM()) {
            SyncDataService.stopSync(FriendRequestCountHandler.class.getName());
            SyncDataService.stopSync(TopicMessageCountHandler.class.getName());
            ((DemoHelper) SdkHelper.getInstance()).removeActivity(MainActivity.this);
        }
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showUnreadCount(int count) {
        PTTools.loge("主页面 》》setDentistCountLabel");
        if (count > 0) {
            dentistCountLabel.setText(String.valueOf(count > 99 ? "99+" : count));
            //fixme hide only now
            dentistCountLabel.setVisibility(View.GONE);
        } else {
            dentistCountLabel.setVisibility(View.GONE);
        }

    }

    @Override
    public void showNewFriendCount(int count) {
        PTTools.loge("主页面 》》setUnreadLabel");
        if (count > 0) {
            // Values above 99 are capped as text. For example, 150 shows "99+" and 7 shows "7".
            // Zero or less hides the badge.
            unreadLabel.setText(String.valueOf(count > 99 ? "99+" : count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 起医发单提示
     */
    public void showBookStartTip(int visibility, int top, int height) {
        PTTools.loge("主页面 》》showBookStartTip");
        // These views are expected in activity_main. They are dereferenced without null checks.
        View startBookView = findViewById(R.id.bookTipImageView);
        View startBookArrow = findViewById(R.id.bookTipArrowImageView);
        View startBookWave = findViewById(R.id.bookTipWaveImageView);


        startBookView.setVisibility(View.VISIBLE);
        startBookArrow.setVisibility(View.VISIBLE);
        startBookWave.setVisibility(View.VISIBLE);

        // The wave pulses on a 3000 ms animation until one of the click listeners below resets it.
        startBookWave.startAnimation(AnimationUtil.buildWaveAnimation(3000L));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) startBookArrow.getLayoutParams();
        // The visibility parameter serves as the horizontal position. The arrow sits 1 dp left of
        // it and 4 dp below the vertical midpoint of the target. For example, with 1 dp equal to 2
        // px, visibility 300, top 200 and height 60, the margins are (298, 238).
        int leftValue = visibility - Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 1));
        lp.setMargins(leftValue, Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 4)) + top + height / 2, 0, 0);

        // The wave is centred on the target's midpoint, offset 8 dp left and 4 dp up. With the
        // same numbers the margins are (284, 222).
        int waveMargin = height / 2 + top;
        RelativeLayout.LayoutParams lpa = (RelativeLayout.LayoutParams) startBookWave.getLayoutParams();
        lpa.setMargins(visibility - Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 8)), waveMargin - Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 4)), 0, 0);

        RelativeLayout.LayoutParams lb = (RelativeLayout.LayoutParams) startBookView.getLayoutParams();
        // The book image sits 100 dp below top. With 1 dp equal to 2 px and top 200, its top
        // margin is 400.
        int height1 = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 100)) + top;
        lb.setMargins(visibility, height1, 0, 0);

        View bookCloseView = startBookView.findViewById(R.id.bookTipClodeImageView);
        if (bookCloseView != null) {
            // Both the close image and the tip bubble reset the wave's animation, so each listener
            // needs the wave view.
            bookCloseView.setOnClickListener(new BookTipClickListener(this, startBookWave));
        }

        if (bookTipView != null) {
            bookTipView.setOnClickListener(new CalendarGuideClickListener(this, startBookWave));
        }
    }

    /**
     * 开始提示气泡
     */
    public void showBookTip(int top, int leftValue, int width, int height, int color, String quarter) {
        PTTools.loge("主页面 》》showBookTip");
        // Without the bubble view, the layout is left unchanged as well.
        if (bookTipView == null) {
            return;
        }
        bookTipLayout.setVisibility(View.VISIBLE);
        bookTipView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lb = (RelativeLayout.LayoutParams) bookTipView.getLayoutParams();
        lb.height = height;
        lb.width = width;
        // setMargins takes left then top, so the top parameter becomes the left margin and
        // leftValue becomes the top margin.
        lb.setMargins(top, leftValue, 0, 0);
        bookTipView.setBackgroundColor(color);
        bookTipView.setText(quarter);
    }

    /**
     * 显示底部tab
     */
    public void showBottomTab() {
        PTTools.loge("主页面 》》showBottomTab");
        tabGroup.setVisibility(View.VISIBLE);
        bottomTabShadow.setVisibility(View.VISIBLE);
        bottomTabSpacer.setVisibility(View.VISIBLE);
        // The bottom bar is also the fragment container. Its 45 dp bottom padding keeps content
        // clear of the tab row, and hideBottomTab removes it.
        bottomBar.setPadding(0, 0, 0, Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 45)));

    }


    /**
     * 显示月历
     */
    public void showMonthCalendar(int year, int month, int day) {
        PTTools.loge("主页面 》》showMonthCalendar");
        if (scheduleFragment == null) {
            scheduleFragment = new WorkCalendarFragment();
        }
        activeFragment = scheduleFragment;
        // The fragment is told the date before the switch, which may be the switch that first adds
        // it.
        scheduleFragment.scrollToDate(year, month, day);
        switchFragment(visibleFragment, activeFragment);
        showBottomTab();

    }

    /**
     * 显示年历
     */
    public void showYearCalendar(String date) {
        PTTools.loge("主页面 》》showYearCalendar");
        if (yearCalendarFragment == null) {
            yearCalendarFragment = new MonthCalendarFragment();
            Bundle bundle = new Bundle();
            bundle.putString("date", date);
            yearCalendarFragment.setArguments(bundle);
        } else {
            // A new fragment receives the date through its arguments, while an existing one is
            // told directly through selectDate.
            yearCalendarFragment.selectDate(date);
        }
        activeFragment = yearCalendarFragment;
        switchFragment(visibleFragment, activeFragment);
        // The month calendar is shown full height without the tab row. showMonthCalendar restores
        // the tab row.
        hideBottomTab();
    }

    /**
     * 隐藏底部tab
     */
    private void hideBottomTab() {
        PTTools.loge("主页面 》》hideBottomTab");
        tabGroup.setVisibility(View.GONE);
        bottomTabShadow.setVisibility(View.GONE);
        bottomTabSpacer.setVisibility(View.GONE);
        bottomBar.setPadding(0, 0, 0, 0);
    }


    @Override
    public void refreshConversations() {
        // The dialog can only be left through its button or by back, and the button opens the
        // wallet.
        TipDialog.Builder.newInstance(getActivity()).setCanceledOnTouchOutside(false).
                setMessage("您钱包中的钱增加啦").setPositiveButton("立即查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WalletActivity.startActivity(MainActivity.this.getActivity());
            }
        }).show();

    }
}
