package com.pt.ptumengbase.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信回调必须继承 package 必须是包名  .wxapi.WXEntryActivity
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
}
