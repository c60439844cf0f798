/*
 * Receives chat SDK events and passes each on by type. A new single message or a batch of offline
 * messages goes to the notifier owned by the SDK helper singleton. A command message is turned
 * into a local broadcast that a lazily registered receiver shows as a toast. The helper passed in
 * supplies the context for both the receiver and the toast.
 */
package com.zenrovel.topden.easemob.applib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;

import java.util.List;

class ChatEventListener implements EMEventListener {

    /**
     * Supplies the application context used both to register the command receiver and to show the
     * toast it raises.
     */
    private final DemoHelper helper;

    /**
     * Guarded by synchronizing on this listener, so two command events on different threads cannot
     * both create and register a receiver.
     */
    private BroadcastReceiver cmdReceiver;

    ChatEventListener(DemoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        LogUtils.debug("event:" + event.getEvent());
        switch (event.getEvent()) {

            case EventNewMessage:
                // For this event the payload is a single message; the notifier decides from its
                // chat type and sender what follows.
                EMMessage message = (EMMessage) event.getData();

                EMLog.d("IMHXHelper", "receive the event : " + event.getEvent() + ",id : "
                        + message.getMsgId());

                SdkHelper.getInstance().getNotifier().notifyMessage(message);
                break;
            case EventNewCMDMessage:
                EMMessage cmdMessage = (EMMessage) event.getData();
                EMLog.d("IMHXHelper", "receive the event : " + event.getEvent() + ",id : "
                        + cmdMessage.getMsgId());
                EMLog.d("IMHXHelper", "收到透传消息");
                //获取消息body
                CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMessage.getBody();
                final String action = cmdMsgBody.action;//获取自定义action
                EMLog.d("IMHXHelper", String.format("透传消息：action:%s,message:%s", action, cmdMessage.toString()));
                //发送广播事件给UI
                // The receiver is registered before the broadcast is sent, so it is listening when
                // the intent arrives. It is registered once, on the first command message.
                synchronized (this) {
                    if (cmdReceiver == null) {
                        IntentFilter filter = new IntentFilter("easemob.demo.cmd.toast");
                        cmdReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                Toast.makeText(helper.context, intent.getStringExtra("cmd_value"), Toast.LENGTH_SHORT).show();
                            }
                        };
                        helper.context.registerReceiver(cmdReceiver, filter);
                    }
                }
                // The extra holds only the action text, e.g. action "ping" gives
                // "收到透传：action：ping". The null permission lets any receiver with a matching filter
                // get the intent.
                final Intent intent = new Intent("easemob.demo.cmd.toast");
                String content = "收到透传：action：" + action;
                intent.putExtra("cmd_value", content);
                helper.context.sendBroadcast(intent, null);
                break;
            case EventOfflineMessage:
                // The offline payload is a list. It is copied into an array because notifyMessages
                // takes varargs, which lets it keep only the newest message per sender or group.
                List<EMMessage> offlineMessages = (List<EMMessage>) event.getData();
                EMMessage[] msgs = new EMMessage[offlineMessages.size()];
                offlineMessages.toArray(msgs);
                SdkHelper.getInstance().getNotifier().notifyMessages(msgs);
                break;

            // Other event types are ignored.
            default:
                break;
        }

    }
}
