/*
 * Last welcome page, whose enter button sends the user to the main screen when logged in or to
 * login otherwise, then finishes the host activity. Like the other welcome pages it is one static
 * instance that caches its inflated view until onDestroyView.
 */
package com.zenrovel.topden.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.main.MainActivity;

public class WelcomeFinalFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private static WelcomeFinalFragment instance;

    private TextView enterButton;

    /**
     * Lazily creates the one shared instance on the first call; later calls return it.
     */
    public static WelcomeFinalFragment getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new WelcomeFinalFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_welcome_final, null);
            // The listener is bound on each inflate. The cached view is released when the view is
            // destroyed.
            enterButton = (TextView) rootView.findViewById(R.id.enter);
            enterButton.setOnClickListener(this);

        }
        // A cached view may still sit in an old parent, and a view can have only one parent, so it
        // is detached before being returned.
        ViewGroup parentGroup = (ViewGroup) rootView.getParent();
        if (parentGroup != null) {
            parentGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        enterButton = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.enter) {
            if (AccountHelper.getInstance().hasLogin()) {
                MainActivity.startActivity(getActivity());
            } else {
                LoginActivity.startActivity(getActivity());
            }
            // Finishing the host means back from the next screen doesn't return to the welcome
            // pager.
            getActivity().finish();
        }
    }
}
