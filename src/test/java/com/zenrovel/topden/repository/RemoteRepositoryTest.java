/*
 * Runs the app's repositories against the in-process replacement server, with one test per data
 * family: topics and discussions, topic messages, wallet, dictionaries, clinics and schedule
 * offsets, and a server error. Each test seeds rows through server.put or through a repository
 * save, then reads back through a blocking subscription and checks filters, ordering and counts.
 * Each test uses its own dentist id range (71xx to 75xx), so rows left on the shared server by
 * other tests do not enter its counts. The dictionary database is opened before each test for the
 * repositories backed by it.
 */
package com.zenrovel.topden.repository;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.ThorBusinessCard;
import com.zenrovel.topden.data.bean.ThorClinicOffset;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.data.repository.topic.TopicSource;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.exception.RxException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stub.server.ReplacementServer;

/**
 * The app's repositories (repository/ over remote/) against the in-process replacement server, one
 * test per data family. The repositories run their request when subscribed, so a blocking
 * subscription on the test thread sees the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteRepositoryTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void openDictDatabase() {
        // Opened before every test because the dictionary repositories store what they load in
        // this file.
        DictDBHelper.getInstance().initDatabase(RuntimeEnvironment.getApplication(), "topden_dict");
    }

    /**
     * Builds a visible, non-anonymous topic of type 1 with save type 0 in the given module.
     */
    private static DentistTopic topic(long dentistId, long moduleId, String content) {
        DentistTopic topic = new DentistTopic();
        topic.setDentistId(dentistId);
        topic.setModuleId(moduleId);
        topic.setContent(content);
        topic.setTopicType(1);
        topic.setSaveType(0);
        topic.setAnonymous(false);
        return topic;
    }

    @Test
    public void topicsWithDiscussionsAndModuleAndBarFilters() {
        long author = 7101, reader = 7102, module = 71;
        TopicRepository topics = new TopicRepository();
        DentistTopic saved = topics.saveTopic(topic(author, module, "牙周炎的处理")).toBlocking().single();
        assertNotNull(saved.getId());
        // This topic is in module 72, so it must not show up in module 71's listing.
        topics.saveTopic(topic(author, module + 1, "别的板块")).toBlocking().single();
        // The excellent topic is put straight onto the server in module 71 with excellent set to
        // 1.
        long excellentId = server.put("dentistTopic", row("dentistId", author, "moduleId", module,
                "content", "精华帖", "topicType", 1, "excellent", 1));

        Discussion reply = new Discussion();
        reply.setDentistTopicId(saved.getId());
        reply.setDentistId(reader);
        reply.setType(1);
        reply.setSaveType(0);
        reply.setContent("建议先做龈下刮治");
        DiscussionRepository discussions = new DiscussionRepository();
        assertNotNull(discussions.saveDiscussion(reply).toBlocking().single().getId());

        DentistTopic read = topics.getTopic(reader, saved.getId()).toBlocking().single();
        assertEquals("牙周炎的处理", read.getContent());
        // The first page of 10 discussions has just the one reply.
        List<Discussion> page = discussions.getDiscussionPage(saved.getId(), reader, 0, 10).toBlocking().single();
        assertEquals(1, page.size());
        assertEquals("建议先做龈下刮治", page.get(0).getContent());

        // the module list screen puts the module id in TopicQuery.dentistId; bar type 1 sets enabled
        TopicSource.TopicQuery query = new TopicSource.TopicQuery();
        query.dentistId = module;
        List<DentistTopic> inModule = topics.getTopicsByType(reader, query, 0, 10).toBlocking().single();
        // Module 71 holds the saved topic and the excellent one, so there are 2.
        assertEquals(2, inModule.size());
        // With enabled set, only the excellent topic in the module is expected.
        query.enabled = true;
        List<DentistTopic> excellent = topics.getTopicsByType(reader, query, 0, 10).toBlocking().single();
        assertEquals(1, excellent.size());
        assertEquals(Long.valueOf(excellentId), excellent.get(0).getId());
    }

    @Test
    public void topicMessagesCountListAndMarkRead() {
        long dentist = 7201;
        long topicId = server.put("dentistTopic", row("dentistId", 7202L, "content", "种植体松动"));
        long first = server.put("dentistTopicMessage", row("dentistId", dentist, "messageType", 20,
                "dentistTopicId", topicId));
        long second = server.put("dentistTopicMessage", row("dentistId", dentist, "messageType", 21,
                "dentistTopicId", topicId));
        // This message belongs to dentist 7202 and must not be counted for 7201.
        server.put("dentistTopicMessage", row("dentistId", dentist + 1, "messageType", 20, "dentistTopicId", topicId));

        TopicMessageRepository messages = new TopicMessageRepository();
        assertEquals(Long.valueOf(2), messages.countNewMessages(dentist).toBlocking().single());
        List<TopicMessage> listed = messages.loadTopicMessages(dentist, 0, 10).toBlocking().single();
        // Messages are expected newest first: second was created after first and comes ahead of
        // it.
        assertEquals(Arrays.asList(second, first), Arrays.asList(listed.get(0).getId(), listed.get(1).getId()));
        // Each listed message carries its topic, so the topic content can be read from the
        // message.
        assertEquals("种植体松动", listed.get(0).getDentistTopic().getContent());

        assertEquals(2, messages.loadTopicMessagesForUser(dentist).toBlocking().single().size());
        // Loading a single message is expected to mark it read, leaving only the second one unread
        // for the user.
        messages.loadTopicMessage(first, dentist, topicId).toBlocking().single();
        List<TopicMessage> unread = messages.loadTopicMessagesForUser(dentist).toBlocking().single();
        assertEquals(1, unread.size());
        assertEquals(Long.valueOf(second), unread.get(0).getId());
    }

    @Test
    public void walletBalanceAndCashFlowByStatus() {
        long dentist = 7301;
        server.put("balance", row("dentistId", dentist, "balance", 88.5, "balanceType", 0));
        // One settled flow (status 1) and one pending flow (status 0) for the same dentist.
        server.put("cashFlow", row("dentistId", dentist, "status", 1, "type", 2, "money", 10.0, "key", "a"));
        server.put("cashFlow", row("dentistId", dentist, "status", 0, "type", 2, "money", 20.0, "key", "b"));

        // The local BalanceRepository is built over the remote one and returns the seeded balance
        // of 88.5.
        List<Balance> balances = BalanceRepository.getInstance(com.zenrovel.topden.remote.BalanceRepository.getInstance())
                .loadBalances(dentist).toBlocking().single();
        assertEquals(1, balances.size());
        assertEquals(88.5, balances.get(0).getBalance(), 0.001);

        CashFlowRepository cashFlows = CashFlowRepository.getInstance();
        CashFlow flow = new CashFlow();
        flow.setDentistId(dentist);
        flow.setStatus(1);
        flow.setType(3);
        flow.setMoney(5.0);
        flow.setKey("c");
        // The saved flow gets an id and is a third flow with status 1 and type 3.
        assertNotNull(cashFlows.saveCashFlow(flow).toBlocking().single().getId());

        // A status of 1 with a null type matches flows "a" and "c", so there are 2, all with
        // status 1.
        List<CashFlow> done = cashFlows.loadCashFlows(dentist, 1, null, 0, 10).toBlocking().single();
        assertEquals(2, done.size());
        for (CashFlow f : done) {
            assertEquals(Integer.valueOf(1), f.getStatus());
        }
        // Adding type 3 narrows the result to flow "c" only.
        assertEquals(1, cashFlows.loadCashFlows(dentist, 1, 3, 0, 10).toBlocking().single().size());
    }

    @Test
    public void dictionaryLoadedOnceThenServedByVersion() {
        // as in a new process: earlier classes' apps loaded dictionaries into their own databases
        BookTestSupport.forgetDictVersions();
        // Clearing this flag makes the next check ask the server for dictionary versions again.
        AppConfig.getInstance().hasRequestDictVersion = false;
        DictVersionRepository versions = DictVersionRepository.getInstance();
        // Graduates have not been loaded since the versions were forgotten, so an update is
        // reported.
        assertTrue(versions.checkDictUpdate(ModelType.graduate).toBlocking().single());

        List<Graduate> fromServer = new GraduateRepository().listGraduates().toBlocking().single();
        assertFalse(fromServer.isEmpty());
        // the graduate dictionary is now current; the special one was never loaded
        assertFalse(versions.checkDictUpdate(ModelType.graduate).toBlocking().single());
        assertTrue(versions.checkDictUpdate(ModelType.special).toBlocking().single());
        // The second listing, served from the stored copy, matches the server's list in size and
        // first name.
        List<Graduate> cached = new GraduateRepository().listGraduates().toBlocking().single();
        assertEquals(fromServer.size(), cached.size());
        assertEquals(fromServer.get(0).getGraduateName(), cached.get(0).getGraduateName());
    }

    @Test
    public void clinicsByProvinceAndWeeklyScheduleOffsets() {
        server.put("clinic", row("name", "仁爱口腔", "pinyin", "renai", "provinceId", 9301L, "address", "一路1号"));
        server.put("clinic", row("name", "博雅口腔", "pinyin", "boya", "provinceId", 9301L, "address", "二路2号"));
        // This clinic is in another province and is left out by the filter.
        server.put("clinic", row("name", "外省口腔", "pinyin", "waisheng", "provinceId", 9302L));
        Clinic filter = new Clinic();
        filter.setProvinceId(9301L);
        List<Clinic> clinics = new ClinicRepository().searchClinics(filter).toBlocking().single();
        // The two clinics in 9301 are expected in pinyin order, boya before renai, which is not
        // the order they were put in.
        assertEquals(Arrays.asList("博雅口腔", "仁爱口腔"), Arrays.asList(clinics.get(0).getName(), clinics.get(1).getName()));

        long dentist = 7401;
        ThorClinicOffset offset = new ThorClinicOffset();
        offset.offset = 45;
        offset.weekStartDay = "2017-03-06";
        OffsetRepository offsets = new OffsetRepository();
        offsets.mapClinicOffsetsById(dentist, Arrays.asList(offset)).toBlocking().single();
        // The same week start is saved again with offset 20, using the same object.
        offset.offset = 20;
        offsets.mapClinicOffsetsById(dentist, Arrays.asList(offset)).toBlocking().single();
        // Only one entry is expected for 2017-03-06, holding the later value of 20, so the second
        // save replaces the first instead of adding a row.
        List<ThorClinicOffset> week = offsets.listClinicOffsets(dentist, new String[]{"2017-03-06"}).toBlocking().single();
        assertEquals(1, week.size());
        assertEquals(Integer.valueOf(20), week.get(0).offset);
    }

    @Test
    public void serverErrorReachesTheCallerAsSalError() {
        // The card has no receiver set, and the server is expected to refuse it.
        ThorBusinessCard card = new ThorBusinessCard();
        card.setDentistId(7501L);
        card.setTelephone("13800000000");
        card.setAddress("三路3号");
        try {
            BusinessCardRepository.getInstance().loadCards(card).toBlocking().single();
            fail("a card without a receiver is refused");
        } catch (RxException e) {
            SalError error = e.getSalException();
            assertNotNull(error);
            assertEquals(1000, error.getCode());
        }
    }
}
