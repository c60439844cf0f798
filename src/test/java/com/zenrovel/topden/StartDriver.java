package com.zenrovel.topden;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, run by its own command (README), not part of the test suite: starts the replacement
 * server (unless topden.host is given), creates the real Application from the manifest in Robolectric,
 * launches the launcher activity and goes the way a user goes on a first run: accepts the privacy dialog,
 * pages through the welcome pages and taps their enter button; on the login screen it types a phone number,
 * asks for a captcha, reads the code the replacement server logged and logs in; then it shows the main screen.
 * It prints each screen (and dialog) that comes up with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    /** The phone the driver logs in with (a dentist the in-process server is seeded with). */
    private static final String PHONE = System.getProperty("start.phone", "13800138000");
    private static boolean inProcess;

    @BeforeClass
    public static void startServer() {
        String host = System.getProperty("topden.host");
        if (host == null || host.isEmpty()) {
            TestServer.get();
            inProcess = true;
        }
        System.out.println("topden.host = " + System.getProperty("topden.host"));
    }

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = Boolean.getBoolean("start.log") ? System.out : null;
        if (inProcess) {
            Map<String, Object> dentist = new LinkedHashMap<>();
            dentist.put("username", PHONE);
            dentist.put("telephone", PHONE);
            dentist.put("realname", "王医生");
            dentist.put("certAuditStatus", 2);
            TestServer.get().put("dentist", dentist);
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = build(launch);
        Activity shown = controller.get();
        print("on screen: " + shown.getClass().getName(), shown.getWindow().getDecorView());
        Dialog answered = null;
        for (int second = 0; second < 30; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                print("dialog on " + controller.get().getClass().getName(), dialog.getWindow().getDecorView());
                View confirm = dialog.findViewById(R.id.confirm_text);
                if (confirm != null) {
                    System.out.println("    -> tap confirm");
                    confirm.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                controller = build(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Activity current = controller.get();
            if (current != shown && !current.isFinishing()) {
                shown = current;
                print("on screen: " + current.getClass().getName(), current.getWindow().getDecorView());
                showTab(current);
                walkPages(current);
                logIn(current);
            }
        }
    }

    /** The welcome pages: each page in turn, then the enter button of the last one. */
    private static void walkPages(Activity activity) {
        View found = activity.findViewById(R.id.pager);
        if (!(found instanceof ViewPager) || ((ViewPager) found).getAdapter() == null) {
            return;
        }
        ViewPager pager = (ViewPager) found;
        int count = pager.getAdapter().getCount();
        for (int page = 0; page < count; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX()) {
                    texts.addAll(shownTexts(child));
                }
            }
            System.out.println("    page " + (page + 1) + "/" + count + ": " + String.join(" | ", texts));
        }
        View enter = activity.findViewById(R.id.enter);
        if (enter != null) {
            System.out.println("    -> tap " + ((TextView) enter).getText());
            enter.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The main screen: which bottom tab is checked and the fragment it shows. */
    private static void showTab(Activity activity) {
        View group = activity.findViewById(R.id.main_tab_group);
        if (!(group instanceof RadioGroup) || !(activity instanceof FragmentActivity)) {
            return;
        }
        View checked = group.findViewById(((RadioGroup) group).getCheckedRadioButtonId());
        List<String> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f.getClass().getSimpleName());
            }
        }
        System.out.println("    tab: " + (checked instanceof TextView ? ((TextView) checked).getText() : "none")
                + " " + shown);
    }

    /** The login screen: a phone number, the captcha button, the code the server logged, the submit button. */
    private static void logIn(Activity activity) throws Exception {
        View phone = activity.findViewById(R.id.login_phone_et);
        View code = activity.findViewById(R.id.login_sms_code_et);
        View send = activity.findViewById(R.id.login_send_sms);
        View submit = activity.findViewById(R.id.submitButton);
        if (!(phone instanceof EditText) || !(code instanceof EditText) || send == null || submit == null) {
            return;
        }
        System.out.println("    -> type " + PHONE + ", tap " + ((TextView) send).getText());
        ((EditText) phone).setText(PHONE);
        send.performClick();
        String captcha = null;
        for (int i = 0; i < 250 && captcha == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            captcha = inProcess ? TestServer.get().lastCaptcha(PHONE) : null;
            Thread.sleep(20);
        }
        if (captcha == null) {
            System.out.println("    (no captcha from the server; type it from its log with -Dstart.captcha)");
            captcha = System.getProperty("start.captcha");
            if (captcha == null) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("    " + ((TextView) send).getText());
        System.out.println("    -> type captcha " + captcha + ", tap submit");
        ((EditText) code).setText(captcha);
        submit.performClick();
        for (int i = 0; i < 100 && shadowOf(activity.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    private static void print(String title, View root) {
        System.out.println(title);
        for (String t : shownTexts(root)) {
            System.out.println("    " + t);
        }
    }

    /** The non-empty texts of the visible TextViews under root. */
    private static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>(UiTestSupport.texts(root));
        out.removeIf(String::isEmpty);
        return out;
    }
}
