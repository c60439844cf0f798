package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.account.registermoreinfo.RegisterMoreInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @AfterClass
    public static void forgetSettings() {
        AccountTestSupport.forgetCachedSettings();
    }

    /** A new dentist asks for an SMS captcha, enters it and is sent on to RegisterMoreInfo. */
    @Test
    public void newDentistLogsInWithSmsCaptchaAndGoesToRegisterMoreInfo() {
        TestServer.get().resetCaptchaLimits();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13800000101";
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        login.findViewById(R.id.login_send_sms).performClick();
        UiTestSupport.idleUntil(() -> TestServer.get().lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.login_sms_code_et)).setText(TestServer.get().lastCaptcha(phone));
        login.findViewById(R.id.submitButton).performClick();
        Intent next = UiTestSupport.waitForStarted(login, RegisterMoreInfoActivity.class);
        assertNotNull(next);
    }

    /** A wrong captcha is reported and nobody is logged in. */
    @Test
    public void wrongCaptchaIsRefused() {
        TestServer.get().resetCaptchaLimits();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13800000102";
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        login.findViewById(R.id.login_send_sms).performClick();
        // The app's own answer to the captcha request (its toast) must be in before the wrong code
        // goes out: the server holds the code a moment earlier, and a later answer replaced the error toast.
        UiTestSupport.idleUntil(() -> "验证码获取成功，请稍候...".equals(ShadowToast.getTextOfLatestToast()));
        String wrong = "0000".equals(TestServer.get().lastCaptcha(phone)) ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.login_sms_code_et)).setText(wrong);
        login.findViewById(R.id.submitButton).performClick();
        assertTrue(UiTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AccountHelper.getInstance().hasLogin());
    }
}
