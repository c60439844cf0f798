/*
 * Shows a dentist topic, either as a web page or as native text with an image grid and video
 * cover, and lets the user answer with typed text or a recorded voice clip. Typing enables the
 * submit button, which hands the trimmed text to the presenter. The voice path runs through
 * toggleRecording, which picks its step from the recording and playing flags and voiceFilePath,
 * while one count-down timer drives the elapsed-seconds label and a 180-second cap. Sending a clip
 * uploads the file with QiniuUploadHelper, then passes the resulting URL and recordedSeconds to
 * the presenter. The small listener classes in this package call back into the package-private
 * fields and methods here.
 */
package com.zenrovel.topden.ui.circle.askyoutoreply;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.HolderBaseAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.ProximityMediaPlayer;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.helper.recorder.RecorderProxy;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.utils.AnimationUtil;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.FileUtil;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.MyCountDownTimer;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.zenrovel.topden.widget.webview.JsResponseWebView;
import com.pt.ptbase.Utils.PTTools;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the timer listener so that onTick and onFinish receive events from the one timer used
 * for both recording and playback.
 */
public class AskYouToReplyActivity extends BaseActivity implements AskYouToReplyView, OnClickListener, MyCountDownTimer.MyCountDownTimerListener {
  DentistTopic topic;

  TextView clinicNameText;

  GridView imageGrid;

  ImageView avatarImage;

  View webContainer;

  JsResponseWebView contentWebView;

  TextView dentistNameText;

  TextView contentText;

  RelativeLayout videoLayout;

  ImageView videoThumb;

  ImageView videoPlayButton;

  TextView timeText;

  View questionPanel;

  View questionAnchor;

  View textInputLayout;

  TextView answerInput;

  View voiceLayout;

  TextView recordStatusText;

  TextView recordHintText;

  ImageView recordButton;

  View sendVoiceButton;

  View reRecordButton;

  TextView questionToggleText;

  TextView switchModeButton;

  View submitButton;

  /**
   * Null means no clip exists, so a record tap starts recording. Once set, a record tap plays the
   * clip instead and the send button uploads it. Only resetVoiceRecord sets it back to null.
   */
  private String voiceFilePath = null;
  private AskYouToReplyPresenter presenter;
  private MyCountDownTimer countDownTimer;
  /**
   * Whole seconds of the last recording, rounded up by stopRecording. It is shown again after
   * playback and sent along with the uploaded URL.
   */
  private int recordedSeconds;
  private RecorderProxy recorder;
  private ProximityMediaPlayer player;

  /**
   * Tracks only the user's show/hide toggle of the question panel. Voice mode expands the panel
   * without setting this flag, and the mode switch skips its own expand or collapse while the flag
   * is true.
   */
  boolean questionExpanded = false;
  /**
   * These flags choose the branch in toggleRecording and the label in onTick. Starting either one
   * disables switchModeButton and ending it enables the button again.
   */
  boolean recording = false;
  boolean playing = false;

  @Override
  protected int getLayout() {
    return R.layout.activity_ask_wait;
  }

  @Override
  protected void initView(Bundle save) {
    clinicNameText = findViewById(R.id.id_clinic_name);
    imageGrid = findViewById(R.id.id_noScroll_gridview);
    avatarImage = findViewById(R.id.avatar);
    webContainer = findViewById(R.id.activity_ask_wait_scroll);
    contentWebView = findViewById(R.id.webView);

    dentistNameText = findViewById(R.id.id_name);
    contentText = findViewById(R.id.id_content);
    videoLayout = findViewById(R.id.id_activity_dentist_topic_video);
    videoThumb = findViewById(R.id.id_img_video_Cover);
    videoPlayButton = findViewById(R.id.id_activity_dentist_topic_webview_img_play);
    timeText = findViewById(R.id.id_time);

    questionPanel = findViewById(R.id.id_ashYouToReply_questions);
    questionAnchor = findViewById(R.id.id_activity_ask_question_anchor);
    textInputLayout = findViewById(R.id.id_activity_dentist_topic_et);
    answerInput = findViewById(R.id.id_activity_dentist_topic_answer);

    voiceLayout = findViewById(R.id.id_ask_reply_record_layout);
    recordStatusText = findViewById(R.id.id_recording_status);
    recordHintText = findViewById(R.id.id_recording_hint);
    recordButton = findViewById(R.id.id_animation_img);
    textInputLayout = findViewById(R.id.id_activity_dentist_topic_et);

    sendVoiceButton = findViewById(R.id.id_record_content);
    reRecordButton = findViewById(R.id.id_get_inputContent_back);

    questionToggleText = findViewById(R.id.id_see_ashYouToReply_questions);
    switchModeButton = findViewById(R.id.id_activity_dentist_top_tv_switch_input);
    submitButton = findViewById(R.id.id_activity_dentist_topic_send);

    // All six views share onClick below, which dispatches on the view id. The back button is wired
    // separately.
    int[] clickViews = {R.id.id_see_ashYouToReply_questions_layout,
            R.id.id_activity_dentist_top_tv_switch_input,
            R.id.id_animation_img,
            R.id.id_get_inputContent_back,
            R.id.id_record_content,
            R.id.id_activity_dentist_topic_send};

    for (int id : clickViews){
      findViewById(id).setOnClickListener(this);
    }

    showBackBtn(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmExit();
      }
    });
    setTitle("提问");
    switchModeButton.setVisibility(View.VISIBLE);
    switchModeButton.setText("切换语音");
    textInputLayout.setVisibility(View.VISIBLE);

    // 180000 is the same constant that onTick and stopRecording subtract the remaining time from
    // to get elapsed milliseconds. The record hint also states a 180-second limit.
    countDownTimer = new MyCountDownTimer(180000, 100);
    countDownTimer.setOnListener(this);
    // Created once and reused for every playback. onDestroy releases it after stopPlayback has
    // run.
    player = new ProximityMediaPlayer(this);
    
    contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
    // Hides the bar when loading reaches 100. Any lower value shows it again and updates its
    // progress.
    contentWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          if (progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
          progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
      }
    });

    // A tapped picture in the page opens the preview at that index over all URLs the page sends.
    // Video taps are ignored.
    contentWebView.setJsResponseInterface(new JsResponseWebView.JSCallBack() {
      @Override
      public void onClickPicture(String[] urls, int position) {
        final ArrayList<String> imageUrls = new ArrayList<>(Arrays.asList(urls));
        ImagePreviewActivity.startActivity(getActivity(), imageUrls, position);
      }

      @Override
      public void onClickVideo(String url) {
      }
    });

    // The intent must carry a DentistTopic under this key, because the very next statements
    // dereference it.
    topic = (DentistTopic) getIntent().getSerializableExtra("TOPIC");
    // The AskYouToReplyPresenter interface declares no methods, so every presenter call below
    // casts to AskYouToReplyPresenterImpl.
    presenter = new AskYouToReplyPresenterImpl(this, topic);

    final Context context = imageGrid.getContext();
    User dentist = topic.getDentist();
    if (dentist != null) {
      setTitle(dentist.getRealname() + "的提问");
      ImageLoadHelper.loadAvatar(avatarImage, dentist.getPhoto());
      ViewUtils.safeBindText(dentistNameText, dentist.getRealname());
      // A null anonymous flag counts as anonymous. The clinic name appears only when the flag is
      // false and a clinic exists; otherwise it keeps the layout's visibility.
      if (topic.getAnonymous() == null || topic.getAnonymous()) {
        clinicNameText.setVisibility(View.GONE);
      } else {
        if (dentist.getClinic() != null) {
          clinicNameText.setVisibility(View.VISIBLE);
          ViewUtils.safeBindText(clinicNameText, dentist.getClinic().getName());
        }
      }
    }
    // Shows the latest discussion time when there is one, falling back to the topic's add time.
    Date time = Optional.fromNullable(topic.getLatestDiscussionTime()).or(topic.getAddTime());
    timeText.setText(DateUtils.getTimestampString(time));

    String url = topic.getMixedContent();
    // A mixed-content URL replaces the native view. In that case the grid and video views are not
    // touched here.
    if (!TextUtils.isEmpty(url)) {
      webContainer.setVisibility(View.VISIBLE);
      contentText.setVisibility(View.GONE);
      contentWebView.loadUrl(url);
      // web content: the input listener and the discussion load below still run
    } else {
      webContainer.setVisibility(View.GONE);
      contentText.setVisibility(View.VISIBLE);
      contentText.setText(AppUtils.buildAreaContent(topic.getAreaDict(), topic.getContent()));

      if (!TextUtils.isEmpty(topic.getImage())) {
        // Each item is one image URL string, loaded as a thumbnail into the item layout.
        final HolderBaseAdapter imageAdapter = new HolderBaseAdapter(context) {
          @Override
          public View bindView(int position, View convertView, ListViewHolder holder) {
            ImageLoadHelper.loadThumbnail(((ImageView) holder.findViewById(R.id.id_item_photoView)), (String) getItem(position), -1);
            return convertView;
          }

          @Override
          public int getLayoutId() {
            return R.layout.item_dentist_topic_image_item;
          }
        };
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ArrayList imageUrls = imageAdapter.getItems();
            ImagePreviewActivity.startActivity(context, imageUrls, position);
          }
        });
        // The image field holds URLs joined by semicolons. For example "a.jpg;b.jpg" yields two
        // items, and Java's split drops trailing empty parts, so "a.jpg;" yields one.
        List<String> photoList = Arrays.asList(topic.getImage().split(";"));
        // A lone image alongside a video serves only as the video cover below, so the grid stays
        // empty. With two or more images, all of them, the first included, appear in the grid.
        if (photoList.size() == 1 && !TextUtils.isEmpty(topic.getVideo())) {
          imageAdapter.setItems(new LinkedList<String>());
        } else {
          imageAdapter.setItems(new LinkedList<String>(photoList));
        }
        imageAdapter.notifyDataSetChanged();
        imageGrid.setVisibility(View.VISIBLE);
      } else {
        imageGrid.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(topic.getVideo())) {
        videoLayout.setVisibility(View.GONE);
        // The play button's tag holds the video URL, or null when there is none.
        videoPlayButton.setTag(null);
      } else {
        String video = topic.getVideo();
        videoPlayButton.setOnClickListener(new VideoPlayClickListener(this,video));
        videoPlayButton.setTag(topic.getVideo());
        videoLayout.setVisibility(View.VISIBLE);

        // The cover is the first image when images exist. Otherwise the thumbnail is requested
        // from the video URL with a frame query appended.
        String[] photos = TextUtils.isEmpty(topic.getImage()) ? null : topic.getImage().split(";");
        if (CollectionHelper.isEmpty(photos)) {
          ImageLoadHelper.loadThumbnail(videoThumb, topic.getVideo() + "?vframe/jpg/offset/0/", -1);
        } else {
          ImageLoadHelper.loadThumbnail(videoThumb, photos[0], -1);
        }
      }
    }

    answerInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only while the input is non-empty.
        submitButton.setEnabled(!TextUtils.isEmpty(s));
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    ((AskYouToReplyPresenterImpl) presenter).loadDiscussion();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_activity_dentist_top_tv_switch_input:
        // Switching to text collapses the panel, and switching to voice expands it and hides the
        // keyboard. Both steps are skipped when the user has expanded the panel. switchModeButton
        // is disabled while recording or playing, so this branch cannot run then.
        if (voiceLayout.getVisibility() == View.VISIBLE) {
          if (!questionExpanded) {
            AnimationUtil.collapse(questionPanel);
          }
          textInputLayout.setVisibility(View.VISIBLE);
          voiceLayout.setVisibility(View.GONE);
          switchModeButton.setText("切换语音");
        } else {
          if (!questionExpanded) {
            // Target height is screen height minus the ViewUtils.dp2px value for 230, minus the anchor's
            // bottom edge. For example, 1920 - 690 - 400 gives an expanded height of 830.
            int questionAnchorY = ViewUtils.getLocationOnScreen(questionAnchor)[1];
            int bottomY = questionAnchorY + questionAnchor.getHeight();
            int diff = getResources().getDisplayMetrics().heightPixels - Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 230.0F));
            AnimationUtil.expand(questionPanel, diff - bottomY);
            ImeUtil.hideSoftkeyboard(answerInput);
          }
          textInputLayout.setVisibility(View.GONE);
          voiceLayout.setVisibility(View.VISIBLE);
          switchModeButton.setText("切换文字");
        }
        break;
      case R.id.id_see_ashYouToReply_questions_layout:
        if (questionExpanded) {
          questionExpanded = false;
          AnimationUtil.collapse(questionPanel);
          questionToggleText.setText("展开问题");
          questionToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow_black, 0);
        } else {
          questionExpanded = true;
          // Same target height as the voice-mode expansion.
          int questionAnchorY = ViewUtils.getLocationOnScreen(questionAnchor)[1];
          int bottomY = questionAnchorY + questionAnchor.getHeight();
          int diff = getResources().getDisplayMetrics().heightPixels - Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 230.0F));
          AnimationUtil.expand(questionPanel, diff - bottomY);
          ImeUtil.hideSoftkeyboard(answerInput);
          questionToggleText.setText("收起问题");
          questionToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow_black, 0);
        }
        break;
      case R.id.id_activity_dentist_topic_send:
        // The trimmed text goes to the presenter's saveTextDraft.
        final String text = answerInput.getText().toString().trim();
        ((AskYouToReplyPresenterImpl) presenter).saveTextDraft(text);
        break;
      case R.id.id_animation_img:
        toggleRecording();
        break;
      case R.id.id_get_inputContent_back:
        // Confirming runs ResetRecordClickListener, which calls resetVoiceRecord.
        TipDialog.Builder.newInstance(AskYouToReplyActivity.this)
                .setMessage("确定重新录音？之前的录音将被删除")
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确定", new ResetRecordClickListener(this))
                .setNegativeButton("取消")
                .show();

        break;
      case R.id.id_record_content:
        // Only the failure branch turns loading off here.
        enableLoading(true);
        final String key = FileUtil.convertUrlToFileName(voiceFilePath);
        QiniuUploadHelper.getInstance().uploadFile(key, voiceFilePath, new UpCompletionHandler() {
          @Override
          public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
              // On success the stored URL is the upload base URL, a slash and the same key, passed
              // on with recordedSeconds.
              String url = URLConstant.QINIU_IMG_URL + "/" + key;
              ((AskYouToReplyPresenterImpl) presenter).saveVoiceDraft(url, recordedSeconds);
            } else {
              enableLoading(false);
              showToast("语音上传失败!请重试!");
            }
          }
        }, null);
        break;
    }
  }

  /**
   * Static and package-private so that ResetRecordClickListener can call it. It clears the path,
   * disables send and re-record, and restores the start icon, so the next record tap starts a new
   * recording.
   */
  static void resetVoiceRecord(AskYouToReplyActivity activity) {
    activity.voiceFilePath = null;
    activity.recordStatusText.setText("");
    activity.recordHintText.setText("点击开始录音,最多可以录制180s");
    activity.sendVoiceButton.setEnabled(false);
    activity.recordButton.setBackgroundResource(R.drawable.ic_start_record);
    activity.reRecordButton.setEnabled(false);
  }

  /**
   * The record button cycles through four steps. While recording, a tap stops. With no clip, a tap
   * starts recording. With a clip that is playing, a tap stops playback. With a clip that is idle,
   * a tap plays it.
   */
  void toggleRecording() {
    if (recording) {
      stopRecording();
    } else if (voiceFilePath == null) {//start record
      recording = true;
      switchModeButton.setEnabled(false);
      countDownTimer.TimeStart();
      recordStatusText.setText("开始录音...");
      recordHintText.setText("录制中,点击终止录音");
      recordButton.setBackgroundResource(R.drawable.animation_record);
      ((AnimationDrawable) recordButton.getBackground()).start();
      // The millisecond time plus a random UUID gives each recording its own file name.
      String fileName = System.currentTimeMillis() + UUID.randomUUID().toString() + ".aac";
      // The path is set before start(). If start() throws, the exception is printed and the
      // record state is reset so the next tap starts recording again.
      voiceFilePath = FileUtil.createAPPFolder("voice") + "/" + fileName;
      recorder = new RecorderProxy(voiceFilePath);
      try {
        recorder.start();
      } catch (Exception e) {
        e.printStackTrace();
        recording = false;
        recorder = null;
        switchModeButton.setEnabled(true);
        if (countDownTimer.isRunning()) countDownTimer.TimeCancel();
        resetVoiceRecord(this);
      }
    } else if (playing) {
      stopPlayback();
    } else {
      // Playback reuses the count-down timer so that onTick shows elapsed play seconds.
      playing = true;
      switchModeButton.setEnabled(false);
      recordButton.setBackgroundResource(R.drawable.ic_pause);
      recordHintText.setText("点击暂停");
      countDownTimer.start();
      if (voiceFilePath != null) {
        try {
          // The player is reset first because it may still hold the previous source when the last
          // playback ended on its own.
          player.reset();
          player.setDataSource(voiceFilePath);
          player.prepare();
          // When the clip ends, this listener calls stopPlayback so the button returns to its play
          // state.
          player.setOnCompletionListener(new PlaybackCompletionListener(this));
          player.start();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Package-private so that PlaybackCompletionListener can call it. It restores the play label
   * with the stored recordedSeconds, not the position reached.
   */
  final void stopPlayback(){
    playing = false;
    switchModeButton.setEnabled(true);
    // The player is stopped and reset only while it is playing. After a natural end, the reset
    // happens on the next playback instead.
    if (player.isPlaying()){
      player.stop();
      player.reset();
    }
    showRecordComplete(recordedSeconds);
  }

  private void stopRecording() {
    // Returns at once when not recording, so the calls from onFinish, the exit dialog and
    // onDestroy do nothing in that state.
    if (!recording) return;
    recording = false;
    sendVoiceButton.setEnabled(true);
    reRecordButton.setEnabled(true);
    switchModeButton.setEnabled(true);
    // The timer is cancelled before its remaining time is read below.
    if (countDownTimer.isRunning()) countDownTimer.TimeCancel();
    if (recorder != null) {
      try {
        recorder.stop();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    recorder = null;

    // Example: 174950 remaining gives 5050 ms, so 5 s with a 50 ms remainder, rounded up to 6.
    // 176995 remaining gives 3005 ms, and the 5 ms remainder leaves it at 3.
    long duration = 180000 - countDownTimer.getMillisUntilFinished();
    recordedSeconds = (int) (duration / 1000);
    // a remainder above 10 ms counts as one more second
    if (duration % 1000 > 10) {
      recordedSeconds++;
    }
    showRecordComplete(recordedSeconds);
  }

  /**
   * Shared by stopRecording and stopPlayback. It leaves the record button in its play-ready state.
   */
  private void showRecordComplete(int seconds){
    recordStatusText.setText(String.format(Locale.getDefault(), "录音完成%ds", seconds));
    recordHintText.setText("点击播放");
    recordButton.setBackgroundResource(R.drawable.ic_playback);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates. For example, 174950 remaining shows 5 seconds, whether the timer
    // is playing or recording.
    if (playing) {
      recordStatusText.setText(String.format(Locale.getDefault(), "播放%ds", (180000 - millisUntilFinished) / 1000));
    } else if (recording) {
      recordStatusText.setText(String.format(Locale.getDefault(), "正在录音%ds", (180000 - millisUntilFinished) / 1000));
    }
  }

  @Override
  public void onFinish() {
    // When the 180-second timer runs out, an ongoing recording stops as if the user had tapped.
    // During playback, stopRecording returns without acting.
    stopRecording();
  }

  @Override
  protected void onDestroy() {
    // The presenter is released, recording and playback are stopped, and only then is the player
    // released, because stopPlayback still queries the player.
    super.onDestroy();
    ((AskYouToReplyPresenterImpl) presenter).release();
    stopRecording();
    stopPlayback();
    player.release();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key gets the same confirmation as the toolbar back button.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      confirmExit();
    }
    return false;
  }

  /**
   * Leaving is refused while recording. In voice mode with a clip, a dialog warns that the clip
   * will be lost. In text mode with non-empty text, a dialog offers to save through the presenter.
   * Any other case finishes directly.
   */
  private void confirmExit() {
    if(recording){
      showToast("还在录音中,先停止录音...");
      return;
    }
    final String text = answerInput.getText().toString().trim();
    // In voice mode, any typed text is not checked.
    if (voiceLayout.getVisibility() == View.VISIBLE) {
      if (voiceFilePath != null) {
        TipDialog.Builder.newInstance(this).setMessage("继续返回录音文件将丢失,是否继续退出?")
                .setNegativeButton("退出", new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    stopRecording();
                    finish();
                  }
                }).setPositiveButton("暂不").show();
        return;
      }
    } else {
      if (!TextUtils.isEmpty(text)) {
        TipDialog.Builder.newInstance(this).setMessage("是否保存到草稿?")
                .setPositiveButton("保存", new OnClickListener() {
                  // The save button passes the trimmed text to submitText. This handler does not
                  // finish the activity itself.
                  @Override
                  public void onClick(View v) {
                    ((AskYouToReplyPresenterImpl) presenter).submitText(text);
                  }
                }).setNegativeButton("继续退出", new OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        }).show();
        return;
      }
    }

    // Reached when there is no clip in voice mode or no text in text mode.
    finish();
  }

  /**
   * Pops one activity through MainApplication, finishes this one, then opens TopicDetailActivity
   * with the presenter's topic id.
   */
  public void returnToTopicDetail(){
    MainApplication.getInstance().popActivityAndClose(1);
    PTTools.loge("finish50");
    finish();
    TopicDetailActivity.start(this, ((AskYouToReplyPresenterImpl) presenter).getTopicId());
  }

  public void showLoadingIndicator() {
    enableLoading(true);
  }

  public void hideLoading() {
    enableLoading(false);
  }

}
