/*
 * Robolectric test of the invite screen, RecommendActivity. It seeds "dentist" and "dentistInvite"
 * rows straight into TestServer, then opens the screen through its static start from a bare host
 * activity. It checks the invite code, the list of invited dentists drawn from the server, and the
 * link captured by the share helper. Only direct invites of the logged-in dentist are expected in
 * the list.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.recommend.RecommendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Inserts a dentist row with the given fields and returns what put gives back, which the tests
     * use as the dentist's id.
     */
    private static long dentist(String phone, String realname, int certAuditStatus, String certUpdateTime) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("username", phone);
        d.put("realname", realname);
        d.put("certAuditStatus", certAuditStatus);
        d.put("certUpdateTime", certUpdateTime);
        return TestServer.get().put("dentist", d);
    }

    /**
     * Records that `from` invited `invited`; addtime is fixed, because the test does not check it.
     */
    private static void invite(long from, long invited) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("fromDentistid", from);
        i.put("invitedDentistid", invited);
        i.put("addtime", "2026-12-01 09:00:00");
        TestServer.get().put("dentistInvite", i);
    }

    /**
     * Builds the item view fresh from the adapter with no recycled view. It returns null when the
     * field is not VISIBLE, so a hidden field can be asserted as null.
     */
    private static String row(ListView list, int position, int id) {
        View item = list.getAdapter().getView(position, null, list);
        TextView text = item.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /**
     * The invite screen shows the dentist's invite code and the dentists he invited (from the
     * server): a pending one with the date he submitted his certificate; "invite" offers a link
     * carrying the code.
     */
    @Test
    public void inviteListAndShare() {
        User me = AccountTestSupport.loginDentist("13800000801", "蒋医生");
        // The code shown on screen comes from the logged-in User, so it is set on that object and
        // not on the server.
        me.setInvitecode("K7Q2MP");
        long pending = dentist("13800000811", "韩医生", 0, "2026-11-28 15:30:00");
        long certified = dentist("13800000812", "杨医生", 1, "2026-11-02 08:00:00");
        long someoneElses = dentist("13800000813", "朱医生", 0, "2026-11-03 08:00:00");
        invite(me.getUid(), pending);
        invite(me.getUid(), certified);
        // An invite made by someone other than the logged-in dentist; the list must leave it out,
        // which is why the count below is 2.
        invite(certified, someoneElses);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendActivity.startActivity(host);
        Activity screen = Robolectric.buildActivity(RecommendActivity.class,
                UiTestSupport.waitForStarted(host, RecommendActivity.class)).setup().get();
        assertEquals("K7Q2MP", ((TextView) screen.findViewById(R.id.clinic_invite_code)).getText().toString());

        ListView list = screen.findViewById(R.id.invite_list);
        // The list loads asynchronously and becomes visible only when it has rows.
        assertTrue(UiTestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.invite_list_empty).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        // Row order is not assumed: names are collected and then checked by membership.
        for (int i = 0; i < 2; i++) {
            names.add(row(list, i, R.id.text_name));
            if ("韩医生".equals(row(list, i, R.id.text_name))) {
                // The pending dentist shows only the date part of his certUpdateTime.
                assertEquals("2026-11-28", row(list, i, R.id.text_submit_time));
            } else {
                // The certified dentist's submit-time field is hidden.
                assertEquals(null, row(list, i, R.id.text_submit_time));
            }
        }
        assertTrue(names.toString(), names.contains("韩医生") && names.contains("杨医生"));

        screen.findViewById(R.id.btn_invite_colleague).performClick();
        String[] shared = AccountTestSupport.sharedToWechat();
        assertNotNull(shared);
        // The link is the base URL's invite page with the code as the first parameter, followed by
        // further parameters.
        assertTrue(shared[0], shared[0].startsWith(TestServer.get().baseUrl() + "/m/invite?inviteCode=K7Q2MP&"));
        assertTrue(shared[0], shared[0].contains("&sharer=" + me.getUid()));
        // WeChat answers the share at <package>.wxapi.WXEntryActivity
        assertNotNull(screen.getPackageManager().resolveActivity(new Intent().setClassName(screen, screen.getPackageName() + ".wxapi.WXEntryActivity"), 0));
    }
}
