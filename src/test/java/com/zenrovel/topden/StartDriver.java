package com.zenrovel.topden;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, run by its own command (README), not part of the test suite: starts the replacement
 * server (unless topden.host is given), creates the real Application from the manifest in Robolectric,
 * launches the launcher activity, runs its looper and prints each activity that comes on screen with its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String host = System.getProperty("topden.host");
        if (host == null || host.isEmpty()) {
            server = ReplacementServer.start(0);
            System.setProperty("topden.host", server.baseUrl());
        }
        System.out.println("topden.host = " + System.getProperty("topden.host"));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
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
        for (int second = 0; second < 30; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                controller = build(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Activity current = controller.get();
            if (current != shown && !current.isFinishing()) {
                shown = current;
                print(current);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("on screen: " + activity.getClass().getName());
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
