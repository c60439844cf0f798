/*
 * Robolectric tests for the free call screen, run against the shared test server. The open helper
 * logs a dentist in, stores one patient, and starts FreeCallActivity from a plain Activity with
 * the patient's Relation under "patient". The tests then work the screen through clicks and
 * dialogs. They check the server's dentistFreeCall rows, the intents the screen starts, and the
 * texts it shows. The last test also runs MainActivity to fill the static
 * AppConstants.servicePhone, which the first test reads as well, so that static is shared across
 * tests.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.ui.patients.freecall.FreeCallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.settle;
import static com.zenrovel.topden.UiTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A free call started on FreeCallActivity is recorded on the server between the dentist's
 * (edited, mobile numbers only) and the patient's numbers and leads to the coming-call screen; with the day's time used up, or before
 * the dentist is approved, the screen offers only dialling the patient directly.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallTest {

    /**
     * One server serves the whole class, and each test keeps its rows apart through its own
     * dentist id.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** An approved dentist (audit status 0) with a patient; opens the free call the way the patient detail does. */
    private static FreeCallActivity open(long uid, boolean approved) {
        // The dentist's number is "139100" plus the id; for example, 7601 gives 1391007601, which
        // the screen shows until it is edited.
        User me = login(uid, "139100" + uid, "王医生");
        if (approved) {
            // Only the approved case sets audit status 0; the unapproved case keeps whatever login
            // set.
            me.setCertAuditStatus(0);
        }
        // The patient's number is "13900" plus the id plus "1"; for example, 7603 gives
        // 1390076031, as in the dial URI below.
        long id = putPatient(uid, "吴九", "wujiu", "13900" + uid + "1", false);
        // toBlocking().single() waits for the repository's one result and fails if it emits none
        // or several.
        Relation patient = RelationRepository.getInstance().getRelationById(id).toBlocking().single();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra("patient", patient);
        intent.setClass(caller, FreeCallActivity.class);
        // The screen is started for a result from a throwaway Activity, so it has a caller as it
        // would from the patient detail.
        caller.startActivityForResult(intent, 205);
        return openNext(FreeCallActivity.class);
    }

    private static void editPhone(FreeCallActivity call, String phone) {
        call.findViewById(R.id.tv_edit).performClick();
        // The edit click shows an AlertDialog, which is the newest dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEditDialog1)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void aFreeCallIsRecordedAndTheComingCallScreenFollows() {
        FreeCallActivity call = open(7601, true);
        // The screen counts as loaded only when the content is shown and the spinner is gone;
        // either one alone could be a midway state.
        assertTrue(idleUntil(() -> call.findViewById(R.id.cont).getVisibility() == View.VISIBLE
                && call.findViewById(R.id.loading_bar).getVisibility() == View.GONE));
        assertEquals("吴九", ((TextView) call.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1391007601", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());

        // the number to ring the dentist on: a malformed one is refused, a mobile number is kept
        editPhone(call, "12345");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机号格式不正确"));
        assertEquals("1391007601", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());
        editPhone(call, "13812347601");
        assertEquals("13812347601", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());

        // The call button asks first, and nothing is recorded until the confirm button, found by
        // its text, is clicked.
        call.findViewById(R.id.btn_call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定开始免费通话？"));
        clickText(confirm.getWindow().getDecorView(), "确定");
        // The record is written asynchronously, so the test polls the server's rows for this
        // dentist.
        assertTrue(idleUntil(() -> !rowsWhere("dentistFreeCall", "dentistId", 7601).isEmpty()));
        Map<String, Object> record = rowsWhere("dentistFreeCall", "dentistId", 7601).get(0);
        assertEquals("13812347601", record.get("dentistTel"));
        // relationTel is the patient's number from open: 13900 + 7601 + 1.
        assertEquals("1390076011", record.get("relationTel"));

        // peek leaves the started intent in the queue rather than removing it.
        assertTrue(idleUntil(() -> shadowOf(call).peekNextStartedActivity() != null));
        ComingCallActivity coming = openNext(ComingCallActivity.class);
        // servicePhone is a static, so this compares with whatever value it holds now, including
        // one set by servicePhoneComesFromTheStore if that test ran first.
        assertEquals(AppConstants.servicePhone, ((TextView) coming.findViewById(R.id.get_call)).getText().toString());
    }

    @Test
    public void usedUpTimeOrNoApprovalLeavesOnlyTheDirectDial() {
        // A stored record with duration 3600 marks this dentist's time for the day as used up.
        server().put("dentistFreeCall", row("dentistId", 7602, "duration", 3600));
        FreeCallActivity usedUp = open(7602, true);
        // The test waits for the server's answer, after which the helper layout replaces the call
        // content.
        assertTrue(idleUntil(() -> usedUp.findViewById(R.id.lay_helper).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, usedUp.findViewById(R.id.cont).getVisibility());
        assertTrue(((TextView) usedUp.findViewById(R.id.tv_helper)).getText().toString().contains("已用完"));

        FreeCallActivity unapproved = open(7603, false);
        // This is checked straight after open, with no polling.
        assertEquals(View.VISIBLE, unapproved.findViewById(R.id.lay_helper).getVisibility());
        assertTrue(((TextView) unapproved.findViewById(R.id.tv_helper)).getText().toString().contains("还没通过审核"));
        unapproved.findViewById(R.id.btn_phone_call).performClick();
        // The direct-dial button starts an ACTION_VIEW on the patient's tel: URI.
        Intent dial = shadowOf(unapproved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:1390076031", dial.getDataString());
        // Dialling directly records no free call.
        List<Map<String, Object>> none = rowsWhere("dentistFreeCall", "dentistId", 7603);
        assertTrue(none.isEmpty());
    }

    /**
     * The service phone the free call screen shows is the one the notice service holds, fetched by the
     * main screen; once none is held the app keeps the number it had (the service makes none up).
     */
    @Test
    public void servicePhoneComesFromTheStore() {
        // The contact row's tel is what MainActivity brings into AppConstants.servicePhone.
        server().put("contact", row("tel", "010-7604-0000"));
        login(7604, "1391007604", "王医生");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(idleUntil(() -> "010-7604-0000".equals(AppConstants.servicePhone)));
        FreeCallActivity call = open(7604, true);
        assertEquals("010-7604-0000", ((TextView) call.findViewById(R.id.tv_notice)).getText().toString());

        // This contact row has no tel, so the new fetch by MainActivity is expected to leave
        // servicePhone as it was.
        server().put("contact", row("remark", "no tel"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing changes that could be polled for, so the test waits a fixed time for the fetch
        // to finish.
        settle(3000);
        FreeCallActivity again = open(7604, true);
        // The number fetched earlier is still shown.
        assertEquals("010-7604-0000", ((TextView) again.findViewById(R.id.tv_notice)).getText().toString());
    }
}
