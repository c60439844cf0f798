/*
 * Tests the screens that list a dentist's topics. These are the draft box, the my-topics entry
 * screen with its list, another dentist's topic list, and a module's screen. Each test starts
 * logged in through the @Before method, which keeps the uid in me. topic() writes topic rows that
 * differ only in author, content, saveType, anonymity and topicType, and topicRow reads a row back
 * by id to check what the server stored. Screens are opened the way the app opens them: a caller
 * is clicked or a static start is called, and the intent the caller's shadow recorded builds the
 * next screen. Results of finished screens are handed back with receiveResult.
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
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.ui.circle.dentisttopiclist.DentistTopicListActivity;
import com.zenrovel.topden.ui.circle.moduletopiclist.DentistTopicModuleActivity;
import com.zenrovel.topden.ui.circle.mytopics.MyTopicsActivity;
import com.zenrovel.topden.ui.circle.topicdraft.TopicDraftActivity;
import com.zenrovel.topden.ui.circle.topicmod.NormalTopicModActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists around a dentist's own topics, all from the server: the draft box (a draft reopened
 * in the editor and published), "my topics" with its lists, another dentist's topic list, the
 * module screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListsTest {

    /**
     * Uid of the dentist logged in before each test. Topics written with it count as the current
     * dentist's own.
     */
    private long me;

    @Before
    public void login() {
        // Called for its side effect alone, before the login.
        TestServer.get();
        me = CircleTestSupport.login("13900003201", "韩医生").getUid();
    }

    private long topic(long dentistId, String content, int saveType, boolean anonymous) {
        // Uses topicType 1 when no type is given.
        return topic(dentistId, content, saveType, anonymous, 1);
    }

    private long topic(long dentistId, String content, int saveType, boolean anonymous, int topicType) {
        // saveType 1 marks a draft and 0 a published topic in these tests. Every row is written
        // visible, not deleted, with no excellent or top flag and the same newActionTime.
        return TestServer.get().put("dentistTopic", row("dentistId", dentistId, "content", content,
                "saveType", saveType, "anonymous", anonymous, "topicType", topicType, "isDel", 0, "visible", true,
                "excellent", 0, "top", 0, "newActionTime", 1700000000000L));
    }

    /** A dentist's topic list of the given type, opened as his page opens it. */
    private static DentistTopicListActivity openTopicsOf(long dentistId, String name, int type) {
        // DentistTopicListActivity.start needs a launching activity. The intent recorded on that
        // activity's shadow then builds the list screen, so its extras are exactly the ones start
        // writes.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DentistTopicListActivity.start(caller, dentistId, name, type);
        return Robolectric.buildActivity(DentistTopicListActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    /**
     * A linear scan over all topic rows, returning null when no row has the id. Callers then call
     * get on the result directly.
     */
    private Map<String, Object> topicRow(long id) {
        for (Map<String, Object> r : TestServer.get().rows("dentistTopic")) {
            if (((Number) r.get("id")).longValue() == id) {
                return r;
            }
        }
        return null;
    }

    /**
     * Clicks the first laid-out child whose texts include the given text. Rows not currently
     * attached as children are not searched, and finding no match ends with the AssertionError.
     */
    private static void clickRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (UiTestSupport.texts(child).contains(text)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void draftIsReopenedAndPublished() {
        // One draft of the current dentist. The my-topics screen's count must show 1 before its
        // draft button is used.
        long draft = topic(me, "干槽症的处理草稿", 1, false);
        Activity caller = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        assertTrue(UiTestSupport.idleUntil(() -> "1".contentEquals(((TextView) caller.findViewById(R.id.text_view)).getText())));
        caller.findViewById(R.id.btn_topic_draft).performClick();
        // waitForStarted yields the intent that the click started, which then builds the draft
        // box.
        Intent open = UiTestSupport.waitForStarted(caller, TopicDraftActivity.class);
        TopicDraftActivity drafts = Robolectric.buildActivity(TopicDraftActivity.class, open).setup().get();
        View root = drafts.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("干槽症的处理草稿")));

        clickRowWithText(drafts.findViewById(R.id.recyclerView), "干槽症的处理草稿");
        // A draft opens the editor for a result. The same intent is later passed to receiveResult
        // as the request.
        Intent edit = shadowOf(drafts).getNextStartedActivityForResult().intent;
        assertEquals(NormalTopicModActivity.class.getName(), edit.getComponent().getClassName());
        NormalTopicModActivity editor = Robolectric.buildActivity(NormalTopicModActivity.class, edit).setup().get();
        EditText content = editor.findViewById(R.id.cet_content);
        // The editor starts filled with the draft's content.
        assertEquals("干槽症的处理草稿", content.getText().toString());
        content.setText("干槽症的处理");
        // Publishing an edited draft keeps the same row. The id is unchanged, saveType becomes 0
        // and the content is replaced.
        editor.findViewById(R.id.tv_topic_pub).performClick();

        // The editor finishing is waited for before the stored row is checked.
        assertTrue(UiTestSupport.idleUntil(editor::isFinishing));
        assertEquals(0, ((Number) topicRow(draft).get("saveType")).intValue());
        assertEquals("干槽症的处理", topicRow(draft).get("content"));
        // The editor's result code and intent are handed to the draft box. Its only draft is now
        // published, so it ends up showing its empty view.
        shadowOf(drafts).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // findViewById may return null until the empty view exists, so null is checked before
        // visibility.
        assertTrue(UiTestSupport.idleUntil(() -> drafts.findViewById(R.id.empty) != null
                && drafts.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        assertFalse(UiTestSupport.texts(root).contains("干槽症的处理草稿"));
    }

    @Test
    public void myTopicsListsWhatIPublished() {
        // Three topics: one published by the current dentist, one of his drafts, and one by
        // another dentist. Only the first should be listed.
        long other = TestServer.get().put("dentist", row("username", "13900003202", "realname", "杨医生"));
        topic(me, "我发的根管病例", 0, false);
        topic(me, "我的草稿不在此列", 1, false);
        topic(other, "别人的病例", 0, false);
        Activity caller = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        // The my-topic button starts the topic list screen, whose intent is awaited next.
        caller.findViewById(R.id.btn_my_topic).performClick();
        Intent open = UiTestSupport.waitForStarted(caller, DentistTopicListActivity.class);
        DentistTopicListActivity list = Robolectric.buildActivity(DentistTopicListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();

        // A total of 1 in the header shows that the draft and the other dentist's topic were not
        // counted. It is awaited before the texts are read, so the list has loaded.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("全部病例讨论（1）")));
        List<String> shown = UiTestSupport.texts(root);
        assertTrue(shown.contains("我发的根管病例"));
        assertFalse(shown.contains("别人的病例"));
        assertFalse(shown.contains("我的草稿不在此列"));
    }

    @Test
    public void anotherDentistsListHidesHisAnonymousTopics() {
        // Another dentist's list must drop his anonymous topic from both the rows and the total.
        long other = TestServer.get().put("dentist", row("username", "13900003203", "realname", "朱医生"));
        topic(other, "朱医生的公开病例", 0, false);
        topic(other, "朱医生的匿名病例", 0, true);
        // A dentist with no topics, used for the empty case below.
        long quiet = TestServer.get().put("dentist", row("username", "13900003204", "realname", "秦医生"));

        // Opened with list type 1, as opposed to type 4 in the answers test.
        DentistTopicListActivity list = openTopicsOf(other, "朱医生", 1);
        View root = list.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("朱医生的公开病例")));
        assertTrue(UiTestSupport.texts(root).contains("全部病例讨论（1）"));
        assertFalse(UiTestSupport.texts(root).contains("朱医生的匿名病例"));

        // With no topics, the total line carries the empty-state message and the screen cover view
        // is visible.
        DentistTopicListActivity none = openTopicsOf(quiet, "秦医生", 1);
        assertTrue(UiTestSupport.idleUntil(() -> "他还未发布过口腔病例".contentEquals(
                ((TextView) none.findViewById(R.id.tv_topic_total)).getText())));
        assertEquals(View.VISIBLE, none.findViewById(R.id.full_rl_screen_cover).getVisibility());
    }

    /** Another dentist's answer list counts the ask-expert topics he answered, not those he only replied on. */
    @Test
    public void anotherDentistsAnswersCountOnlyHisAnswers() {
        long expert = TestServer.get().put("dentist", row("username", "13900003206", "realname", "丁医生"));
        // Two ask-expert topics (topicType 3) of the current dentist. The expert posts a type 1
        // discussion on the first and a type 3 discussion on the second.
        long[] topics = new long[2];
        for (int i = 0; i < 2; i++) {
            topics[i] = topic(me, i == 0 ? "种植的时机" : "拔牙后多久镶牙", 0, false, 3);
            TestServer.get().put("dentistDiscussion", row("dentistTopicId", topics[i], "dentistId", expert,
                    "content", "丁医生的话", "type", i == 0 ? 1 : 3, "saveType", 0, "anonymous", false, "visible", true, "isDel", 0));
        }

        // List type 4 shows only the topic with the expert's type 1 discussion, and its total
        // counts one answer.
        DentistTopicListActivity list = openTopicsOf(expert, "丁医生", 4);
        View root = list.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("种植的时机")));
        assertFalse(UiTestSupport.texts(root).contains("拔牙后多久镶牙"));
        assertTrue(UiTestSupport.texts(root).contains("全部回答（1）"));
    }

    @Test
    public void moduleScreenListsTheModulesTopics() {
        long author = TestServer.get().put("dentist", row("username", "13900003205", "realname", "许医生"));
        // its own id: module 1 is the help module (help instead of a plain post), module 5 the recommendations
        long module = TestServer.get().put("dentistTopicModule", row("id", 3205L, "moduleName", "八卦", "priority", 3, "creatable", true));
        // topicType 4 in the module written just above. Only this topic is expected on the module
        // screen.
        TestServer.get().put("dentistTopic", row("dentistId", author, "content", "诊所装修经验", "moduleId", module,
                "saveType", 0, "anonymous", false, "topicType", 4, "isDel", 0, "visible", true,
                "excellent", 0, "top", 0, "newActionTime", 1700000000000L));
        // The module is rebuilt by hand with the same id and name. The Parcelable cast picks that
        // putExtra overload; the same bean type is also put as Serializable elsewhere, so it is
        // both.
        DentistTopicModule m = new DentistTopicModule();
        m.setId(module);
        m.setModuleName("八卦");
        m.setCreatable(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DentistTopicModuleActivity.class);
        intent.putExtra("MODULE", (android.os.Parcelable) m);
        DentistTopicModuleActivity activity = Robolectric.buildActivity(DentistTopicModuleActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        // The module name is checked without waiting: it is on screen right after setup.
        assertTrue(UiTestSupport.texts(root).contains("八卦"));
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("诊所装修经验")));
        // A creatable module shows a post button. Clicking it starts the editor for a result with
        // a TOPIC_MODULE extra.
        assertTrue(UiTestSupport.clickText(root, "发帖"));
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NormalTopicModActivity.class.getName(), write.getComponent().getClassName());
        assertNotNull(write.getSerializableExtra("TOPIC_MODULE"));
    }

    /** The help module's button offers asking peers or an expert; asking peers opens the editor in that module. */
    @Test
    public void helpModuleAsksPeers() {
        // Module id 1 is the help module. Its right button opens a choice dialog instead of the
        // editor.
        DentistTopicModule m = new DentistTopicModule();
        m.setId(1L);
        m.setModuleName("求助");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DentistTopicModuleActivity.class);
        intent.putExtra("MODULE", (android.os.Parcelable) m);
        DentistTopicModuleActivity activity = Robolectric.buildActivity(DentistTopicModuleActivity.class, intent).setup().get();

        activity.findViewById(R.id.right_btn).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        View choices = help.getWindow().getDecorView();
        assertTrue(UiTestSupport.texts(choices).contains("请专家解答"));
        // Choosing to ask peers closes the dialog and starts the editor for module 1.
        assertTrue(UiTestSupport.clickText(choices, "向同行求助"));
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NormalTopicModActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(1L, ((DentistTopicModule) write.getSerializableExtra("TOPIC_MODULE")).getId().longValue());
        assertFalse(help.isShowing());
    }

    @Test
    public void draftIsDeletedFromTheMenu() {
        // Two drafts, so the list header shows the count_draft string formatted with "2".
        topic(me, "保留的草稿", 1, false);
        long gone = topic(me, "要删的草稿", 1, false);
        TopicDraftActivity drafts = Robolectric.buildActivity(TopicDraftActivity.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.recyclerView);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(list).contains("要删的草稿")));
        assertTrue(UiTestSupport.texts(list).contains(drafts.getString(R.string.count_draft, "2")));

        // A long click on the row to delete opens a menu dialog.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiTestSupport.texts(list.getChildAt(i)).contains("要删的草稿")) {
                list.getChildAt(i).performLongClick();
            }
        }
        Dialog menu = ShadowDialog.getLatestDialog();
        // The delete entry is found by its text. Its click listener may sit on an ancestor, so the
        // loop below climbs parents until a view with listeners is reached.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.findText(menu.getWindow().getDecorView(), "删除") != null));
        View delete = UiTestSupport.findText(menu.getWindow().getDecorView(), "删除");
        while (!delete.hasOnClickListeners()) {
            delete = (View) delete.getParent();
        }
        delete.performClick();

        // Deleting removes the row from the list but keeps it on the server with isDel 1. The
        // other draft stays, and the count drops to 1.
        assertTrue(UiTestSupport.idleUntil(() -> !UiTestSupport.texts(list).contains("要删的草稿")));
        assertEquals(1L, ((Number) topicRow(gone).get("isDel")).longValue());
        assertTrue(UiTestSupport.texts(list).contains("保留的草稿"));
        assertTrue(UiTestSupport.texts(list).contains(drafts.getString(R.string.count_draft, "1")));
    }
}
