/*
 * Shows the welcome screen and, after a fixed delay, starts the local H5 refresh and the network
 * H5 check, both keyed by netZipLeader. When PTTools.isDebugTest is set, the H5 work waits until
 * StartSetWebInfoVc reports completion, and the storage permission request is skipped. The static
 * WelcomeListener is notified once the local H5 check succeeds. Nothing in this class calls
 * finish, so that notification is the only exit signal and the listener must be set before the
 * check completes.
 */
package com.pt.ptprojectlib.normal.DefaultActivity;

import static com.pt.ptprojectlib.normal.Constant.ProjectConstant.netZipLeader;

import android.Manifest;
import android.os.Bundle;

import com.pt.ptbase.Activity.Base.PTBaseActivity;
import com.pt.ptbase.Utils.PTPermissionUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.StatusBarUtil;
import com.pt.ptprojectlib.R;
import com.pt.ptwebbase.Services.WebCommenTranstion;
import com.pt.ptwebbase.StartSetWebInfoVc;

/**
 * 欢迎页，延时2秒后检查并加载本地H5资源
 */
public class WelcomeActivity extends PTBaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setTranslucentForImageView(this,0,null);
        // The runnable posted here calls initData 2000 ms after onCreate.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData(){
        // The debug path defers all H5 work to the startAppDealOk callback and returns early, so
        // the permission request at the end never runs in debug mode.
        if (PTTools.isDebugTest) {
            StartSetWebInfoVc.startAppWithRootActivity(this, new StartSetWebInfoVc.StartAppEndListener() {
                @Override
                public void startAppDealOk() {
                    WebCommenTranstion.getInstance().forceRefreshLocalH5(netZipLeader, WelcomeActivity.this, new WebCommenTranstion.InnerH5CheckListener() {
                        @Override
                        public void checkH5Ok() {
                            // With no listener set, a successful check does nothing and the
                            // welcome screen stays open.
                            if (listener != null) {
                                listener.activityWillFinish(WelcomeActivity.this);
                            }
                        }
                    });

                    // The network check starts immediately after the refresh is requested and does
                    // not wait for checkH5Ok.
                    WebCommenTranstion.getInstance().checkNetInnerH5Infor(netZipLeader, WelcomeActivity.this);
                }
            });
            return;
        }
        WebCommenTranstion.getInstance().forceRefreshLocalH5(netZipLeader, this, new WebCommenTranstion.InnerH5CheckListener() {
            @Override
            public void checkH5Ok() {
                if (listener != null) {
                    listener.activityWillFinish(WelcomeActivity.this);
                }
            }
        });

        WebCommenTranstion.getInstance().checkNetInnerH5Infor(netZipLeader, this);
        // The listener is null, so the grant result is ignored and the H5 flow does not depend on
        // it.
        PTPermissionUtils.checkAndApplypermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, null);
    }



    /**
     * Static, so it is shared by every instance and outlives any one activity; each setListener
     * call replaces the previous listener.
     */
    private static WelcomeListener listener;
    public static void setListener(WelcomeListener listener_in){
        listener = listener_in;
    }

    public interface WelcomeListener{
        void activityWillFinish(WelcomeActivity mActivity);
    }
}
