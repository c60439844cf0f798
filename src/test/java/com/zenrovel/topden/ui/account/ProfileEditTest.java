/*
 * Robolectric tests of the dentist profile screen, AccountInfoModActivity, started in mod mode
 * with a copy of the logged-in User. Two tests open the graduate and specialty pickers from it as
 * activities for result. Each waits for a picker's dictionary list to load, searches it, taps a
 * result and reads the serializable extra the picker hands back. The third test edits the
 * other-description field, submits, and reads the saved value from the server's "dentist" row.
 * Dictionary versions are forgotten before each test.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.ui.account.accountinfomod.AccountInfoModActivity;
import com.zenrovel.topden.ui.account.graduateselect.GraduateActivity;
import com.zenrovel.topden.ui.account.specialselect.SpecialSelectActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The pickers read their dictionaries through the version repository: fetched into this test's database. */
    @Before
    public void freshDictionaries() {
        BookTestSupport.forgetDictVersions();
    }

    /**
     * Finds the dentist row by uid, matched through Number for Integer or Long ids; returns null
     * if absent.
     */
    private static Map<String, Object> dentistRow(long uid) {
        return TestServer.get().rows("dentist").stream()
                .filter(r -> ((Number) r.get("uid")).longValue() == uid).findFirst().orElse(null);
    }

    /** The profile screen of the dentist, as the mine tab's ns_detail entry opens it. */
    private static Activity profile(User me) {
        // The screen gets a separate User filled by copyAccount, not the instance loginDentist
        // returned.
        User clone = new User();
        AccountHelper.copyAccount(clone, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountInfoModActivity.class)
                .putExtra("account", clone).putExtra("startType", AccountInfoModActivity.StartType.mod);
        return Robolectric.buildActivity(AccountInfoModActivity.class, intent).setup().get();
    }

    /** 毕业院校: the picker lists the schools, its search finds one, and the tapped school goes back to the profile. */
    @Test
    public void graduatePickerListsAndSearches() {
        Activity screen = profile(AccountTestSupport.loginDentist("13800000502", "钱医生"));
        screen.findViewById(R.id.layout_graduate).performClick();
        // The picker was started for a result; it is built from that exact intent so it gets the
        // same extras.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        GraduateActivity picker = Robolectric.buildActivity(GraduateActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.lv_my_hospital);
        // The dictionary loads asynchronously, so this waits until a known school is shown.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.shows(list, "北京大学口腔医学院")));

        // search types the query into the search bar and returns the RecyclerView that shows the
        // hits.
        RecyclerView results = UiTestSupport.search(picker.findViewById(R.id.search_bar), "华西");
        // Exactly one school matches the query.
        assertTrue(UiTestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 1
                && UiTestSupport.shows(results, "四川大学华西口腔医学院")));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a school finishes the picker at once, with the choice in the "graduate" extra.
        assertTrue(picker.isFinishing());
        Graduate picked = (Graduate) shadowOf(picker).getResultIntent().getSerializableExtra("graduate");
        assertEquals("四川大学华西口腔医学院", picked.getGraduateName());
    }

    /** 擅长: the picker lists the specialties, its search finds one to tick, and 完成 hands it back. */
    @Test
    @SuppressWarnings("unchecked")
    public void specialPickerListsAndSearches() {
        Activity screen = profile(AccountTestSupport.loginDentist("13800000503", "孙医生"));
        screen.findViewById(R.id.btn_add_special).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        SpecialSelectActivity picker = Robolectric.buildActivity(SpecialSelectActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.listView);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.shows(list, "牙体牙髓")));

        RecyclerView results = UiTestSupport.search(picker.findViewById(R.id.search_bar), "种植");
        assertTrue(UiTestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 1
                && UiTestSupport.shows(results, "口腔种植")));
        // Tapping a hit ticks it; unlike the graduate picker, this one stays open until the done
        // button is pressed.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The done button's label counts the ticked items, so it reads "(1)" after one tick.
        assertTrue(UiTestSupport.clickText(picker.getWindow().getDecorView(), "完成(1)"));
        // The extra is a serializable List, cast unchecked, as the SuppressWarnings above allows.
        List<Special> picked = (List<Special>) shadowOf(picker).getResultIntent().getSerializableExtra("specials");
        assertEquals(1, picked.size());
        assertEquals("口腔种植", picked.get(0).getSpecialName());
    }

    /** The other description edited on the profile screen is saved to the dentist row; the screen closes with RESULT_OK. */
    @Test
    public void editedDescriptionIsSaved() {
        User me = AccountTestSupport.loginDentist("13800000501", "周医生");
        // what the mine tab's ns_detail entry hands over
        User clone = new User();
        // Same hand-over as profile(): a copied User and mod mode.
        AccountHelper.copyAccount(clone, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountInfoModActivity.class)
                .putExtra("account", clone).putExtra("startType", AccountInfoModActivity.StartType.mod);
        Activity screen = Robolectric.buildActivity(AccountInfoModActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.edit_other_desc)).setText("擅长种植与正畸");
        // Submitting sends the profile to the server; the screen closes only after that completes.
        screen.findViewById(R.id.txt_btn_submit).performClick();

        // idleUntil returns true once the asynchronous save has made the screen finish.
        assertTrue(UiTestSupport.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server row's otherdesc field holds the text exactly as typed.
        assertEquals("擅长种植与正畸", dentistRow(me.getUid()).get("otherdesc"));
    }
}
