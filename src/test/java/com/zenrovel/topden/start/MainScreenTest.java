package com.zenrovel.topden.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.ui.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A logged-in start reaches the main screen; each bottom tab shows its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The login and main screens' update check caches the config settings app-wide: drop them for later tests. */
    @AfterClass
    public static void forgetSettings() {
        AccountTestSupport.forgetCachedSettings();
    }

    @Test
    public void loggedInStartReachesMainAndSwitchesTabs() throws Exception {
        // The calendar tab's guide waves for ever (an endless view animation): frames run only as the test moves the
        // clock, so that the looper can idle.
        ShadowChoreographer.setPaused(true);
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, "true");
        AppConfig.getInstance().saveBooleanExtra(AppConfig.Key.welcome, true);
        StartSupport.login("13900000011");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = UiTestSupport.nextStarted(6);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = UiTestSupport.open(main);
        assertEquals("com.zenrovel.topden.ui.information.HomeArticleFragment", shownTab(activity));

        int[] tabs = {R.id.rb_relation, R.id.rb_customer, R.id.rb_circle, R.id.rb_mine, R.id.rb_friend};
        String[] fragments = {
                "com.zenrovel.topden.ui.relation.RelationTabFragment",
                "com.zenrovel.topden.ui.calendar.WorkCalendarFragment",
                "com.zenrovel.topden.ui.circle.topic.TopicCircleFragment",
                "com.zenrovel.topden.ui.account.usercenter.UserCenterFragment",
                "com.zenrovel.topden.ui.information.HomeArticleFragment"};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) activity.findViewById(tabs[i])).performClick();
            UiTestSupport.clockUntil(() -> true);
            assertEquals(fragments[i], shownTab(activity));
        }
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_friend)).isChecked());
    }

    /** The account logged in on another device (IM -1014) shows its dialog on the main screen, also after a new login. */
    @Test
    public void anAccountConflictShowsItsDialogAlsoAfterANewLogin() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, "true");
        StartSupport.login("13900000016");
        MainActivity main = openMain();
        Dialog first = conflict();
        // its button goes to login, where another account logs in
        assertTrue(UiTestSupport.clickText(first.getWindow().getDecorView(), "确定"));
        assertNotNull(UiTestSupport.waitForStarted(main, LoginActivity.class));
        StartSupport.login("13900000017");
        openMain();
        assertNotSame(first, conflict());
    }

    private static MainActivity openMain() throws Exception {
        MainActivity.startActivity(RuntimeEnvironment.getApplication());
        MainActivity main = UiTestSupport.open(UiTestSupport.nextStarted(2));
        UiTestSupport.clockUntil(() -> true);
        return main;
    }

    /**
     * The IM client tells the listeners this app registered with it that the account logged in elsewhere (the
     * stand-in's list outlives the applications of earlier tests, whose listeners stay out); returns the dialog shown.
     */
    @SuppressWarnings("unchecked")
    private static Dialog conflict() throws Exception {
        Field listeners = EMChatManager.class.getDeclaredField("connectionListeners");
        listeners.setAccessible(true);
        for (EMConnectionListener l : (List<EMConnectionListener>) listeners.get(EMChatManager.getInstance())) {
            Field owner = l.getClass().getDeclaredField("this$0");
            owner.setAccessible(true);
            if (owner.get(l) == MainApplication.getInstance() || owner.get(l) == SdkHelper.getInstance()) {
                l.onDisconnected(-1014);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(UiTestSupport.shows(dialog.getWindow().getDecorView(), "此帐号在其他设备登录"));
        assertFalse(AccountHelper.getInstance().hasLogin());
        return dialog;
    }

    private static String shownTab(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_bottom_bar && f.isAdded() && !f.isHidden()) {
                return f.getClass().getName();
            }
        }
        return null;
    }
}
