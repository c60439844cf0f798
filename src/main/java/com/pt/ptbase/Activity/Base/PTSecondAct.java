/*
 * Activity that hosts one fragment chosen by a string id, created through
 * PTBaseConfig.baseInfo.fragmentEnum. The static launchers pack the id under fragmentId and the
 * payload under data. onCreate first runs the base setup, which sets the layout and container, and
 * then initFragment builds the fragment and pushes it with that payload.
 */
package com.pt.ptbase.Activity.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pt.ptbase.Fragment.PTBaseFragment;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.Utils.StatusBarUtil;

/**
 * 添加一个二级页面，主要用于支持Fragment
 */

public class PTSecondAct extends PTFragBaseActivity{
    public static final String fragmentIdKey = "fragmentId";
    private String fragmentId;

    public static final int webRequestId = 1991;

    /**
     * The "data" extra is what PTBaseActivity.onCreate loads into _pushData; use
     * goSecondActForResult when the caller needs the data that pop returns with RESULT_OK.
     */
    public static void goSecondAct(Context mContext, String data, String fragId) {
        Intent intent = new Intent(mContext, PTSecondAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentId", fragId);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public static void goSecondActForResult(
            Activity mContext, String data, String fragId, int request) {
        Intent intent = new Intent(mContext, PTSecondAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentId", fragId);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentId comes from saved state when present, but initFragment reads the id from the
        // intent extras.
        if (null != savedInstanceState) {
            fragmentId = savedInstanceState.getString(fragmentIdKey);
        } else {
            fragmentId = getIntent().getStringExtra(fragmentIdKey);
        }
        initFragment();
    }

    /**
     * Requires PTBaseConfig.init to have run and the intent to carry extras; isBackIconBlack picks
     * dark or light status-bar mode. An id the factory does not know yields null, nothing is
     * pushed and the container stays empty.
     */
    public void initFragment(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Fragment fragment = null;
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        if(PTBaseConfig.baseInfo.isBackIconBlack){
            StatusBarUtil.setDarkMode(this);
        }else{
            StatusBarUtil.setLightMode(this);
        }

        Bundle bundles = getIntent().getExtras();
        String tmpFragmentId = bundles.getString(fragmentIdKey);
        String tmpData = bundles.getString(dataKey);

        if(PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.fragmentEnum != null){
            fragment = PTBaseConfig.baseInfo.fragmentEnum.getFragmentById(tmpFragmentId);
        }

        if (fragment != null) {
            if(fragment instanceof PTBaseFragment){
                ((PTBaseFragment) fragment).setOnTop(true);
            }
            pushFragment(fragment, tmpData);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super, unlike in the base class; onCreate reads it back.
        if (null != fragmentId) {
            outState.putString(fragmentIdKey, fragmentId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != fragmentId) {
            savedInstanceState.putString(fragmentIdKey, fragmentId);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
