/*
 * Drives the topic editor. In each test the editor is built from an intent carrying either a
 * module or an existing topic, content is set, and publish is clicked. The dentistTopic rows are
 * then checked: a published topic is stored under the logged-in dentist, the chosen module and
 * saveType 0, and empty content stores nothing and leaves the editor open. A topic without a save
 * type opens with the draft button shown.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.ui.circle.topicmod.NormalTopicModActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a topic in a module saves it on the server under the logged-in dentist. */
@RunWith(RobolectricTestRunner.class)
public class TopicWriteTest {

    /**
     * Builds the editor with only a module id set. The Serializable cast picks that putExtra
     * overload, and the editor reads the module from "TOPIC_MODULE".
     */
    private NormalTopicModActivity open(long moduleId) {
        DentistTopicModule module = new DentistTopicModule();
        module.setId(moduleId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalTopicModActivity.class);
        intent.putExtra("TOPIC_MODULE", (Serializable) module);
        return Robolectric.buildActivity(NormalTopicModActivity.class, intent).setup().get();
    }


    @Test
    public void publishSavesTopicOnServer() {
        TestServer.get();
        long me = CircleTestSupport.login("13900002001", "吴医生").getUid();
        // A module row, so the topic is saved under an id that exists on the server.
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "闲聊", "priority", 1));
        NormalTopicModActivity activity = open(module);

        ((EditText) activity.findViewById(R.id.cet_content)).setText("根管再治疗的体会");
        activity.findViewById(R.id.tv_topic_pub).performClick();

        // Finishing with RESULT_OK is taken as the sign the publish went through; the row checks
        // follow.
        assertTrue(UiTestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Map<String, Object>> rows = TestServer.get().rows("dentistTopic");
        Map<String, Object> saved = null;
        // Scans every row for the content; if several match, the last one wins.
        for (Map<String, Object> r : rows) {
            if ("根管再治疗的体会".equals(r.get("content"))) {
                saved = r;
            }
        }
        assertTrue(saved != null);
        assertEquals(me, ((Number) saved.get("dentistId")).longValue());
        assertEquals(module, ((Number) saved.get("moduleId")).longValue());
        // saveType 0 is the published state; a draft would hold 1.
        assertEquals(0, ((Number) saved.get("saveType")).intValue());
    }

    @Test
    public void emptyContentIsNotPublished() throws Exception {
        TestServer.get();
        CircleTestSupport.login("13900002002", "郑医生");
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "闲聊", "priority", 1));
        NormalTopicModActivity activity = open(module);
        // Row count taken before the click, so the comparison shows whether anything was added.
        int before = TestServer.get().rows("dentistTopic").size();

        // Publish is clicked with the content field untouched, so it is empty.
        activity.findViewById(R.id.tv_topic_pub).performClick();
        // The sleep and a single idleUntil call with an always-true condition give any request the
        // click started time to run before the checks.
        Thread.sleep(300);
        UiTestSupport.idleUntil(() -> true);

        assertFalse(activity.isFinishing());
        assertEquals(before, TestServer.get().rows("dentistTopic").size());
    }

    /** A topic without a save type opens in the editor with the draft button, as a draft does. */
    @Test
    public void topicWithoutSaveTypeOpensForEditing() {
        TestServer.get();
        CircleTestSupport.login("13900002003", "王医生");
        // A topic bean with only its content set, so its save type is unset.
        DentistTopic topic = new DentistTopic();
        topic.setContent("牙本质敏感的处理");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalTopicModActivity.class);
        intent.putExtra("TOPIC", topic);
        NormalTopicModActivity activity = Robolectric.buildActivity(NormalTopicModActivity.class, intent).setup().get();

        assertEquals("牙本质敏感的处理", ((EditText) activity.findViewById(R.id.cet_content)).getText().toString());
        // The save-draft button is visible, as it is when a draft is reopened.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
    }
}
