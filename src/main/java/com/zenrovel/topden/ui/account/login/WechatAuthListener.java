/*
 * Umeng authorization callback for WeChat. On success it copies the open id, union id, avatar URL
 * and nickname out of the returned map into a WechatInfo, then hands it to WechatLoginPresenter
 * with the operator role.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.uc.Role;
import com.pt.ptbase.Utils.PTTools;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class WechatAuthListener implements UMAuthListener {
    final WechatLoginPresenter presenter;

    WechatAuthListener(WechatLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        PTTools.toJson(data);
        WechatInfo wechat = new WechatInfo();
        wechat.setOpenId(data.get("openid"));
        wechat.setUnionid(data.get("unionid"));
        wechat.setHeadImg(data.get("iconurl"));
        wechat.setNickname(data.get("name"));
        WechatLoginPresenter.loginWithRole(presenter, Role.operator, wechat);

    }

    /**
     * Shows the failure message and clears the loading state; cancel and start take no action
     * here.
     */
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        presenter.wechatView.showError(t.getMessage());
        presenter.wechatView.hideLoading();

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }

    @Override
    public void onStart(SHARE_MEDIA arg0) {
    }
}
