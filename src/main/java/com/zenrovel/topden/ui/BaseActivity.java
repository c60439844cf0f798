/*
 * Base class for the app's screens. onCreate inflates the layout from getLayout, creates the
 * Loading indicator, runs the subclass initView and then pushes the activity onto
 * MainApplication's stack; finish and onDestroy pop it again. While resumed, the activity
 * registers itself as MainApplication's connection listener (unless
 * setConnectListenerEnable(false) was called) and subscribes to the "rx_token_failed" RxBus event.
 * onPause undoes both, so only the foreground screen reacts to login conflicts, account removal
 * and token failures. The title-bar helpers look up back_btn, right_btn and title_tv and do
 * nothing when a layout lacks them.
 */
package com.zenrovel.topden.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.chat.ConnectionListener;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.Loading;
import com.zenrovel.topden.widget.TipDialog;
import com.pt.ptbase.Utils.PTTools;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

/**
 * Subclasses must supply getLayout and initView. In onResume the activity passes itself to
 * MainApplication as the ConnectionListener, which routes onConnectionConflict and onUserRemoved
 * to the dialogs below.
 */
public abstract class BaseActivity extends AppCompatActivity implements ConnectionListener {
    /**
     * Created in onCreate, so enableLoading and finish see null before then; enableLoading must
     * not be called earlier.
     */
    private Loading loading;
    /**
     * When false, onResume skips both the login check and the listener registration, and
     * token-failure events are ignored. WebViewActivity clears this flag in initView.
     */
    boolean mConnectListenerEnable = true;

    /**
     * Same as enableLoading(enable, null), so the indicator is shown with no message.
     */
    public void enableLoading(boolean enable) {
        enableLoading(enable, null);
    }

    @Override
    public void finish() {
        PTTools.loge("finish7");
        // The activity is removed from the app stack and the loading dialog is dismissed before
        // super.finish, so the dialog is not left showing on a closing window.
        MainApplication.getInstance().popActivity(this);
        if (loading != null) {
            loading.dismiss();
        }
        super.finish();
        // The exit transition is overridden after super.finish, which is where the platform reads
        // it.
        overridePendingTransition(2130772029, 2130772034);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Hiding is attempted only when the window's soft input mode is not already
        // SOFT_INPUT_STATE_HIDDEN. HIDE_NOT_ALWAYS keeps a keyboard that the user opened
        // explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // The focused view supplies the window token; with no focus there is nothing to hide.
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void hideRightBtn() {
        View rightBtn = findViewById(R.id.right_btn);

        // Layouts without a right button are tolerated silently.
        if (rightBtn == null) {
            return;
        }
        rightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConnectionConflict() {
        showConflictDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before Loading and initView so that initView can find its views. The
        // activity joins the app stack only after initView returns.
        setContentView(getLayout());
        PTTools.loge("加载的视图是"+getClass().getName());
        loading = new Loading(this);
        initView(savedInstanceState);
        MainApplication.getInstance().pushActivity(this);
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MainApplication.getInstance().popActivity(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returning false without calling super blocks the default back handling whenever
        // willToFinish is false.
        if (keyCode == KeyEvent.KEYCODE_BACK && !willToFinish()) {
            PTTools.loge("finish6");
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing the listener and unregistering here means a paused screen never receives
        // conflicts or token failures; the next resumed screen re-registers.
        MainApplication.getInstance().setConnectListener(null);
        RxBus.get().unregister("rx_token_failed", mObservableLogin);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mConnectListenerEnable) {
            // With no login, the conflict dialog is shown and onResume returns early. That skips
            // the notification cancel, the analytics resume and the bus registration.
            if (!MainApplication.getInstance().hasLogin()) {
                showConflictDialog();
                return;
            }
            MainApplication.getInstance().setConnectListener(this);
        }

        SdkHelper sdkHelper = SdkHelper.getInstance();

        // Any pending chat notification is cleared whenever a base screen comes to the front.
        sdkHelper.getNotifier().cancelNotification();

        MobclickAgent.onResume(this);

        // A fresh subscription is made on every resume, paired with the unregister in onPause. The
        // field keeps the observable so that unregister can find it.
        mObservableLogin = RxBus.get().register("rx_token_failed", new EventSubscriber() {
            @Override
            public void onEvent(Object data) {
                Event event = (Event) data;
                // The account is already logged out (MainApplication.onTokenError): back to login.
                if (mConnectListenerEnable) {
                    // The flag is read when the event arrives, not when the subscription is made.
                    LoginActivity.startWithReason(BaseActivity.this);
                    finish();
                }

            }
        });
    }

    @Override
    public void onUserRemoved() {
        showAccountRemovedDialog();
    }

    protected void setActionBarTitle(CharSequence title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);

        if (titleTv == null) {
            return;
        }
        titleTv.setText(title);
    }

    protected void setConnectListenerEnable(boolean enable) {
        mConnectListenerEnable = enable;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setActionBarTitle(title);
    }

    /**
     * Holds the current "rx_token_failed" subscription between onResume and onPause.
     */
    private Observable<Event> mObservableLogin;

    protected void showAccountRemovedDialog() {
        PTTools.loge("finish9");
        // Logout happens at once, even when the activity is already finishing and no dialog is
        // shown. The dialog ignores outside touches, so only its button leads to the login screen.
        MainApplication.getInstance().logout();
        if (!this.isFinishing()) {
            TipDialog.Builder.newInstance(this.getActivity())
                    .setCanceledOnTouchOutside(false)
                    .setMessage("此帐号已被移除")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PTTools.loge("finish10");
                            LoginActivity.startWithReason(BaseActivity.this);
                            finish();
                        }
                    })
                    .show();
        }
    }

    protected void showBackBtn() {
        // The default back button follows the same willToFinish rule as the hardware back key.
        showBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PTTools.loge("finish4");
                if (willToFinish()) {
                    finish();
                }
            }
        });
    }

    protected void showConflictDialog() {
        // Follows the same flow as showAccountRemovedDialog (logout first, then a dialog that
        // leads to login) but with its own message.
        MainApplication.getInstance().logout();
        if (!this.isFinishing()) {
            TipDialog.Builder.newInstance(this.getActivity())
                    .setCanceledOnTouchOutside(false)
                    .setMessage("此帐号在其他设备登录")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginActivity.startWithReason(BaseActivity.this);
                            PTTools.loge("finish8");
                            finish();
                        }
                    })
                    .show();
        }
    }

    public void showMenuDialog(String title, String[] menuNames, DialogInterface.OnClickListener listener) {
        showMenuDialog(title, menuNames, listener, null);
    }

    protected void showRightBtn(String title, View.OnClickListener listener) {
        View rightBtn = findViewById(R.id.right_btn);

        if (rightBtn == null) {
            return;
        }
        // right_btn must be a TextView. Clearing the compound drawables removes any icon left by
        // showRightBtn(int, listener).
        TextView textView = (TextView) rightBtn;
        textView.setText(title);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
    }

    public void showToast(String message) {
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Network state is checked first. With no available network, a fixed network-error text
        // replaces any message; for example, showToast("x") offline still shows the network text.
        // When online, an empty or null message becomes a generic unknown-error text.
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isNetWork = info != null && info.isAvailable();
        String error;

        if (!isNetWork) {
            error = "网络异常 请稍后";
        } else {
            if (TextUtils.isEmpty(message)) {
                error = "未知错误";
            } else {
                error = message;
            }
        }
        CustomToast.show(this, error, CustomToast.LENGTH_LONG);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Both start overloads apply the same enter/exit transition pair right after launching.
        overridePendingTransition(2130772030, 2130772033);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(2130772030, 2130772033);
    }

    /**
     * Returns the activity itself, so helpers can call getActivity() the same way in activities
     * and fragments.
     */
    public Activity getActivity() {
        return this;
    }

    public void enableLoading(boolean isEnable, String message) {
        if (isEnable) {
            loading.show(message);
        } else {
            loading.dismiss();
        }
    }

    protected abstract int getLayout();

    protected void showBackBtn(View.OnClickListener listener) {
        View backBtn = findViewById(R.id.back_btn);
        if (backBtn == null) {
            return;
        }
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(listener);
    }

    public void showMenuDialog(String title, String[] menuNames, DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancelListener) {
        // The cancel listener is optional and is attached only when given.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                .setItems(menuNames, listener)
                .setCancelable(true)
                .setTitle(title);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        AlertDialog dialog = builder
                .create();
        // Back and outside taps both cancel the dialog, so a supplied cancel listener fires in
        // either case.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void setActionBarTitle(int titleRes) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);

        if (titleTv == null) {
            return;
        }
        titleTv.setText(titleRes);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        setActionBarTitle(titleId);
    }

    /**
     * Hook that subclasses override to return false when they want to block the back key and the
     * default back buttons.
     */
    public boolean willToFinish() {
        return true;
    }

    /**
     * Calls super.startActivity directly, so only the caller's animations apply instead of this
     * class's default pair.
     */
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        super.startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected void showBackBtn(View.OnClickListener listener, int iconId, String title) {
        // This overload casts back_btn to TextView in order to set its icon and text together.
        TextView backBtn = (TextView) findViewById(R.id.back_btn);
        if (backBtn == null) {
            return;
        }
        backBtn.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(title);
        backBtn.setOnClickListener(listener);
    }

    protected void showRightBtn(int iconId, View.OnClickListener listener) {
        View rightBtn = findViewById(R.id.right_btn);

        if (rightBtn == null) {
            return;
        }
        TextView textView = (TextView) rightBtn;
        // The text is cleared so that only the icon shows, undoing showRightBtn(String, listener).
        textView.setText("");
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
    }

    /**
     * Unlike the String overload, this one does no network check and no empty-message fallback.
     */
    protected void showToast(int messageRes) {
        CustomToast.show(this, messageRes, Toast.LENGTH_LONG);
    }

    protected void showBackBtn(String title) {
        // Returns early when back_btn is absent. Otherwise the default finishing listener is
        // installed through showBackBtn(listener), which looks the view up again, and then the
        // title is set.
        TextView backBtn = (TextView) findViewById(R.id.back_btn);
        if (backBtn == null) {
            return;
        }
        showBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PTTools.loge("finish5");
                if (willToFinish()) {
                    finish();
                }
            }
        });
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(title);
    }
}
