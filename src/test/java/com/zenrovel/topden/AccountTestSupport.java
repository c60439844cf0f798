package com.zenrovel.topden;

import static org.robolectric.Shadows.shadowOf;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.AuthRepository;
import com.zenrovel.topden.repository.SettingsRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Shared test setup of the account area: a logged-in dentist or operator (generic waits and rows: UiTestSupport). */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** A certified dentist row on the server; its username is its phone (the server works out his expert answer counts). */
    public static void putDentist(long uid, String phone, String realname) {
        UiTestSupport.server().put("dentist", UiTestSupport.row("uid", uid, "username", phone, "realname", realname,
                "pinyin", "", "certAuditStatus", 3));
    }

    /**
     * A dentist logged in as himself, the way the login presenter leaves it after a dentist login:
     * a dentist row and its user-center account on the server, the operator recorded through
     * AccountHelper.optLogin, the dentist loaded and selected, the chat module logged in. Returns the selected account.
     */
    public static User loginDentist(String phone, String realname) {
        return loginDentist(phone, realname, 0);
    }

    /** As loginDentist(phone, realname), with the certificate audit status the server holds for him. */
    public static User loginDentist(String phone, String realname, int certAuditStatus) {
        Map<String, Object> dentist = new LinkedHashMap<>();
        dentist.put("username", phone);
        dentist.put("realname", realname);
        dentist.put("title", 1);
        dentist.put("certAuditStatus", certAuditStatus);
        long uid = TestServer.get().put("dentist", dentist);
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> ucUser = new LinkedHashMap<>();
        ucUser.put("userid", uid);
        ucUser.put("role", "dentist");
        ucUser.put("username", phone);
        ucUser.put("telephone", phone);
        ucUser.put("captype", 0);
        ucUser.put("token", token);
        TestServer.get().put("_ucUser", ucUser);

        Operator operator = new Operator();
        operator.setOptId(uid);
        operator.setUsername(phone);
        operator.setTelephone(phone);
        operator.setCaptype(0);
        operator.setToken(token);
        AccountHelper helper = AccountHelper.getInstance();
        helper.optLogin(operator);

        User user = new User();
        user.setUid(uid);
        user.setUsername(phone);
        user.setRealname(realname);
        user.setTitle(1);
        user.setCertAuditStatus(certAuditStatus);
        helper.loadAccounts(user);
        helper.selectAccount(user);
        if (helper.needIM()) {
            // the chat login the presenter runs for a dentist logged in as himself
            new AuthRepository().checkRegistered(String.valueOf(uid), "<IM_PASSWORD>").toBlocking().first();
        }
        return helper.getAccount();
    }

    /**
     * Records the operator (captype 0) through AccountHelper.optLogin and loads and selects the
     * dentist, as the login presenter leaves them; the server rows are the caller's. Returns the dentist.
     */
    public static User selectDentist(long optId, String token, String operatorName,
                                     long uid, String phone, String realname, int certAuditStatus) {
        Operator op = new Operator();
        op.setOptId(optId);
        op.setToken(token);
        op.setUsername(operatorName);
        op.setCaptype(0);
        User me = new User();
        me.setUid(uid);
        me.setUsername(phone);
        me.setRealname(realname);
        me.setCertAuditStatus(certAuditStatus);
        AccountHelper.getInstance().optLogin(op);
        AccountHelper.getInstance().loadAccounts(me);
        AccountHelper.getInstance().selectAccount(me);
        return me;
    }

    /** Logs the chat module in (as the app does once the operator is the dentist himself) and waits for its answer. */
    public static void imLogin(String name, String password) {
        final boolean[] done = new boolean[1];
        EMChatManager.getInstance().login(name, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                done[0] = true;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        UiTestSupport.idleUntil(() -> done[0]);
    }

    /**
     * An operator (captype 1, a manager of other dentists) logged in the way the login presenter
     * leaves it after choosing the first of its dentists: a user-center operator account and one
     * dentistOperator row per dentist on the server, the operator recorded through
     * AccountHelper.optLogin, all dentists loaded and the first selected. Returns the dentists.
     */
    public static User[] loginOperator(String phone, String... realnames) {
        Map<String, Object> ucUser = new LinkedHashMap<>();
        ucUser.put("role", "operator");
        ucUser.put("username", phone);
        ucUser.put("telephone", phone);
        ucUser.put("captype", 1);
        String token = UUID.randomUUID().toString().replace("-", "");
        ucUser.put("token", token);
        // operator ids live apart from the dentist uids
        long optId = 700000L + TestServer.get().rows("_ucUser").size();
        ucUser.put("userid", optId);
        TestServer.get().put("_ucUser", ucUser);

        User[] users = new User[realnames.length];
        for (int i = 0; i < realnames.length; i++) {
            String username = phone.substring(0, phone.length() - 1) + (i + 1);
            Map<String, Object> dentist = new LinkedHashMap<>();
            dentist.put("username", username);
            dentist.put("realname", realnames[i]);
            dentist.put("title", 1);
            dentist.put("certAuditStatus", 0);
            long uid = TestServer.get().put("dentist", dentist);
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("optid", optId);
            link.put("dentistid", uid);
            TestServer.get().put("dentistOperator", link);
            users[i] = new User();
            users[i].setUid(uid);
            users[i].setUsername(username);
            users[i].setRealname(realnames[i]);
            users[i].setTitle(1);
            users[i].setCertAuditStatus(0);
        }

        Operator operator = new Operator();
        operator.setOptId(optId);
        operator.setUsername(phone);
        operator.setTelephone(phone);
        operator.setCaptype(1);
        operator.setToken(token);
        AccountHelper helper = AccountHelper.getInstance();
        helper.optLogin(operator);
        helper.loadAccounts(users);
        helper.selectAccount(users[0]);
        return users;
    }

    /**
     * The login screen's update check leaves the config settings cached in the app-wide
     * SettingsRepository (also when no version was announced yet); tests that opened it drop
     * that cache afterwards, so later tests in the same sandbox query the server afresh.
     */
    public static void forgetCachedSettings() {
        try {
            java.lang.reflect.Field f = SettingsRepository.class.getDeclaredField("cachedSettings");
            f.setAccessible(true);
            f.set(SettingsRepository.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the bottom share board opened last offers to WeChat chat: its link, title and text
     * (read from the board, since the share itself only reaches the stand-in SDK). Null when no board is showing.
     */
    public static String[] sharedToWechat() {
        android.widget.PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (!(board instanceof com.zenrovel.topden.widget.CustomShareBoard) || !board.isShowing()) {
            return null;
        }
        try {
            java.lang.reflect.Field f = com.zenrovel.topden.widget.CustomShareBoard.class.getDeclaredField("weiXinShareContent");
            f.setAccessible(true);
            Object content = f.get(board);
            String[] out = new String[3];
            String[] names = {"targetUrl", "title", "shareContent"};
            for (int i = 0; i < names.length; i++) {
                java.lang.reflect.Field g = content.getClass().getDeclaredField(names[i]);
                g.setAccessible(true);
                out[i] = (String) g.get(content);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
