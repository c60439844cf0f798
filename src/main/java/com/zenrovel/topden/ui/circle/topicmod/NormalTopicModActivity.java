/*
 * Screen for creating or editing a normal discussion topic: text content, up to 100 images,
 * selectable tag chips and an anonymous flag. initView picks create or edit mode from whether the
 * launching intent carries TOPIC_MODULE, builds the TopicModPresenter and asks it to load module
 * tags, which are turned into chips in showTagBars. Images come from the photo picker (request
 * 500) or the camera (request 2), are scaled off the main thread, and are added to
 * ImageGridAdapter with a random key and a Qiniu URL. Saving or publishing runs
 * uploadImagesThenSubmit, which uploads unsaved images one at a time and then hands the tags,
 * content and images to the presenter. ctnChanged tracks unsaved edits and decides what leaving
 * the screen asks.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BasePermissionActivity;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.MyGridView;
import com.zenrovel.topden.widget.PatientTagView;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.lling.photopicker.PhotoPickerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class NormalTopicModActivity extends BasePermissionActivity implements
        NormalTopicModView, View.OnClickListener, AdapterView.OnItemClickListener,
        ImageGridAdapter.OnDeleteListener {

    /**
     * Created once in initView for either mode; confirmFinish and uploadImagesThenSubmit read its
     * topic for the save type and the id.
     */
    TopicModPresenter presenter;

    // 保存草稿
    TextView saveDraftButton;
    // 删除
    TextView deleteButton;

    TextView publishButton;
    // #...# 标签文本
    TextView tagText;

    EditText contentEdit;

    MyGridView imageGrid;

    CheckBox anonymousCheckBox;

    // 话题标签
    FlowLayout tagFlowLayout;

    // 标签选择面板
    LinearLayout tagPanel;

    /**
     * 标签选择容器，区域名称 等
     */
    LinearLayout tagContainer;
    // 被选中的标签,刷新文本的时候使用
    ArrayList<String> tagList;
    // 被选中的标签id,更新话题时使用
    private ArrayList<Long> tagIds = new ArrayList<Long>();

    /**
     * Holds the image list: each ImageInfo carries its local file, upload key, remote URL and
     * hasSaved flag, and the list is written to the saved state in onSaveInstanceState.
     */
    private ImageGridAdapter pubImgGrdAdater;

    /**
     * Camera output file, set by takePhoto before the camera starts and read back when request 2
     * returns; it is kept in the saved state because the activity may be recreated while the
     * camera is open.
     */
    private File imageFile;
    // 当前选择的标签数
    int curTagSelectedCount = 0;
    /**
     * Set by the text watcher and by adding or deleting images, cleared by onDraftSaved;
     * confirmFinish prompts only while it is true.
     */
    boolean ctnChanged = false;

    // 使废弃或有效,若内容为空则废弃
    static void disableButton(NormalTopicModActivity activity, boolean flag) {

        // The publish button follows the flag directly. The draft button is changed only while it
        // is visible, because initView hides it for published topics and shows delete instead.
        activity.publishButton.setEnabled(flag);
        if (activity.saveDraftButton.getVisibility() == View.VISIBLE) {
            activity.saveDraftButton.setEnabled(flag);
        }
    }

    // 隐藏标签选择面板
    private boolean dismissTagPanel() {
        // Returns true only when it actually hid the panel, which lets onKeyDown use Back to close
        // the panel instead of leaving the screen.
        if (tagPanel.getVisibility() == View.VISIBLE) {
            tagPanel.setVisibility(View.GONE);
            // 箭头
            int id = tagPanel.getVisibility() == View.VISIBLE ? R.drawable.conversation_expand
                    : R.drawable.conversation_collapse;
            // The panel was just hidden, so the check above always picks the collapse arrow,
            // matching the toggle in onClick.
            tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
            return true;
        }
        return false;
    }

    // 确认退出
    private void confirmFinish() {
        // 改变了内容
        if (ctnChanged) {
            // A missing save type counts as draft, so new topics are offered a draft save; any
            // other save type gets only an exit confirmation.
            int saveType = Optional.fromNullable(presenter.getTopic().getSaveType()).or(DentistTopic.SAVE_TYPE_DRAFT);
            if (saveType == DentistTopic.SAVE_TYPE_DRAFT) {
                TipDialog.Builder.newInstance(this).setMessage("内容尚未保存,是否保存草稿箱？")
                        .setPositiveButton("保存", new View.OnClickListener() {
                            // Saving from this prompt passes backToTopics as true, whereas the
                            // draft button in onClick passes false.
                            @Override
                            public void onClick(View v) {
                                // 保存草稿
                                uploadImagesThenSubmit(0, DentistTopic.SAVE_TYPE_DRAFT, true);
                            }
                        }).setNegativeButton("不保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            } else {
                TipDialog.Builder.newInstance(this).setMessage("内容尚未发布,确定退出？")
                        .setPositiveButton("不退出").setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            }

        } else {
            finish();
        }

    }



    /**
     * Recursive upload chain. Index i walks the adapter's images: images already saved are skipped
     * at once, and for an unsaved image the next index is requested from its upload callback, so
     * uploads run strictly one after another. Once i passes the end, the selected tags, content,
     * images and anonymous flag go to presenter.submit. For three images where the second is
     * already saved, the chain uploads #1, skips #2, uploads #3, then submits. A failed upload
     * ends the chain; the next submit starts again at 0 and skips the images already marked saved.
     */
    private void uploadImagesThenSubmit(final int i, final int saveType, final boolean backToTopics) {

        final List<ImageInfo> imgs = pubImgGrdAdater.getImages();
        if (i >= imgs.size()) { // 所有图片都上传完了
            // 使用的标签区域id
            ArrayList<Long> tagIds = new ArrayList<Long>();
            // 标签
            final int tagCount = tagFlowLayout.getChildCount();
            // tagType keeps the type of the last selected chip, so only one type is sent even when
            // several chips are selected.
            int tagType = 0;
            for (int j = 0; j < tagCount; j++) {
                // The cast holds because showTagBars adds only PatientTagView children to
                // tagFlowLayout.
                PatientTagView tag = (PatientTagView) tagFlowLayout.getChildAt(j);
                if (tag.isTagSelectedStatus()) {
                    tagType = tag.getTagType();
                    tagIds.add(tag.getTagId());
                }
            }

            // 内容
            String content = contentEdit.getText().toString();
            // This is the same adapter list, and by now every image in it has hasSaved set to
            // true.
            final ArrayList<ImageInfo> filenames = pubImgGrdAdater.getImages();
            boolean isAnonymous = anonymousCheckBox.isChecked();

            // 需要更新话题
            presenter.submit(tagIds, tagType, content, filenames, isAnonymous, saveType, backToTopics);
            // Tracking runs as soon as submit is requested, not after it succeeds. An existing id
            // is logged as a modification, and a null id (a new topic) is logged as an add.
            Long topicId = presenter.getTopic().getId();
            if (topicId != null) {
                BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.mod, String.valueOf(topicId), null);
            } else {
                BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.add, null, null);
            }
            return;
        }
        final ImageInfo img = imgs.get(i);
        if (img.hasSaved) {
            uploadImagesThenSubmit(i + 1, saveType, backToTopics);
            return;
        }
        // The progress text is 1-based, so index 0 is shown as the first image.
        enableLoading(true, new StringBuilder("正在上传第").append(i + 1).append("张图片").toString());
        QiniuUploadHelper.getInstance().uploadFile(img.key, img.locFile,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // The image is marked saved before recursing so that a retry skips it. On
                        // failure the loading indicator is cleared and the chain stops at this
                        // index.
                        if (info.isOK()) {
                            img.hasSaved = true;
                            uploadImagesThenSubmit(i + 1, saveType, backToTopics);
                        } else {
                            enableLoading(false);
                            TipDialog
                                    .Builder
                                    .newInstance(getActivity())
                                    .setMessage(
                                            new StringBuilder("第").append(i + 1)
                                                    .append("张图片上传失败,请点击提交重试!").toString())
                                    .setPositiveButton("确定").show();
                        }
                    }
                }, null);
    }

    /**
     * Opens the screen in create mode; the TOPIC_MODULE extra is what initView checks, and the
     * result returns to the caller's onActivityResult with requestCode.
     */
    public static void start(Activity activity, DentistTopicModule topicModule, int requestCode) {
        Intent intent = new Intent(activity, NormalTopicModActivity.class);
        intent.putExtra("TOPIC_MODULE", (Serializable) topicModule);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_mod;
    }

    /**
     * 刷新文本
     */
    final void updateTagText(ArrayList<String> tagList) {

        if (tagList.size() < 0) {
            return;
        }

        String str = "";
        int size = tagList.size();
        switch (size) {
            case 0: {
                // 数量为0
                tagText.setText("");
                return;
            }

            default: {
                // 数量大于0，文本格式为"#...# #...# #...#"
                for (String tag : tagList) {
                    str = str + "#" + tag + "# ";
                }
                // Drops the trailing space left by the loop; for tags A and B the text becomes
                // "#A# #B#".
                str = str.substring(0, str.length() - 1);
                tagText.setText(str);
                return;
            }
        }
    }

    @Override
    protected void pickPhoto() {
        // Limits the picker to the room left under the adapter's 100-image limit; with 97 images
        // already added, at most 3 more can be picked. Request code 500 routes the result to the
        // picker branch of onActivityResult.
        int maxCount = 100 - pubImgGrdAdater.getImages().size();
        PhotoPickerActivity.startActivityForResult(getActivity(), 500, 1, maxCount);
    }

    /**
     * 显示标签
     */
    public void showTagBars(List<DentistTopicBarInfo> tagBars) {

        // A null or empty list hides the whole tag area and returns before tagList or the label
        // text are touched.
        if (tagBars != null && tagBars.size() > 0) {
            tagContainer.setVisibility(View.VISIBLE);
        } else {
            tagContainer.setVisibility(View.GONE);
            return;
        }

        for (DentistTopicBarInfo topicBars : tagBars) {
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup parentForTag = null;
            View view = inflater.inflate(R.layout.tag_view, parentForTag);
            PatientTagView tagView = (PatientTagView) view.findViewById(R.id.tv_tag);
            // The inflated layout wraps the chip, so the chip is detached from that wrapper first;
            // addView rejects a view that still has a parent.
            ViewGroup ctnParent = (ViewGroup) tagView.getParent();
            if (ctnParent != null) {
                ctnParent.removeView(tagView);
            }
            // Preselection matches each bar's refId against tagIds, which in edit mode are the
            // topic's stored areas. Every match adds its name to tagList and is counted.
            if (tagIds.contains(topicBars.getRefId())) {
                // 已选的标签
                tagView.setTagSelectedStatus(true);
                tagView.setTagStrokeColor(ViewUtils.getColor(this, R.color.accent));
                tagView.setContentTextColor(ViewUtils.getColor(this, R.color.accent));

                tagList.add(topicBars.getName());
                curTagSelectedCount++;
            } else {
                // 未选的标签
                tagView.setTagSelectedStatus(false);
                tagView.setTagStrokeColor(ViewUtils.getColor(this, R.color.gray_9));
                tagView.setContentTextColor(ViewUtils.getColor(this, R.color.gray6));
            }
            tagView.setTextSize(14);

            // Type 3 bars are identified by refId and all other bars by id; this is the id that
            // uploadImagesThenSubmit later collects from selected chips.
            if (topicBars.getType() == 3) {
                tagView.setTagId(topicBars.getRefId());
            } else {
                tagView.setTagId(topicBars.getId());
            }
            tagView.setTagType(topicBars.getType());
            tagView.setContentText(topicBars.getName());
            // Padding of 18dp horizontally and 7.5dp vertically is converted to pixels for the
            // current display density and then rounded.
            int hor = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 18f));
            int ver = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 7.5f));
            tagView.setContentPadding(hor, ver, hor, ver);
            tagView.setOnClickListener(new TopicTagClickListener(this));
            tagFlowLayout.addView(tagView);
        }
        // The label is refreshed once, after all preselected names have been collected.
        updateTagText(tagList);

    }

    /**
     * Only clears ctnChanged and shows a toast; the screen stays open so editing can continue.
     */
    public void onDraftSaved() {
        ctnChanged = false;
        showToast("草稿保存成功!");
    }

    /**
     * Returns RESULT_OK with the saved topic under "topic" when one is given; with null the intent
     * carries no extra.
     */
    public void finishWithTopic(DentistTopic topic) {
        Intent intent = new Intent();
        if (topic != null) {
            intent.putExtra("topic", topic);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        saveDraftButton = (TextView) findViewById(R.id.tv_save);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        publishButton = (TextView) findViewById(R.id.tv_topic_pub);
        tagText = (TextView) findViewById(R.id.tv_tag_text);
        contentEdit = (EditText) findViewById(R.id.cet_content);
        imageGrid = (MyGridView) findViewById(R.id.gv_photo);
        anonymousCheckBox = (CheckBox) findViewById(R.id.cbx_anonymous);
        tagFlowLayout = (FlowLayout) findViewById(R.id.fl_cnt_tag);
        tagPanel = (LinearLayout) findViewById(R.id.ll_tag_panel1);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag_panel);
        saveDraftButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        tagText.setOnClickListener(this);
        tagPanel.setOnClickListener(this);
        setTitle("发布讨论");
        showBackBtn(this);
        pubImgGrdAdater = new ImageGridAdapter(this);
        pubImgGrdAdater.setDeleteListener(this);
        pubImgGrdAdater.setItemLayout(R.layout.item_gridimg_to_publish);
        pubImgGrdAdater.setMaxCount(100);
        imageGrid.setAdapter(pubImgGrdAdater);
        imageGrid.setOnItemClickListener(this);
        tagList = new ArrayList<>();

        // The presence of TOPIC_MODULE selects create mode; otherwise the intent's TOPIC extra
        // supplies the topic to edit.
        Intent data = getIntent();
        if (data.hasExtra("TOPIC_MODULE")) {
            // 表明是创建时的状态
            DentistTopicModule module = (DentistTopicModule) data.getSerializableExtra("TOPIC_MODULE");
            DentistTopic topic = new DentistTopic();
            topic.setTopicType(module.getType());
            topic.setModuleId(module.getId());
            topic.setDentistTopicModule(module);
            // New topics can be saved as drafts but cannot be deleted.
            saveDraftButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            presenter = new TopicModPresenter(this, topic);
        } else {
            DentistTopic topic = (DentistTopic) data.getSerializableExtra("TOPIC");
            if (!TextUtils.isEmpty(topic.getContent())) {
                contentEdit.setText(topic.getContent());
            }
            // 图片
            if (!TextUtils.isEmpty(topic.getImage())) {
                String imgs = topic.getImage();
                if (!TextUtils.isEmpty(imgs)) {
                    String[] files = imgs.split(";");
                    // Stored images are one semicolon-separated string, so "a.jpg;b.jpg" gives two
                    // entries.
                    pubImgGrdAdater.setImageUrls(files);
                }
            }

            // A missing anonymous flag leaves the box unchecked.
            anonymousCheckBox.setChecked(Optional.fromNullable(topic.getAnonymous()).or(false));

            if (topic.getAreas() != null) {
                // The stored area ids become the preselected tags that showTagBars matches.
                tagIds = topic.getAreas();
            }
            // Any topic other than a common one, including one with no save type, keeps the draft
            // button; common topics get delete instead.
            if (Optional.fromNullable(topic.getSaveType()).or(DentistTopic.SAVE_TYPE_DRAFT) != DentistTopic.SAVE_TYPE_COMMON) {
                saveDraftButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            } else {
                saveDraftButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }

            presenter = new TopicModPresenter(this, topic);
        }
        // Restored images replace those loaded from the topic above, so images added before the
        // activity was recreated are kept.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("images")) {
                List<ImageInfo> imgs = (List<ImageInfo>) savedInstanceState.getSerializable("images");
                pubImgGrdAdater.setImages(imgs);
            }
            if (savedInstanceState.containsKey("imageFile")) {
                imageFile = (File) savedInstanceState.getSerializable("imageFile");
            }
        }
        // The watcher is attached after the initial setText, so loading existing content does not
        // disable the buttons or mark the screen changed.
        contentEdit.addTextChangedListener(new NormalTopicTextWatcher(this));
        // Chips are built in showTagBars from what the presenter loads, so tagIds must already be
        // set here for preselection to work.
        presenter.loadModuleTags();

    }

    // 500: 相册选图返回, 2: 拍照返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 500:
                // The picker branch shows the loading indicator while it scales images; the camera
                // branch below does not.
                enableLoading(true, null);
                new AsyncTask() {
                    @Override
                    protected Object doIOTask() {

                        ArrayList<String> images = data
                                .getStringArrayListExtra("picker_result");

                        List<ImageInfo> filenames = new ArrayList<ImageInfo>();
                        for (int j = 0; j < images.size(); j++) {
                            // Each image gets a random upload key, and its remote URL is built
                            // from the same key, so after upload the URL names that object.
                            String filename = UUID.randomUUID().toString() + ".jpg";

                            ImageInfo imageInfo = new ImageInfo();
                            String image_path = images.get(j);
                            imageInfo.locFile = ImageUtils.getScaledImage(
                                    getActivity(), image_path);
                            imageInfo.key = filename;
                            imageInfo.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + filename;
                            filenames.add(imageInfo);
                        }

                        return filenames;
                    }

                    @Override
                    protected void onResult(Throwable throwable, Object result) {
                        if (throwable != null || result == null) {
                            enableLoading(false);
                            showToast("获取图片失败");
                            return;
                        }
                        @SuppressWarnings("unchecked")
                        List<ImageInfo> filenames = (List<ImageInfo>) result;
                        pubImgGrdAdater.addImages(filenames);
                        pubImgGrdAdater.notifyDataSetChanged();
                        enableLoading(false);
                        // Adding images marks the screen changed and enables the buttons even when
                        // the text is empty.
                        ctnChanged = true;
                        disableButton(NormalTopicModActivity.this, true);
                    }
                }.execute();
                break;
            case 2:
                // imageFile comes from takePhoto or from the saved state; without it the captured
                // photo cannot be found.
                if (imageFile == null) {
                    showToast("图片返回失败");
                    return;
                }

                if (TextUtils.isEmpty(imageFile.getAbsolutePath())) {
                    showToast("获取图片失败");
                    return;
                }

                new AsyncTask() {
                    @Override
                    protected Object doIOTask() {
                        String filename = UUID.randomUUID().toString() + ".jpg";

                        ImageInfo imageInfo = new ImageInfo();
                        String image_path = imageFile.getAbsolutePath();
                        imageInfo.locFile = ImageUtils.getScaledImage(
                                getActivity(), image_path);
                        imageInfo.key = filename;
                        imageInfo.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + filename;
                        return imageInfo;
                    }

                    @Override
                    protected void onResult(Throwable throwable, Object result) {
                        if (throwable != null || result == null) {
                            showToast("获取图片失败");
                            return;
                        }
                        ImageInfo imageInfo = (ImageInfo) result;
                        pubImgGrdAdater.addImage(imageInfo);
                        pubImgGrdAdater.notifyDataSetChanged();
                        // As in the picker branch, a captured photo counts as a change and enables
                        // the buttons.
                        ctnChanged = true;
                        disableButton(NormalTopicModActivity.this, true);
                    }
                }.execute();

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                confirmFinish();
                break;
            case R.id.tv_delete:
                // Deletion runs through TopicDeleteClickListener only after the user confirms.
                TipDialog.Builder.newInstance(this)
                        .setOnPositiveButtonClickListener(new TopicDeleteClickListener(this))
                        .setNegativeButton("取消").setMessage("确认删除讨论？").getDialog().show();
                break;
            case R.id.ll_tag_panel1:
                // 隐藏面板
                dismissTagPanel();
                break;
            // Saving a draft needs no content and keeps the screen open, because backToTopics is
            // false.
            case R.id.tv_save:
                // 保存草稿
                uploadImagesThenSubmit(0, DentistTopic.SAVE_TYPE_DRAFT, false);
                break;
            // Publishing requires non-empty text, even though images alone can enable the button.
            case R.id.tv_topic_pub:
                // 发布
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showToast("说点什么吧~");
                    return;
                }
                uploadImagesThenSubmit(0, DentistTopic.SAVE_TYPE_COMMON, true);
                break;
            case R.id.tv_tag_text:
                // Toggles the panel, then picks the arrow that matches its new visibility.
                tagPanel.setVisibility(tagPanel.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                // 箭头
                int id = tagPanel.getVisibility() == View.VISIBLE ? R.drawable.conversation_expand
                        : R.drawable.conversation_collapse;
                tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A non-null item opens a preview of all images starting at that position; a null item
        // opens the choice between picking and taking a photo.
        if (pubImgGrdAdater.getItem(position) != null) {
            ArrayList<String> data = new ArrayList<String>();
            for (ImageInfo img : pubImgGrdAdater.getImages()) {
                data.add(img.getImgFile());
            }
            ImagePreviewActivity.startActivity(this, data, position);
        } else {
            ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {
                @Override
                public void onStartPickPic() {
                    requestPickPhoto();
                }

                @Override
                public void onStartTakePic() {
                    requestTakePhoto();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键，隐藏面板
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 隐藏面板
            boolean flag = dismissTagPanel();
            // Back first closes an open tag panel and goes through confirmFinish only when nothing
            // was closed; the key is always consumed, so the default finish never runs.
            if (flag) {
                return true;
            } else {
                confirmFinish();
                return true;
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // initView reads back these same keys, so added images and a pending camera file survive
        // recreation.
        outState.putSerializable("images", pubImgGrdAdater.getImages());
        outState.putSerializable("imageFile", imageFile);
        super.onSaveInstanceState(outState);
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    @Override
    public void onDelete(int position) {
        // Deleting an image marks the screen changed but leaves the button state as it is.
        ctnChanged = true;
        pubImgGrdAdater.removeImage(position);
        pubImgGrdAdater.notifyDataSetChanged();
    }

    @Override
    protected void takePhoto() {
        // The file is created before the camera starts because the result for request 2 is read
        // from this file, not from the returned intent.
        imageFile = ImageUtils.createImageFile();
        if (imageFile == null) {
            TipDialog.Builder.newInstance(getActivity()).setMessage("sd卡不存在，无法拍摄照片")
                    .setPositiveButton("确定").show();
            return;
        }

        ImageUtils.takePhoto(this, imageFile, 2);
    }

}
