/*
 * Robolectric tests of the expert's side: the area list with expert counts, the expert list it
 * opens, and the question-detail and reply screens. The @Before method logs in the answering
 * expert. questionToMe seeds a question from a new dentist that names that expert. myAnswers reads
 * the expert's discussion rows for a topic back from the server. openReply walks from the question
 * detail to the reply screen. Tests type into the reply, send or save it, and check the stored
 * discussion row's save type and content. One test holds the IO scheduler to show that a destroyed
 * detail screen ignores a late load.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.ui.circle.askyoudetail.AskYouDetailActivity;
import com.zenrovel.topden.ui.circle.askyoutoreply.AskYouToReplyActivity;
import com.zenrovel.topden.ui.circle.recourse.selectedarea.SelectedAreaActivity;
import com.zenrovel.topden.ui.circle.recourse.selectedexpert.SelectedExpertActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing an area lists its experts; a question asked of me is shown, and my answer to it is
 * held by the server (published, or kept as a draft and offered again).
 */
@RunWith(RobolectricTestRunner.class)
public class AskYouTest {

    /**
     * The logged-in expert's uid, set before each test and used both as the asked expert and as
     * the author filter for answers.
     */
    private long me;

    @Before
    public void login() {
        TestServer.get();
        me = CircleTestSupport.login("13900005101", "施教授").getUid();
    }

    /**
     * Builds a new list from the server's current rows on each call, so repeated calls inside
     * idleUntil see writes as they land.
     */
    private List<Map<String, Object>> myAnswers(long topic) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : TestServer.get().rows("dentistDiscussion")) {
            if (((Number) r.get("dentistTopicId")).longValue() == topic && ((Number) r.get("dentistId")).longValue() == me) {
                out.add(r);
            }
        }
        return out;
    }

    /** A question to me from another dentist, as the ask-expert editor leaves it on the server. */
    private long questionToMe(String asker, String content) {
        // The username is 139 plus System.nanoTime() modulo 100000000, a suffix of at most eight
        // digits with no padding, so separate calls normally get different usernames.
        long from = TestServer.get().put("dentist", row("username", "139" + System.nanoTime() % 100000000L,
                "realname", asker));
        List<Long> experts = new ArrayList<>();
        experts.add(me);
        List<Long> areas = new ArrayList<>();
        areas.add(4L);
        // The question is published (save type 2), type 3, lists only this expert in askExperts
        // and area 4.
        return TestServer.get().put("dentistTopic", row("dentistId", from, "content", content, "topicType", 3,
                "saveType", 2, "anonymous", false, "isDel", 0, "visible", true, "excellent", 0, "top", 0,
                "askExperts", experts, "areas", areas, "addTime", 1700000000000L, "newActionTime", 1700000000000L));
    }

    private AskYouToReplyActivity openReply(long topic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskYouDetailActivity.class);
        intent.putExtra("TOPIC_ID", topic);
        AskYouDetailActivity detail = Robolectric.buildActivity(AskYouDetailActivity.class, intent).setup().get();
        // Waits until the detail screen has filled in the question text before clicking next, so
        // the reply intent is built from a loaded question.
        assertTrue(UiTestSupport.idleUntil(() -> ((TextView) detail.findViewById(R.id.plain_text)).getText().length() > 0));
        detail.findViewById(R.id.next_step).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        // Checks that next_step starts the reply screen before building it from that same intent.
        assertEquals(AskYouToReplyActivity.class.getName(), reply.getComponent().getClassName());
        return Robolectric.buildActivity(AskYouToReplyActivity.class, reply).setup().get();
    }

    /** The question screen closed while its question is still loading never shows it. */
    @Test
    public void closedQuestionScreenGetsNoQuestion() {
        long topic = questionToMe("魏医生", "牙周夹板");
        TestScheduler held = new TestScheduler();
        // Every IO scheduler request returns the held scheduler until the finally block clears the
        // hook.
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskYouDetailActivity.class);
            intent.putExtra("TOPIC_ID", topic);
            ActivityController<AskYouDetailActivity> detail = Robolectric.buildActivity(AskYouDetailActivity.class, intent).setup();
            // The screen is destroyed before triggerActions releases the question load, so the
            // result can only arrive late.
            detail.pause().stop().destroy();
            held.triggerActions();
            UiTestSupport.settle(500);
            // The asker's heading is missing, so the late result did not reach the views.
            assertFalse(UiTestSupport.texts(detail.get().getWindow().getDecorView()).contains("魏医生的提问"));
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void areaListCountsExpertsAndOpensTheArea() {
        long clinic = TestServer.get().put("clinic", row("name", "仁爱口腔"));
        long answered = 0;
        // Two experts in area 5 with priorities 0 and 1. After the loop, answered holds the second
        // expert's id (i = 1).
        for (int i = 0; i < 2; i++) {
            answered = TestServer.get().put("dentist", row("username", "1390000520" + i, "realname", "种植专家" + i, "title", 1,
                    "clinicId", clinic));
            TestServer.get().put("dentistTopicAreaExpert", row("dentistId", answered, "areaId", 5, "price", 30.0, "priority", i));
        }
        // 种植专家1 has answered one question asked of experts, which two dentists have read since
        long asked = questionToMe("孔医生", "种植时机");
        // A published answer (save type 0, type 1) by that second expert to a question asked of
        // experts.
        long answer = TestServer.get().put("dentistDiscussion", row("dentistTopicId", asked, "dentistId", answered,
                "content", "拔牙后三个月", "type", 1, "saveType", 0, "isDel", 0, "anonymous", false));
        // Two watch rows from different dentist ids (me and me + 1000) give the count of two
        // viewers that is asserted on the expert list.
        TestServer.get().put("dentistDiscussionWatch", row("dentistDiscussionId", answer, "dentistId", me));
        TestServer.get().put("dentistDiscussionWatch", row("dentistDiscussionId", answer, "dentistId", me + 1000));
        // A third expert in area 2 only. It adds a second area row with a count of one and must
        // not appear in area 5's list.
        long perio = TestServer.get().put("dentist", row("username", "13900005209", "realname", "牙周专家", "title", 1));
        TestServer.get().put("dentistTopicAreaExpert", row("dentistId", perio, "areaId", 2, "price", 20.0, "priority", 1));
        // A plain activity serves as the caller, so the intent that
        // SelectedAreaActivity.startActivity builds can be captured and replayed.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectedAreaActivity.startActivity(caller);
        SelectedAreaActivity areas = Robolectric.buildActivity(SelectedAreaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = areas.findViewById(R.id.recycler_view);

        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(list).contains("种植")));
        View implant = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = UiTestSupport.texts(list.getChildAt(i));
            if (texts.contains("种植")) {
                // Counts are per area: two experts in area 5 and one in area 2.
                assertTrue(texts.contains("2位专家"));
                // The clickable part of the matching row is frame_content. If no row matches,
                // implant stays null and the click below throws.
                implant = list.getChildAt(i).findViewById(R.id.frame_content);
            }
            if (texts.contains("牙周")) {
                assertTrue(texts.contains("1位专家"));
            }
        }
        implant.performClick();

        // The area screen opens the expert list for a result, so that it can react to the OK sent
        // back at the end.
        Intent next = shadowOf(areas).getNextStartedActivityForResult().intent;
        assertEquals(SelectedExpertActivity.class.getName(), next.getComponent().getClassName());
        DentistTopicAreaExpert area = (DentistTopicAreaExpert) next.getSerializableExtra("dentistTopicAreaExpert");
        assertEquals(5L, (long) area.getAreaId());
        SelectedExpertActivity experts = Robolectric.buildActivity(SelectedExpertActivity.class, next).setup().get();
        View root = experts.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("种植专家1")));
        assertTrue(UiTestSupport.texts(root).contains("种植专家0"));
        assertTrue(UiTestSupport.texts(root).contains("1个回答 · 2人查看过答案"));
        // Only experts of the chosen area are listed, so the area-2 expert is absent.
        assertTrue(!UiTestSupport.texts(root).contains("牙周专家"));

        // once the question is written (the expert screen returns OK), the area screen closes too
        shadowOf(areas).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(areas.isFinishing());
    }

    @Test
    public void answerToAQuestionAskedOfMeIsPublished() {
        long topic = questionToMe("何医生", "牙齿矫正后复发怎么办");
        AskYouToReplyActivity reply = openReply(topic);
        assertTrue(UiTestSupport.texts(reply.getWindow().getDecorView()).contains("何医生"));
        View send = reply.findViewById(R.id.id_activity_dentist_topic_send);

        ((EditText) reply.findViewById(R.id.id_activity_dentist_topic_answer)).setText("佩戴保持器，必要时再治疗");
        // Send turns on once the answer has text.
        assertTrue(send.isEnabled());
        send.performClick();

        assertTrue(UiTestSupport.idleUntil(() -> !myAnswers(topic).isEmpty()));
        Map<String, Object> answer = myAnswers(topic).get(0);
        assertEquals("佩戴保持器，必要时再治疗", answer.get("content"));
        // A sent answer is stored with save type 0 and type 1.
        assertEquals(0, ((Number) answer.get("saveType")).intValue());
        assertEquals(1, ((Number) answer.get("type")).intValue());
        assertTrue(UiTestSupport.idleUntil(reply::isFinishing));
        // After sending, the reply screen finishes and opens the topic's detail screen.
        Intent detail = shadowOf(reply).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aQuestionShownAsAWebPageCanBeAnswered() {
        long topic = questionToMe("秦医生", "种植体周围炎");
        Map<String, Object> question = UiTestSupport.find("dentistTopic", "id", topic);
        // The question gets a mixedContent address on the test server, so the detail screen shows
        // it as a web page and not as plain text.
        question.put("mixedContent", TestServer.get().baseUrl() + "/m/topic/" + topic);
        // The fetched map still carries its id, so putting it again is expected to store it as the
        // same question with the new field.
        TestServer.get().put("dentistTopic", question);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskYouDetailActivity.class);
        intent.putExtra("TOPIC_ID", topic);
        AskYouDetailActivity detail = Robolectric.buildActivity(AskYouDetailActivity.class, intent).setup().get();
        // The wait uses the asker's name, since the plain text view is not what this screen fills
        // for a web-page question.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(detail.getWindow().getDecorView()).contains("秦医生")));
        detail.findViewById(R.id.next_step).performClick();
        AskYouToReplyActivity reply = Robolectric.buildActivity(AskYouToReplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View send = reply.findViewById(R.id.id_activity_dentist_topic_send);

        ((EditText) reply.findViewById(R.id.id_activity_dentist_topic_answer)).setText("控制菌斑，必要时翻瓣清创");
        assertTrue(send.isEnabled());
        send.performClick();

        assertTrue(UiTestSupport.idleUntil(() -> !myAnswers(topic).isEmpty()));
        assertEquals("控制菌斑，必要时翻瓣清创", myAnswers(topic).get(0).get("content"));
    }

    @Test
    public void answerLeftUnsentIsKeptAsDraftAndOfferedAgain() {
        long topic = questionToMe("吕医生", "隐裂牙如何诊断");
        AskYouToReplyActivity reply = openReply(topic);
        ((EditText) reply.findViewById(R.id.id_activity_dentist_topic_answer)).setText("咬诊加染色");
        // Back with unsent text raises the save-draft prompt rather than leaving.
        reply.findViewById(R.id.back_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(UiTestSupport.texts(ask.getWindow().getDecorView()).contains("是否保存到草稿?"));
        assertTrue(UiTestSupport.clickText(ask.getWindow().getDecorView(), "保存"));

        assertTrue(UiTestSupport.idleUntil(reply::isFinishing));
        Map<String, Object> draft = myAnswers(topic).get(0);
        // The prompt's save keeps the answer as a draft with save type 1.
        assertEquals(1, ((Number) draft.get("saveType")).intValue());

        AskYouToReplyActivity again = openReply(topic);
        TextView input = again.findViewById(R.id.id_activity_dentist_topic_answer);
        // Reopening the reply screen loads the saved draft into the answer box.
        assertTrue(UiTestSupport.idleUntil(() -> "咬诊加染色".contentEquals(input.getText())));
        input.setText("咬诊加染色，必要时CBCT");
        again.findViewById(R.id.id_activity_dentist_topic_send).performClick();
        // Sending from the reopened draft turns the same row to save type 0. The size check shows
        // that no second answer row was added.
        assertTrue(UiTestSupport.idleUntil(() -> ((Number) myAnswers(topic).get(0).get("saveType")).intValue() == 0));
        assertEquals(1, myAnswers(topic).size());
        assertEquals("咬诊加染色，必要时CBCT", myAnswers(topic).get(0).get("content"));
    }
}
