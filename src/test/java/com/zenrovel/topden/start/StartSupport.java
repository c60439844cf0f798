package com.zenrovel.topden.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.SchemeHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the start tests: a logged-in account made through the app's AccountHelper, waits on the main looper. */
final class StartSupport {
    private StartSupport() {
    }

    /**
     * The app's singletons outlive a test class (one sandbox for the run): log out whoever an earlier test left
     * logged in and drop a pending scheme, through the app's own calls.
     */
    static void fresh() {
        if (MainApplication.getInstance().hasLogin()) {
            MainApplication.getInstance().logout();
        }
        SchemeHelper.getInstance().clearScheme();
    }

    /** A first run: logged out, privacy not yet accepted, welcome pages not yet shown. */
    static void firstRun() {
        fresh();
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.first, "false");
        AppConfig.getInstance().saveBooleanExtra(AppConfig.Key.welcome, false);
    }

    /** Seeds a dentist and its operator on the server, logs in through AccountHelper and the IM client; returns the operator. */
    static Operator login(String phone) throws Exception {
        fresh();
        Map<String, Object> dentist = new LinkedHashMap<>();
        dentist.put("username", phone);
        dentist.put("realname", "王医生");
        dentist.put("certAuditStatus", 0);
        long uid = TestServer.get().put("dentist", dentist);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("role", "operator");
        account.put("username", phone);
        account.put("captype", 0);
        long optid = TestServer.get().put("_ucUser", account);
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("optid", optid);
        link.put("dentistid", uid);
        TestServer.get().put("dentistOperator", link);

        Operator operator = new Operator();
        operator.setOptId(optid);
        operator.setUsername(phone);
        operator.setCaptype(0);
        operator.setToken("t" + optid);
        User user = new User();
        user.setUid(uid);
        user.setUsername(phone);
        user.setCertAuditStatus(0);
        AccountHelper.getInstance().optLogin(operator);
        AccountHelper.getInstance().loadAccounts(user);
        AccountHelper.getInstance().selectAccount(user);
        final boolean[] done = new boolean[2];
        EMChatManager.getInstance().login(phone, "pw", new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
                done[1] = true;
            }

            @Override
            public void onError(int code, String message) {
                done[0] = true;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> done[0]);
        return operator;
    }

    /** Runs the main looper until the condition holds (about 5 s at most). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The next activity started by anyone, waiting for it up to about 5 s (the splash moves on after its 3 s fallback). */
    static Intent nextStarted(long seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(5);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
