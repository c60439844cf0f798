/*
 * Robolectric tests of TopicAnswerDetailActivity, the screen for one expert answer on an
 * ask-expert topic, type 3 with an askExperts list. Each test seeds a clinic, the asker and the
 * expert, the topic, and its answer as dentistDiscussion rows. The screen is reached either
 * through the detail screen's "查看全部答案 >" link or through openAnswer. The first test acts as the
 * asker: it sees the replies, posts a follow-up stored with the answer as parent, and marks the
 * answer useful on an existing watch row. The other two cover a bystander, who has no comment
 * entry and no watch row, and a voice answer with no duration.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.ui.circle.answerdetail.TopicAnswerDetailActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An expert's answer on an ask-expert topic opens from the topic's detail in its own screen, which shows the
 * answer and its replies from the server, saves the asker's follow-up question under the answer, and marks the
 * answer useful on the asker's watch record.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAnswerTest {

    /** The answer detail as a tap on an answer opens it. */
    private static TopicAnswerDetailActivity openAnswer(long answer, long expert) {
        // Only the id and the expert's dentistId are set. The screen is expected to load the
        // answer's text, replies and names from the server by that id.
        Discussion shown = new Discussion();
        shown.setId(answer);
        shown.setDentistId(expert);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicAnswerDetailActivity.class);
        intent.putExtra("DISCUSSION", shown);
        return Robolectric.buildActivity(TopicAnswerDetailActivity.class, intent).setup().get();
    }

    @Test
    public void answerDetailShowsRepliesSavesFollowUpAndMarksUseful() {
        TestServer.get();
        long me = CircleTestSupport.login("13900006001", "吴医生").getUid();
        // The answer screen shows each named dentist's clinic.
        long clinic = TestServer.get().put("clinic", row("name", "东城口腔门诊"));
        // The logged-in dentist's row is read back, given the clinic, and put again, so the asker
        // is shown with a clinic like the expert.
        Map<String, Object> mine = UiTestSupport.find("dentist", "uid", me);
        mine.put("clinicId", clinic);
        TestServer.get().put("dentist", mine);
        long expert = TestServer.get().put("dentist", row("username", "13900006002", "realname", "郑教授",
                "clinicId", clinic));
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "求助", "priority", 1));
        long topicId = TestServer.get().put("dentistTopic", row("moduleId", module, "dentistId", me,
                "content", "上颌窦提升的时机", "saveType", 0, "anonymous", false, "excellent", 0, "top", 0,
                "isDel", 0, "topicType", 3, "askExperts", Arrays.asList(expert)));
        long answer = TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", me, "content", "骨高度不足五毫米时分期手术", "type", 1, "saveType", 0,
                "anonymous", false, "visible", true, "isDel", 0));
        // Type 3 with parentDiscussionId set makes this a reply under the answer, separate from
        // the answer itself (type 1).
        TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", me, "parentDiscussionId", answer, "content", "术前拍CBCT确认", "type", 3,
                "saveType", 0, "anonymous", false, "visible", true, "isDel", 0));
        // This watch row ties the asker to the answer with isUseful false. It is the row the
        // useful button later flips, and without one the button fails, as the bystander test
        // shows.
        long watch = TestServer.get().put("dentistDiscussionWatch", row("dentistDiscussionId", answer,
                "dentistTopicId", topicId, "dentistId", me, "isUseful", false, "useful", false, "isDel", 0));

        // The topic's detail lists the visible answer with a link to all of it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        open.putExtra("topicId", topicId);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.findText(detailRoot, "查看全部答案 >") != null));
        UiTestSupport.findText(detailRoot, "查看全部答案 >").performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicAnswerDetailActivity.class.getName(), next.getComponent().getClassName());

        TopicAnswerDetailActivity activity = Robolectric.buildActivity(TopicAnswerDetailActivity.class, next).setup().get();
        View root = activity.getWindow().getDecorView();
        // The reply is polled for because it arrives with the server's answer. The answer text is
        // then checked without a wait, since both come in the same load.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("术前拍CBCT确认")));
        assertTrue(UiTestSupport.texts(root).contains("骨高度不足五毫米时分期手术"));
        // The asker sees the comment entry, labelled as a follow-up question.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_entry).getVisibility());
        assertEquals("追问", ((TextView) activity.findViewById(R.id.comment_count)).getText().toString());

        // The entry opens the editor. Send then posts the text as a follow-up under the answer
        // this screen shows.
        activity.findViewById(R.id.comment_entry).performClick();
        ((EditText) activity.findViewById(R.id.chat_editor)).setText("需要同期植骨吗");
        activity.findViewById(R.id.send_btn).performClick();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.find("dentistDiscussion", "content", "需要同期植骨吗") != null));
        Map<String, Object> followUp = UiTestSupport.find("dentistDiscussion", "content", "需要同期植骨吗");
        // The follow-up is stored with the answer as parent, the same topic, and type 2, which
        // sets it apart from the expert's type-3 reply.
        assertEquals(answer, ((Number) followUp.get("parentDiscussionId")).longValue());
        assertEquals(topicId, ((Number) followUp.get("dentistTopicId")).longValue());
        assertEquals(2L, ((Number) followUp.get("type")).longValue());
        // A reply of type 2 is listed under the answer as a phone consultation.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three items: the answer, the expert's reply, and the new follow-up once the list
        // reloads.
        assertTrue(UiTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3));

        View useful = activity.findViewById(R.id.praise_btn);
        assertTrue(useful.isEnabled());
        useful.performClick();
        // The row is found by the watch id kept at seeding. isUseful is compared with
        // Boolean.TRUE, so a missing or false value keeps the loop waiting.
        assertTrue(UiTestSupport.idleUntil(() -> Boolean.TRUE.equals(UiTestSupport.find("dentistDiscussionWatch", "id", watch).get("isUseful"))));
        // The button turns disabled once the mark is saved, so it can't be sent twice from this
        // screen.
        assertTrue(UiTestSupport.idleUntil(() -> !useful.isEnabled()));
    }

    @Test
    public void bystanderGetsNoCommentEntryAndCannotMarkUsefulWithoutWatching() {
        TestServer.get();
        CircleTestSupport.login("13900006011", "秦医生");
        long clinic = TestServer.get().put("clinic", row("name", "西城口腔门诊"));
        long asker = TestServer.get().put("dentist", row("username", "13900006012", "realname", "许明", "clinicId", clinic));
        long expert = TestServer.get().put("dentist", row("username", "13900006013", "realname", "王教授", "clinicId", clinic));
        // moduleId 1 is used as it stands; this test seeds no module row.
        long topicId = TestServer.get().put("dentistTopic", row("moduleId", 1, "dentistId", asker,
                "content", "牙周夹板的适应证", "saveType", 0, "anonymous", false, "excellent", 0, "top", 0,
                "isDel", 0, "topicType", 3, "askExperts", Arrays.asList(expert)));
        long answer = TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", asker, "content", "松动度二度以上考虑夹板", "type", 1, "saveType", 0,
                "anonymous", false, "visible", true, "isDel", 0));

        // Opened straight through openAnswer, with the logged-in dentist neither the asker nor the
        // expert.
        TopicAnswerDetailActivity activity = openAnswer(answer, expert);
        View root = activity.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("松动度二度以上考虑夹板")));
        // The comment entry is hidden for anyone but the asker.
        assertEquals(View.GONE, activity.findViewById(R.id.comment_entry).getVisibility());

        // With no watch row for this dentist, the click fails with a toast instead of saving
        // anything.
        activity.findViewById(R.id.praise_btn).performClick();
        assertEquals("失败了~ 重新进来再试试", ShadowToast.getTextOfLatestToast());
        // Every watch row on the shared server is scanned, and none may point at this answer, so
        // the failed click created no row.
        assertTrue(TestServer.get().rows("dentistDiscussionWatch").stream()
                .noneMatch(w -> ((Number) w.get("dentistDiscussionId")).longValue() == answer));
    }

    /** A voice answer that the server sends without its duration is shown with its voice bar bound (length 00:00). */
    @Test
    public void voiceAnswerWithoutDurationIsShown() {
        TestServer.get();
        long me = CircleTestSupport.login("13900006021", "贺医生").getUid();
        long clinic = TestServer.get().put("clinic", row("name", "南城口腔门诊"));
        long expert = TestServer.get().put("dentist", row("username", "13900006022", "realname", "梁教授", "clinicId", clinic));
        long topicId = TestServer.get().put("dentistTopic", row("moduleId", 1, "dentistId", me,
                "content", "冠延长术的指征", "saveType", 0, "anonymous", false, "excellent", 0, "top", 0,
                "isDel", 0, "topicType", 3, "askExperts", Arrays.asList(expert)));
        // The answer carries a voice URL but no duration field, the case this test covers.
        long answer = TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", me, "voice", "http://127.0.0.1/cdn/a.amr", "type", 1, "saveType", 0,
                "anonymous", false, "visible", true, "isDel", 0));

        TopicAnswerDetailActivity activity = openAnswer(answer, expert);
        View root = activity.getWindow().getDecorView();
        // Both conditions are polled together. The expert's name shows the answer has loaded, and
        // "00:00" is looked for only inside the play bar, which shows the voice bar was bound with
        // a zero length.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("梁教授")
                && UiTestSupport.texts(root.findViewById(R.id.play_bar)).contains("00:00")));
    }
}
