/*
 * Keeps the app's login state: the operator with its token and linked WeChat data, the known users
 * and the selected user. Each change is saved as JSON in AccountConfig under opt, accounts and
 * loginAccount. Building the singleton first sets up AccountConfig on the "account_config" file at
 * version 2, then restores the operator and users and reselects the last logged-in user. optLogin
 * sets up the network layer, selectAccount opens the chosen user's databases, and loadOut clears
 * the users and every stored setting. needUpdate refreshes the selected user from the server at
 * most once a minute.
 */
package com.zenrovel.topden.context;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.helper.EmmsgDBHelper;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.NetThorHelper;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rx.schedulers.Schedulers;

public class AccountHelper {

    private static AccountHelper accountHelper;
    /**
     * Also the lock for list changes in loadAccounts and updateAccount; being final keeps the lock
     * object fixed.
     */
    private final List<User> mUsers;
    private User curUser;
    private Operator mOperator;
    /**
     * Time in milliseconds of the last refresh started by needUpdate; 0 lets the first call
     * through.
     */
    private long lastUpdateTime = 0;

    /**
     * AccountConfig must be set up before init reads from it, so that call comes first. When the
     * stored version is below 2, the listener wipes all stored account data.
     */
    private AccountHelper() {
        AccountConfig.getInstance().init(MainApplication.getInstance().getApplication(),
                "account_config", 2, new AccountConfig.OnConfigListener() {
                    @Override
                    public void onUpgrade(AccountConfig accountConfig, int oldVersion, int newVersion) {
                        accountConfig.clear();
                    }
                });
        mUsers = new LinkedList<>();
        init();
    }

    /**
     * Copies identity, certificate, invite, profile and clinic fields into dest in place, so other
     * references to dest, such as curUser, see the new values.
     */
    public static void copyAccount(User dest, User source) {
        dest.setUid(source.getUid());
        dest.setUsername(source.getUsername());
        dest.setRealname(source.getRealname());
        dest.setTitle(source.getTitle());
        dest.setClinicId(source.getClinicId());
        dest.setWxqrcode(source.getWxqrcode());
        dest.setWxqrcodeWithPic(source.getWxqrcodeWithPic());
        dest.setCertAuditStatus(source.getCertAuditStatus());
        dest.setCertificate(source.getCertificate());
        dest.setCertCommitExpire(source.getCertCommitExpire());
        dest.setCertUpdateTime(source.getCertUpdateTime());
        dest.setInvitecode(source.getInvitecode());
        dest.setFromInviteCode(source.getFromInviteCode());

        dest.setPhoto(source.getPhoto());
        dest.setWorkingLife(source.getWorkingLife());
        dest.setWorkingLifeDict(source.getWorkingLifeDict());
        dest.setGraduate(source.getGraduate());
        dest.setGraduateDict(source.getGraduateDict());
        dest.setAcademic(source.getAcademic());
        dest.setAcademicDict(source.getAcademicDict());
        dest.setAptitudeDict(source.getAptitudeDict());
        dest.setAptitudes(source.getAptitudes());
        dest.setDentistSpecialDict(source.getDentistSpecialDict());
        dest.setDentistSpecials(source.getDentistSpecials());
        dest.setOtherdesc(source.getOtherdesc());

        dest.setClinic(source.getClinic());
        dest.setDprofilepic(source.getDprofilepic());
    }

    public static AccountHelper getInstance() {
        if (accountHelper == null) {
            accountHelper = new AccountHelper();
        }
        return accountHelper;
    }

    /**
     * The operator is restored first, so the network config is set before a user is selected. If
     * no stored user matches the saved login name, curUser stays null and hasLogin is false.
     */
    private void init() {
        AccountConfig accountConfig = AccountConfig.getInstance();
        String optJson = accountConfig.getExtra(AccountConfig.Key.opt, null);
        if (!TextUtils.isEmpty(optJson)) {
            optLogin(JSON.parseObject(optJson, Operator.class));
        }
        String userJson = accountConfig.getString(AccountConfig.Key.accounts, null);
        if (!TextUtils.isEmpty(userJson)) {
            List<User> users = JSON.parseObject(userJson, new TypeReference<List<User>>() {
            }.getType());
            mUsers.addAll(users);
            String loginName = accountConfig.getString(AccountConfig.Key.loginAccount, null);
            if (!TextUtils.isEmpty(loginName)) {
                for (User user : mUsers) {
                    if (loginName.equals(user.getUsername())) {
                        selectAccount(user);
                        return;
                    }
                }
            }
        }
    }

    public User getAccount() {
        return curUser;
    }

    public List<User> getAccounts() {
        return mUsers;
    }

    /**
     * Without a stored value the break defaults to 11:30 to 13:30, as here and in
     * getNoonStartTime.
     */
    public String getNoonEndTime() {
        return AccountConfig.getInstance().getString(AccountConfig.Key.noonEndTime, "13:30");
    }

    public String getNoonStartTime() {
        return AccountConfig.getInstance().getString(AccountConfig.Key.noonStartTime, "11:30");
    }

    public Operator getOperator() {
        return mOperator;
    }

    /**
     * Loads the operator from storage if it is not yet in memory; returns 1 when none is stored.
     */
    public Long getOptId() {
        if (mOperator == null) {
            String json = AccountConfig.getInstance().getString(AccountConfig.Key.opt, null);
            if (!TextUtils.isEmpty(json)) {
                mOperator = JSON.parseObject(json, Operator.class);
            }
        }
        return mOperator == null ? Long.valueOf(1L) : mOperator.getOptId();
    }

    /**
     * Returns 0 when no user is selected.
     */
    public long getUid() {
        User user = getAccount();
        if (user == null) {
            return 0;
        }
        return user.getUid();
    }

    public String getWeChatId() {
        return mOperator != null ? mOperator.getWechatid() : null;
    }

    /**
     * True only when at least one user is known, an operator is set and a user is selected.
     */
    public boolean hasLogin() {
        return mUsers.size() >= 1 && mOperator != null && curUser != null;
    }

    public void initAnalytics() {
        getOperator();
    }

    /**
     * Only a captype of 1 counts as admin; a null captype does not.
     */
    public boolean isAdmin() {
        return mOperator != null && mOperator.getCaptype() != null && mOperator.getCaptype() == 1;
    }

    /**
     * Replaces and saves the whole list. If a user is selected, curUser is repointed to the
     * incoming object with the same username, so later in-place edits reach the saved list; with
     * no match curUser keeps its old object.
     */
    public void loadAccounts(User... users) {
        synchronized (mUsers) {
            mUsers.clear();
            mUsers.addAll(Arrays.asList(users));
            if (curUser != null) {
                for (User user : users) {
                    if (curUser.getUsername().equals(user.getUsername())) {
                        curUser = user;
                        break;
                    }
                }
            }
            String usersJson = JSON.toJSONString(mUsers);
            AccountConfig.getInstance().saveExtra(AccountConfig.Key.accounts, usersJson);
        }
    }

    /**
     * Clears the users, the selected user and all AccountConfig keys except the version; mOperator
     * stays in memory.
     */
    public void loadOut() {
        mUsers.clear();
        curUser = null;
        AccountConfig.getInstance().clear();
    }

    /**
     * True only when the selected user's username equals the operator's and the operator is not an
     * admin.
     */
    public boolean needIM() {
        if (mOperator == null) {
            return false;
        }
        User user = getAccount();
        if (user == null) {
            return false;
        }
        return user.getUsername().equals(mOperator.getUsername()) && !isAdmin();
    }

    /**
     * A call within 60,000 ms of the last accepted one returns without a request: calls at 0 s and
     * 30 s make one request, and a call at 61 s makes another. lastUpdateTime is set before the
     * request, so a failed request still uses up the minute. The result is merged through
     * updateAccount, and errors are ignored.
     */
    public void needUpdate() {
        if (!hasLogin()) {
            return;
        }
        long cur = System.currentTimeMillis();
        if (cur - lastUpdateTime < 60 * 1000) {
            return;
        }
        lastUpdateTime = cur;
        UserRepository.getInstance().getUser(curUser.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new RxObserver<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(RxException e) {

                    }

                    @Override
                    public void onNext(User user) {
                        if (user != null) {
                            updateAccount(user);
                        }
                    }
                });
    }

    /**
     * mOperator is set first because isAdmin reads it to pick the OS name passed with the id and
     * token. The operator is then saved as JSON so init can restore it on the next start.
     */
    public void optLogin(Operator operator) {
        mOperator = operator;
        Long uid = mOperator.getOptId();
        String token = mOperator.getToken();
        String osName = "Android_Doctor";
        if (isAdmin()) {
            osName = "Android_Doctor_Admin";
        }
        NetThorHelper.getInstance().setConfig(uid, token, osName, "APP");
        AccountConfig.getInstance().saveExtra(AccountConfig.Key.opt, JSON.toJSONString(mOperator));
        initAnalytics();
    }

    /**
     * Each user gets database files named by uid, so uid 42 opens "42_emmsg.db" and
     * "42_topdenAccount.db". The username is saved so init can reselect this user.
     */
    public void selectAccount(User user) {
        MainApplication context = MainApplication.getInstance().getApplication();
        Long uid = user.getUid();
        EmmsgDBHelper.getInstance().initDatabase(context, uid + "_emmsg.db");
        AccountDBHelper.getInstance().initDatabase(context, uid + "_topdenAccount.db");
        this.curUser = user;
        AccountConfig.getInstance().saveExtra(AccountConfig.Key.loginAccount, user.getUsername());
        // A logout removed the IM connection listener: the account now logged in hears conflicts again.
        context.startConnectListener();
    }

    /**
     * Saves only a non-empty token that differs from the current one; an operator must already be
     * set.
     */
    public void setNewToken(String token) {
        if (!TextUtils.isEmpty(token) && !token.equals(mOperator.getToken())) {
            mOperator.setToken(token);
            AccountConfig.getInstance().saveExtra(AccountConfig.Key.opt, JSON.toJSONString(mOperator));
        }
    }

    public void setNoonEndTime(String time) {
        AccountConfig.getInstance().saveExtra(AccountConfig.Key.noonEndTime, time);
    }

    public void setNoonStartTime(String time) {
        AccountConfig.getInstance().saveExtra(AccountConfig.Key.noonStartTime, time);
    }

    /**
     * Copies the WeChat id, photo, union id and name into the operator and saves it; unBindWechat
     * writes null to the same four fields.
     */
    public void setWechat(WechatInfo wechatInfo) {
        mOperator.setWechatid(wechatInfo.getOpenId());
        mOperator.setWechatphoto(wechatInfo.getHeadImg());
        mOperator.setUnionid(wechatInfo.getUnionid());
        mOperator.setWechatname(wechatInfo.getNickname());
        AccountConfig.getInstance().saveExtra(AccountConfig.Key.opt, JSON.toJSONString(mOperator));
    }

    public void unBindWechat() {
        mOperator.setWechatid(null);
        mOperator.setWechatphoto(null);
        mOperator.setUnionid(null);
        mOperator.setWechatname(null);
        AccountConfig.getInstance().saveExtra(AccountConfig.Key.opt, JSON.toJSONString(mOperator));
    }

    /**
     * Matches by username. A matching user is overwritten through copyAccount, so existing
     * references stay valid; otherwise the user is appended. The whole list is then saved.
     */
    public void updateAccount(User newUser) {
        if (newUser == null) {
            return;
        }
        synchronized (mUsers) {
            User oldUser = null;
            for (User user : mUsers) {
                if (user.getUsername().equals(newUser.getUsername())) {
                    oldUser = user;
                    break;
                }
            }
            if (oldUser != null) {
                copyAccount(oldUser, newUser);
            } else {
                mUsers.add(newUser);
            }
            AccountConfig.getInstance().saveExtra(AccountConfig.Key.accounts, JSON.toJSONString(mUsers));
        }
    }

    /**
     * Copies only profile fields, not identity or certificate fields, onto the selected user in
     * place, then saves the list. curUser must be non-null because it is also the lock.
     */
    public void updateCurDentistInfo(User dentist) {
        if (dentist == null) {
            return;
        }
        synchronized (curUser) {
            curUser.setPhoto(dentist.getPhoto());
            curUser.setWorkingLife(dentist.getWorkingLife());
            curUser.setWorkingLifeDict(dentist.getWorkingLifeDict());
            curUser.setGraduate(dentist.getGraduate());
            curUser.setGraduateDict(dentist.getGraduateDict());
            curUser.setAcademic(dentist.getAcademic());
            curUser.setAcademicDict(dentist.getAcademicDict());
            curUser.setAptitudeDict(dentist.getAptitudeDict());
            curUser.setAptitudes(dentist.getAptitudes());
            curUser.setDentistSpecialDict(dentist.getDentistSpecialDict());
            curUser.setDentistSpecials(dentist.getDentistSpecials());
            curUser.setOtherdesc(dentist.getOtherdesc());

            curUser.setDprofilepic(dentist.getDprofilepic());

            AccountConfig.getInstance().saveExtra(AccountConfig.Key.accounts, JSON.toJSONString(mUsers));
        }
    }
}
