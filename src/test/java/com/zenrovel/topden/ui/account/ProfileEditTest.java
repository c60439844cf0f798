package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.accountinfomod.AccountInfoModActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static Map<String, Object> dentistRow(long uid) {
        return TestServer.get().rows("dentist").stream()
                .filter(r -> ((Number) r.get("uid")).longValue() == uid).findFirst().orElse(null);
    }

    /** A3: the other description edited on the profile screen is saved to the dentist row; the screen closes with RESULT_OK. */
    @Test
    public void editedDescriptionIsSaved() {
        User me = AccountTestSupport.loginDentist("13800000501", "周医生");
        // what the mine tab's ns_detail entry hands over
        User clone = new User();
        AccountHelper.copyAccount(clone, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountInfoModActivity.class)
                .putExtra("account", clone).putExtra("startType", AccountInfoModActivity.StartType.mod);
        Activity screen = Robolectric.buildActivity(AccountInfoModActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.edit_other_desc)).setText("擅长种植与正畸");
        screen.findViewById(R.id.txt_btn_submit).performClick();

        assertTrue(UiTestSupport.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("擅长种植与正畸", dentistRow(me.getUid()).get("otherdesc"));
    }
}
