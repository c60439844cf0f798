/*
 * Drives the friend, search, chat and group screens under Robolectric against the server that
 * UiTestSupport.server() provides. The server is started once before all tests. Each test logs in
 * with login, seeds rows with server().put and row, and opens screens through their start methods
 * and openNext. It then polls with idleUntil until a view or a server row shows the expected
 * result. Server rows, AccountConfig query flags, the EMChatManager session and the default locale
 * are shared across tests. For that reason the tests that change a query flag, the IO scheduler
 * hook or the locale set them back before they end. Most tests use their own range of ids.
 */
package com.zenrovel.topden.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.addfriendbyclinic.AddFriendByClinicActivity;
import com.zenrovel.topden.ui.friend.addfriendbyclinic.ClinicDentistAdapter;
import com.zenrovel.topden.ui.friend.addfriendrequest.AddFriendRequestActivity;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.ui.friend.friendlist.FriendListFragment;
import com.zenrovel.topden.ui.friend.grouplist.GroupListActivity;
import com.zenrovel.topden.ui.friend.grouprename.GroupRenameActivity;
import com.zenrovel.topden.ui.friend.newfriendlist.NewFriendActivity;
import com.zenrovel.topden.ui.friend.searchbyphone.SearchByPhoneActivity;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.zenrovel.topden.FriendTestSupport.login;
import static com.zenrovel.topden.AccountTestSupport.putDentist;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.findText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.settle;
import static com.zenrovel.topden.UiTestSupport.shows;
import static com.zenrovel.topden.UiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dentist-friend jobs driven through their screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @BeforeClass
    public static void startServer() {
        // The return value is dropped; the call is made only so the server exists before any test
        // runs.
        server();
    }

    private static Activity caller() {
        // A plain activity that serves as the context the screens' start methods launch from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Scans every dentistFriendMapping row and returns on the first match, or false on an empty
     * table. Values are compared as strings, so a stored Long, Integer or String with the same
     * digits all match.
     */
    private static boolean hasMapping(long dentistId, long friendId, long type) {
        for (Map<String, Object> r : server().rows("dentistFriendMapping")) {
            if (String.valueOf(dentistId).equals(String.valueOf(r.get("dentistId")))
                    && String.valueOf(friendId).equals(String.valueOf(r.get("dentistFriendId")))
                    && String.valueOf(type).equals(String.valueOf(r.get("type")))) {
                return true;
            }
        }
        return false;
    }

    // The mine tab's "牙医好友" opens the friend list with the friends on the server.
    @Test
    public void myFriendsShowsFriendsFromServer() {
        login(9101, "13910009101", "王医生");
        putDentist(9102, "13910009102", "李医生");
        // One type 0, status 2 row from 9101 to 9102: the same shape the acceptance test expects
        // once a request is accepted.
        server().put("dentistFriendMapping", row("dentistId", 9101L, "dentistFriendId", 9102L, "type", 0L, "status", 2L));

        MyDotFriendActivity.startActivity(caller());
        final MyDotFriendActivity activity = openNext(MyDotFriendActivity.class);

        // idleUntil gives true once the list's texts include the friend's name, so the assertion
        // fails if the list never shows him.
        assertTrue(idleUntil(() -> texts(activity.findViewById(R.id.recyclerView)).contains("李医生")));
    }

    // A request to me shows "通过"; accepting it makes the two friends on the server.
    @Test
    public void newFriendRequestIsAccepted() {
        login(9111, "13910009111", "王医生");
        putDentist(9112, "13910009112", "赵医生");
        // A type 1, status 1 row from 9112 to 9111 with a remark: a request aimed at the logged-in
        // dentist.
        server().put("dentistFriendMapping", row("dentistId", 9112L, "dentistFriendId", 9111L, "type", 1L,
                "status", 1L, "remark", "我是赵医生"));

        // The screen is built straight from an explicit intent, with no caller activity.
        final NewFriendActivity activity = Robolectric.buildActivity(NewFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFriendActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_friends);
        assertTrue(idleUntil(() -> texts(list).contains("通过")));
        findText(list, "通过").performClick();

        // Acceptance must leave type 0 rows in both directions.
        assertTrue(idleUntil(() -> hasMapping(9111, 9112, 0) && hasMapping(9112, 9111, 0)));
    }

    // A dentist's page offers "加为好友"; the request screen sends a type-1 request.
    @Test
    public void friendRequestFromDentistPage() {
        login(9121, "13910009121", "王医生");
        putDentist(9122, "13910009122", "孙医生");

        DentistIntroductionActivity.start(caller(), 9122L, AddFriendFrom.search);
        final DentistIntroductionActivity page = openNext(DentistIntroductionActivity.class);
        final TextView action = page.findViewById(R.id.intro_like_reply);
        // The button is clicked only after it reads 加为好友.
        assertTrue(idleUntil(() -> "加为好友".contentEquals(action.getText())));
        assertEquals("孙医生", ((TextView) page.findViewById(R.id.intro_name)).getText().toString());

        action.performClick();
        AddFriendRequestActivity request = openNext(AddFriendRequestActivity.class);
        request.findViewById(R.id.right_btn).performClick();

        // Sending the request must store a type 1 row from the sender to the dentist on the page.
        assertTrue(idleUntil(() -> hasMapping(9121, 9122, 1)));
    }

    // The request screen without a dentist to add closes at once.
    @Test
    public void friendRequestWithoutDentistCloses() {
        login(9125, "13910009125", "王医生");
        // The intent carries no addFriendId extra, so the screen must already be finishing after
        // setup.
        AddFriendRequestActivity request = Robolectric.buildActivity(AddFriendRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFriendRequestActivity.class)).setup().get();
        assertTrue(request.isFinishing());
    }

    // A dentist whose certificate is still under review is told so when he sends a request.
    @Test
    public void friendRequestWhileCertificateInReview() {
        // login returns the logged-in user, so the certificate status can be set on it in the same
        // line.
        login(9126, "13910009126", "王医生").setCertAuditStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendRequestActivity.class);
        intent.putExtra("addFriendId", 9127L);
        AddFriendRequestActivity request = Robolectric.buildActivity(AddFriendRequestActivity.class, intent).setup().get();
        request.findViewById(R.id.right_btn).performClick();

        // The latest dialog's window is searched for the review notice.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在审核中"));
    }

    // Find a dentist by phone number; a found one opens its page.
    @Test
    public void findDentistByPhone() {
        login(9131, "13910009131", "王医生");
        putDentist(9132, "13910009132", "周医生");

        SearchDentistActivity.startActivity(caller());
        SearchDentistActivity search = openNext(SearchDentistActivity.class);
        search.findViewById(R.id.search_by_phone).performClick();
        final SearchByPhoneActivity byPhone = openNext(SearchByPhoneActivity.class);
        ((EditText) byPhone.findViewById(R.id.input_search_phone)).setText("13910009132");
        byPhone.findViewById(R.id.layout_search_hint).performClick();

        // A one-element array lets the lambda keep the intent it polls. getNextStartedActivity
        // hands each started intent out once, so it must be stored when found.
        final Intent[] started = new Intent[1];
        assertTrue(idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(DentistIntroductionActivity.class.getName(), started[0].getComponent().getClassName());
        // The found dentist's uid must travel in the dentistId extra.
        assertEquals(9132L, started[0].getLongExtra("dentistId", 0));
    }

    // 同诊所医生 lists the dentists of the clinic of the account as the login loads it.
    @Test
    public void clinicColleaguesAreListed() {
        // put returns the new row's id, which becomes the clinicId of the dentists below.
        long clinic = server().put("clinic", row("name", "北门口腔"));
        long otherClinic = server().put("clinic", row("name", "南门口腔"));
        login(9171, "13910009171", "王医生");
        // The dentist row for 9171 is written again, now with a clinic, after login has seeded
        // him.
        server().put("dentist", row("uid", 9171L, "username", "13910009171", "realname", "王医生", "pinyin", "",
                "certAuditStatus", 3, "clinicId", clinic));
        server().put("dentist", row("uid", 9172L, "username", "13910009172", "realname", "郑同事", "pinyin", "",
                "certAuditStatus", 3, "clinicId", clinic));
        server().put("dentist", row("uid", 9173L, "username", "13910009173", "realname", "卫外人", "pinyin", "",
                "certAuditStatus", 3, "clinicId", otherClinic));
        // the login fetches the dentist and selects him
        User me = UserRepository.getInstance().getUser(9171L).toBlocking().single();
        AccountHelper.getInstance().loadAccounts(me);
        AccountHelper.getInstance().selectAccount(me);

        SearchDentistActivity.startActivity(caller());
        SearchDentistActivity search = openNext(SearchDentistActivity.class);
        search.findViewById(R.id.search_by_clinic).performClick();
        final AddFriendByClinicActivity colleagues = openNext(AddFriendByClinicActivity.class);
        final RecyclerView list = colleagues.findViewById(R.id.recyclerList);
        assertTrue(idleUntil(() -> texts(list).contains("郑同事")));
        java.util.Set<String> listed = new java.util.HashSet<>();
        // The adapter's items are read as well as the view texts, so a row outside the visible
        // texts still counts.
        for (User u : ((ClinicDentistAdapter) list.getAdapter()).<User>getItems()) {
            listed.add(u.getRealname());
        }
        listed.remove("王医生"); // he works there too
        // Exactly one colleague must remain; the dentist of the other clinic must not be listed.
        assertEquals(java.util.Set.of("郑同事"), listed);
    }

    // A malformed phone number is refused before any search.
    @Test
    public void malformedPhoneIsRefused() {
        login(9135, "13910009135", "王医生");
        SearchByPhoneActivity byPhone = Robolectric.buildActivity(SearchByPhoneActivity.class).setup().get();
        ((EditText) byPhone.findViewById(R.id.input_search_phone)).setText("12345");
        byPhone.findViewById(R.id.layout_search_hint).performClick();
        // Five seconds give any search time to start; no started activity means no dentist page
        // was opened.
        settle(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // A lookup still running when the search screen closes shows nothing on the closed screen.
    @Test
    public void closedSearchScreenGetsNoLookupResult() {
        login(9136, "13910009136", "王医生");
        TestScheduler held = new TestScheduler();
        // IO work is held on a TestScheduler and runs only at triggerActions. The finally block
        // passes null to reset the hook, so later tests run normally.
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            ActivityController<SearchByPhoneActivity> screen = Robolectric.buildActivity(SearchByPhoneActivity.class).setup();
            ((EditText) screen.get().findViewById(R.id.input_search_phone)).setText("13910009137");
            screen.get().findViewById(R.id.layout_search_hint).performClick();
            // The screen is destroyed while the lookup still waits on the held scheduler.
            screen.pause().stop().destroy();
            // Runs the held lookup only after the screen is gone.
            held.triggerActions();
            settle(500);
            // The empty-result panel stays GONE, so the result was never applied to the closed
            // screen.
            assertEquals(View.GONE, screen.get().findViewById(R.id.rl_empty_place_search_order).getVisibility());
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    // A text sent in the chat with a friend goes through the IM relay and arrives in the
    // friend's conversation and chat screen.
    @Test
    public void chatWithDentistSendsText() {
        login(9141, "13910009141", "王医生");
        putDentist(9142, "13910009142", "吴医生");
        server().put("dentistFriendMapping", row("dentistId", 9141L, "dentistFriendId", 9142L, "type", 0L, "status", 2L));
        // Login must also have signed the dentist into IM under his uid as a string.
        assertEquals("9141", EMChatManager.getInstance().getCurrentUser());

        ChatWithDentistActivity.startChat(caller(), "9142");
        final ChatWithDentistActivity chat = openNext(ChatWithDentistActivity.class);
        assertTrue(idleUntil(() -> "吴医生".equals(((TextView) chat.findViewById(R.id.title_tv)).getText().toString())));
        ((EditText) chat.findViewById(R.id.text_send_input)).setText("你好");
        chat.findViewById(R.id.send_btn).performClick();

        // The sent text must reach the imMessage table with sender, receiver and content.
        assertTrue(idleUntil(() -> server().rows("imMessage").stream().anyMatch(r ->
                "9141".equals(r.get("fromUsername")) && "9142".equals(r.get("toUsername")) && "你好".equals(r.get("content")))));

        // the friend logs in and finds the text, through the relay, in the chat with the sender
        EMChatManager.getInstance().logout(null);
        login(9142, "13910009142", "吴医生");
        // The reverse friendship row lets the friend's app treat the sender as a friend.
        server().put("dentistFriendMapping", row("dentistId", 9142L, "dentistFriendId", 9141L, "type", 0L, "status", 2L));
        // Exactly one message in the conversation: the relayed text and nothing else.
        assertTrue(idleUntil(() -> EMChatManager.getInstance().getConversation("9141").getAllMsgCount() == 1));
        EMMessage received = EMChatManager.getInstance().getConversation("9141").getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, received.direct);
        assertEquals("9141", received.getFrom());
        ChatWithDentistActivity.startChat(caller(), "9141");
        final ChatWithDentistActivity reply = openNext(ChatWithDentistActivity.class);
        assertTrue(idleUntil(() -> texts(reply.findViewById(R.id.message_list)).contains("你好")));
    }

    // The group list shows the groups the dentist is a member of on the server; a tap opens
    // the group's chat.
    @Test
    public void groupListShowsMyGroups() {
        login(9161, "13910009161", "王医生");
        long mine = server().put("dentistGroup", row("groupName", "种植交流群", "esname", "g9161", "masterId", 9161L));
        // A member row ties the first group to this dentist; the second group's only member is
        // another dentist.
        server().put("dentistGroupMember", row("dentistGroupId", mine, "dentistId", 9161L, "quietMode", 0));
        long other = server().put("dentistGroup", row("groupName", "别人的群", "esname", "g9162", "masterId", 9162L));
        server().put("dentistGroupMember", row("dentistGroupId", other, "dentistId", 9162L, "quietMode", 0));

        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), GroupListActivity.class);
        final GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
        final RecyclerView list = groups.findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> texts(list).contains("种植交流群")));
        assertTrue(!texts(list).contains("别人的群"));

        View row = findText(list, "种植交流群");
        // Climbs from the text view to the list's direct child, the item view that takes the
        // click.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatWithDentistActivity.class.getName(), next.getComponent().getClassName());
    }

    // A closed group list is not reloaded when a group event (a rename's 103) arrives later.
    @Test
    public void closedGroupListIsNotReloadedOnGroupEvent() {
        login(9165, "13910009165", "王医生");
        // Cleared so the screen queries the server instead of skipping the query. It is cleared
        // again after the group is added and at the end, so other tests start from the same state.
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistGroup, false);
        ActivityController<GroupListActivity> screen = Robolectric.buildActivity(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)).setup();
        final View emptyView = screen.get().findViewById(R.id.empty_view);
        // No groups exist yet, so the screen settles on its empty view.
        assertTrue(idleUntil(() -> emptyView.getVisibility() == View.VISIBLE));
        // The screen is destroyed before the group and the event arrive.
        screen.pause().stop().destroy();

        long group = server().put("dentistGroup", row("groupName", "新建的群", "esname", "g9165", "masterId", 9165L));
        server().put("dentistGroupMember", row("dentistGroupId", group, "dentistId", 9165L, "quietMode", 0));
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistGroup, false);
        // Posts event 103 with the new group's id under the DentistGroupModel tag. If the closed
        // screen still reacted, its empty view would change.
        RxBus.get().post("DentistGroupModel", new Event(103, group));
        settle(2000);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistGroup, false);
    }

    // The master renames a group; a name over ten characters is refused.
    @Test
    public void groupIsRenamed() {
        login(9151, "13910009151", "王医生");
        long groupId = server().put("dentistGroup", row("groupName", "旧群名", "esname", "g9151", "masterId", 9151L));
        // The group is built locally to match the seeded row and passed to the screen as the
        // DENTIST_GROUP extra.
        IMDentistGroup group = new IMDentistGroup();
        group.setId(groupId);
        group.setGroupName("旧群名");
        group.setEsname("g9151");
        group.setMasterId(9151L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRenameActivity.class);
        intent.putExtra("DENTIST_GROUP", group);
        GroupRenameActivity rename = Robolectric.buildActivity(GroupRenameActivity.class, intent).setup().get();
        EditText name = rename.findViewById(R.id.et_topic);

        // Eleven characters, one over the limit. After five seconds the server row must still hold
        // the old name.
        name.setText("一二三四五六七八九十一");
        rename.findViewById(R.id.bt_function).performClick();
        settle(5000);
        assertEquals("旧群名", server().rows("dentistGroup").stream()
                .filter(r -> String.valueOf(groupId).equals(String.valueOf(r.get("id")))).findFirst().get().get("groupName"));

        name.setText("新群名");
        rename.findViewById(R.id.bt_function).performClick();
        assertTrue(idleUntil(() -> "新群名".equals(server().rows("dentistGroup").stream()
                .filter(r -> String.valueOf(groupId).equals(String.valueOf(r.get("id")))).findFirst().get().get("groupName"))));
        // A successful rename also finishes the screen.
        assertTrue(idleUntil(rename::isFinishing));
    }

    // Deleting a friend on his page (the right button, confirmed) ends the friendship both
    // ways: my friend list, opened again, shows him no more.
    @Test
    public void deletedFriendLeavesMyFriends() {
        login(9171, "13910009171", "王医生");
        putDentist(9172, "13910009172", "冯医生");
        putDentist(9173, "13910009173", "陈医生");
        // Two friendships, each stored in both directions, so deleting one leaves the other to
        // show in the list.
        for (long[] pair : new long[][]{{9171, 9172}, {9172, 9171}, {9171, 9173}, {9173, 9171}}) {
            server().put("dentistFriendMapping", row("dentistId", pair[0], "dentistFriendId", pair[1], "type", 0L, "status", 2L));
        }

        DentistIntroductionActivity.start(caller(), 9172L, AddFriendFrom.search);
        final DentistIntroductionActivity page = openNext(DentistIntroductionActivity.class);
        assertTrue(idleUntil(() -> page.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.right_btn).performClick();
        // clickText returns true only if it found the 确定 button in the confirmation dialog and
        // clicked it.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(idleUntil(page::isFinishing));
        // Both directions of the deleted friendship must be gone from the server.
        assertTrue(!hasMapping(9172, 9171, 0) && !hasMapping(9171, 9172, 0));

        // the list, opened as in a new session, asks the server (the flag lives as long as the process)
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistFriend, false);
        MyDotFriendActivity.startActivity(caller());
        final MyDotFriendActivity friends = openNext(MyDotFriendActivity.class);
        assertTrue(idleUntil(() -> texts(friends.findViewById(R.id.recyclerView)).contains("陈医生")));
        // The remaining friend is listed and the deleted one is not.
        assertTrue(!texts(friends.findViewById(R.id.recyclerView)).contains("冯医生"));
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistFriend, false);
    }

    // The friend screen, recreated (as on rotation), keeps one friend list, not a restored
    // one under a new one.
    @Test
    public void recreatedFriendScreenKeepsOneFriendList() {
        login(9181, "13910009181", "王医生");
        putDentist(9182, "13910009182", "邓医生");
        server().put("dentistFriendMapping", row("dentistId", 9181L, "dentistFriendId", 9182L, "type", 0L, "status", 2L));
        // Cleared so the screen queries the server for its friends.
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistFriend, false);
        ActivityController<MyDotFriendActivity> screen = Robolectric.buildActivity(MyDotFriendActivity.class).setup();
        assertTrue(idleUntil(() -> texts(screen.get().findViewById(R.id.recyclerView)).contains("邓医生")));
        // Recreation is done only after the first list has loaded, so a restored fragment would
        // exist alongside the new one.
        screen.recreate();
        assertTrue(idleUntil(() -> texts(screen.get().findViewById(R.id.recyclerView)).contains("邓医生")));
        // Exactly one FriendListFragment may remain in the fragment manager after recreation.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendListFragment).count());
        screen.destroy();
        // Reset so later tests query the server again.
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistFriend, false);
    }

    // A patient transfer sent to a friend's chat on a phone set to Arabic keeps its ids in
    // JSON digits, so the friend's app can read it.
    @Test
    public void transferMessageKeepsJsonDigitsInArabicLocale() {
        login(9191, "13910009191", "王医生");
        putDentist(9192, "13910009192", "蒋医生");
        server().put("dentistFriendMapping", row("dentistId", 9191L, "dentistFriendId", 9192L, "type", 0L, "status", 2L));
        TransferRelation relation = new TransferRelation();
        relation.setId(9193L);
        relation.setNickname("患者甲");

        ChatWithDentistActivity.startChat(caller(), "9192");
        // The started intent is captured so the transfer can be added as an extra before the chat
        // screen is built by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("TRANSFER_RELATION", relation);
        Locale locale = Locale.getDefault();
        // Only the screen's setup runs under ar-EG; finally restores the previous locale even if
        // setup throws.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            Robolectric.buildActivity(ChatWithDentistActivity.class, intent).setup();
        } finally {
            Locale.setDefault(locale);
        }

        // The stored content must contain this exact fragment with ASCII digits and this spacing,
        // so ids written in locale digits would fail the match.
        assertTrue(idleUntil(() -> server().rows("imMessage").stream().anyMatch(r -> "9191".equals(r.get("fromUsername"))
                && String.valueOf(r.get("content")).contains("\"fromDentistId\": 9191,\"fromDentistName\": \"王医生\",\"transferRelationId\": 9193,"))));
    }
}
