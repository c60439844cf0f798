/*
 * Activity that shows one fragment at a time in the fragContainer view and tracks the fragments in
 * fragModels, whose last entry is the top. pushFragment replaces the container content and appends
 * a model. pop either notifies the fragment beneath, pops the FragmentManager back stack and drops
 * the last model, or finishes with RESULT_OK when only one model remains. Back presses, key
 * events, clicks and activity results are routed to the top fragment. onCreate sets containerId
 * and the layout, and PTSecondAct relies on this by pushing only after super.onCreate.
 */
package com.pt.ptbase.Activity.Base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pt.ptbase.Fragment.PTBaseFragment;
import com.pt.ptbase.R;
import com.pt.ptbase.Utils.PTTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 以Fragment栈管理页面的Activity
 */

public class PTFragBaseActivity extends PTBaseActivity {
    protected int containerId;//放FragMent的容器
    /**
     * Kept apart from the FragmentManager back stack; while all changes go through pushFragment
     * and pop, its size is the back-stack count plus one, because the first push adds no entry.
     */
    private final List<PTFragModel> fragModels = new ArrayList<>();

    /**
     * @return 当前栈顶的fragment
     */
    public PTFragModel getCurrentFg() {
        if (fragModels.size() > 0) {
            return fragModels.get(fragModels.size() - 1);
        }
        return null;
    }

    /**
     * @return 获取fragMent栈
     */
    public List<PTFragModel> getFragModels() {
        // Returns the live list, not a copy, so changes made by callers affect push and pop.
        return fragModels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragModels.size() > 0){
            // Runs after the base handling, even when the image tool consumed the result, and
            // reaches only the top fragment.
            fragModels.get(fragModels.size()-1).fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if(fragModels.size()>0){
            Fragment fragment = fragModels.get(fragModels.size()-1).fragment;
            // A top PTBaseFragment takes over the back press completely, and the activity's own
            // back handling is skipped.
            if(fragment instanceof PTBaseFragment){
                ((PTBaseFragment) fragment).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(fragModels.size() == 0){
            return;
        }
        Fragment fragment = fragModels.get(fragModels.size()-1).fragment;
        if(fragment instanceof PTBaseFragment){
            ((PTBaseFragment) fragment).onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerId = R.id.fragContainer;
        setContentView(R.layout.activity_ptfrag_base);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(getFragModels().size()>0){
            PTFragModel model = getFragModels().get(getFragModels().size()-1);
            if(model.fragment instanceof PTBaseFragment){
                // True from the fragment consumes the key; false falls through to the activity.
                boolean back = ((PTBaseFragment) model.fragment).onKeyDown(keyCode, event);
                if(back){
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(getFragModels().size()>0){
            PTFragModel model = getFragModels().get(getFragModels().size()-1);
            if(model.fragment instanceof PTBaseFragment){
                boolean back = ((PTBaseFragment) model.fragment).onKeyUp(keyCode, event);
                if(back){
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * @param mFragment
     * @param jsonData
     * 自定义推出fragment  使用动画
     */
    public void pushFragment(Fragment mFragment, String jsonData) {
        pushFragment(mFragment, true, jsonData);
    }

    /**
     * @param mFragment
     * @param isAnim
     * @param jsonData
     * 自定义推出fragment
     */
    public void pushFragment(Fragment mFragment, boolean isAnim, String jsonData) {
        pushFragment(mFragment, isAnim, jsonData, false);
    }

    /**
     * isRepache swaps the top fragment instead of stacking it: the top model is dropped and no
     * back-stack entry is added. Example with models [A]: a normal push of B gives back stack 1
     * and models [A, B]; then pushing C with isRepache gives models [A, C] with back stack still
     * 1.
     */
    public void pushFragment(Fragment mFragment, boolean isAnim, String jsonData, boolean isRepache) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // The first fragment appears without animation; the second pair of animations plays when
        // the back-stack entry is popped.
        if(isAnim && fragModels.size() > 0){
            mFragmentTransaction.setCustomAnimations(R.anim.show_from_right_left,R.anim.hide_from_right_left,
                    R.anim.show_from_left_right,R.anim.hide_from_left_right);
        }

        mFragmentTransaction.replace(containerId, mFragment, null);
        if (!isRepache) {
            if (fragModels.size() > 0) {
                // The first fragment gets no entry, so the back stack never pops back to an empty
                // container.
                mFragmentTransaction.addToBackStack(null);
            }
        }else{
            if(fragModels.size() > 0){
                fragModels.remove(fragModels.size()-1);
            }
        }
        // Commit is scheduled, allowing state loss, so pushes after onSaveInstanceState do not
        // throw; jsonData and the on-top flag are set on the instance right after scheduling.
        mFragmentTransaction.commitAllowingStateLoss();
        if(mFragment instanceof PTBaseFragment){
            ((PTBaseFragment) mFragment).jsonData = jsonData;

            ((PTBaseFragment) mFragment).setOnTop(true);
        }
        PTFragModel fragModel = new PTFragModel(mFragment);
        fragModels.add(fragModel);
    }

    /**
     * Holds one stacked fragment; the field is package-visible, so only this package reads it
     * directly.
     */
    public static class PTFragModel {
        Fragment fragment;

        public PTFragModel(){

        }

        public PTFragModel(Fragment _fragment){
            fragment = _fragment;
        }
    }


    /**
     * 弹出当前的fragment
     */
    public void pop(String jsonData){
        pop(false,jsonData);
    }
    /**
     * isBackToSelfParent finishes at once with RESULT_OK and jsonData under "data", whatever the
     * stack depth. Otherwise, with two or more models, the fragment beneath the top receives
     * jsonData (only when it is non-empty) and becomes on-top before the top is popped. With one
     * model or none, the activity finishes the same way.
     */
    public void pop(boolean isBackToSelfParent,String jsonData) {

        if(isBackToSelfParent){
            Intent intent = new Intent();
            intent.putExtra("data",jsonData);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (fragModels.size() > 1) {
            Fragment fragment = fragModels.get(fragModels.size() - 2).fragment;
            if(fragment instanceof PTBaseFragment){
                PTBaseFragment baseFragment = (PTBaseFragment) fragment;
                if(!PTTools.isEmptyStr(jsonData)){
                    baseFragment.fragmentReturnData(jsonData);
                }
                baseFragment.setOnTop(true);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Checked so that an empty back stack is never popped; the model is removed either
            // way.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            fragModels.remove(fragModels.size() - 1);
        } else {
            Intent intent = new Intent();
            intent.putExtra("data",jsonData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
