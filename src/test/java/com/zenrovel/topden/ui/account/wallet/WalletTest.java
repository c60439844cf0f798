package com.zenrovel.topden.ui.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.data.bean.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String shown(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.findViewById(R.id.rv_wallet), out);
        return String.join(" | ", out);
    }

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

    /** A11: the wallet shows the dentist's balance and his cash flow from the server. */
    @Test
    public void walletShowsBalanceAndCashFlow() {
        User me = AccountTestSupport.loginDentist("13800000401", "钱医生");
        Activity wallet = openWallet(me, 120.5, 36);
        assertTrue(shown(wallet), AccountTestSupport.waitFor(() -> shown(wallet).contains("120.50") && shown(wallet).contains("36.00")));
    }

    /** Recharging needs WeChat: without it the amount dialog does not open and no pay order reaches the server. */
    @Test
    public void rechargeWithoutWechatIsRefused() {
        User me = AccountTestSupport.loginDentist("13800000402", "孙医生");
        Activity wallet = openWallet(me, 0, 1);
        AccountTestSupport.waitFor(() -> wallet.findViewById(R.id.header_wallet_add_card) != null);
        int orders = TestServer.get().rows("wechatPay").size();
        wallet.findViewById(R.id.header_wallet_add_card).performClick();
        AccountTestSupport.waitFor(() -> false);
        assertEquals("没有安装微信,支付失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, TestServer.get().rows("wechatPay").size());
    }
}
