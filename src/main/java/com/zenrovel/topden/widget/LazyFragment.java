package com.zenrovel.topden.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrovel.topden.ui.BaseFragment;

/**
 * Fragment for a ViewPager page that loads its data only when the page is first shown.
 * lazyFirstVisible() runs once, on the first moment the view exists and the page is visible to
 * the user (resumed and, inside a pager, the current page).
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean viewCreated;
    private boolean firstVisibleDone;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchFirstVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchFirstVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        firstVisibleDone = false;
    }

    private void dispatchFirstVisible() {
        if (!firstVisibleDone && viewCreated && isResumed() && getUserVisibleHint() && !isHidden()) {
            firstVisibleDone = true;
            lazyFirstVisible();
        }
    }

    /**
     * Called once per view when the page first becomes visible.
     */
    public void lazyFirstVisible() {
    }
}
