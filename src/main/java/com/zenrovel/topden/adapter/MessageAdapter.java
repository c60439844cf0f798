/*
 * Binds each TopicMessage to one row of a message list. bindItem chooses the action text, sender
 * name, summary and a preview by message type, and collects them in a MessageInfo before touching
 * any view. fillTopicContent and fillDiscussionContent fill in the parts that several types share.
 * Red packet messages show the app icon. Other messages show, in order of preference, the first
 * image URL, the article text, or no bottom area at all. Unread messages get a tinted background.
 */
package com.zenrovel.topden.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.RedPacket;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.DateUtils;

import java.util.Locale;

public class MessageAdapter extends BaseRecyclerAdapter {
    /**
     * Scratch values built fresh on each bind, so nothing carries over between recycled rows.
     * Empty strings later hide their views, and a null dentistName hides the name.
     */
    private class MessageInfo {
        String dentistName = null;
        String actionText = "";
        String contentText = "";
        String imageUrl = "";
        String summary = "";
    }

    @Override
    public int getLayoutId(int position) {
        // Every row uses this one layout.
        return R.layout.layout_message_list;
    }

    /*
       文章消息的内容
     */
    private void fillTopicContent(TopicMessage topicMessage, MessageInfo info) {
        // Sets only the article text and image; the caller supplies the summary and sender. With
        // no article, both stay empty strings, so the bottom area may be hidden.
        DentistTopic article = topicMessage.getDentistTopic();
        if (article != null) {
            info.contentText = article.getContent();
            info.imageUrl = article.getImage();
        }
    }

    /*
    讨论/评论消息的内容
     */
    private void fillDiscussionContent(TopicMessage topicMessage, MessageInfo info) {
        // The preview comes from the article, while the summary and sender come from the
        // discussion being replied to, not from the article's author.
        DentistTopic article = topicMessage.getDentistTopic();
        if (article != null) {
            info.contentText = article.getContent();
            info.imageUrl = article.getImage();
        }
        Discussion discussion = topicMessage.getDentistDiscussion(); // 回复评论
        if (discussion != null) {
            // A discussion with a voice recording shows the fixed voice placeholder instead of its
            // text.
            if (!TextUtils.isEmpty(discussion.getVoice())) {
                info.summary = "[语音消息]";
            } else {
                info.summary = discussion.getContent();
            }

            if (discussion.getDentist() != null) {
                info.dentistName = discussion.getDentist().getRealname();
            }
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        View bottom = holder.findViewById(R.id.bottom);

        ImageView topicImage = holder.findViewById(R.id.topic_image);
        TextView topicText = holder.findViewById(R.id.topic_text);
        TextView usernameText = holder.findViewById(R.id.user_name);
        TextView summary = holder.findViewById(R.id.summary);
        TextView timeText = holder.findViewById(R.id.time_text);
        TextView actionText = holder.findViewById(R.id.action);
        View under = holder.findViewById(R.id.under);

        TopicMessage topicMessage = (TopicMessage) getTypedItem(position);
        // Set on every bind, so a recycled row never keeps the read state of an earlier message.
        under.setBackgroundColor(topicMessage.isRead() ? 0xffffffff : 0xfff4fbfc);

        int messageType = topicMessage.getMessageType();
        boolean isComment = false;
        // 红包消息显示应用图标
        boolean showAppIcon = false;
        MessageInfo info = new MessageInfo();

        // A message type with no matching case keeps the defaults. Its row then shows only the
        // time: no name, no action text and no bottom area.
        switch (messageType) {
            case TopicMessage.TYPE_TOPIC_HAS_REPLY:
                info.actionText = "回复了您的帖子";
                fillDiscussionContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_DISCUSSION_HAS_REPLY:
                info.actionText = "回复了您的讨论";
                fillDiscussionContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_FOLLOLLED_TOPIC_HAS_REPLY:
                info.actionText = "回复了您的关注的帖子";
                fillDiscussionContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_ASK_YOU_FOR_HELP:
                info.actionText = "向您发起了专家解答";
                DentistTopic question = topicMessage.getDentistTopic();
                if (question != null) {
                    info.imageUrl = question.getImage();
                    info.summary = question.getContent();
                    if (question.getDentist() != null) {
                        info.dentistName = question.getDentist().getRealname();
                    }
                }
                break;

            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_RE_ASK:
                info.actionText = "对提出的问题做了补充";
                fillDiscussionContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_REPLY:
                info.actionText = "对您的问题作了回答";
                fillDiscussionContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_RE_REPLY:
                // Wording depends on whether the recipient is a follower (DENTIST_TYPE_FOLLOW) or
                // the asker.
                if (topicMessage.getDentistType() == TopicMessage.DENTIST_TYPE_FOLLOW) {
                    info.actionText = "添加一条新的回答";
                } else {
                    info.actionText = "对您的问题作了补充回答";
                }
                fillDiscussionContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_PAY: // 查看了您的答案
                // The summary names the viewing dentist and the fixed 50% share. It is left empty
                // when no watch record or dentist is attached.
                info.actionText = topicMessage.getDentistType() == TopicMessage.DENTIST_TYPE_ASK
                        ? "查看了您的答案" : "查看了您咨询问题的答案";
                DentistDiscussionWatch watch = topicMessage.getDentistDiscussionWatch();
                if (watch != null && watch.getDentist() != null) {
                    info.dentistName = watch.getDentist().getRealname();
                    String precent = "50%";
                    info.summary = String.format("您将从%s支付的费用中分成%s，请注意查看“我的钱包”。", info.dentistName, precent);
                }
                fillTopicContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_USEFUL: // 觉得您的答案有用
                DentistDiscussionWatch dentistDiscussionWatch = topicMessage.getDentistDiscussionWatch();
                if (dentistDiscussionWatch != null && dentistDiscussionWatch.getDentist() != null) {
                    info.dentistName = dentistDiscussionWatch.getDentist().getRealname();
                }
                // For followers, the text names whose answer was found useful. If the discussion's
                // dentist is named X, it reads 觉得X的答案有用; without one, it reads 觉得答案有用.
                if (topicMessage.getDentistType() == TopicMessage.DENTIST_TYPE_FOLLOW) {
                    String whoDiscussion = "";
                    Discussion discussion = topicMessage.getDentistDiscussion(); // 回复评论
                    if (discussion != null && discussion.getDentist() != null) {
                        whoDiscussion = discussion.getDentist().getRealname() + "的";
                    }
                    info.actionText = String.format(Locale.getDefault(), "觉得%s答案有用", whoDiscussion);
                } else {
                    info.actionText = "觉得您的答案有用";
                }
                fillTopicContent(topicMessage, info);
                break;

            case TopicMessage.TYPE_ASK_EXPERT_FOR_HELP_OUT_TIME: // 未回答您的问题
                if (topicMessage.getAskExpert() != null) {
                    info.dentistName = topicMessage.getAskExpert().getRealname();
                }
                info.actionText = "未回答您的问题";
                fillTopicContent(topicMessage, info);
                // Set after fillTopicContent so the fixed refund notice is the summary, while the
                // article still supplies the preview.
                info.summary = "工作人员将会在3个工作日内与您联系，并退还您所支付的金额";
                break;
            case TopicMessage.TYPE_DISCUSSION_HAS_INVITE_OLD:
                info.actionText = "邀请您参与讨论";
                DentistTopic invite = topicMessage.getDentistTopic();
                if (invite != null) {
                    info.imageUrl = invite.getImage();
                    info.summary = invite.getContent();
                    if (invite.getDentist() != null) {
                        info.dentistName = invite.getDentist().getRealname();
                    }
                }
                break;
            case TopicMessage.TYPE_TOPIC_REC_RED_PACKET:
            case TopicMessage.TYPE_DISCUSSION_REC_RED_PACKET:
                // isComment is true for the topic red packet, and that case picks the word 讨论; the
                // discussion red packet picks 评论.
                isComment = topicMessage.getMessageType() == TopicMessage.TYPE_TOPIC_REC_RED_PACKET;
                info.summary = String.format("您在病例圈发布的%s非常精彩，欢迎发布更多病例讨论。",
                        isComment ? "讨论" : "评论");
                RedPacket redPacket = topicMessage.getRedPacket();
                // The amount is formatted with two decimals in the default locale; for example,
                // 1.5 gives 送了您1.50元红包.
                info.actionText = String.format(Locale.getDefault(),
                        "送了您%.2f元红包", redPacket.getMoney());
                // A fromType of 0 shows the fixed 牙医助理 name. Any other value uses the sending
                // dentist's real name, turned into "" when null, which then hides the name view.
                if (redPacket.getFromType() != 0) {
                    User dentist = redPacket.getFromDentist();
                    if (dentist != null) {
                        info.dentistName = Optional.fromNullable(dentist.getRealname()).or("");
                    }
                } else {
                    info.dentistName = "牙医助理";
                }
                showAppIcon = true;
                break;
            case TopicMessage.TYPE_PRAISE_REWARD:
                info.actionText = "赞赏了您的帖子";
                if (topicMessage.getDentistTopicPraiseReward() != null
                        && topicMessage.getDentistTopicPraiseReward().getDentist() != null) {
                    info.dentistName =
                            topicMessage.getDentistTopicPraiseReward().getDentist().getRealname();
                }
                fillTopicContent(topicMessage, info);
                break;
        }

        // Both null and empty hide the name view.
        if (TextUtils.isEmpty(info.dentistName)) {
            usernameText.setVisibility(View.GONE);
        } else {
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(info.dentistName);
        }
        actionText.setText(info.actionText);

        // All three preview views are reset before one is chosen, because rows are recycled.
        bottom.setVisibility(View.VISIBLE);
        topicText.setVisibility(View.GONE);
        topicImage.setVisibility(View.GONE);

        if (showAppIcon) {
            topicImage.setVisibility(View.VISIBLE);

            Context context = topicImage.getContext();
            // Skips the load when the hosting activity is finishing, since Glide refuses loads for
            // a destroyed activity. Any other exception from the load is printed and the row still
            // renders.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                // 已经退出了页面
                LogUtils.error("activity has finish");
            } else {
                try {
                    Glide.with(context).load(R.mipmap.ico_app).placeholder(R.mipmap.default_big_img)
                            .into(topicImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (!TextUtils.isEmpty(info.imageUrl)) {
            topicImage.setVisibility(View.VISIBLE);
            // The image field may hold several URLs separated by semicolons, and only the first is
            // shown; for example, "a.jpg;b.jpg" loads a.jpg.
            String imageUrl = info.imageUrl.split(";")[0];
            ImageLoadHelper.loadThumbnail(topicImage, imageUrl, 100);
        } else if (!TextUtils.isEmpty(info.contentText)) {
            topicText.setVisibility(View.VISIBLE);
            topicText.setText(info.contentText);
        } else {
            // With no icon, no image and no text, the whole bottom area is hidden.
            bottom.setVisibility(View.GONE);
        }

        summary.setText(info.summary);
        // An empty summary hides its view instead of leaving a blank line.
        summary.setVisibility(TextUtils.isEmpty(info.summary) ? View.GONE : View.VISIBLE);
        timeText.setText(DateUtils.getTimestampString(topicMessage.getAddTime()));
    }
}
