/*
 * Second step of posting or editing a topic: it receives text and images from the caller, lets the
 * user pick area tags and the anonymous and find-expert flags, then uploads pending images one by
 * one and submits the topic. A topic extra switches the screen to edit mode and preloads that
 * topic's flags and areas. The area list is requested from TopicPresenter2, and loadSuccess builds
 * one tag view per area it receives. Confirm first runs the upload chain, then commitTopic, and
 * the presenter success callbacks return RESULT_OK to the caller and close the screen.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ImageInfo;
import com.zenrovel.topden.bean.ThorDentistTopic;
import com.zenrovel.topden.bean.ThorTopicArea;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.TopicEditView;
import com.zenrovel.topden.view.DictionaryView;
import com.zenrovel.topden.presenter.TopicPresenter2;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.UploadManager;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.PatientTagView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TopicSettingActivity extends BaseActivity implements View.OnClickListener, TopicEditView, DictionaryView {

    // 话题
    public static final String TOPIC = "topic";
    /**
     * Intent extra keys shared by the startActivity helpers and initData; TOPIC is present only in
     * edit mode.
     */
    public static final String CONTENT = "content";
    public static final String PHOTOS = "photos";
    public static final String TOPICID = "topicId";
    private FlowLayout settingTagFL;
    private CheckBox findExpertCB, anonymousCB;
    private TopicPresenter2 presenter;
    /**
     * True only when a topic extra was passed in; it makes commitTopic call modTopic instead of
     * addTopic.
     */
    private boolean isModMode = false;
    private ThorDentistTopic topic;
    private String content;
    private List<ImageInfo> photos;
    /**
     * Area ids to preselect when the tag layout is built; replaced by the edited topic's areas in
     * edit mode and left empty in add mode.
     */
    private ArrayList<Long> areas = new ArrayList<>();

    /**
     * Starts the screen in add mode; the LinkedList travels as a Serializable extra and is read
     * back as a List in initData.
     */
    public static void startActivity(Activity activity, String content, LinkedList<ImageInfo> photos, int requestCode) {
        Intent intent = new Intent(activity, TopicSettingActivity.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(PHOTOS, photos);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Edit-mode variant: the extra topic makes initData set isModMode and preload that topic's
     * settings.
     */
    public static void startActivity(Activity activity, String content, LinkedList<ImageInfo> photos, ThorDentistTopic topic, int requestCode) {
        Intent intent = new Intent(activity, TopicSettingActivity.class);
        intent.putExtra(TOPIC, topic);
        intent.putExtra(CONTENT, content);
        intent.putExtra(PHOTOS, photos);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_topic_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setTitle("讨论设置");
        showRightBtn("确认", this);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        settingTagFL = (FlowLayout) findViewById(R.id.topic_setting_tag_layout);
        findExpertCB = (CheckBox) findViewById(R.id.setting_findExpert_cb);
        anonymousCB = (CheckBox) findViewById(R.id.setting_anonymous_cb);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.getSerializableExtra(TOPIC) != null) {
            // 修改
            isModMode = true;
            topic = (ThorDentistTopic) intent.getSerializableExtra(TOPIC);
            initOldTopicData(topic);
        } else {
            // 添加
            isModMode = false;
        }
        // Content and photos are kept as passed; photos are later uploaded and joined in this list
        // order.
        content = intent.getStringExtra(CONTENT);
        photos = (List<ImageInfo>) intent.getSerializableExtra(PHOTOS);
        presenter = new TopicPresenter2(this, this);
        // The loading indicator stays up until loadSuccess or one of the onError callbacks hides
        // it.
        showLoading("玩命加载中...");
        presenter.loadAreas();
    }

    private void initOldTopicData(ThorDentistTopic topic) {
        // anonymous and findExpert are nullable Booleans; null is shown as unchecked.
        if (topic.anonymous != null) {
            anonymousCB.setChecked(topic.anonymous);
        } else {
            anonymousCB.setChecked(false);
        }

        if (topic.findExpert != null) {
            findExpertCB.setChecked(topic.findExpert);
        } else {
            findExpertCB.setChecked(false);
        }

        // Without areas the default empty list is kept, so areas.contains in initTagLayout always
        // has a list to check.
        if (topic.areas != null) {
            areas = topic.areas;
        }

    }

    private void initListeners() {

    }

    /**
     * 标签选中计数
     */
    int tagSelectedCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // head_right is the header button registered by showRightBtn; tapping it starts the
            // upload chain at the first image.
            case R.id.head_right:
                saveImage(0);
                break;
        }
    }

    /**
     * Uploads images in sequence by recursing from each completion callback; once position passes
     * the end, commitTopic runs. Images already flagged hasSaved are skipped, so after a failure
     * the next confirm tap resumes at the failed image. E.g. with three photos where the first was
     * uploaded before, a tap uploads the second, then the third, then submits.
     */
    final void saveImage(final int position) {
        if (position >= photos.size()) {
            commitTopic();
            return;
        }
        final ImageInfo image = photos.get(position);
        if (image.hasSaved) {
            saveImage(position + 1);
            return;
        }
        // The progress label is 1-based: position 0 shows image 1.
        showLoading("正在上传第" + (position + 1) + "张图片");
        UploadManager.getInstance().upload(image.key, image.locFile, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // Flagged before moving on so a later retry does not upload it again.
                    image.hasSaved = true;
                    saveImage(position + 1);
                } else {
                    // Ends the chain; nothing is submitted until the user taps confirm again.
                    hideLoading();
                    showTipDialog("第" + (position + 1) + "张图片上传失败,请点击提交重试!", "确定");
                }
            }
        }, null);
    }

    private void commitTopic() {
        // Ids of the selected tags, in layout order.
        ArrayList<Long> index = getTagIds();
        String photosUrl = "";
        // Joins remote URLs with ';': each gets a leading separator and the first character is
        // then cut, e.g. "a" and "b" give ";a;b" and then "a;b". With no photos the loop adds
        // nothing.
        for (int i = 0; i < photos.size(); i++) {
            photosUrl += ";" + photos.get(i).remoteUrl;
        }
        if (photosUrl.length() > 1) {
            photosUrl = photosUrl.substring(1);
        } else {
            photosUrl = "";
        }
        if (isModMode) {
            // 修改
            topic.discussionCount = null;
            topic.dentist = null;
            topic.addTime = null;
            topic.dentistId = null;
            topic.anonymous = anonymousCB.isChecked();
            topic.areas = index;
            topic.content = content;
            topic.findExpert = findExpertCB.isChecked();
            topic.image = photosUrl;
            presenter.modTopic(topic.id, topic);
            // Logged right after modTopic is called; this method does not look at the outcome of
            // the request.
            NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.mod.name(), String.valueOf(topic.id), null);
        } else {
            // 添加
            ThorDentistTopic topic = new ThorDentistTopic();
            topic.anonymous = anonymousCB.isChecked();
            topic.areas = index;
            topic.content = content;
            // In add mode the author id is taken from the current account.
            topic.dentistId = AccountHelper.getInstance().getCurUid();
            topic.findExpert = findExpertCB.isChecked();
            topic.image = photosUrl;
            presenter.addTopic(topic);
            NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.add.name(), null, null);

        }

    }

    /**
     * Reads the selection state from each child; every child is a PatientTagView because
     * initTagLayout adds only those to settingTagFL.
     */
    private ArrayList<Long> getTagIds() {
        ArrayList<Long> index = new ArrayList<>();
        int count = settingTagFL.getChildCount();
        for (int i = 0; i < count; i++) {
            PatientTagView view = (PatientTagView) settingTagFL.getChildAt(i);
            if (view.isTagSelectedStatus()) {
                index.add(view.getTagId());
            }
        }
        return index;
    }

    @Override
    public void onShowLoading(String msg) {
        showLoading(msg);
    }

    @Override
    public void onAddSuccess() {
        hideLoading();
        // RESULT_OK tells the caller of startActivityForResult that the topic was saved.
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddFailed(String errMsg) {
        hideLoading();
        showToast(errMsg);
    }

    @Override
    public void onModSuccess() {
        hideLoading();
        this.setResult(RESULT_OK);
        finish();
    }

    /**
     * Only hides the loading indicator; no message is shown.
     */
    @Override
    public void onError(ErrorMsg errMsg) {
        hideLoading();
    }

    @Override
    public void loadSuccess(List items) {
        hideLoading();
        initTagLayout(items);
    }


    /**
     * Builds one selectable tag per area, preselecting those whose id is in areas and counting
     * them in tagSelectedCount. A second call would append more tags and add to the count again.
     */
    private void initTagLayout(List<ThorTopicArea> items) {
        for (ThorTopicArea tag : items) {
            // Inflated without a root; the view found by id may sit inside the inflated layout.
            final PatientTagView view = (PatientTagView) LayoutInflater.from(this).inflate(R.layout.view_topic_setting_tag, null).findViewById(R.id.patient_view);

            // A View can have only one parent, so it is detached from the inflated layout;
            // otherwise addView below would throw.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }

            if (areas.contains(tag.id)) {
                view.setTagSelectedStatus(true);
                view.setTagStrokeColor(getResources().getColor(R.color.topic_setting_tag_selected_theme_color));
                view.setContentTextColor(getResources().getColor(R.color.topic_setting_tag_selected_theme_color));
                // Preselected tags count toward the two-tag limit.
                tagSelectedCount++;
            } else {
                view.setTagSelectedStatus(false);
                view.setTagStrokeColor(getResources().getColor(R.color.topic_setting_tag_stroke_color));
                view.setContentTextColor(getResources().getColor(R.color.topic_setting_tag_text_color));
            }
            view.setTextSize(14);
            view.setTagId(tag.id);
            view.setContentText(tag.areaName);
            // Padding is given in dp and rounded to whole pixels: 18dp on the sides, 7.5dp on top
            // and bottom.
            int hPadding = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 18));
            int vPadding = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 7.5f));
            view.setContentPadding(hPadding, vPadding, hPadding, vPadding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PatientTagView view = (PatientTagView) v;
                    if (view.isTagSelectedStatus()) {
                        view.setTagStrokeColor(getResources().getColor(R.color.topic_setting_tag_stroke_color));
                        view.setContentTextColor(getResources().getColor(R.color.topic_setting_tag_text_color));
                        tagSelectedCount--;
                        view.setTagSelectedStatus(false);
                    } else {
                        // Selection is capped at two: with two selected, a third tap only shows a
                        // toast, while deselecting always works. If an edited topic preselected
                        // more than two, new selections stay blocked until the count drops below
                        // two.
                        if (tagSelectedCount < 2) {
                            view.setTagStrokeColor(getResources().getColor(R.color.topic_setting_tag_selected_theme_color));
                            view.setContentTextColor(getResources().getColor(R.color.topic_setting_tag_selected_theme_color));
                            tagSelectedCount++;
                            view.setTagSelectedStatus(true);
                        } else {
                            showToast("最多选择两个标签");
                        }
                    }
                }
            });
            settingTagFL.addView(view);
        }
    }

    @Override
    public void onError(ErrorInfo errMsg) {
        hideLoading();
    }
}
