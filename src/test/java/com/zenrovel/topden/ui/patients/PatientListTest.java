/*
 * Builds MainActivity under Robolectric, opens its patient tab, and checks the list and its search
 * against patients put on the shared fake server. listFragment digs the RelationListFragment out
 * of the child fragment managers. patientList switches to the tab and its list page, then returns
 * the list once that fragment has a view. search types a query through UiTestSupport.search into
 * that fragment's search bar, so it needs patientList first. Each test logs in a dentist id of its
 * own, and one test checks that another dentist's patients stay out of the list.
 */
package com.zenrovel.topden.ui.patients;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.chat.history.ChatHistoryFragment;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.ui.relation.RelationTabFragment;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.searchdate.SearchDateResultActivity;
import com.zenrovel.topden.ui.relation.list.RelationListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.settle;
import static com.zenrovel.topden.UiTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The patient tab of the main screen lists the dentist's patients from the server and searches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    /**
     * Calls server() before the first test, so every test of the class puts its rows into it.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Looks two levels down, into each top-level fragment's children, where the list fragment
     * sits. It returns null until that fragment is attached, which the callers poll on.
     */
    private static RelationListFragment listFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof RelationListFragment) {
                    return (RelationListFragment) c;
                }
            }
        }
        return null;
    }

    /** The main screen's patient tab, its list page tapped; the list once it shows. */
    private static View patientList(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_relation)).setChecked(true);
        // This wait's result is not checked; the click below needs tab_tags to exist.
        idleUntil(() -> main.findViewById(R.id.tab_tags) != null);
        main.findViewById(R.id.tab_tags).performClick();
        // the indicator slides for 300 ms before the list is shown
        assertTrue(idleUntil(() -> listFragment(main) != null && listFragment(main).getView() != null));
        // The fragment is looked up again rather than kept, and its recycler_view is the list that
        // shows the patients.
        return listFragment(main).getView().findViewById(R.id.recycler_view);
    }

    /** The patient tab's list fragment once it shows; its search dialog opened with the query typed; the results. */
    private static RecyclerView search(MainActivity main, String query) {
        // Reads the list fragment's view directly, so it is called only after patientList has
        // returned.
        return UiTestSupport.search(listFragment(main).getView().findViewById(R.id.search_bar), query);
    }

    @Test
    public void searchByEntryDateListsThatDaysPatients() {
        login(7102, "13910007102", "周医生");
        putPatient(7102, "孙五", "sunwu", "13900071021", false);
        putPatient(7102, "钱七", "qianqi", "13900071022", false);
        // Today as eight digits, yyyyMMdd in the default locale, is the query for the entry-date
        // search.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View listView = patientList(main);
        // The list loads asynchronously; seeing one of the two patients shows it has loaded.
        assertTrue(idleUntil(() -> shows(listView, "钱七")));

        RecyclerView results = search(main, today);
        // At least one result: the day's own row, whose label holds the query, sits at position 0
        // and opens the day's results screen.
        assertTrue(idleUntil(() -> results.getAdapter().getItemCount() >= 1 && shows(results, today)));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        SearchDateResultActivity day = openNext(SearchDateResultActivity.class);
        RecyclerView patients = day.findViewById(R.id.search_result_list);
        // Both of the dentist's patients appear among the day's results.
        assertTrue(idleUntil(() -> shows(patients, "孙五") && shows(patients, "钱七")));
    }

    @Test
    public void searchByEntryDateAlsoNamesAPatientWhosePhoneHoldsTheDate() {
        login(7131, "13910007131", "吴医生");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The phone is "139" followed by today's eight digits, 11 characters in all, so the date
        // query also matches it.
        putPatient(7131, "郑六", "zhengliu", "139" + today, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View listView = patientList(main);
        assertTrue(idleUntil(() -> shows(listView, "郑六")));

        // the day's row, then the patient found by his phone, right below it
        RecyclerView results = search(main, today);
        // Exactly 2 results; the patient row's label is the nickname followed by the phone in
        // parentheses.
        assertTrue(idleUntil(() -> results.getAdapter().getItemCount() == 2 && shows(results, "郑六(139" + today + ")")));
    }

    @Test
    public void aRecreatedPatientTabHoldsOneChatList() {
        login(7104, "13910007104", "陈医生");
        // The controller is kept so the same activity can be recreated.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        patientList(screen.get());

        // recreate rebuilds the activity along with its saved fragments; settle lets them reattach
        // before counting.
        MainActivity again = screen.recreate().get();
        settle(200);
        // Exactly one RelationTabFragment at the top level, and no top-level fragment holding more
        // than one ChatHistoryFragment child after recreation.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RelationTabFragment).count());
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            int chatLists = 0;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                chatLists += c instanceof ChatHistoryFragment ? 1 : 0;
            }
            assertTrue(chatLists <= 1);
        }
    }

    @Test
    public void patientTabListsPatientsAndSearchFindsOne() {
        login(7101, "13910007101", "王医生");
        putPatient(7101, "张三", "zhangsan", "13900071011", true);
        long lisi = putPatient(7101, "李四", "lisi", "13900071012", false);
        // A patient of dentist 7199, who is not logged in, must stay out of this dentist's list.
        putPatient(7199, "别人的患者", "bieren", "13900071999", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View listView = patientList(main);
        assertTrue(idleUntil(() -> shows(listView, "李四")));
        assertTrue(shows(listView, "张三"));
        assertTrue(!shows(listView, "别人的患者"));

        RecyclerView results = search(main, "李");
        // The query matches one of the dentist's two patients, and the other dentist's patient is
        // not the single result.
        assertTrue(idleUntil(() -> results.getAdapter().getItemCount() == 1 && shows(results, "李四")));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        PatientDetailActivity detail = openNext(PatientDetailActivity.class);
        // The tapped result opens the detail with the patient's id in RELATION_ID; the default of
        // -1 makes a missing extra fail.
        assertEquals(lisi, detail.getIntent().getLongExtra("RELATION_ID", -1));
    }

    @Test
    public void aChatSearchWithNoHitsListsNoEarlierPatient() {
        login(7132, "13910007132", "林医生");
        putPatient(7132, "冯九", "fengjiu", "13900071321", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View listView = patientList(main);
        assertTrue(idleUntil(() -> shows(listView, "冯九")));
        // back to the chat list, whose search finds the patients now stored
        main.findViewById(R.id.tab_relations).performClick();
        // The chat list's root view shows only after the tab switch, so it is polled for.
        View chat = main.findViewById(R.id.fragment_chat_root);
        assertTrue(idleUntil(chat::isShown));

        // The search opens from the chat list's own search bar and finds the one stored patient.
        RecyclerView results = UiTestSupport.search(chat.findViewById(R.id.search_bar), "冯");
        assertTrue(idleUntil(() -> results.getAdapter().getItemCount() == 1 && shows(results, "冯九")));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_input)).setText("无此人");
        // settle lets the new query run before the count is read.
        settle(200);
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
