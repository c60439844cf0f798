/*
 * Lets the user compose a discussion post from text and a grid of images, either as a new post or
 * as an edit of a topic passed in the launching intent. Images come from the camera (request 2) or
 * a multi-photo picker (request 500), and each one gets a random key and a remote URL built from
 * that key. The header's right button passes the text and images to TopicSettingActivity, and when
 * that screen returns OK this one finishes with OK too. In edit mode the current user's own topic
 * can also be deleted through the presenter. The image list and the pending camera file are kept
 * in the saved-instance bundle so they survive recreation.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ImageInfo;
import com.zenrovel.topden.bean.ThorDentistTopic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.view.BookView;
import com.zenrovel.topden.view.TopicView;
import com.zenrovel.topden.presenter.TopicAddPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TopicAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BookView, TopicView {
    /**
     * Both request codes go to TopicSettingActivity, and an OK result for either makes this
     * activity finish with OK as well.
     */
    private static final int REQUEST_CODE_TOPIC_TO_SEND = 100;
    private static final int EDIT_TOPIC_REQUEST_CODE = 106;

    public static void startActivity(Context context){
        context.startActivity(new Intent(context, TopicAddActivity.class));
    }

    public static void startActivityForResult(Activity activity,int requestCode){
        activity.startActivityForResult(new Intent(activity,TopicAddActivity.class),requestCode);
    }

    /**
     * Passing a topic is what switches initData into edit mode.
     */
    public static void startActivityForResult(Activity activity,int requestCode,ThorDentistTopic topic){
        Intent intent = new Intent(activity,TopicAddActivity.class);
        intent.putExtra(INTENT_DATA_TOPIC,topic);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发布讨论");
        showRightBtn("发布",this);
        showBackBtn();
        initViews();
        // initViews must run first, because initData binds the adapter to the grid and fills the
        // text field and remove link.
        initData(savedInstanceState);
    }

    private void initViews(){
        topicAddGV=(GridView) findViewById(R.id.topic_add_gv);
        topicAddContentET=(EditText)findViewById(R.id.topic_add_content_et);
        removeTopicTV = (TextView) findViewById(R.id.topic_add_remove_topic);
        removeTopicTV.setOnClickListener(this);
    }

    private void initData(Bundle savedInstanceState){
        presenter = new TopicAddPresenter(this);
        gvAdapter = new ImageGridAdapter(this,this);
        gvAdapter.setItemLayout(R.layout.item_photo_2);
        // Caps the grid at PHOTO_MAX images; the picker limit is also counted from this cap.
        gvAdapter.setMaxCount(PHOTO_MAX);
        topicAddGV.setAdapter(gvAdapter);
        topicAddGV.setOnItemClickListener(this);

        Intent intent = getIntent();
        if(null!=intent){
            // The presence of the topic extra alone decides the mode; without it the screen
            // publishes a new post.
            if(null!=intent.getSerializableExtra(INTENT_DATA_TOPIC)){//修改模式
                topic =(ThorDentistTopic) intent.getSerializableExtra(INTENT_DATA_TOPIC);
                isModMode=true;
                initOldTopicData(topic);
                // The delete link is made visible only when the topic's dentistId matches the
                // current account's uid.
                if(null!= topic.dentistId && topic.dentistId==AccountHelper.getInstance().getCurUid()){
                    removeTopicTV.setVisibility(View.VISIBLE);
                }
            }else{//发布模式
                isModMode=false;
            }
        }

        // Restoring runs after initOldTopicData, so in edit mode the saved image list is applied
        // after the topic's own images have been added.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey(TopicAddActivity.INTENT_DATA_DENTIST_IMAGES)) {
                List<ImageInfo> lstImgInfos = (List<ImageInfo>)savedInstanceState.getSerializable(TopicAddActivity.INTENT_DATA_DENTIST_IMAGES);
                gvAdapter.setImages(lstImgInfos);
            }
            if(savedInstanceState.containsKey(INTENT_DATA_IMAGE_FILE)){
                // Restores the camera target file, so a camera result that arrives after the
                // activity was recreated can still find the photo.
                mImageFile = (File) savedInstanceState.getSerializable(INTENT_DATA_IMAGE_FILE);
            }
        }
    }

    private void initOldTopicData(ThorDentistTopic topic){
        if(!TextUtils.isEmpty(topic.content)){
            topicAddContentET.setText(topic.content);
        }
        if(!TextUtils.isEmpty(topic.image)){
            String topicImgs = topic.image;
            if(!TextUtils.isEmpty(topicImgs)){
                String[] temp;
                // The topic stores its images as one semicolon-separated string; for example
                // "a.jpg;b.jpg" gives two grid entries.
                temp=topicImgs.split(";");
                gvAdapter.addImageUrls(temp);
            }
        }
        // Relabels the publish button for edit mode; initView first sets it to publish.
        showRightBtn("修改",this);
    }

    /**
     * Nothing is deleted until the user confirms; the cancel button has no listener.
     */
    private void removeTopic(final Long topicId){
        showTipDialog("确认删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteTopic(topicId);
                // Records a delete event carrying the topic id.
                NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.del.name(), String.valueOf(topicId), null);
            }
        }, "取消", null);
    }

    private static final String INTENT_DATA_DENTIST_IMAGES = "images";
    private static final String INTENT_DATA_IMAGE_FILE = "imageFile";
    private static final String INTENT_DATA_TOPIC = "topic";

    private GridView topicAddGV;
    private EditText topicAddContentET;
    private TextView removeTopicTV;
    private boolean isModMode=false;
    private ThorDentistTopic topic;

    private static final int PHOTO_MAX = 100;

    ImageGridAdapter gvAdapter;
    TopicAddPresenter presenter;

    /**
     * Camera output file; it is set just before the camera launches and read back in the request-2
     * result.
     */
    File mImageFile;

    /**
     * The adapter was built with this activity as its callback, so this handles removal of a grid
     * image.
     */
    @Override
    public void removeImage(int position) {
        gvAdapter.removeImage(position);
        gvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelTopic() {
        this.setResult(RESULT_OK);
        // Sets OK before finishing, so the caller can see that the topic was removed.
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null item is an existing image and opens the preview at that index; a null item is
        // the add slot and opens the photo source dialog.
        if(gvAdapter.getItem(position)!=null){
            ArrayList<String> mImages=new ArrayList<String>();
            for(ImageInfo ii:gvAdapter.getImages()){
                mImages.add(ii.getImgFile());
            }
            ImagePreviewActivity.startActivity(TopicAddActivity.this, mImages, position);
        }else{
            ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {
                @Override
                public void onStartTakePic() {
                    // A null file means no storage location could be made, so the camera is not
                    // started and a tip is shown instead.
                    mImageFile = ImageUtils.createImageFile();
                    if(null!=mImageFile){
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mImageFile));
                        startActivityForResult(intent, 2);
                    }else{
                        showTipDialog("sd卡不存在，无法拍摄照片","确定");
                    }
                }

                @Override
                public void onStartPickPic() {
                    Intent pickPhotoIntent = new Intent("com.ns.mutiphotochoser.action.CHOSE_PHOTOS");
                    // The picker may return only the remaining slots; for example, with 97 images
                    // already in the grid, the limit is 3.
                    pickPhotoIntent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", PHOTO_MAX - gvAdapter.getImages().size());
                    startActivityForResult(pickPhotoIntent, 500);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK is ignored, so a cancelled camera or picker leaves the grid
        // unchanged.
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case 2:
                    if(null==mImageFile){
                        showToast("图片返回失败");
                        return;
                    }

                    if(TextUtils.isEmpty(mImageFile.getAbsolutePath())){
                        showToast("获取图片失败");
                        return;
                    }
                    // The random key names the upload, and remoteUrl is built as imageBaseUrl +
                    // "/" + key; the local file is a scaled copy of the photo, not the original.
                    String key = UUID.randomUUID().toString()+".jpg";
                    ImageInfo pImageInfo=new ImageInfo();
                    pImageInfo.locFile=ImageUtils.getScaledImage(this, mImageFile.getAbsolutePath());
                    pImageInfo.key=key;
                    pImageInfo.remoteUrl= UrlConstant.imageBaseUrl+"/"+key;
                    gvAdapter.addImage(pImageInfo);
                    gvAdapter.notifyDataSetChanged();
                    break;
                case 500:
                    // Each picked path gets its own key and scaled copy, and the grid is refreshed
                    // once after the loop.
                    ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    for(int i=0;i<paths.size();i++){
                        String keys = UUID.randomUUID().toString()+".jpg";
                        ImageInfo pImageInfo2=new ImageInfo();
                        pImageInfo2.locFile=ImageUtils.getScaledImage(this, paths.get(i));
                        pImageInfo2.key=keys;
                        pImageInfo2.remoteUrl=UrlConstant.imageBaseUrl+"/"+keys;
                        gvAdapter.addImage(pImageInfo2);
                    }
                    gvAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_TOPIC_TO_SEND:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case EDIT_TOPIC_REQUEST_CODE:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.head_right:
                // Blank text blocks publishing even when images are present.
                if(TextUtils.isEmpty(topicAddContentET.getText().toString())){
                    Toast toast = Toast.makeText(this,"说点什么吧~", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{
                    if(isModMode){
                        // Edit mode also passes the original topic and uses the edit request code.
                        TopicSettingActivity.startActivity(this,topicAddContentET.getText().toString(),gvAdapter.getImages(), topic, EDIT_TOPIC_REQUEST_CODE);
                    }else{
                        TopicSettingActivity.startActivity(this,topicAddContentET.getText().toString(),gvAdapter.getImages(), REQUEST_CODE_TOPIC_TO_SEND);
                    }
                }
                break;
            case R.id.topic_add_remove_topic:
                // The topic is only set in edit mode, which is also the only mode in which this
                // link can have been made visible.
                removeTopic(topic.id);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The image list and camera file are stored under the same keys that initData reads back.
        outState.putSerializable(INTENT_DATA_DENTIST_IMAGES, gvAdapter.getImages());
        outState.putSerializable(INTENT_DATA_IMAGE_FILE, mImageFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onError(ErrorMsg msg) {
        showToast(msg.getMsg());
    }
}
