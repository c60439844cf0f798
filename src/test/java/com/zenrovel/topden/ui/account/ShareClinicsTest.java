/*
 * Drives the clinic choice used when sharing a booking link, against the test server. Each test
 * logs a dentist in and seeds clinic and workClinic rows for that dentist. It then opens
 * ShareMulClinicActivity, either through the QR card's share entry or directly for one clinic, and
 * checks the link and text captured from the WeChat share. The ticked state lives in the list's
 * adapter, so the test reads it through fresh row views and changes it with tap, the way a user's
 * click would.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.sharemulclinic.ShareMulClinicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareClinicsTest {

    /**
     * Obtains the test server once, before any test of this class runs.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * The order matters: the clinic row is put first because the id that put returns is what the
     * workClinic row links to the dentist's uid. That same id is returned so tests can compare it
     * with the ids in the shared link.
     */
    private static long workClinic(long uid, String name, String address) {
        Map<String, Object> clinic = new LinkedHashMap<>();
        clinic.put("name", name);
        clinic.put("address", address);
        long clinicId = TestServer.get().put("clinic", clinic);
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("uid", uid);
        work.put("clinicId", clinicId);
        work.put("clinicTel", "0571-88880000");
        TestServer.get().put("workClinic", work);
        return clinicId;
    }

    /**
     * Builds a row view for the position and passes it to performItemClick, using the position as
     * both position and id. This fires the list's item click listener as a real tap on that row
     * would.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * "Share" on a QR card with several clinics opens the clinic choice with every clinic of the
     * dentist (from the server) ticked; the shared booking link names the ticked clinics, at least one
     * must stay ticked.
     */
    @Test
    public void chooseClinicsToShare() {
        User me = AccountTestSupport.loginDentist("13800000901", "许医生");
        long east = workClinic(me.getUid(), "东湖口腔", "东湖路1号");
        long west = workClinic(me.getUid(), "西溪口腔", "西溪路2号");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrCodeActivity.startActivity(host, null);
        Activity card = Robolectric.buildActivity(QrCodeActivity.class,
                UiTestSupport.waitForStarted(host, QrCodeActivity.class)).setup().get();
        card.findViewById(R.id.fenxiang_line_layout).performClick();
        Intent choose = UiTestSupport.waitForStarted(card, ShareMulClinicActivity.class);
        assertNotNull(choose);
        Activity screen = Robolectric.buildActivity(ShareMulClinicActivity.class, choose).setup().get();

        ListView list = screen.findViewById(R.id.lv_clinic);
        // The clinics load asynchronously, so the test idles until both seeded clinics are in the
        // adapter before it reads any check box.
        assertTrue(UiTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++) {
            // A fresh view from getView reflects the adapter's current state for that row, so its
            // check box shows whether that clinic is chosen.
            assertTrue(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_choose_mine)).isChecked());
        }

        screen.findViewById(R.id.right_btn).performClick();
        String[] both = AccountTestSupport.sharedToWechat();
        assertNotNull(both);
        // Cuts the id segment out of the link: 8 is the length of "/clinic/", so the slice runs
        // from just after it to the first '?'. For example, ".../clinic/7_9?x" gives "7_9". Both
        // orders are accepted because the test does not rely on the order in which the server
        // lists the clinics.
        String ids = both[0].substring(both[0].indexOf("/clinic/") + 8, both[0].indexOf('?'));
        assertTrue(ids, ids.equals(east + "_" + west) || ids.equals(west + "_" + east));
        assertTrue(both[1], both[1].contains("许医生"));

        // untick both: sharing is refused
        cancelShare();
        // Both rows start ticked, so one tap on each unticks them both.
        tap(list, 0);
        tap(list, 1);
        screen.findViewById(R.id.right_btn).performClick();
        assertEquals("至少分享一个诊所", ShadowToast.getTextOfLatestToast());
        // The refused attempt must leave no captured share behind.
        assertNull(AccountTestSupport.sharedToWechat());

        // tick the first again: the link names it alone, with its name and address in the text
        tap(list, 0);
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_clinic_name)).getText().toString();
        // Which clinic sits in row 0 depends on the server's order, so the expected id and address
        // are picked from that row's name rather than assuming east comes first.
        long first = "东湖口腔".equals(name) ? east : west;
        String address = first == east ? "东湖路1号" : "西溪路2号";
        screen.findViewById(R.id.right_btn).performClick();
        String[] one = AccountTestSupport.sharedToWechat();
        assertNotNull(one);
        // With one clinic ticked, the id segment right after the dentist's uid holds that single
        // id and no underscore.
        assertTrue(one[0], one[0].startsWith(TestServer.get().baseUrl() + "/m/dentist/" + me.getUid() + "/clinic/" + first + "?"));
        assertTrue(one[2], one[2].contains(name) && one[2].contains(address));
    }

    /**
     * Opened for one clinic (as from the mine tab or the schedule), the clinic choice ticks that
     * clinic alone, the dentist's clinic with id 1 too, and the shared link names it alone.
     */
    @Test
    public void theClinicWithIdOneIsTickedAlone() {
        User me = AccountTestSupport.loginDentist("13800000902", "钱医生");
        // Clinic id 1 may already exist on the shared server, so it is inserted only when missing;
        // the workClinic row links it to this dentist either way.
        if (UiTestSupport.find("clinic", "clinicId", 1L) == null) {
            TestServer.get().put("clinic", UiTestSupport.row("clinicId", 1L, "name", "一号口腔", "address", "一号路1号"));
        }
        TestServer.get().put("workClinic", UiTestSupport.row("uid", me.getUid(), "clinicId", 1L, "clinicTel", "0571-88880000"));
        workClinic(me.getUid(), "二号口腔", "二号路2号");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passing 1L opens the choice for that one clinic, as the mine tab or the schedule would.
        ShareMulClinicActivity.startActivity(host, 1L);
        Activity screen = Robolectric.buildActivity(ShareMulClinicActivity.class,
                UiTestSupport.waitForStarted(host, ShareMulClinicActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_clinic);
        assertTrue(UiTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2));
        screen.findViewById(R.id.right_btn).performClick();
        String[] shared = AccountTestSupport.sharedToWechat();
        assertNotNull(shared);
        // Two clinics are listed, yet the link names clinic 1 alone, so only the clinic passed in
        // starts ticked.
        assertTrue(shared[0], shared[0].startsWith(TestServer.get().baseUrl() + "/m/dentist/" + me.getUid() + "/clinic/1?"));
    }

    /**
     * Taps the cancel view in the latest popup window recorded for the application, which closes
     * the share panel the previous share opened.
     */
    private static void cancelShare() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_cancel).performClick();
    }
}
