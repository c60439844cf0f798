/*
 * Robolectric tests of start routing, where a clicked push or a deep link enters through the push
 * receiver or SplashActivity, the main screen is started, and opening it starts the routed screen
 * with its extras. Each test marks the welcome pages as seen and logs in a fresh account through
 * StartSupport. It then reads the started activities in order through UiTestSupport.nextStarted.
 * SchemeHelper is a singleton that is shared across tests, so the tests also check that no scheme
 * is left pending once routing is done.
 */
package com.zenrovel.topden.start;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.push.MIMessageReceiver;
import com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.ui.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** A clicked push saves its scheme, opens the main screen, which launches the route's screen with its extras. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouteTest {

    /**
     * Touches the shared test server once, before any test of the class runs; the returned server
     * is not used here.
     */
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
    public void bookPushOpensPatientDetail() throws Exception {
        // Marks the welcome pages as already shown, so the start path does not stop at them.
        AppConfig.getInstance().saveBooleanExtra(AppConfig.Key.welcome, true);
        StartSupport.login("13900000012");
        MiPushMessage message = new MiPushMessage();
        // contentType picks the route, and relationId 7 is the value expected later as the
        // RELATION_ID long extra on the detail screen's intent.
        message.setContent("{\"contentType\":\"addBook\",\"relationId\":7}");
        // Calls the receiver's click handler directly, with the application as context, in place
        // of a real tap on a notification.
        new MIMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);

        // The first screen the click starts is the main screen, not the target screen.
        Intent main = UiTestSupport.nextStarted(2);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opening the main screen uses the saved scheme and starts the routed screen.
        UiTestSupport.open(main);
        Intent detail = UiTestSupport.nextStarted(2);
        assertEquals("com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity", detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra("RELATION_ID", 0));
        // Once routing is done, SchemeHelper holds no scheme, so the route is used only once.
        assertNull(SchemeHelper.getInstance().getScheme());
    }

    /** A topic link whose id is not a number opens the main screen and nothing else, and is not kept. */
    @Test
    public void topicLinkWithABadIdOpensOnlyTheMainScreen() throws Exception {
        AppConfig.getInstance().saveBooleanExtra(AppConfig.Key.welcome, true);
        // "true" marks the privacy dialog as accepted; StartSupport.firstRun stores "false" for a
        // run that has not accepted it.
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, "true");
        StartSupport.login("13900000015");
        // The query key is typed as Long, and the value "abc" cannot be read as a long.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("topden://topicdetail?Long.topicId=abc"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();

        Intent main = UiTestSupport.nextStarted(5);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The bad id does not close the main screen.
        assertFalse(UiTestSupport.<MainActivity>open(main).isFinishing());
        // Nothing is started after the main screen, so no topic screen opens for the bad id.
        assertNull(UiTestSupport.nextStarted(1));
        assertNull(SchemeHelper.getInstance().getScheme());
    }

    @Test
    public void adminChatPushOpensTheAdminChat() throws Exception {
        AppConfig.getInstance().saveBooleanExtra(AppConfig.Key.welcome, true);
        StartSupport.login("13900000013");
        MiPushMessage message = new MiPushMessage();
        // A patientUsername of "admin" sends the chat push to the admin chat screen.
        message.setContent("{\"contentType\":\"chat\",\"patientUsername\":\"admin\"}");
        new MIMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);

        // Opens the main screen that the click started; opening it is what starts the chat screen.
        UiTestSupport.open(UiTestSupport.nextStarted(2));
        Intent chat = UiTestSupport.nextStarted(2);
        assertEquals(ChatWithAdminActivity.class.getName(), chat.getComponent().getClassName());
        ChatWithAdminActivity screen = UiTestSupport.open(chat);
        assertFalse(screen.isFinishing());
        // Checks that the chat screen came up without the app's generic error toast.
        assertFalse("出现异常，请重试!".equals(ShadowToast.getTextOfLatestToast()));
        // The title view holds the admin chat's fixed title text.
        assertEquals("牙医助理", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
    }
}
