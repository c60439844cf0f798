/*
 * Sends a clicked-notification broadcast straight to MIMessageReceiver with a push payload. It
 * then checks two things: that SchemeHelper now holds the route the push leads to, which is also
 * kept in AppConfig, and that the receiver started the app's entry activity. AppConfig's welcome
 * flag is set to false beforehand, so the entry is the welcome pages. The main looper must be
 * idled after the broadcast before anything is asserted.
 */
package com.zenrovel.topden.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.ui.welcome.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A clicked push, delivered to the manifest's MIMessageReceiver the way the push service delivers
 * it: the receiver saves where the push leads as a scheme and opens the app's entry, which on the
 * first start is the welcome pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MIMessageReceiverTest {

    @BeforeClass
    public static void startServer() {
        // Only makes sure the shared test server is running before the receiver's code runs.
        TestServer.get();
    }

    @Test
    public void clickedAnswerPushSavesTheTopicSchemeAndOpensTheEntry() {
        Application app = RuntimeEnvironment.getApplication();
        // first start: the welcome pages have not been shown yet
        AppConfig.getInstance().saveBooleanExtra(AppConfig.Key.welcome, false);
        MiPushMessage message = new MiPushMessage();
        // The payload is a newAnswer push for topic 55.
        message.setContent("{\"contentType\":\"newAnswer\",\"topicId\":55}");

        // setClassName makes the broadcast explicit, so it reaches only this receiver, with the
        // extras set as the push service sets them for a click.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setClassName(app, MIMessageReceiver.class.getName())
                .putExtra(PushMessageReceiver.MESSAGE_TYPE, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        // Broadcast delivery is posted to the main looper, so nothing has happened until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        SchemeHelper.SchemeData scheme = SchemeHelper.getInstance().getScheme();
        assertNotNull(scheme);
        // A newAnswer push is expected to map to the topicdetail route, requiring login and
        // selecting the topic tab in the main screen.
        assertEquals("topicdetail", scheme.getRoute());
        assertEquals(Boolean.TRUE, scheme.getNeedLogin());
        assertEquals("topic", scheme.getMainTab());
        // The topic id becomes one typed extra: key topicId, type "Long", and value "55" held as a
        // string.
        assertEquals(1, scheme.getExtras().size());
        assertEquals("Long", scheme.getExtras().get(0).getType());
        assertEquals("topicId", scheme.getExtras().get(0).getKey());
        assertEquals("55", scheme.getExtras().get(0).getValue());
        // The scheme is also written into AppConfig under schemeData.
        assertTrue(AppConfig.getInstance().getStringExtra(AppConfig.Key.schemeData).contains("topicdetail"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the entry was not opened", started);
        // Because the welcome flag was false, the entry resolves to WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver, a context outside any activity, which Android
        // only allows with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After the push is handled, the welcome flag is expected to be true.
        assertTrue(AppConfig.getInstance().getBooleanExtra(AppConfig.Key.welcome));
    }
}
