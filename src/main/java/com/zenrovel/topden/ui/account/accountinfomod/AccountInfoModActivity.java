/*
 * Lets a dentist fill in or edit a profile: working years, graduate school, degree, up to five
 * specialties, a free-text description, an avatar and up to ten extra images. This runs either as
 * a registration step or as a later edit. Selections come from dictionary models, child pickers
 * and camera, gallery or crop results routed through onActivityResult. Each one updates the shared
 * user object and calls markEdited. On submit, unsaved extra images are uploaded one by one; then
 * the presenter either uploads the pending avatar or saves a copy of the user. The user, pending
 * avatar, capture paths and image list go into the saved-instance bundle and are read back in
 * initView.
 */
package com.zenrovel.topden.ui.account.accountinfomod;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.widget.Marker;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.ThorDprofilepic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Academic;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.data.bean.dict.WorkingLife;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.dict.AcademicModel;
import com.zenrovel.topden.model.dict.WorkingLifeModel;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BasePermissionActivity;
import com.zenrovel.topden.ui.account.DentistWebViewActivity;
import com.zenrovel.topden.ui.account.graduateselect.GraduateActivity;
import com.zenrovel.topden.ui.account.specialselect.SpecialSelectActivity;
import com.zenrovel.topden.ui.account.uploadcert.UploadCertActivity;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.widget.CommonTagView;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.ns.mutiphotochoser.GalleryActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the view for AccountInfoModPresenter and as click, item-click and image-delete listener
 * for its own widgets, so all UI callbacks converge on the user field.
 */
public class AccountInfoModActivity extends BasePermissionActivity implements View.OnClickListener, Marker, AccountInfoView,
	AdapterView.OnItemClickListener, ImageGridAdapter.OnDeleteListener {

	public static final int NONE = 0;

	public enum StartType {
		// 账户注册
		register,
		// 账号资料修改
		mod
	}

	/**
	 * Opens the screen for the given user ("account") in the given mode ("startType"); the result
	 * comes back under requestCode.
	 */
	public static void startActivity(Activity activity, User user, StartType startType, int requestCode) {
		Intent intent = new Intent(activity, AccountInfoModActivity.class);
		// The extras "account" and "startType" are read back in initView; the user extra is used
		// only when no saved state holds one.
		intent.putExtra("account", user);
		intent.putExtra("startType", startType);
		activity.startActivityForResult(intent, requestCode);
	}

	private AccountInfoModPresenter presenter;

	private User user;
	/**
	 * Pending avatar set once a crop finishes; while non-null, submit ends with
	 * presenter.uploadAvatar instead of an immediate save.
	 */
	private ImageInfo photoInfo;

	private View specialsHeader;
	private RelativeLayout workingLifeLayout;
	private TextView workingLifeText;
	private RelativeLayout graduateLayout;
	private TextView graduateText;
	private RelativeLayout academicLayout;
	private TextView academicText;
	private FlowLayout specialsLayout;
	private ImageView addSpecialButton;
	private EditText otherDescEdit;
	private ImageView photoImage;
	private RelativeLayout photoLayout;

	private TextView submitButton;

	private AccountInfoModActivity.StartType startType;
	/**
	 * Path of the avatar capture file, later replaced by the crop output path that the
	 * crop-finished case reads.
	 */
	private String photoFilePath;
	/**
	 * Path of the camera file for an extra image, kept apart from photoFilePath so avatar and
	 * gallery captures do not overwrite each other.
	 */
	private String cameraPhotoPath;

	/**
	 * Decides what submit does: true uploads and saves, false only opens the profile detail page;
	 * register mode starts it as true.
	 */
	private boolean contentChanged = false;

	private GridView imageGrid;
	private ImageGridAdapter imageAdapter;

	@Override
	protected void takePhoto() {
		File imageFile = ImageUtils.createImageFile();
		cameraPhotoPath = imageFile == null ? null : imageFile.toString();
		if (cameraPhotoPath == null) {
			TipDialog.Builder.newInstance(getActivity()).setMessage("sd卡不存在，无法拍摄照片").setPositiveButton("确定").show();
			return;
		}
		final File file = new File(cameraPhotoPath);
		ImageUtils.takePhoto(this, file, 22);
	}

	@Override
	protected void pickPhoto() {
		// Limits the gallery to the room left under the ten-image cap, e.g. with 3 images already
		// listed the picker allows 7.
		int maxNum = 10 - imageAdapter.getImages().size();
		GalleryActivity.startActivityForResult(getActivity(), 500, maxNum);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_account_info_mod;
	}

	@Override
	public void onDelete(int position) {
		// Marked before removal so that even deleting the last image makes submit save the
		// now-empty list.
		markEdited();
		imageAdapter.removeImage(position);
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Walks the image list from pos, skipping images already uploaded and uploading the rest
	 * strictly one after another, since each upload callback recurses with pos + 1.
	 */
	private void uploadPendingImages(final int pos) {
		List<ImageInfo> items = imageAdapter.getImages();
		// Past the last image: every image is uploaded, so the description is copied in and the
		// save starts; a pending avatar takes the presenter upload path, otherwise a copy of the
		// user is saved right away.
		if (pos >= items.size()) {
			user.setOtherdesc(otherDescEdit.getText().toString());
			if (null != photoInfo) {
				presenter.uploadAvatar(photoInfo);
			} else {
				user.setDprofilepic(buildProfilePics());
				User copy = new User();
				AccountHelper.copyAccount(copy, user);
				presenter.saveUser(copy);
			}
			return;
		}
		final ImageInfo image = items.get(pos);
		// hasSaved lets a retried submit resume, e.g. with images 1 and 2 uploaded and 3 failed,
		// the next submit skips straight to image 3.
		if (image.hasSaved) {
			uploadPendingImages(pos + 1);
		} else {
			enableLoading(true, new StringBuilder("正在上传第").append(pos + 1).append("张图片").toString());
			// Uploads the local scaled file under the key made when the image was added, the same
			// key that forms its remoteUrl.
			QiniuUploadHelper.getInstance().uploadFile(image.key, image.locFile, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					if (info.isOK()) {
						image.hasSaved = true;
						uploadPendingImages(pos + 1);
					} else {
						// On failure the chain stops here and nothing is saved; the dialog tells
						// the user which image failed and to submit again.
						enableLoading(false);
						TipDialog.Builder.newInstance(getActivity()).setMessage(
								new StringBuilder("第").append(pos + 1).append("张图片上传失败,请点击提交重试!").toString()).setPositiveButton("确定").show();
					}
				}
			}, null);
		}
	}

	/**
	 * Builds one profile-picture entry per listed image, in list order, carrying the user id, the
	 * remote URL, the description and the title.
	 */
	private List<ThorDprofilepic> buildProfilePics() {
		List<ThorDprofilepic> dprofilepicList = new LinkedList<ThorDprofilepic>();
		for (int i = 0; i < imageAdapter.getImages().size(); i++) {
			ThorDprofilepic dprofilepic = new ThorDprofilepic();
			ImageInfo item = imageAdapter.getImages().get(i);
			dprofilepic.uid = user.getUid();
			dprofilepic.imgurl = item.remoteUrl;
			dprofilepic.desc = item.desc;
			dprofilepic.title = item.title;
			dprofilepicList.add(dprofilepic);
		}
		return dprofilepicList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// A null item is treated as the add cell: it opens the camera/gallery dialog. Any other
		// cell previews all images, starting at the tapped one.
		Object item = imageAdapter.getItem(position);
		if (null != item) {
			ArrayList<String> files = new ArrayList<String>();
			for (ImageInfo image : imageAdapter.getImages()) {
				files.add(image.getImgFile());
			}
			ImagePreviewActivity.startActivity(this, files, position);
		} else {
			ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {

				@Override
				public void onStartTakePic() {
					requestTakePhoto();
				}

				@Override
				public void onStartPickPic() {
					requestPickPhoto();
				}
			});
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("完善个人信息");
		setConnectListenerEnable(false);
		// The user from saved state wins over the intent extra, so edits made before the activity
		// was recreated are kept.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("account")) {
			user = (User) savedInstanceState.getSerializable("account");
		} else {
			user = (User) getIntent().getSerializableExtra("account");
		}
		// Restores the pending avatar and both capture paths, so a camera or crop result that
		// arrives after recreation can still find its file.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("imageInfo"))
				photoInfo = (ImageInfo) savedInstanceState.getSerializable("imageInfo");
			if (savedInstanceState.containsKey("imageFile"))
				this.photoFilePath = savedInstanceState.getString("imageFile");
			if (savedInstanceState.containsKey("imageFile4GV"))
				this.cameraPhotoPath = savedInstanceState.getString("imageFile4GV");
		}
		// The start type always comes from the intent, since it is not written to the
		// saved-instance bundle.
		startType = (AccountInfoModActivity.StartType) getIntent().getSerializableExtra("startType");
		if (startType == AccountInfoModActivity.StartType.mod) {
			showBackBtn();
		}
		presenter = new AccountInfoModPresenter(this);
		specialsHeader = findViewById(R.id.layout_specials_header);
		workingLifeLayout = (RelativeLayout) findViewById(R.id.layout_working_life);
		workingLifeText = (TextView) findViewById(R.id.lbl_working_life);
		graduateLayout = (RelativeLayout) findViewById(R.id.layout_graduate);
		graduateText = (TextView) findViewById(R.id.lbl_graduate);
		academicLayout = (RelativeLayout) findViewById(R.id.layout_academic);
		academicText = (TextView) findViewById(R.id.lbl_academic);
		specialsLayout = (FlowLayout) findViewById(R.id.layout_specials_choose);
		addSpecialButton = (ImageView) findViewById(R.id.btn_add_special);
		otherDescEdit = (EditText) findViewById(R.id.edit_other_desc);
		photoImage = (ImageView) findViewById(R.id.imageview_photo);
		photoLayout = (RelativeLayout) findViewById(R.id.layout_choose_photo);
		submitButton = (TextView) findViewById(R.id.txt_btn_submit);

		imageGrid = (GridView) findViewById(R.id.image_grid);

		// Register mode counts as edited from the start, so the first submit runs the
		// upload-and-save path.
		if (startType == AccountInfoModActivity.StartType.register) {
			contentChanged = true;
			submitButton.setText("下一步");
		}

		imageAdapter = new ImageGridAdapter(this);
		imageAdapter.setDeleteListener(this);
		imageAdapter.setItemLayout(R.layout.layout_image_grid_item_mod);
		imageAdapter.setMaxCount(10);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);
		// 设置用户信息
		if (!TextUtils.isEmpty(user.getPhoto())) {
			ImageLoadHelper.loadCircleAvatar(photoImage, user.getPhoto());
		}
		if (!TextUtils.isEmpty(user.getWorkingLifeDict())) {
			workingLifeText.setText((user.getWorkingLifeDict()));
			// The dictionary id is stored as a tag next to the displayed name; the pickers below
			// update the same tag.
			workingLifeText.setTag(R.id.Tag_FisrtItem, user.getWorkingLife());
		}
		if (!TextUtils.isEmpty(user.getGraduateDict())) {
			graduateText.setText((user.getGraduateDict()));
			graduateText.setTag(R.id.Tag_FisrtItem, user.getGraduate());
		}
		if (!TextUtils.isEmpty(user.getAcademicDict())) {
			academicText.setText((user.getAcademicDict()));
			academicText.setTag(R.id.Tag_FisrtItem, user.getAcademic());
		}
		if (null != user.getDentistSpecialDict() && user.getDentistSpecialDict().length > 0) {
			FlowLayout layout = specialsLayout;
			LayoutInflater inflater = LayoutInflater.from(AccountInfoModActivity.this);
			String[] texts = user.getDentistSpecialDict();
			Integer[] codes = user.getDentistSpecials();
			layout.removeAllViews();
			for (int i = 0; i < texts.length; i++) {
				// Each specialty tag is inflated from an item layout and detached from its wrapper
				// so that it can be added straight into the flow layout.
				View view = inflater.inflate(R.layout.layout_special_item, null);
				CommonTagView tag = (CommonTagView) view.findViewById(R.id.layout_common_tag);
				ViewGroup parentView = (ViewGroup) tag.getParent();
				if (parentView != null) {
					parentView.removeView(tag);
				}
				// The number passed here is the tag type that removeSpecialTag checks before
				// removing a specialty.
				tag.setOnCancelListener(this, 92061);
				tag.setContentText(texts[i]);
				// Relies on the code array being at least as long as the name array, since codes
				// are read by the same index.
				tag.setTagId(codes[i]);
				layout.addView(tag);
			}
			if (layout.getChildCount() > 0) {
				specialsHeader.setVisibility(View.VISIBLE);
				specialsLayout.setVisibility(View.VISIBLE);
			} else {
				specialsHeader.setVisibility(View.GONE);
				specialsLayout.setVisibility(View.GONE);
			}
			// The add button is shown only while fewer than five specialties are listed.
			if (layout.getChildCount() < 5) {
				addSpecialButton.setVisibility(View.VISIBLE);
			} else {
				addSpecialButton.setVisibility(View.GONE);
			}
		} else {
			specialsHeader.setVisibility(View.GONE);
			specialsLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(user.getOtherdesc())) {
			otherDescEdit.setText(user.getOtherdesc());
		}

		if (null != user.getDprofilepic() && user.getDprofilepic().size() > 0) {
			List<ThorDprofilepic> dpProfiles = user.getDprofilepic();
			imageAdapter.setImagesFromProfiles(dpProfiles);
			imageAdapter.notifyDataSetChanged();
		}

		// Applied after the profile pictures, so a restored image list, including unsaved local
		// images, replaces the one built from the user.
		if (null != savedInstanceState && savedInstanceState.containsKey("imageAdapterData")) {
			List<ImageInfo> imageInfoList = (List<ImageInfo>) savedInstanceState.getSerializable("imageAdapterData");
			imageAdapter.setImages(imageInfoList);
			imageAdapter.notifyDataSetChanged();
		}

		workingLifeLayout.setOnClickListener(this);
		graduateLayout.setOnClickListener(this);
		academicLayout.setOnClickListener(this);
		addSpecialButton.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		otherDescEdit.addTextChangedListener(new AccountInfoTextWatcher(this));
	}

	/**
	 * Besides setting the flag, resets the submit label, which stays "next step" in register mode
	 * and becomes the submit string in mod mode.
	 */
	final void markEdited() {
		contentChanged = true;
		if (startType == AccountInfoModActivity.StartType.register) {
			submitButton.setText("下一步");
		} else {
			submitButton.setText(getResources().getString(R.string.submit));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choose_photo:
			ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {

				@Override
				public void onStartTakePic() {
					File imageFile = ImageUtils.createImageFile();
					if (imageFile == null) {
						TipDialog.Builder.newInstance(getActivity()).setMessage("sd卡不存在，无法拍摄照片").setPositiveButton("确定").show();
						return;
					}
					// Avatar capture uses request code 2 and stores its path in photoFilePath,
					// unlike the extra-image capture that uses code 22.
					photoFilePath = imageFile.getAbsolutePath();
					ImageUtils.takePhoto(AccountInfoModActivity.this, imageFile, 2);
				}

				@Override
				public void onStartPickPic() {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					try {
						// Failure to start a picker is only logged, so the screen stays as it was.
						startActivityForResult(photoPickerIntent, 3);
					} catch (Exception e) {
						LogUtils.error(e.getLocalizedMessage(), e);
					}
				}
			});
			break;
		case R.id.layout_working_life:
			enableLoading(true, "正在加载...");
			new WorkingLifeModel().fetchWorkingLives(new GenericListCallback<WorkingLife>() {

				@Override
				public void onSuccess(final List<WorkingLife> results) {
					// Menu entries follow the order of results, so the tapped index maps straight
					// back to results.get(which).
					String[] menuItems = new String[results.size()];
					int i = 0;
					for (WorkingLife item : results) {
						menuItems[i++] = item.getWorkingLifeName();
					}
					showMenuDialog("选择工作年限", menuItems,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									WorkingLife result = results.get(which);
									workingLifeText.setText(result.getWorkingLifeName());
									workingLifeText.setTag(R.id.Tag_FisrtItem, result.getWorkingLifeId());
									// Updates both the label and the user, keeping the dictionary
									// id and name together for the later save.
									user.setWorkingLife(result.getWorkingLifeId().intValue());
									user.setWorkingLifeDict(result.getWorkingLifeName());
									markEdited();
								}
							});
					enableLoading(false);
				}

				@Override
				public void onError(SalError error) {
					showToast(error.getMessage());
					enableLoading(false);
				}

			});
			break;
		case R.id.layout_graduate:
			Intent graduateIntent = new Intent();
			graduateIntent.setClass(this, GraduateActivity.class);
			// The chosen graduate comes back through onActivityResult under request code 61.
			startActivityForResult(graduateIntent, 61);
			break;
		case R.id.layout_academic:
			enableLoading(true, "正在加载...");
			new AcademicModel().fetchAcademics(new GenericListCallback<Academic>() {

				@Override
				public void onSuccess(final List<Academic> results) {
					String[] menuItems = new String[results.size()];
					int i = 0;
					for (Academic item : results) {
						menuItems[i++] = item.getAcademicName();
					}
					showMenuDialog("选择学位信息", menuItems,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Academic result = results.get(which);
									academicText.setText(result.getAcademicName());
									academicText.setTag(R.id.Tag_FisrtItem, result.getAcademicId());
									// The id is narrowed from long to int for the user field.
									long academicId = result.getAcademicId().longValue();
									user.setAcademic((int) academicId);
									user.setAcademicDict(result.getAcademicName());
									markEdited();
								}
							});
					enableLoading(false);
				}

				@Override
				public void onError(SalError error) {
					enableLoading(false);
					showToast(error.getMessage());
				}
			});
			break;
		case R.id.btn_add_special:
			// Passes the current specialty ids so the selection screen can preselect them; a null
			// array sends an empty list.
			Integer[] specials = user.getDentistSpecials();
			ArrayList<Long> selectSpecials = new ArrayList<Long>();
			if (specials != null) {
				for (int i = 0; i < specials.length; i++) {
					selectSpecials.add(specials[i].longValue());
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, SpecialSelectActivity.class);
			intent.putExtra("selected_specials", selectSpecials);
			startActivityForResult(intent, 64);
			break;
		case R.id.txt_btn_submit:
			// 附加图片处理
			if (contentChanged) {
				// Starts the upload chain at the first image; the save follows only after every
				// image is uploaded.
				uploadPendingImages(0);
			} else {
				// With nothing changed, submit skips saving and opens the profile detail page
				// built from the user id.
				Long uid = user.getUid();
				DentistWebViewActivity.startWithUrl(getActivity(), URLConstant.MOBILE_HOST + "/denEnd/dentistDetail/" + uid);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In register mode back returns false without calling super, so this method never
			// finishes the screen.
			if (startType == AccountInfoModActivity.StartType.register) {
				return false;
			} else if (startType == AccountInfoModActivity.StartType.mod) {
				// In mod mode unsaved changes prompt the user: save runs the same upload chain as
				// submit, cancel closes without saving.
				if (contentChanged) {
					TipDialog.Builder.newInstance(getActivity()).setMessage("内容有改动，是否保存?")
							.setPositiveButton("保存", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									uploadPendingImages(0);
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									finish();
								}
							})
							.show();
				} else {
					finish();
				}
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code, including the cancelled
		// crop.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		ArrayList<Special> specialList;
		switch (requestCode) {
		case 500: // 多图选择返回
			// The gallery case shows loading until the background task finishes, and marks the
			// form edited right away, before the images arrive.
			enableLoading(true, null);
			final Intent finalData = data;
			new AsyncTask() {

				@Override
				protected Object doIOTask() {
					ArrayList<String> paths = finalData.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PATH");
					ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
					for (int i = 0; i < paths.size(); i++) {
						String ext = ".jpg";
						// Each image gets a random UUID key plus .jpg, and its remoteUrl is the
						// image host plus that key, e.g. host/uuid.jpg.
						String key = UUID.randomUUID().toString() + ext;
						ImageInfo image = new ImageInfo();
						String path = paths.get(i);
						// Scaling runs in doIOTask, off the main thread, and the adapter is
						// updated only in onResult.
						image.locFile = ImageUtils.getScaledImage(getActivity(), path);
						image.key = key;
						image.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
						images.add(image);
					}
					return images;
				}

				@Override
				protected void onResult(Throwable t, Object response) {
					if (t != null) {
						enableLoading(false);
						showToast("获取图片失败");
						return;
					}
					List<ImageInfo> images = (List<ImageInfo>) response;
					imageAdapter.addImages(images);
					imageAdapter.notifyDataSetChanged();
					enableLoading(false);
				}

			}.execute();
			markEdited();
			break;
		case 22: // 拍照添加附加图片
			// cameraPhotoPath may come back from saved state, since the activity can be recreated
			// while the camera app is in front.
			if (cameraPhotoPath == null) {
				showToast("图片返回失败");
				return;
			}
			if (TextUtils.isEmpty(cameraPhotoPath)) {
				showToast("获取图片失败");
				return;
			}
			new AsyncTask() {

				@Override
				protected Object doIOTask() {
					String ext = ".jpg";
					final String key = UUID.randomUUID().toString() + ext;
					ImageInfo image = new ImageInfo();
					// Reads the field inside the task, so the path used is the one current when
					// the task runs.
					String path = cameraPhotoPath;
					image.locFile = ImageUtils.getScaledImage(getActivity(), path);
					image.key = key;
					image.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
					return image;
				}

				@Override
				protected void onResult(Throwable t, Object response) {
					if (t != null) {
						showToast("获取图片失败");
						return;
					}
					ImageInfo image = (ImageInfo) response;
					imageAdapter.addImage(image);
					imageAdapter.notifyDataSetChanged();
				}
			}.execute();
			markEdited();
			break;
		case 3: // 从相册选择头像
			// A picked avatar is sent to cropping with request code 4; the crop output path
			// replaces photoFilePath.
			if (data.getData() == null) {
				showToast("获取图片失败");
				return;
			}
			photoFilePath = ImageUtils.cropPicture(this, data.getData(), 4).getAbsolutePath();
			break;
		case 2: // 拍摄头像
			if (TextUtils.isEmpty(photoFilePath)) {
				showToast("获取图片失败");
				return;
			}
			Log.e("--------", photoFilePath);
			final File newFile = new File(photoFilePath);
			// The capture file is turned into a content URI through the app's FileProvider
			// authority before it is handed to the cropper.
			Uri uri = FileProvider.getUriForFile(this, "com.zenrovel.topden.provider", newFile);
			photoFilePath = ImageUtils.cropPicture(this, uri, 4).getAbsolutePath();
			Log.e("--------new", photoFilePath);
			break;
		case 4: // 头像裁剪完成
			final String ext = ".jpg";
			// A fresh key per crop means re-cropping builds a new pending avatar instead of
			// reusing the old remote name.
			final String key = UUID.randomUUID().toString() + ext;
			photoInfo = new ImageInfo();
			photoInfo.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
			photoInfo.locFile = photoFilePath;
			photoInfo.key = key;
			// The user's photo URL points at the new key before the upload; the photoInfo upload
			// during submit puts the file there.
			user.setPhoto(URLConstant.QINIU_IMG_URL + "/" + key);
			Drawable drawable = BitmapDrawable.createFromPath(photoFilePath);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// Also inserts the cropped bitmap into the device media store under the key as its
			// title.
			MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmapDrawable.getBitmap(), key, "");
			photoImage.setImageDrawable(Drawable.createFromPath(photoFilePath));
			markEdited();
			break;
		case 61: // 毕业院校选择返回
			Graduate graduate = (Graduate) data.getSerializableExtra("graduate");
			// Only the user and the label are updated; the label tag set in initView is left as it
			// was.
			user.setGraduate(graduate.getGraduateId());
			user.setGraduateDict(graduate.getGraduateName());
			graduateText.setText(graduate.getGraduateName());
			markEdited();
			break;
		case 64: // 擅长选择返回
			specialList = (ArrayList<Special>) data.getSerializableExtra("specials");
			specialsLayout.removeAllViews();
			// The id and name arrays are filled in step with the returned list, so they stay
			// aligned by index for removeSpecialTag.
			Integer[] specials = new Integer[specialList.size()];
			String[] spcialNames = new String[specialList.size()];
			int index = 0;
			for (Special special : specialList) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.layout_special_item, null);
				CommonTagView tag = (CommonTagView) view.findViewById(R.id.layout_common_tag);
				ViewGroup parent = (ViewGroup) tag.getParent();
				if (parent != null) {
					parent.removeView(tag);
				}
				specials[index] = special.getSpecialId().intValue();
				spcialNames[index] = special.getSpecialName();
				index++;
				tag.setOnCancelListener(this, 92061);
				tag.setContentText(special.getSpecialName());
				tag.setTagId(special.getSpecialId().intValue());
				specialsLayout.addView(tag);
			}
			// The new selection replaces the old one completely, and the tags are rebuilt from
			// scratch above.
			user.setDentistSpecials(specials);
			user.setDentistSpecialDict(spcialNames);
			if (specialList.size() > 0) {
				specialsHeader.setVisibility(View.VISIBLE);
				specialsLayout.setVisibility(View.VISIBLE);
			} else {
				specialsHeader.setVisibility(View.GONE);
				specialsLayout.setVisibility(View.GONE);
			}
			// Same five-item limit as in initView, counted from the returned list.
			if (specialList.size() < 5) {
				addSpecialButton.setVisibility(View.VISIBLE);
			} else {
				addSpecialButton.setVisibility(View.GONE);
			}
			markEdited();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones initView reads back; the image list is stored so unsaved local
		// images survive recreation.
		outState.putSerializable("account", user);
		outState.putSerializable("imageInfo", photoInfo);
		outState.putString("imageFile", photoFilePath);
		outState.putString("imageFile4GV", cameraPhotoPath);
		outState.putSerializable("imageAdapterData", imageAdapter.getImages());
		super.onSaveInstanceState(outState);
	}

	public void removeSpecialTag(View view) {
		ViewParent parent = view.getParent();
		if (parent == null) {
			return;
		}
		// The tapped view sits two levels inside the CommonTagView, so the grandparent is the tag
		// to remove.
		CommonTagView tagView = (CommonTagView) parent.getParent();
		if (tagView == null) {
			return;
		}
		markEdited();
		if (tagView.getTagType() == 92061) {
			int specialId = tagView.getTagId();
			// Assumes the tapped id appears once in the user's specialty array, so the new arrays
			// have one slot fewer.
			int size = user.getDentistSpecials().length - 1;
			Integer[] specials = new Integer[size];
			String[] specialDicts = new String[size];
			int index = 0;
			// Copies every entry whose id differs, keeping codes and names aligned, e.g. ids [3,
			// 7, 9] without 7 become [3, 9].
			for (int i = 0; i < user.getDentistSpecials().length; i++) {
				if (specialId != user.getDentistSpecials()[i]) {
					specials[index] = user.getDentistSpecials()[i];
					specialDicts[index] = user.getDentistSpecialDict()[i];
					index++;
				}
			}
			user.setDentistSpecials(specials);
			user.setDentistSpecialDict(specialDicts);
			specialsLayout.removeView(tagView);

			// Visibility follows the new count, e.g. removing the last specialty hides the header
			// and the list.
			if (size > 0) {
				specialsHeader.setVisibility(View.VISIBLE);
				specialsLayout.setVisibility(View.VISIBLE);
			} else {
				specialsHeader.setVisibility(View.GONE);
				specialsLayout.setVisibility(View.GONE);
			}
			if (size < 5) {
				addSpecialButton.setVisibility(View.VISIBLE);
			} else {
				addSpecialButton.setVisibility(View.GONE);
			}
		}
	}

	public void showLoading(String msg) {
		enableLoading(true, msg);
	}

	public void hideLoading() {
		enableLoading(false);
	}

	/**
	 * Uses the activity's own user rather than the argument for the uid and the account update.
	 */
	public void onProfileSaved(User user) {
		enableLoading(false);
		// After registration a new-user flag is saved and the screen moves on to uploading
		// certificates, without finishing here.
		if (startType == AccountInfoModActivity.StartType.register) {
			AccountConfig.getInstance()
					.saveBooleanExtra(AccountConfig.Key.newUser, true);
        	UploadCertActivity.start(this, 1);
		} else {
			// In mod mode it opens the profile detail page, records a tracking event, refreshes
			// the current dentist info, then returns RESULT_OK and closes.
			Long uid = this.user.getUid();
			DentistWebViewActivity.startWithUrl(getActivity(), URLConstant.MOBILE_HOST + "/denEnd/dentistDetail/" + uid);
			BlinkTracker.getInstance().track(BlinkFunction.profile,
					BlinkAction.click, "h5", null);
			AccountHelper.getInstance().updateCurDentistInfo(this.user);
			this.setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Repeats the final save step of uploadPendingImages: builds the picture list from the current
	 * images and saves a copy of the user.
	 */
	public void saveProfile() {
		user.setDprofilepic(buildProfilePics());
		User copy = new User();
		AccountHelper.copyAccount(copy, user);
		presenter.saveUser(copy);
	}

}
