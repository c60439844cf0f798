/*
 * Drives the patient multi-select picker under Robolectric against the shared fake server. Each
 * test logs a dentist in, puts relation, tag and mapping rows on the server, builds the screens,
 * then checks both the widgets and the server rows. The group-send test follows the whole chain:
 * MainActivity starts the picker for a result, and the picker's result is fed back by hand through
 * receiveResult. MainActivity then starts ChatMulActivity, and the sent text is checked in the
 * server's imMessage rows. position, pick and received are the lookups the checks share, and the
 * IM session is logged out after every test.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.chat.chatmul.ChatMulActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.ui.patients.patientmulselect.PatientMulSelectActivity;
import com.zenrovel.topden.widget.SendSuccessDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the patient tab's chat history the dentist picks several patients and sends them one
 * message; each picked patient gets it through the IM relay, and a patient without an IM name
 * can't be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {

    /**
     * Calls server() before the first test, so every test of the class puts its rows into it; the
     * returned object is not kept.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Runs after every test, passed or failed, so the next test's login does not find this test's
     * IM session still open.
     */
    @After
    public void logoutIm() {
        EMChatManager.getInstance().logout(null);
    }

    /**
     * Returns the adapter index of the first Relation whose nickname matches, or -1 when none
     * does. Rows of other types, such as tag rows, fail the instanceof check but still count in
     * the index: with one tag row above three relations, the second relation is at index 2.
     */
    private static int position(ListView list, String nickname) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zenrovel.topden.data.bean.Relation
                    && nickname.equals(((com.zenrovel.topden.data.bean.Relation) item).getNickname())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The assertion stops the test with the nickname in its message rather than clicking index -1.
     * The clicked view is passed as null, so only position and id reach the screen's handler.
     */
    private static void pick(ListView list, String nickname) {
        int at = position(list, nickname);
        assertTrue(nickname + " not listed", at >= 0);
        list.performItemClick(null, at, list.getAdapter().getItemId(at));
    }

    /**
     * Collects the imMessage rows sent from one IM name to another. Both fields go through
     * String.valueOf, so a numeric fromUsername such as 7901 still matches the text "7901", and a
     * missing field becomes the text "null" instead of throwing.
     */
    private static List<Map<String, Object>> received(String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : server().rows("imMessage")) {
            if (from.equals(String.valueOf(r.get("fromUsername"))) && to.equals(String.valueOf(r.get("toUsername")))) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void aGroupMessageReachesEachPickedPatient() {
        // Four patients of dentist 7901. The first three have an esname, the IM name that messages
        // are addressed to; the last has none, so the picker must refuse it.
        login(7901, "13910007901", "钱医生");
        server().put("relation", row("dentistId", 7901L, "nickname", "赵一", "pinyin", "zhaoyi",
                "esname", "p790101", "patientTel", "13900079011", "addTime", System.currentTimeMillis()));
        server().put("relation", row("dentistId", 7901L, "nickname", "钱二", "pinyin", "qianer",
                "esname", "p790102", "patientTel", "13900079012", "addTime", System.currentTimeMillis()));
        server().put("relation", row("dentistId", 7901L, "nickname", "孙三", "pinyin", "sunsan",
                "esname", "p790103", "patientTel", "13900079013", "addTime", System.currentTimeMillis()));
        server().put("relation", row("dentistId", 7901L, "nickname", "李四无号", "pinyin", "lisi",
                "addTime", System.currentTimeMillis()));

        // the patient tab opens on its chat history; its group-message entry picks patients
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_relation)).setChecked(true);
        // The group-message entry exists only once the patient tab has been built, so the click
        // waits for it.
        assertTrue(idleUntil(() -> main.findViewById(R.id.message_mul_helper) != null));
        main.findViewById(R.id.message_mul_helper).performClick();
        // MainActivity starts the picker for a result. The intent is taken from the shadow and the
        // picker is built from it by hand, since Robolectric launches nothing itself.
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PatientMulSelectActivity.class.getName(), pickIntent.getComponent().getClassName());

        PatientMulSelectActivity select = Robolectric.buildActivity(PatientMulSelectActivity.class, pickIntent).setup().get();
        ListView list = select.findViewById(R.id.list);
        // Four rows, one per relation; this dentist has no tag rows on the server.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 4));

        // nothing picked: the send bar is hidden and sending is refused
        select.findViewById(R.id.btn_send).performClick();
        assertEquals("请至少选择一名患者", ShadowToast.getTextOfLatestToast());
        assertTrue(!select.isFinishing());

        // a patient without an IM name can't be picked
        pick(list, "李四无号");
        // The refusal shows a toast and the row stays unpicked, which the count of two below
        // confirms.
        assertEquals("该用户未绑定手机号以及微信，无法发送消息", ShadowToast.getTextOfLatestToast());
        // Picks p790101, p790103 and p790102, then taps p790102 again, which unpicks it. That
        // leaves 3 - 1 = 2 picked, and p790102 must receive nothing further down.
        pick(list, "赵一");
        pick(list, "孙三");
        pick(list, "钱二");
        pick(list, "钱二");
        TextView send = select.findViewById(R.id.btn_send);
        assertTrue(select.findViewById(R.id.group_send_bar).isShown());
        assertEquals("向2名患者群发消息", send.getText().toString());
        send.performClick();
        // Sending with patients picked finishes the picker with RESULT_OK; its result intent
        // carries the picked ids back to MainActivity.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // the chat history passes the picked ids on to the group message screen
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        Intent mulIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChatMulActivity.class.getName(), mulIntent.getComponent().getClassName());
        // The group screen is built from the intent MainActivity started, and it loads the picked
        // patients' names into its recipient line.
        ChatMulActivity mul = Robolectric.buildActivity(ChatMulActivity.class, mulIntent).setup().get();
        TextView to = mul.findViewById(R.id.txt_to);
        // The recipient line fills asynchronously, so its prefix naming 2 patients is polled for
        // before the two names are checked.
        assertTrue(idleUntil(() -> to.getText().toString().startsWith("您将发送消息给以下2位患者")));
        assertTrue(to.getText().toString().contains("赵一"));
        assertTrue(to.getText().toString().contains("孙三"));

        ((EditText) mul.findViewById(R.id.chat_edit)).setText("本周六门诊休息");
        // The send button is checked as shown once the edit box holds text.
        assertTrue(mul.findViewById(R.id.btn_send).isShown());
        mul.findViewById(R.id.btn_send).performClick();
        assertTrue(idleUntil(mul::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(mul).getResultCode());
        // The screen finishes before the server rows need to exist, so each recipient's single
        // message is polled for.
        assertTrue(idleUntil(() -> received("7901", "p790101").size() == 1 && received("7901", "p790103").size() == 1));
        assertEquals("本周六门诊休息", received("7901", "p790101").get(0).get("content"));
        assertEquals("本周六门诊休息", received("7901", "p790103").get(0).get("content"));
        // p790102 was tapped twice, so it was unpicked and gets no message.
        assertTrue(received("7901", "p790102").isEmpty());

        // back on the chat history a short success note shows
        shadowOf(main).receiveResult(mulIntent, Activity.RESULT_OK, null);
        // The latest dialog must be a SendSuccessDialog and actually showing, not merely created.
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(done);
        assertTrue(done instanceof SendSuccessDialog);
        assertTrue(done.isShowing());
    }

    @Test
    public void aTagWithoutPatientsIsListedWithoutAnError() {
        login(7903, "13910007903", "周医生");
        // A tag with no mapping rows: the list holds just that tag row, and no toast is raised for
        // its empty member list.
        server().put("dentistRelationTag", row("dentistId", 7903L, "tagName", "正畸"));

        // The picker is opened directly from an application-context intent, with no caller screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PatientMulSelectActivity.class);
        PatientMulSelectActivity select = Robolectric.buildActivity(PatientMulSelectActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.list);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        assertTrue(list.getAdapter().getItem(0) instanceof com.zenrovel.topden.data.bean.DentistRelationTag);
        // Robolectric clears toasts between tests, so null means this screen showed none.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTagPicksItsPatientsThatCanGetMessages() {
        login(7902, "13910007902", "孙医生");
        // put returns the new row's id, which the mapping rows below refer to.
        long tag = server().put("dentistRelationTag", row("dentistId", 7902L, "tagName", "种植"));
        // Of the tag's two members only a has an esname. The third relation has one but is not in
        // the tag.
        long a = server().put("relation", row("dentistId", 7902L, "nickname", "甲", "pinyin", "jia",
                "esname", "p790201", "addTime", System.currentTimeMillis()));
        long b = server().put("relation", row("dentistId", 7902L, "nickname", "乙", "pinyin", "yi",
                "addTime", System.currentTimeMillis()));
        server().put("relation", row("dentistId", 7902L, "nickname", "丙", "pinyin", "bing",
                "esname", "p790203", "addTime", System.currentTimeMillis()));
        server().put("dentistRelationTagMapping", row("relationId", a, "relationTagId", tag));
        server().put("dentistRelationTagMapping", row("relationId", b, "relationTagId", tag));

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PatientMulSelectActivity.class);
        PatientMulSelectActivity select = Robolectric.buildActivity(PatientMulSelectActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.list);
        // One tag row plus three relation rows; the tag row comes first.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 4));
        assertTrue(list.getAdapter().getItem(0) instanceof com.zenrovel.topden.data.bean.DentistRelationTag);

        // Tapping the tag picks its members that can get messages. a is picked and b, without an
        // esname, is left out, so the button counts 1.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        TextView send = select.findViewById(R.id.btn_send);
        assertEquals("向1名患者群发消息", send.getText().toString());
        send.performClick();
        // relationIds is read as a Serializable and compared with a one-element list, so the
        // result must be a List holding exactly a.
        assertEquals(java.util.Collections.singletonList(a),
                shadowOf(select).getResultIntent().getSerializableExtra("relationIds"));
    }
}
