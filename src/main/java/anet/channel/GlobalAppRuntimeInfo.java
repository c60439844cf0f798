/*
 * Holds process-wide static state for the networking channel: the application context,
 * environment, app key and its parsed parts, device id, process names, an enable flag and extra
 * key/value pairs. init must run with a non-null context to resolve the process names and read the
 * stored user id tag. Until then, isSdkEnabled and isMainProcess both return true. The current
 * process name is looked up first through ActivityManager by this pid, then by parsing ps output
 * from a shell. setAppKey also splits the key into group, name and suffix on AppKeyConfig.
 */
package anet.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import anet.channel.entity.ENV;
import anet.channel.report.StatisticReporter;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.strategy.config.AppKeyConfig;
import anet.channel.util.AwcnLogger;
import anet.channel.util.ErrorFormatter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalAppRuntimeInfo {

    /**
     * Stays ONLINE until setEnv replaces it.
     */
    private static ENV environment = ENV.ONLINE;

    private static Context appContext;
    private static String appKey;
    private static String appKeyTag;
    private static String utdid;

    private static String mainProcessName = "";

    /**
     * Empty until init or setCurrentProcessName fills it; while empty, isMainProcess returns true.
     */
    private static String currentProcessName = "";

    /**
     * Volatile so a flag set on one thread is seen by readers on others; isSdkEnabled reports it
     * only once appContext is set.
     */
    private static volatile boolean sdkEnabled = true;

    private static SharedPreferences preferences = null;

    /**
     * Flat list of alternating keys and values, created lazily under the class lock and null until
     * the first accepted pair.
     */
    private static volatile CopyOnWriteArrayList<String> extras = null;

    /**
     * Add extras string pair for more identifiers
     * @param key the key for extras
     * @param value the value for extras
     */
    public static void addExtra(String key, String value) {
        // A pair with an empty part, or a part longer than 32 characters, is dropped silently.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && key.length() <= 32 && value.length() <= 32) {
            // The lock makes creation and both adds one step, so concurrent callers cannot
            // interleave keys and values.
            synchronized (GlobalAppRuntimeInfo.class) {
                if (extras == null) {
                    extras = new CopyOnWriteArrayList<>();
                }
                extras.add(key);
                extras.add(value);
            }
        }
    }

    /**
     * Returns the live list, or null if no pair was accepted; even indexes hold keys and each
     * following odd index holds its value.
     */
    public static CopyOnWriteArrayList<String> getExtras() {
        return extras;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCurrentProcessName() {
        return currentProcessName;
    }

    public static ENV getEnv() {
        return environment;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppKeyTag() {
        return appKeyTag;
    }

    public static String getUtdid() {
        // When no id is set and a context exists, falls back to the Android ID and caches it, so
        // only setUtdid changes it afterwards.
        if (utdid == null && appContext != null) {
            utdid = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return utdid;
    }

    public static boolean isSdkEnabled() {
        // Before init supplies a context, the SDK counts as enabled whatever the flag holds.
        if (appContext == null) {
            return true;
        }
        return sdkEnabled;
    }

    public static boolean isMainProcess() {
        // An unknown name on either side is treated as the main process.
        if (TextUtils.isEmpty(mainProcessName) || TextUtils.isEmpty(currentProcessName)) {
            return true;
        }
        return mainProcessName.equalsIgnoreCase(currentProcessName);
    }

    public static void setSdkEnabled(boolean sdkEnabled) {
        GlobalAppRuntimeInfo.sdkEnabled = sdkEnabled;
    }

    public static void init(Context context) {
        // The context is stored even when null; each lookup below runs only while its field is
        // still empty or null, so repeat calls skip finished work.
        appContext = context;
        if (context != null) {
            if(TextUtils.isEmpty(currentProcessName)){
                String processName = "";
                int pid = android.os.Process.myPid();
                try{
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                    // A null or empty process list is reported as error -108 with the SDK level,
                    // and the shell fallback below then runs.
                    if(procList != null && procList.size() > 0){
                        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procList) {
                            if (runningAppProcessInfo.pid == pid){
                                processName = runningAppProcessInfo.processName;
                                break;
                            }
                        }
                    }
                    else{
                        String eStr = ErrorFormatter.formatErrorMessage(-108, "BuildVersion=" + Build.VERSION.SDK_INT);
                        StatisticReporter.getInstance().commit(
                                new ExceptionStatistic(-108, eStr,"rt"));
                    }
                }catch (Exception e){
                    // Any failure in the ActivityManager lookup is also reported as -108, leaving
                    // the name empty for the fallback.
                    StatisticReporter.getInstance().commit(
                            new ExceptionStatistic(-108, e.toString(),"rt"));
                }
                // Fall back to parsing the shell's ps output for this pid
                if (TextUtils.isEmpty(processName)){
                    processName = "";
                    String cmd = "ps  |  grep  " + pid;
                    DataOutputStream os = null;
                    BufferedReader bufferedReader = null;
                    Process p = null;
                    try {
                        p = Runtime.getRuntime().exec("sh");
                        bufferedReader =  new BufferedReader(new InputStreamReader(p.getInputStream()));
                        os = new DataOutputStream(p.getOutputStream());
                        // The command is sent in the background, and the following exit ends the
                        // shell so waitFor can return.
                        os.writeBytes(cmd+"  &\n");
                        os.flush();
                        os.writeBytes("exit\n");
                        p.waitFor();
                        String processInfoStr = null;
                        while ((processInfoStr = bufferedReader.readLine()) != null) {
                            // Whitespace runs become a double space so split gives one entry per
                            // column; a row matches when it has at least nine columns and its
                            // second equals the pid, e.g. pid 1234 matches a row whose second
                            // column is 1234, and its ninth column is taken as the name.
                            processInfoStr = processInfoStr.replaceAll("\\s+", "  ");
                            String[] processInfoStrs = processInfoStr.split("  ");
                            if (processInfoStrs.length >= 9 && !TextUtils.isEmpty(processInfoStrs[1]) && processInfoStrs[1].trim().equals(String.valueOf(pid))){
                                processName =  processInfoStrs[8];
                                break;
                            }
                        }
                    } catch (Exception e) {
                        AwcnLogger.error("awcn.Utils","getProcessNameNew ", null, e);
                    } finally {
                        try {
                            if(bufferedReader != null) {
                                bufferedReader.close();
                            }
                            if(os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            AwcnLogger.error("awcn.Utils","getProcessNameNew ", null, e);
                        }
                        // The shell process is destroyed whether or not reading succeeded.
                        if (p != null) {
                            p.destroy();
                        }
                    }
                }
                // Stored even when empty, so the next init tries the lookup again.
                currentProcessName = processName;
            }
            if (TextUtils.isEmpty(mainProcessName)) {
                String mName = "";
                try {
                    // The main process name is the application's declared process name; a missing
                    // package leaves it empty, which isMainProcess treats as main.
                    mName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.processName;
                } catch (PackageManager.NameNotFoundException e) {
                    //ignore
                }
                mainProcessName = mName;
            }
            if (preferences == null) {
                // Preferences load once; the stored UserId, possibly null, becomes appKeyTag.
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                appKeyTag = preferences.getString("UserId", null);
            }
            AwcnLogger.info("awcn.GlobalAppRuntimeInfo", "", null, "CurrentProcess", currentProcessName, "TargetProcess", mainProcessName);
        }
    }

    public static void setCurrentProcessName(String currentProcessName) {
        GlobalAppRuntimeInfo.currentProcessName = currentProcessName;
    }

    public static void setEnv(ENV env) {
        environment = env;
    }

    public static void setAppKey(String appKey) {
        GlobalAppRuntimeInfo.appKey = appKey;
        try {
            // The key is stored as given. Only a non-empty key is parsed, so an empty one leaves
            // the previous AppKeyConfig values.
            if (!TextUtils.isEmpty(appKey)) {
                String group = null, name = null, suffix = null;
                int index = appKey.indexOf("@");
                if (index != -1) {
                    group = appKey.substring(0, index);
                }
                // Without an '@', index is -1 and substring(0) keeps the whole key. For example,
                // 'g@app_test' gives group 'g', name 'app' and suffix 'test', while 'app' gives
                // name 'app' with null group and suffix.
                String leftKey = appKey.substring(index + 1);
                // The last underscore splits the name from the suffix, so underscores inside the
                // name are kept.
                index = leftKey.lastIndexOf("_");
                if (index != -1) {
                    name = leftKey.substring(0, index);
                    suffix = leftKey.substring(index + 1);
                } else {
                    name = leftKey;
                }
                AppKeyConfig.appKeyName = name;
                AppKeyConfig.appKeySuffix = suffix;
                AppKeyConfig.appKeyGroup = group;
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public static void setUtdid(String utdid) {
        // Assigns only when the value differs. Passing null clears a stored id, after which
        // getUtdid re-reads the Android ID.
        if (GlobalAppRuntimeInfo.utdid == null || !GlobalAppRuntimeInfo.utdid.equals(utdid)) {
            GlobalAppRuntimeInfo.utdid = utdid;
        }
    }

}
