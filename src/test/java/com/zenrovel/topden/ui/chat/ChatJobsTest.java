/*
 * Tests open each chat-related screen with the intent the app builds for it, then act through its
 * views. They cover the patient chat, the advice picker, the custom-advice editor, the chat with
 * the admin account, and the big-picture viewer. chatWithPatient logs a dentist in, stores a
 * relation row that ties him to an IM user named p plus his uid, and opens the chat with that
 * user. Sent messages are checked in the IM conversation and in the server's imMessage rows, which
 * archived filters by sender and receiver. Each test uses its own uid, and logoutIm signs out
 * after each one, so no test inherits another's IM session.
 */
package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.PathUtil;
import com.zenrovel.topden.ChatTestSupport;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.chat.conversation.ChatActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity;
import com.zenrovel.topden.ui.chat.customexhort.CustomExhortOptActivity;
import com.zenrovel.topden.widget.photoview.PhotoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs driven through their screens, as the app opens them, over the IM stand-in
 * and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @BeforeClass
    public static void startServer() {
        // Calls UiTestSupport.server() once before any test, so the server exists before the
        // logins and row puts.
        server();
    }

    @After
    public void logoutIm() {
        // Signs out of IM after every test, so the next test's login does not start on an earlier
        // session.
        EMChatManager.getInstance().logout(null);
    }

    /** The dentist uid logged in, his patient p<uid> on the server, and the chat with that patient open. */
    private static ChatActivity chatWithPatient(long uid, String realname, String nickname, String openid) {
        // The phone is built from the uid: 9101 gives "13900009101".
        ChatTestSupport.login(uid, "1390000" + uid, realname);
        // The patient id is uid × 10 + 1 (9101 gives 91011). esname "p9101" is the IM user name
        // that the chat intent opens, and openid is what the voice test sets to "-".
        server().put("relation", row("dentistId", uid, "patientId", uid * 10 + 1, "esname", "p" + uid,
                "nickname", nickname, "openid", openid, "quietMode", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", "p" + uid);
        // Builds ChatActivity straight from an intent carrying only the userId extra, the way the
        // app opens a chat.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Writes a small JPEG picture to the file. */
    private static File picture(File file) throws IOException {
        // try-with-resources closes the stream, so the JPEG is fully written before a screen reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static List<Map<String, Object>> archived(String from, String to) {
        // Uses String.valueOf on both columns, so ids stored as numbers still match string names
        // such as "9101" or "admin".
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : server().rows("imMessage")) {
            if (from.equals(String.valueOf(r.get("fromUsername"))) && to.equals(String.valueOf(r.get("toUsername")))) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void aTypedMessageIsSentThroughTheRelayAndThePatientsAnswerShows() throws Exception {
        final ChatActivity chat = chatWithPatient(9101, "张医生", "王小明", "o9101");
        final TextView title = chat.findViewById(R.id.title_tv);
        // The nickname in the title shows that the relation row has been loaded, which happens
        // before the send.
        assertTrue(idleUntil(() -> "王小明".equals(title.getText().toString())));

        ((EditText) chat.findViewById(R.id.et_chat_message_input)).setText("明天上午九点复诊");
        chat.findViewById(R.id.btn_chat_send).performClick();

        final EMConversation conversation = EMChatManager.getInstance().getConversation("p9101");
        // Sending is asynchronous; the test waits until the last message reaches SUCCESS before
        // checking the archive.
        assertTrue(idleUntil(() -> conversation.getLastMessage() != null
                && conversation.getLastMessage().status == EMMessage.Status.SUCCESS));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_message_input)).getText().toString());
        // The dentist's IM name is his uid as text, so messages he sends to the patient are
        // archived from "9101" to "p9101".
        List<Map<String, Object>> sent = archived("9101", "p9101");
        assertEquals(1, sent.size());
        assertEquals("明天上午九点复诊", sent.get(0).get("content"));

        ChatTestSupport.sendThroughRelay("p9101", "9101", "好的，谢谢医生");
        final RecyclerView list = chat.findViewById(R.id.chat_message_list);
        // Two items means the sent message plus the patient's answer, and the answer's text is on
        // screen.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2
                && UiTestSupport.texts(list).contains("好的，谢谢医生")));
        EMMessage answer = conversation.getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, answer.direct);
        assertEquals("好的，谢谢医生", ((TextMessageBody) answer.getBody()).getMessage());
    }

    @Test
    public void anEmptyInputSendsNothing() {
        ChatActivity chat = chatWithPatient(9102, "李医生", "赵小红", "o9102");
        // Long settles before and after the click give any delayed send time to show up, so the
        // zero counts below are meaningful.
        UiTestSupport.settle(10000);

        chat.findViewById(R.id.btn_chat_send).performClick();
        UiTestSupport.settle(10000);

        // Both the IM conversation and the server archive stay empty for an empty input.
        assertEquals(0, EMChatManager.getInstance().getConversation("p9102").getAllMsgCount());
        assertTrue(archived("9102", "p9102").isEmpty());
    }

    @Test
    public void aMessageTypedAfterTheLoginIsLostIsNotSent() {
        ChatActivity chat = chatWithPatient(9107, "郑医生", "冯小玲", "o9107");
        // The app logs out after the chat is open and before the message is typed.
        MainApplication.getInstance().logout();

        ((EditText) chat.findViewById(R.id.et_chat_message_input)).setText("请按时服药");
        chat.findViewById(R.id.btn_chat_send).performClick();
        UiTestSupport.settle(2000);

        // The send with no login closes the chat and neither shows nor archives the message.
        assertTrue(chat.isFinishing());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter().getItemCount());
        assertTrue(archived("9107", "p9107").isEmpty());
    }

    @Test
    public void voiceIsRefusedForAPatientWithoutWechat() {
        // openid "-" marks this patient as having only a phone number, which the voice toggle
        // refuses with a toast.
        final ChatActivity chat = chatWithPatient(9103, "王医生", "钱小军", "-");
        final TextView title = chat.findViewById(R.id.title_tv);
        assertTrue(idleUntil(() -> "钱小军".equals(title.getText().toString())));

        chat.findViewById(R.id.btn_chat_voice_toggle).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("该用户只提供了手机号码，无法向用户发送语音或图片", ShadowToast.getTextOfLatestToast());
        // The recording button must not become visible after the refusal.
        assertFalse(chat.findViewById(R.id.btn_chat_recording).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aChosenCustomAdviceComesBackToTheChatInput() {
        ChatTestSupport.login(9104, "13900009104", "孙医生");
        server().put("dentistExhort", row("dentistId", 9104L, "content", "术后两小时内不要进食"));
        // as ChatActivity opens it from its "医嘱" entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalAdviceActivity.class);
        // from_type 1602 is the value the chat's advice entry passes in.
        intent.putExtra("from_type", 1602);
        final MedicalAdviceActivity advice = Robolectric.buildActivity(MedicalAdviceActivity.class, intent).setup().get();
        ((ViewPager) advice.findViewById(R.id.viewPager)).setCurrentItem(1);
        final ListView list = advice.findViewById(R.id.listview);
        // The row must also be laid out as a child view, because performItemClick needs that view.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getChildCount() == 1));

        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        advice.findViewById(R.id.confirm_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirm opens a tip dialog, and only its confirm button returns the choice.
        confirm.findViewById(R.id.tv_tip_confirm).performClick();

        assertTrue(advice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advice).getResultCode());
        // The chosen text comes back to the chat in the medicalAdvice extra.
        assertEquals("术后两小时内不要进食", shadowOf(advice).getResultIntent().getStringExtra("medicalAdvice"));
    }

    /** Closing the advice screen and opening it again before the closed one is destroyed shows both lists again. */
    @Test
    public void aReopenedAdviceScreenShowsItsOwnLists() {
        ChatTestSupport.login(9108, "13900009108", "冯医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalAdviceActivity.class);
        ActivityController<MedicalAdviceActivity> first =
                Robolectric.buildActivity(MedicalAdviceActivity.class, intent).setup();
        first.get().finish();
        // The first screen is finished and paused but not destroyed yet.
        first.pause();

        MedicalAdviceActivity again = Robolectric.buildActivity(MedicalAdviceActivity.class, intent).setup().get();
        // The first screen is stopped and destroyed only after the second one is set up, so the
        // second must still find both of its lists.
        first.stop().destroy();
        assertNotNull(again.findViewById(R.id.list_medical_advice));
        assertNotNull(again.findViewById(R.id.listview));
    }

    @Test
    public void aNewCustomAdviceIsSavedOnTheServer() {
        ChatTestSupport.login(9105, "13900009105", "周医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomExhortOptActivity.class);
        // view_type 1026 opens the editor for a new custom advice, as the test name states.
        intent.putExtra("view_type", 1026);
        final CustomExhortOptActivity opt = Robolectric.buildActivity(CustomExhortOptActivity.class, intent).setup().get();
        ((EditText) opt.findViewById(R.id.content_edit)).setText("每天用冲牙器清洁");
        opt.findViewById(R.id.right_btn).performClick();

        assertTrue(idleUntil(opt::isFinishing));
        boolean saved = false;
        for (Map<String, Object> r : server().rows("dentistExhort")) {
            // Uses String.valueOf on dentistId, so the check passes whether the server stored the
            // id as a number or as text.
            saved |= "每天用冲牙器清洁".equals(r.get("content")) && "9105".equals(String.valueOf(r.get("dentistId")));
        }
        assertTrue(saved);
    }

    @Test
    public void aMessageToTheAssistantGoesThroughTheRelay() {
        ChatTestSupport.login(9106, "13900009106", "吴医生");
        // as ChatWithAdminActivity.startActivity builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatWithAdminActivity.class);
        // The username extra "admin" names the IM account this chat writes to, which is also the
        // archive's receiver.
        intent.putExtra("username", "admin");
        ChatWithAdminActivity chat = Robolectric.buildActivity(ChatWithAdminActivity.class, intent).setup().get();

        ((EditText) chat.findViewById(R.id.input_edit)).setText("认证资料已经上传");
        chat.findViewById(R.id.btn_send).performClick();

        assertTrue(idleUntil(() -> archived("9106", "admin").size() == 1));
        assertEquals("认证资料已经上传", archived("9106", "admin").get(0).get("content"));
    }

    @Test
    public void aPictureOnTheDeviceShowsBig() throws Exception {
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg"));
        // as a chat picture opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class);
        // The uri extra makes the viewer load a local file rather than a remote path.
        intent.putExtra("uri", Uri.fromFile(file));
        final ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
        final PhotoView photo = big.findViewById(R.id.image);

        assertTrue(idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        // A tap on the photo closes the viewer.
        photo.performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void aPictureDownloadedBeforeShowsBigWithoutDownloadingAgain() throws Exception {
        // The file sits under the IM image path with the same name as the remote path's last
        // segment, "seen.jpg".
        picture(new File(PathUtil.getInstance().getImagePath(), "seen.jpg"));
        // as a chat picture whose thumbnail file is gone opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class);
        intent.putExtra("remotepath", server().baseUrl() + "/cdn/chat/seen.jpg");
        final ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
        final PhotoView photo = big.findViewById(R.id.image);

        assertTrue(idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));
        // The picture appears while the progress dialog is not showing, which is how the test
        // tells that no new download ran.
        assertFalse(big.progressDialog.isShowing());
    }

    @Test
    public void aPictureOnTheDeviceIsSavedToTheAlbum() throws Exception {
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "save.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class);
        intent.putExtra("uri", Uri.fromFile(file));
        final ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
        final PhotoView photo = big.findViewById(R.id.image);
        assertTrue(idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));

        big.findViewById(R.id.image_info).performClick();
        // String.valueOf turns a missing toast into "null", so the check fails on the assertion
        // rather than with a NullPointerException.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存："));
    }
}
