/*
 * Checks the logged-in dentist's repositories against the shared replacement server: patients with
 * tags, appointments with weekly and per-date counts, follow-ups with going counts, and friends
 * and groups. Before each test it logs the previous account out and logs dentist ME back in, so
 * the singletons start from one account. Rows the repositories need are either saved through the
 * repositories or put straight onto the server, whose put returns the new row's id. Reads are then
 * compared against those ids and counts.
 */
package com.zenrovel.topden.repository;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.ThorBookCount;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.QueryResult;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.server.ReplacementServer;

/**
 * The repositories of the logged-in account's data (patients with tags, appointments, follow-ups,
 * friends and groups) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class AccountRepositoryTest {
    private static ReplacementServer server;
    /**
     * The uid of the dentist that every test logs in as and filters by.
     */
    private static final long ME = 8101;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /**
     * The order matters: logout clears the former account, then the operator login, the account
     * list and finally the selected account are set.
     */
    @Before
    public void login() {
        // the repositories' singletons outlive a test: log the former account out as the app does
        MainApplication.getInstance().logout();
        Operator op = new Operator();
        op.setOptId(1001L);
        op.setToken("t");
        op.setUsername("13800000000");
        User me = new User();
        me.setUid(ME);
        me.setUsername("13800000000");
        me.setRealname("王医生");
        AccountHelper.getInstance().optLogin(op);
        AccountHelper.getInstance().loadAccounts(me);
        AccountHelper.getInstance().selectAccount(me);
    }

    @Test
    public void patientsWithTags() {
        // server.put returns the id the server gave the row, and that id is reused as the tag's id
        // below.
        long tagId = server.put("dentistRelationTag", row("dentistId", ME, "tagName", "VIP"));
        Relation r = new Relation();
        r.setDentistId(ME);
        r.setNickname("张三");
        r.setPatientTel("13900000001");
        DentistRelationTag tag = new DentistRelationTag(tagId, "VIP", 0);
        r.setDentistRelationTags(new DentistRelationTag[]{tag});
        // Saving returns the stored relations with their new ids, and the relation's tag array is
        // saved along with it.
        List<Relation> saved = RelationRepository.getInstance().saveRelations(r).toBlocking().single();
        Long id = saved.get(0).getId();
        assertNotNull(id);
        List<Relation> mine = RelationRepository.getInstance().listRelationsByDentist(ME).toBlocking().single();
        assertEquals(1, mine.size());
        assertEquals("张三", mine.get(0).getNickname());
        // Tag maps looked up by the relation's id come from the local cache, and there should be
        // exactly the one VIP tag.
        List<RelationTagMap> maps = RelationTagRepository.getInstance().loadCachedTagMaps(id).toBlocking().single();
        assertEquals(1, maps.size());
        assertEquals(Long.valueOf(tagId), maps.get(0).getTagId());
        // Looking up by tag id should return the same link in the other direction, pointing back
        // at the new relation.
        maps = RelationTagRepository.getInstance().fetchTagMaps(tagId).toBlocking().single();
        assertEquals(1, maps.size()); assertEquals(id, maps.get(0).getRelationId());
        Relation fetched = RelationRepository.getInstance().getRelationById(id).toBlocking().single();
        assertEquals("13900000001", fetched.getPatientTel());
    }

    /**
     * Builds a 30-unit, status 0 appointment for ME with the same patient 李四 and an embedded
     * relation; only the date and time vary.
     */
    private static ThorBook book(String date, String time) {
        ThorBook b = new ThorBook();
        b.setDentistUid(ME);
        b.setPatientName("李四");
        b.setPatientTel("13900000002");
        b.setBookDate(date);
        b.setBookTime(time);
        b.setOffset(30);
        b.setStatus(0);
        Relation rel = new Relation();
        rel.setDentistId(ME);
        rel.setNickname("李四");
        rel.setPatientTel("13900000002");
        b.setRelation(rel);
        return b;
    }

    @Test
    public void appointmentsWeekCountAndByDate() {
        BookRepository books = new BookRepository();
        // queryBook returns the saved appointment with its server id.
        assertNotNull(books.queryBook(book("2017-03-06", "09:00:00")).toBlocking().single().getBookId());
        books.queryBook(book("2017-03-06", "10:00:00")).toBlocking().single();
        books.queryBook(book("2017-03-08", "09:00:00")).toBlocking().single();
        // This appointment on 2017-03-20 lies outside the week queried below.
        books.queryBook(book("2017-03-20", "09:00:00")).toBlocking().single();
        // The three appointments from 03-06 to 03-12 are expected in date and then time order: 06
        // 09:00, 06 10:00, 08 09:00, so index 1 is 10:00.
        List<ThorBook> week = books.listBooks(ME, "2017-03-06", "2017-03-12").toBlocking().single();
        assertEquals(3, week.size());
        assertEquals("10:00:00", week.get(1).getBookTime());
        assertEquals(Long.valueOf(3), books.countBooks(ME, "2017-03-06", "2017-03-12").toBlocking().single());
        // Counts grouped by date: 03-06 has 2 and 03-08 has 1, giving two rows with 03-06 first.
        List<ThorBookCount> byDate = books.listBookCounts(ME, "2017-03-06", "2017-03-12").toBlocking().single();
        assertEquals(2, byDate.size());
        assertEquals("2017-03-06", byDate.get(0).getBookDate());
        assertEquals(Integer.valueOf(2), byDate.get(0).getCount());
    }

    @Test
    public void followUpsGoingCount() {
        // The follow-up's patient row belongs to dentist ME + 9 (8110), while the follow-up itself
        // belongs to ME.
        long relationId = server.put("relation", row("dentistId", ME + 9, "nickname", "赵六"));
        FollowUp f = new FollowUp();
        f.setDentistId(ME);
        f.setName("种植术后");
        f.setType(2);
        f.setMode(0);
        f.setRelationId(relationId);
        FollowUpPlan p = new FollowUpPlan();
        p.setExhort("一周后复查");
        p.setNumber(1);
        p.setUnit(2);
        // One plan step, with number 1, unit 2 and an exhortation.
        f.setFollowUpPlans(Arrays.asList(p));
        FollowUpRepository repo = new FollowUpRepository();
        // Saving returns the added follow-ups keyed by id, which is one entry here.
        Map<Long, FollowUp> added = repo.mapFollowUpsById(f).toBlocking().single();
        assertEquals(1, added.size());
        // The one follow-up counts as going for its relation, and the per-dentist list has one
        // group with a COUNT of 1.
        assertEquals(Long.valueOf(1), repo.countFollowUpGoing(relationId).toBlocking().single());
        List<FollowUpGoingCount> counts = repo.listFollowUpGoingCounts(ME).toBlocking().single();
        assertEquals(1, counts.size());
        assertEquals(Long.valueOf(1), counts.get(0).getCOUNT());
    }

    @Test
    public void friendsAndGroups() {
        long friend = server.put("dentist", row("username", "13700000001", "realname", "陈医生"));
        // Links ME to the new dentist with type 0 and status 2; this link is what getFriends and
        // getFriendCount find.
        server.put("dentistFriendMapping", row("dentistId", ME, "dentistFriendId", friend, "type", 0, "status", 2));
        FriendRepository friends = new FriendRepository();
        List<DentistFriend> got = friends.getFriends(ME, friend).toBlocking().single();
        assertEquals(1, got.size());
        assertEquals("陈医生", got.get(0).getDentistFriend().getRealname());
        assertEquals(Long.valueOf(1), friends.getFriendCount(ME).toBlocking().single());

        IMDentistGroup g = new IMDentistGroup();
        g.setGroupName("种植组");
        g.setMasterId(ME);
        IMDentistGroupMember m1 = new IMDentistGroupMember();
        m1.setDentistId(ME);
        IMDentistGroupMember m2 = new IMDentistGroupMember();
        m2.setDentistId(friend);
        g.setDentistGroupMembers(Arrays.asList(m1, m2));
        DentistGroupModel groups = new DentistGroupModel();
        // addDentistGroup is synchronous and reports status 200 when the group and both members
        // are stored.
        AddResult<Map<Long, IMDentistGroup>> added = groups.addDentistGroup(ME, g);
        assertEquals(Integer.valueOf(200), added.getStatus());
        // Fetching ME's groups from the server returns the one group with its two members.
        QueryResult<List<IMDentistGroup>> mine = groups.fetchDentistGroupsFromNet(ME, null);
        assertEquals(1, mine.getData().size());
        assertEquals(2, mine.getData().get(0).getDentistGroupMembers().size());
    }
}
