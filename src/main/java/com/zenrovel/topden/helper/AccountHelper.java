/*
 * Keeps the logged-in operator, the account list and the current account in memory, mirrored as
 * JSON strings in the private operator_info3 preferences file. The single instance reloads all
 * three from those preferences when first built, and each setter writes changed state back with
 * apply(), so disk writes are asynchronous. Choosing a current account also sets the push alias to
 * its uid and opens that uid's message database. The same file holds guide flags, a
 * comma-delimited set of booked ids and extras, and logout wipes all of it. Two static helpers
 * configure a WebView and route links.
 */
package com.zenrovel.topden.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.Operator;
import com.zenrovel.topden.db.DatabaseManager;
import com.zenrovel.topden.push.PushUtil;
import com.zenrovel.topden.ui.circle.CircleWebActivity;
import com.zenrovel.topden.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class AccountHelper {
    private static AccountHelper instance;

    private final Gson gson = new Gson();
    /**
     * Every persistent value of this helper lives in this one file, so clearing it in logout()
     * also resets guide flags, booked ids and extras.
     */
    private SharedPreferences prefs = MainApplication.context.getSharedPreferences("operator_info3", Context.MODE_PRIVATE);

    private Operator operator;
    /**
     * Stays the same list object for the singleton's lifetime; setAccounts and logout clear and
     * refill it rather than replace it, so a list obtained from getAccounts() reflects later
     * changes.
     */
    private final List<Account> accounts = new LinkedList<>();
    private Account curAccount;

    public enum Extra {
        adminMsg
    }

    public static AccountHelper getInstance() {
        if (instance == null)
            instance = new AccountHelper();

        return instance;
    }

    private AccountHelper() {
        loadFromPrefs();
    }

    /**
     * The current account is restored only when the accounts JSON is present, by matching the
     * saved curUserName against each userName; it stays null if nothing matches.
     */
    private void loadFromPrefs() {
        String json = prefs.getString("info", null);
        if (!StringUtil.isEmpty(json))
            operator = gson.fromJson(json, Operator.class);

        String accountsJson = prefs.getString("accounts", null);
        if (!StringUtil.isEmpty(accountsJson)) {
            // A TypeToken keeps the Account element type, which a plain List class would lose to
            // erasure.
            Type type = new TypeToken<List<Account>>() {
            }.getType();
            List<Account> objList = gson.fromJson(accountsJson, type);
            accounts.addAll(objList);

            json = prefs.getString("curUserName", null);
            if (!StringUtil.isEmpty(json))
                for (Account a : accounts)
                    if (json.equals(a.userName)) {
                        // Going through setCurAccount makes a restored account also set the push
                        // alias and open its database.
                        setCurAccount(a);
                        break;
                    }
        }
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * True only when at least one account is stored and an operator is known; curAccount is not
     * consulted.
     */
    public final boolean isLoggedIn() {
        return accounts.size() > 0 && operator != null;
    }

    /**
     * Needs matching userNames and a captype other than 1; e.g. operator userName a with current
     * account userName b gives false.
     */
    public final boolean isCurAccountValid() {
        return operator != null && curAccount != null && curAccount.userName.equals(operator.userName) && !isSpecialCaptype();
    }

    /**
     * Rereads the info key when the operator is null, and returns 1 if it is still null after
     * that.
     */
    public final Long getOperatorId() {
        if (operator == null) {
            String infoJson = prefs.getString("info", null);
            if (!StringUtil.isEmpty(infoJson))
                operator = gson.fromJson(infoJson, Operator.class);
        }

        return operator == null ? Long.valueOf(1L) : operator.optId;
    }

    public final Operator getOperator() {
        return operator;
    }

    public final Account getCurAccount() {
        return curAccount;
    }

    public final List<Account> getAccounts() {
        return accounts;
    }

    /**
     * The argument is dereferenced first, so null throws before anything changes; with uid 42 the
     * alias is 42 and the database file is 42_emmsg.db.
     */
    public final void setCurAccount(Account curAccount) {
        Context ctx = MainApplication.getAppContext();
        PushUtil.getInstance().setAlias(curAccount.uid + "");
        DatabaseManager.getInstance().openDatabase(ctx, curAccount.uid + "_emmsg.db");

        this.curAccount = curAccount;
        prefs.edit().putString("curUserName", curAccount.userName).apply();
    }

    public final long getCurUid() {
        return curAccount == null ? 0 : curAccount.uid;
    }

    public final void setOperator(Operator operator) {
        this.operator = operator;
        prefs.edit().putString("info", gson.toJson(this.operator)).apply();
    }

    public final boolean isSpecialCaptype() {
        // The null check comes first because comparing a null wrapper with 1 would unbox it and
        // throw.
        return operator != null && operator.captype != null && operator.captype == 1;
    }

    /**
     * When a current account exists, the entry with its userName is replaced by the curAccount
     * object itself, so the list entry and the current account stay one shared instance.
     */
    public final void setAccounts(List<Account> accountList) {
        accounts.clear();

        if (curAccount == null)
            accounts.addAll(accountList);
        else {
            for (Account a : accountList) {
                if (curAccount.userName.equals(a.userName))
                    accounts.add(curAccount);
                else
                    accounts.add(a);
            }

        }

        // The list is written to prefs in both cases.
        prefs.edit().putString("accounts", gson.toJson(accounts)).apply();
    }

    /**
     * Merges one account by userName under a lock on the list: a match is updated in place with
     * copy(), otherwise the account is appended, then the whole list is re-saved.
     */
    public final void updateAccount(Account account) {
        if (account != null) {
            synchronized (accounts) {
                Account origin = null;
                for (Account a : accounts)
                    if (a.userName.equals(account.userName)) {
                        origin = a;
                        break;
                    }

                if (origin != null)
                    origin.copy(account);
                else
                    accounts.add(account);

                prefs.edit().putString("accounts", gson.toJson(accounts)).apply();
            }
        }
    }

    /**
     * Copies only the profile fields below; the re-saved list carries these edits only when
     * curAccount is the same object held in accounts, as setAccounts arranges.
     */
    public final void updateCurAccountProfile(Account account) {
        if (account != null && curAccount != null)
            synchronized (curAccount) {
                curAccount.photo = account.photo;
                curAccount.workingLife = account.workingLife;
                curAccount.workingLifeDict = account.workingLifeDict;
                curAccount.graduate = account.graduate;
                curAccount.graduateDict = account.graduateDict;
                curAccount.academic = account.academic;
                curAccount.academicDict = account.academicDict;
                curAccount.aptitudeDict = account.aptitudeDict;
                curAccount.aptitudes = account.aptitudes;
                curAccount.dentistSpecialDict = account.dentistSpecialDict;
                curAccount.dentistSpecials = account.dentistSpecials;
                curAccount.otherdesc = account.otherdesc;

                prefs.edit().putString("accounts", gson.toJson(accounts)).apply();
            }
    }

    public final void putExtra(Extra extra, String value) {
        prefs.edit().putString(extra.name(), value).apply();
    }

    public final String getExtra(Extra extra) {
        return prefs.getString(extra.name(), "");
    }

    public final boolean hasGuide() {
        return prefs.getBoolean("hasGuide", false);
    }

    public final void setHasGuide(boolean hasGuide) {
        prefs.edit().putBoolean("hasGuide", hasGuide).apply();
    }

    public final boolean isGuideFingerShown() {
        return prefs.getBoolean("guideFinger", false);
    }

    public final void setGuideFingerShown(boolean isShown) {
        prefs.edit().putBoolean("guideFinger", true).apply();
    }

    public final boolean isGuideScheduleShown() {
        return prefs.getBoolean("guideSchedule", false);
    }

    public final void setGuideScheduleShown(boolean isShown) {
        prefs.edit().putBoolean("guideSchedule", true).apply();
    }

    /**
     * The stored value is comma-wrapped, such as ,12,34, so searching for ,id, never matches 12
     * inside 123; the default lone comma means no ids.
     */
    public final boolean hasBook(Long dcusid) {
        String books = prefs.getString("hasBook", ",");
        return books.contains("," + dcusid + ",");
    }

    /**
     * Appending id plus a trailing comma turns ,12, into ,12,34, for id 34; an id already present
     * leaves the value untouched.
     */
    public final void addBook(Long dcusid) {
        String books = prefs.getString("hasBook", ",");
        if (!books.contains("," + dcusid + ",")) {
            books += dcusid + ",";
            setHasBook(books);
        }
    }

    public final boolean hasLoadPatientBook() {
        return prefs.getBoolean("hasLoadPatientBook", false);
    }

    /**
     * Also sets hasLoadPatientBook to true, so every write through addBook sets that flag as well.
     */
    public final void setHasBook(String dcusids) {
        prefs.edit().putString("hasBook", dcusids).putBoolean("hasLoadPatientBook", true).apply();
    }

    /**
     * PushUtil.loadOut resets the alias and stops push; clearing the file drops guide flags,
     * extras and booked ids along with account data.
     */
    public final void logout() {
        accounts.clear();
        curAccount = null;
        PushUtil.getInstance().loadOut();
        prefs.edit().clear().apply();
    }

    /**
     * Enables JavaScript but blocks script-opened windows and zoom, and routes navigation through
     * AppWebViewClient.
     */
    public static void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new AppWebViewClient());
    }

    /**
     * tel: links open through an ACTION_VIEW intent and links without discuss/topic/ open in
     * CircleWebActivity; every path returns true.
     */
    public static boolean handleUrl(Context context, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            intent.setData(data);
            context.startActivity(intent);
        } else if (url.contains("discuss/topic/")) {
            int start = url.indexOf("discuss/topic/") + "discuss/topic/".length();
            // The topic segment ends at the next slash or else the next question mark; when
            // neither follows, end is -1, below start, so the rest of the URL is taken.
            int end = url.indexOf("/", start);
            if (end < 0)
                end = url.indexOf("?", start);

            if (end < start)
                url.substring(start);
            else
                url.substring(start, end);

        } else {
            CircleWebActivity.startActivity(context, url);
        }
        return true;
    }
}
