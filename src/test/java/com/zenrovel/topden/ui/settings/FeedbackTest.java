/*
 * Robolectric tests that drive the feedback screen against the shared test server. One test fills
 * in content and contact, taps submit, and waits until the server holds a tucao row for the
 * logged-in dentist and a FeedbackDialog is showing. The other taps submit with nothing typed and
 * checks that no row appears. feedbackOf narrows the server's tucao rows to one dentist's uid, so
 * each test reads only rows tied to the account it logged in.
 */
package com.zenrovel.topden.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        // Touches the shared test server once, before any test opens the screen that posts to it;
        // the returned object is not needed here.
        TestServer.get();
    }

    /**
     * Rows without a dentistId are skipped. The id is compared through Number.longValue, so a
     * match does not depend on which boxed numeric type the row stores.
     */
    private static List<Map<String, Object>> feedbackOf(long uid) {
        return TestServer.get().rows("tucao").stream()
                .filter(r -> r.get("dentistId") != null && ((Number) r.get("dentistId")).longValue() == uid)
                .collect(Collectors.toList());
    }

    /** The feedback and the contact are stored on the server as a tucao row of the dentist; the success dialog shows. */
    @Test
    public void feedbackIsStoredAsTucao() {
        User me = AccountTestSupport.loginDentist("13800000301", "李医生");
        Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content_edit)).setText("预约页面加载慢");
        ((EditText) screen.findViewById(R.id.feedback_contact_edit)).setText("13800000301");
        screen.findViewById(R.id.feedback_submit).performClick();

        // Polls with idleUntil instead of asserting right after the click, and needs both the
        // stored row and a showing FeedbackDialog before it stops.
        assertTrue(UiTestSupport.idleUntil(() -> !feedbackOf(me.getUid()).isEmpty()
                && ShadowDialog.getLatestDialog() instanceof FeedbackDialog && ShadowDialog.getLatestDialog().isShowing()));
        Map<String, Object> row = feedbackOf(me.getUid()).get(0);
        assertEquals("预约页面加载慢", row.get("content"));
        assertEquals("13800000301", row.get("contactInfo"));
    }

    /** Empty feedback is refused before anything is sent. */
    @Test
    public void emptyFeedbackIsRefused() {
        User me = AccountTestSupport.loginDentist("13800000302", "赵医生");
        Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.feedback_submit).performClick();
        // Nothing is expected to happen, so there is no event to wait for; the test idles a fixed
        // amount and then checks that still no row exists for this dentist.
        UiTestSupport.settle(5000);
        assertTrue(feedbackOf(me.getUid()).isEmpty());
    }
}
