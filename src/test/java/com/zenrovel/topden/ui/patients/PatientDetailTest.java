package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.shows;
import static org.junit.Assert.assertTrue;

/**
 * P3: the patient detail shows the patient from the server; its star is saved there, and deleting
 * removes the patient on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void starIsSavedAndDeleteRemovesThePatient() {
        login(7301, "13910007301", "王医生");
        long id = putPatient(7301, "孙八", "sunba", "13900073011", false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PatientDetailActivity.start(caller, id);
        PatientDetailActivity detail = openNext(PatientDetailActivity.class);
        assertTrue(idleUntil(() -> "孙八".equals(((TextView) detail.findViewById(R.id.nameView)).getText().toString())));

        detail.findViewById(R.id.vipView).performClick();
        assertTrue(idleUntil(() -> Boolean.TRUE.equals(rowsWhere("relation", "id", id).get(0).get("isvip"))));

        detail.findViewById(R.id.right_btn).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.bpd_emr).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定删除该患者？"));
        idleUntil(() -> true);
        clickText(confirm.getWindow().getDecorView(), "确定");
        assertTrue(idleUntil(() -> rowsWhere("relation", "id", id).isEmpty()));
    }
}
