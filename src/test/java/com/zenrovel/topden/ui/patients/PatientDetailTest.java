/*
 * Opens PatientDetailActivity under Robolectric for patients put on the shared fake server, and
 * checks what the screen shows and what it writes back. open starts the screen from a throwaway
 * caller, and headShows is the poll condition for the header row being bound. Most steps wait with
 * idleUntil because the screen loads asynchronously. The last test swaps Rx's IO scheduler for a
 * held TestScheduler, so the loads answer only after the screen is destroyed, and it restores the
 * hook in a finally block.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.findText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.settle;
import static com.zenrovel.topden.UiTestSupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The patient detail shows the patient from the server with its buttons' words; its star is saved there,
 * and deleting removes the patient on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    /**
     * Calls server() before the first test, so every test of the class puts its rows into it.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * A bare Activity serves as the caller that PatientDetailActivity.start needs; the started
     * detail screen is then taken up by openNext.
     */
    private static PatientDetailActivity open(long id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PatientDetailActivity.start(caller, id);
        return openNext(PatientDetailActivity.class);
    }

    /** Whether the list's head row is bound to the patient of that name. */
    private static boolean headShows(PatientDetailActivity detail, String name) {
        // The header view may not be inflated yet. A null view reads as not shown, so the poll
        // keeps going instead of throwing.
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        return nickname != null && name.contentEquals(nickname.getText());
    }

    @Test
    public void headAndAppointmentButtonsShowTheirWords() {
        // the book tags are read through the dictionary of this test's database
        BookTestSupport.forgetDictVersions();
        login(7302, "13910007302", "李医生");
        long id = putPatient(7302, "周九", "zhoujiu", "13900073021", false);
        // One appointment tied to the patient through relationId, which gives the list a second
        // row below the header.
        server().put("book", row("dentistUid", 7302L, "relationId", id, "patientName", "周九", "patientTel", "13900073021",
                "bookDate", "2030-01-02", "bookTime", "09:00:00", "offset", 30, "diagnosticType", 1,
                "bookTags", List.of(11L), "status", 0));
        PatientDetailActivity detail = open(id);
        View list = detail.getWindow().getDecorView();
        assertTrue(idleUntil(() -> headShows(detail, "周九")));
        assertNotNull(findText(list, "打电话"));
        assertNotNull(findText(list, "预约"));
        assertNotNull(findText(list, "发消息"));
        assertNotNull(findText(list, "随访"));
        // no tags yet
        assertNotNull(findText(list, "添加标签"));
        // This patient has a phone, so the add-phone prompt is absent.
        assertNull(findText(list, "添加手机号"));
        // the appointment row below the head
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Two rows: the header and the single appointment.
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        // Scrolling brings the appointment row into view so it is bound and its detail text can be
        // found.
        rows.scrollToPosition(1);
        assertTrue(idleUntil(() -> findText(list, "详情") != null));

        // A second patient with no patientTel: its header offers to add a phone and has no call
        // button.
        long noPhone = server().put("relation", row("dentistId", 7302L, "nickname", "吴十", "pinyin", "wushi",
                "isvip", false, "addTime", System.currentTimeMillis()));
        PatientDetailActivity other = open(noPhone);
        View head = other.getWindow().getDecorView();
        assertTrue(idleUntil(() -> headShows(other, "吴十")));
        assertNotNull(findText(head, "添加手机号"));
        assertNull(findText(head, "打电话"));
    }

    @Test
    public void starIsSavedAndDeleteRemovesThePatient() {
        login(7301, "13910007301", "王医生");
        long id = putPatient(7301, "孙八", "sunba", "13900073011", false);
        PatientDetailActivity detail = open(id);
        assertTrue(idleUntil(() -> "孙八".equals(((TextView) detail.findViewById(R.id.nameView)).getText().toString())));

        // Tapping the star writes isvip to the relation row; the row is polled until it reads
        // true.
        detail.findViewById(R.id.vipView).performClick();
        assertTrue(idleUntil(() -> Boolean.TRUE.equals(rowsWhere("relation", "id", id).get(0).get("isvip"))));

        detail.findViewById(R.id.right_btn).performClick();
        // The menu's delete item opens a confirm dialog, which then replaces the menu as the
        // latest dialog.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.bpd_emr).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定删除该患者？"));
        // Its result is not checked; the call is made only for its idling before the confirm tap.
        idleUntil(() -> true);
        clickText(confirm.getWindow().getDecorView(), "确定");
        // The deletion counts only once the relation row is gone from the server.
        assertTrue(idleUntil(() -> rowsWhere("relation", "id", id).isEmpty()));
    }

    /** The patient detail closed while its loads are held no longer gets their answers. */
    @Test
    public void closedScreenGetsNoAnswer() {
        login(7303, "13910007303", "赵医生");
        long id = putPatient(7303, "钱七", "qianqi", "13900073031", false);
        // Work scheduled on Rx's IO scheduler is held until triggerActions, so the loads the
        // screen starts in setup cannot answer before it is destroyed.
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("RELATION_ID", id);
            ActivityController<PatientDetailActivity> screen = Robolectric.buildActivity(PatientDetailActivity.class, open).setup();
            TextView name = screen.get().findViewById(R.id.nameView);
            // The screen is torn down first and the held loads released after, so any answer
            // arrives at a destroyed screen; settle gives it time to land.
            screen.pause().stop().destroy();
            held.triggerActions();
            settle(200);
            // The name view, kept from before destruction, must not show the patient's nickname.
            assertFalse("钱七".contentEquals(name.getText()));
        } finally {
            // Puts back the default IO scheduler even when an assertion fails, so later tests do
            // not run on the held one.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }
}
