package com.zenrovel.topden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.simonvt.numberpicker.NumberPicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ReplacementServer;

/**
 * The generic helpers the screen and server tests share: rows on the replacement server, waits on the
 * paused main looper, the activity the app started next, and the texts shown under a view.
 */
public final class UiTestSupport {

    /** Steps of a wait: 750 of 20 ms, about 15 s, for slow CI machines. */
    private static final int WAIT_STEPS = 750;
    private static final long STEP_MILLIS = 20;

    private UiTestSupport() {
    }

    public static ReplacementServer server() {
        return TestServer.get();
    }

    /** A row (model fields) from key/value pairs. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The first row of the model whose field equals value (numbers compared as longs), or null. */
    public static Map<String, Object> find(String model, String field, Object value) {
        for (Map<String, Object> r : server().rows(model)) {
            Object v = r.get(field);
            if (v != null && (value.equals(v) || (v instanceof Number && value instanceof Number
                    && ((Number) v).longValue() == ((Number) value).longValue()))) {
                return r;
            }
        }
        return null;
    }

    /** The server's rows of a model whose field equals the value (compared as strings). */
    public static List<Map<String, Object>> rowsWhere(String model, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : server().rows(model)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Idles the main looper (tasks due now) until the condition holds (at most about 15 s). */
    public static boolean idleUntil(BooleanSupplier condition) {
        return until(() -> shadowOf(Looper.getMainLooper()).idle(), condition);
    }

    /**
     * Like idleUntil, but moves the looper's clock on by 20 ms a step, so that delayed tasks and frames
     * run while the choreographer is paused (screens with timers or endless guide animations).
     */
    public static boolean clockUntil(BooleanSupplier condition) {
        return until(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS)), condition);
    }

    /**
     * Idles the main looper for the given (wall) time in 20 ms steps, for a test that lets background
     * work settle before it checks that something did not happen.
     */
    public static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean until(Runnable step, BooleanSupplier condition) {
        for (int i = 0; i < WAIT_STEPS; i++) {
            step.run();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The activity the app just started, created from the Intent it built. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits (idleUntil) for the next started activity of the given class (skipping others); null if none came. */
    public static Intent waitForStarted(Activity from, Class<? extends Activity> target) {
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The next activity started by anyone, moving the looper's clock on 100 ms a step for up to the given
     * seconds (a splash moves on after its fallback delay); null if none came.
     */
    public static Intent nextStarted(long seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(5);
        }
        return null;
    }

    /** The activity the intent names, created from it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The texts of all visible TextViews under root (a hidden group hides its children). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Whether a visible TextView under root contains the text. */
    public static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The first visible TextView under root showing exactly text, or null. */
    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks the first shown TextView under root whose text is the given one (a dialog's button). */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The search dialog that a tap on the search bar opened, with the query typed; its results. */
    public static RecyclerView search(View searchBar, String query) {
        searchBar.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.search_input)).setText(query);
        return dialog.findViewById(R.id.result_list);
    }

    /** The Intent as another activity gets it on a device: through a Parcel (extras copied). */
    public static Intent parcelled(Intent in) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            in.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Drags the wheel up slowly by the given number of items (three items show at a time). */
    public static void turn(NumberPicker wheel, int items) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() * 5 / 6f;
        float item = wheel.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // the first move only gets past the touch slop
        float slop = 40;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - slop, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            float at = y - slop - item * items * i / steps;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + i * 100, MotionEvent.ACTION_MOVE, x, at, 0));
        }
        float end = y - slop - item * items;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_MOVE, x, end, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, x, end, 0));
    }
}
