/*
 * Walks an appointment through its detail, editor, remark and reason screens under Robolectric,
 * against rows put into TestServer, and then reads back the rows those screens leave. Each test
 * logs a dentist in and seeds clinic, workClinic, relation and book rows keyed by that dentist's
 * uid. It then builds each next screen from the intent the previous one started for a result, and
 * hands results back by hand with receiveResult. Server effects are awaited with clockUntil and
 * read through bookRow. The editor tests share openEditor, which relies on tomorrowsBook to put a
 * book row and return a ThorBook carrying the same values.
 */
package com.zenrovel.topden.ui.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.PatientsTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.ui.book.bookdetail.BookDetailActivity;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.book.bookmodreason.BookModReasonActivity;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An appointment's detail, opened from the patient's page, shows its clinic and tags from the server;
 * cancelling it with a reason leaves the server holding the cancelled state and the reason (an empty reason is
 * refused).
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    /** TipDialog's confirm button. */
    private static final int TIP_CONFIRM = 2131231187;

    /**
     * Runs once per class, so TestServer.get() has been called before any test logs in or puts
     * rows.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void freshTags() {
        // Runs before every test, so each test starts after BookTestSupport.forgetDictVersions()
        // whatever the earlier tests loaded.
        BookTestSupport.forgetDictVersions();
    }

    @Test
    public void cancelWithReasonIsHeldOnServer() {
        // The uid 7401 is reused below as dentistId and dentistUid, which makes the seeded patient
        // and appointment belong to the logged-in dentist; each test uses its own uid so rows from
        // other tests never match.
        PatientsTestSupport.login(7401L, "13900007401", "吴医生");
        long clinicId = TestServer.get().put("clinic", row("name", "西门口腔"));
        // The workClinic row links the clinic to uid 7401; the detail's clinic text checked later
        // is this clinic's name.
        TestServer.get().put("workClinic", row("uid", 7401L, "clinicId", clinicId));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Formats tomorrow as yyyy-MM-dd, the same form as the bookDate column, so the appointment
        // lies in the future.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.getTime());
        long patientId = TestServer.get().put("relation", row("dentistId", 7401L, "nickname", "郑六",
                "patientTel", "13800007401", "pinyin", "zhengliu"));
        // bookTags [21] with diagnosticType 2 is what the detail later renders as "复诊-复诊-根管治疗";
        // cancel false and status 0 give a live appointment that offers 取消预约.
        long bookId = TestServer.get().put("book", row("dentistUid", 7401L, "relationId", patientId, "patientName", "郑六",
                "patientTel", "13800007401", "bookDate", day, "bookTime", "09:30:00", "offset", 45,
                "clinicId", clinicId, "diagnosticType", 2, "bookTags", java.util.List.of(21L), "status", 0, "cancel", false));

        // As the patient's page opens it: 详情 on the appointment row it lists.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the patient page from a bare set-up activity, as another screen would, and
        // openNext then builds the activity that start requested.
        PatientDetailActivity.start(caller, patientId);
        PatientDetailActivity patient = UiTestSupport.openNext(PatientDetailActivity.class);
        RecyclerView rows = patient.findViewById(R.id.recyclerView);
        // Two items means the header plus the one seeded appointment, so the appointment sits at
        // adapter position 1.
        assertTrue(UiTestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        UiTestSupport.settle(500); // the page's later loads rebind the rows; tap once they are in
        // a screen tall enough for the header and the appointment row
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        // Without measure and layout the RecyclerView has no attached children, and
        // findViewHolderForAdapterPosition would return null on the next line.
        rows.layout(0, 0, 720, 3000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_book_detail).performClick();
        // The detail is opened for a result with request code 207, so the patient page can react
        // when it closes.
        ShadowActivity.IntentForResult toDetail = shadowOf(patient).getNextStartedActivityForResult();
        assertEquals(BookDetailActivity.class.getName(), toDetail.intent.getComponent().getClassName());
        assertEquals(207, toDetail.requestCode);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, toDetail.intent).setup().get();
        // The clinic name only appears once the detail has loaded the clinic for clinicId, so the
        // clock is advanced until it shows.
        assertTrue(UiTestSupport.clockUntil(() -> "西门口腔".equals(text(detail, R.id.book_detail_tv_clinic))));
        // This wait is deliberately not asserted; the assertEquals that follows reports the actual
        // diagnosis text if the tags never resolve.
        UiTestSupport.clockUntil(() -> "复诊-复诊-根管治疗".equals(text(detail, R.id.book_detail_tv_diagnosis)));
        assertEquals("复诊-复诊-根管治疗", text(detail, R.id.book_detail_tv_diagnosis));
        assertEquals("取消预约", text(detail, R.id.book_detail_tv_action));

        // The bottom bar opens the cancel-reason screen with request code 203, the code the
        // detail's result handling answers to further down.
        detail.findViewById(R.id.book_detail_bottom_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(BookModReasonActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(203, started.requestCode);
        BookModReasonActivity reason = Robolectric.buildActivity(BookModReasonActivity.class, started.intent).setup().get();

        // "Other reason" with nothing typed: refused, the server untouched.
        ((RadioButton) reason.findViewById(R.id.rb_add_book_other_reason)).performClick();
        // Choosing "other reason" makes the text box mandatory, so submitting with it empty must
        // only toast.
        reason.findViewById(R.id.right_btn).performClick();
        assertEquals("请输入取消原因~", ShadowToast.getTextOfLatestToast());
        // Using Boolean.TRUE.equals accepts both false and a missing column, so the check holds
        // whenever nothing was sent.
        assertFalse(Boolean.TRUE.equals(bookRow(bookId).get("cancel")));

        ((EditText) reason.findViewById(R.id.et_add_book_modify_reason_input)).setText("患者出差");
        reason.findViewById(R.id.right_btn).performClick();
        // Confirming the tip dialog is what sends the cancellation; before this click the row
        // stays untouched.
        ShadowDialog.getLatestDialog().findViewById(TIP_CONFIRM).performClick();
        assertTrue(UiTestSupport.clockUntil(() -> Boolean.TRUE.equals(bookRow(bookId).get("cancel"))));
        // The typed reason is stored in the cancelreason column of the same book row.
        assertEquals("患者出差", bookRow(bookId).get("cancelreason"));

        // Success: confirmed, the reason screen returns OK and the detail closes with OK for its caller.
        assertTrue(UiTestSupport.clockUntil(() -> UiTestSupport.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约取消成功")));
        // Confirming the success dialog finishes the reason screen with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(TIP_CONFIRM).performClick();
        assertTrue(reason.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        // Robolectric does not deliver the reason screen's result to the detail on its own;
        // receiveResult matches started.intent to request 203 and drives the detail to finish with
        // OK.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void remarkWrittenFromDetailIsSavedOnServer() {
        // Uses uid 7402 and its own clinic, so bookRow and the clinic text cannot pick up rows
        // seeded by the other tests.
        PatientsTestSupport.login(7402L, "13900007402", "冯医生");
        long clinicId = TestServer.get().put("clinic", row("name", "南门口腔"));
        TestServer.get().put("workClinic", row("uid", 7402L, "clinicId", clinicId));
        ThorBook book = tomorrowsBook(7402L, clinicId, "王七", "13800007402", "wangqi");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("extra_book", book);
        // The detail is built directly from an extra_book intent, skipping the patient page the
        // first test goes through.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();

        // 修改 opens the editor of this appointment; its remark row opens the remark screen.
        detail.findViewById(R.id.book_detail_btn_edit).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(detail).getNextStartedActivityForResult();
        // Request code 200 marks the editor launched from the detail's 修改 button.
        assertEquals(200, toEdit.requestCode);
        BookEditActivity edit = Robolectric.buildActivity(BookEditActivity.class, toEdit.intent).setup().get();
        // The editor fills in the clinic name asynchronously, so waiting for it means its load has
        // finished before the remark row is used.
        assertTrue(UiTestSupport.clockUntil(() -> "南门口腔".equals(text(edit, R.id.clinic_text))));
        edit.findViewById(R.id.remark_row).performClick();
        ShadowActivity.IntentForResult toRemark = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RemarkEditActivity.class.getName(), toRemark.intent.getComponent().getClassName());
        RemarkEditActivity remark = Robolectric.buildActivity(RemarkEditActivity.class, toRemark.intent).setup().get();
        ((EditText) remark.findViewById(R.id.remark_input)).setText("术后一周复查");
        remark.findViewById(R.id.right_btn).performClick();
        assertTrue(remark.isFinishing());
        // Forwards the remark screen's own result code and intent, so the editor shows exactly
        // what that screen returned.
        shadowOf(edit).receiveResult(toRemark.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("术后一周复查", text(edit, R.id.remark_text));

        edit.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(TIP_CONFIRM).performClick();
        // The book row gains a patientRemarkId only after the save reaches the server, which makes
        // it the completion signal.
        assertTrue(UiTestSupport.clockUntil(() -> bookRow(book.getBookId()).get("patientRemarkId") != null));
        Map<String, Object> saved = null;
        for (Map<String, Object> r : TestServer.get().rows("patientRemark")) {
            // Ids are compared as strings, so a Long and an Integer holding the same number still
            // match.
            if (String.valueOf(bookRow(book.getBookId()).get("patientRemarkId")).equals(String.valueOf(r.get("id")))) {
                saved = r;
            }
        }
        assertEquals("术后一周复查", saved.get("remarkText"));
        assertEquals(String.valueOf(book.getRelationId()), String.valueOf(saved.get("relationId")));
        // The tags seeded by tomorrowsBook, [12], survive a remark-only edit unchanged.
        assertEquals("[12]", String.valueOf(bookRow(book.getBookId()).get("bookTags")));
        assertTrue(UiTestSupport.clockUntil(() -> UiTestSupport.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改预约成功")));
    }

    /** A remark written and then left with back, answered 提交, is saved as the submit button saves it. */
    @Test
    public void remarkWrittenThenSubmittedOnBackIsSavedOnServer() {
        // The editor is opened straight from a book_key intent, with no detail screen in between.
        BookEditActivity edit = openEditor(7403L, "13900007403", "陈医生");
        edit.findViewById(R.id.remark_row).performClick();
        // Supplies the remark screen's answer directly under result_intent_extra_remark_content,
        // without building that screen.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result_intent_extra_remark_content", "术后两周复查"));

        edit.findViewById(R.id.back_btn).performClick();
        // Back with unsaved changes raises a dialog; clickText returns false if no view reads 提交,
        // which fails the assertion.
        assertTrue(UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交"));
        // The book id is read back from the editor's own intent, since openEditor returns only the
        // activity.
        long bookId = ((ThorBook) edit.getIntent().getSerializableExtra("book_key")).getBookId();
        assertTrue(UiTestSupport.clockUntil(() -> bookRow(bookId).get("patientRemarkId") != null));
        // UiTestSupport.find looks up the patientRemark row whose id equals the book's
        // patientRemarkId.
        assertEquals("术后两周复查", UiTestSupport.find("patientRemark", "id", bookRow(bookId).get("patientRemarkId")).get("remarkText"));
    }

    /** An appointment moved to another clinic is saved with the reason given on its reason screen. */
    @Test
    public void movedAppointmentIsSavedWithItsReason() {
        // openEditor has given this dentist two work clinics, 中山口腔 and 北门口腔, with the appointment
        // at the first.
        BookEditActivity edit = openEditor(7404L, "13900007404", "褚医生");
        edit.findViewById(R.id.clinic_row).performClick();
        AlertDialog clinics = ShadowAlertDialog.getLatestAlertDialog();
        // The item index is looked up by name, so the test does not depend on the order of the
        // dialog's list.
        shadowOf(clinics).clickOnItem(Arrays.asList(shadowOf(clinics).getItems()).indexOf("北门口腔"));
        assertEquals("北门口腔", text(edit, R.id.clinic_text));

        edit.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(TIP_CONFIRM).performClick();
        ShadowActivity.IntentForResult toReason = shadowOf(edit).getNextStartedActivityForResult();
        // A changed clinic makes submit open the modification-reason screen (request 200) instead
        // of saving at once.
        assertEquals(200, toReason.requestCode);
        // The reason screen is built from UiTestSupport.parcelled(toReason.intent) rather than
        // from toReason.intent itself.
        BookModReasonActivity reason = Robolectric.buildActivity(BookModReasonActivity.class, UiTestSupport.parcelled(toReason.intent)).setup().get();
        ((RadioButton) reason.findViewById(R.id.rb_add_book_other_reason)).performClick();
        ((EditText) reason.findViewById(R.id.et_add_book_modify_reason_input)).setText("诊所装修");
        reason.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(TIP_CONFIRM).performClick();
        // Hands the reason screen's result back to the editor; modReason is expected on the server
        // only after this call.
        shadowOf(edit).receiveResult(toReason.intent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());

        long bookId = ((ThorBook) edit.getIntent().getSerializableExtra("book_key")).getBookId();
        assertTrue(UiTestSupport.clockUntil(() -> "诊所装修".equals(bookRow(bookId).get("modReason"))));
        // The saved clinicId is resolved to its clinic row, so the check is on the clinic's name
        // rather than a raw id.
        assertEquals("北门口腔", UiTestSupport.find("clinic", "clinicId", bookRow(bookId).get("clinicId")).get("name"));
    }

    /** Logs the dentist in with two work clinics and opens the editor of his appointment of tomorrow at the first. */
    private static BookEditActivity openEditor(long uid, String phone, String name) {
        // Puts two clinics and two workClinic rows for uid; the book is placed at the first
        // clinic, leaving the second free to move to.
        PatientsTestSupport.login(uid, phone, name);
        long clinicId = TestServer.get().put("clinic", row("name", "中山口腔"));
        TestServer.get().put("workClinic", row("uid", uid, "clinicId", clinicId));
        long other = TestServer.get().put("clinic", row("name", "北门口腔"));
        TestServer.get().put("workClinic", row("uid", uid, "clinicId", other));
        ThorBook book = tomorrowsBook(uid, clinicId, "卫八", "13800009999", "weiba");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookEditActivity.class).putExtra("book_key", book);
        BookEditActivity edit = Robolectric.buildActivity(BookEditActivity.class, open).setup().get();
        // Returns only after the clinic text reads 中山口腔, so callers get an editor whose clinic
        // list has loaded.
        assertTrue(UiTestSupport.clockUntil(() -> "中山口腔".equals(text(edit, R.id.clinic_text))));
        return edit;
    }

    /** A new patient of the dentist and his appointment of tomorrow at 14:00 (补牙), on the server and as the screens get it. */
    private static ThorBook tomorrowsBook(long uid, long clinicId, String name, String tel, String pinyin) {
        // Each call creates a new relation row, so every test's appointment has its own patient
        // id.
        long patientId = TestServer.get().put("relation", row("dentistId", uid, "nickname", name,
                "patientTel", tel, "pinyin", pinyin));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.getTime());
        // The book row holds the same values as the ThorBook built below: 14:00:00, offset 30,
        // diagnosticType 1 and tags [12].
        long bookId = TestServer.get().put("book", row("dentistUid", uid, "relationId", patientId, "patientName", name,
                "patientTel", tel, "bookDate", day, "bookTime", "14:00:00", "offset", 30,
                "clinicId", clinicId, "diagnosticType", 1, "bookTags", java.util.List.of(12L), "status", 0, "cancel", false));
        ThorBook book = new ThorBook();
        book.setBookId(bookId);
        book.setRelationId(patientId);
        book.setPatientName(name);
        book.setPatientTel(tel);
        book.setBookDate(day);
        book.setBookTime("14:00:00");
        book.setOffset(30);
        book.setClinicId(clinicId);
        book.setDiagnosticType(1);
        // The tag id 12 is paired with the name 补牙 through setBookTagDict, matching the row's
        // bookTags.
        book.setBookTags(new Long[]{12L});
        book.setBookTagDict(new String[]{"补牙"});
        return book;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares bookId as strings, so the column matches whether it holds a Long or an Integer.
     */
    private static Map<String, Object> bookRow(long bookId) {
        for (Map<String, Object> r : TestServer.get().rows("book")) {
            if (String.valueOf(bookId).equals(String.valueOf(r.get("bookId")))) {
                return r;
            }
        }
        // Throwing AssertionError, instead of returning null, makes a missing row fail the test,
        // even from inside a clockUntil condition.
        throw new AssertionError("no book " + bookId);
    }
}
