/*
 * Drives the patient add and edit screen under Robolectric against the test server and checks the
 * relation rows it writes. Each test logs in a dentist with its own uid, so rowsWhere filtered by
 * dentistId sees only that test's rows. The helper open starts the screen from a caller activity
 * and takes the activity that launch started. Text goes into the edit fields, the right button in
 * the title bar is clicked, and the server rows are read back once the screen finishes.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.widget.EditText;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.ui.patients.relationmod.RelationModActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A patient added or edited on RelationModActivity is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationModTest {

    /**
     * Calls server() once, before any test logs in or reads rows.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    private static RelationModActivity open(Relation relation) {
        // A plain, set-up Activity serves as the caller because launch starts the screen from an
        // Activity; 103 is passed through as launch's third argument.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RelationModActivity.launch(caller, relation, 103);
        // openNext returns the RelationModActivity that launch started, as a live instance the
        // test can type into and click.
        return openNext(RelationModActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
    }

    @Test
    public void aNewPatientIsSavedOnTheServerAndAnEmptyNameIsRefused() {
        login(7201, "13910007201", "王医生");
        // Passing null opens the screen for a new patient rather than an existing one.
        RelationModActivity screen = open(null);

        type(screen, R.id.phoneEdit, "13900072011");
        screen.findViewById(R.id.right_btn).performClick();
        // With only a phone typed, the click must write no row and leave the screen open, so a
        // nickname is required.
        assertTrue(rowsWhere("relation", "dentistId", 7201).isEmpty());
        assertFalse(screen.isFinishing());

        type(screen, R.id.nicknameEdit, "赵六");
        screen.findViewById(R.id.right_btn).performClick();
        // The screen finishing marks the save as done, so the rows are read only after that.
        assertTrue(idleUntil(screen::isFinishing));
        List<Map<String, Object>> rows = rowsWhere("relation", "dentistId", 7201);
        assertEquals(1, rows.size());
        assertEquals("赵六", rows.get(0).get("nickname"));
        assertEquals("13900072011", rows.get(0).get("patientTel"));
    }

    @Test
    public void anEditedPatientIsChangedOnTheServer() {
        login(7202, "13910007202", "王医生");
        long id = putPatient(7202, "钱七", "qianqi", "13900072021", false);
        // Reads the stored patient back through the repository, blocking until its single value
        // arrives, so the screen is opened on a Relation the repository built.
        Relation relation = RelationRepository.getInstance().getRelationById(id).toBlocking().single();
        RelationModActivity screen = open(relation);

        type(screen, R.id.nicknameEdit, "钱七七");
        // This number is not a mobile one: the saved row carries it in fixPhone and patientTel is
        // left as an empty string.
        type(screen, R.id.phoneEdit, "010-12345678");
        screen.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        Map<String, Object> row = rowsWhere("relation", "id", id).get(0);
        assertEquals("钱七七", row.get("nickname"));
        assertEquals("010-12345678", row.get("fixPhone"));
        assertEquals("", row.get("patientTel"));
    }
}
