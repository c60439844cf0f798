/*
 * Fills a RecyclerView that has one header row for the topic at position 0, followed by one row
 * per discussion item. Adapter positions are shifted by one against the item list, both in
 * getItemCount and in getTypedItem. bindItem switches on the view type. The header shows the
 * author, a topic-type badge, red packets, the read count, and either the praise and reward block
 * or the dentist answer count. Its content is plain text with images and video, or a web view that
 * is created once. Each row installs small click-listener objects that call back through the
 * adapter's listener field. setTopic, setListener and setDentistMode are expected before binding,
 * and pause, resume and destroy forward lifecycle calls to the web view and the voice player.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.PraiseReward;
import com.zenrovel.topden.data.bean.RedPacket;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.ui.circle.AvatarAdapter;
import com.zenrovel.topden.ui.circle.ScreenWidthDialog;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.ViewCompat;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.BindViewAdapter;
import com.zenrovel.topden.widget.PraiseView;
import com.zenrovel.topden.widget.VoicePlayProcessBar;
import com.zenrovel.topden.widget.webview.JsResponseWebView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the topic for the header and uses the base adapter's item list for the discussion rows
 * below it.
 */
public class TopicDetailAdapter extends BaseRecyclerAdapter {

    /**
     * When true, every non-header row uses the reply layout (type 3) instead of the discussion
     * layout (type 2), and the header swaps the praise block for an answer count.
     */
    private boolean dentistMode = false;
    /**
     * Package-private so the listener classes in this package can read it; they cast it to
     * TopicDetailActivity.
     */
    TopicActionListener listener;

    VoicePlayProcessBar voiceBar;
    /**
     * Created on the first header bind that has mixed content, then kept, so later binds skip the
     * web setup.
     */
    private JsResponseWebView webView;

    /**
     * A null topic makes the header bind return early and leave its views untouched.
     */
    DentistTopic topic;
    /**
     * Used by the red-packet dialog, which opens outside any bind.
     */
    final Context context;

    public TopicDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps the values 0, 2 and 3, which match what getItemViewType returns, to layouts; any other
     * value gives 0.
     */
    @Override
    public int getLayoutId(int position) {
        switch (position) {
            case 0:
                return R.layout.topic_head_view;
            case 2:
                return R.layout.list_item_discussion;
            case 3:
                return R.layout.list_item_reply;
            default:
                return 0;
        }
    }

    /**
     * Position p maps to item index p - 1. For example, with 3 items, position 1 gives item 0 and
     * position 3 gives item 2. Position 0 (the header) gives null, and so does position 4, because
     * 3 < 4.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getTypedItem(int position) {
        if (position == 0 || getItems().size() < position) {
            return null;
        }
        return (T) getItems().get(position - 1);
    }

    /**
     * Adds one row for the header, so an empty list still yields a count of 1 and the header is
     * always bound.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Position 0 is always the header. All other rows share one type chosen by dentistMode, and
     * setDentistMode triggers no rebind by itself.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else {
            if (dentistMode)
                return 3;
            else
                return 2;
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        TextView contentText;
        TextView nameText;
        ImageView avatarView;
        TextView clinicText;
        TextView timeText;

        // Fallback used when a discussion's Boolean fields are null; null is then treated as
        // false.
        final Boolean Default_Boolean = false;
        int type = getItemViewType(position);
        TextView laudCountText;
        TextView showCountText;

        switch (type) {
            case 0:
                if (topic == null) return;

                //content
                View topicContent = holder.findViewById(R.id.topic_content);
                {
                    // The topic content block shows only in normal mode with no discussion items.
                    // For example, 0 items outside dentist mode makes it visible, while any item
                    // or dentist mode hides it.
                    boolean canShow = CollectionHelper.isEmpty(getItems()) && !dentistMode;
                    topicContent.setVisibility(canShow ? View.VISIBLE : View.GONE);
                }

                clinicText = (TextView) holder.findViewById(R.id.user_clinic);

                GridView imageGrid = (GridView) holder.findViewById(R.id.image_grid);

                TextView topicStatus = (TextView) holder.findViewById(R.id.tv_topic_status);

                TextView watchCountTv = (TextView) holder.findViewById(R.id.watchCountTv);//阅读次数

                PraiseView praiseView = (PraiseView) holder.findViewById(R.id.prv_avatar);
                View rewardRecordDivider = holder.findViewById(R.id.reward_record_block);
                View praiseBlock = holder.findViewById(R.id.praise_block);
                TextView obtainPraiseRewardMoney = (TextView) holder.findViewById(R.id.money_in_topic_head);
                TextView rewardCountText = (TextView) holder.findViewById(R.id.tv_reward_count);
                TextView praiseCount = (TextView) holder.findViewById(R.id.tv_praise_count);
                TextView dentistAnswerCount = (TextView) holder.findViewById(R.id.tv_discussion_count);

                // This local shadows the context field and is reused, and reassigned, by the row
                // branches below, as is user.
                Context context = imageGrid.getContext();
                User user = this.topic.getDentist();
                {
                    if (user != null) {
                        ImageView head = (ImageView) holder.findViewById(R.id.user_head_image);

                        TextView name = (TextView) holder.findViewById(R.id.user_name);
                        ViewUtils.safeBindText(name, user.getRealname());

                        // user photo
                        ImageLoadHelper.loadAvatar(head, user.getPhoto());
                        // A null anonymous flag is treated the same as true: the clinic is blanked
                        // and the avatar click is removed so that an earlier listener does not
                        // linger.
                        if (this.topic.getAnonymous() == null || this.topic.getAnonymous()) {
                            clinicText.setText("");
                            head.setOnClickListener(null);
                        } else {
                            if (user.getClinic() != null) {
                                // Visibility is set explicitly here because the other branches
                                // only blank the text.
                                clinicText.setVisibility(View.VISIBLE);
                                ViewUtils.safeBindText(clinicText, user.getClinic().getName());
                            } else {
                                clinicText.setText("");
                            }
                            head.setOnClickListener(new TopicAuthorIntroClickListener(this));
                        }

                    }
                }

                { // topic status
                    // A null topic type becomes -1, which matches no case. There is no default, so
                    // unknown types leave the badge as the layout or an earlier bind set it.
                    int status = Optional.fromNullable(topic.getTopicType()).or(-1);
                    switch (status) {
                        case 1:
                            topicStatus.setVisibility(View.VISIBLE);
                            topicStatus.setText("病例");
                            topicStatus.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.topic_case_color));
                            ViewCompat.setBackground(topicStatus, R.drawable.shape_topic_status_case);
                            break;
                        case 4:
                            topicStatus.setVisibility(View.VISIBLE);
                            topicStatus.setText("八卦");
                            topicStatus.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.topic_eight_color));
                            ViewCompat.setBackground(topicStatus, R.drawable.shape_topic_status_eight);
                            break;
                        case 3:
                            topicStatus.setVisibility(View.VISIBLE);
                            topicStatus.setText("专家解答");
                            topicStatus.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.topic_laudation_color));
                            ViewCompat.setBackground(topicStatus, R.drawable.shape_topic_status_laudation);
                            break;
                        case 2:
                            topicStatus.setVisibility(View.VISIBLE);
                            topicStatus.setText("求助");
                            topicStatus.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.topic_help_color));
                            ViewCompat.setBackground(topicStatus, R.drawable.shape_topic_status_help);
                            break;
                        case 6:
                            topicStatus.setVisibility(View.VISIBLE);
                            topicStatus.setText("公开课");
                            topicStatus.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.topic_video_color));
                            ViewCompat.setBackground(topicStatus, R.drawable.shape_topic_status_video);
                            break;
                    }
                }

                // red packet
                RedPacket[] redPackets = this.topic.getObtainRedPackets();
                TextView hint = (TextView) holder.findViewById(R.id.tv_gotten_red_packet);
                // Shows the summed red-packet amount or hides the hint; see bindRedPacket.
                bindRedPacket(hint, redPackets);

                // Stays 0 when the heat object or its read count is null. This value also gates
                // the reward block below.
                long watchCnt = 0;
                if (topic.getDentistTopicHeat() != null) {
                    watchCnt = Optional.fromNullable(topic.getDentistTopicHeat().getReadCnt()).or(0L);
                }
                watchCountTv.setText(String.valueOf(watchCnt));

                if (dentistMode) {
                    praiseCount.setVisibility(View.GONE);
                    rewardRecordDivider.setVisibility(View.GONE);
                    praiseView.setVisibility(View.GONE);
                    // The item count minus the header equals the number of answers. For example, 3
                    // answers give getItemCount 4 and a count of 3, which is shown; 0 answers hide
                    // the label.
                    int count = getItemCount() - 1;
                    dentistAnswerCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    dentistAnswerCount.setText(String.format(Locale.getDefault(), "%d位专家回答了该问题", count));
                } else {
                    dentistAnswerCount.setVisibility(View.GONE);
                    rewardRecordDivider.setVisibility(View.VISIBLE);
                    // In normal mode the praise block always gets a fresh listener bound to this
                    // adapter.
                    praiseBlock.setOnClickListener(new PraiseRewardClickListener(this));
                    // The avatar strip is hidden first and shown again below only when rewards
                    // exist.
                    praiseView.setVisibility(View.GONE);
                    // The blank filler shows only when there are no discussion rows, that is, when
                    // getItemCount is 1.
                    holder.findViewById(R.id.view_blank).setVisibility(getItemCount() > 1? View.GONE : View.VISIBLE);

                    // Null when there is no heat object. Both null and 0 hide the praise count;
                    // for example, 5 shows it with a click listener.
                    Long praiseCnt = topic.getDentistTopicHeat() != null ? topic.getDentistTopicHeat().getPraiseCnt() : null;
                    if (Optional.fromNullable(praiseCnt).or(0L) > 0) {
                        praiseCount.setVisibility(View.VISIBLE);
                        praiseCount.setText(String.format(Locale.getDefault(), "%d人赞过", praiseCnt));
                        praiseCount.setOnClickListener(new TopicPraiseClickListener(this));
                    } else {
                        praiseCount.setVisibility(View.GONE);
                    }

                    ArrayList<PraiseReward> rewardList = topic.getDentistTopicPraiseRewards();
                    // The reward block is hidden when nothing has been read or when
                    // CollectionHelper.isEmpty(rewardList) holds.
                    if (watchCnt <= 0 || CollectionHelper.isEmpty(rewardList)) {
                        //无人打赏，无需展示
                        obtainPraiseRewardMoney.setVisibility(View.GONE);
                        praiseView.setVisibility(View.GONE);
                    } else {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x74, 0x4e));
                        // A null reward total is shown as "0".
                        String moneyStr = String.valueOf(Optional.fromNullable(topic.getObtainPraiseRewardMoney()).or(0L));
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(moneyStr);
                        // The span covers the whole number string; for example, "12" is colored
                        // from index 0 to 2.
                        stringBuilder.setSpan(foregroundColorSpan, 0, moneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //重置文本内容
                        obtainPraiseRewardMoney.setText("");
                        // The number is appended between two plain fragments, so only the amount
                        // carries the color span.
                        obtainPraiseRewardMoney.append("已有");
                        obtainPraiseRewardMoney.append(stringBuilder);
                        obtainPraiseRewardMoney.append("元赞赏");
                        obtainPraiseRewardMoney.setVisibility(View.VISIBLE);
                        praiseView.setVisibility(View.VISIBLE);


                        // An existing AvatarAdapter is reused, and any other adapter, or none, is
                        // replaced.
                        BindViewAdapter myAdapter = praiseView.getAdapter();
                        if (myAdapter == null || !(myAdapter instanceof AvatarAdapter)) {
                            myAdapter = new AvatarAdapter(context);
                            praiseView.setViewAdapter(myAdapter);
                        }

                        ((AvatarAdapter) myAdapter).setRewards(rewardList);
                        praiseView.notifyDataSetChanged();
                        BindViewAdapter finalMyAdapter = myAdapter;
                        praiseView.setOnClickListener(new PraiseUsersClickListener(this, rewardList));
                        // The count label uses the reward list size, not the money total.
                        int rewardCount = rewardList.size();
                        ViewUtils.safeBindText(rewardCountText, String.format(Locale.getDefault(), "%d人赞赏过", rewardCount));
                        // The arrow shows when the strip displays fewer avatars than the adapter
                        // holds. For example, 5 shown out of 8 makes it visible, while 8 of 8
                        // hides it.
                        holder.findViewById(R.id.arrow_more).setVisibility(praiseView.getShowCount() == finalMyAdapter.getCount() ? View.GONE : View.VISIBLE);
                    }
                }


                contentText = (TextView) holder.findViewById(R.id.tv_topic_content);


                String content = this.topic.getMixedContent();
                // The plain-text path runs when TextUtils.isEmpty(content) holds. Otherwise the mixed content
                // is loaded into the web view as a URL.
                if (TextUtils.isEmpty(content)) {
                    contentText.setVisibility(View.VISIBLE);
                    // Combines the area dictionary with the topic text into the displayed string.
                    contentText.setText(AppUtils.buildAreaContent(this.topic.getAreaDict(), this.topic.getContent()));

                    if (TextUtils.isEmpty(this.topic.getImage())) {
                        imageGrid.setVisibility(View.GONE);
                    } else {
                        ImageGridAdapter imageAdapter = new ImageGridAdapter(this, context);
                        imageGrid.setAdapter(imageAdapter);
                        imageGrid.setOnItemClickListener(new PhotoItemClickListener(this, imageAdapter, context));

                        // The image field is a ';'-separated list; for example, "a.jpg;b.jpg"
                        // gives two entries.
                        List<String> list = Arrays.asList(this.topic.getImage().split(";"));

                        //当图片只有一张的时候, video也会在同一张图片上
                        if (list.size() == 1 && !TextUtils.isEmpty(this.topic.getVideo())) {
                            // With one image and a video, the grid gets no images, and that single
                            // image becomes the video thumbnail below instead.
                            List<String> imageFix = new LinkedList<>();
                            imageAdapter.setItems(imageFix);
                        } else {
                            // Arrays.asList returns a fixed-size list, and the copy gives the
                            // adapter a LinkedList of its own.
                            List<String> imageFix = new LinkedList<>(list);
                            imageAdapter.setItems(imageFix);
                        }

                        imageAdapter.notifyDataSetChanged();
                        imageGrid.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout imageWrapper = (RelativeLayout) holder.findViewById(R.id.rl_thumbnail_layout);
                    ImageView image = (ImageView) holder.findViewById(R.id.iv_item_thumbnail);
                    ImageView vPlay = (ImageView) holder.findViewById(R.id.v_play);
                    if (TextUtils.isEmpty(topic.getVideo())) {
                        imageWrapper.setVisibility(View.GONE);
                        // The play button's tag holds the video URL only while a video exists, so
                        // it is cleared here.
                        vPlay.setTag(null);
                    } else {
                        vPlay.setOnClickListener(new VideoClickListener(this));
                        // The tag carries the video address for the click handler to read.
                        vPlay.setTag(topic.getVideo());
                        imageWrapper.setVisibility(View.VISIBLE);
                        String[] premiumImages = null;
                        if (!TextUtils.isEmpty(this.topic.getImage())) {
                            premiumImages = this.topic.getImage().split(";");
                        }
                        // When CollectionHelper.isEmpty(premiumImages) holds, the thumbnail is a frame URL built
                        // from the video address. Otherwise the first image is used.
                        if (CollectionHelper.isEmpty(premiumImages)) {
                            // For example, a video "v.mp4" gives the thumbnail URL
                            // "v.mp4?vframe/jpg/offset/0/".
                            ImageLoadHelper.loadThumbnail(image, topic.getVideo() + "?vframe/jpg/offset/0/", -1);
                        } else {
                            // When images exist, the first entry of the ';' split is the
                            // thumbnail, which is the same image kept out of the grid above.
                            ImageLoadHelper.loadThumbnail(image, premiumImages[0], -1);
                        }
                    }


                } else {
                    // the web content is only set up once
                    if (webView == null) {
                        // The web container is shown and the text view hidden only on this first
                        // setup; later binds leave both as they are.
                        View web_d = holder.findViewById(R.id.fl_web_d_layout);
                        web_d.setVisibility(View.VISIBLE);
                        webView = (JsResponseWebView) holder.findViewById(R.id.wb_web_d);
                        contentText.setVisibility(View.GONE);

                        // TEXT_AUTOSIZING lets the web view resize text to fit the screen width.
                        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        ProgressBar progressBar = (ProgressBar) holder.findViewById(R.id.pb_progress);
                        // The chrome client drives the progress bar, and the JS callback handles
                        // calls from the page.
                        webView.setWebChromeClient(new ProgressWebChromeClient(this, progressBar));
                        webView.setJsResponseInterface(new TopicJsCallback(this, context));

                        // The mixed content string is used directly as the URL to load.
                        webView.loadUrl(content);
                    }
                }

                break;

            case 2:
                {
                    // Position is at least 1 here, so this reads item position - 1.
                    Discussion discussion = getTypedItem(position);

                    contentText = (TextView) holder.findViewById(R.id.topic_content_text);
                    VoicePlayProcessBar processBar = (VoicePlayProcessBar) holder.findViewById(R.id.voice_bar);
                    nameText = (TextView) holder.findViewById(R.id.user_name);
                    avatarView = (ImageView) holder.findViewById(R.id.user_head_image);
                    clinicText = (TextView) holder.findViewById(R.id.user_clinic);
                    timeText = (TextView) holder.findViewById(R.id.topic_time);

                    context = contentText.getContext();
                    user = discussion.getDentist();

                    {
                        if (user != null) {
                            ImageLoadHelper.loadAvatar(avatarView, user.getPhoto());
                            nameText.setText(String.valueOf(user.getRealname()));


                            // Unlike the header, a null anonymous flag here means not anonymous,
                            // through the false default.
                            if (Optional.fromNullable(discussion.getAnonymous()).or(Default_Boolean)) {
                                clinicText.setText("");
                                avatarView.setOnClickListener(null);
                            } else {
                                if (user.getClinic() != null)
                                    clinicText.setText(Optional.fromNullable(user.getClinic().getName()).or(""));
                                else
                                    clinicText.setText("");

                                avatarView.setOnClickListener(new AnswerDentistClickListener(this, discussion));
                            }

                        } else {
                            // A missing dentist shows a fixed deleted-user label, a default circle
                            // avatar and no avatar click.
                            nameText.setText("已注销");
                            clinicText.setText("");
                            ImageLoadHelper.loadCircleAvatar(avatarView, null);
                            avatarView.setOnClickListener(null);
                        }
                    }

                    { // red packet
                        RedPacket[] discussionRedPackets = discussion.getObtainRedPackets();
                        TextView redPacketHint = (TextView) holder.findViewById(R.id.tv_gotten_red_packet);
                        bindRedPacket(redPacketHint, discussionRedPackets);
                    }

                    // String.valueOf turns a null result from the formatter into the text "null"
                    // instead of failing.
                    String creationTime = String.valueOf(DateUtils.getTimestampString(discussion.getAddTime()));
                    timeText.setText(creationTime);

                    // The voice layout is used when TextUtils.isEmpty does not hold for the voice.
                    if (!TextUtils.isEmpty(discussion.getVoice())) {
                        //显示语音
                        processBar.setVisibility(View.VISIBLE);
                        // A null duration becomes 0, and the value is scaled by 1000; for example,
                        // 12 becomes 12000.
                        long duration = Optional.fromNullable(discussion.getVoiceDuration()).or(0L);
                        String voiceUrl = discussion.getVoice();
                        processBar.setDuration(duration * 1000);
                        processBar.setOnVoiceClick(new VoicePlayClickListener(this, voiceUrl, processBar));
                        // In a voice answer, the text view shows only a reply prefix with the name
                        // of the replied-to discussion's dentist, and only when the duration is
                        // known and that dentist exists.
                        if (discussion.getVoiceDuration() != null) {
                            // 回复 xxx：
                            Discussion dd = discussion.getDentistDiscussion();
                            if (dd != null && dd.getDentist() != null) {
                                contentText.setVisibility(View.VISIBLE);
                                contentText.setText(SmileUtils.buildSimile(context, String.format("回复 %s：", dd.getDentist().getRealname())));
                            } else {
                                contentText.setVisibility(View.GONE);
                            }
                        } else {
                            contentText.setVisibility(View.GONE);
                            contentText.setText("");
                        }

                    } else {
                        //文本内容
                        contentText.setVisibility(View.VISIBLE);
                        // Text answers hide the voice bar; a replied-to discussion that has a
                        // dentist prefixes that dentist's name to the content.
                        processBar.setVisibility(View.GONE);
                        Discussion dd = discussion.getDentistDiscussion();
                        if (dd != null) {
                            if (dd.getDentist() != null) {
                                contentText.setText(SmileUtils.buildSimile(context, String.format("回复 %s：%s", dd.getDentist().getRealname(),
                                        discussion.getContent())));
                            } else {
                                contentText.setText(SmileUtils.buildSimile(context, discussion.getContent()));
                            }
                        } else {
                            contentText.setText(SmileUtils.buildSimile(context, discussion.getContent()));
                        }

                    }
                }
                break;

            case 3:
                {
                    // Reply rows are used for every non-header position in dentist mode.
                    Discussion discussion = getTypedItem(position);

                    {
                        contentText = (TextView) holder.findViewById(R.id.topic_content_text);
                        VoicePlayProcessBar processBar = (VoicePlayProcessBar) holder.findViewById(R.id.voice_bar);

                        nameText = (TextView) holder.findViewById(R.id.user_name);
                        avatarView = (ImageView) holder.findViewById(R.id.user_head_image);
                        clinicText = (TextView) holder.findViewById(R.id.user_clinic);

                        PraiseView watchersView = (PraiseView) holder.findViewById(R.id.rv_discussion_watchers);
                        laudCountText = (TextView) holder.findViewById(R.id.tv_likecount);
                        showCountText = (TextView) holder.findViewById(R.id.tv_showcount);

                        context = contentText.getContext();
                        user = discussion.getDentist();

                        if (user != null) {
                            ImageLoadHelper.loadAvatar(avatarView, discussion.getDentist().getPhoto());
                            nameText.setText(String.valueOf(discussion.getDentist().getRealname()));

                            // The clinic is set here and set again in the non-anonymous branch
                            // below, while the anonymous branch blanks it.
                            if (user.getClinic() != null)
                                clinicText.setText(Optional.fromNullable(user.getClinic().getName()).or(""));
                            else
                                clinicText.setText("");

                            // A null anonymous flag counts as false, as in discussion rows.
                            if (Optional.fromNullable(discussion.getAnonymous()).or(Default_Boolean)) {
                                clinicText.setText("");
                                avatarView.setOnClickListener(null);
                            } else {
                                if (user.getClinic() != null)
                                    clinicText.setText(Optional.fromNullable(user.getClinic().getName()).or(""));
                                else
                                    clinicText.setText("");

                                avatarView.setOnClickListener(new DentistIntroClickListener(this, discussion));
                            }

                        } else {
                            nameText.setText("已注销");
                            clinicText.setText("");
                            ImageLoadHelper.loadCircleAvatar(avatarView, null);
                            avatarView.setOnClickListener(null);
                        }
                        // A null visible flag counts as false, so the answer is locked and a
                        // paid-view label is shown instead of the content.
                        if (Optional.fromNullable(discussion.getVisible()).or(Default_Boolean)) {
                            if (!TextUtils.isEmpty(discussion.getVoice())) {
                                //显示语音
                                contentText.setVisibility(View.GONE);
                                processBar.setVisibility(View.VISIBLE);
                                long duration = Optional.fromNullable(discussion.getVoiceDuration()).or(0L);
                                String voiceUrl = discussion.getVoice();
                                processBar.setDuration(duration * 1000);
                                processBar.setOnVoiceClick(new VoicePlayClickListener(this, voiceUrl, processBar));
                            } else {
                                //文本内容
                                contentText.setVisibility(View.VISIBLE);
                                processBar.setVisibility(View.GONE);
                                contentText.setText(SmileUtils.buildSimile(context, discussion.getContent()));
                            }

                            // Unlocked answers get a label that opens the full answer list for
                            // this discussion.
                            showCountText.setText("查看全部答案 >");
                            showCountText.setOnClickListener(new ShowAllAnswersClickListener(this, discussion));
                        } else {
                            contentText.setVisibility(View.GONE);
                            processBar.setVisibility(View.GONE);
                            // The price is rounded half-up to two places; for example, a watch
                            // price of 1.5 shows as "1.50".
                            showCountText.setText(String.format("¥%s 查看答案", new BigDecimal(discussion.getWatchPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                            // The row position goes with the payment request so that it comes back
                            // with the result.
                            showCountText.setOnClickListener(new PayWatchClickListener(this, position, discussion));
                        }

                        // Unlike the header's reward strip, this watcher strip does not depend on
                        // any read count.
                        ArrayList<DentistDiscussionWatch> watchers = discussion.getWatchedDentists();
                        // The watcher avatars are shown unless CollectionHelper.isEmpty(watchers) holds.
                        if (!CollectionHelper.isEmpty(watchers)) {
                            watchersView.setVisibility(View.VISIBLE);
                            BindViewAdapter myAdapter = watchersView.getAdapter();
                            if (myAdapter == null || !(myAdapter instanceof AvatarAdapter)) {
                                myAdapter = new AvatarAdapter(context);
                                watchersView.setViewAdapter(myAdapter);
                            }

                            ((AvatarAdapter) myAdapter).setWatchers(watchers);
                            watchersView.notifyDataSetChanged();
                            // Null watched and useful counts both become 0 in the label.
                            long wc = Optional.fromNullable(discussion.getWatchedCnt()).or(0L);
                            long uc = Optional.fromNullable(discussion.getUsefulCnt()).or(0L);

                            ViewUtils.safeBindText(laudCountText, String.format(Locale.getDefault(), "%d人查看了答案 \u00B7 %d" +
                                    "人觉得有用", wc, uc));

                            // The arrow compares the displayed avatars with the watched count, not
                            // the list size. For example, 4 shown out of a watched count of 10
                            // makes the arrow visible.
                            holder.findViewById(R.id.arrow_more).setVisibility(watchersView.getShowCount() == wc ? View.GONE : View.VISIBLE);
                        } else {
                            // With no watchers, only the strip is hidden; the count label and
                            // arrow keep their earlier state.
                            watchersView.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
        }
    }

    /**
     * 绑定红包到特定的TextView
     *
     * @param tv         待绑定的tv
     * @param redPackets 红包
     */
    private void bindRedPacket(TextView tv, RedPacket[] redPackets) {
        // Shows the summed amount of all red packets, e.g. 1.5 and 2.0 give 3.5 before formatting
        // by the "%.2f" format. A null or empty array hides the view.
        if (redPackets != null && redPackets.length != 0) {

            tv.setVisibility(View.VISIBLE);

            double amount = 0.0;
            for (RedPacket redPacket : redPackets) {
                // The summed value is a double, so many small amounts can carry binary rounding
                // before the two-place format.
                amount += redPacket.getMoney();
            }

            String hint = "收到<font color='#FF6C51'>%s元官方红包</font>";
            // Html.fromHtml parses the font tag, so only the amount and its suffix take the color.
            tv.setText(Html.fromHtml(String.format(hint, String.format("%.2f", amount))), TextView.BufferType.SPANNABLE);

            // Each bind installs a new listener that opens a dialog built from the adapter's
            // context field.
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new ScreenWidthDialog.Builder(context).getDialog().show();
                }
            });

        } else {
            // A null or empty array hides the hint, and the view keeps any listener from an
            // earlier bind.
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Releases voiceBar when set, destroys the web view if one was created, and always releases
     * the shared VoicePlayer instance.
     */
    public void destroy() {
        if (voiceBar != null) {
            voiceBar.release();
        }
        if (webView != null) {
            webView.destroy();
        }

        VoicePlayer.getInstance().release();

    }

    /**
     * Does nothing when the content was plain text and no web view was created.
     */
    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Mirrors pause, resuming only a web view that exists.
     */
    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Changes the type of every non-header row, so set it before the rows are bound.
     */
    public void setDentistMode(boolean dentistMode) {
        this.dentistMode = dentistMode;
    }

    /**
     * The listener classes cast this to TopicDetailActivity, so the value passed here must be that
     * activity.
     */
    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so the header shows the new topic only after the next bind.
     */
    public void setTopic(DentistTopic topic) {
        this.topic = topic;
    }

    /**
     * Declares no methods; the listener classes reach the screen by casting the stored value to
     * TopicDetailActivity.
     */
    public interface TopicActionListener {

    }
}
