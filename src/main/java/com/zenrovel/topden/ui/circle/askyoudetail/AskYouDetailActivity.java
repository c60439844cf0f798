/*
 * Shows a single topic's question: the asker's name, avatar and optional clinic, the time, and the
 * body as either a web page or plain text with an image grid and a video thumbnail. initView binds
 * the views, sets up the web view's progress bar and picture callback, then builds
 * AskYouDetailPresenterImpl with the topic id from the intent and asks it to load the topic. The
 * presenter calls showTopic, which stores the topic and fills the views; the topic must be stored
 * before the next-step button and share tracking can use it. onDestroy clears the presenter's
 * pending requests.
 */
package com.zenrovel.topden.ui.circle.askyoudetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.HolderBaseAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.askyoutoreply.AskYouToReplyActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.zenrovel.topden.widget.webview.JsResponseWebView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 问询详情
 */
public class AskYouDetailActivity extends BaseActivity implements AskYouDetailView, CustomShareBoard.PostListener, View.OnClickListener {

    ImageView avatar;

    TextView realNameText;

    TextView clinicName;

    /**
     * Shows mixed text-and-image content by URL; when it is used, the plain text, image grid and
     * video views are not filled.
     */
    JsResponseWebView webView;

    View webContainer;

    TextView contentText;

    GridView imageGrid;

    RelativeLayout videoLayout;

    ImageView videoImage;

    ImageView videoPlay;

    TextView timeText;

    /**
     * Null until showTopic runs; onClick checks it, while post reads its id without checking.
     */
    private DentistTopic topic;

    private AskYouDetailPresenter presenter;


    @Override
    protected int getLayout() {
        return R.layout.activity_askyou_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        clinicName = (TextView) findViewById(R.id.clinicName);
        imageGrid = (GridView) findViewById(R.id.images);
        avatar = (ImageView) findViewById(R.id.avatar);
        webContainer = findViewById(R.id.webview_container);
        webView = (JsResponseWebView) findViewById(R.id.webview);
        realNameText = (TextView) findViewById(R.id.real_name);
        contentText = (TextView) findViewById(R.id.plain_text);
        videoLayout = (RelativeLayout) findViewById(R.id.vidoeLayuout);
        videoImage = (ImageView) findViewById(R.id.videoMainThumb);
        videoPlay = (ImageView) findViewById(R.id.videoThumbPlayImage);
        timeText = (TextView) findViewById(R.id.submit_date);

        findViewById(R.id.next_step).setOnClickListener(this);

        showBackBtn();
        setTitle("提问");

        final WebSettings mWebSettings = webView.getSettings();
        // Text autosizing lets the page text be re-sized for the screen width.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the page has finished loading and the bar is hidden; any lower value
                // makes the bar visible again if it was hidden, then shows the progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setJsResponseInterface(new JsResponseWebView.JSCallBack() {
            @Override
            public void onClickPicture(String[] pictures, int position) {
                // Pictures tapped inside the web page open the image preview at the tapped
                // position; taps on videos in the page do nothing.
                ArrayList<String> images = new ArrayList<>(Arrays.asList(pictures));
                ImagePreviewActivity.startActivity(AskYouDetailActivity.this.getActivity(), images, position);
            }

            @Override
            public void onClickVideo(String videoUrl) {

            }
        });

        Intent intent = getIntent();
        // A missing TOPIC_ID extra falls back to 0, which is still passed to the presenter and
        // used for the fetch.
        Long topicId = intent.getLongExtra("TOPIC_ID", 0L);

        // The presenter is built with this activity as its view and starts the fetch at once; it
        // calls back into showLoading, showTopic and hideLoading.
        this.presenter = new AskYouDetailPresenterImpl(this, topicId);
        ((AskYouDetailPresenterImpl) this.presenter).loadTopic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AskYouDetailPresenterImpl) this.presenter).unsubscribe();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step) {
            // Until showTopic has stored the topic there is nothing to pass to the reply screen,
            // so a toast asks the user to wait.
            if (topic == null) {
                showToast("病例尚未加载完...");
                return;
            }
            Intent intent = new Intent(this, AskYouToReplyActivity.class);
            intent.putExtra("TOPIC", topic);
            startActivity(intent);
        }
    }

    /**
     * when loading topic data complete, refresh the view
     */
    public void showTopic(DentistTopic item) {
        this.topic = item;
        Context context = imageGrid.getContext();
        User dentist = item.getDentist();
        if (dentist != null) {
            setTitle(dentist.getRealname() + "的提问");
            // 头像
            ImageLoadHelper.loadAvatar(avatar, dentist.getPhoto());
            ViewUtils.safeBindText(realNameText, dentist.getRealname());

            // The clinic is shown only when anonymous is explicitly false and a clinic exists;
            // null or true hides it. If anonymous is false but the clinic is null, its visibility
            // is left unchanged.
            if (item.getAnonymous() != null && !item.getAnonymous()) {
                if (dentist.getClinic() != null) {
                    clinicName.setVisibility(View.VISIBLE);
                    ViewUtils.safeBindText(clinicName, dentist.getClinic().getName());
                }
            } else {
                clinicName.setVisibility(View.GONE);
            }
        }
        // The latest discussion time is preferred; a topic with no discussions shows its add time
        // instead.
        Date time = Optional.fromNullable(item.getLatestDiscussionTime()).or(item.getAddTime());
        timeText.setText(DateUtils.getTimestampString(time));

        final String mixedUrl = item.getMixedContent();
        // 有图文混排内容时用网页展示
        if (!TextUtils.isEmpty(mixedUrl)) {
            webContainer.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            webView.loadUrl(mixedUrl);
            // Returning here skips the plain text, image grid and video setup, so those views keep
            // whatever state they had before.
            return;
        }
        // 否则显示纯文本和图片
        webContainer.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        // The text comes from AppUtils.buildAreaContent, which is given the area dictionary and
        // the content.
        contentText.setText(AppUtils.buildAreaContent(item.getAreaDict(), item.getContent()));

        if (!TextUtils.isEmpty(item.getImage())) {
            final HolderBaseAdapter adapter = new HolderBaseAdapter(context) {
                @Override
                public int getLayoutId() {
                    return R.layout.item_picture;
                }

                @Override
                public View bindView(int i, View view, ListViewHolder holder) {
                    // Each cell loads the image URL at that position as a thumbnail into the item
                    // layout's picture view.
                    ImageLoadHelper.loadThumbnail((ImageView) holder.findViewById(R.id.picture), (String) getItem(i), -1);
                    return view;
                }
            };
            imageGrid.setAdapter(adapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's current items go to the preview, so a tap at position 1 opens
                    // the second image.
                    ArrayList<String> images = adapter.getItems();
                    ImagePreviewActivity.startActivity(context, images, position);
                }
            });
            // The image field holds URLs separated by semicolons, e.g. "a.jpg;b.jpg" gives two
            // entries.
            List<String> images = Arrays.asList(item.getImage().split(";"));
            // 只有一张图片且有视频时不显示图片
            if (images.size() == 1 && !TextUtils.isEmpty(item.getVideo())) {
                // A lone image alongside a video is used as the video's cover, loaded below from
                // images[0], so the grid stays empty instead of showing it twice.
                adapter.setItems(new LinkedList<String>());
            } else {
                adapter.setItems(new LinkedList<String>(images));
            }
            adapter.notifyDataSetChanged();
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(item.getVideo())) {
            videoLayout.setVisibility(View.GONE);
            // The play button's tag holds the video URL when there is one and is cleared
            // otherwise.
            videoPlay.setTag(null);
        } else {
            final String videoUrl = item.getVideo();
            videoPlay.setOnClickListener(new VideoClickListener(this, videoUrl, item));
            videoPlay.setTag(item.getVideo());

            videoLayout.setVisibility(View.VISIBLE);
            // The same semicolon split is repeated here so the first image can serve as the video
            // cover.
            String images[] = (TextUtils.isEmpty(item.getImage())) ? null : item.getImage().split(";");
            if (CollectionHelper.isEmpty(images)) {
                // With no image the thumbnail is loaded from the video URL with the query suffix
                // shown appended.
                ImageLoadHelper.loadThumbnail(videoImage, item.getVideo() + "?vframe/jpg/offset/0/", -1);
            } else {
                ImageLoadHelper.loadThumbnail(videoImage, images[0], -1);
            }
        }
    }

    public void showLoading() {
        // Called by the presenter around the topic fetch; both methods go through the base
        // activity's enableLoading.
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }


    @Override
    public void post(SHARE_MEDIA media) {
        // Maps the share target to a tracking label: WEIXIN gives "wechat", WEIXIN_CIRCLE gives
        // "timeline", and any other medium stays "-".
        String medium = "-";
        if (SHARE_MEDIA.WEIXIN == media) {
            medium = "wechat";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == media) {
            medium = "timeline";
        }
        // Reads topic.getId(), so this expects showTopic to have run already.
        BlinkTracker.getInstance().trackString(BlinkFunction.topic, BlinkAction.share, medium, String.valueOf(topic.getId()));
    }
}
