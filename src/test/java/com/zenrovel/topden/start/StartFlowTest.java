/*
 * Robolectric tests of the launcher gate. On a first run, SplashActivity shows a privacy dialog;
 * accepting it opens the welcome pager, and the enter button on its last page starts
 * LoginActivity. A second launch within the same test must then go straight to login, because
 * accepting the dialog and finishing the pages stored flags in AppConfig, and those flags stay in
 * the run's one sandbox. The other test calls the gate again while the dialog is still showing and
 * expects no second dialog. Each test starts from StartSupport.firstRun, which logs out and resets
 * both flags.
 */
package com.zenrovel.topden.start;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.splash.SplashActivity;
import com.zenrovel.topden.ui.welcome.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launcher on a first run (privacy dialog, welcome pages) and on the next run (straight to login). */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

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
    public void firstRunGoesThroughPrivacyAndWelcomeToLogin_nextRunGoesToLogin() throws Exception {
        StartSupport.firstRun();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog appears later than setup, so the clock is advanced until the latest dialog
        // exists and is showing.
        UiTestSupport.clockUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        // clickText reports whether it found a view with the accept text and clicked it.
        assertTrue(UiTestSupport.clickText(privacy.getWindow().getDecorView(), "同意"));

        Intent welcome = UiTestSupport.nextStarted(5);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity pages = UiTestSupport.open(welcome);
        ViewPager pager = pages.findViewById(R.id.pager);
        // There are four welcome pages; index 3 is the last one, and the jump is made without
        // animation.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        // The enter button exists only once the last page is built, so the clock runs until it can
        // be found.
        UiTestSupport.clockUntil(() -> pages.findViewById(R.id.enter) != null);
        View enter = pages.findViewById(R.id.enter);
        enter.performClick();
        Intent login = UiTestSupport.nextStarted(2);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Next launch: privacy accepted and welcome shown, so no dialog and no welcome pages.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // On the second launch, the first started screen is login, and the welcome pages are
        // skipped.
        Intent second = UiTestSupport.nextStarted(6);
        assertEquals(LoginActivity.class.getName(), second.getComponent().getClassName());
        // The latest dialog is still the object recorded before the launch, so this launch created
        // no privacy dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Nothing else is started after login.
        assertNull(UiTestSupport.nextStarted(1));
    }

    @Test
    public void anAdAnswerAfterTheGateRanShowsNoSecondPrivacyDialog() {
        StartSupport.firstRun();
        // Keeps the activity itself, so the test can call its gate method directly.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        UiTestSupport.clockUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        // What a late ad answer (StartAdCallback) calls once the fallback jump has run the gate.
        splash.checkPrivacyAndEnter();
        // The latest dialog is still the first one, so running the gate a second time does not
        // stack a new dialog.
        assertEquals(privacy, ShadowDialog.getLatestDialog());
    }
}
