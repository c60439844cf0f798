/*
 * Fills one topic row of a list: the author header, the text, the media preview, the stats, the
 * reward and red packet labels, the type tag and the recommended badge. bindTopic takes a holder
 * and a DentistTopic, finds each view by id in the holder and sets it from the topic fields,
 * replacing several null fields with defaults. The three icons are loaded and sized once in the
 * constructor and reused for every row. A tap on the praise count goes to the PraiseListener given
 * to setPraiseListener, and a tap on the red packet text opens a dialog through the activity kept
 * here.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.AppUtils;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.ViewCompat;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.Locale;

/**
 * 话题列表条目的公共绑定逻辑
 */
public abstract class TopicItemBinder extends BaseRecyclerAdapter {
    private final Drawable redPacketIcon;
    private Drawable likedIcon;
    private Drawable likeIcon;
    /**
     * Package-private so that PraiseClickListener can read it when a tap happens; while it is
     * null, praise taps are ignored.
     */
    PraiseListener listener;
    /**
     * Used as the context for opening the dentist profile, and by RedPacketClickListener to build
     * its dialog.
     */
    protected Activity activity;

    public TopicItemBinder(Activity activity) {
        this.activity = activity;
        likeIcon = ViewUtils.getDrawable(activity, R.drawable.icon_like_grey);
        likedIcon = ViewUtils.getDrawable(activity, R.drawable.icon_liked);
        redPacketIcon = ViewUtils.getDrawable(activity, R.drawable.icon_redpacket);
        // setCompoundDrawables draws a drawable at its current bounds, so each icon is sized to
        // its minimum size here; without bounds it would draw at zero size.
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        redPacketIcon.setBounds(0, 0, redPacketIcon.getMinimumWidth(), redPacketIcon.getMinimumHeight());
    }

    public void bindTopic(final BaseViewHolder holder,
                          final DentistTopic topic) {
        TextView nameView = (TextView) holder.findViewById(R.id.tv_name);
        ImageView headerView = (ImageView) holder.findViewById(R.id.iv_header);
        TextView clinicView = (TextView) holder.findViewById(R.id.tv_clinic);
        TextView tagView = (TextView) holder.findViewById(R.id.tv_tag);
        ImageView excellentView = (ImageView) holder.findViewById(R.id.iv_topic_excellent);


        //头像、姓名
        final User dentist = topic.getDentist();
        // A null dentist shows a fixed anonymous name and the default avatar. A dentist on an
        // anonymous topic still shows name and photo, but no clinic and no profile link.
        if (dentist != null) {
            //姓名
            nameView.setText(dentist.getRealname());
            //头像
            ImageLoadHelper.loadAvatar(headerView, dentist.getPhoto());
            // 非匿名方可进入资料页
            if (!topic.getAnonymous()) {
                //点击资料
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DentistIntroductionActivity.start(activity, dentist.getUid(), AddFriendFrom.topic);
                    }
                });
                //诊所
                Clinic clinic = dentist.getClinic();
                if (clinic != null) {
                    // A clinic name "A" gives the text "  -  A".
                    ViewUtils.safeBindText(clinicView, String.format("  -  %s", clinic.getName()));
                } else {
                    clinicView.setText("");
                }
            } else {
                //匿名不能点击进入资料页
                // 清除诊所资料
                clinicView.setText("");
                // Clearing the listener matters because the same holder may have been bound
                // earlier to a non-anonymous topic that had a profile link.
                headerView.setOnClickListener(null);
            }
        } else {
            nameView.setText("匿名医生");
            ImageLoadHelper.loadAvatar(headerView, null);
            headerView.setOnClickListener(null);
            // 清除诊所资料
            clinicView.setText("");
        }


        //文字内容
        TextView contentView = (TextView) holder.findViewById(R.id.tvContent);
        contentView.setText(AppUtils.buildAreaContent(
                topic.getAreaDict(), topic.getContent()));

        //图片/视频预览 layoutImage，ivPic，ivVideo，tvPicNum
        RelativeLayout imageLayout = (RelativeLayout) holder.findViewById(R.id.layoutImage);
        ImageView pictureView = (ImageView) holder.findViewById(R.id.ivPic);
        ImageView videoView = (ImageView) holder.findViewById(R.id.ivVideo);
        TextView countView = (TextView) holder.findViewById(R.id.tvPicNum);
        String imageUrl = topic.getImage();
        String videoUrl = topic.getVideo();
        String[] imageUrls = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Several image URLs are stored in one string separated by semicolons, so "a;b;c"
            // gives three entries. String.split drops trailing empty parts, so "a;" gives one.
            imageUrls = imageUrl.split(";");
        }
        //显示视频图片
        if (!TextUtils.isEmpty(videoUrl)) {
            imageLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);// 单个视频无需显示数量
            if (imageUrls != null && imageUrls.length > 0) {
                // 显示首帧图片
                ImageLoadHelper.loadThumbnail(pictureView, imageUrls[0], -1);
            } else {
                // 没有首帧图片，截取视频第一帧图片
                ImageLoadHelper.loadThumbnail(pictureView, videoUrl + "?vframe/jpg/offset/0/", -1);
            }
        }//显示图片
        else if (imageUrls != null && imageUrls.length >= 1) {
            imageLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            ImageLoadHelper.loadThumbnail(pictureView, imageUrls[0], -1);
            // Three URLs make the count read "3张", and a single URL hides the count.
            if (imageUrls.length == 1) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(imageUrls.length + "张");
            }
        } //都不显示
        else {
            // With neither a video nor an image, the whole preview area is hidden.
            imageLayout.setVisibility(View.GONE);
        }

        //浏览量，点赞量，评论量
        TextView coachView = (TextView) holder.findViewById(R.id.tvCoach);
        View statsLayout = holder.findViewById(R.id.layout_stats);
        TextView redPacketTextView = (TextView) holder.findViewById(R.id.tvRedPacket);
        TextView rewardView = (TextView) holder.findViewById(R.id.layout_reward);
        // 专家解答栏目
        Integer type = Optional.fromNullable(topic.getTopicType()).or(-1);
        // For expert-answer topics, a single line of answer statistics replaces the stats row and
        // the red packet text.
        if (type == DentistTopic.TYPE_ASK_EXPERT) {
            coachView.setVisibility(View.VISIBLE); // 专家解答
            statsLayout.setVisibility(View.GONE);
            redPacketTextView.setVisibility(View.GONE);
            String statText;
            // A save type of 2 shows the waiting text. Otherwise null counts show as 0, so 12
            // views and 3 useful give "12人查看了答案 · 3人觉得有用".
            if (Optional.fromNullable(topic.getSaveType()).or(-1) == 2) {
                statText = "等待专家回答";
            } else {
                Long watchedCnt = Optional.fromNullable(topic.getWatchedCnt()).or(0L);
                Long usefulCnt = Optional.fromNullable(topic.getUsefulCnt()).or(0L);
                statText = String.format(Locale.getDefault(), "%d人查看了答案 · %d人觉得有用", watchedCnt, usefulCnt);
            }
            coachView.setText(statText);
        } else {
            coachView.setVisibility(View.GONE); // 专家解答
            statsLayout.setVisibility(View.VISIBLE);

            TextView commentView = (TextView) holder.findViewById(R.id.tvHeatComment);
            TextView praiseView = (TextView) holder.findViewById(R.id.tvHeatPraise);
            TextView watchingView = (TextView) holder.findViewById(R.id.tvHeatWatching);
            TextView timeView = (TextView) holder.findViewById(R.id.tvDate);

            //评论数
            commentView.setText(String.valueOf(topic.getDiscussionCount()));

            //点赞数和浏览数
            if (topic.getDentistTopicHeat() != null) {
                praiseView.setText(String.valueOf(topic.getDentistTopicHeat().getPraiseCnt()));
                watchingView.setText(String.valueOf(topic.getDentistTopicHeat().getReadCnt()));
            } else {
                praiseView.setText("0");
                watchingView.setText("0");
            }

            // 点赞图标
            if (topic.getDentistTopicHeat() != null && topic.getDentistTopicHeat().getHasPraised() != null &&
                    topic.getDentistTopicHeat().getHasPraised()) {
                // The liked icon needs hasPraised to be non-null and true, so a null value counts
                // as not liked.
                praiseView.setCompoundDrawables(likedIcon, null, null, null);
            } else {
                praiseView.setCompoundDrawables(likeIcon, null, null, null);
            }

            // 点赞事件
            praiseView.setOnClickListener(new PraiseClickListener(this, topic));

            //时间
            timeView.setText(DateUtils.getTimestampString(
                    Optional.fromNullable(topic.getLatestDiscussionTime()).or(topic.getAddTime())));

            //奖励/红包 金额，数量
            Integer redCount = topic.getObtainRedPacketCnt();
            // A null reward amount counts as 0, which hides the reward text below.
            Long rewardPrice = Optional.fromNullable(topic.getObtainPraiseRewardMoney()).or(0L);

            //显示点赞赏红包数量
            if (rewardPrice <= 0) {
                rewardView.setVisibility(View.GONE);
            } else {
                rewardView.setVisibility(View.VISIBLE);
                // An amount of 20 gives "￥20赞赏红包".
                rewardView.setText(String.format(Locale.getDefault(), "￥%d赞赏红包", rewardPrice));
            }

            // The red packet icon sits on the reward text only when there are no official red
            // packets. When there are some, the icon is removed and the separate red packet text
            // is shown instead.
            if (redCount == null || redCount == 0) {
                //显示金额信息
                redPacketTextView.setVisibility(View.GONE);
                rewardView.setCompoundDrawables(redPacketIcon, null, null, null);
            } else {
                //显示个数信息
                redPacketTextView.setVisibility(View.VISIBLE);
                rewardView.setCompoundDrawables(null, null, null, null);
                // A single red packet shows its amount with two decimals, so 5 gives "￥5.00官方红包",
                // and getObtainRedPacketMoney must be non-null in that case. Larger counts show
                // the number, so 3 gives "3个官方红包".
                redPacketTextView.setText(Html.fromHtml(redCount == 1 ?
                                String.format("￥%s官方红包", String.format("%.2f", topic.getObtainRedPacketMoney().doubleValue())) :
                                String.format(Locale.getDefault(), "%d个官方红包", redCount)),
                        TextView.BufferType.SPANNABLE);
                // RedPacketClickListener needs only the binder, from which it takes the activity
                // for the dialog.
                redPacketTextView.setOnClickListener(new RedPacketClickListener(this));
            }
        }

        //话题标签
        switch (type) {
            case DentistTopic.TYPE_SHOW_TOPIC:// 病例
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("病例");
                tagView.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), 2131034615));
                ViewCompat.setBackground(tagView, R.drawable.bg_rect_orange);
                break;
            case DentistTopic.TYPE_ASK_HELP:// 求助
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("求助");
                tagView.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), 2131034610));
                ViewCompat.setBackground(tagView, R.drawable.bg_rect_orange2);
                break;
            case DentistTopic.TYPE_ASK_EXPERT:// 专家解答
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("专家解答");
                tagView.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), 2131034613));
                ViewCompat.setBackground(tagView, R.drawable.bg_rect_green);
                break;
            case DentistTopic.TYPE_CHAT:// 八卦
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("八卦");
                tagView.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), 2131034611));
                ViewCompat.setBackground(tagView, R.drawable.bg_rect_purple);
                break;
            case DentistTopic.TYPE_PUBLIC_CLASS: // 公开课
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("公开课");
                tagView.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), 2131034614));
                ViewCompat.setBackground(tagView, R.drawable.bg_rect_red);
                break;
            default:
                tagView.setVisibility(View.GONE);
                break;
        }

        // 推荐话题
        boolean recommend = Optional.fromNullable(topic.getExcellent()).or(false);
        // A null excellent flag counts as false, which hides the badge.
        if (recommend) {
            excellentView.setVisibility(View.VISIBLE);
        } else {
            excellentView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点赞监听器
     */
    public void setPraiseListener(PraiseListener listener) {
        // The new listener also applies to rows that are already bound, because
        // PraiseClickListener reads this field when the tap happens.
        this.listener = listener;
    }

    /**
     * 话题点赞接口类
     */
    public interface PraiseListener {
        /**
         * Called with the tapped praise count view and the topic of its row.
         */
        void onPraiseClick(TextView view, DentistTopic topic);
    }
}
