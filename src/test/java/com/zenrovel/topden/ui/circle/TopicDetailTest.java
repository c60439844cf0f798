/*
 * Runs the topic detail screen under Robolectric against the test server. Each test writes rows
 * for dentists, a module, a topic or discussions, then opens the screen on the topic id through an
 * intent extra. It then clicks views and checks both the server's tables and the texts on screen.
 * putTopic and openTopic are the shared setup, and each test logs in first so the dentistId stored
 * on new rows can be compared with that login's uid. Server work does not finish within a click,
 * so every check goes through idleUntil, and its assertion fails if idleUntil reports false.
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
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.zenrovel.topden.UiTestSupport.find;
import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A topic's detail screen saves a reply as a discussion on the server, sends a praise, follows and unfollows. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /** A published topic of another dentist (the author) in a case module on the server; returns its id. */
    private static long putTopic(String authorPhone, String authorName, String content) {
        // The author is a separate dentist row, so the logged-in dentist is never the topic's
        // author.
        long author = TestServer.get().put("dentist", row("username", authorPhone, "realname", authorName));
        // A module row gives the topic a moduleId that exists on the server.
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "晒病例", "priority", 1));
        // The flags describe a published topic: saveType 0 (the value TopicWriteTest expects after
        // publishing), not anonymous, not deleted, topicType 1. The id that put returns is the key
        // every test passes on.
        return TestServer.get().put("dentistTopic", row("moduleId", module, "dentistId", author,
                "content", content, "saveType", 0, "anonymous", false, "excellent", 0, "top", 0,
                "isDel", 0, "topicType", 1));
    }

    /** The topic's detail screen, opened on the topic id. */
    private static TopicDetailActivity openTopic(long topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        // The screen takes the topic from this "topicId" extra, a long.
        intent.putExtra("topicId", topicId);
        // setup() runs the screen through create, start and resume, so loading has already begun
        // when the test continues.
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void replyIsSavedAndPraiseSent() {
        // Called only for its side effect, before the login and before any row is written.
        TestServer.get();
        // The uid is kept to compare with the dentistId on the saved reply and with the entries in
        // the praise list.
        long me = CircleTestSupport.login("13900003001", "钱医生").getUid();
        long topicId = putTopic("13900003002", "孙医生", "前牙美学修复");
        TopicDetailActivity activity = openTopic(topicId);
        View praise = activity.findViewById(R.id.dentist_topic_praise);
        // The praise view receiving a tag is taken as the sign that the topic has loaded. Nothing
        // is clicked before then.
        assertTrue(UiTestSupport.idleUntil(() -> praise.getTag() != null));

        // The comment bar is opened before text is typed, following the order a user takes.
        activity.findViewById(R.id.comment_bar).performClick();
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("建议先做数字化微笑设计");
        activity.findViewById(R.id.bt_send).performClick();
        // The reply is found on the server by its content alone. The next lines check which topic
        // and which dentist it was saved under.
        assertTrue(UiTestSupport.idleUntil(
                () -> find("dentistDiscussion", "content", "建议先做数字化微笑设计") != null));
        Map<String, Object> discussion = find("dentistDiscussion", "content", "建议先做数字化微笑设计");
        // Stored numbers may come back as any Number type, so each one is widened with longValue
        // before comparing.
        assertEquals(topicId, ((Number) discussion.get("dentistTopicId")).longValue());
        assertEquals(me, ((Number) discussion.get("dentistId")).longValue());
        // Besides being on the server, the reply must also appear among the screen's texts.
        assertTrue(UiTestSupport.idleUntil(
                () -> UiTestSupport.texts(activity.getWindow().getDecorView()).contains("建议先做数字化微笑设计")));

        // The praise is sent by clicking the layout around the praise view, not the view itself.
        activity.findViewById(R.id.dentist_topic_praise_layout).performClick();
        assertTrue(UiTestSupport.idleUntil(() -> {
            // A praise is stored in a separate heat row keyed by topic id. Its praiseUsers list
            // must hold the logged-in uid.
            Map<String, Object> heat = find("dentistTopicHeat", "dentistTopicId", topicId);
            // The checks run in order: a missing row or a non-list value yields false, so the wait
            // keeps going instead of throwing.
            return heat != null && heat.get("praiseUsers") instanceof List
                    && ((List<?>) heat.get("praiseUsers")).stream().anyMatch(u -> ((Number) u).longValue() == me);
        }));
    }

    @Test
    public void followIsHeldByServerAndCancelled() {
        TestServer.get();
        long me = CircleTestSupport.login("13900003011", "何医生").getUid();
        long topicId = putTopic("13900003012", "吕医生", "根管再治疗");
        TopicDetailActivity activity = openTopic(topicId);
        TextView follow = activity.findViewById(R.id.dentist_topic_attention_cancle);
        // The follow label is read only after the topic content is shown, so it reflects the
        // loaded topic.
        assertTrue(UiTestSupport.idleUntil(
                () -> UiTestSupport.texts(activity.getWindow().getDecorView()).contains("根管再治疗")));
        // A topic the dentist has never followed starts with the follow label.
        assertEquals("关注讨论", follow.getText().toString());

        follow.performClick();
        // After the first click the label switches to the cancel text. Only then is the interest
        // row read, and its dentistId must be the logged-in uid.
        assertTrue(UiTestSupport.idleUntil(() -> "取消关注".equals(follow.getText().toString())));
        Map<String, Object> interest = find("dentistTopicInterest", "dentistTopicId", topicId);
        assertEquals(me, ((Number) interest.get("dentistId")).longValue());

        // A second click on the same view undoes the follow. The label goes back, and find returns
        // null for the topic's interest row.
        follow.performClick();
        assertTrue(UiTestSupport.idleUntil(() -> "关注讨论".equals(follow.getText().toString())));
        assertNull(find("dentistTopicInterest", "dentistTopicId", topicId));
    }

    /** A topic that the server sends without a topic type opens with its replies. */
    @Test
    public void topicWithoutTypeOpens() {
        TestServer.get();
        long me = CircleTestSupport.login("13900003021", "施医生").getUid();
        long topicId = putTopic("13900003022", "张医生", "牙周基础治疗");
        // The stored topic row is fetched as a map, its topicType key is dropped, and the map is
        // written back with put.
        Map<String, Object> topic = find("dentistTopic", "id", topicId);
        topic.remove("topicType");
        TestServer.get().put("dentistTopic", topic);
        // A visible reply of type 1 gives the screen something to list; the test passes once its
        // content is displayed.
        TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", me,
                "content", "先做龈上洁治", "type", 1, "saveType", 0, "anonymous", false, "isDel", 0));
        TopicDetailActivity activity = openTopic(topicId);
        assertTrue(UiTestSupport.idleUntil(
                () -> UiTestSupport.texts(activity.getWindow().getDecorView()).contains("先做龈上洁治")));
    }

    /** A voice reply that the server sends without its duration is listed with its voice bar bound (length 00:00). */
    @Test
    public void voiceReplyWithoutDurationIsListed() {
        TestServer.get();
        long me = CircleTestSupport.login("13900003031", "冯医生").getUid();
        long topicId = putTopic("13900003032", "陈医生", "种植体周围炎");
        // The voice reply carries a voice address but no duration field at all.
        TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", me,
                "voice", "http://127.0.0.1/cdn/v.amr", "type", 1, "saveType", 0, "anonymous", false, "isDel", 0));
        TopicDetailActivity activity = openTopic(topicId);
        // The reply is expected at adapter position 1 of the discussion list. Its voice bar must
        // show 00:00.
        RecyclerView list = activity.findViewById(R.id.dentist_topic_discussion_list);
        // The holder is looked up again on each poll, because it stays null until the list has
        // laid out that position.
        assertTrue(UiTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null && UiTestSupport.texts(
                list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.voice_bar)).contains("00:00")));
    }

    /** An ask-expert topic reloaded on a new intent for itself still lists only the experts' answers, not their replies. */
    @Test
    public void askExpertTopicReloadsOnlyAnswers() {
        TestServer.get();
        long me = CircleTestSupport.login("13900003041", "卫医生").getUid();
        // The expert is a separate dentist. The topic below is type 3 and names the expert in
        // askExperts.
        long expert = TestServer.get().put("dentist", row("username", "13900003042", "realname", "蒋教授"));
        long topicId = TestServer.get().put("dentistTopic", row("moduleId", 1, "dentistId", me,
                "content", "埋伏阻生尖牙的牵引", "saveType", 0, "anonymous", false, "excellent", 0, "top", 0,
                "isDel", 0, "topicType", 3, "askExperts", Arrays.asList(expert)));
        // The expert's answer is type 1. The next row is type 3 and points back to the answer
        // through parentDiscussionId; it is the reply that must stay off the list.
        long answer = TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", me, "content", "先拍CBCT定位", "type", 1, "saveType", 0,
                "anonymous", false, "visible", true, "isDel", 0));
        TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", me, "parentDiscussionId", answer, "content", "开窗后粘托槽", "type", 3,
                "saveType", 0, "anonymous", false, "visible", true, "isDel", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        // The controller is kept, not only the activity, so newIntent can later reach this same
        // running instance.
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("先拍CBCT定位")));

        // A second answer arrives; the reload must bring it and still leave the reply out.
        TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId, "dentistId", expert,
                "topicDentistId", me, "content", "闭合式牵引更美观", "type", 1, "saveType", 0,
                "anonymous", false, "visible", true, "isDel", 0));
        // The same intent is delivered again to the running screen. This makes it reload after the
        // second answer was written on the server.
        controller.newIntent(intent);
        RecyclerView list = controller.get().findViewById(R.id.dentist_topic_discussion_list);
        // The adapter's items are read directly, so both membership and order can be checked, not
        // only whether a text is present.
        List<Discussion> shown = ((TopicDetailAdapter) list.getAdapter()).getItems();
        assertTrue(UiTestSupport.idleUntil(() -> shown.stream().anyMatch(d -> "闭合式牵引更美观".equals(d.getContent()))));
        // Exactly the two answers, in the order they were written. The type 3 reply must be
        // absent.
        assertEquals(Arrays.asList("先拍CBCT定位", "闭合式牵引更美观"),
                shown.stream().map(Discussion::getContent).collect(Collectors.toList()));
    }
}
