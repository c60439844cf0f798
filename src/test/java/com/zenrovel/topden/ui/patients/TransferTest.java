/*
 * Walks the patient transfer flow through its activities under Robolectric and checks the rows the
 * test server holds after each step. Each next screen is built by hand from the Intent that the
 * previous screen started for a result. On the sending side the flow runs from picker to share
 * selector to preview, and the results are then fed back down the chain with receiveResult so each
 * screen finishes and passes on the saved transfer. On the receiving side the detail screen is
 * opened by transfer id after logging in as the destination dentist. Dialogs are found by the text
 * they show, and lists are forced through layout so their view holders exist.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.ui.patients.patientimghistory.PatientImgHistoryActivity;
import com.zenrovel.topden.ui.patients.patientselect.PatientSelectActivity;
import com.zenrovel.topden.ui.patients.transferdetail.TransferDetailActivity;
import com.zenrovel.topden.ui.patients.transferpreview.TransferPreviewActivity;
import com.zenrovel.topden.ui.patients.transferselect.TransferSelectActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A dentist transfers a patient to a friend (pick the patient, choose what to share, preview,
 * send: the server holds the transfer); the friend opens it and accepts it, and the server moves
 * the patient into the friend's list.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Calls server() once, before any test's login or row writes.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    @After
    public void logoutIm() {
        // Logs out of the chat manager after each test so one test's session does not carry into
        // the next, since each test logs in a different dentist.
        EMChatManager.getInstance().logout(null);
    }

    private static Intent nextForResult(Activity from, Class<? extends Activity> type) {
        // Takes the next Intent started with startActivityForResult and fails with the starting
        // activity's simple name if there is none. The returned Intent builds the next screen, so
        // the flow moves on only through what the app itself started.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // A RecyclerView under Robolectric has no size until it is measured and laid out, and
        // without that findViewHolderForAdapterPosition gives null. A height of 6000 pixels leaves
        // room for the few rows these tests bind.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aTransferIsSentThenAcceptedIntoTheFriendsList() {
        // The friend exists as a dentist row before the sender logs in; uid 7802 is both the
        // transfer's destination and the later login.
        server().put("dentist", row("uid", 7802L, "username", "13910007802", "realname", "李医生", "pinyin", "li"));
        login(7801, "13910007801", "王医生");
        long clinic = server().put("clinic", row("name", "仁心口腔"));
        // The patient carries a phone, a description, a gender and an age so the test can check
        // which fields survive the transfer. The image and book put next are tied to it by
        // relationId.
        long patient = server().put("relation", row("dentistId", 7801L, "nickname", "周五", "pinyin", "zhouwu",
                "patientTel", "13900078011", "relationDesc", "老患者介绍", "gender", 1, "age", 35,
                "esname", "p780101", "addTime", System.currentTimeMillis()));
        server().put("patientImages", row("relationId", patient, "patientImg", server().baseUrl() + "/cdn/xray7801.jpg"));
        long book = server().put("book", row("dentistUid", 7801L, "relationId", patient, "patientName", "周五",
                "bookDate", "2030-03-08", "bookTime", "09:00", "offset", 30, "diagnosticType", 1, "status", 1,
                "clinicId", clinic));

        // as the chat with a dentist starts it from its transfer entry
        TransferRelation toFriend = new TransferRelation();
        // Only the destination is set; the patient is chosen on the picker, which gets FROM 1
        // together with the TRANSFER extra.
        toFriend.setDestDentistId(7802L);
        Intent pickIntent = new Intent(RuntimeEnvironment.getApplication(), PatientSelectActivity.class);
        pickIntent.putExtra("FROM", 1);
        pickIntent.putExtra("TRANSFER", toFriend);
        PatientSelectActivity pick = Robolectric.buildActivity(PatientSelectActivity.class, pickIntent).setup().get();
        RecyclerView patients = pick.findViewById(R.id.recycler_view);
        // The picker must bind two items with this patient at position 1, which is the position
        // clicked next.
        assertTrue(idleUntil(() -> patients.getAdapter().getItemCount() == 2 && holderAt(patients, 1) != null
                && shows(holderAt(patients, 1).itemView, "周五")));
        holderAt(patients, 1).itemView.performClick();

        Intent selectIntent = nextForResult(pick, TransferSelectActivity.class);
        TransferSelectActivity select = Robolectric.buildActivity(TransferSelectActivity.class, selectIntent).setup().get();
        RecyclerView shared = select.findViewById(R.id.rv_list);
        // The share list has two rows: position 0 shows the phone, and position 1 is a second
        // item; the two rows use different checkbox ids.
        assertTrue(idleUntil(() -> shared.getAdapter().getItemCount() == 2 && holderAt(shared, 0) != null
                && shows(holderAt(shared, 0).itemView, "13900078011")));
        // everything starts selected; the dentist keeps the phone number to himself
        CheckBox phone = holderAt(shared, 0).itemView.findViewById(R.id.cb_item_check);
        assertTrue(phone.isChecked());
        assertTrue(((CheckBox) holderAt(shared, 1).itemView.findViewById(R.id.cb_item)).isChecked());
        // Unticking the phone is what keeps the number out of the preview and leaves the transfer
        // row's patientTel null.
        phone.setChecked(false);
        select.findViewById(R.id.right_btn).performClick();

        Intent previewIntent = nextForResult(select, TransferPreviewActivity.class);
        TransferPreviewActivity preview = Robolectric.buildActivity(TransferPreviewActivity.class, previewIntent).setup().get();
        RecyclerView previewList = preview.findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> holderAt(previewList, 0) != null && shows(previewList, "周五")));
        assertFalse(shows(previewList, "13900078011"));
        // Send on the preview writes the transferRelation row; the screen finishing marks the save
        // as done before the rows are read.
        preview.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(preview::isFinishing));

        List<Map<String, Object>> held = rowsWhere("transferRelation", "relationId", patient);
        assertEquals(1, held.size());
        Map<String, Object> transfer = held.get(0);
        // Compared through String.valueOf so the check does not depend on the numeric type the row
        // holds; the id at the next step is read the same way.
        assertEquals("7802", String.valueOf(transfer.get("destDentistId")));
        assertEquals("周五", transfer.get("nickname"));
        assertEquals(null, transfer.get("patientTel"));
        // bookIds is checked only for containing the book id as text, without relying on how the
        // list is stored.
        assertTrue(String.valueOf(transfer.get("bookIds")).contains(String.valueOf(book)));

        // the result travels back to the chat, carrying the transfer's id
        shadowOf(select).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(select.isFinishing());
        // Each screen finishes once its child returns RESULT_OK, so the picker's own result intent
        // ends up holding the TransferRelation with the server's id.
        shadowOf(pick).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(pick.isFinishing());
        TransferRelation sent = (TransferRelation) shadowOf(pick).getResultIntent().getSerializableExtra("transferRelation");
        long transferId = Long.parseLong(String.valueOf(transfer.get("id")));
        assertEquals(transferId, (long) sent.getId());

        // the friend opens the transfer from the chat message and accepts it
        login(7802, "13910007802", "李医生");
        // The detail screen is opened by the transfer id alone, passed as a Long, after the login
        // switches to the friend.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), TransferDetailActivity.class);
        detailIntent.putExtra("intent_extra_transfer_relation_id", Long.valueOf(transferId));
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, detailIntent).setup().get();
        TextView action = detail.findViewById(R.id.actBtn);
        // The bottom bar is shown and the patient's name appears only in the form the detail
        // screen renders it. The friend's list is still empty before accepting.
        assertTrue(idleUntil(() -> detail.findViewById(R.id.ll_bottom_layout).isShown()
                && shows(detail.findViewById(R.id.rv_content), "周 * *")));
        assertEquals("接收转诊", action.getText().toString());
        assertTrue(rowsWhere("relation", "dentistId", 7802).isEmpty());
        // the patient's images came with the transfer
        RecyclerView detailList = detail.findViewById(R.id.rv_content);
        // The first holder of the detail list holds the image area, which is shown because the
        // transfer carries one image.
        android.view.View images = holderAt(detailList, 0).itemView.findViewById(R.id.ll_patient_img);
        assertTrue(images.isShown());
        images.performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(PatientImgHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The image history screen gets the image URLs as a string array, and its first entry is
        // the URL stored with the patient.
        assertEquals(server().baseUrl() + "/cdn/xray7801.jpg", history.getStringArrayExtra("PatientImgHisList")[0]);
        action.performClick();

        // After accepting, the friend's list gains one row that keeps the nickname and description
        // but not the unticked phone. The book is recorded under the transfer id, and the image is
        // recorded under the new relation's id.
        assertTrue(idleUntil(() -> rowsWhere("relation", "dentistId", 7802).size() == 1));
        Map<String, Object> moved = rowsWhere("relation", "dentistId", 7802).get(0);
        assertEquals("周五", moved.get("nickname"));
        assertEquals("老患者介绍", moved.get("relationDesc"));
        assertEquals(null, moved.get("patientTel"));
        assertEquals(1, rowsWhere("transferBook", "transferRelationId", transferId).size());
        assertEquals(1, rowsWhere("patientImages", "relationId", moved.get("id")).size());
        assertTrue(idleUntil(() -> dialogShowing("成功接收患者！") != null));
        // After success the same button is relabelled, so its text tells the accepted state apart
        // from the open one.
        assertTrue(idleUntil(() -> "立即查看".equals(action.getText().toString())));
    }

    @Test
    public void aTransferOfAPatientAlreadyListedIsMergedKeepingTheOwnName() {
        server().put("dentist", row("uid", 7811L, "username", "13910007811", "realname", "赵医生", "pinyin", "zhao"));
        login(7812, "13910007812", "孙医生");
        // The receiver already lists a patient with the same phone as the sender's. The
        // transferRelation and preMerge rows put below stand for the server state after sending,
        // and their conflict points at his own row.
        long own = server().put("relation", row("dentistId", 7812L, "nickname", "小周", "pinyin", "xiaozhou",
                "patientTel", "13900078111", "addTime", System.currentTimeMillis()));
        long origin = server().put("relation", row("dentistId", 7811L, "nickname", "周五", "pinyin", "zhouwu",
                "patientTel", "13900078111", "addTime", System.currentTimeMillis()));
        // a transfer as the server holds it after the sender's add: the patient copied, the conflict noted
        long transferId = server().put("transferRelation", row("relationId", origin, "originDentistId", 7811L,
                "destDentistId", 7812L, "nickname", "周五", "patientTel", "13900078111", "noticeRelation", true,
                "accept", false, "includeFields", java.util.Arrays.asList("patientId"), "patientImages", new java.util.ArrayList<>()));
        server().put("preMerge", row("dentistId", 7812L, "modelType", "transferRelation", "modelId", transferId,
                "conflictRelationId", own));

        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), TransferDetailActivity.class);
        detailIntent.putExtra("intent_extra_transfer_relation_id", Long.valueOf(transferId));
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, detailIntent).setup().get();
        TextView action = detail.findViewById(R.id.actBtn);
        assertTrue(idleUntil(() -> detail.findViewById(R.id.ll_bottom_layout).isShown()));
        // Accepting first asks for confirmation and then, because of the preMerge row, asks which
        // name to keep.
        action.performClick();

        // the patient will get an SMS: the dentist confirms first
        Dialog sms = dialogShowing("接受转诊后该患者将收到短信提示，是否继续?");
        assertNotNull(sms);
        clickText(sms.getWindow().getDecorView(), "继续");

        // he has this patient already: he keeps his own name for him
        assertTrue(idleUntil(() -> dialogShowing("来自赵医生") != null));
        Dialog choose = dialogShowing("来自赵医生");
        assertTrue(shows(choose.getWindow().getDecorView(), "小周"));
        assertTrue(shows(choose.getWindow().getDecorView(), "来自赵医生"));
        // The box starts ticked, so confirming without touching it keeps the receiver's own name.
        assertTrue(((CheckBox) choose.findViewById(R.id.relation_checkbox)).isChecked());
        clickText(choose.getWindow().getDecorView(), "确定");

        // The transfer flips to accepted, and the receiver still has a single row, which keeps his
        // name and is now linked to the transfer by transferRelationId.
        assertTrue(idleUntil(() -> Boolean.TRUE.equals(rowsWhere("transferRelation", "id", transferId).get(0).get("accept"))));
        List<Map<String, Object>> mine = rowsWhere("relation", "dentistId", 7812);
        assertEquals(1, mine.size());
        assertEquals("小周", mine.get(0).get("nickname"));
        assertEquals(String.valueOf(transferId), String.valueOf(mine.get(0).get("transferRelationId")));
        assertTrue(idleUntil(() -> dialogShowing("成功接收患者！") != null));
    }

    @Test
    public void aBookWithoutADateIsListedAndPreviewed() {
        login(7821, "13910007821", "钱医生");
        long clinic = server().put("clinic", row("name", "仁爱口腔"));
        long patient = server().put("relation", row("dentistId", 7821L, "nickname", "吴六", "pinyin", "wuliu",
                "patientTel", "13900078211", "addTime", System.currentTimeMillis()));
        // This book has no bookDate; the test checks that the selector still lists two items and
        // that the preview binds a second row.
        server().put("book", row("dentistUid", 7821L, "relationId", patient, "patientName", "吴六",
                "bookTime", "10:00", "offset", 30, "diagnosticType", 1, "status", 1, "clinicId", clinic));

        // The selector is started directly with the RELATION extra, skipping the picker.
        TransferSelectActivity select = openSelect(patient, 7822L);
        RecyclerView shared = select.findViewById(R.id.rv_list);
        assertTrue(idleUntil(() -> shared.getAdapter().getItemCount() == 2 && holderAt(shared, 1) != null
                && shows(holderAt(shared, 0).itemView, "13900078211")));
        select.findViewById(R.id.right_btn).performClick();

        Intent previewIntent = nextForResult(select, TransferPreviewActivity.class);
        TransferPreviewActivity preview = Robolectric.buildActivity(TransferPreviewActivity.class, previewIntent).setup().get();
        RecyclerView previewList = preview.findViewById(R.id.recycler_view);
        // Position 1 of the preview exists only if the undated book was carried into it.
        assertTrue(idleUntil(() -> holderAt(previewList, 1) != null));
    }

    @Test
    public void aTickedPhoneTravelsWithTheTransfer() {
        server().put("dentist", row("uid", 7832L, "username", "13910007832", "realname", "冯医生", "pinyin", "feng"));
        login(7831, "13910007831", "郑医生");
        long patient = server().put("relation", row("dentistId", 7831L, "nickname", "王七", "pinyin", "wangqi",
                "patientTel", "13900078311", "addTime", System.currentTimeMillis()));

        TransferSelectActivity select = openSelect(patient, 7832L);
        RecyclerView shared = select.findViewById(R.id.rv_list);
        // Nothing is unticked here, so the phone keeps its default selection.
        assertTrue(idleUntil(() -> holderAt(shared, 0) != null && shows(holderAt(shared, 0).itemView, "13900078311")));
        select.findViewById(R.id.right_btn).performClick();

        Intent previewIntent = nextForResult(select, TransferPreviewActivity.class);
        TransferPreviewActivity preview = Robolectric.buildActivity(TransferPreviewActivity.class, previewIntent).setup().get();
        assertTrue(idleUntil(() -> shows(preview.findViewById(R.id.recycler_view), "13900078311")));
        preview.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(preview::isFinishing));
        // With the phone left ticked, the transfer row stores it, where the first test's row held
        // null.
        assertEquals("13900078311", rowsWhere("transferRelation", "relationId", patient).get(0).get("patientTel"));
    }

    /** The screen that picks what of the patient goes with his transfer to the dentist. */
    private static TransferSelectActivity openSelect(long patient, long destDentistId) {
        // Both the destination and the patient are set here because no patient is picked on screen
        // in this route.
        TransferRelation toFriend = new TransferRelation();
        toFriend.setDestDentistId(destDentistId);
        toFriend.setRelationId(patient);
        Intent selectIntent = new Intent(RuntimeEnvironment.getApplication(), TransferSelectActivity.class);
        selectIntent.putExtra("RELATION", toFriend);
        return Robolectric.buildActivity(TransferSelectActivity.class, selectIntent).setup().get();
    }

    /** The shown dialog that shows the text, if any. */
    private static Dialog dialogShowing(String text) {
        // Only dialogs still showing count, since Robolectric keeps every dialog that was ever
        // shown. The first match is returned, and null means no showing dialog has the text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }
}
