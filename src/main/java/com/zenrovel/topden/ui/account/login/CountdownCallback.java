/*
 * Drives the code buttons during an SMS code countdown. While it ticks, the voice and text send
 * buttons are both disabled and the text button shows the seconds left. On finish, both are
 * enabled again and the label is reset.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.helper.SmsCodeCountdown;

class CountdownCallback extends SmsCodeCountdown.CountdownListener {
    final WechatBindingActivity activity;

    CountdownCallback(WechatBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(int leftSec) {
        activity.voiceCodeButton.setEnabled(false);
        activity.sendCodeButton.setEnabled(false);
        activity.sendCodeButton.setText(leftSec + "秒后重新发送");
        WechatBindingActivity.setButtonState(activity , "onClick");
    }

    @Override
    public void onFinished() {
        activity.voiceCodeButton.setEnabled(true);
        activity.sendCodeButton.setEnabled(true);
        activity.sendCodeButton.setText("获取验证码");
        WechatBindingActivity.setButtonState(activity , "unClick");
    }
}
