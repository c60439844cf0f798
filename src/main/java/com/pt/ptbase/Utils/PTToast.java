/*
 * Shows custom toasts using a statically held context. init must run before any show call, because
 * every path inflates R.layout.my_toast with that context. All overloads funnel into show(text,
 * duration, gravity), which drops empty text and displays only when the app's notifications are
 * enabled.
 */
package com.pt.ptbase.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.pt.ptbase.R;

public class PTToast {

    /**
     * Static, so the context passed to init lives as long as the class does; it stays null until
     * init runs.
     */
    private static Context context;
    private static int gravity = Gravity.CENTER;
    private static Object iNotificationManagerObj = null;

    public static void init(Context contextc) {
        context = contextc;
        gravity = Gravity.CENTER;
    }

    private static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void show(int resId) {
        show(context.getResources().getString(resId));
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT, gravity);
    }

    public static void showCenter(String text) {
        show(text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * The context decides the thread. An Activity context posts the toast to its UI thread, any
     * other context shows it on the calling thread, and a null context shows nothing.
     */
    public static void showCenterForBusiness(Activity activity, Context context, String message) {
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(message, Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                });
            } else {
                show(message, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * The gravity parameter shadows the static field, so this overload places the toast exactly as
     * the caller asks.
     */
    public static void show(String text, int duration, int gravity) {
        if (TextUtils.isEmpty(text)){
            return;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, 0); //setGravity用来设置Toast显示的位置
        toast.setView(layout);
        TextView tv = (TextView) layout.findViewById(R.id.TextViewInfo);
        tv.setText(text);
        // When notifications are disabled for the app, the toast is built but never shown, so the
        // message is silently dropped.
        if (isNotificationEnabled()) {
            toast.show();
        }

    }
}
