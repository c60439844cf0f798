/*
 * Handles Xiaomi push callbacks from the MiPush SDK base receiver. Each override calls the base
 * method first and logs the message. When a notification arrives, a JSON contentType of approved
 * or auditReject updates the logged-in user's certificate audit status through AccountHelper. When
 * a notification is clicked, contentType is mapped to a SchemeHelper.SchemeData carrying a route,
 * a main tab, a login flag and typed extras. That data is saved through SchemeHelper, and the app
 * entry is opened afterwards on every path that finishes normally. Both AccountHelper and
 * SchemeHelper are reached as shared singletons, so each saveScheme call replaces what
 * SchemeHelper is given before openEntry runs.
 */
package com.zenrovel.topden.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MIMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        LogUtils.debug("onReceiveRegisterResult:" + message.toString());
        String command = message.getCommand();
        if ("register".equals(command)) {
            message.getResultCode();
        }

    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // The base receiver runs first; beyond that, this callback only writes a debug log.
        super.onReceiveMessage(context, message);

        LogUtils.debug("onReceiveMessage:" + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        LogUtils.debug("onReceivePassThroughMessage:" + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        // The content is expected to be a JSON object whose contentType string selects the action.
        String content = message.getContent();

        LogUtils.debug("onNotificationMessageArrived:" + content);
        // TextUtils.isEmpty also covers null, so a message with no content is only logged.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Payloads without contentType, and contentType values other than the two cases
                // below, change nothing.
                if (jsonObject.has("contentType")) {
                    String contentType = jsonObject.getString("contentType");
                    switch (contentType) {
                        // approved sets the audit status to 0 and auditReject sets it to 2. Either
                        // change is written back with updateAccount, and only while a user is
                        // logged in, because getAccount is read only after the hasLogin check.
                        case "approved": { //认证通过
                            if (AccountHelper.getInstance().hasLogin()) {
                                User user = AccountHelper.getInstance().getAccount();
                                user.setCertAuditStatus(0);
                                AccountHelper.getInstance().updateAccount(user);
                            }
                        }
                        break;
                        case "auditReject": {//认证驳回
                            if (AccountHelper.getInstance().hasLogin()) {
                                User user = AccountHelper.getInstance().getAccount();
                                user.setCertAuditStatus(2);
                                AccountHelper.getInstance().updateAccount(user);
                            }
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the stack trace is printed and the account is left unchanged.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        String content = message.getContent();
        LogUtils.debug("onNotificationMessageClicked:" + content);
        // With no content there is nothing to route on, so a SchemeData with no fields set is
        // saved and the entry is opened directly; the return skips the JSON handling below.
        if (TextUtils.isEmpty(content)) {
            SchemeHelper.getInstance().saveScheme(new SchemeHelper.SchemeData());
            //从the app's Entry进入
            SchemeHelper.getInstance().openEntry(context);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("contentType")) {
                String contentType = jsonObject.getString("contentType");
                // Each case builds and saves its own SchemeData inside the branch, so this
                // variable stays null in branches that build none.
                SchemeHelper.SchemeData schemeData = null;
                switch (contentType) {
                    case "modBook":
                    case "addBook": {
                        // If relationId is absent, this branch saves no scheme; if it is present
                        // but not numeric, getLong throws and the catch below saves a blank
                        // scheme.
                        if (jsonObject.has("relationId")) {
                            long uid = jsonObject.getLong("relationId");
                            schemeData = new SchemeHelper.SchemeData();
                            schemeData.setRoute("patientdetail");
                            schemeData.setNeedLogin(true);
                            // Extras are given as a type name, a key and a string value; for
                            // example, a relationId of 42 is stored as "42" tagged "Long".
                            schemeData.addExtra("Long", "RELATION_ID", String.valueOf(uid));
                            schemeData.setMainTab("relation");
                            SchemeHelper.getInstance().saveScheme(schemeData);
                        }
                    }
                    break;
                    case "inviteAnswer":
                    case "newAnswer":
                    case "newInterestAnswer":
                    case "newDiscussionAnswer": {
                        // All four answer types go to the same topic detail route. The click is
                        // tracked first, with the contentType and topic id as labels.
                        if (jsonObject.has("topicId")) {
                            long topicId = jsonObject.getLong("topicId");
                            //到明确的话题个人展示页
                            //统计
                            BlinkTracker.getInstance().track(BlinkFunction.topicNotification, BlinkAction.click, contentType, String.valueOf(topicId));
                            schemeData = new SchemeHelper.SchemeData();
                            schemeData.setRoute("topicdetail");
                            schemeData.setNeedLogin(true);
                            schemeData.addExtra("Long", "topicId", String.valueOf(topicId));
                            schemeData.setMainTab("topic");
                            SchemeHelper.getInstance().saveScheme(schemeData);
                        }
                    }
                    break;
                    case "sendWxTxFail": {
                        if (jsonObject.has("relationId")) {
                            jsonObject.getLong("relationId");
                        }
                    }
                    break;
                    // This route needs no payload field, so the scheme is saved without any check.
                    case "dentistFriendApply": { // 医生加好友
                        //到医生好友新的申请页面
                        schemeData = new SchemeHelper.SchemeData();
                        schemeData.setRoute("newfriend");
                        schemeData.setNeedLogin(true);
                        schemeData.setMainTab("friend");
                        SchemeHelper.getInstance().saveScheme(schemeData);
                    }
                    break;
                    case "dentistFriendMessage": { // 医生好友消息
                        if(jsonObject.has("dentistId")){
                            String esName = jsonObject.getString("dentistId");
                            //到与确定好友的聊天页面
                            schemeData = new SchemeHelper.SchemeData();
                            schemeData.setRoute("chatwithdentist");
                            schemeData.addExtra("String", "username", esName);
                            // A single dentist chat uses chatType 1, while the group case below
                            // uses 2 on the same chatwithdentist route; only the username source
                            // and chatType differ.
                            schemeData.addExtra("int", "chatType", String.valueOf(1));
                            schemeData.setMainTab("friend");
                            SchemeHelper.getInstance().saveScheme(schemeData);
                        }
                    }
                    break;
                    case "dentistGroupMessage": { // 医生群组消息
                        if(jsonObject.has("groupEsname")){
                            String groupEsname = jsonObject.getString("groupEsname");
                            //到确定群组的聊天页面
                            schemeData = new SchemeHelper.SchemeData();
                            schemeData.setRoute("chatwithdentist");
                            schemeData.addExtra("String", "username", groupEsname);
                            schemeData.addExtra("int", "chatType", String.valueOf(2));
                            schemeData.setMainTab("friend");
                            SchemeHelper.getInstance().saveScheme(schemeData);
                        }
                    }
                    break;
                    case "followUp": { //接收到复诊提醒
                        if (jsonObject.has("esname")) {
                            // The esname field becomes the userId extra for the patient chat.
                            String esname = jsonObject.getString("esname");
                            //到聊天页面
                            schemeData = new SchemeHelper.SchemeData();
                            schemeData.setRoute("chatwithpatient");
                            schemeData.setNeedLogin(true);
                            schemeData.addExtra("String", "userId", esname);
                            schemeData.setMainTab("relation");
                            SchemeHelper.getInstance().saveScheme(schemeData);
                        }
                    }
                    break;
                    case "chat": {//聊天
                        if (jsonObject.has("patientUsername")) {
                            String esname = jsonObject.getString("patientUsername");
                            schemeData = new SchemeHelper.SchemeData();
                            schemeData.setNeedLogin(true);
                            schemeData.addExtra("String", "userId", esname);
                            // A sender of "admin" gets the admin chat route and no main tab; any
                            // other sender opens the patient chat under the relation tab.
                            if ("admin".equals(esname)) {
                                schemeData.setRoute("chatwithadmin");
                            } else {
                                schemeData.setMainTab("relation");
                                schemeData.setRoute("chatwithpatient");
                            }
                            SchemeHelper.getInstance().saveScheme(schemeData);
                        }
                    }
                    break;
                    case "discussionObtainRedPacket":
                    case "topicObtainRedPacket": { //话题红包
                        //统计
                        BlinkTracker.getInstance().track(BlinkFunction.topicNotification, BlinkAction.click, contentType, null);
                        schemeData = new SchemeHelper.SchemeData();
                        schemeData.setRoute("topicmessage");
                        schemeData.setNeedLogin(true);
                        schemeData.setMainTab("personal");
                        SchemeHelper.getInstance().saveScheme(schemeData);
                    }
                    break;
                    case "askExpert":
                    case "expertAnswer": {
                        // There is no has check here, so a missing topicId throws a JSONException,
                        // which the catch turns into a blank scheme.
                        String topicId = jsonObject.getString("topicId");
                        schemeData = new SchemeHelper.SchemeData();
                        schemeData.setNeedLogin(true);
                        schemeData.setMainTab("topic");
                        // The two types share a tab but differ in route and extra key: askExpert
                        // uses TOPIC_ID with askyoudetail, and expertAnswer uses topicId with
                        // topicdetail.
                        if ("askExpert".equals(contentType)) {
                            schemeData.addExtra("Long", "TOPIC_ID", topicId);
                            schemeData.setRoute("askyoudetail");
                        } else {
                            schemeData.addExtra("Long", "topicId", topicId);
                            schemeData.setRoute("topicdetail");
                        }
                        SchemeHelper.getInstance().saveScheme(schemeData);
                    }
                    break;
                    default:
                        // An unrecognized contentType saves a blank scheme, so the entry still
                        // opens with no specific target.
                        SchemeHelper.getInstance().saveScheme(new SchemeHelper.SchemeData());
                        break;
                }
            } else {
                // A payload without contentType is handled the same way as an unknown type.
                SchemeHelper.getInstance().saveScheme(new SchemeHelper.SchemeData());
            }
        } catch (Exception e) {
            // Any failure in parsing or lookup, such as bad JSON, a missing key or a non-numeric
            // id, falls back to a blank scheme. Control then reaches the openEntry call after the
            // try block.
            e.printStackTrace();
            SchemeHelper.getInstance().saveScheme(new SchemeHelper.SchemeData());
        }
        //跳转到app入口
        SchemeHelper.getInstance().openEntry(context);
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogUtils.debug("onCommandResult:" + message.toString());
        // Command results other than set-alias are only logged.
        String command = message.getCommand();
        if ("set-alias".equals(command)) {
            PushHelper.getInstance();
            message.getResultCode();
        }
    }
}
