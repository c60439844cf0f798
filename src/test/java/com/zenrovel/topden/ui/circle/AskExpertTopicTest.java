/*
 * Robolectric tests of AskExpertTopicModActivity, the editor for the paid question to chosen
 * experts. The @Before method logs in a dentist whose uid every helper uses. openCreate builds the
 * editor's create intent around a server topic that paidTopic seeds, or the draft box starts the
 * editor from a seeded draft. Each test acts on the editor's views, waits for the activity to
 * finish, and then reads the topic row back through topicRow to check its content, save type,
 * anonymity and areas.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.circle.topicdraft.TopicDraftActivity;
import com.zenrovel.topden.ui.circle.topicmod.AskExpertTopicModActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question to the chosen experts, written after paying, is published on the server's topic
 * (save type 2), or kept as a draft (save type 1) when the dentist leaves with it unsaved; such a
 * draft reopens from the draft box in this editor.
 */
@RunWith(RobolectricTestRunner.class)
public class AskExpertTopicTest {

    /**
     * The logged-in dentist's uid, set before each test and used as the owner of every seeded
     * topic.
     */
    private long me;

    @Before
    public void login() {
        TestServer.get();
        me = CircleTestSupport.login("13900003101", "秦医生").getUid();
    }

    /** The intent the dentist profile builds (startCreate) after the pay order for the chosen experts. */
    private AskExpertTopicModActivity openCreate(long topicId) {
        // Only the expert's real name is set, because the editor only shows that name in its
        // expert field.
        User expert = new User();
        expert.setRealname("尤教授");
        DentistTopicAreaExpert chosen = new DentistTopicAreaExpert();
        chosen.setDentist(expert);
        ArrayList<DentistTopicAreaExpert> experts = new ArrayList<>();
        experts.add(chosen);
        DentistTopicAreaExpert area = new DentistTopicAreaExpert();
        area.setAreaId(7L);
        area.setAreaDict("种植");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskExpertTopicModActivity.class);
        // The chosen experts go in as an ArrayList under the same key that SelectedExpertActivity
        // reads as a single area, while the area itself goes under areaInfo.
        intent.putExtra("dentistTopicAreaExpert", experts);
        intent.putExtra("areaInfo", area);
        intent.putExtra("topicId", topicId);
        // Passed unchanged as the optType extra.
        intent.putExtra("optType", 260);
        return Robolectric.buildActivity(AskExpertTopicModActivity.class, intent).setup().get();
    }

    /**
     * Stands for the empty topic the server has made once the question is paid for: type 3, save
     * type 2 and blank content for the editor to fill.
     */
    private long paidTopic() {
        return TestServer.get().put("dentistTopic", row("dentistId", me, "topicType", 3, "saveType", 2,
                "anonymous", false, "isDel", 0, "visible", true, "content", ""));
    }

    /**
     * Linear scan over the server's current topic rows. It returns null when no row has the id, so
     * a later field read fails with an exception.
     */
    private Map<String, Object> topicRow(long id) {
        for (Map<String, Object> r : TestServer.get().rows("dentistTopic")) {
            if (((Number) r.get("id")).longValue() == id) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void publishedQuestionIsHeldByServer() {
        long topic = paidTopic();
        AskExpertTopicModActivity activity = openCreate(topic);
        assertEquals("种植", ((TextView) activity.findViewById(R.id.text_area)).getText().toString());
        assertEquals("尤教授", ((TextView) activity.findViewById(R.id.text_expert)).getText().toString());

        ((EditText) activity.findViewById(R.id.content_edit)).setText("种植体周围炎怎么处理");
        // The checkbox starts unchecked, so one click makes it true, as the assertion on anonymous
        // expects.
        activity.findViewById(R.id.check_anonymous).performClick();
        // Here the draft_text view is what publishes: the saved row ends with save type 2, not a
        // draft.
        activity.findViewById(R.id.draft_text).performClick();

        // The editor finishes with RESULT_OK only after the save, so waiting on isFinishing orders
        // the row checks after the server write.
        assertTrue(UiTestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, Object> saved = topicRow(topic);
        assertEquals("种植体周围炎怎么处理", saved.get("content"));
        assertEquals(2, ((Number) saved.get("saveType")).intValue());
        assertEquals(Boolean.TRUE, saved.get("anonymous"));
        // The area id from the areaInfo extra (7) is stored as the first of the topic's areas.
        List<?> areas = (List<?>) saved.get("areas");
        assertEquals(7L, ((Number) areas.get(0)).longValue());
    }

    @Test
    public void leavingAnUnsavedQuestionOffersToSaveIt() {
        long topic = paidTopic();
        AskExpertTopicModActivity activity = openCreate(topic);
        // Submit stays disabled while the content is empty and turns on as soon as text is
        // entered.
        assertFalse(activity.findViewById(R.id.submit_text).isEnabled());

        ((EditText) activity.findViewById(R.id.content_edit)).setText("即刻负重可行吗");
        assertTrue(activity.findViewById(R.id.submit_text).isEnabled());
        // With unsaved text, back does not finish the screen; it asks first, in the latest dialog.
        activity.findViewById(R.id.back_btn).performClick();
        assertFalse(activity.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(UiTestSupport.texts(ask.getWindow().getDecorView()).contains("内容尚未保存,是否保存草稿箱？"));
        // clickText returns false when no view shows that text, so a missing save button fails
        // here.
        assertTrue(UiTestSupport.clickText(ask.getWindow().getDecorView(), "保存"));

        assertTrue(UiTestSupport.idleUntil(activity::isFinishing));
        Map<String, Object> saved = topicRow(topic);
        assertEquals("即刻负重可行吗", saved.get("content"));
        // Saving from the leave prompt writes the same topic row as a draft (save type 1), not as
        // a published question.
        assertEquals(1, ((Number) saved.get("saveType")).intValue());
    }

    @Test
    public void questionDraftReopensInTheAskEditor() {
        // The expert the draft names, seeded with a real name so the editor can show it.
        long expert = TestServer.get().put("dentist", row("username", "13900003102", "realname", "许教授", "title", 1));
        List<Long> experts = new ArrayList<>();
        experts.add(expert);
        List<Long> areas = new ArrayList<>();
        areas.add(5L);
        // A draft of type 3 saved with save type 1 that names one expert and area 5. The draft
        // list and the editor are expected to show it under the area name asserted below.
        long draft = TestServer.get().put("dentistTopic", row("dentistId", me, "topicType", 3, "saveType", 1,
                "anonymous", false, "isDel", 0, "visible", true, "excellent", 0, "top", 0,
                "content", "上颌窦提升的适应证", "askExperts", experts, "areas", areas));
        TopicDraftActivity drafts = Robolectric.buildActivity(TopicDraftActivity.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.recyclerView);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(list).contains("#种植#上颌窦提升的适应证")));
        // Clicks every row whose texts include the draft's label, so the editor intent is the one
        // the last matching click started.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiTestSupport.texts(list.getChildAt(i)).contains("#种植#上颌窦提升的适应证")) {
                list.getChildAt(i).performClick();
            }
        }

        // The draft box starts the editor for a result, so the intent is read from the for-result
        // record.
        Intent edit = shadowOf(drafts).getNextStartedActivityForResult().intent;
        assertEquals(AskExpertTopicModActivity.class.getName(), edit.getComponent().getClassName());
        AskExpertTopicModActivity editor = Robolectric.buildActivity(AskExpertTopicModActivity.class, edit).setup().get();
        assertEquals("上颌窦提升的适应证", ((EditText) editor.findViewById(R.id.content_edit)).getText().toString());
        assertEquals("种植", ((TextView) editor.findViewById(R.id.text_area)).getText().toString());
        assertEquals("许教授", ((TextView) editor.findViewById(R.id.text_expert)).getText().toString());
        // Publishing the reopened draft turns its row to save type 2 and keeps area 5.
        editor.findViewById(R.id.draft_text).performClick();

        assertTrue(UiTestSupport.idleUntil(editor::isFinishing));
        Map<String, Object> saved = topicRow(draft);
        assertEquals(2, ((Number) saved.get("saveType")).intValue());
        assertEquals(5L, ((Number) ((List<?>) saved.get("areas")).get(0)).longValue());
    }
}
