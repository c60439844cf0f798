/*
 * Fills in a new appointment in BookEditActivity under Robolectric, opened with a ThorBook slot
 * that has a date, time and offset but no patient. The first test checks that submitting without a
 * patient only toasts and sends nothing. It then returns a patient as the selection screen would,
 * picks the tag again and checks every saved column of the book row. The second test reopens the
 * tag picker and checks that it starts on the chosen tag. pickTag drives the sub-tag NumberPicker,
 * and books filters the server's book rows by dentistUid.
 */
package com.zenrovel.topden.ui.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.PatientsTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.patients.patientselect.PatientSelectActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new appointment, opened from a free schedule slot, is saved on the server; without a patient it is refused. */
@RunWith(RobolectricTestRunner.class)
public class BookEditTest {

    /** TipDialog's confirm button. */
    private static final int TIP_CONFIRM = 2131231187;

    /**
     * Runs once per class, so TestServer.get() has been called before the first login.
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
    public void newAppointmentLandsOnServerAndOneWithoutPatientIsRefused() {
        PatientsTestSupport.login(7301L, "13900007301", "孙医生");
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideBook, true);
        long clinicId = TestServer.get().put("clinic", row("name", "东门口腔"));
        TestServer.get().put("workClinic", row("uid", 7301L, "clinicId", clinicId));
        long patientId = TestServer.get().put("relation", row("dentistId", 7301L, "nickname", "周五",
                "patientTel", "13800007301", "pinyin", "zhouwu"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.getTime());

        // As the week calendar opens it from a free schedule slot.
        ThorBook slot = new ThorBook();
        // The slot carries a clinic, date, time and offset but no bookId or patient, as a free
        // schedule cell would.
        slot.setClinicId(clinicId);
        slot.setBookDate(day);
        slot.setBookTime("10:00:00");
        slot.setOffset(30);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookEditActivity.class).putExtra("book_key", slot);
        BookEditActivity edit = Robolectric.buildActivity(BookEditActivity.class, open).setup().get();
        TextView clinic = edit.findViewById(R.id.clinic_text);
        assertTrue(UiTestSupport.clockUntil(() -> "东门口腔".equals(clinic.getText().toString())));
        // The slot's offset of 30 is shown as "30分钟".
        assertEquals("30分钟", ((TextView) edit.findViewById(R.id.duration_text)).getText().toString());

        // A tag picked (first visit, 初诊, the wheel turned two down to 补牙) but no patient yet: refused, nothing sent.
        pickTag(edit, 2);
        assertEquals("初诊 - 初诊 - 补牙", ((TextView) edit.findViewById(R.id.diagnosis_text)).getText().toString());
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
        // No book row exists for dentist 7301 yet, which shows the refused submit sent nothing.
        assertTrue(books(7301L).isEmpty());

        // The patient comes back from the patient list.
        edit.findViewById(R.id.patient_select_row).performClick();
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PatientSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        Relation patient = new Relation();
        patient.setId(patientId);
        patient.setDentistId(7301L);
        patient.setNickname("周五");
        patient.setPatientTel("13800007301");
        // The chosen patient is returned under "patient_select_res"; only id, dentist, nickname
        // and phone are set, as the editor needs.
        shadowOf(edit).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("patient_select_res", patient));
        // a newly chosen patient gets that patient's last tag (none yet: the general one), so the tag is picked again
        assertTrue(UiTestSupport.clockUntil(() -> ((TextView) edit.findViewById(R.id.diagnosis_text)).getText().toString()
                .equals("初诊 - 初诊 - 初诊")));
        assertEquals("周五", ((TextView) edit.findViewById(R.id.patient_name)).getText().toString());
        // This time one item down gives value 1, 洗牙, which is saved below as bookTags [11] with
        // diagnosticType 1.
        pickTag(edit, 1);
        assertEquals("初诊 - 初诊 - 洗牙", ((TextView) edit.findViewById(R.id.diagnosis_text)).getText().toString());

        edit.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(TIP_CONFIRM).performClick();
        assertTrue(UiTestSupport.clockUntil(() -> !books(7301L).isEmpty()));
        // Exactly one book row exists for uid 7301, so get(0) is the appointment just saved.
        Map<String, Object> saved = books(7301L).get(0);
        assertEquals(String.valueOf(patientId), String.valueOf(saved.get("relationId")));
        assertEquals(day, saved.get("bookDate"));
        assertEquals("10:00:00", saved.get("bookTime"));
        assertEquals("30", String.valueOf(saved.get("offset")));
        assertEquals(String.valueOf(clinicId), String.valueOf(saved.get("clinicId")));
        assertEquals("[11]", String.valueOf(saved.get("bookTags")));
        assertEquals("1", String.valueOf(saved.get("diagnosticType")));
        // getLatestDialog returns null when no dialog has been shown, so that is checked before
        // reading the dialog's texts.
        assertTrue(UiTestSupport.clockUntil(() -> ShadowDialog.getLatestDialog() != null
                && UiTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加成功")));
    }

    /** The tag picker opened again on a chosen tag shows that tag and, confirmed untouched, keeps it. */
    @Test
    public void tagPickerConfirmedUntouchedKeepsTheChosenTag() {
        PatientsTestSupport.login(7302L, "13900007302", "钱医生");
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideBook, true);
        ThorBook slot = new ThorBook();
        // Uses today's date and sets no clinic; only the tag picker is exercised here.
        slot.setBookDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        slot.setBookTime("10:00:00");
        slot.setOffset(30);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookEditActivity.class).putExtra("book_key", slot);
        BookEditActivity edit = Robolectric.buildActivity(BookEditActivity.class, open).setup().get();
        pickTag(edit, 2);
        assertEquals("初诊 - 初诊 - 补牙", ((TextView) edit.findViewById(R.id.diagnosis_text)).getText().toString());

        edit.findViewById(R.id.diagnosis_row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker sub = picker.findViewById(R.id.spinner_tag_sub);
        // A max of 3 means four sub-tags; a value of 2 means the picker reopened on 补牙 instead of
        // resetting to 0.
        assertTrue(UiTestSupport.clockUntil(() -> sub.getMaxValue() == 3 && sub.getValue() == 2));
        picker.findViewById(R.id.tp_btn_confirm).performClick();
        assertEquals("初诊 - 初诊 - 补牙", ((TextView) edit.findViewById(R.id.diagnosis_text)).getText().toString());
    }

    /** Opens the diagnostic tag picker, turns the sub-tag wheel down by the given items and confirms. */
    private static void pickTag(BookEditActivity edit, int items) {
        // Precondition: the wheel starts at value 0, since the check below expects its value to
        // equal items after turning.
        edit.findViewById(R.id.diagnosis_row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker sub = picker.findViewById(R.id.spinner_tag_sub);
        // Waits for the tag list to fill the wheel (max value 3) and for the wheel to get a
        // nonzero height before it is turned.
        assertTrue(UiTestSupport.clockUntil(() -> sub.getMaxValue() == 3 && sub.getHeight() > 0));
        UiTestSupport.turn(sub, items);
        assertTrue(UiTestSupport.clockUntil(() -> sub.getValue() == items));
        picker.findViewById(R.id.tp_btn_confirm).performClick();
    }

    /**
     * Compares as strings so the dentistUid column matches as either Long or Integer; rows keep
     * the server's order.
     */
    private static List<Map<String, Object>> books(long dentist) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : TestServer.get().rows("book")) {
            if (String.valueOf(dentist).equals(String.valueOf(r.get("dentistUid")))) {
                out.add(r);
            }
        }
        return out;
    }
}
