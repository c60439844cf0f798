/*
 * Robolectric test that hands SyncDataService two queued sync requests and drives its timer by
 * hand. Rows are seeded on the server for DENTIST and for DENTIST + 1, the account is logged in as
 * DENTIST, and bus subscribers capture what the topic-message and friend-request handlers post.
 * Each onStartCommand queues one request, and each timerTask.run runs the next queued handler. The
 * handlers' results arrive later, so the test alternates between idling the main looper and
 * sleeping until both events are in. It then checks the posted counts and the values stored in
 * AccountConfig, and stops the service through the stop_service extra before destroying it.
 */
package com.zenrovel.topden.task.sync;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.task.sync.handler.FriendRequestCountHandler;
import com.zenrovel.topden.task.sync.handler.TopicMessageCountHandler;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.ReplacementServer;

/**
 * The background sync as MainActivity starts it on resume: the topic-message count and the
 * friend-request count are queued on SyncDataService, each timer tick runs one handler, and the
 * handlers store the counts and post them on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataServiceTest {

    /**
     * One id serves as the operator id, the dentist uid and the dentist id on the seeded rows;
     * rows for DENTIST + 1 must not be counted.
     */
    private static final long DENTIST = 8101L;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void postsTheTopicMessageAndFriendRequestCountsItFetched() throws Exception {
        ReplacementServer server = TestServer.get();
        // Three topic messages belong to DENTIST, across topics 1 and 2 and message types 20 and
        // 21, and the expected count is 3; so only the row for DENTIST + 1 is left out, and
        // neither topic nor type filters any row.
        server.put("dentistTopicMessage", row("dentistId", DENTIST, "messageType", 20, "dentistTopicId", 1L));
        server.put("dentistTopicMessage", row("dentistId", DENTIST, "messageType", 21, "dentistTopicId", 1L));
        server.put("dentistTopicMessage", row("dentistId", DENTIST, "messageType", 20, "dentistTopicId", 2L));
        server.put("dentistTopicMessage", row("dentistId", DENTIST + 1, "messageType", 20, "dentistTopicId", 2L));
        // Two requests point at DENTIST, with types 1 and 2, and the expected count is 2; so both
        // types count, and only the row for DENTIST + 1 is left out.
        server.put("dentistFriendMapping", row("dentistId", 8201L, "dentistFriendId", DENTIST, "type", 1, "status", 0));
        server.put("dentistFriendMapping", row("dentistId", 8202L, "dentistFriendId", DENTIST, "type", 2, "status", 0));
        server.put("dentistFriendMapping", row("dentistId", 8203L, "dentistFriendId", DENTIST + 1, "type", 1, "status", 0));
        // Sets only the AccountHelper login state; unlike StartSupport.login, it seeds no account
        // rows and does not log in to the IM client.
        login();

        final Event[] topicEvent = new Event[1];
        final Event[] friendEvent = new Event[1];
        // The subscriber tags are the bus keys the handlers post to; with a wrong tag no event
        // arrives, and the wait loop runs out.
        RxBus.get().register("TopicCirclePresenter.topicMessageCount", new EventSubscriber<Event>() {
            @Override
            public void onEvent(Event event) {
                topicEvent[0] = event;
            }
        });
        RxBus.get().register("DentistFriendModel", new EventSubscriber<Event>() {
            @Override
            public void onEvent(Event event) {
                friendEvent[0] = event;
            }
        });

        // Only create() is run, so onCreate has happened, and onStartCommand is then called by
        // hand with chosen start ids.
        ServiceController<SyncDataService> controller = Robolectric.buildService(SyncDataService.class).create();
        SyncDataService service = controller.get();
        service.onStartCommand(request(new SyncRequest(TopicMessageCountHandler.class)), 0, 1);
        service.onStartCommand(request(new SyncRequest(FriendRequestCountHandler.class)), 0, 2);
        // two timer ticks: each runs the next queued handler
        service.timerTask.run();
        service.timerTask.run();

        // Runs at most 250 rounds of 20 ms, about five seconds, idling the main looper each round
        // so that posted results are delivered.
        for (int i = 0; i < 250 && (topicEvent[0] == null || friendEvent[0] == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no topic message count posted", topicEvent[0]);
        assertNotNull("no friend request count posted", friendEvent[0]);
        // The count travels as a Long in obj; the friend event also carries 102 in what.
        assertEquals(3L, topicEvent[0].obj);
        assertEquals(102, friendEvent[0].what);
        assertEquals(2L, friendEvent[0].obj);
        // The -1 default tells a missing value apart from a stored count.
        assertEquals(3L, AccountConfig.getInstance().getLongExtra(AccountConfig.Key.topicMessageCount, -1));
        assertEquals(2L, AccountConfig.getInstance().getLongExtra(AccountConfig.Key.newFriendRequestCount, -1));

        Intent stop = new Intent().putExtra("stop_service", true);
        // An intent with stop_service set to true, passed through onStartCommand, stops the
        // service before the controller destroys it.
        service.onStartCommand(stop, 0, 3);
        controller.destroy();
    }

    /**
     * Wraps a SyncRequest under the "clazz" extra, the same key under which SyncCountTest finds
     * the main screen's request.
     */
    private static Intent request(SyncRequest syncRequest) {
        return new Intent(RuntimeEnvironment.getApplication(), SyncDataService.class).putExtra("clazz", syncRequest);
    }

    private static void login() {
        Operator operator = new Operator();
        operator.setOptId(DENTIST);
        operator.setUsername("13800008101");
        operator.setToken("token-8101");
        User user = new User();
        user.setUid(DENTIST);
        user.setUsername("13800008101");
        user.setRealname("王医生");
        AccountHelper accountHelper = AccountHelper.getInstance();
        accountHelper.optLogin(operator);
        accountHelper.loadAccounts(user);
        accountHelper.selectAccount(user);
    }
}
