/*
 * Form screen that either edits a patient relation passed in under the "patient" extra or builds a
 * new one when none is given. initView fills the fields and the image grid from that Relation.
 * Gender, age, tags and images are then changed through dialogs and child activities, whose
 * results come back through onActivityResult with request codes 2, 500, 101 and 400. Tapping the
 * right button validates the name and phone, then uploadImagesAndSave uploads unsaved images one
 * at a time before asking the presenter to save or update. The methods at the end report the
 * outcome, set the activity result and finish.
 */
package com.zenrovel.topden.ui.patients.relationmod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.AvatarColorHelper;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BasePermissionActivity;
import com.zenrovel.topden.ui.patients.addpatienttag.AddPatientTagActivity;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.MyGridView;
import com.zenrovel.topden.widget.PatientTagView;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.SelectorAgeDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.lling.photopicker.PhotoPickerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the form rows and the right button, and as the item listener
 * for the image grid.
 */
public class RelationModActivity extends BasePermissionActivity implements View.OnClickListener, RelationModView, AdapterView.OnItemClickListener {

    public static final int DEFAULT_TYPE = 0;

    EditText nicknameEdit;

    EditText phoneEdit;

    TextView genderText;

    TextView ageText;

    FlowLayout tagLayout;

    EditText relationDescEdit;

    TextView deleteButton;

    MyGridView imageGrid;

    TextView addTimeText;

    LinearLayout addTimeLayout;

    private RelationModPresenter presenter;

    private ImageGridAdapter imageAdapter;

    private Relation relation;

    /**
     * Tracks the gender currently chosen so the gender dialog can pre-check the matching box;
     * initView and GenderSelectListener keep it up to date.
     */
    boolean male = true;

    /**
     * Camera target file, created in takePhoto and read back when request code 2 returns.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A non-null relation opens the screen in edit mode and null opens add mode; initView reads
     * the same "patient" key, and the caller gets the result under requestCode.
     */
    public static void launch(Activity activity, Relation relation, int requestCode) {
        Intent intent = new Intent(activity, RelationModActivity.class);
        intent.putExtra("patient", relation);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showDeleteDialog() {
        TipDialog
                .Builder
                .newInstance(getActivity())
                .setMessage("确定删除该患者？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reachable only in edit mode, because initView hides the delete button
                        // when no Relation was passed in.
                        presenter.deleteRelation(relation.getId());
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    // Uploads the not yet saved images one after another, then saves the relation.
    private void uploadImagesAndSave(final int index,
                                     final String nickname,
                                     final boolean isUseFixPhone,
                                     final String phone,
                                     final String desc,
                                     final Integer age,
                                     final Integer gender) {
        // The callback re-enters with index + 1, so images go up one at a time in order. Example:
        // with three images where only the second is unsaved, index 0 is skipped, index 1 uploads,
        // its callback calls index 2, which is skipped, and index 3 reaches the save branch.
        final List<ImageInfo> images = imageAdapter.getImages();
        // An index past the end means every image is marked saved, so the relation is filled in
        // and sent.
        if (index >= images.size()) {
            // Both numbers are cleared first so only one survives: a landline goes to fixPhone,
            // and anything else, including an empty string, goes to patientTel.
            relation.setFixPhone("");
            relation.setPatientTel("");
            if (isUseFixPhone) {
                relation.setFixPhone(phone);
            } else {
                relation.setPatientTel(phone);
            }
            // Age and gender are the view tags read in onClick; the age dialog and
            // GenderSelectListener are what set them, and an unset tag arrives here as null.
            relation.setAge(age);
            relation.setGender(gender);
            List<PatientImage> patientImages = new ArrayList<>();
            final List<ImageInfo> imageInfos = imageAdapter.getImages();
            // Every image is sent by its remoteUrl; for newly added images this is the upload host
            // plus the random key assigned when the image was added.
            for (int i = 0; i < imageInfos.size(); i++) {
                PatientImage img = new PatientImage();
                img.setPatientImg(imageInfos.get(i).remoteUrl);
                patientImages.add(img);
            }
            relation.setPatientImages(patientImages);
            // A Relation without an id is treated as new: it is stamped with the logged-in
            // dentist's uid and saved. Otherwise it is updated.
            if (relation.getId() != null) {
                enableLoading(true, "正在修改...");
                relation.setNickname(nickname);
                relation.setRelationDesc(desc);
                presenter.updateRelation(relation);
            } else {
                enableLoading(true, "正在添加...");
                relation.setDentistId(AccountHelper.getInstance().getUid());
                relation.setNickname(nickname);
                relation.setRelationDesc(desc);
                presenter.saveRelation(relation);
            }
        } else {
            final ImageInfo image = images.get(index);
            // Images already uploaded, including ones finished before an earlier failed attempt,
            // are skipped. Pressing submit again therefore resumes at the first image that failed.
            if (image.hasSaved) {
                uploadImagesAndSave(index + 1, nickname, isUseFixPhone, phone, desc, age, gender);
            } else {
                enableLoading(true, new StringBuilder().append("正在上传第").append(index + 1).append("张图片").toString());
                // The upload is stored under image.key, the UUID-based name given when the image
                // was picked or taken.
                QiniuUploadHelper.getInstance().uploadFile(image.key,
                        image.locFile,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Only a successful response marks the image saved and moves on.
                                // On failure the chain stops here and nothing reaches the
                                // presenter.
                                if (info.isOK()) {
                                    image.hasSaved = true;
                                    uploadImagesAndSave(index + 1, nickname, isUseFixPhone, phone, desc, age, gender);
                                } else {
                                    enableLoading(false);
                                    TipDialog
                                            .Builder
                                            .newInstance(getActivity())
                                            .setMessage(new StringBuilder().append("第").append(index + 1).append("张图片上传失败,请点击提交重试!").toString())
                                            .setPositiveButton("确定")
                                            .show();
                                }
                            }
                        },
                        new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                // Progress arrives as a fraction: 0.425 becomes (int) 42.5 = 42,
                                // shown as "正在上传第2张:42%" for index 1.
                                enableLoading(true, new StringBuilder()
                                        .append("正在上传第")
                                        .append(index + 1)
                                        .append("张:")
                                        .append((int) (percent * 100))
                                        .append("%").toString());
                            }
                        }, null)
                );
            }
        }
    }

    private void refreshTags() {
        // Rebuilds the tag views from scratch on every call; a null tag array leaves the layout
        // empty.
        tagLayout.removeAllViews();
        if (relation.getDentistRelationTags() == null){
            return;
        }
        final AvatarColorHelper colorHelper = AvatarColorHelper.getInstance();
        for (final DentistRelationTag tag : relation.getDentistRelationTags()) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_patient_tag, null);
            PatientTagView textView = (PatientTagView) item.findViewById(R.id.contentText);
            // The inflated TextView still belongs to the item layout, and Android rejects adding a
            // view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) textView.getParent();
            if (parent != null) {
                parent.removeView(textView);
            }
            final Long tagId = tag.getId();
            textView.setContentText(tag.getTagName());
            textView.setTagId(tagId);
            // A missing tag type falls back to 1.
            textView.setTagType(Optional.fromNullable(tag.getTagType()).or(1));
            textView.setTagBackgroundColor(colorHelper.pickPrimaryColor(tagId));
            textView.setContentTextColor(colorHelper.pickSecondaryColor(tagId));
            // Inserting at position 0 reverses the order: tags A, B, C appear as C, B, A.
            tagLayout.addView(textView, 0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        genderText = (TextView) findViewById(R.id.genderText);
        ageText = (TextView) findViewById(R.id.ageText);
        tagLayout = (FlowLayout) findViewById(R.id.tagLayout);
        relationDescEdit = (EditText) findViewById(R.id.relationDescEdit);
        deleteButton = (TextView) findViewById(R.id.deleteButton);
        imageGrid = (MyGridView) findViewById(R.id.imageGrid);
        addTimeText = (TextView) findViewById(R.id.addTimeText);
        addTimeLayout = (LinearLayout) findViewById(R.id.addTimeLayout);
        // The right "完成" button gets its listener from showRightBtn instead and arrives in onClick
        // as right_btn.
        int[] ids = {R.id.genderLayout, R.id.ageIcon, R.id.tagIcon, R.id.deleteButton};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        showBackBtn();
        showRightBtn("完成", this);
        presenter = new RelationModPresenter(this);

        // Non-null only when launched with a Relation, which switches the screen into edit mode.
        relation = (Relation) getIntent().getSerializableExtra("patient");
        if (relation != null) {
            setTitle("修改患者");
            addTimeLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            addTimeText.setText(DateUtils.date2Str(relation.getAddTime(), DateUtils.FORMAT_yyyy_MM_dd));
            ViewUtils.safeBindText(nicknameEdit, relation.getNickname());
            // The mobile number is shown when present; the landline is shown only when patientTel
            // is empty.
            if (!TextUtils.isEmpty(relation.getPatientTel())) {
                ViewUtils.safeBindText(phoneEdit, relation.getPatientTel());
            } else {
                ViewUtils.safeBindText(phoneEdit, relation.getFixPhone());
            }

            ViewUtils.safeBindText(relationDescEdit, relation.getRelationDesc());
            refreshTags();

            // Sets the label and the male flag used by the gender dialog; a gender other than the
            // two constants leaves both as they were.
            Integer gender = relation.getGender();
            if (gender != null) {
                if (gender == Relation.GENDER_MAN) {
                    genderText.setText("男");
                    male = true;
                } else if (gender == Relation.GENDER_WOMAN) {
                    genderText.setText("女");
                    male = false;
                }
            }
            // Age is shown only when positive; zero or null leaves the label as laid out.
            if (relation.getAge() != null && relation.getAge() > 0) {
                ageText.setText(String.format(Locale.getDefault(), "%d岁", relation.getAge()));
            }

        } else {
            deleteButton.setVisibility(View.GONE);
            relation = new Relation();
            // A new relation starts without images, so the grid below receives no URLs.
            relation.setPatientImages(null);
            setTitle("添加患者");
        }
        List<PatientImage> phimages = relation.getPatientImages();
        List<PatientImage> tempImages = null;
        if (phimages != null) {
            tempImages = new ArrayList<>(phimages);
        }

        imageAdapter = new ImageGridAdapter(this);
        imageAdapter.setItemLayout(R.layout.item_image_gridview_grid);

        imageAdapter.setDeletable(false);
        // The 36 cap matches the limit that pickPhoto passes to the picker.
        imageAdapter.setMaxCount(36);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
        imageAdapter.setShowAddItem(true);

        // Existing images arrive only as URLs and are handed to the adapter in one setImageUrls
        // call.
        if (!CollectionHelper.isEmpty(tempImages)) {
            String[] imgUrls = new String[tempImages.size()];
            for (int i = 0; i < tempImages.size(); i++) {
                String url = tempImages.get(i).getPatientImg();
                imgUrls[i] = url;
            }
            if (imgUrls.length > 0) {
                imageAdapter.setImageUrls(imgUrls);
            }

        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_add;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities are ignored; only RESULT_OK results change the
        // form.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo was written to cameraFile, which takePhoto set before
                // starting the camera.
                case 2: {
                    final File cameraFile = this.cameraFile;
                    if (cameraFile == null) {
                        showToast("图片返回失败");
                    } else if (TextUtils.isEmpty(cameraFile.getAbsolutePath())) {
                        showToast("获取图片失败");
                    } else {
                        enableLoading(true, null);

                        // Scaling happens in doIOTask and the result is handled in onResult, which
                        // adds the image to the grid. A failure only stops the loading view and
                        // shows a toast.
                        new AsyncTask() {
                            @Override
                            protected Object doIOTask() {
                                // Each image gets a random UUID key ending in .jpg, and remoteUrl
                                // is built from the same key, so it names the place the later
                                // upload stores the file.
                                String key = UUID.randomUUID().toString() + ".jpg";
                                String path = RelationModActivity.this.cameraFile.getAbsolutePath();
                                String file = ImageUtils.getScaledImage(getActivity(), path);
                                ImageInfo info = new ImageInfo();
                                info.locFile = file;
                                info.key = key;
                                info.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
                                return info;
                            }

                            @Override
                            protected void onResult(Throwable error, Object result) {
                                if (error != null) {
                                    enableLoading(false);
                                    showToast("获取图片失败");
                                    return;
                                }
                                ImageInfo info = (ImageInfo) result;
                                imageAdapter.addImage(info);
                                imageAdapter.notifyDataSetChanged();
                                enableLoading(false);
                            }
                        }.execute();
                    }
                    break;
                }
                // Picker result: every path in "picker_result" is scaled and given its own key,
                // and the whole batch is added to the grid at once.
                case 500: {
                    enableLoading(true, null);
                    new AsyncTask() {
                        @Override
                        protected Object doIOTask() {
                            ArrayList<String> pickImages = data.getStringArrayListExtra("picker_result");
                            ArrayList<ImageInfo> infoList = new ArrayList<>();
                            for (int i = 0; i < pickImages.size(); i++) {
                                String key = UUID.randomUUID().toString() + ".jpg";
                                ImageInfo info = new ImageInfo();
                                String path = pickImages.get(i);
                                String file = ImageUtils.getScaledImage(getActivity(), path);
                                info.locFile = file;
                                info.key = key;
                                info.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
                                infoList.add(info);
                            }
                            return infoList;
                        }

                        @Override
                        protected void onResult(Throwable error, Object result) {
                            if (error != null) {
                                enableLoading(false);
                                showToast("获取图片失败");
                                return;
                            }
                            List<ImageInfo> list = (List<ImageInfo>) result;
                            for (ImageInfo info : list) {
                                Log.d("ImageInfo", info.toString());
                            }

                            imageAdapter.addImages(list);
                            imageAdapter.notifyDataSetChanged();
                            enableLoading(false);
                        }
                    }.execute();
                    break;
                }
                // Tag screen result: the returned list replaces the relation's tags, which are
                // then redrawn.
                case 101: {
                    if (data != null) {
                        List<DentistRelationTag> tags = (List<DentistRelationTag>) data.getSerializableExtra("result_key_patient_info");
                        DentistRelationTag[] tagArr = new DentistRelationTag[tags.size()];
                        relation.setDentistRelationTags(tags.toArray(tagArr));
                        refreshTags();
                    }
                    break;
                }
                // Preview result: the indexes refer to the image list as it was when the preview
                // opened.
                case 400: {
                    ArrayList<Integer> deletedIndexes = data.getIntegerArrayListExtra("deleted_index_in_original_list");
                    if (deletedIndexes != null && deletedIndexes.size() > 0) {
                        ArrayList<ImageInfo> infos = imageAdapter.getImages();
                        ArrayList<ImageInfo> deleteInfos = new ArrayList<ImageInfo>();
                        // Entries are collected first and removed by object afterwards, because
                        // removing by index would shift later positions. Deleting indexes 0 and 2
                        // from [a, b, c] one by one would remove a and then fail at index 2;
                        // collecting gives a and c and leaves [b].
                        for (Integer index : deletedIndexes) {
                            ImageInfo info = infos.get(index);
                            deleteInfos.add(info);
                        }
                        for (ImageInfo deletedInfo : deleteInfos) {
                            infos.remove(deletedInfo);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tagIcon: {
                // The current relation, with the tags chosen so far, goes to the tag screen, whose
                // result comes back as request code 101.
                Relation relation = this.relation;
                Intent intent = new Intent(this, AddPatientTagActivity.class);
                intent.putExtra("patient", relation);
                intent.putExtra("return", true);
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.ageIcon: {

                // The dialog starts at the relation's stored age; the chosen age goes into
                // ageText's text and into its tag, which the save reads.
                new SelectorAgeDialog(this, relation.getAge()) {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSetAgeListener(int age) {
                        ageText.setText(String.format(Locale.getDefault(), "%d岁", age));
                        ageText.setTag(age);
                    }
                }.show();
                break;
            }

            case R.id.deleteButton: {
                showDeleteDialog();
                break;
            }
            case R.id.right_btn: {
                String nickName = nicknameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String desc = relationDescEdit.getText().toString().trim();
                // The name is the only required field.
                if (TextUtils.isEmpty(nickName)) {
                    showToast("患者姓名不能为空!");
                    return;
                }
                // A number starting with 1 is checked as a mobile number; anything else must be a
                // landline.
                boolean isFixPhone = false;
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.startsWith("1")) {
                        if (!StringUtil.isPhoneNumber(phone)) {
                            DialogUtils.showDialog(this, "手机号格式不正确,请确认!", "我知道啦");
                            return;
                        }
                    } else {
                        // An em dash typed as the separator is turned into a hyphen before
                        // matching.
                        phone = phone.replace("—", "-");
                        if (!TextUtils.isEmpty(phone)) {
                            // Landline rule: a leading 0, two or three more area digits, an
                            // optional hyphen, then seven or eight digits. For example,
                            // 010-12345678 matches as 0, 10, -, 12345678, and 0755-1234567 also
                            // matches.
                            Pattern pattern = Pattern.compile("^[0][0-9]{2,3}-?[0-9]{7,8}$");
                            boolean matched = pattern.matcher(phone).find();
                            if (!matched) {
                                DialogUtils.showDialog(this, "座机号码格式不正确。\n格式范例010-12345678", "我知道啦");
                                return;
                            }
                        } else {
                            DialogUtils.showDialog(this, "座机号码格式不正确。\n格式范例010-12345678", "我知道啦");
                            return;
                        }
                        isFixPhone = true;
                    }
                    // The duplicate check runs for mobile numbers only.
                    if (!isFixPhone) {
                        // 正在编辑的不需要检测
                        boolean editing = phone.equals(relation.getPatientTel());
                        if (!editing) {
                            // The check returns at once, so a match stops the save before any
                            // upload starts.
                            boolean exists = presenter.isNameUsed(phone);
                            if (exists) {
                                showToast("该手机号的患者已存在");
                                return;
                            }
                        }
                    }
                } else {
                    // An empty phone is later stored as an empty patientTel, with fixPhone
                    // cleared.
                    isFixPhone = false;
                }
                Integer age = (Integer) ageText.getTag();
                Integer gender = (Integer) genderText.getTag();
                // Starts the upload chain at the first image; the save itself happens when the
                // chain reaches its end.
                uploadImagesAndSave(0, nickName, isFixPhone, phone, desc, age, gender);
                break;
            }
            case R.id.genderLayout: {
                View dview = View.inflate(this, R.layout.dialog_select_gender, null);
                CheckBox boy = (CheckBox) dview.findViewById(R.id.boy);
                CheckBox girl = (CheckBox) dview.findViewById(R.id.girl);
                // A new dialog is built on every tap, and its boxes are pre-checked from male
                // after it is shown.
                final Dialog dialog = new Dialog(this, R.style.BottomDialogTheme);
                dialog.setContentView(dview);
                dialog.show();
                dialog.getWindow().setGravity(Gravity.CENTER);
                boy.setChecked(male);
                girl.setChecked(!male);
                // The female box comes before the male box, matching the listener's constructor.
                GenderSelectListener listener = new GenderSelectListener(this, girl, boy, dialog);
                boy.setOnClickListener(listener);
                girl.setOnClickListener(listener);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null item opens a preview of all images at the tapped position with request code
        // 400, so deletions come back to onActivityResult. A null item opens the choice between
        // picking and taking a photo.
        if (imageAdapter.getItem(position) != null) {
            ArrayList<String> imgFiles = new ArrayList<>();
            List<ImageInfo> imageInfos = imageAdapter.getImages();
            for (ImageInfo imageInfo : imageInfos) {
                imgFiles.add(imageInfo.getImgFile());
            }
            ImagePreviewActivity.startActivityForResult(this, imgFiles, position, true, 400);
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
    protected void pickPhoto() {
        // Limits the picker to the free slots: with 30 images, at most 6 more can be picked.
        int remaining = 36 - imageAdapter.getImages().size();
        PhotoPickerActivity.startActivityForResult(getActivity(), 500, 1, remaining);
    }

    @Override
    protected void takePhoto() {
        // cameraFile has to be stored before the camera starts, because the request code 2 branch
        // reads it back.
        cameraFile = ImageUtils.createImageFile();
        // Without a file the camera is not started, and a message about the SD card is shown.
        if (cameraFile == null) {
            TipDialog.Builder.newInstance(getActivity()).setMessage("sd卡不存在，无法拍摄照片").setPositiveButton("确定").show();
            return;
        }
        ImageUtils.takePhoto(this, cameraFile, 2);
    }

    public void onAddSuccess(Relation patient) {
        enableLoading(false);
        showToast("添加成功");
        Intent intent = new Intent();
        intent.putExtra("patient", patient);

        // Tracks the returned patient's phone and id; the id is dereferenced, so it has to be set.
        BlinkTracker.getInstance().track(BlinkFunction.modRelation, BlinkAction.click, patient.getPatientTel(), patient.getId().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onModifySuccess(Relation patient) {
        enableLoading(false);
        showToast("修改成功");
        Intent intent = new Intent();
        LogUtils.debug(new StringBuilder().append("patient=").append(patient).toString());
        intent.putExtra("patient", patient);
        // Unlike onAddSuccess, tracking reads the screen's own relation rather than the returned
        // patient.
        BlinkTracker.getInstance().track(BlinkFunction.modRelation, BlinkAction.click, relation.getPatientTel(), relation.getId().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onRelationRemoved() {
        BlinkTracker.getInstance().track(BlinkFunction.modRelation, BlinkAction.click, relation.getPatientTel(), relation.getId().toString());
        // Tapping outside does not dismiss the notice. Its confirm button returns RESULT_OK with
        // no data and finishes.
        TipDialog
                .Builder
                .newInstance(getActivity())
                .setCanceledOnTouchOutside(false)
                .setMessage("您与患者的关系已解除!")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Stops the loading view and shows the message as a toast.
     */
    public void onError(String message) {
        enableLoading(false);
        showToast(message);
    }

    public void hideLoading() {
        enableLoading(false);
    }
}
