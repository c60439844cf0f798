/*
 * Runs the screen for creating or editing a question posed to area experts. It fills the area and
 * expert labels, and in edit mode the content, anonymity and images, from intent extras. Photos
 * come from a picker or the camera into a grid capped at 12. Submit or draft first uploads each
 * unsaved image to Qiniu one at a time, then hands a built DentistTopic to the presenter. optType
 * 260 means create and 261 means edit, and it picks which area id is sent. The modified flag is
 * set by image changes, cleared on save success, and decides whether leaving asks to save.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BasePermissionActivity;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.MyGridView;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.lling.photopicker.PhotoPickerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskExpertTopicModActivity extends BasePermissionActivity
    implements AdapterView.OnItemClickListener, TopicModView, ImageGridAdapter.OnDeleteListener,
    View.OnClickListener {

  TextView draftButton;
  TextView areaText;
  TextView expertText;
  EditText contentEdit;
  MyGridView imageGrid;
  CheckBox anonymousCheck;
  TextView submitButton;

  /**
   * Sent as the topic's anonymous flag; in edit mode it is prefilled from the topic, where a null
   * value counts as false.
   */
  boolean anonymous = false;
  private ImageGridAdapter imageAdapter;
  private List<DentistTopicAreaExpert> experts;
  private DentistTopicAreaExpert areaExpert;
  /**
   * Read from the intent with a default of 0L and copied into every built topic.
   */
  private Long topicId;
  private DentistTopic topic;
  private AskExpertTopicModPresenter presenter;
  /**
   * 260 is create and 261 is edit; any other value makes buildTopic send area id 0.
   */
  public int optType;
  /**
   * Target file for a camera capture, set in takePhoto and read back when request code 2 returns.
   */
  private File photoFile;
  /**
   * Set when images are added or deleted and cleared in onSaveSuccess; confirmExit only prompts
   * while it is true.
   */
  boolean modified = false;

  void setButtonsEnabled(boolean enabled) {
    draftButton.setEnabled(enabled);
    // The draft button is always toggled, but the submit button only while visible, so a hidden
    // submit button keeps its state; enabled text is teal, disabled grey.
    if (submitButton.getVisibility() == View.VISIBLE) {
      submitButton.setEnabled(enabled);
      submitButton.setTextColor(enabled ? 0xFF38B8C1 : 0xFFCCCCCC);
    }
  }

  private DentistTopic buildTopic(int saveType) {
    // Each remote URL is prefixed with ';' and the leading one is then cut off, e.g. URLs a and b
    // give ";a;b" and then "a;b"; with no images the string stays empty.
    String img = "";
    for (int i=0; i<imageAdapter.getImages().size(); i++) {
      img += ";" + imageAdapter.getImages().get(i).remoteUrl;
    }
    img = img.length() > 1 ? img.substring(1) : "";
    DentistTopic dentistTopic = new DentistTopic();
    dentistTopic.setId(topicId);
    dentistTopic.setAnonymous(anonymous);
    ArrayList<Long> areaIds = new ArrayList<>(1);
    // Create mode takes the area of the passed areaExpert and edit mode the first area of the
    // loaded topic, so those must be present; exactly one area id is ever sent.
    switch (optType) {
      case 260:
        areaIds.add(areaExpert.getAreaId());
        break;
      case 261:
        areaIds.add(this.topic.getAreas().get(0));
        break;
      default:
        areaIds.add(0L);
        break;
    }
    dentistTopic.setAreas(areaIds);
    dentistTopic.setContent(contentEdit.getText().toString());
    dentistTopic.setImage(img);
    // 1 when reached from the submit button or the exit prompt, 2 from the draft button.
    dentistTopic.setSaveType(saveType);
    return dentistTopic;
  }

  private void confirmExit() {
    // With unsaved changes, the dialog's save choice runs the submit path with finish set, so the
    // screen closes only after the presenter reports success; the other choice closes without
    // saving.
    if (modified) {
      TipDialog.Builder builder = TipDialog.Builder.newInstance(this);
      builder.setMessage("内容尚未保存,是否保存草稿箱？")
          .setPositiveButton("保存", new View.OnClickListener() {
            @Override public void onClick(View v) {
              uploadImagesAndSave(0, R.id.submit_text, true);
            }
          })
          .setNegativeButton("不保存", new View.OnClickListener() {
            @Override public void onClick(View v) {
              finish();
            }
          })
          .show();
    } else {
      finish();
    }
  }

  // Uploads the not yet saved images one after another, then saves the topic.
  private void uploadImagesAndSave(final int index, final int buttonId, final boolean finish) {
    // Each call handles one position and recurses to the next, either directly or from the upload
    // callback, so uploads never overlap.
    final List<ImageInfo> images = imageAdapter.getImages();
    // Past the last image every upload has succeeded, so the button id decides between a final
    // submit and a draft save.
    if (index >= images.size()) { // upload success
      switch (buttonId) {
        case R.id.submit_text:
          presenter.submitAndReturn(buildTopic(1), finish);
          break;
        case R.id.draft_text:
          presenter.submit(buildTopic(2));
          break;
        default:
          break;
      }
      return;
    }
    final ImageInfo info = images.get(index);
    // Images already marked saved are skipped, so a retry after a failed upload only resends the
    // ones still pending.
    if (info.hasSaved) {
      uploadImagesAndSave(index + 1, buttonId, finish);
      return;
    }
    // The loading text shows the 1-based image number, e.g. index 2 reads as the third picture.
    enableLoading(true, new StringBuilder("正在上传第").append(index + 1).append("张图片").toString());
    QiniuUploadHelper.getInstance().uploadFile(info.key, info.locFile, new UpCompletionHandler() {
      @Override
      public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
        // Only a successful response marks the image saved and continues; on failure the chain
        // stops with hasSaved still false and the user is told to press submit again.
        if (responseInfo.isOK()) {
          info.hasSaved = true;
          uploadImagesAndSave(index + 1, buttonId, finish);
        } else {
          enableLoading(false);
          TipDialog.Builder.newInstance(getActivity())
              .setMessage(new StringBuilder("第").append(index + 1).append("张图片上传失败,请点击提交重试!").toString())
              .setPositiveButton("确定").show();
        }
      }
    }, null);
  }

  public static void startCreate(Activity activity,
                                 Long topicId,
                                 ArrayList<DentistTopicAreaExpert> experts,
                                 DentistTopicAreaExpert areaExpert) {
    // Started without a result, since the create flow doesn't report back to the caller.
    Intent intent = new Intent(activity, AskExpertTopicModActivity.class);
    intent.putExtra("dentistTopicAreaExpert", experts);
    intent.putExtra("areaInfo", areaExpert);
    intent.putExtra("topicId", topicId);
    intent.putExtra("optType", 260);
    activity.startActivity(intent);
  }

  public static void startEdit(Activity activity,
                               Long topicId,
                               ArrayList<DentistTopicAreaExpert> experts,
                               DentistTopic dentistTopic, int requestCode) {
    // Started for a result so the caller sees the RESULT_OK that onSaveSuccess sets.
    Intent intent = new Intent(activity, AskExpertTopicModActivity.class);
    intent.putExtra("dentistTopicAreaExpert", experts);
    intent.putExtra("topic", dentistTopic);
    intent.putExtra("topicId", topicId);
    intent.putExtra("optType", 261);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void pickPhoto() {
    // Only the free slots are offered, e.g. with 9 images the picker allows 3; request code 500 is
    // handled in onActivityResult.
    int maxCount = 12 - imageAdapter.getImages().size();
    PhotoPickerActivity.startActivityForResult(getActivity(), 500, 1, maxCount);
  }

  public void onSaveSuccess(DentistTopic topic, boolean finish) {
    showToast("保存成功");
    setResult(RESULT_OK);
    // Clearing the flag means a later back press leaves without prompting.
    modified = false;
    // finish is true only for saves started from the exit prompt; the buttons keep the screen
    // open.
    if (finish) {
      finish();
    }
  }

  public void hideLoading() {
    enableLoading(false);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    draftButton = (TextView) findViewById(R.id.draft_text);
    areaText = (TextView) findViewById(R.id.text_area);
    expertText = (TextView) findViewById(R.id.text_expert);
    contentEdit = (EditText) findViewById(R.id.content_edit);
    imageGrid = (MyGridView) findViewById(R.id.grid_image);
    anonymousCheck = (CheckBox) findViewById(R.id.check_anonymous);
    submitButton = (TextView) findViewById(R.id.submit_text);
    int[] clickIds = {R.id.submit_text, R.id.draft_text};
    for (int i=0; i<clickIds.length; i++) {
      findViewById(clickIds[i]).setOnClickListener(this);
    }
    showBackBtn(new View.OnClickListener() {
      @Override public void onClick(View v) {
        confirmExit();
      }
    });
    setTitle("编辑提问");
    experts = (List<DentistTopicAreaExpert>) IntentUtil.getSerializableExtra(getIntent(), "dentistTopicAreaExpert");
    areaExpert = (DentistTopicAreaExpert) IntentUtil.getSerializableExtra(getIntent(), "areaInfo");
    // Missing extras fall back to topic id 0 and create mode.
    topicId = IntentUtil.getLongExtra(getIntent(), "topicId", 0L);
    optType = IntentUtil.getIntExtra(getIntent(), "optType", 260);
    topic = (DentistTopic) IntentUtil.getSerializableExtra(getIntent(), "topic");
    String areaName = "";
    switch (optType) {
      case 260:
        if (areaExpert != null && !TextUtils.isEmpty(areaExpert.getAreaDict())) {
          areaName = areaExpert.getAreaDict();
        }
        break;
      case 261:
        // Area names are joined with "、", e.g. ["A","B"] gives "A、B"; a single name is shown
        // alone.
        List<String> areaDictList = topic.getAreaDict();
        if (areaDictList != null && !areaDictList.isEmpty()) {
          StringBuilder sb = new StringBuilder();
          for (int i=0; i<areaDictList.size(); i++) {
            String area = areaDictList.get(i);
            if (i != areaDictList.size() -1) {
              sb.append(area).append("、");
            } else {
              sb.append(area);
            }
          }
          areaName = sb.toString();
        }
        break;
    }
    areaText.setText(areaName);
    List<DentistTopicAreaExpert> values = experts;
    StringBuilder sb = new StringBuilder();
    // Expert real names are joined the same way; experts and each expert's dentist must be
    // non-null here.
    for (int i=0; i<values.size(); i++) {
      DentistTopicAreaExpert item = values.get(i);
      if (i != experts.size() -1) {
        sb.append(item.getDentist().getRealname()).append("、");
      } else {
        sb.append(item.getDentist().getRealname());
      }
    }
    expertText.setText(sb.toString());
    presenter = new AskExpertTopicModPresenter(this);
    imageAdapter = new ImageGridAdapter(this);
    imageAdapter.setDeleteListener(this);
    imageAdapter.setItemLayout(R.layout.grid_image_s40_item);
    imageAdapter.setDeletable(true);
    imageAdapter.setMaxCount(12);
    imageGrid.setAdapter(imageAdapter);
    imageGrid.setOnItemClickListener(this);
    // Both buttons start disabled and are enabled here only when an existing topic is loaded, or
    // later when images are added.
    setButtonsEnabled(false);
    if (optType == 261) {
      if (topic != null) {
        if (!TextUtils.isEmpty(topic.getContent())) {
          contentEdit.setText(topic.getContent());
        }
        anonymous = topic.getAnonymous() != null && topic.getAnonymous();
        anonymousCheck.setChecked(anonymous);
        if (!TextUtils.isEmpty(topic.getImage())) {
          // Splitting on ';' reverses the join done in buildTopic.
          String[] imgs = topic.getImage().split(";");
          imageAdapter.setImageUrls(imgs);
          imageAdapter.notifyDataSetChanged();
        }
        setButtonsEnabled(true);
      }
    }
    // The listeners are attached after prefilling, so the setText and setChecked calls above don't
    // reach them.
    contentEdit.addTextChangedListener(new AskExpertTextWatcher( this));
    anonymousCheck.setOnCheckedChangeListener(new AskExpertCheckListener(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // Cancelled or failed results are ignored for every request code.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      // Request code 2 is the camera capture started in takePhoto. It writes into photoFile.
      case 2:
        if (photoFile == null) {
          showToast("图片返回失败");
          return;
        }
        final String filePath = photoFile.getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
          showToast("获取图片失败");
        } else {
          enableLoading(true, null);
          // Scaling runs in doIOTask off the main thread; onResult gets either the thrown error or
          // the built ImageInfo.
          new AsyncTask() {
            @Override
            protected Object doIOTask() {
              ImageInfo info = new ImageInfo();
              // The upload key is the current time in milliseconds plus ".jpg", and the remote URL
              // is the Qiniu base URL, a slash and that key.
              String imgName = System.currentTimeMillis() + ".jpg";
              String photoPath = photoFile.getAbsolutePath();
              info.locFile = ImageUtils.getScaledImage(getActivity(), photoPath);
              info.key = imgName;
              info.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + imgName;
              return info;
            }

            @Override
            protected void onResult(Throwable e, Object result) {
              if (e != null) {
                enableLoading(false);
                showToast("获取图片失败");
                return;
              }
              ImageInfo info = (ImageInfo) result;
              imageAdapter.addImage(info);
              imageAdapter.notifyDataSetChanged();
              enableLoading(false);
              // A new image counts as an unsaved change and makes saving possible even with empty
              // content.
              modified = true;
              setButtonsEnabled(true);
            }
          }.execute();
        }
        break;
      case 500:
        enableLoading(true, null);
        new AsyncTask() {
          @Override
          protected Object doIOTask() {
            // Each picked path is scaled and given its own key and remote URL in the same way as a
            // camera photo, and the whole list is added at once.
            List<String> photos = data.getStringArrayListExtra("picker_result");
            List<ImageInfo> images = new ArrayList<>();
            for (int i=0; i<photos.size(); i++) {
              String imgName = System.currentTimeMillis() + ".jpg";
              ImageInfo info = new ImageInfo();
              String photoPath = photos.get(i);
              info.locFile = ImageUtils.getScaledImage(getActivity(), photoPath);
              info.key = imgName;
              info.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + imgName;
              images.add(info);
            }
            return images;
          }

          @Override
          protected void onResult(Throwable e, Object result) {
            if (e != null) {
              enableLoading(false);
              showToast("获取图片失败");
              return;
            }
            List<ImageInfo> images = (List<ImageInfo>) result;
            imageAdapter.addImages(images);
            imageAdapter.notifyDataSetChanged();
            enableLoading(false);
            modified = true;
            setButtonsEnabled(true);
          }
        }.execute();
        break;
      default:
        break;
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.draft_text:
      case R.id.submit_text:
        // Both buttons start the upload chain at the first image with finish off, so the screen
        // stays open after saving.
        uploadImagesAndSave(0, v.getId(), false);
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Drops the presenter's pending subscriptions so no callback reaches the destroyed activity.
    presenter.clearSubscriptions();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // When the position holds an image, all image files open in a preview at that position; when
    // the adapter returns no item there, the pick-or-take photo dialog opens.
    if (imageAdapter.getItem(position) != null) {
      ArrayList<String> descs = new ArrayList<>();
      for (ImageInfo info : imageAdapter.getImages()) {
        descs.add(info.getImgFile());
      }
      ImagePreviewActivity.startActivityForResult(this, descs, position, false, 205);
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

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes through confirmExit, and super is not called, so the default back handling does
    // not start here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      confirmExit();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void showLoading(String msg) {
    enableLoading(true, msg);
  }

  @Override public void onDelete(int position) {
    // Deleting marks the form modified but leaves the buttons' enabled state unchanged.
    modified = true;
    imageAdapter.removeImage(position);
    imageAdapter.notifyDataSetChanged();
  }

  @Override
  protected void takePhoto() {
    photoFile = ImageUtils.createImageFile();
    // A null file means no storage for the photo, so the camera is not started; otherwise the
    // result returns with request code 2.
    if (photoFile == null) {
      TipDialog.Builder.newInstance(getActivity())
          .setMessage("sd卡不存在，无法拍摄照片")
          .setPositiveButton("确定")
          .show();
    } else {
      ImageUtils.takePhoto(this, photoFile, 2);
    }
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_ask_expert_topic_mod;
  }
}
