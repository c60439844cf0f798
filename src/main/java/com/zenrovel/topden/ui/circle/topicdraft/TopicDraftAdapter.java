/*
 * Adapts draft topics to a list whose position 0 is a header showing the total draft count; each
 * later position maps to the item at position minus one. getItemViewType picks the header or topic
 * type by position, getLayoutId maps each type to its layout, and bindItem fills the views. A
 * topic row shows the author unless the topic is anonymous, hashtags for its area tags, an image
 * or video thumbnail with an image count, and a colored label for its topic type. The activity
 * sets the count, which need not match the number of loaded items.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.ViewCompat;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.ArrayList;

public class TopicDraftAdapter extends BaseRecyclerAdapter {

    private final Context context;
    /**
     * Total shown in the header, set by the activity separately from the items list.
     */
    private long count;

    public TopicDraftAdapter(Context context, long count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the header, so an empty list still reports an item count of 1.
        return getItems().size() + 1;
    }

    @Override
    public <T> T getTypedItem(int position) {
        // Position 0 is the header and has no item, and positions past the items also return null.
        // Otherwise the item sits at position - 1, so position 3 gives item index 2.
        if ((position == 0) || (position > getItems().size())) {
            return null;
        }
        return (T) getItems().get(position - 1);
    }

    @Override
    public void bindItem(int position, final BaseViewHolder holder) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // Header row: the count is formatted into the count_draft string.
                String content = context.getString(R.string.count_draft, String.valueOf(count));
                TextView countVt = holder.findViewById(R.id.count);
                countVt.setText(content);
                break;
            case 1:
                DentistTopic topic = getTypedItem(position);

                View dentistTopicLayout = holder.findViewById(R.id.dentist_topic_layout);
                holder.findViewById(R.id.topic_type_icon);

                ImageView userPhoto = holder.findViewById(R.id.userPhoto);
                TextView userName = holder.findViewById(R.id.user_name);
                TextView userHospital = holder.findViewById(R.id.user_hospital);

                TextView userHospitalCopy = holder.findViewById(R.id.user_hopital_copy);
                TextView userTypelabel = holder.findViewById(R.id.user_typelabel);
                ImageView sickImageView = holder.findViewById(R.id.sick_imageview);
                ImageView playicon = holder.findViewById(R.id.playicon);
                TextView imgtotal = holder.findViewById(R.id.imgtotal);
                View imgtotalLayout = holder.findViewById(R.id.imgtotal_layout);
                TextView textView = holder.findViewById(R.id.textview);
                TextView stateNameTv = holder.findViewById(R.id.state_name);

                // This branch only runs for positions other than 0, so the layout is always set
                // visible here.
                dentistTopicLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                // The author name is shown even for anonymous topics; only the avatar, its click
                // handler and the clinic are replaced then.
                User user = topic.getDentist();
                userName.setText(user.getRealname() != null ? user.getRealname() : "");
                if (!topic.getAnonymous()) {
                    ImageLoadHelper.loadAvatar(userPhoto, user.getPhoto());
                    userHospitalCopy.setText(user.getClinic() != null ? user.getClinic().getName() : "");
                    userHospital.setVisibility(View.VISIBLE);
                    final Context context = userPhoto.getContext();
                    userPhoto.setOnClickListener(new AvatarClickListener(this, context, user));
                } else {
                    // Passing null to loadAvatar and clearing the listener matter because rows are
                    // recycled and may still hold a previous author's avatar and click handler.
                    ImageLoadHelper.loadAvatar(userPhoto, null);
                    userPhoto.setOnClickListener(null);
                    userHospitalCopy.setText("");
                }

                ArrayList<String> areaDicts = topic.getAreaDict();
                String contentText = topic.getContent();
                StringBuilder content1 = new StringBuilder();
                // Each area tag is wrapped as #tag#, so tags A and B give "#A##B#", and the
                // content text follows directly after.
                if (areaDicts != null && areaDicts.size() > 0) {
                    for (String item : areaDicts) {
                        content1.append("#").append(item).append("#");
                    }
                }

                // The hashtag prefix length is also the end of the color span; the prefix is
                // colored only when at least one tag exists.
                int lastLength = content1.toString().length();
                content1 = content1.append(contentText != null ? contentText : "");
                SpannableStringBuilder contentSpans = new SpannableStringBuilder(content1.toString());
                if (lastLength > 0) {
                    contentSpans.setSpan(new ForegroundColorSpan(0xFF5CC1CB), 0, lastLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textView.setText(contentSpans);
                String[] imageUrl = null;
                String url = topic.getImage();
                String videoUrl = topic.getVideo();
                // Images are stored as one semicolon-separated string, and only the first image is
                // used as the thumbnail.
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = url.split(";");
                }
                // With a video, the play icon shows and the image count is hidden. The thumbnail
                // is the first image if there is one; otherwise a frame URL is built by appending
                // a suffix to the video URL.
                if (!TextUtils.isEmpty(videoUrl)) {
                    playicon.setVisibility(View.VISIBLE);
                    imgtotalLayout.setVisibility(View.VISIBLE);
                    sickImageView.setVisibility(View.VISIBLE);
                    imgtotal.setVisibility(View.GONE);
                    if (imageUrl != null && imageUrl.length > 0) {
                        ImageLoadHelper.loadThumbnail(sickImageView, imageUrl[0], -1);
                    } else {
                        // first frame of the video as thumbnail
                        videoUrl += "?vframe/jpg/offset/0/";
                        ImageLoadHelper.loadThumbnail(sickImageView, videoUrl, -1);
                    }
                } else {
                    playicon.setVisibility(View.GONE);
                    // Without a video, no images hides the thumbnail area, one image shows only
                    // the thumbnail, and two or more also show a total. For example, "a;b;c" shows
                    // the first image with a count of 3, while a string of only semicolons splits
                    // to an empty array and hides everything.
                    if (imageUrl == null) {
                        imgtotalLayout.setVisibility(View.GONE);
                        sickImageView.setVisibility(View.GONE);
                        imgtotal.setVisibility(View.GONE);
                    } else {
                        int length = imageUrl.length;
                        if (length == 0) {
                            imgtotalLayout.setVisibility(View.GONE);
                            sickImageView.setVisibility(View.GONE);
                            imgtotal.setVisibility(View.GONE);
                        } else if (length == 1) {
                            imgtotalLayout.setVisibility(View.VISIBLE);
                            ImageLoadHelper.loadThumbnail(sickImageView, imageUrl[0], -1);
                            sickImageView.setVisibility(View.VISIBLE);
                            imgtotal.setVisibility(View.GONE);
                        } else {
                            imgtotalLayout.setVisibility(View.VISIBLE);
                            sickImageView.setVisibility(View.VISIBLE);
                            ImageLoadHelper.loadThumbnail(sickImageView, imageUrl[0], -1);
                            imgtotal.setVisibility(View.VISIBLE);
                            imgtotal.setText(context.getString(R.string.total_images, imageUrl.length));
                        }
                    }
                }

                // A missing type becomes -1, which falls to the default case and hides the label;
                // the visibility set here is overwritten by the switch below anyway.
                userTypelabel.setVisibility(Optional.fromNullable(topic.getTopicType()).or(-1) == DentistTopic.TYPE_ASK_EXPERT ? View.VISIBLE : View.GONE);
                // Each known type sets its own label text, text color and background drawable.
                switch (Optional.fromNullable(topic.getTopicType()).or(-1)) {
                    case DentistTopic.TYPE_SHOW_TOPIC:
                        userTypelabel.setVisibility(View.VISIBLE);
                        userTypelabel.setText("病例");
                        userTypelabel.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.label_text));
                        ViewCompat.setBackground(userTypelabel, R.drawable.icon_bg_label_case);
                        break;
                    case DentistTopic.TYPE_ASK_HELP:
                        userTypelabel.setVisibility(View.VISIBLE);
                        userTypelabel.setText("求助");
                        userTypelabel.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.doctor_label));
                        ViewCompat.setBackground(userTypelabel, R.drawable.icon_bg_label_ask);
                        break;
                    case DentistTopic.TYPE_ASK_EXPERT:
                        userTypelabel.setVisibility(View.VISIBLE);
                        userTypelabel.setText("专家解答");
                        userTypelabel.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.expert_label));
                        ViewCompat.setBackground(userTypelabel, R.drawable.icon_bg_label_gaa);
                        break;
                    case DentistTopic.TYPE_CHAT:
                        userTypelabel.setVisibility(View.VISIBLE);
                        userTypelabel.setText("八卦");
                        userTypelabel.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.gossip_label));
                        ViewCompat.setBackground(userTypelabel, R.drawable.icon_bg_label_gossip);
                        break;
                    case DentistTopic.TYPE_PUBLIC_CLASS:
                        userTypelabel.setVisibility(View.VISIBLE);
                        userTypelabel.setText("公开课");
                        userTypelabel.setTextColor(ViewUtils.getColor(holder.getRootView().getContext(), R.color.course_label));
                        ViewCompat.setBackground(userTypelabel, R.drawable.icon_bg_label_course);
                        break;
                    default:
                        userTypelabel.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    public long getCount() {
        return count;
    }

    /**
     * Changing the count does not refresh the header by itself; callers call notifyDataSetChanged
     * afterwards.
     */
    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Only position 0 is the header type 0; every other position is a topic row of type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.item_topic_draft_head;
            case 1:
                return R.layout.item_topic_list;
        }
        return 0;
    }
}
