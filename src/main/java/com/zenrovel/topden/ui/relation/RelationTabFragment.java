/*
 * Hosts two child list screens, a chat history list and a relation list, in one container and
 * switches between them with a sliding tab indicator. A tab click recolors both tab labels and
 * starts the indicator animation. When the animation ends, the target child is shown by hiding the
 * current one and adding or showing the target. The field currentFragment records which child is
 * visible; switchFragment reads and updates it. On view creation, children already held by the
 * child FragmentManager are reused and the chat history child is shown first. Activity results and
 * hidden-state changes are passed on to the children.
 */
package com.zenrovel.topden.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pt.ptbase.R;
import com.zenrovel.topden.ui.CertStatusFragment;
import com.zenrovel.topden.ui.chat.history.ChatHistoryFragment;
import com.zenrovel.topden.ui.patients.relationmod.RelationModActivity;
import com.zenrovel.topden.ui.relation.list.RelationListFragment;
import com.zenrovel.topden.utils.ViewUtils;

public class RelationTabFragment extends CertStatusFragment implements View.OnClickListener {
    TextView tabRelations;
    TextView tabTags;
    TextView indicator;
    /**
     * Child that is visible now. It is null until the first switchFragment call and is compared by
     * identity so that switching to the visible child does nothing.
     */
    Fragment currentFragment;

    private RelationListFragment relationListFragment;
    private ChatHistoryFragment chatListFragment;

    private FragmentManager childFragmentManager;

    /**
     * Slides the indicator horizontally over 300 ms. Only after the slide ends does it pick the
     * child from the direction: a leftward move such as 50 dp to 0 picks chat history, and any
     * other move picks the relation list.
     */
    private void animateIndicator(View view, final float offsetStart, final float offsetEnd) {

        TranslateAnimation ta = new TranslateAnimation(offsetStart, offsetEnd, 0, 0);
        ta.setDuration(300);
        // Keeps the indicator drawn at its end offset once the animation finishes; without this it
        // would jump back to its layout position.
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (offsetStart > offsetEnd) {

                    // Created lazily, so a child that was never selected is never built; an
                    // instance restored in initView is reused here.
                    if (chatListFragment == null) {
                        chatListFragment = new ChatHistoryFragment();
                    }

                    switchFragment(currentFragment, chatListFragment);
                } else {
                    if (relationListFragment == null) {
                        relationListFragment = new RelationListFragment();
                    }

                    switchFragment(currentFragment, relationListFragment);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(ta);
    }

    /**
     * First display (fromFragment null) only adds the target. Later switches hide the old child
     * instead of removing it, so each child keeps its view and state between tab changes.
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        FragmentTransaction fragmentTransaction;

        if (fromFragment == null) {
            // Set before the commit so that a second call made before the transaction runs already
            // sees the new current child.
            currentFragment = toFragment;

            fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, toFragment);
            fragmentTransaction.commit();
        } else {
            if (currentFragment == toFragment) {
                return;
            }

            currentFragment = toFragment;

            fragmentTransaction = childFragmentManager.beginTransaction();

            // A child already in the container is shown again rather than added a second time,
            // which would give the container two copies.
            if (!toFragment.isAdded()) {
                fragmentTransaction.hide(fromFragment);
                fragmentTransaction.add(R.id.fragment_container, toFragment);
                fragmentTransaction.commit();
            } else {
                fragmentTransaction.hide(fromFragment);
                fragmentTransaction.show(toFragment);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_relation_tab;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        indicator = (TextView) findViewById(R.id.indicator);
        tabRelations = (TextView) findViewById(R.id.tab_relations);
        tabTags = (TextView) findViewById(R.id.tab_tags);
        indicator = (TextView) findViewById(R.id.indicator);
        indicator = (TextView) findViewById(R.id.indicator);

        findViewById(R.id.tab_relations).setOnClickListener(this);
        findViewById(R.id.tab_tags).setOnClickListener(this);
        findViewById(R.id.button_relation_mod).setOnClickListener(this);


        // Must be set before switchFragment runs below, since every transaction is started from
        // this manager.
        childFragmentManager = getChildFragmentManager();

        currentFragment = null;
        // After the fragment is recreated, the child manager may already hold both children.
        // Reusing them keeps them from being added twice, and the one not hidden becomes current;
        // fragments of other types are skipped by the continue.
        for (Fragment f : childFragmentManager.getFragments()) {
            if (f instanceof ChatHistoryFragment) {
                chatListFragment = (ChatHistoryFragment) f;
            } else if (f instanceof RelationListFragment) {
                relationListFragment = (RelationListFragment) f;
            } else {
                continue;
            }
            if (!f.isHidden()) {
                currentFragment = f;
            }
        }
        if (chatListFragment == null) {
            chatListFragment = new ChatHistoryFragment();
        }
        // Always ends with chat history visible: a restored visible relation list is hidden here,
        // and an already-current chat list makes this call return at once.
        switchFragment(currentFragment, chatListFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each added child gets every result, whatever the request code, so each child has to
        // ignore codes it did not start.
        if (relationListFragment != null && relationListFragment.isAdded()) {
            relationListFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (chatListFragment != null && chatListFragment.isAdded()) {
            chatListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Indicator travel of 50 dp in pixels, rounded to a whole number, for example 150.4
        // becomes 150.
        int offset = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 50));

        switch (v.getId()) {
            case R.id.tab_relations:
                // The relations tab maps to the chat history child, so a click while that child is
                // current changes nothing.
                if (currentFragment instanceof ChatHistoryFragment) {
                    //NO need to update fragment
                    return;
                }
                tabTags.setTextColor(ViewUtils.getColor(getActivity(), R.color.primary));
                tabRelations.setTextColor(ViewUtils.getColor(getActivity(), R.color.windowBackground));
                // Moving from offset to 0 is the leftward case, which animateIndicator maps to
                // chat history.
                animateIndicator(indicator, offset, 0);
                break;
            case R.id.tab_tags:
                if (currentFragment instanceof RelationListFragment) {
                    //NO need to update fragment
                    return;
                }
                tabRelations.setTextColor(ViewUtils.getColor(getActivity(), R.color.primary));
                tabTags.setTextColor(ViewUtils.getColor(getActivity(), R.color.windowBackground));
                animateIndicator(indicator, 0, offset);
                break;
            case R.id.button_relation_mod:
                // Started from the host activity, so result code 103 is delivered to the activity
                // rather than straight to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), RelationModActivity.class), 103);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the child that is visible is told that this host was hidden or shown; the hidden
        // child already counts as off screen.
        if (relationListFragment != null && relationListFragment.isAdded()
                && !relationListFragment.isHidden()) {
            relationListFragment.onHiddenChanged(hidden);
        }

        if (chatListFragment != null && chatListFragment.isAdded()
                && !chatListFragment.isHidden()) {
            chatListFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
