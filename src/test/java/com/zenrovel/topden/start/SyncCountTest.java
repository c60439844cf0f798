/*
 * Robolectric test of the friend-request badge on the main screen. Two pending requests are seeded
 * on the test server, pointing at the logged-in dentist's uid from StartSupport.login. The main
 * screen is then built, and the sync request it queued for FriendRequestCountHandler is fished out
 * of the started service intents. The test runs that handler itself instead of waiting for the
 * service's timer. It then advances the clock until the handler reports back and the badge shows
 * the count.
 */
package com.zenrovel.topden.start;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.task.sync.SyncListener;
import com.zenrovel.topden.task.sync.SyncRequest;
import com.zenrovel.topden.task.sync.handler.FriendRequestCountHandler;
import com.zenrovel.topden.task.sync.handler.SyncHandler;
import com.zenrovel.topden.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sync service counts new friend requests on the server and the main screen shows the badge. */
@RunWith(RobolectricTestRunner.class)
public class SyncCountTest {

    @BeforeClass
    public static void server() {
        // Creates the shared test server before any test of the class runs.
        TestServer.get();
    }

    /** The login and main screens' update check caches the config settings app-wide: drop them for later tests. */
    @AfterClass
    public static void forgetSettings() {
        AccountTestSupport.forgetCachedSettings();
    }

    @Test
    public void friendRequestCountShownOnMain() throws Exception {
        StartSupport.login("13900000013");
        long uid = AccountHelper.getInstance().getUid();
        // Two rows point at the logged-in uid through dentistFriendId, so the expected badge text
        // is "2"; 900 and 901 are the senders.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("dentistId", 900L + i);
            request.put("dentistFriendId", uid);
            request.put("type", 1);
            request.put("status", 0);
            request.put("addTime", "2030-01-0" + (i + 1) + " 10:00:00");
            TestServer.get().put("dentistFriendMapping", request);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = activity.findViewById(R.id.month_calendar_workload_tip);
        // Before any sync has run, the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // The main screen asks the sync service for the count; its timer (every 15 s) runs the request's handler.
        SyncRequest request = null;
        Intent started;
        // Drains every started service intent; if more than one carries the count handler, the
        // last one is kept.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The request is read as a parcelable from the "clazz" extra; intents without that
            // extra give null and are skipped.
            SyncRequest r = started.getParcelableExtra("clazz");
            if (r != null && r.getSyncClazz() == FriendRequestCountHandler.class) {
                request = r;
            }
        }
        assertNotNull(request);
        boolean[] done = new boolean[1];
        // The handler class is built through its public no-argument constructor by reflection.
        SyncHandler handler = (SyncHandler) request.getSyncClazz().getConstructor().newInstance();
        // Both callbacks end the wait; the badge check that follows tells success from failure.
        handler.handle(new SyncListener() {
            @Override
            public void onError() {
                done[0] = true;
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        }, request);
        // clockUntil returns whether the condition became true, so a timeout fails here.
        assertTrue(UiTestSupport.clockUntil(() -> done[0] && badge.getVisibility() == View.VISIBLE));
        assertEquals("2", badge.getText().toString());
    }
}
