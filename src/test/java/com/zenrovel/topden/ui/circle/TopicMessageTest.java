/*
 * Covers the topic message list in one test. It writes a topic of the logged-in dentist, another
 * dentist's reply to it, and an unread message of type 0 addressed to the logged-in dentist that
 * names both. It then opens the message screen and checks that the message is listed with the
 * replier's name. Finally it taps the row and checks the started detail intent and the message's
 * read flag on the server.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.ui.circle.topicmessage.TopicMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic message list shows the server's messages; tapping one opens the topic and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class TopicMessageTest {

    @Test
    public void messagesListedAndOpenedTopicMarkedRead() {
        // Called for its side effect alone, before the login and the rows.
        TestServer.get();
        long me = CircleTestSupport.login("13900004001", "冯医生").getUid();
        long other = TestServer.get().put("dentist", row("username", "13900004002", "realname", "陈医生"));
        long topicId = TestServer.get().put("dentistTopic", row("dentistId", me, "content", "拔牙后干槽症",
                "saveType", 0, "anonymous", false, "excellent", 0, "top", 0, "isDel", 0, "topicType", 1));
        long discussionId = TestServer.get().put("dentistDiscussion", row("dentistTopicId", topicId,
                "dentistId", other, "content", "冲洗后碘仿纱条填塞", "saveType", 0, "anonymous", false,
                "isDel", 0, "type", 1, "visible", true, "bestAnswer", false));
        // messageType 0 with read false. The message points at both the topic and the discussion,
        // and the screen lists it as a reply to the dentist's post.
        long messageId = TestServer.get().put("dentistTopicMessage", row("dentistId", me, "messageType", 0,
                "dentistTopicId", topicId, "dentistDiscussionId", discussionId, "read", false,
                "addTime", "2024-05-01 10:00:00"));

        TopicMessageActivity activity = Robolectric.buildActivity(TopicMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicMessageActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list must hold exactly one item before its texts are read.
        assertTrue(UiTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        View root = activity.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("回复了您的帖子")));
        assertTrue(UiTestSupport.texts(root).contains("陈医生"));

        list.getChildAt(0).performClick();
        // The tap starts the detail screen with the topic id as a long extra. The -1 default would
        // only come back if the extra were absent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topicId, next.getLongExtra("topicId", -1));
        // The read flag is accepted either as Boolean true or as integer 1, so the check holds
        // whichever form the store keeps.
        assertTrue(UiTestSupport.idleUntil(() -> {
            for (Map<String, Object> r : TestServer.get().rows("dentistTopicMessage")) {
                if (((Number) r.get("id")).longValue() == messageId) {
                    return Boolean.TRUE.equals(r.get("read")) || Integer.valueOf(1).equals(r.get("read"));
                }
            }
            // No row with the message id yields false, and the wait keeps going.
            return false;
        }));
    }
}
