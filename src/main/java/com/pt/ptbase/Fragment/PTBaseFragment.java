/*
 * Base class for screens that wraps each subclass layout inside a shared frame with a status bar
 * strip, a navigation background, a back button and a title, and routes navigation through the
 * host activity. onCreateView builds that frame once and then calls initView followed by initData.
 * Because the instance is retained, later calls reuse the same views. LocalCenter messages arrive
 * through one lazily made Receiver and are handed to handleAction. push, pop and pushFragment
 * delegate to a PTFragBaseActivity host when there is one; otherwise they start PTSecondAct,
 * finish the activity or throw.
 */
package com.pt.ptbase.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pt.ptbase.Activity.Base.PTFragBaseActivity;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.NetUtils.PTHttpMannager;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.R;
import com.pt.ptbase.Utils.LocalCenter;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptbase.Utils.StatusBarUtil;

public abstract  class PTBaseFragment extends Fragment implements View.OnClickListener ,LocalCenter.IReceiver{
  private boolean isOnTop;
  public String jsonData;

  /**
   * Static shortcut that forwards the three values unchanged to LocalCenter.send.
   */
  public static void broadcast(int type, int arg, Object object) {
    LocalCenter.send(type, arg, object);
  }

  protected RelativeLayout mRootView;
  protected TextView nvBaseTitleView;
  protected ImageView returnBackBtn;
  protected View nvBgView;
  private Activity myActivity;
  private PTHttpMannager httpManager;
  public LocalCenter.Receiver mRecv;
  public String mName;
  /**
   * Created when the fragment object is constructed, so it posts to the looper of the constructing
   * thread.
   */
  public final Handler h = new Handler();
  protected View statusBar;
  protected View mContentView;
  private PTBaseFragment _self;


  protected abstract void initView(View contentView);
  protected abstract void initData();
  protected abstract int getLayoutId();
  public abstract String getSelfID();


  /**
   * Does nothing once mRootView exists, and it reads myActivity, so onCreateView must set
   * myActivity before calling it. The subclass layout from getLayoutId is inflated without a
   * parent and added into layout_content at full width and height.
   */
  private void inflaterView(LayoutInflater inflater, ViewGroup container) {
    if (mRootView==null){
      mRootView = (RelativeLayout)inflater.inflate(
          R.layout.base_layout, container, false);
      statusBar  = mRootView.findViewById(R.id.status_bar);

      nvBgView = mRootView.findViewById(R.id.baseNvBgView);
      returnBackBtn = mRootView.findViewById(R.id.returnBackBtn);
      nvBaseTitleView = mRootView.findViewById(R.id.base_nv_title_label);


      // A value above zero is used as a color resource id for both the status strip and the
      // navigation background. With zero or no config, the base_layout colors stay.
      if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.baseNvBgColor > 0){
        statusBar.setBackgroundColor(myActivity.getResources().
                getColor(PTBaseConfig.baseInfo.baseNvBgColor));

        nvBgView.setBackgroundColor(myActivity.getResources().
                getColor(PTBaseConfig.baseInfo.baseNvBgColor));

        // The black back icon and black title are applied only inside this branch, so they also
        // need a positive baseNvBgColor.
        if (PTBaseConfig.baseInfo.isBackIconBlack){
          returnBackBtn.setImageDrawable(myActivity.getResources().
                  getDrawable(R.mipmap.back_icon_black));
          nvBaseTitleView.setTextColor(Color.BLACK);
        }
      }

      RelativeLayout.LayoutParams params = new
          RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
      mContentView = inflater.inflate(getLayoutId(),null);
      RelativeLayout mLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_content);
      mLayout.addView(mContentView,params);
    }
  }

   /*
	 * 第一步:$local.register(); register会返回一个receiver对象，存为类成员就可以了。
	 * 第二步:handleAction，在这里处理消息。
	 * 第三步:$local.unregister(); 在OnDestroy中
	 */
  public LocalCenter.Receiver registerLocal(int cmd) {
    // One Receiver is shared by every command this fragment registers; later calls only add
    // commands to it.
    if( mRecv == null ) {
      mRecv = new LocalCenter.Receiver(this);
    }
    return mRecv.register(cmd);
  }
  public LocalCenter.Receiver unregisterLocal(int cmd) {
    if( mRecv != null ) {
      mRecv.unregister(cmd);
    }
    // Returns null when registerLocal was never called.
    return mRecv;
  }

  /**
   * Fragment接收通知回调函数
   * @param cmd 消息命令字
   * @param arg 消息参数
   * @param msg 原始消息
   */
  public void handleAction(int cmd, int arg,  LocalCenter.Msg msg) {
    //子类实现
  }
  @Override
  public void onReceive(final LocalCenter.Receiver who, final LocalCenter.Msg msg) {
       // Unpacks the message so subclasses get cmd and arg directly in handleAction.
       handleAction(msg.cmd, msg.arg, msg);
  }

//===================  生命周期  ================================================

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores jsonData saved under jsonDataKey by onSaveInstanceState; it stays null on a fresh
    // start.
    if (savedInstanceState != null){
      jsonData = savedInstanceState.getString("jsonDataKey");
    }

    // Keeps this instance, and with it mRootView, across configuration changes, which is why
    // onCreateView may find the views already built.
    setRetainInstance(true);

  }
  @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }
  @Override
  public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

    // Cached here because inflaterView and the navigation methods read myActivity; it stays null
    // until this first call.
    myActivity = getActivity();
    // On a later call the retained root is detached from its old parent first, since a view that
    // still has a parent cannot be added to a new container.
    if(mRootView == null) {
      inflaterView(inflater, container);
      if (mRootView != null) {
         // initView receives the subclass layout, not the frame, and runs before initData, so
         // initData can use the views found there.
         initView(mContentView);
         initData();
      }
    } else if (mRootView.getParent() instanceof ViewGroup) {
      ((ViewGroup) mRootView.getParent()).removeView(mRootView);
    }
    return mRootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    if (outState != null)
      outState.putString("jsonDataKey", jsonData);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Animated pop with no result.
   */
  public void onBackPressed() {
        pop(false, null);
  }

  @Override
  public void onClick(View view) {

    // The back button pops with animation and a null result.
    if(view.getId() == R.id.returnBackBtn){
         pop(null);
    }
  }

  @Override
  public void onResume() {

    super.onResume();
    // Calls StatusBarUtil.setLightMode when isBackIconBlack is set and setDarkMode otherwise, but
    // only after setOnTop(true).
    if (isOnTop()){
      if (PTBaseConfig.baseInfo.isBackIconBlack){
        StatusBarUtil.setLightMode(getMyActivity());
      }else {
        StatusBarUtil.setDarkMode(getMyActivity());
      }
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    isOnTop();
  }

//======================Tools=============================

  public void showBaseNvBgView(boolean isShow){
       if (nvBgView != null){
          nvBgView.setVisibility(isShow ?View.VISIBLE :View.GONE);
       }
  }

   public void showBackBtn(boolean isShow){
      if (returnBackBtn != null){
          returnBackBtn.setVisibility(isShow ?View.VISIBLE :View.GONE);
      }
  }

  public String getFragmentAnalysisName(){
    String getName = this.getClass().getName();
    PTTools.loge(getName);
    // Splits the full class name on literal dots and keeps the last piece, so
    // com.pt.demo.HomeFragment gives HomeFragment; both names are also logged.
    String[] classNames =  getName.split("\\.");
    String name = classNames[classNames.length - 1];
    PTTools.loge(name);
    return name;
  }

  public void showStatusBar(boolean fg){

   LinearLayout.LayoutParams   barParams;
    // True sets the strip to the device status bar height and false collapses it to zero height.
    // statusBar exists only after onCreateView.
    if (fg){
      int statusBarHeight = PhoneInfo.getStatusBarHeight(getMyActivity());
      barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
    }else {
      barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    }
    statusBar.setLayoutParams(barParams);
  }

  public void setBaseNvTitle(String title){
      // Empty titles and any text beginning with http are ignored, so a title that is a web
      // address leaves the previous title showing.
      if(!PTTools.isEmptyStr(title) && !title.startsWith("http")) {
         nvBaseTitleView.setText(title);
      }
  }
  public PTHttpMannager getHttpManager() {
    // Built once per fragment, with this fragment as its request tag.
    if (httpManager == null){
      httpManager = new PTHttpMannager(getSelf());
    }
    return httpManager;
  }

  public Activity getMyActivity() {

    return myActivity;
  }
  public PTBaseFragment getSelf() {
    if (_self == null){
      _self = this;
    }
    return _self;
  }

     public boolean isOnTop() {
        return isOnTop;
    }

  public  void  setOnTop(boolean value) {
        isOnTop = value;
   }


  /*
    这里面封装函数，f1-->f2-->f3,界面之间的连接
   */
  public void push(PTBaseFragment targetFragment,String animationWay){

      // With any other host, only the target's getSelfID string reaches PTSecondAct, so the
      // instance passed in is not the one shown.
      if (getMyActivity() instanceof PTFragBaseActivity){ //如果当前是PTFragBaseActivity

          ((PTFragBaseActivity)getMyActivity()).pushFragment(targetFragment,animationWay);

      }else { //其他activity跳转 fragment ={如果选择使用fragment压栈必须有可以盛装的Activity }
         PTSecondAct.goSecondAct(getMyActivity(),animationWay,targetFragment.getSelfID());
      }

  }

  /*
     这里面封装函数，f3<--f2<--f1,界面之间的连接返回
   */
  public void pop(String result) {
      pop(false,result);
  }
  public void pop(boolean noAnimation,String result) {

      // Outside a PTFragBaseActivity the whole activity finishes, and result and noAnimation are
      // not used.
      if (getMyActivity() instanceof PTFragBaseActivity){ //如果当前是PTFragBaseActivity

         ((PTFragBaseActivity)getMyActivity()).pop(noAnimation,result);

       }else {
             getMyActivity().finish();
      }

  }


  public void pushFragment(PTBaseFragment srcFragMent ,boolean isAddToStack,String animationWay) {

        // Unlike push, there is no PTSecondAct fallback: any other host throws.
        if (getMyActivity() instanceof PTFragBaseActivity){ //如果当前是PTFragBaseActivity

          ((PTFragBaseActivity)getMyActivity()).pushFragment(srcFragMent,isAddToStack,animationWay);

        }else { //其他activity跳转 fragment ={如果选择使用fragment压栈必须有可以盛装的Activity }

          throw new RuntimeException("当前activity 不是 PTFragBaseActivity，不能pushFragment");
        }
  }

 public void pushFragment(PTBaseFragment srcFragMent ,boolean noAnimation,boolean isAddToStack,String animationWay) {

        // noAnimation is passed last to the activity's pushFragment, after animationWay.
        if (getMyActivity() instanceof PTFragBaseActivity){ //如果当前是PTFragBaseActivity

            ((PTFragBaseActivity)getMyActivity()).pushFragment(srcFragMent,isAddToStack,animationWay,noAnimation);

        }else { //其他activity跳转 fragment ={如果选择使用fragment压栈必须有可以盛装的Activity }
          throw new RuntimeException("当前activity 不是 PTFragBaseActivity，不能pushFragment");
        }
  }


  public void  fragmentReturnData(String str) {

  }
  /**
   * Returns false to report the key as not handled; subclasses override this to consume it.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

}
