/*
 * Shows one topic message, passed in the TOPIC_MESSAGE intent extra, as a tip with cancel and
 * view-detail buttons. initView picks the text by message type and marks the message read through
 * TopicMessageTipPresenter. It also stops the TopicMessageTipHandler sync job. onDestroy restarts
 * that job, so the sync is paused only while the tip is open. View-detail opens a screen chosen by
 * the same type and then closes the tip.
 */
package com.zenrovel.topden.ui.circle.topicmessagetip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.task.sync.SyncDataService;
import com.zenrovel.topden.task.sync.SyncRequest;
import com.zenrovel.topden.task.sync.handler.TopicMessageTipHandler;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.askyoudetail.AskYouDetailActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;

import java.util.Locale;

public class TopicMessageTipDialog extends BaseActivity implements TopicMessageTipView, View.OnClickListener {

    public static final int DEFAULT_TYPE = 0;

    TextView messageText;

    private TopicMessageTipPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.circle_dialog_topic_message_tip;
    }

    @Override
    protected void initView(Bundle argument) {
        messageText = findViewById(R.id.message);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.view_detail).setOnClickListener(this);
        Intent intent = getIntent();
        // The extra must be present, since the message is dereferenced right after.
        TopicMessage message = (TopicMessage) intent.getSerializableExtra("TOPIC_MESSAGE");
        presenter = new TopicMessageTipPresenter(this, message);
        // A null type is treated as 0. A type with no case leaves the message text untouched.
        int messageType = Optional.fromNullable(message.getMessageType()).or(0);
        switch (messageType) {
            case TopicMessage.TYPE_ASK_YOU_FOR_HELP:
                DentistTopic dentistTopic = message.getDentistTopic();
                String name;
                // A placeholder name is used when the topic or its dentist is missing, so the
                // formatted text always has a name.
                if (dentistTopic != null && dentistTopic.getDentist() != null) {
                    name = dentistTopic.getDentist().getRealname();
                } else {
                    name = "有人";
                }
                messageText.setText(String.format(Locale.getDefault(), "%s向您发起了一条专家解答，等待您的回复", name));
                break;
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_REPLY:
                messageText.setText("您发起的专家解答已经有专家为您解答");
                break;
            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_OUT_TIME:
                messageText.setText("很抱歉！您邀请的专家未回答您的问题。已支付的金额将会在3天内自动退还到您的钱包。");
                break;
        }
        // The message is marked read as soon as the tip is shown, whichever button is pressed
        // later.
        presenter.markRead();
        // Stopped while the tip is visible and paired with the startSync in onDestroy.
        SyncDataService.stopSync(TopicMessageTipHandler.class.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.view_detail:
                // The presenter holds the same message that was read from the intent in initView.
                TopicMessage message = presenter.getMessage();
                int messageType = Optional.fromNullable(message.getMessageType()).or(0);
                switch (messageType) {
                    case TopicMessage.TYPE_ASK_YOU_FOR_HELP:
                        Long topicId = message.getDentistTopicId();
                        Intent intent = new Intent(this, AskYouDetailActivity.class);
                        intent.putExtra("TOPIC_ID", topicId);
                        startActivity(intent);
                        break;
                    case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_REPLY:
                        TopicDetailActivity.start(TopicMessageTipDialog.this, message.getDentistTopicId());
                        break;
                    case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_OUT_TIME:
                        TopicDetailActivity.start(TopicMessageTipDialog.this, message.getDentistTopicId());
                        break;
                }
                // The tip closes after view-detail for every type, including types that open
                // nothing.
                finish();
                break;
        }
    }


    /**
     * Restarts the tip sync on every destroy path, including cancel and view-detail.
     */
    @Override
    protected void onDestroy() {
        SyncDataService.startSync(new SyncRequest(TopicMessageTipHandler.class));
        super.onDestroy();
    }
}
