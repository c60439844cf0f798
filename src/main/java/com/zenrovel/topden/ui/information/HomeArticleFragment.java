/*
 * Shows a local inner H5 home page in the shared web fragment: its JSON data is built before the
 * base initData runs, and the back button is hidden once the base view is set up.
 */
package com.zenrovel.topden.ui.information;

import android.view.View;

import com.pt.ptwebbase.Fragment.PTBaseWebFragment;
import com.pt.ptwebbase.Services.PTInnerH5Service;

public class HomeArticleFragment extends PTBaseWebFragment{

    @Override
    protected void initData() {
        jsonData = WebJsonDataBean.getJsonData(PTInnerH5Service.getNetInnerH5Url("yayi/project/yayi/local/home.html"), 0, 1, null);
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        showBackBtn(false);
    }

    @Override
    public String getSelfID() {
        return HomeArticleFragment.class.getSimpleName();
    }

}
