package com.zenrovel.topden;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, run by its own command (README), not part of the test suite: starts the replacement
 * server (unless topden.host is given), creates the real Application from the manifest in Robolectric,
 * launches the launcher activity and goes the way a user goes on a first run: accepts the privacy dialog,
 * pages through the welcome pages and taps their enter button. It prints each screen (and dialog) that
 * comes up with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

    @BeforeClass
    public static void startServer() {
        String host = System.getProperty("topden.host");
        if (host == null || host.isEmpty()) {
            TestServer.get();
        }
        System.out.println("topden.host = " + System.getProperty("topden.host"));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = build(launch);
        Activity shown = null;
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
                walkPages(current);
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
                    collect(child, texts);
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

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(title);
        for (String t : texts) {
            System.out.println("    " + t);
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
