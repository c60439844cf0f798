package com.zenrovel.topden.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrovel.topden.R;

/**
 * Third onboarding page, created once and reused by every getInstance call.
 */
public class WelcomeThirdFragment extends Fragment {
    private View rootView;
    private static WelcomeThirdFragment instance;

    public static WelcomeThirdFragment getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new WelcomeThirdFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated once and cached until the view is destroyed. With no parent given, the root
        // layout params from the XML are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_welcome_third, null);

        }
        // A cached view still attached to an earlier container must be detached. Adding a view
        // that already has a parent throws.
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
    }
}
