/*
 * Drives the wallet and the screens it leads to, against the test server. openWallet seeds a
 * balance row and one cash-flow row for the dentist before building WalletActivity, so everything
 * the list shows comes from those rows. Tests cover the display, recharging with and without a
 * WeChat package installed, the withdraw tip, a withdrawal's code, and a coupons screen closed
 * while its request is held. Process-wide changes, namely the installed package and the RxJava IO
 * scheduler hook, are undone in finally blocks.
 */
package com.zenrovel.topden.ui.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.coupons.CouponsActivity;
import com.zenrovel.topden.ui.account.wallet.withdraw.WithdrawActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Obtains the test server once, before any test of this class runs.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Joins every text under the wallet list with " | ", giving one string to search and to print
     * as a failure message.
     */
    private static String shown(Activity a) {
        return String.join(" | ", UiTestSupport.texts(a.findViewById(R.id.rv_wallet)));
    }

    /**
     * Both rows are keyed to the dentist's uid as dentistId and put before the activity is built,
     * so the wallet's first load already finds them. The flow row is stamped with the current
     * time.
     */
    private static Activity openWallet(User me, double balance, double flowMoney) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("dentistId", me.getUid());
        b.put("balance", balance);
        b.put("balanceType", 0);
        TestServer.get().put("balance", b);
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("dentistId", me.getUid());
        flow.put("status", 1);
        flow.put("type", 4);
        flow.put("money", flowMoney);
        flow.put("time", System.currentTimeMillis());
        TestServer.get().put("cashFlow", flow);
        // the intent WalletActivity.startActivity builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("tip", false);
        return Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
    }

    /** The wallet shows the dentist's balance and his cash flow from the server. */
    @Test
    public void walletShowsBalanceAndCashFlow() {
        User me = AccountTestSupport.loginDentist("13800000401", "钱医生");
        Activity wallet = openWallet(me, 120.5, 36);
        // Amounts show with two decimals: 120.5 appears as "120.50" and 36 as "36.00". The test
        // idles until both are shown and prints the list text if they never are.
        assertTrue(shown(wallet), UiTestSupport.idleUntil(() -> shown(wallet).contains("120.50") && shown(wallet).contains("36.00")));
    }

    /** Recharging needs WeChat: without it the amount dialog does not open and no pay order reaches the server. */
    @Test
    public void rechargeWithoutWechatIsRefused() {
        User me = AccountTestSupport.loginDentist("13800000402", "孙医生");
        Activity wallet = openWallet(me, 0, 1);
        // Only waits for the recharge header; the outcome of this wait is not asserted.
        UiTestSupport.idleUntil(() -> wallet.findViewById(R.id.header_wallet_add_card) != null);
        // Counts the wechatPay rows before the tap, so the later check compares counts instead of
        // assuming the table starts empty.
        int orders = TestServer.get().rows("wechatPay").size();
        wallet.findViewById(R.id.header_wallet_add_card).performClick();
        // Lets the click's asynchronous work run before the toast is checked.
        UiTestSupport.settle(5000);
        assertEquals("没有安装微信,支付失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, TestServer.get().rows("wechatPay").size());
    }

    /** The wallet's "how to withdraw" entry opens the withdraw tip screen. */
    @Test
    public void howToWithdrawOpensTheTip() {
        User me = AccountTestSupport.loginDentist("13800000404", "吴医生");
        Activity wallet = openWallet(me, 5, 1);
        View list = wallet.findViewById(R.id.rv_wallet);
        // The list fills asynchronously, so the test idles until the entry's text appears before
        // clicking it.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.findText(list, "如何提现") != null));
        assertTrue(UiTestSupport.clickText(list, "如何提现"));
        assertNotNull(UiTestSupport.waitForStarted(wallet, WithdrawTipActivity.class));
    }

    /**
     * The WeChat SDK accepts the com.tencent.mm package only when it is signed with the certificate the
     * SDK carries (hex DER in its WXApiImplComm class); taken from there for the registered package.
     */
    private static String wechatCertificate() {
        // Reads the bytes of the SDK's class file through the class of WXAPIFactory;
        // try-with-resources closes the stream.
        try (java.io.InputStream in = com.tencent.mm.opensdk.openapi.WXAPIFactory.class
                .getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to exactly one char, so runs of bytes in the class file
            // stay the same characters for the regex.
            String raw = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
            // Finds the first run of lowercase hex digits that starts with the given prefix and
            // has at least 500 more digits after it; assertTrue fails the test if the class holds
            // no such run.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("3082[0-9a-f]{500,}").matcher(raw);
            assertTrue(m.find());
            return m.group();
        } catch (java.io.IOException e) {
            // Rethrown unchecked, so the helper needs no throws clause.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * With WeChat on the device (its package registered), the amount typed in the dialog becomes a
     * recharge order of the dentist on the server; the pay answer stays unpaid, so the balance does not move.
     */
    @Test
    public void rechargeCreatesWechatPayOrder() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(wechatCertificate())};
        // Registers a com.tencent.mm package carrying that signature with Robolectric's package
        // manager, so the app sees WeChat as installed. The finally block deletes it so the
        // package does not outlive this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        try {
            User me = AccountTestSupport.loginDentist("13800000403", "周医生");
            Activity wallet = openWallet(me, 8, 1);
            View list = wallet.findViewById(R.id.rv_wallet);
            assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.findText(list, "充值") != null));
            assertTrue(UiTestSupport.clickText(list, "充值"));
            Dialog amount = ShadowDialog.getLatestDialog();
            assertNotNull(amount);
            assertTrue(amount.isShowing());
            ((EditText) amount.findViewById(R.id.check_money_edit)).setText("50");
            amount.findViewById(R.id.confirm_text).performClick();

            // The dialog closing is the sign that the confirm click has been handled.
            assertTrue(UiTestSupport.idleUntil(() -> !amount.isShowing()));
            Map<String, Object> order = null;
            // If several orders match this dentist, the loop keeps the last one the server lists.
            for (Map<String, Object> row : TestServer.get().rows("wechatPay")) {
                if (String.valueOf(me.getUid()).equals(String.valueOf(row.get("dentistId")))) {
                    order = row;
                }
            }
            assertNotNull(order);
            assertEquals(50.0, ((Number) order.get("money")).doubleValue(), 0.001);
            assertEquals("client", order.get("terminal"));
            assertEquals("充值", order.get("desc"));
            assertTrue(String.valueOf(order.get("wechatBizs")), String.valueOf(order.get("wechatBizs")).contains("recharge"));
            // The pay answer stays unpaid: no success toast appears, and the balance still reads
            // "8.00" as seeded.
            assertFalse("支付成功!".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(shown(wallet), shown(wallet).contains("8.00"));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        }
    }

    /** A withdrawal is saved with the code the success page shows the dentist (the server's key of it). */
    @Test
    public void withdrawalShowsItsCode() {
        User me = AccountTestSupport.loginDentist("13800000404", "吴医生");
        Activity wallet = openWallet(me, 30, 1);
        // Waits for both the withdraw header and the seeded balance, so the withdraw screen opens
        // with the balance already loaded.
        assertTrue(UiTestSupport.idleUntil(() -> wallet.findViewById(R.id.header_wallet_withdraw) != null
                && shown(wallet).contains("30.00")));
        wallet.findViewById(R.id.header_wallet_withdraw).performClick();
        Activity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                UiTestSupport.waitForStarted(wallet, WithdrawActivity.class)).setup().get();
        ((TextView) withdraw.findViewById(R.id.et_account_withdraw_money)).setText("10");
        withdraw.findViewById(R.id.text_account_withdraw_request).performClick();
        Intent success = UiTestSupport.waitForStarted(withdraw, WithdrawSuccessActivity.class);
        assertNotNull(success);

        Map<String, Object> saved = null;
        // Keeps this dentist's last cash-flow row with status 0. The seeded flow has status 1, so
        // only the withdrawal that the request saved can match.
        for (Map<String, Object> row : UiTestSupport.rowsWhere("cashFlow", "dentistId", me.getUid())) {
            if (String.valueOf(row.get("status")).equals("0")) {
                saved = row;
            }
        }
        assertNotNull(saved);
        assertEquals(10.0, ((Number) saved.get("money")).doubleValue(), 0.001);
        // The key must be exactly six digits.
        assertTrue(String.valueOf(saved.get("key")).matches("\\d{6}"));
        Activity page = Robolectric.buildActivity(WithdrawSuccessActivity.class, success).setup().get();
        // The success page shows the saved key after the 提现验证码： prefix.
        assertEquals("提现验证码：" + saved.get("key"), ((TextView) page.findViewById(R.id.tv_captcha)).getText().toString());
    }

    /** The coupons screen closed while its coupon request is held no longer gets the answer. */
    @Test
    public void closedCouponsScreenGetsNoAnswer() {
        AccountTestSupport.loginDentist("13800000405", "冯医生");
        // A TestScheduler holds its work until triggerActions is called, and the hook makes every
        // IO scheduler lookup return it, so the coupon request queued during setup waits.
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            ActivityController<CouponsActivity> screen = Robolectric.buildActivity(CouponsActivity.class).setup();
            View list = screen.get().findViewById(R.id.view_scene);
            // The screen is paused, stopped and destroyed before the held work runs, so any answer
            // can only arrive after destruction.
            screen.pause().stop().destroy();
            held.triggerActions();
            UiTestSupport.settle(200);
            // The view keeps its visibility, which shows the answer did not change the closed
            // screen.
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            // Passing null removes the hook, so later code gets the default IO scheduler again.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }
}
