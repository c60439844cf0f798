/*
 * Robolectric tests for importing device contacts as patients. A stub provider registered under
 * the contacts authority answers every query with three fixed contacts. openImport grants the
 * contacts permission, starts ImportContactActivity with the numbers of existing patients, and
 * lays out its list so row views exist. The tests click rows in the list or in the search results
 * and read the import count on the right button. After importing, they check the server's relation
 * rows.
 */
package com.zenrovel.topden.ui.patients;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.ContactInfo;
import com.zenrovel.topden.ui.contact.importcontact.ImportContactActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device contacts picked on ImportContactActivity become the dentist's patients on the server;
 * a number that is no mobile number is refused, and a contact who is a patient already stays fixed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportContactTest {

    /** The device's phone contacts, as the contacts provider answers the phone-number query. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is a name and a number: a formatted mobile number, one that matches an existing
         * patient, and a landline.
         */
        static final String[][] ROWS = {
                {"陈一", "+86 139-0007-5011"},
                {"老患者", "13900075010"},
                {"诊所座机", "010-12345678"},
        };

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection and order are ignored, and the caller's projection becomes the
            // columns; each row has two values, so a projection of any other length makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                cursor.addRow(new Object[]{row[0], row[1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns no uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Finds the adapter position whose ContactInfo has the given name, then returns that row's
     * bound view; the holder exists only once the list has been laid out.
     */
    private static View contactRow(RecyclerView list, String name) {
        List<?> items = ((BaseRecyclerAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(((ContactInfo) items.get(i)).getName())) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A missing name fails the test instead of returning null.
        throw new AssertionError("no contact " + name);
    }

    private static void clickContact(RecyclerView list, String name) {
        contactRow(list, name).performClick();
    }

    /**
     * The import screen as the patient list opens it: the numbers of the dentist's patients go along.
     * Its list, of the three contacts, laid out.
     */
    private static ImportContactActivity openImport(ArrayList<String> phones) {
        // Registers the stub so the activity's contacts queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS lets the screen read contacts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(caller, ImportContactActivity.class);
        intent.putExtra("phones", phones);
        // Request code 104 is used, and "phones" lists the numbers already stored as patients.
        caller.startActivityForResult(intent, 104);
        ImportContactActivity screen = openNext(ImportContactActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The contacts load asynchronously, so the test waits for all three rows.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3));
        // measure(0, 0) passes unspecified specs, and the 480 by 1600 layout gives each of the
        // three rows a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return screen;
    }

    @Test
    public void pickedContactsBecomePatientsOnTheServer() {
        login(7501, "13910007501", "王医生");
        // This patient's number is in phones, so the matching contact cannot be picked.
        putPatient(7501, "老患者", "laohuanzhe", "13900075010", false);
        ArrayList<String> phones = new ArrayList<>();
        phones.add("13900075010");
        ImportContactActivity screen = openImport(phones);
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        clickContact(list, "诊所座机");
        // A landline is refused with a mobile-only toast.
        assertEquals("只允许选择手机号", ShadowToast.getTextOfLatestToast());
        clickContact(list, "老患者");
        clickContact(list, "陈一");
        TextView importButton = screen.findViewById(R.id.right_btn);
        // Only the new contact counts, because the existing patient stays unticked, so the button
        // shows 1.
        assertEquals("导入(1)", importButton.getText().toString());

        importButton.performClick();
        // The import ends the screen once it is done, so the test polls until the screen is
        // finishing.
        assertTrue(idleUntil(screen::isFinishing));
        List<Map<String, Object>> rows = rowsWhere("relation", "dentistId", 7501);
        // There are two relations: the patient stored before and the one just imported.
        assertEquals(2, rows.size());
        // The contact's +86 139-0007-5011 is stored as 13900075011, with the country code, spaces
        // and dashes dropped.
        Map<String, Object> imported = rowsWhere("relation", "patientTel", "13900075011").get(0);
        assertEquals("陈一", imported.get("nickname"));
        assertEquals(7501, ((Number) imported.get("dentistId")).intValue());
        // No relation is made for the landline.
        assertTrue(rowsWhere("relation", "patientTel", "010-12345678").isEmpty());
    }

    @Test
    public void aContactPickedInTheSearchCountsWithThosePickedInTheList() {
        login(7502, "13910007502", "李医生");
        // No phones are passed, so every mobile contact here can be picked.
        ImportContactActivity screen = openImport(new ArrayList<>());
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        clickContact(list, "老患者");
        // search types into the bar and returns the results list, which is laid out like the main
        // list before it is clicked.
        RecyclerView results = UiTestSupport.search(screen.findViewById(R.id.search_bar), "陈");
        results.measure(0, 0);
        results.layout(0, 0, 480, 1600);
        clickContact(results, "陈一");

        // Picks made in the list and in the search add up to 2.
        assertEquals("导入(2)", ((TextView) screen.findViewById(R.id.right_btn)).getText().toString());
        // The main list is laid out again so its rows are bound after the pick made in the search.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // The contact picked in the search also shows as checked in the main list.
        assertTrue(((CheckBox) contactRow(list, "陈一").findViewById(R.id.item_contact_check)).isChecked());
    }
}
