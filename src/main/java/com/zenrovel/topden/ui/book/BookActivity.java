/*
 * Lets the user create a new appointment or view and edit an existing one, with every control
 * writing into the shared currentThorBook. initView calls initParams, which takes the book from
 * saved state or the Intent and picks add or mod mode by whether bookId is null. It then records
 * baselines for date text, clinic and remark images, fills the form and asks the presenter for
 * work clinics, which arrive in setWorkClinic. Submitting runs checkData, a confirmation dialog
 * and saveImage, which uploads pending images one by one before commitBook calls addBook or
 * modBook, or opens BookModifyActivity. Both back paths compare images and date text with the
 * baselines and offer to save before finishing.
 */
package com.zenrovel.topden.ui.book;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ImageInfo;
import com.zenrovel.topden.bean.Remark;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.bean.ThorBookTag;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.bean.ThorWorkClinic;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.BookOffsetConstant;
import com.zenrovel.topden.constant.BookTypeConstants;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.context.BookContextStore;
import com.zenrovel.topden.context.CommonContextDict;
import com.zenrovel.topden.view.BookImageView;
import com.zenrovel.topden.view.BookView;
import com.zenrovel.topden.view.TagLoadListener;
import com.zenrovel.topden.presenter.BookPresenter;
import com.zenrovel.topden.presenter.BookTagLoader;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.UploadManager;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.PatientSelectActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.datetimepicker.DateTimeDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 新建预约 / 预约详情
 */
public class BookActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BookView, BookImageView {
	/**
	 * Intent传递预约的key
	 */
	public final static String BOOK_KEY = "book_key";
	/**
	 * 最多图片数
	 */
	private static final int PHOTO_MAX = 6;
	/**
	 * 当前预约
	 */
	ThorBook currentThorBook;
	/**
	 * 父标签
	 */
	ThorBookTag parentTag;
	/**
	 * 子标签
	 */
	ThorBookTag childrenTag;
	/**
	 * Chosen once in initParams from whether bookId is null; it drives the title, which views
	 * show, and whether commits call addBook or modBook.
	 */
	enum OpType{
		/**新建预约*/add,
		/**修改预约*/mod
	}
	/**
	 * Set in initParams before initControl runs, because initControl reads it to hide the SMS
	 * switches and the "more" entry in mod mode.
	 */
	OpType action;
	/**
	 * 预约时间选择
	 */
	private View bookTimeSelect;
	/**
	 * 复诊时间
	 */
	TextView bookTimeText;
	/**
	 * 患者姓名
	 */
	private TextView patientName;
	/**
	 * 诊所选择
	 */
	private View clinicSelect;
	/**
	 * 已选诊所
	 */
	private TextView clinicText;
	/**
	 * 复诊类型选择
	 */
	private View bookServiceSelect;
	/**
	 * 复诊类型
	 */
	TextView bookServiceText;
	/**
	 * 患者信息选择
	 */
	private View patientSelect;
	/**
	 * 预约备注
	 */
	private EditText bookComment;
	/**
	 * 短信开关
	 */
	private ToggleButton bookSendToPatient;
	/**
	 * Doctor SMS toggle; its state goes into currentThorBook.sendToDoctor and is stored per
	 * patient in BookContextStore.
	 */
	private ToggleButton bookSendToDoctor;
	/**
	 * Shown only in mod mode; opens BookCancelActivity with request 203, whose OK result finishes
	 * this screen.
	 */
	private View cancelBookBtn;
	/**
	 * 预约时长
	 */
	private View offsetSelect;
	/**
	 * 预约时长文本
	 */
	TextView offsetText;
	/**
	 * 牙位选择
	 */
	TextView toothSelect;
	/**
	 * 切换按钮
	 */
	LinearLayout switchLayout;
	/**
	 * 预约主要图片
	 */
	private GridView gridView;
	/**
	 * 切换显示图片控件
	 */
	private RelativeLayout moreRL;
	/**
	 * Created in initParams after initControl and capped at PHOTO_MAX; commitBook, saveImage and
	 * isModPhoto all read its image list, so nothing may use it before that point.
	 */
	ImageGridAdapter mAdapter;
	/**
	 * 诊所列表
	 */
	List<ThorClinic> mClinicList;
	/**
	 * Clinic names kept in the same order as mClinicList, so a menu index from showClinicSelector
	 * maps straight back to a clinic; rebuilt by refreshClinics on each clinic load.
	 */
	private String[] clinicDescs;
	private LinearLayout commontLL;
	private LinearLayout photoLL;
	/**
	 * Output file for the camera, created just before the capture intent and read when request 2
	 * returns; it is saved in onSaveInstanceState so a recreated activity can still find the
	 * photo.
	 */
	File mImageFile;
	/**
	 * Semicolon-joined remote URLs of the images present when the screen opened; isModPhoto
	 * compares against it and validateBookDate reuses it as the remark images.
	 */
	private String oldRemarkImgs;
	/**
	 * 老诊所
	 */
	private long oldClinicId;
	/**
	 * Diagnostic type the book arrived with; null makes initBookService derive a default type. It
	 * is saved and restored only when non-null.
	 */
	private Integer oldBookType;
	/**
	 * 老预约日期
	 */
	private String oldBookDate;
	/**
	 * 服务描述
	 */
	private String[] serviceDescs;
	/**
	 * Created in initParams before initClinics, since loadWorkClinics goes through it; results
	 * return via the BookView callbacks setBook, onModBookSuccess, setWorkClinic and
	 * onRequestError.
	 */
	BookPresenter bookPresenter;

	/**
	 * 先初始化控件
	 */
	protected void initControl() {
		// Looks up views and attaches listeners; it needs currentThorBook and action already set,
		// because initToggle and the visibility rules below read them.
		patientSelect = findViewById(R.id.book_add_patient_select);
		bookTimeSelect = findViewById(R.id.book_date_select);
		clinicSelect = findViewById(R.id.book_add_clicnic_select);
		bookServiceSelect = findViewById(R.id.book_add_bookservice_select);
		toothSelect = (TextView) findViewById(R.id.book_tooth_select);
		offsetSelect = findViewById(R.id.book_add_offset_select);
		cancelBookBtn = findViewById(R.id.cancel_book_btn);
		switchLayout = (LinearLayout) findViewById(R.id.switch_btn_layout);
		gridView = (GridView) findViewById(R.id.book_img_gv);
		moreRL = (RelativeLayout) findViewById(R.id.book_add_more_rl);
		commontLL = (LinearLayout) findViewById(R.id.book_add_comment_ll);
		photoLL = (LinearLayout) findViewById(R.id.book_photo_ll);
		patientSelect.setOnClickListener(this);
		bookTimeSelect.setOnClickListener(this);
		clinicSelect.setOnClickListener(this);
		bookServiceSelect.setOnClickListener(this);
		offsetSelect.setOnClickListener(this);
		cancelBookBtn.setOnClickListener(this);
		moreRL.setOnClickListener(this);
		toothSelect.setOnClickListener(this);
		patientName = (TextView) findViewById(R.id.patient_name_selected);
		bookTimeText = (TextView) findViewById(R.id.book_date_selected);
		clinicText = (TextView) findViewById(R.id.book_clinic_selected);
		bookServiceText = (TextView) findViewById(R.id.book_service_selected);
		offsetText = (TextView) findViewById(R.id.book_offset_selected);
		bookComment = (EditText) findViewById(R.id.book_add_comment);
		bookSendToPatient = (ToggleButton) findViewById(R.id.book_add_patient_sms_send);
		bookSendToDoctor = (ToggleButton) findViewById(R.id.book_add_doctor_sms_send);
		
		// The toggles are set before their listeners are attached, so these first setChecked calls
		// do not write back into BookContextStore.
		initToggle();
		bookSendToPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is stored under the patient's relationId, so the next booking for
				// the same patient starts with the same choice.
				currentThorBook.sendToPatient = isChecked;
				BookContextStore.getInstance().setFlag(CommonContextDict.sendToPatient, currentThorBook.relationId, isChecked);
			}
		});
		
		bookSendToDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				currentThorBook.sendToDoctor = isChecked;
				BookContextStore.getInstance().setFlag(CommonContextDict.sendToDoctor, currentThorBook.relationId, isChecked);
			}
		});
		
		// Mod mode hides the SMS switches and shows the comment and photo sections at once;
		// commitBook later treats a hidden switchLayout as "send no SMS".
		if (action != OpType.add) {
			switchLayout.setVisibility(View.GONE);
			moreRL.setVisibility(View.GONE);
			commontLL.setVisibility(View.VISIBLE);
			photoLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A patient without a phone gets the patient toggle off and disabled; otherwise the stored
	 * flag for this relationId is used, defaulting to on. The doctor toggle uses its stored flag,
	 * defaulting to off. Example: a patient with a phone and no stored flags gets patient on,
	 * doctor off.
	 */
	private void initToggle() {
		// 向患者发短信
		if(StringUtil.isEmpty(currentThorBook.patientTel)){
			bookSendToPatient.setChecked(false);
			bookSendToPatient.setEnabled(false);
		}else{
			Boolean sendToPatient = BookContextStore.getInstance().getFlag(CommonContextDict.sendToPatient, currentThorBook.relationId);
			bookSendToPatient.setEnabled(true);
			if(sendToPatient == null){
				sendToPatient = true;	// 默认应为true
			}
			bookSendToPatient.setChecked(sendToPatient);
		}
		// 向医生发短信
		Boolean sendToDoctor = BookContextStore.getInstance().getFlag(CommonContextDict.sendToDoctor, currentThorBook.relationId);
		if(sendToDoctor == null){
			sendToDoctor = false;
		}
		bookSendToDoctor.setChecked(sendToDoctor);
	}

	/**
	 * 初始化类型
	 */
	private void initBookService(){
		// Builds the service text as the diagnostic type name, " - ", and a tag name, then refines
		// it once the tag tree loads.
		StringBuilder sb = new StringBuilder();
		Integer diagnosticType = currentThorBook.diagnosticType;
		// The type is re-derived when there was no original type or the current id is not in
		// DIAGNOSTIC_TYPE_IDS: 2 when AccountHelper records an earlier book for this patient, else
		// 1. It is written back to the book so checks and later dialogs see it.
		if(oldBookType == null || BookTypeConstants.DIAGNOSTIC_TYPE_IDS.indexOf(diagnosticType) == -1){
			if(AccountHelper.getInstance().hasBook(currentThorBook.relationId)){
				diagnosticType = 2;
			}else{
				diagnosticType = 1;
			}
			currentThorBook.diagnosticType = diagnosticType;
		}
		int index = BookTypeConstants.DIAGNOSTIC_TYPE_IDS.indexOf(diagnosticType);
		
		// DIAGNOSTIC_TYPE_NAMES is indexed by the position of the id in DIAGNOSTIC_TYPE_IDS, so
		// both lists must stay in the same order.
		final String diagnosticName = BookTypeConstants.DIAGNOSTIC_TYPE_NAMES[index] + " - ";
		sb.append(diagnosticName);
		// Tag names carried by the book are shown first; otherwise the tag last chosen for this
		// patient comes from BookContextStore and its id becomes bookTags, which is what lets
		// checkData's tag check pass.
		if(currentThorBook.bookTagDict != null && currentThorBook.bookTagDict.length > 0){
			sb.append(currentThorBook.bookTagDict[0]);
		}else{
			ThorBookTag btt = BookContextStore.getInstance().getBookTag(currentThorBook.relationId);
			currentThorBook.bookTags = new Integer[]{btt.id};
			sb.append(btt.tagname);
		}
		bookServiceText.setText(sb.toString());
		
		// On load, each diagnostic type's tag list is searched for bookTags[0]; the first match
		// sets parentTag and childrenTag, which showServiceSelector uses to preselect, and the
		// labeled break stops both loops there.
		new BookTagLoader(new TagLoadListener() {
			@Override
			public void loadSuccess(List<ThorBookTag> diagnosticTypes, Map<Integer, List<ThorBookTag>> tagDictMap,
					SparseArray<ThorBookTag> defaultTagArray) {
				outer:
				for(ThorBookTag diagnosticType : diagnosticTypes){
					List<ThorBookTag> tagDicts = tagDictMap.get(diagnosticType.id);
					for(ThorBookTag tagDict : tagDicts){
						if(tagDict.id.equals(currentThorBook.bookTags[0])){
							parentTag = diagnosticType;
							childrenTag = tagDict;
							bookServiceText.setText(diagnosticName + diagnosticType.tagname + " - " + tagDict.tagname);
							break outer;
						}
					}
				}
			}
		}).load();
	}

	@Override
	public void onClick(View v) {
		// Request codes used here (301, 203) and in commitBook (200) are the cases handled in
		// onActivityResult.
		switch (v.getId()) {
		case R.id.book_add_patient_select:	// 选择预约患者
			PatientSelectActivity.startForResultActivityWithFlag(getActivity(), 301);
			break;
		case R.id.book_date_select:	// 选择预约时间
			showDateTimeSelector();
			break;
		case R.id.book_add_offset_select:	// 选择就诊时长
			showMenuDialog("请选择就诊时长", BookOffsetConstant.OFFSET_NAMES, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The same index reads OFFSET_VALUES and OFFSET_NAMES, so the two constants
					// must stay aligned.
					currentThorBook.offset = BookOffsetConstant.OFFSET_VALUES.get(which);
					offsetText.setText(BookOffsetConstant.OFFSET_NAMES[which]);
				}
			});
			break;
		case R.id.book_add_clicnic_select:	// 选择诊所
			showClinicSelector();
			break;
		case R.id.book_add_bookservice_select:	// 选择服务类型
			showServiceSelector();
			break;
		case R.id.book_tooth_select:
			// The dialog opens on the book's current numbering type and teeth; its listener writes
			// the choice back and shows the text built by buildTooth.
			ToothSelectDialog dialog = new ToothSelectDialog(this, currentThorBook.toothNumType, 
					currentThorBook.toothNums);
			dialog.setOnToothSelectListener(new ToothSelectDialog.ToothSelectListener() {
				@Override
				public void onSelect(int toothNumType, List<Integer> toothNums, List<Integer> upperLefts, List<Integer> lowerRights) {
					currentThorBook.toothNumType = toothNumType;
					currentThorBook.toothNums = toothNums;
					String toothName = ToothSelectDialog.buildTooth(toothNumType, toothNums, upperLefts, lowerRights);
					toothSelect.setText(toothName);
				}
			});
			dialog.show();
			break;
		case R.id.book_add_more_rl:	// 显示图片和备注
			// Add mode only: reveals the comment and photo sections that mod mode shows from the
			// start.
			moreRL.setVisibility(View.GONE);
			commontLL.setVisibility(View.VISIBLE);
			photoLL.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel_book_btn:	// 取消预约
			BookCancelActivity.startForResultActivity(this, currentThorBook, 203);
			break;
		case R.id.head_right:	// 提交预约
			// 检验预约合法性
			toCommit();
			break;
		}
	}

	/**
	 * Reached only from saveImage once every image has been uploaded, so each remoteUrl joined
	 * here already exists on the server.
	 */
	private void commitBook() {
		// In modify mode the switch layout is hidden, so no SMS is sent. Otherwise the toggles'
		// states, as shown, are used.
		if(switchLayout.getVisibility() != View.VISIBLE){
			currentThorBook.sendToPatient = false;
			currentThorBook.sendToDoctor = false;
		}else{
			currentThorBook.sendToPatient = bookSendToPatient.isChecked();
			currentThorBook.sendToDoctor = bookSendToDoctor.isChecked();
		}
		// This "name:tel" string feeds only the NetBlinkExecutor tracking call.
		String patientPhone = currentThorBook.getPatientName() + ":" + currentThorBook.patientTel;

		List<ImageInfo> datas = mAdapter.getImages();
		// Joins remote URLs with a leading ";" then drops it: images a and b give ";a;b" and then
		// "a;b"; with no images the string stays empty.
		String photos = "";
		for(int i = 0; i < datas.size(); i++){
			photos += ";" + datas.get(i).remoteUrl;
		}
		photos = photos.length() > 1 ? photos.substring(1) : "";// 去掉第一个;
		
		Remark patientRemark = new Remark();
		patientRemark.relationId = currentThorBook.relationId;
		patientRemark.remarkText = bookComment.getText().toString().trim();
		patientRemark.remarkImgs = photos;
		currentThorBook.patientRemark = patientRemark;
		
		// A new booking always goes to addBook; the outcome arrives in setBook or onRequestError.
		if (action == OpType.add) {// 添加预约
			// 數據埋點
			NetBlinkExecutor.getInstance().exec(BookActivity.this, BlinkFuction.book.name(), BlinkAction.add.name(), patientPhone, "-");
			bookPresenter.addBook(currentThorBook); // 新建复诊
			showLoading("正在提交...");
		}else{// 修改预约
			// Because && binds tighter than ||, modBook runs directly when date text and clinic
			// both match the baselines, or whenever the patient has no phone. Otherwise
			// BookModifyActivity opens with request 200 and its returned book is sent from
			// onActivityResult. Example: new date and a phone on file opens that screen.
			if (bookTimeText.getText().toString().equals(oldBookDate) && currentThorBook.clinicId == oldClinicId 
					|| StringUtil.isEmpty(currentThorBook.patientTel)) {// 未修改预约时间
				showLoading("正在提交...");
				NetBlinkExecutor.getInstance().exec(BookActivity.this, BlinkFuction.book.name(), BlinkAction.mod.name(), patientPhone, currentThorBook.bookId.toString());
				bookPresenter.modBook(currentThorBook); // 修改复诊
				return;
			}
			BookModifyActivity.startForResultActivity(BookActivity.this, 200, currentThorBook);
		}
	}

	/**
	 * 检验预约合法性
	 * @return true 验证成功
	 */
	final boolean checkData() {
		// Checks patient, time, duration, clinic and tags in that order; the first missing one
		// shows a toast and returns false. A relationId below 1 counts as no patient.
		if (currentThorBook.relationId == null || currentThorBook.relationId < 1) {
			showToast("请选择患者");
		}else if (TextUtils.isEmpty(currentThorBook.bookTime)) {
			showToast("请选择预约时间");
		}else if (currentThorBook.offset == null) {
			showToast("请选择就诊时长");
		}else if (currentThorBook.clinicId == null) {
			showToast("请选择诊所");
		}else if(currentThorBook.bookTags == null){
			showToast("请选择就诊类型");
		}else{
			return true;
		}
		return false;
	}

	/**
	 * 确认提交预约
	 */
	private void toCommit() {
		if (!checkData()) {
			return;
		}
		showTipDialog("确认提交预约？", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starting at index 0 makes saveImage walk the whole image list before commitBook
				// runs.
				saveImage(0);
				
			}
		}, "取消", null);
	}

	/**
	 * 依次上传图片，已上传的(hasSaved)跳过，避免重复上传，全部完成后提交预约
	 * @param index
	 */
	final void saveImage(int index) {
		// Uploads run one at a time: each completion calls saveImage for the next index. Images
		// marked hasSaved are skipped, so a retry after a failure resumes at the failed image
		// instead of re-sending earlier ones.
		List<ImageInfo> img = mAdapter.getImages();
		// Past the last image, every upload is done and the book is committed; an empty list
		// commits at once.
		if (index >= img.size()) {
			commitBook();
			return;
		}
		ImageInfo ii = img.get(index);
		// 图片是否已经上传
		if (ii.hasSaved) {
			saveImage(index + 1);
			return;
		}
		
		// Final copies let the anonymous upload callbacks use the index and image.
		final int position = index;
		final ImageInfo img1 = ii;
		
		showLoading("正在上传第" + (index + 1) + "张图片");
		// 开启上传
		UploadManager.getInstance().upload(ii.key, ii.locFile, new UpCompletionHandler() {
			
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// hasSaved is set before moving on so a later retry will not upload this image
				// again; on failure the chain stops and commitBook is never reached.
				if (info.isOK()) {
					img1.hasSaved = true;
					saveImage(position + 1);
				}else {
					hideLoading();
					showTipDialog("第" + (position + 1) + "张图片上传失败,请点击提交重试!", "确定");
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			
			@Override
			public void progress(String key, double percent) {
				// The progress fraction is scaled to a whole percent, e.g. 0.456 shows as 45%.
				showLoading("正在上传第" + (position + 1) + "张:" + (int)(percent * 100) + "%");
			}
		}, null));
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_book;
	}

	/**
	 * 从Bundle中初始化
	 * @param savedInstanceState 保存后的Bundle
	 */
	private void initParams(Bundle savedInstanceState) {
		// A bundle holding "curBook" means a restore, so the book and baselines come from it;
		// otherwise the book comes from the Intent under BOOK_KEY and its diagnosticType becomes
		// oldBookType.
		if (savedInstanceState != null && savedInstanceState.containsKey("curBook")) {// 恢复存档
			currentThorBook = (ThorBook) savedInstanceState.getSerializable("curBook");
			oldRemarkImgs = savedInstanceState.getString("oldRemarkImgs");
			oldClinicId = savedInstanceState.getLong("oldClinicId");
			oldBookDate = savedInstanceState.getString("oldBookDate");
			mImageFile = (File) savedInstanceState.getSerializable("imageFile");
			if(savedInstanceState.containsKey("oldBookType")){
				oldBookType = savedInstanceState.getInt("oldBookType");
			}
		}else{// 初始化
			currentThorBook = (ThorBook) getIntent().getSerializableExtra(BOOK_KEY);
			oldBookType = currentThorBook.diagnosticType;
		}
		bookPresenter = new BookPresenter(this);
		mClinicList = new LinkedList<ThorClinic>();
		if (currentThorBook.bookId == null) {
			action = OpType.add;
			setActionBarTitle("新建预约");
		}else {
			action = OpType.mod;
			setActionBarTitle("预约详情");
		}
		// These baselines are computed from currentThorBook on first open; after a restore the
		// saved values are kept. Back-press and commit compare against them.
		if (savedInstanceState == null || !savedInstanceState.containsKey("curBook")) {
			if (StringUtil.isEmpty(currentThorBook.bookDate) || StringUtil.isEmpty(currentThorBook.bookTime)) {
				oldBookDate = "";
			}else {
				// The baseline is built with the same formatter that fills bookTimeText, so the
				// later text comparisons match when the date is unchanged.
				oldBookDate = DateUtils.dealMyOrderDate(currentThorBook.bookDate, currentThorBook.bookTime);
			}
			
			if (currentThorBook.clinicId == null) {
				// A missing clinic is recorded as 0, so any clinic picked later counts as changed.
				oldClinicId = 0;
			}else {
				oldClinicId = currentThorBook.clinicId;
			}
			if(currentThorBook.patientRemark == null || TextUtils.isEmpty(currentThorBook.patientRemark.remarkImgs)){
				oldRemarkImgs = "";
			}else{
				oldRemarkImgs = currentThorBook.patientRemark.remarkImgs;
			}
		}
		
		// initControl must precede the adapter and form filling; initClinics starts the clinic
		// request whose reply fills clinicText.
		initControl();
		initClinics();

		// The adapter exists only from here on; the grid shows up to PHOTO_MAX items and reports
		// taps to onItemClick.
		mAdapter = new ImageGridAdapter(BookActivity.this, BookActivity.this);
		mAdapter.setItemLayout(R.layout.item_photo_2);
		mAdapter.setMaxCount(BookActivity.PHOTO_MAX);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		if (action == OpType.add) {// 新增预约
			patientSelect.setEnabled(true);
			cancelBookBtn.setVisibility(View.GONE);
		}else {// 修改预约
			patientSelect.setEnabled(false);
			cancelBookBtn.setVisibility(View.VISIBLE);
		}
		// 初始化数据
		int pos = 0;
		// Service names are taken from the keys of SERVICE_MAP in that map's iteration order.
		serviceDescs = new String[BookOffsetConstant.SERVICE_MAP.size()];
		for (String snm : BookOffsetConstant.SERVICE_MAP.keySet()) {
			serviceDescs[pos++] = snm;
		}
		if (currentThorBook.patientName != null) {
			if (!TextUtils.isEmpty(currentThorBook.patientTel)) {
				patientName.setText(currentThorBook.patientName + " " + currentThorBook.patientTel);
			}else {
				patientName.setText(currentThorBook.patientName);
			}
		}
		// Without a date the duration starts at 15 with the label of the first OFFSET_NAMES entry.
		if (currentThorBook.bookDate == null) {// 新增预约
			currentThorBook.offset = 15;
			offsetText.setText(BookOffsetConstant.OFFSET_NAMES[0]);
		}else {// 修改预约
			bookTimeText.setText(DateUtils.dealMyOrderDate(currentThorBook.bookDate, currentThorBook.bookTime));
			// A stored duration not in OFFSET_VALUES gives index -1 and is reset to 15 with the
			// first label; e.g. an offset of 25 would be replaced.
			int offsetIndex = BookOffsetConstant.OFFSET_VALUES.indexOf(currentThorBook.offset);
			if(offsetIndex < 0){
				currentThorBook.offset = 15;
				offsetIndex = 0;// 重置为默认
			}
			offsetText.setText(BookOffsetConstant.OFFSET_NAMES[offsetIndex]);
		}
		if (currentThorBook.patientRemark != null) {
			if(!TextUtils.isEmpty(currentThorBook.patientRemark.remarkText)){
				bookComment.setText(currentThorBook.patientRemark.remarkText);
				bookComment.setSelection(bookComment.getText().toString().length());
			}
			if(!TextUtils.isEmpty(currentThorBook.patientRemark.remarkImgs)){
				String str = currentThorBook.patientRemark.remarkImgs;

				if(!StringUtil.isEmpty(str)) {
					// Remark images are stored as ";"-joined URLs and split back into the adapter
					// here.
					String[] images = str.split(";");
					mAdapter.addImages(images);
				}
			}
		}
		
		// Existing teeth are split by number range for buildTooth: type 1 uses 50–69 and 70–89,
		// other types use 10–29 and 30–49. Example: type 2 with [11, 36, 55] gives upperLefts [11]
		// and lowerRights [36], while 55 stays only in the full list.
		if (currentThorBook.toothNums != null && currentThorBook.toothNums.size() > 0) {
			List<Integer> upperLefts = new ArrayList<>();
			List<Integer> lowerRights = new ArrayList<>();
			
			int formatType;
			int minUpperLeftNum;
			int maxUpperLeftNum;
			int minLowerRightNum;
			int maxLowerRightNum;
			if (currentThorBook.toothNumType.intValue() == 1) {
				minUpperLeftNum = 50;
				maxUpperLeftNum = 69;
				
				minLowerRightNum = 70;
				maxLowerRightNum = 89;
				formatType = 1;
			}else {
				minUpperLeftNum = 10;
				maxUpperLeftNum = 29;
				
				minLowerRightNum = 30;
				maxLowerRightNum = 49;
				formatType = 2;
			}
			
			for (Integer num : currentThorBook.toothNums) {
				if (num < minUpperLeftNum || num > maxUpperLeftNum) {
					if (num >= minLowerRightNum && num <= maxLowerRightNum) {
						lowerRights.add(num);
					}
				}else {
					upperLefts.add(num);
				}
			}
			
			String toothName = ToothSelectDialog.buildTooth(formatType, 
					currentThorBook.toothNums, upperLefts, lowerRights);
			toothSelect.setText(toothName);
		}
		
		// 初始化复诊类型
		initBookService();
	}

	@Override
	public void removeImage(int index) {
		mAdapter.removeImage(index);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新诊所
	 */
	final void refreshClinics() {
		// 刷新数据
		clinicDescs = new String[mClinicList.size()];
		// Rebuilds the names and resolves the shown clinic. With none chosen (null or 0) the first
		// clinic becomes the choice. Example: [A(5), B(7)] sets clinicId 5 and shows A, and B then
		// fails the match branch. An empty list leaves clinicText unchanged.
		int index = 0;
		for (ThorClinic clinic : mClinicList) {
			clinicDescs[index] = clinic.clinicName;
			if (currentThorBook.clinicId == null || currentThorBook.clinicId == 0) {// 未选诊所
				currentThorBook.clinicId = clinic.clinicId;
				if (index == 0) {
					clinicText.setText(clinic.clinicName);
				}
			}else {// 查找已选诊所
				if (clinic.clinicId.longValue() == currentThorBook.clinicId.intValue()) {
					clinicText.setText(clinic.clinicName);
				}
			}
			index++;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Sets up the back and submit buttons, the latter reporting to onClick, before initParams
		// builds all state.
		showBackBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		showRightBtn("提交", this);
		initParams(savedInstanceState);
	}

	/**
	 * 点击返回, 弹出确认提交对话框
	 */
	final void onBackClick() {
		// Both the title-bar back button and the back key land here; image changes are checked
		// before date changes.
		if (isModPhoto()) {// 修改图片
			modPhoto();
		}else {// 验证预约日期
			validateBookDate();
		}
	}

	/**
	 * 修改预约日期验证
	 */
	private void validateBookDate(){
		// 验证预约日期
		if (!bookTimeText.getText().toString().equals(oldBookDate)) {// 修改预约
			// Reached from onBackClick only when isModPhoto is false, so the original image string
			// can be reused without uploading. Unlike commitBook, a mod here goes straight to
			// modBook.
			showTipDialog("预约已经修改，是否提交？", "提交", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 检验预约合法性
					if (!checkData()) {
						return;
					}
					// Same SMS rule as commitBook: a hidden switch layout means no messages.
					if(switchLayout.getVisibility() != View.VISIBLE){
						currentThorBook.sendToPatient = false;
						currentThorBook.sendToDoctor = false;
					}else{
						currentThorBook.sendToPatient = bookSendToPatient.isChecked();
						currentThorBook.sendToDoctor = bookSendToDoctor.isChecked();
					}
					Remark patientRemark = new Remark();
					patientRemark.relationId = currentThorBook.relationId;
					patientRemark.remarkText = bookComment.getText().toString().trim();
					patientRemark.remarkImgs = oldRemarkImgs;
					currentThorBook.patientRemark = patientRemark;
					if (action == OpType.add) {// 添加预约
						showLoading("正在提交...");
						String patientPhone = currentThorBook.getPatientName() + ":" + currentThorBook.patientTel;
						// 數據埋點
						NetBlinkExecutor.getInstance().exec(BookActivity.this, BlinkFuction.book.name(), BlinkAction.add.name(), patientPhone, "-");
						bookPresenter.addBook(currentThorBook); // 新建复诊
						return;
					}else{// 修改预约
						showLoading("正在提交...");
						String patientPhone = currentThorBook.getPatientName() + ":" + currentThorBook.patientTel;
						// 數據埋點
						NetBlinkExecutor.getInstance().exec(BookActivity.this, BlinkFuction.book.name(), BlinkAction.mod.name(), patientPhone, currentThorBook.bookId.toString());
						bookPresenter.modBook(currentThorBook);//修改复诊
						return;
					}
				}
			}, "不提交", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}else {
			if (isModPhoto()) {// 修改图片
				modPhoto();
			}else {
				finish();
			}
		}
	}
	
	/**
	 * 是否修改图片
	 * @return
	 */
	private boolean isModPhoto(){
		// No baseline means any image counts as a change; a different count means changed; with
		// equal counts, any remoteUrl not found inside the baseline string means changed. Example:
		// baseline "a;b" with images a and c returns true.
		List<ImageInfo> datas = mAdapter.getImages();
		if(StringUtil.isEmpty(oldRemarkImgs)){
			return datas.size() > 0 ? true : false;
		}
		String[] oldDatas = oldRemarkImgs.split(";");
		if(oldDatas.length != datas.size()){
			return true;
		}
		
		for(ImageInfo info : datas){
			if(!oldRemarkImgs.contains(info.remoteUrl)){// 新选择的图片
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 修改图片
	 */
	private void modPhoto() {
		// Saving validates first, then runs the full upload chain ending in commitBook; "不保存"
		// discards and finishes.
		showTipDialog("病例图片已经修改，是否保存？", "保存", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 检验预约合法性
				if (!checkData()) {
					return;
				}
				saveImage(0);
			}
		}, "不保存", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * 初始化诊所
	 */
	private void initClinics() {
		// The work-clinic reply arrives in setWorkClinic, and errors in onRequestError.
		bookPresenter.loadWorkClinics();
	}

	/**
	 * 选择照片等页面的回调接收
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			ImageInfo img;
			switch (requestCode) {
			case 2:
				// 拍照返回
				if (mImageFile == null) {
					showToast("图片返回失败");
					break;
				}
				if (TextUtils.isEmpty(mImageFile.getAbsolutePath())) {
					showToast("获取图片失败");
					break;
				}
				img = new ImageInfo();
				// One random key serves as both the upload key and the suffix of remoteUrl, so the
				// URL is valid once the upload succeeds; locFile is a scaled copy of the photo.
				String key = UUID.randomUUID().toString() + ".jpg";
				img.locFile = ImageUtils.getScaledImage(this, mImageFile.getAbsolutePath());
				img.key = key;
				img.remoteUrl = UrlConstant.IMAGE_BASE_URL + "/" + key;
				mAdapter.addImage(img);
				mAdapter.notifyDataSetChanged();
				break;
			// The book returned by BookModifyActivity is submitted with sendToDoctor forced off;
			// tracking uses this screen's book fields.
			case 200:
				// 输入验证信息复诊
				showLoading("正在提交...");
				String patientPhone = currentThorBook.getPatientName() + ":" + currentThorBook.patientTel;
				ThorBook pb = (ThorBook) data.getSerializableExtra("book");
				pb.sendToDoctor = false;
				bookPresenter.modBook(pb); // 修改复诊
				// 數據埋點
				NetBlinkExecutor.getInstance().exec(BookActivity.this, BlinkFuction.book.name(), BlinkAction.mod.name(), patientPhone, currentThorBook.bookId.toString());
				break;
			case 203:
				// 取消预约
				finish();
				break;
			case 301:
				// 选择患者返回
				ThorPatient patientModel = (ThorPatient) data.getSerializableExtra("patient_select_res");
				
				if (!TextUtils.isEmpty(patientModel.patientTel)) {
					patientName.setText(patientModel.getName() + " " + patientModel.patientTel);
				}else {
					patientName.setText(patientModel.getName());
				}
				currentThorBook.relationId = patientModel.getId();
				currentThorBook.patientName = patientModel.getName();
				currentThorBook.patientTel = patientModel.patientTel;
				// Service type and toggles are recomputed for the new patient; the toggle
				// listeners are attached by now, so state changes here are written back to
				// BookContextStore.
				initBookService();
				initToggle();
				break;
			case 500:
				// 多选图片返回
				List<String> photoPaths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
				// Each picked path gets its own random key and scaled file, like a camera photo;
				// the picker was limited to the remaining free slots.
				for (int loc = 0; loc < photoPaths.size(); loc++) {
					String imgKey = UUID.randomUUID().toString() + ".jpg";
					img = new ImageInfo();
					img.locFile = ImageUtils.getScaledImage(this, photoPaths.get(loc));
					img.key = imgKey;
					img.remoteUrl = UrlConstant.IMAGE_BASE_URL + "/" + imgKey;
					mAdapter.addImage(img);
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private void showDateTimeSelector(){
		// Opens the picker at the book's current date and time, or now when either is missing.
		Date myDate = null;
		if(currentThorBook.bookDate == null || currentThorBook.bookTime == null){
			myDate = Calendar.getInstance().getTime();
		}else{
			// Times shorter than eight characters get seconds added so the full date-time pattern
			// parses, e.g. "09:30" becomes "09:30:00".
			if(currentThorBook.bookTime.length() < 8){
				currentThorBook.bookTime += ":00";
			}
			myDate = DateUtils.strToDate(currentThorBook.bookDate + " " + currentThorBook.bookTime, DateUtils.FORMAT_yyyy_MM_dd_HH_mm_ss);
		}
		DateTimeDialog timeDialog = new DateTimeDialog(BookActivity.this, myDate.getTime(), 15) {
			@Override
			public void onDateTimePickerListener(long datetime) {
				// 精确到15分钟
				long minuteMillis = 15 * 60 * 1000;
				// Floors the picked time to a multiple of 15 minutes (900000 ms) of epoch time;
				// e.g. a pick of 10:07:30 becomes 10:00:00.
				datetime = datetime / minuteMillis * minuteMillis;
				
				// Date and time are stored separately and the shown text changes, which is what
				// back handling and commitBook compare against oldBookDate.
				currentThorBook.bookDate = DateUtils.date2Str(datetime, DateUtils.FORMAT_yyyy_MM_dd);
				currentThorBook.bookTime = DateUtils.date2Str(datetime, DateUtils.FORMAT_HH_mm_ss);
				bookTimeText.setText(DateUtils.dealMyOrderDate(currentThorBook.bookDate, currentThorBook.bookTime));
			}

			@Override
			public void onCancel() {
			}
		};
		
		timeDialog.show();
	}

	private void showServiceSelector(){
		// The chosen second-level tag id becomes bookTags and the picked type becomes
		// diagnosticType; the tag is remembered per patient only once a patient is set.
		BookTagDialog tagIndexDialog = new BookTagDialog(BookActivity.this){
			@Override
			public void onTagPickerListener(ThorBookTag diagnosticType,
					ThorBookTag bookFirstTag, ThorBookTag bookSecondTag) {
				// All three levels are needed; a partial pick leaves the book unchanged.
				if(diagnosticType == null || bookFirstTag == null || bookSecondTag == null){
					return;
				}
				BookActivity.this.parentTag = bookFirstTag;
				BookActivity.this.childrenTag = bookSecondTag;
				bookServiceText.setText(diagnosticType.tagname + " - " + bookFirstTag.tagname + " - " + bookSecondTag.tagname);
				currentThorBook.bookTags = new Integer[]{bookSecondTag.id};
				
				/**
				 * 临床标签
				 */
				if(currentThorBook.relationId != null){
					BookContextStore.getInstance().setBookTag(currentThorBook.relationId, bookSecondTag);
				}
				
				currentThorBook.diagnosticType = diagnosticType.id;
			}

			@Override
			public void onCancel() {
			}
		};
		
		// With no type yet, the dialog opens on type 1, preselecting any parent and child tags
		// found earlier.
		if(currentThorBook.diagnosticType == null){
			currentThorBook.diagnosticType = 1;
		}
		tagIndexDialog.setSelectTag(currentThorBook.diagnosticType, parentTag, childrenTag);
		tagIndexDialog.show();
	}
	/**
	 * 选择诊所
	 */
	private void showClinicSelector(){
		// The index of the picked name maps into mClinicList because clinicDescs is built in the
		// same order; refreshClinics then updates the shown name.
		showMenuDialog("请选择诊所", clinicDescs, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ThorClinic clinic = mClinicList.get(which);
				currentThorBook.clinicId = clinic.clinicId;
				currentThorBook.clinicId = clinic.clinicId;
				refreshClinics();
			}
		});
	}

	/**
	 * 启动预约详情页面
	 * @param context 上下文
	 * @param currentBook 当前预约
	 * @param requestCode 请求代码
	 */
	public static void startForResultActivity(Activity context, ThorBook currentBook, int requestCode) {
		// The book travels under BOOK_KEY and is read back in initParams; a null bookId opens the
		// screen in add mode.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BOOK_KEY, currentBook);
		intent.putExtras(bundle);
		intent.setClass(context, BookActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// A tapped image opens the preview over all images, starting at that position; an empty
		// slot, where getItem returns null, opens the camera or gallery choice.
		if (mAdapter.getItem(position) != null) {// 已有照片
			ArrayList<String> imgUrls = new ArrayList<String>();
			for (ImageInfo imgInfo : mAdapter.getImages()) {
				imgUrls.add(imgInfo.getImgFile());
			}
			ImagePreviewActivity.startActivity(BookActivity.this, imgUrls, position);
			return;
		}
		ImageUtils.showPhotoDialog(BookActivity.this, new PhotoDialog.PhotoListener() {

			@Override
			public void onStartTakePic() {
				// The file is created before the camera starts and passed as EXTRA_OUTPUT so the
				// photo is written there; a null file means storage is not available.
				mImageFile = ImageUtils.createImageFile();
				if (mImageFile == null) {
					showTipDialog("sd卡不存在，无法拍摄照片", "确定");
				}else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
					startActivityForResult(intent, 2);
				}
			}

			@Override
			public void onStartPickPic() {
				Intent it = new Intent("com.ns.mutiphotochoser.action.CHOSE_PHOTOS");
				// The picker limit is the number of free slots, e.g. 4 images leaves 2.
				it.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", PHOTO_MAX - mAdapter.getImages().size());
				startActivityForResult(it, 500);
			}
		});
	}

	@Override
	public void setBook(Map<Integer, ThorBook> relationBookMap) {
		// Called after addBook succeeds; setResult(RESULT_OK) lets the caller refresh once the
		// user confirms.
		hideLoading();
		showTipDialog(false, "添加成功", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
				finish();				
			}
		});
		// Recording the booking means later initBookService calls default this patient to
		// diagnostic type 2.
		AccountHelper.getInstance().addBook(currentThorBook.relationId);
	}

	@Override
	public void onModBookSuccess() {
		// Called after modBook succeeds, from commitBook, validateBookDate or the request 200
		// result.
		hideLoading();
		showTipDialog(false, "修改复诊成功", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void setWorkClinic(List<ThorWorkClinic> dataList) {
		hideLoading();

		// The list is cleared before refilling, so a null or empty reply leaves no clinics and
		// clinicDescs becomes empty.
		mClinicList.clear();
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				ThorWorkClinic wclinic = dataList.get(i);
				mClinicList.add(wclinic.clinic);
			}
		}
		refreshClinics();
	}

	@Override
	public void onRequestError(ErrorInfo errorInfo) {
		// Any failed presenter request ends the loading state and shows the server message.
		hideLoading();
		showToast(errorInfo.getMsg());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to onBackClick and is not passed to super; the screen closes only
		// through the dialogs or finish calls there.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackClick();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The "curBook" key is what initParams uses to detect a restore, so it must always be
		// written together with the baselines.
		outState.putSerializable("curBook", currentThorBook);
		outState.putString("oldRemarkImgs", oldRemarkImgs);
		outState.putLong("oldClinicId", oldClinicId);
		outState.putString("oldBookDate", oldBookDate);
		outState.putSerializable("imageFile", mImageFile);
		// Written only when non-null, which matches initParams restoring it only when the key
		// exists.
		if(oldBookType != null){
			outState.putInt("oldBookType", oldBookType);
		}
		super.onSaveInstanceState(outState);
	}
}
