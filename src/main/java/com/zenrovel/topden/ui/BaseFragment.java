/*
 * Base class for the app's fragments. onCreateView inflates getLayout without attaching it to the
 * container, keeps the root in mView, creates a Loading tied to the host activity and then calls
 * the subclass initView. findViewById searches mView, so it and the loading helpers work only
 * after onCreateView has run. Pause and resume are forwarded to MobclickAgent with the host
 * activity.
 */
package com.zenrovel.topden.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.widget.Loading;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    /**
     * Root view set in onCreateView; subclasses and findViewById read it.
     */
    protected View mView;
    private Loading loading;

    protected void enableLoading(boolean isEnable){
        enableLoading(isEnable, null);
    }

    /**
     * An unchecked generic cast, so a wrong target type fails with ClassCastException where the
     * result is assigned.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) mView.findViewById(id);
    }

    protected abstract int getLayout();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayout(), container, false);
        // A new Loading is created each time the view is created, bound to the current host
        // activity.
        loading = new Loading(getActivity());
        initView(mView, savedInstanceState);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    protected void showMenuDialog(String title, String[] menuNames, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(menuNames, listener)
                .setCancelable(true)
                .setTitle(title)
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void showToast(String message) {
        String error;
        // No network check here, unlike BaseActivity.showToast; only an empty or null message
        // falls back to the generic unknown-error text.
        if (TextUtils.isEmpty(message)) {
            error = "未知错误";
        } else {
            error = message;
        }
        CustomToast.show(getActivity(), error, CustomToast.LENGTH_LONG);
    }

    /**
     * Requires onCreateView to have run, since loading is null before then.
     */
    protected void enableLoading(boolean isEnable, String message) {
        if (isEnable) {
            loading.show(message);
        } else {
            loading.dismiss();
        }
    }
}
