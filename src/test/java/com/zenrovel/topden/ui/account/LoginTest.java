package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.account.registermoreinfo.RegisterMoreInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** A1: a new dentist asks for an SMS captcha, enters it and is sent on to RegisterMoreInfo. */
    @Test
    public void newDentistLogsInWithSmsCaptchaAndGoesToRegisterMoreInfo() {
        TestServer.get().resetCaptchaLimits();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13800000101";
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        login.findViewById(R.id.login_send_sms).performClick();
        AccountTestSupport.waitFor(() -> TestServer.get().lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.login_sms_code_et)).setText(TestServer.get().lastCaptcha(phone));
        login.findViewById(R.id.submitButton).performClick();
        Intent next = AccountTestSupport.waitForStarted(login, RegisterMoreInfoActivity.class);
        assertNotNull(next);
    }
}
