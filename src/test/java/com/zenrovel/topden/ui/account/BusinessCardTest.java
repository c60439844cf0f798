/*
 * Robolectric tests of ApplyCardActivity, the business-card screen, which is opened from the more
 * screen as the app does it. Each test logs in a dentist through AccountTestSupport, then sets the
 * returned User's certification status and seeds today's appointments on the test server, because
 * the screen checks both before it shows the form. The form lives in a fragment and takes two
 * steps, card details and then a delivery order. Submitting it stores a businessCard row, which
 * cardOf finds by dentist id. Each test ends by pausing, stopping and destroying its controllers.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.applyCard.ApplyCardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Seeds count appointments for uid, all dated today, at hourly times starting from 08:00; a
     * count of 10 gives 08:00 to 17:00. The hour is 8 + i with no wrap, so counts above 16 give
     * hours past 23.
     */
    private static void books(long uid, int count) {
        // Locale.US keeps the date digits ASCII whatever the default locale is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (int i = 0; i < count; i++) {
            Map<String, Object> book = new LinkedHashMap<>();
            book.put("dentistUid", uid);
            book.put("bookDate", today);
            book.put("bookTime", String.format(Locale.US, "%02d:00", 8 + i));
            book.put("patientName", "患者" + i);
            TestServer.get().put("book", book);
        }
    }

    /** Opens the card screen from "more" in the mine tab, as the app does. */
    private static ActivityController<ApplyCardActivity> openFromMore() {
        // Taps the clinic row on the more screen and builds the card screen from the intent that
        // tap started, so the screen gets the extras the app passes.
        Activity more = Robolectric.buildActivity(UserCenterMoreActivity.class).setup().get();
        more.findViewById(R.id.clinic_line_layout).performClick();
        Intent intent = UiTestSupport.waitForStarted(more, ApplyCardActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(ApplyCardActivity.class, intent).setup();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
     */
    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Compares the string forms, so a dentistId stored as a Long, an Integer or a String all
     * match; returns null when no row matches.
     */
    private static Map<String, Object> cardOf(long uid) {
        for (Map<String, Object> row : TestServer.get().rows("businessCard")) {
            if (String.valueOf(uid).equals(String.valueOf(row.get("dentistId")))) {
                return row;
            }
        }
        return null;
    }

    /**
     * A certified dentist with ten appointments fills in the two-step form; the server then holds
     * his application, and the screen (also when opened again) shows the card instead of the form.
     */
    @Test
    public void applyForBusinessCard() {
        User me = AccountTestSupport.loginDentist("13800001001", "褚医生");
        // The screen sees later changes to this User object, as the eligibility test relies on; 0
        // is the status that passes the certificate check.
        me.setCertAuditStatus(0);
        // Ten appointments meet the minimum, while nine are refused.
        books(me.getUid(), 10);

        ActivityController<ApplyCardActivity> controller = openFromMore();
        ApplyCardActivity screen = controller.get();
        // Waits until the intro is shown and loading has finished.
        assertTrue(UiTestSupport.idleUntil(() -> shows(screen, R.id.scrollView) && !shows(screen, R.id.progressbar)));
        // btn_next runs the eligibility checks and, when they pass, shows the form fragment.
        screen.findViewById(R.id.btn_next).performClick();
        assertTrue(UiTestSupport.idleUntil(() -> shows(screen, R.id.fragment_container)));

        screen.findViewById(R.id.tv_next_step).performClick();
        assertTrue(shows(screen, R.id.layout_next));
        // Confirming with an empty name shows the name-required toast and stays on this step.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_name, "褚医生");
        type(screen, R.id.et_title, "主治医师");
        type(screen, R.id.et_clinic, "褚氏口腔");
        type(screen, R.id.et_address, "湖滨路8号");
        type(screen, R.id.et_other, "种植");
        screen.findViewById(R.id.btn_confirm).performClick();
        // The order step opens with receiver and telephone prefilled from the dentist's name and
        // login phone.
        assertTrue(shows(screen, R.id.layout_order));
        assertEquals("褚医生", ((TextView) screen.findViewById(R.id.et_receiver)).getText().toString());
        assertEquals("13800001001", ((TextView) screen.findViewById(R.id.et_telephone)).getText().toString());
        type(screen, R.id.et_addr, "湖滨路8号3楼");
        screen.findViewById(R.id.btn_submit).performClick();

        // The submit answer arrives later, so the test waits for the card view.
        assertTrue(UiTestSupport.idleUntil(() -> shows(screen, R.id.card_layout)));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> card = cardOf(me.getUid());
        assertNotNull(card);
        // The server row keeps the order step's receiver, telephone and address together with the
        // first step's clinic and title.
        assertEquals("褚医生", card.get("receiver"));
        assertEquals("13800001001", card.get("telephone"));
        assertEquals("湖滨路8号3楼", card.get("address"));
        assertEquals("褚氏口腔", card.get("clinicName"));
        assertEquals("主治医师", card.get("title"));
        controller.pause().stop().destroy();

        ActivityController<ApplyCardActivity> again = openFromMore();
        // With a stored row, a second open shows the card and not the intro scroll view.
        assertTrue(UiTestSupport.idleUntil(() -> shows(again.get(), R.id.card_layout) && !shows(again.get(), R.id.scrollView)));
        again.pause().stop().destroy();
    }

    /**
     * Closing the screen and opening it again before the closed one is destroyed (Android destroys
     * a finished screen only after the one below has resumed) gives the new screen its own empty form.
     */
    @Test
    public void reopenedScreenHasItsOwnEmptyForm() {
        AccountTestSupport.loginDentist("13800001003", "尤医生");
        ActivityController<ApplyCardActivity> first = openFromMore();
        type(first.get(), R.id.et_name, "尤医生");
        // The screen is finished and paused but not destroyed, so it still exists while the new
        // one opens.
        first.get().finish();
        first.pause();

        ActivityController<ApplyCardActivity> again = openFromMore();
        // Destroying the old screen after the new one exists must leave the new screen's form
        // alone.
        first.stop().destroy();
        EditText name = (EditText) again.get().findViewById(R.id.et_name);
        assertNotNull(name);
        // The name was typed into the first screen only, so the new one's field is empty.
        assertEquals("", name.getText().toString());
        // Turning the device rebuilds the screen with its one form, not a second one on top.
        again.recreate();
        // After recreation the fragment manager holds exactly one fragment.
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());
        again.pause().stop().destroy();
    }

    /**
     * The card needs a passed certificate and ten appointments: an uncertified dentist is told so, a
     * certified one with nine appointments is told to add more and the screen closes.
     */
    @Test
    public void cardNeedsCertificateAndTenAppointments() {
        User me = AccountTestSupport.loginDentist("13800001002", "卫医生");
        // Status 2 does not pass the certificate check, and nine appointments fall one short.
        me.setCertAuditStatus(2);
        books(me.getUid(), 9);

        ActivityController<ApplyCardActivity> controller = openFromMore();
        ApplyCardActivity screen = controller.get();
        assertTrue(UiTestSupport.idleUntil(() -> shows(screen, R.id.scrollView)));
        screen.findViewById(R.id.btn_next).performClick();
        // The certificate toast comes first, before the appointment count is looked at.
        assertEquals("认证审核通过，才可以申请名片哦!", ShadowToast.getTextOfLatestToast());

        // Setting the same User to 0 lets the next click pass the certificate check and reach the
        // appointment count check.
        me.setCertAuditStatus(0);
        screen.findViewById(R.id.btn_next).performClick();
        assertTrue(UiTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The form fragment is never shown when the count falls short.
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_container).getVisibility());
        tip.findViewById(R.id.tv_tip_confirm).performClick();
        // Confirming the tip finishes the screen.
        assertTrue(screen.isFinishing());
        // No card row was stored for this dentist.
        assertEquals(null, cardOf(me.getUid()));
        controller.pause().stop().destroy();
    }
}
