/*
 * Handles JPush broadcasts by action. A custom message is re-posted as a local notification
 * carrying the same extras JSON, and topic content types refresh the main activity's topic count
 * when it exists. An opened notification is routed by contentType to the topic detail or patient
 * detail screen when the matching id is present; otherwise it logs a blink click for topic types
 * and opens the main or splash screen. Registration and notification-received broadcasts are
 * ignored, and other actions are only logged.
 */
package com.zenrovel.topden.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.ui.SplashActivity;
import com.zenrovel.topden.ui.circle.TopicDetailActivity;
import com.zenrovel.topden.ui.patients.PatientDetailActivity;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.utils.StringUtil;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    public static final String KEY_CONTENT_TYPE = "contentType",
          CONTENT_TYPE_CONSULT = "consult",
          CONTENT_TYPE_INVITE_ANSWER = "inviteAnswer",
          CONTENT_TYPE_NEW_ANSWER = "newAnswer",
          CONTENT_TYPE_NEW_INTERST_ANSWER = "newInterestAnswer",
          CONTENT_TYPE_SENDWXFAIL = "sendWxTxFail",
          CONTENT_TYPE_BOOK_MOD = "modBook",
          CONTENT_TYPE_BOOK_ADD = "addBook",
          CONTENT_TYPE_NEW_DISCUSSION_ANSWER = "newDiscussionAnswer",
          MSG_PARAMS_RELATION_ID = "relationId",
          MSG_PARAMS_TOPIC_ID = "topicId";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.debug("onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.debug("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String contentJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            final String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            final String title = bundle.getString(JPushInterface.EXTRA_TITLE);

            JPushLocalNotification ln = new JPushLocalNotification();
            // Builder id and notification id are each the incoming extra plus one; a missing int
            // extra reads as 0, giving 1.
            ln.setBuilderId((bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID) + 1));
            ln.setContent(message);
            ln.setTitle(title);

            if (!StringUtil.isEmpty(contentJson))
                ln.setExtras(contentJson);
            ln.setNotificationId((bundle.getInt(JPushInterface.EXTRA_PUSH_ID) + 1));
            ln.setBroadcastTime(System.currentTimeMillis());
            JPushInterface.addLocalNotification(context, ln);

            // Any parse or lookup failure is caught and printed, so a malformed payload still
            // leaves the local notification posted.
            if (!StringUtil.isEmpty(contentJson))
                try {
                    JSONObject jo = new JSONObject(contentJson);
                    int refreshType = -1;
                    if (jo.has(KEY_CONTENT_TYPE)) {
                        // Codes: sendWxTxFail 0, inviteAnswer 1, newAnswer 2, newInterestAnswer 3,
                        // newDiscussionAnswer 4, modBook 5, addBook 6; unknown values stay -1.
                        switch (jo.getString(KEY_CONTENT_TYPE)) {
                            case CONTENT_TYPE_BOOK_ADD:
                                refreshType = 6;
                                break;
                            case CONTENT_TYPE_BOOK_MOD:
                                refreshType = 5;
                                break;
                            case CONTENT_TYPE_INVITE_ANSWER:
                                refreshType = 1;
                                break;
                            case CONTENT_TYPE_NEW_ANSWER:
                                refreshType = 2;
                                break;
                            case CONTENT_TYPE_NEW_INTERST_ANSWER:
                                refreshType = 3;
                                break;
                            case CONTENT_TYPE_NEW_DISCUSSION_ANSWER:
                                refreshType = 4;
                                break;
                            case CONTENT_TYPE_SENDWXFAIL:
                                refreshType = 0;
                                break;
                        }

                        // Only codes 1 to 4 refresh the topic count; book and send-failure codes
                        // do nothing here.
                        switch (refreshType) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                if (MainApplication.mMainActivity != null)
                                    MainApplication.mMainActivity.refreshTopicCount();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String contentJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            int refreshType = -1;
            if (!StringUtil.isEmpty(contentJson))
                try {
                    JSONObject jo = new JSONObject(contentJson);
                    if (jo.has(KEY_CONTENT_TYPE)) {
                        String contentType = jo.getString(KEY_CONTENT_TYPE);
                        switch (contentType) {
                            case CONTENT_TYPE_BOOK_ADD:
                                refreshType = 6;
                                break;
                            case CONTENT_TYPE_BOOK_MOD:
                                refreshType = 5;
                                break;
                            case CONTENT_TYPE_INVITE_ANSWER:
                                refreshType = 1;
                                break;
                            case CONTENT_TYPE_NEW_ANSWER:
                                refreshType = 2;
                                break;
                            case CONTENT_TYPE_NEW_INTERST_ANSWER:
                                refreshType = 3;
                                break;
                            case CONTENT_TYPE_NEW_DISCUSSION_ANSWER:
                                refreshType = 4;
                                break;
                            case CONTENT_TYPE_SENDWXFAIL:
                                refreshType = 0;
                                break;
                        }

                        // Code 0 falls into the topic cases, so a send-failure notification
                        // carrying a topicId also opens that topic.
                        switch (refreshType) {
                            case 0:
                                if (jo.has(MSG_PARAMS_RELATION_ID)) {
                                    jo.getLong(MSG_PARAMS_RELATION_ID);
                                }
                                // falls through to the topic handling
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // Returning skips the main or splash screen fallback below.
                                if (jo.has(MSG_PARAMS_TOPIC_ID)) {
                                    TopicDetailActivity.startActivity(context, jo.getLong(MSG_PARAMS_TOPIC_ID));
                                    return;
                                }
                                // Reached only without a topicId; after logging, control continues
                                // to the fallback screen.
                                NetBlinkExecutor.getInstance().exec(context, BlinkFuction.topicNotification.name(), BlinkAction.click.name(), String.valueOf(contentType), null);
                                break;
                            case 5:
                            case 6:
                                // Book notifications open the patient page by relationId; without
                                // one they drop to the fallback screen.
                                if (jo.has(MSG_PARAMS_RELATION_ID)) {
                                    PatientDetailActivity.startActivityByRelationId(context, jo.getLong(MSG_PARAMS_RELATION_ID));
                                    return;
                                }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Fallback for every opened notification not routed above, including parse failures:
            // the main screen when it is alive, otherwise the splash screen.
            if (MainApplication.mMainActivity != null) {
                MainActivity.startActivity(context);
            } else {
                SplashActivity.startActivity(context);
            }
        } else {
            LogUtils.debug("Unhandled intent - " + intent.getAction());
        }
    }
}
