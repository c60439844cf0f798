/*
 * Base activity that adds shared behaviour on top of FragmentActivity: slide transitions on
 * starts, finishes and back presses, a fixed font scale, a local-broadcast receiver, fullscreen
 * toggling and a lazily created HTTP manager. onCreate sets up the status bar and calls the
 * initBunldeData hook. It then runs each ActivityRecycleInterface registered in
 * PTBaseConfig.baseInfo and loads the string under "data" into _pushData, from saved state or from
 * the launching intent. setContentView calls the initSubViews hook before attaching the
 * keyboard-resize workaround. onActivityResult lets the image tool claim a result first, and only
 * unclaimed results reach the modules and the permission helper.
 */
package com.pt.ptbase.Activity.Base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.pt.ptbase.NetUtils.PTHttpMannager;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.R;
import com.pt.ptbase.Utils.AndroidBug5497Workaround;
import com.pt.ptbase.Utils.LocalCenter;
import com.pt.ptbase.Utils.PTDialogProfig;
import com.pt.ptbase.Utils.PTGetImgTool;
import com.pt.ptbase.Utils.PTPermissionUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.StatusBarUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * PT_APP中Activity的基类
 */

public class PTBaseActivity extends FragmentActivity implements View.OnClickListener, LocalCenter.IReceiver {
    /**
     * Assigned in onCreate, so it is null before then; getHttpManager and the copy-button listener
     * pass it along.
     */
    public PTBaseActivity self;
    protected String _pushData;
    protected Handler h = new Handler();

    /**
     * True between onResume and onPause; the fullscreen listener re-hides the bars only while it
     * is true.
     */
    public boolean isSelfOnTop;
    public final static String dataKey = "data";

    AndroidBug5497Workaround frameController;

    /**
     * 本地广播
     */
    public static void broadcast(int cmd, int arg, Object data) {
        LocalCenter.send(cmd, arg, data);
    }

    /**
     * Hook for subclasses: onReceive forwards each local message here with cmd and arg split out,
     * so overriding this is how an activity reacts to commands it registered.
     */
    public void handleAction(int cmd, int arg, LocalCenter.Msg data) {

    }

    public LocalCenter.Receiver mRecv;

    /**
     * Creates the receiver on first use, with this activity as its IReceiver, then registers cmd
     * on it; later calls reuse the same receiver.
     */
    public LocalCenter.Receiver registerLocal(int cmd) {
        if (mRecv == null)
            mRecv = new LocalCenter.Receiver(this);
        return mRecv.register(cmd);
    }

    /**
     * Returns mRecv as is, which is null when registerLocal was never called.
     */
    public LocalCenter.Receiver unregisterLocal(int cmd) {
        if (mRecv != null) {
            mRecv.unregister(cmd);
        }
        return mRecv;
    }

    //设置启动和退出的时候的动画
    private void setOverridePendingTransition() {
        overridePendingTransition(R.anim.show_from_right_left, R.anim.hide_from_right_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the left-to-right slide replaces the default exit animation.
        overridePendingTransition(R.anim.show_from_left_right, R.anim.hide_from_left_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.show_from_left_right, R.anim.hide_from_left_right);
    }

    /**
     * finish() already sets the slide; the later overridePendingTransition(0, 0) replaces it, so
     * the activity closes without animation.
     */
    public void finishNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Calls the framework back handler directly, skipping this class's override, and keeps only
     * the exit slide.
     */
    public void onBackPressedNoAnim() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.hide_from_left_right);
    }

    /**
     * 获取hash码
     */
    public void getHashString() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = null;
                messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());

                final String value = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);

                new AlertDialog.Builder(this).setMessage(value)
                        .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PTTools.clipBoardText(self, value);

                            }
                        }).create().show();
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * 不支持字体变大
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * moveTaskToBack 始终按 nonRoot 为 true 处理
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // True when the image tool consumed this request; the module loop and permission handling
        // are then skipped.
        boolean isGetImg = PTGetImgTool.onActivityResult(requestCode, resultCode, data);
        if(isGetImg){
            //获取图片的插件/类 只有这个固定点，因为拍照是很固定的流程，所以设置为全局，
            //但是考虑到其它的一些需求，添加了一个activityRecycleList可以允许不同module，添加分别的处理
            return;
        }

        // Each registered module receives the result in list order.
        for(PTBaseInfo.ActivityRecycleInterface module : PTBaseConfig.baseInfo.activityRecycleList){
            module.onActivityResult(self, requestCode, resultCode, data);
        }

        PTPermissionUtils.onActivityResult(self, requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PTTools.setStatus(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        self = this;

        // Runs before the modules and before _pushData is loaded, so on a fresh start _pushData is
        // still null inside this hook.
        initBunldeData(savedInstanceState);

        if (PTBaseConfig.baseInfo != null) {
            for(PTBaseInfo.ActivityRecycleInterface module : PTBaseConfig.baseInfo.activityRecycleList){
                module.onCreate(self, savedInstanceState);
            }
        }

        // Saved state takes precedence over the intent, so the payload survives recreation under
        // the same dataKey that onSaveInstanceState writes.
        if (null != savedInstanceState) {
            _pushData = savedInstanceState.getString(dataKey);
        } else {
            _pushData = getIntent().getStringExtra(dataKey);
        }
    }

    /**
     * for 子类集成初始化
     * @param savedInstanceState
     */
    public void initBunldeData(Bundle savedInstanceState){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks PTDialogProfig to dismiss the dialog tied to this activity once it is destroyed.
        PTDialogProfig.dissMissDialog(self);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
    }

    @Override
    public void onPause() {
        super.onPause();
        isSelfOnTop = false;
    }

    @Override
    public void onReceive(LocalCenter.Receiver receiver, LocalCenter.Msg msg) {
        // The whole Msg is passed as well, so handlers can read its data.
        handleAction(msg.cmd, msg.arg, msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach the shared permission helper after the framework has handled them.
        PTPermissionUtils.dealPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Puts the current _pushData into the bundle before the framework reads it.
        if (null != _pushData) {
            savedInstanceState.putString(dataKey, _pushData);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super so the framework saves it with the rest of the state; onCreate reads
        // it back.
        if (null != _pushData) {
            outState.putString(dataKey, _pushData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSelfOnTop = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Order matters: the layout is inflated, then initSubViews lets subclasses look up views,
        // then the workaround attaches to the inflated content.
        super.setContentView(layoutResID);
        initSubViews();
        frameController = AndroidBug5497Workaround.assistActivity(this);
    }

    public void initSubViews() {

    }

    /**
     * With isFull true, it allows drawing into the display cutout on API 28 and later, hides the
     * status and navigation bars in sticky immersive mode, and installs a listener that hides them
     * again. With false, it restores the default cutout mode, clears FLAG_FULLSCREEN, lays out
     * behind the status bar and removes the listener.
     */
    public void setFullWindow(boolean isFull) {
        final int version = Build.VERSION.SDK_INT;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        final View decorView = getWindow().getDecorView();
        // 全屏时
        if (isFull) {
            if (version >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(attrs);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 状态栏重新出现时再次隐藏
                    if (isSelfOnTop) {
                        // A cleared FULLSCREEN bit means the status bar came back, for example
                        // after a swipe, so the same three flags are applied again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            int uiOptions =
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                            decorView.setSystemUiVisibility(uiOptions);
                        }
                    }
                }

            });
        } else {
            if (version >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
    }





    @Override
    public void startActivity(Intent intent ) {
        super.startActivity(intent);
        // Applied after every start, including those made by subclasses, so each new screen slides
        // in from the right.
        setOverridePendingTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        setOverridePendingTransition();
    }








    /**
     * Created on the first getHttpManager call with self, then reused for the life of the
     * activity.
     */
    private PTHttpMannager httpManager;
    public PTHttpMannager getHttpManager(){
        if(httpManager == null){
            httpManager = new PTHttpMannager(self);
        }
        return httpManager;
    }
}
