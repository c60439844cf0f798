/*
 * Hosts two child tabs, a chat history list and a patient list, in one container of this
 * fragment's child fragment manager, and slides a selection indicator between the two tab headers.
 * The chat history child is added at setup, while the patient list is created the first time its
 * tab is picked. A tab click first animates the indicator. Only when the 300 ms animation ends
 * does switchContent swap the visible child, hiding the old one instead of removing it. Lifecycle
 * calls, activity results and refresh requests are passed on to whichever children exist.
 */
package com.zenrovel.topden.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.CertStatusFragment;
import com.zenrovel.topden.ui.chat.ChatHistoryFragment;
import com.zenrovel.topden.ui.patients.PatientInfoActivity;
import com.zenrovel.topden.utils.ViewUtils;

public class ContactFragment extends CertStatusFragment implements View.OnClickListener {

    /**
     * Child fragment manager, set in initView; switchContent relies on it, so it must not run
     * before initView.
     */
    private FragmentManager fm;
    private View selectView;

    PatientListFragment patientListFragment;

    ChatHistoryFragment chatHistoryFragment;
    /**
     * The child now shown; onClick checks it to skip animating to the tab already selected, and
     * onHiddenChanged forwards only to it.
     */
    Fragment mCurFragment;

    @Override
    protected int getLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        fm = getChildFragmentManager();
        chatHistoryFragment = new ChatHistoryFragment();

        switchContent(null, chatHistoryFragment);

        selectView = findViewById(R.id.tab_contact_selected);

        findViewById(R.id.tab_contact_chat_history).setOnClickListener(this);
        findViewById(R.id.tab_contact_patient_list).setOnClickListener(this);
        findViewById(R.id.head_right).setOnClickListener(this);
    }

    /**
     * With a null from, the target is added and made current, which happens once for the first
     * child. Otherwise a switch to the current child does nothing, and a child is added on its
     * first visit and only shown afterwards, so its state survives tab changes.
     */
    final void switchContent(Fragment from, Fragment to) {
        FragmentTransaction ft = fm.beginTransaction();
        if (from == null) {
            mCurFragment = to;
            ft.add(R.id.contact_fragment, to).commit();
        } else {
            if (mCurFragment != to) {
                mCurFragment = to;
                if (!to.isAdded()) { // 先判断是否被add过
                    ft.hide(from).add(R.id.contact_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing this fragment is passed on to the current child only, so it knows it
        // left or returned to the screen.
        if (patientListFragment != null && patientListFragment.isAdded()
            && mCurFragment == patientListFragment) {
            patientListFragment.onHiddenChanged(hidden);
        }

        if (chatHistoryFragment != null && chatHistoryFragment.isAdded()
            && mCurFragment == chatHistoryFragment) {
            chatHistoryFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both added children are resumed, including the hidden one, not just mCurFragment.
        if (patientListFragment != null && patientListFragment.isAdded()) {
            patientListFragment.onResume();
        }

        if (chatHistoryFragment != null
            && chatHistoryFragment.isAdded()) {
            chatHistoryFragment.onResume();
        }
    }

    /**
     * Does nothing until the patient tab has been opened once, because move creates the patient
     * list lazily.
     */
    public void relationRefresh() {
        if (patientListFragment != null) {
            patientListFragment.onRefresh();
        }
    }

    public void chatRefresh() {
        if (chatHistoryFragment != null) {
            chatHistoryFragment.refreshFromDB();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every added child receives every result and must check the request code itself, such as
        // 103 from the add-patient button.
        if (patientListFragment != null && patientListFragment.isAdded()) {
            patientListFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (chatHistoryFragment != null && chatHistoryFragment.isAdded()) {
            chatHistoryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The distance the indicator slides is 58 dp converted to pixels and rounded; the chat tab
        // sits at 0 and the patient tab at this offset.
        final int offset = Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 58.0f));
        switch (v.getId()) {
        case R.id.tab_contact_chat_history:
            if (!(mCurFragment instanceof ChatHistoryFragment)) {
                move(selectView, offset, 0);
            }
            break;

        case R.id.tab_contact_patient_list:
            if (!(mCurFragment instanceof PatientListFragment)) {
                move(selectView, (float) 0, offset);
            }
            break;

        case R.id.head_right:
            // Opens the patient info screen with no data and request code 103, whose result
            // returns through onActivityResult.
            PatientInfoActivity.startActivityForResult(getActivity(), null,
                null, null, 103);
            break;

        default:
            break;
        }
    }

    /**
     * The direction picks the target: a move to the left (fx greater than tx, offset to 0) ends on
     * the chat tab, and any other move ends on the patient list.
     */
    private void move(View view, final float fx, final float tx) {
        TranslateAnimation transanim = new TranslateAnimation(fx, tx, 0, 0);
        transanim.setDuration(300);
        // Keeps the indicator drawn at its end position, because the view itself is never moved.
        transanim.setFillAfter(true);
        transanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (fx > tx) {
                    if (chatHistoryFragment == null) {
                        chatHistoryFragment = new ChatHistoryFragment();
                    }
                    switchContent(mCurFragment, chatHistoryFragment);
                } else {

                    if (patientListFragment == null) {
                        patientListFragment = new PatientListFragment();
                    }
                    switchContent(mCurFragment, patientListFragment);
                }
            }

        });
        view.startAnimation(transanim);
    }
}
