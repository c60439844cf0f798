package com.zenrovel.topden.start;

import android.content.Intent;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The server answers 401 for the account's token: the app logs out and the open screen goes to login. */
@RunWith(RobolectricTestRunner.class)
public class TokenFailureTest {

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
    public void expiredTokenLogsOutToLogin() throws Exception {
        Operator operator = StartSupport.login("13900000014");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the main screen opened on its own
        }
        TestServer.get().expireToken(operator.getOptId());
        UserRepository.getInstance().getUser(AccountHelper.getInstance().getUid()).subscribe(u -> { }, e -> { });

        Intent login = UiTestSupport.nextStarted(5);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("reason", 0));
        assertFalse(AccountHelper.getInstance().hasLogin());
        assertFalse(MainApplication.getInstance().hasLogin());
        UiTestSupport.clockUntil(activity::isFinishing);
    }
}
