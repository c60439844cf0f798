/*
 * Robolectric tests that drive the app's thor, uc and blink clients end to end against one shared
 * in-process server. Tests seed rows with server.put, run the real builder APIs, and check both
 * the parsed result and the server's stored rows via server.rows. Each test keys its rows by its
 * own uid, phone or optid, so rows left by other tests never match its conditions. The token tests
 * register a listener on the NetThorHelper singleton and remove it in a finally block so that
 * later tests run without it.
 */
package com.zenrovel.topden.sal;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.GroupFunc;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.book.dto.BookTypeField;
import com.zenrovel.thor.api.schedule.dto.ScheduleConditionField;
import com.zenrovel.thor.api.schedule.dto.ScheduleTypeField;
import com.zenrovel.topden.sal.blink.BlinkSao;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.GroupByResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.exception.TokenException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.GroupApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.sal.thor.QueryTask;
import com.zenrovel.topden.sal.thor.ThorErrorMap;
import com.zenrovel.topden.sal.uc.Role;
import com.zenrovel.topden.sal.uc.UcAction;
import com.zenrovel.topden.sal.uc.UcApi;
import com.zenrovel.topden.sal.uc.UcErrorMap;
import com.zenrovel.topden.sal.uc.UcModelType;
import com.zenrovel.topden.sal.uc.UcResult;
import com.zenrovel.topden.sal.uc.captcha.CaptchaStyle;
import com.zenrovel.topden.sal.uc.captcha.CaptchaTypeField;
import com.zenrovel.topden.sal.uc.user.LoginType;
import com.zenrovel.topden.sal.uc.user.UserTypeField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.zenrovel.topden.TestServer;

import stub.server.ReplacementServer;

/**
 * The app's own thor, uc and blink clients against the in-process replacement server. The server
 * starts before any sal class is loaded, and topden.host points every host at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThorApiTest {

    /**
     * Shared by every test in the class and never cleared here, so rows from earlier tests stay in
     * the store; that is why each test filters on its own uid.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        // Fetched once for the class; tests then use its put, rows, lastCaptcha, expireToken and
        // rotateToken calls directly.
        server = TestServer.get();
    }

    /**
     * Makes optid the current operator with a token built from it, e.g. optid 5901 gets
     * "raw-token-5901"; the server's expireToken and rotateToken calls then act on that optid.
     */
    private static void login(long optid) {
        NetThorHelper.getInstance().setConfig(optid, "raw-token-" + optid, "Android_Doctor", "APP");
    }

    /** Stores n schedule rows of the dentist; the request asks for all of them, without limits. */
    private static QueryRequest<ScheduleConditionField> schedulesOf(long uid, int n) {
        // Each row gets its own offset i, from 0 to n - 1, so that the n rows differ from one
        // another.
        for (int i = 0; i < n; i++) {
            server.put("schedule", row("uid", uid, "bookDate", "2018-01-01", "bookTime", "09:00:00", "offset", i));
        }
        // Only the uid condition is set and no limits, so any paging happens inside QueryApi.
        QueryRequest<ScheduleConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);
        return request;
    }

    /** Runs the request through a new QueryApi builder, as the repositories do. */
    private static QueryResult<List<Map<String, Object>>> queryAll(QueryRequest<ScheduleConditionField> request) {
        // The anonymous TypeReference subclass keeps the generic List<Map<String, Object>> type at
        // runtime, so fastjson can parse the response into that shape.
        return new QueryApi.Builder<Map<String, Object>, ScheduleConditionField>()
                .setRequest(request)
                .setType(new TypeReference<List<Map<String, Object>>>() {
                })
                .execute(ModelType.schedule);
    }

    /**
     * Turns every value into text so that numbers and strings compare alike in the toString
     * assertions; a row without the field yields "null".
     */
    private static List<Object> column(List<Map<String, Object>> rows, String field) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(String.valueOf(r.get(field)));
        }
        return out;
    }

    @Test
    public void queryFiltersOrdersAndPages() {
        long uid = 5001;
        server.put("schedule", row("uid", uid, "bookDate", "2017-03-01", "bookTime", "09:00:00", "offset", 30));
        server.put("schedule", row("uid", uid, "bookDate", "2017-03-02", "bookTime", "09:00:00", "offset", 30));
        server.put("schedule", row("uid", uid, "bookDate", "2017-03-02", "bookTime", "14:00:00", "offset", 30));
        server.put("schedule", row("uid", uid, "bookDate", "2017-03-03", "bookTime", "10:00:00", "offset", 30));
        server.put("schedule", row("uid", uid, "bookDate", "2017-04-01", "bookTime", "10:00:00", "offset", 30));
        // The same date for the neighbouring uid 5002 must be dropped by the EQ condition, not by
        // the date range.
        server.put("schedule", row("uid", uid + 1, "bookDate", "2017-03-02", "bookTime", "08:00:00", "offset", 30));

        QueryRequest<ScheduleConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);
        request.addCondition(ConditionFunc.BETWEEN, ScheduleConditionField.bookDate, "2017-03-01", "2017-03-31");
        request.setFields(ScheduleTypeField.scheduleId.name(), ScheduleTypeField.bookDate.name(),
                ScheduleTypeField.bookTime.name());
        request.addOrderBy(ScheduleTypeField.bookDate, OptionOrderby.DESC);
        request.addOrderBy(ScheduleTypeField.bookTime, OptionOrderby.ASC);
        // Worked trace: the uid and March conditions keep four rows. Sorting by date descending,
        // then time ascending, gives 03-03 10:00, 03-02 09:00, 03-02 14:00, 03-01 09:00. Limits
        // (1, 2) skip one row and take two, which leaves the two 03-02 rows that the assertions
        // expect.
        request.setLimits(1, 2);

        QueryResult<List<Map<String, Object>>> result = new QueryApi.Builder<Map<String, Object>, ScheduleConditionField>(request)
                .setType(new TypeReference<List<Map<String, Object>>>() {
                })
                .execute(ModelType.schedule);

        assertEquals(Integer.valueOf(200), result.getStatus());
        assertNull(result.getError());
        assertEquals(2, result.getData().size());
        assertEquals("[2017-03-02, 2017-03-02]", column(result.getData(), "bookDate").toString());
        assertEquals("[09:00:00, 14:00:00]", column(result.getData(), "bookTime").toString());
    }

    @Test
    public void queryWithoutLimitsPagesBy800UntilAShortPage() {
        long uid = 5101;
        QueryRequest<ScheduleConditionField> request = schedulesOf(uid, 1600);

        // QueryApi writes its paging limits back into the request. With 1600 rows, pages [0, 800]
        // and [800, 800] are full and page [1600, 800] is empty, which ends the loop and leaves
        // [1600, 800] on the request.
        QueryResult<List<Map<String, Object>>> result = queryAll(request);

        assertEquals(Integer.valueOf(200), result.getStatus());
        assertEquals(1600, result.getData().size());
        // the last request was the empty third page
        assertEquals("[1600, 800]", java.util.Arrays.toString(request.getLimits().getLimit()));
    }

    @Test
    public void aRequestRunAgainPagesFromTheStart() {
        long uid = 5111;
        // 900 rows are one full page of 800 plus a short page of 100. Running the same request
        // twice must give 900 both times, so limits left over from the first run must not make the
        // second run start mid-way.
        QueryRequest<ScheduleConditionField> request = schedulesOf(uid, 900);
        for (int run = 0; run < 2; run++) {
            assertEquals(900, queryAll(request).getData().size());
        }
    }

    @Test
    public void queryTaskDeliversOnTheMainThread() throws Exception {
        long uid = 5201;
        server.put("schedule", row("uid", uid, "bookDate", "2019-05-05", "bookTime", "11:00:00", "offset", 15));
        QueryRequest<ScheduleConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);

        final AtomicReference<QueryResult<List<Map<String, Object>>>> got = new AtomicReference<>();
        final AtomicReference<Thread> on = new AtomicReference<>();
        // QueryTask runs the query away from the test thread and hands the result to onResult. The
        // two AtomicReferences carry the result and the calling thread back to the test.
        new QueryTask<List<Map<String, Object>>, ScheduleConditionField>() {
            @Override
            protected void onResult(QueryResult<List<Map<String, Object>>> result) {
                on.set(Thread.currentThread());
                got.set(result);
            }
        }.execute(ModelType.schedule, request);

        // A deadline of ten seconds keeps the test from hanging if onResult is never called;
        // assertNotNull then fails instead.
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            // Runs the tasks already posted to the main looper, where onResult is delivered. The
            // sleep gives the background work time to finish between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(got.get());
        // Proves the callback ran on the main looper's thread, not on the thread that ran the
        // query.
        assertEquals(Looper.getMainLooper().getThread(), on.get());
        assertEquals(Integer.valueOf(200), got.get().getStatus());
        assertEquals("[2019-05-05]", column(got.get().getData(), "bookDate").toString());
    }

    @Test
    public void addThenModThenDel() {
        long uid = 5301;
        AddRequest<ScheduleTypeField> add = new AddRequest<>();
        add.addField(ScheduleTypeField.uid, uid);
        add.addField(ScheduleTypeField.clinicId, 3L);
        add.addField(ScheduleTypeField.bookDate, "2020-02-02");
        add.addField(ScheduleTypeField.bookTime, "09:30:00");
        add.addField(ScheduleTypeField.offset, 30);
        // The add response maps each new id to its stored row, so a single add yields one entry.
        AddResult<Map<Long, Map<String, Object>>> added = new AddApi.Builder<Map<String, Object>, ScheduleTypeField>()
                .addRequest(add)
                .setType(new TypeReference<Map<Long, Map<String, Object>>>() {
                })
                .execute(ModelType.schedule);
        assertEquals(Integer.valueOf(200), added.getStatus());
        assertEquals(1, added.getData().size());
        // The only key is the scheduleId the server assigned, and it is reused for the mod and del
        // requests below.
        Long id = added.getData().keySet().iterator().next();
        assertEquals("2020-02-02", added.getData().get(id).get("bookDate"));

        ModRequest<ScheduleTypeField> mod = new ModRequest<>();
        mod.setId(id);
        mod.addField(ScheduleTypeField.offset, 45);
        ModResult<Map<Long, Map<String, Object>>> modded = new ModApi.Builder<Map<String, Object>, ScheduleTypeField>()
                .addRequest(mod)
                .setType(new TypeReference<Map<Long, Map<String, Object>>>() {
                })
                .execute(ModelType.schedule);
        assertEquals(Integer.valueOf(200), modded.getStatus());
        assertEquals("45", String.valueOf(modded.getData().get(id).get("offset")));
        // Reading the server's own store proves that the change was saved, not only echoed in the
        // response.
        assertEquals("45", String.valueOf(stored("schedule", "scheduleId", id).get("offset")));

        // The del result's data lists the deleted ids, so its first element must be this id, and
        // afterwards the row is gone from the store.
        DelResult deleted = new DelApi.Builder<ScheduleTypeField>()
                .addRequest(new DelRequest<ScheduleTypeField>(id))
                .execute(ModelType.schedule);
        assertEquals(Integer.valueOf(200), deleted.getStatus());
        assertEquals(id, deleted.getData().get(0));
        assertNull(stored("schedule", "scheduleId", id));
    }

    /**
     * Scans the model's rows in order and returns the first whose key field matches. Both sides
     * are compared as text, so a Long id matches whether the store holds a number or a string;
     * with no match it returns null.
     */
    private static Map<String, Object> stored(String model, String key, Long id) {
        for (Map<String, Object> r : server.rows(model)) {
            if (String.valueOf(id).equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void countCountsTheMatchingRows() {
        long uid = 5401;
        server.put("schedule", row("uid", uid, "bookDate", "2021-01-01", "bookTime", "09:00:00"));
        server.put("schedule", row("uid", uid, "bookDate", "2021-01-02", "bookTime", "09:00:00"));
        server.put("schedule", row("uid", uid, "bookDate", "2021-01-03", "bookTime", "09:00:00"));
        CountRequest<ScheduleConditionField> request = new CountRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);
        // Of the three rows, only 2021-01-02 and 2021-01-03 are after 2021-01-01, so the count is
        // 2.
        request.addCondition(ConditionFunc.GT, ScheduleConditionField.bookDate, "2021-01-01");

        CountResult result = new CountApi.Builder<ScheduleConditionField>()
                .setRequest(request)
                .execute(ModelType.schedule);

        assertEquals(Integer.valueOf(200), result.getStatus());
        assertEquals(Long.valueOf(2), result.getData());
    }

    @Test
    public void groupByCountsPerGroup() {
        long uid = 5501;
        server.put("schedule", row("uid", uid, "bookDate", "2022-06-01", "bookTime", "09:00:00"));
        server.put("schedule", row("uid", uid, "bookDate", "2022-06-01", "bookTime", "10:00:00"));
        server.put("schedule", row("uid", uid, "bookDate", "2022-06-02", "bookTime", "09:00:00"));
        GroupByRequest<ScheduleConditionField> request = new GroupByRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);
        request.addGroupByField(ScheduleTypeField.bookDate.name());
        // Groups by bookDate and counts scheduleId; the count comes back under the key "COUNT".
        request.addGroupFunc(GroupFunc.COUNT, ScheduleTypeField.scheduleId.name());

        GroupByResult<List<Map<String, Object>>> result = new GroupApi.Builder<Map<String, Object>, ScheduleConditionField>()
                .setRequest(request)
                .setType(new TypeReference<List<Map<String, Object>>>() {
                })
                .execute(ModelType.schedule);

        assertEquals(Integer.valueOf(200), result.getStatus());
        // LinkedHashMap keeps the server's row order, so the string assertion also checks that
        // 2022-06-01 (two rows) comes before 2022-06-02 (one row).
        Map<String, String> counts = new LinkedHashMap<>();
        for (Map<String, Object> r : result.getData()) {
            counts.put(String.valueOf(r.get("bookDate")), String.valueOf(r.get("COUNT")));
        }
        assertEquals("{2022-06-01=2, 2022-06-02=1}", counts.toString());
    }

    @Test
    public void thorFieldErrorShowsTheClientMessageForItsCode() {
        AddRequest<BookTypeField> add = new AddRequest<>();
        add.addField(BookTypeField.dentistUid, 5601L);
        add.addField(BookTypeField.patientName, "x");
        add.addField(BookTypeField.patientTel, "not a phone");
        AddResult<Map<Long, Map<String, Object>>> result = new AddApi.Builder<Map<String, Object>, BookTypeField>()
                .addRequest(add)
                .setType(new TypeReference<Map<Long, Map<String, Object>>>() {
                })
                .execute(ModelType.book);

        // An invalid phone number makes the server reject the add with a 400 and a thor error
        // code.
        assertEquals(Integer.valueOf(400), result.getStatus());
        assertEquals(ThorErrorMap.ERROR_BOOK_PATIENT_TEL_INVALID, result.getError().getCode());
        // The message must be the client's own text for that code from ThorErrorMap, whatever text
        // the server sent.
        assertEquals(ThorErrorMap.getErrorInfo(ThorErrorMap.ERROR_BOOK_PATIENT_TEL_INVALID), result.getError().getMessage());
        assertFalse(result.getErrorInfo().isEmpty());
        // The rejected add must leave no book row for dentistUid 5601.
        assertNull(stored("book", "dentistUid", 5601L));
    }

    @Test
    public void ucCaptchaLoginGivesTheOperator() {
        String phone = "13800005701";
        // Asks uc to send an SMS captcha to the phone; the server records it, and lastCaptcha
        // reads it back for the login below.
        UcResult<Object> sent = new UcApi.Builder<Object, CaptchaTypeField>()
                .addParam(CaptchaTypeField.telephone, phone)
                .addParam(CaptchaTypeField.type, CaptchaStyle.sms)
                .execute(UcModelType.captcha, UcAction.get);
        assertEquals(Integer.valueOf(200), sent.getStatus());

        UcResult<Map<String, Object>> login = new UcApi.Builder<Map<String, Object>, UserTypeField>()
                .addParam(UserTypeField.role, Role.dentist)
                .addParam(UserTypeField.username, phone)
                .addParam(UserTypeField.captcha, server.lastCaptcha(phone))
                .addParam(UserTypeField.loginType, LoginType.CAPTCHA)
                .setType(new TypeReference<Map<String, Object>>() {
                })
                .execute(UcModelType.user, UcAction.fetch);

        // A successful captcha login returns the account's username, userid and token.
        assertEquals(Integer.valueOf(200), login.getStatus());
        assertEquals(phone, login.getData().get("username"));
        assertNotNull(login.getData().get("userid"));
        assertNotNull(login.getData().get("token"));
    }

    @Test
    public void ucWrongCaptchaIsAnErrorWithItsCode() {
        String phone = "13800005801";
        new UcApi.Builder<Object, CaptchaTypeField>()
                .addParam(CaptchaTypeField.telephone, phone)
                .addParam(CaptchaTypeField.type, CaptchaStyle.sms)
                .execute(UcModelType.captcha, UcAction.get);
        // Picks a code whose first digit differs from the real captcha's: "2000" when the real one
        // starts with "1", otherwise "1000". So the wrong code can never equal the real one.
        String wrong = "1".equals(server.lastCaptcha(phone).substring(0, 1)) ? "2000" : "1000";

        UcResult<Map<String, Object>> login = new UcApi.Builder<Map<String, Object>, UserTypeField>()
                .addParam(UserTypeField.role, Role.operator)
                .addParam(UserTypeField.username, phone)
                .addParam(UserTypeField.captcha, wrong)
                .addParam(UserTypeField.loginType, LoginType.CAPTCHA)
                .execute(UcModelType.user, UcAction.login);

        // A failed uc login is reported in the result, not thrown: status 400, the captcha error
        // code, a message and no data.
        assertEquals(Integer.valueOf(400), login.getStatus());
        assertEquals(UcErrorMap.CAPTCHA_CHECK_FAILED, login.getError().getCode());
        assertNotNull(login.getError().getMessage());
        assertNull(login.getData());
    }

    @Test
    public void http401LogsOutAndThrowsTokenException() {
        long optid = 5901;
        final AtomicReference<Long> loggedOut = new AtomicReference<>();
        // Records which optid the client reports as logged out on a token error.
        NetThorHelper.getInstance().setOnTokenListener(new NetThorHelper.TokenListener() {
            @Override
            public void onTokenChange(Long optId, String value) {
            }

            @Override
            public void onTokenError(Long optId) {
                loggedOut.set(optId);
            }
        });
        login(optid);
        // After this, the server answers 401 to requests that carry this optid's token.
        server.expireToken(optid);
        CountRequest<ScheduleConditionField> request = new CountRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, optid);
        try {
            new CountApi.Builder<ScheduleConditionField>().setRequest(request).execute(ModelType.schedule);
            // Reached only if execute returned normally instead of throwing on the 401.
            fail("a 401 must end the call");
        } catch (TokenException e) {
            assertEquals(401, e.getStatus());
        } finally {
            // NetThorHelper is a process-wide singleton, so the listener is removed even on
            // failure; otherwise later tests would report their token events to it.
            NetThorHelper.getInstance().setOnTokenListener(null);
        }
        // The listener must have been told about the same optid whose token expired.
        assertEquals(Long.valueOf(optid), loggedOut.get());
    }

    @Test
    public void newTokenHeaderReplacesTheToken() {
        long optid = 6001;
        final AtomicReference<String> changed = new AtomicReference<>();
        NetThorHelper.getInstance().setOnTokenListener(new NetThorHelper.TokenListener() {
            @Override
            public void onTokenChange(Long optId, String value) {
                changed.set(optId + ":" + value);
            }

            @Override
            public void onTokenError(Long optId) {
            }
        });
        login(optid);
        // The token that login set, kept so that the change can be checked afterwards.
        String before = NetThorHelper.getInstance().getToken();
        assertNotNull(before);
        // Gives the optid a new token on the server; the next response carries it back to the
        // client.
        String rotated = server.rotateToken(optid);
        CountRequest<ScheduleConditionField> request = new CountRequest<>();
        request.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, optid);
        try {
            CountResult result = new CountApi.Builder<ScheduleConditionField>().setRequest(request).execute(ModelType.schedule);
            assertEquals(Integer.valueOf(200), result.getStatus());
        } finally {
            NetThorHelper.getInstance().setOnTokenListener(null);
        }
        // The client must pass both the optid and the exact new value to onTokenChange, and then
        // use that value as its current token.
        assertEquals(optid + ":" + rotated, changed.get());
        assertNotEquals(before, NetThorHelper.getInstance().getToken());
    }

    @Test
    public void blinkPostsTheTrackingForm() throws Exception {
        // Posts one tracking event; the server stores each posted form as a row of the "_blink"
        // model.
        new BlinkSao().add("user:name", "ctx", "topicDetail", "open", "topic 7", null);
        List<Map<String, Object>> rows = server.rows("_blink");
        // Rows build up across calls, so only the newest one belongs to this call.
        Map<String, Object> last = rows.get(rows.size() - 1);
        assertEquals("topicDetail", last.get("function"));
        // For this input, the space in the target arrives as an underscore and the null value as
        // "-".
        assertEquals("topic_7", last.get("target"));
        assertEquals("-", last.get("value"));
    }
}
