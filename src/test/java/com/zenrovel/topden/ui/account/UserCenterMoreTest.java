/*
 * Covers two entries of the user-center "more" screen: unbinding WeChat through WechatActivity and
 * its confirm dialog, and the privacy notice together with the policy page. Setup writes state on
 * the server (the _ucUser row) and in the app (AccountHelper, AppConfig), because the screens read
 * the app side while the checks read the server side. Results between screens are passed back by
 * hand with receiveResult, since Robolectric does not deliver an activity's result to the screen
 * that started it.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pt.ptbase.Activity.Base.PTSecondAct;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.ui.account.wechat.WechatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCenterMoreTest {

    /**
     * Obtains the test server once, before any test of this class runs.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The dentist's user-center account on the server, or null. */
    private static Map<String, Object> ucUser(String phone) {
        // A linear scan over all _ucUser rows; the first row whose username equals the phone is
        // returned, and null means no account exists for that phone.
        for (Map<String, Object> row : TestServer.get().rows("_ucUser")) {
            if (phone.equals(row.get("username"))) {
                return row;
            }
        }
        return null;
    }

    /** A dentist whose account is bound to a WeChat id, on the server and in the app. */
    private static User loginWithWechat(String phone, String realname, String openId, String unionid) {
        User me = AccountTestSupport.loginDentist(phone, realname);
        // Copies the row before changing it, so the map returned by rows is not edited in place.
        // The copy, with the WeChat fields added, is then written back through put.
        Map<String, Object> row = new LinkedHashMap<>(ucUser(phone));
        row.put("wechatid", openId);
        row.put("unionid", unionid);
        row.put("wechatname", "微信" + realname);
        TestServer.get().put("_ucUser", row);
        // The app-side binding mirrors the server's, with the same open id, union id and nickname,
        // so the "more" screen starts in the bound state.
        WechatInfo info = new WechatInfo();
        info.setOpenId(openId);
        info.setUnionid(unionid);
        info.setNickname("微信" + realname);
        AccountHelper.getInstance().setWechat(info);
        return me;
    }

    /** From "more", WeChat unbinding after confirming clears the binding on the server and in the app. */
    @Test
    public void unbindWechatFromMoreScreen() {
        loginWithWechat("13800000501", "吴医生", "wx-open-501", "union-501");
        Activity more = Robolectric.buildActivity(UserCenterMoreActivity.class).setup().get();
        TextView status = more.findViewById(R.id.wechat_status);
        // The label reads bound because of the WechatInfo that loginWithWechat set in
        // AccountHelper.
        assertEquals("已绑定", status.getText().toString());

        more.findViewById(R.id.wechat_layout).performClick();
        // The WeChat entry is started for a result; this intent is kept so the result can be
        // handed back to the "more" screen later.
        ShadowActivity.IntentForResult opened = shadowOf(more).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(WechatActivity.class.getName(), opened.intent.getComponent().getClassName());

        Activity wechat = Robolectric.buildActivity(WechatActivity.class, opened.intent).setup().get();
        TextView button = wechat.findViewById(R.id.tvbtnbindwechat);
        assertEquals("解除绑定", button.getText().toString());
        button.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the dialog is built with a listener only: its confirm button shows the default word
        assertTrue(UiTestSupport.clickText(confirm.getWindow().getDecorView(), "确定"));

        // The unbind request completes asynchronously, so the test idles until the app's WeChat id
        // is cleared before it checks the server row.
        assertTrue(UiTestSupport.idleUntil(() -> AccountHelper.getInstance().getWeChatId() == null));
        assertNull(ucUser("13800000501").get("wechatid"));
        assertNull(ucUser("13800000501").get("unionid"));
        // the "unbound" message closes itself and the screen hands its result back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(wechat.isFinishing());
        Intent result = shadowOf(wechat).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(wechat).getResultCode());
        assertFalse(result.getBooleanExtra("bind", true));
        // Hands the result back by hand; with bind false, the status label returns to 未绑定.
        shadowOf(more).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals("未绑定", status.getText().toString());
    }

    /**
     * A depth-first search of the view tree that returns the first WebView found, or null when the
     * subtree has none. A view that is neither a WebView nor a ViewGroup ends its branch.
     */
    private static WebView webViewIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * The privacy notice opens from "more" and agreeing records that it was seen; the privacy
     * policy entry opens the policy page in the H5 screen.
     */
    @Test
    public void privacyNoticeIsAgreed() {
        AccountTestSupport.loginDentist("13800000502", "郑医生");
        // Clears the first key, so the later check that agreeing stores "true" cannot pass because
        // of a value left by an earlier run.
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, null);
        Activity more = Robolectric.buildActivity(UserCenterMoreActivity.class).setup().get();

        more.findViewById(R.id.set_line_layout).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // the notice's one button: its word, on the bar that takes the tap
        View gotIt = UiTestSupport.findText(notice.getWindow().getDecorView(), "知道了");
        assertNotNull(gotIt);
        ((View) gotIt.getParent()).performClick();

        assertFalse(notice.isShowing());
        assertEquals("true", AppConfig.getInstance().getStringExtra(AppConfig.Key.first));

        more.findViewById(R.id.fuwua_line_layout).performClick();
        // The privacy policy entry opens in PTSecondAct, the H5 screen.
        Intent policy = UiTestSupport.waitForStarted(more, PTSecondAct.class);
        assertNotNull(policy);
        Activity page = Robolectric.buildActivity(PTSecondAct.class, policy).setup().get();
        // Idles the main looper so the page's posted work, including loading its WebView, runs
        // before the view tree is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webViewIn(page.getWindow().getDecorView());
        assertNotNull(web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // If the check fails, its message shows the loaded URL, or "null".
        assertTrue(String.valueOf(loaded), loaded != null && loaded.endsWith("userPrivacy.html"));
    }
}
