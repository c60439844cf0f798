package com.zenrovel.topden.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.ui.welcome.WelcomeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes the app's entry and its schemes (push clicks, links, banners). A scheme names a route (the
 * screen), whether it needs login, the account it is meant for, the main tab to show, and typed extras.
 * A saved scheme is kept in AppConfig until it has been launched.
 * Link form: any-scheme://route?needLogin=true&uid=1&mainTab=topic&Long.topicId=12 (an extra without a
 * type prefix is a String).
 */
public class SchemeHelper {
    /** Route name to the screen's class name (the screens are named, not linked, as a manifest names them). */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("patientdetail", "com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity");
        ROUTES.put("topicdetail", "com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity");
        ROUTES.put("askyoudetail", "com.zenrovel.topden.ui.circle.askyoudetail.AskYouDetailActivity");
        ROUTES.put("topicmessage", "com.zenrovel.topden.ui.circle.topicmessage.TopicMessageActivity");
        ROUTES.put("newfriend", "com.zenrovel.topden.ui.friend.newfriendlist.NewFriendActivity");
        ROUTES.put("chatwithdentist", "com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity");
        ROUTES.put("chatwithpatient", "com.zenrovel.topden.ui.chat.conversation.ChatActivity");
        ROUTES.put("chatwithadmin", "com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity");
    }

    private static final SchemeHelper instance = new SchemeHelper();
    private SchemeData schemeData;

    public static SchemeHelper getInstance() {
        return instance;
    }

    public static SchemeData parseUri(Uri uri) {
        return uri == null ? null : parseScheme(uri);
    }

    public static SchemeData parseScheme(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        SchemeData data = new SchemeData();
        data.setRoute(uri.getHost());
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if ("needLogin".equals(name)) {
                data.setNeedLogin(Boolean.valueOf(value));
            } else if ("uid".equals(name)) {
                data.setUid(Long.valueOf(value));
            } else if ("mainTab".equals(name)) {
                data.setMainTab(value);
            } else {
                int dot = name.indexOf('.');
                data.addExtra(dot > 0 ? name.substring(0, dot) : "String", name.substring(dot + 1), value);
            }
        }
        return data;
    }

    public SchemeData getScheme() {
        if (schemeData == null) {
            String saved = AppConfig.getInstance().getStringExtra(AppConfig.Key.schemeData);
            if (!TextUtils.isEmpty(saved)) {
                schemeData = JSON.parseObject(saved, SchemeData.class);
            }
        }
        return schemeData;
    }

    public void saveScheme(SchemeData data) {
        schemeData = data;
        AppConfig.getInstance().saveStringExtra(AppConfig.Key.schemeData, data == null ? null : JSON.toJSONString(data));
    }

    public void setSchemeData(SchemeData data) {
        schemeData = data;
    }

    public void clearScheme() {
        saveScheme(null);
    }

    /**
     * Opens the first screen: the welcome pages once, then login while logged out, else the main
     * screen (which launches a pending scheme).
     */
    public void openEntry(Context context) {
        AppConfig config = AppConfig.getInstance();
        if (!config.getBooleanExtra(AppConfig.Key.welcome)) {
            config.saveBooleanExtra(AppConfig.Key.welcome, true);
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (!MainApplication.getInstance().hasLogin()) {
            LoginActivity.startActivity(context);
        } else {
            MainActivity.startActivity(context);
        }
    }

    /**
     * Launches a scheme set in place (a banner): at once when its login and account allow it, else
     * it is kept and the entry opens.
     */
    public void handle(Activity activity) {
        SchemeData data = getScheme();
        if (data == null) {
            return;
        }
        boolean needLogin = data.getNeedLogin() == null || data.getNeedLogin();
        boolean hasLogin = MainApplication.getInstance().hasLogin();
        if ((needLogin || data.getUid() != null) && !hasLogin) {
            saveScheme(data);
            openEntry(activity);
            return;
        }
        if (data.getUid() != null && data.getUid() != AccountHelper.getInstance().getUid()) {
            return;
        }
        launchScheme(activity);
        clearScheme();
    }

    /** Opens the screen of the scheme's route with its extras; a scheme without a known route opens nothing. */
    public void launchScheme(Activity activity) {
        SchemeData data = getScheme();
        if (data == null || data.getRoute() == null || !ROUTES.containsKey(data.getRoute())) {
            return;
        }
        if ("chatwithadmin".equals(data.getRoute())) {
            // The admin chat opens as its own screen starts it (it reads the name as username).
            ChatWithAdminActivity.startActivity(activity);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, ROUTES.get(data.getRoute()));
        try {
            for (Extra extra : data.getExtras()) {
                String value = extra.getValue();
                switch (extra.getType()) {
                    case "Long":
                    case "long":
                        intent.putExtra(extra.getKey(), Long.parseLong(value));
                        break;
                    case "int":
                    case "Integer":
                        intent.putExtra(extra.getKey(), Integer.parseInt(value));
                        break;
                    case "boolean":
                    case "Boolean":
                        intent.putExtra(extra.getKey(), Boolean.parseBoolean(value));
                        break;
                    default:
                        intent.putExtra(extra.getKey(), value);
                        break;
                }
            }
        } catch (NumberFormatException e) {
            // A link whose number extra is empty or not a number opens nothing.
            return;
        }
        activity.startActivity(intent);
    }

    public static class Extra implements Serializable {
        private String type;
        private String key;
        private String value;

        public Extra() {
        }

        public Extra(String type, String key, String value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class SchemeData implements Serializable {
        private String route;
        private Boolean needLogin;
        private Long uid;
        private String mainTab;
        private List<Extra> extras = new ArrayList<>();

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public Boolean getNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(Boolean needLogin) {
            this.needLogin = needLogin;
        }

        public Long getUid() {
            return uid;
        }

        public void setUid(Long uid) {
            this.uid = uid;
        }

        public String getMainTab() {
            return mainTab;
        }

        public void setMainTab(String mainTab) {
            this.mainTab = mainTab;
        }

        public List<Extra> getExtras() {
            return extras;
        }

        public void setExtras(List<Extra> extras) {
            this.extras = extras;
        }

        /** The value is read back as `type` (Long, int, boolean or String) when the scheme launches. */
        public void addExtra(String type, String key, String value) {
            extras.add(new Extra(type, key, value));
        }
    }
}
