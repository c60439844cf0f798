package com.zenrovel.topden.start;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.SchemeHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.clockUntil;

/** Shared steps of the start tests: a fresh or first-run app, a logged-in account made through the app's AccountHelper. */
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
        clockUntil(() -> done[0]);
        return operator;
    }
}
