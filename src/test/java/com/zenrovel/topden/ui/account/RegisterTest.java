package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.account.accountinfomod.AccountInfoModActivity;
import com.zenrovel.topden.ui.account.login.RegisterActivity;
import com.zenrovel.topden.ui.account.registermoreinfo.RegisterMoreInfoActivity;
import com.zenrovel.topden.ui.account.uploadcert.UploadCertActivity;
import com.zenrovel.topden.ui.account.wallet.WalletActivity;
import com.zenrovel.topden.ui.clinic.ClinicAddressActivity;
import com.zenrovel.topden.ui.clinic.clinicSelect.ClinicSelectActivity;
import com.zenrovel.topden.ui.clinic.clinicadd.ClinicAddActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.widget.NewUserRedPacketDialog;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @AfterClass
    public static void forgetSettings() {
        AccountTestSupport.forgetCachedSettings();
    }

    private static Map<String, Object> row(String model, String key, Object value) {
        return TestServer.get().rows(model).stream()
                .filter(r -> String.valueOf(value).equals(String.valueOf(r.get(key)))).findFirst().orElse(null);
    }

    /** The register screen as the login screen's register_txt opens it, with an SMS captcha typed in and submitted. */
    private static Activity submitPhone(String phone) {
        TestServer.get().resetCaptchaLimits();
        Activity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.login_phone_et)).setText(phone);
        register.findViewById(R.id.login_send_sms).performClick();
        assertTrue(UiTestSupport.idleUntil(() -> TestServer.get().lastCaptcha(phone) != null));
        ((EditText) register.findViewById(R.id.login_sms_code_et)).setText(TestServer.get().lastCaptcha(phone));
        register.findViewById(R.id.submitButton).performClick();
        return register;
    }

    /** The new-user red packet among the dialogs shown (an update the server announces shows over it). */
    private static Dialog redPacket() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewUserRedPacketDialog).findFirst().orElse(null);
    }

    /** Passes a screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * A new phone registers through the chained screens: captcha, basic info with a newly
     * created clinic, the profile in register mode, the certificate step (skipped), then main. The
     * server holds the new dentist account, its dentist row with name, title and clinic, and the clinic.
     */
    @Test
    public void newPhoneRegistersThroughTheScreens() {
        String phone = "13800003001";
        Activity register = submitPhone(phone);
        Intent toMoreInfo = UiTestSupport.waitForStarted(register, RegisterMoreInfoActivity.class);
        assertNotNull(toMoreInfo);
        long uid = toMoreInfo.getLongExtra("uid", 0L);
        Map<String, Object> account = row("_ucUser", "username", phone);
        assertNotNull(account);
        assertEquals(uid, ((Number) account.get("userid")).longValue());

        // basic info: name, title, clinic
        Activity moreInfo = Robolectric.buildActivity(RegisterMoreInfoActivity.class, toMoreInfo).setup().get();
        assertEquals(phone, ((TextView) moreInfo.findViewById(R.id.tel_text)).getText().toString());
        ((EditText) moreInfo.findViewById(R.id.name)).setText("陈医生");
        moreInfo.findViewById(R.id.title).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        moreInfo.findViewById(R.id.clinic).performClick();
        Intent toAddress = shadowOf(moreInfo).getNextStartedActivityForResult().intent;

        Activity address = Robolectric.buildActivity(ClinicAddressActivity.class, toAddress).setup().get();
        address.findViewById(R.id.address_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // a region of its own (other classes seed clinics in the first one): the wheel turned to the
        // second province, 上海市, whose first city and area load; confirm takes them
        NumberPicker provinces = picker.findViewById(R.id.province_picker);
        NumberPicker areas = picker.findViewById(R.id.area_picker);
        assertTrue(UiTestSupport.clockUntil(() -> areas.getDisplayedValues() != null && provinces.getHeight() > 0));
        UiTestSupport.turn(provinces, 1);
        assertTrue(UiTestSupport.clockUntil(() -> "黄浦区".equals(areas.getDisplayedValues()[areas.getValue()])));
        assertTrue(UiTestSupport.idleUntil(() -> {
            picker.findViewById(R.id.confirm_button).performClick();
            return !picker.isShowing();
        }));
        String region = ((TextView) address.findViewById(R.id.address_text)).getText().toString();
        assertTrue(region.length() > 0);
        address.findViewById(R.id.next_btn).performClick();
        Intent toSelect = shadowOf(address).getNextStartedActivityForResult().intent;

        Activity select = Robolectric.buildActivity(ClinicSelectActivity.class, toSelect).setup().get();
        assertTrue(UiTestSupport.idleUntil(() -> select.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
        select.findViewById(R.id.button_create).performClick();
        Intent toAdd = shadowOf(select).getNextStartedActivityForResult().intent;

        Activity add = Robolectric.buildActivity(ClinicAddActivity.class, toAdd).setup().get();
        assertEquals(region, ((TextView) add.findViewById(R.id.text_view_clinic_region)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_text_input_clinic_name)).setText("康乐口腔诊所");
        ((EditText) add.findViewById(R.id.edit_text_intput_address)).setText("人民路8号");
        ((EditText) add.findViewById(R.id.text_view_clinic_tel)).setText("02088886666");
        add.findViewById(R.id.button_add_submit).performClick();
        assertTrue(UiTestSupport.idleUntil(add::isFinishing));
        returnResult(add, select, toAdd);
        assertTrue(select.isFinishing());
        returnResult(select, address, toSelect);
        assertTrue(address.isFinishing());
        returnResult(address, moreInfo, toAddress);
        assertEquals("康乐口腔诊所", ((TextView) moreInfo.findViewById(R.id.clinic)).getText().toString());

        moreInfo.findViewById(R.id.btn_submit).performClick();
        Intent toProfile = UiTestSupport.waitForStarted(moreInfo, AccountInfoModActivity.class);
        assertNotNull(toProfile);

        // the profile in register mode
        Activity profile = Robolectric.buildActivity(AccountInfoModActivity.class, toProfile).setup().get();
        TextView next = profile.findViewById(R.id.txt_btn_submit);
        assertEquals("下一步", next.getText().toString());
        ((EditText) profile.findViewById(R.id.edit_other_desc)).setText("擅长根管治疗");
        next.performClick();
        Intent toCert = UiTestSupport.waitForStarted(profile, UploadCertActivity.class);
        assertNotNull(toCert);

        // the certificate step, skipped; then the main screen as the new dentist
        Activity cert = Robolectric.buildActivity(UploadCertActivity.class, toCert).setup().get();
        cert.findViewById(R.id.right_btn).performClick();
        assertNotNull(UiTestSupport.waitForStarted(cert, MainActivity.class));
        assertEquals(uid, AccountHelper.getInstance().getUid());

        Map<String, Object> clinic = row("clinic", "name", "康乐口腔诊所");
        assertNotNull(clinic);
        assertEquals("人民路8号", clinic.get("address"));
        Map<String, Object> dentist = row("dentist", "uid", uid);
        assertNotNull(dentist);
        assertEquals("陈医生", dentist.get("realname"));
        assertEquals(phone, dentist.get("username"));
        assertEquals(2L, ((Number) dentist.get("title")).longValue());
        assertEquals(String.valueOf(clinic.get("clinicId")), String.valueOf(dentist.get("clinicId")));
        assertEquals("擅长根管治疗", dentist.get("otherdesc"));
    }

    /**
     * The new dentist's first main screen brings the new-user red packet with its amount; its word
     * closes it and leads to the wallet.
     */
    @Test
    public void newDentistsRedPacketLeadsToWallet() {
        AccountTestSupport.loginDentist("13800000303", "新医生");
        // what the profile step of the registration leaves
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.newUser, true);
        // The main screen's guides animate for ever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(UiTestSupport.clockUntil(() -> redPacket() != null));
            Dialog packet = redPacket();
            View shown = packet.getWindow().getDecorView();
            assertTrue(UiTestSupport.shows(shown, "20.00"));
            assertTrue(UiTestSupport.clickText(shown, "去钱包查看"));
            assertFalse(packet.isShowing());
            assertNotNull(UiTestSupport.waitForStarted(main, WalletActivity.class));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** Basic info opened for an account without a phone closes at once, and closing it does not crash. */
    @Test
    public void basicInfoWithoutPhoneClosesCleanly() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterMoreInfoActivity.class).putExtra("uid", 5L);
        ActivityController<RegisterMoreInfoActivity> moreInfo = Robolectric.buildActivity(RegisterMoreInfoActivity.class, open).setup();
        assertTrue(moreInfo.get().isFinishing());
        moreInfo.destroy();
    }

    /** Basic info without a clinic is refused and nothing is saved. */
    @Test
    public void basicInfoWithoutClinicIsRefused() {
        String phone = "13800003002";
        Intent toMoreInfo = UiTestSupport.waitForStarted(submitPhone(phone), RegisterMoreInfoActivity.class);
        assertNotNull(toMoreInfo);
        Activity moreInfo = Robolectric.buildActivity(RegisterMoreInfoActivity.class, toMoreInfo).setup().get();
        ((EditText) moreInfo.findViewById(R.id.name)).setText("林医生");
        moreInfo.findViewById(R.id.btn_submit).performClick();
        assertEquals("诊所不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, row("dentist", "username", phone));
    }
}
