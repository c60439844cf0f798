/*
 * Drives the screen for creating or editing a single appointment (ThorBook). It is opened through
 * startEdit, restores or builds the book in initView, and asks BookEditPresenter for clinics, the
 * patient relation and the booking tag; the presenter reports back through the public callbacks
 * such as onClinicsLoaded, onAddSuccess and onModSuccess. User edits arrive through onClick and
 * onActivityResult, and each one updates the shared book and re-enables the submit button.
 * Submitting uploads any unsaved images one by one, builds the remark, then saves or updates a
 * clone of the book. A first-time guide overlay walks new users through three steps, and the
 * original date, clinic and image values are kept so later changes can be detected.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.constant.DentalConstants;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.Remark;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BasePermissionActivity;
import com.zenrovel.topden.ui.book.RemarkEditActivity;
import com.zenrovel.topden.ui.book.ToothSelectDialog;
import com.zenrovel.topden.ui.book.bookmodreason.BookModReasonActivity;
import com.zenrovel.topden.ui.patients.patientimghistory.PatientImgHistoryActivity;
import com.zenrovel.topden.ui.patients.patientselect.PatientSelectActivity;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.GuideView;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.datetimepicker.DateTimeDialog;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.lling.photopicker.PhotoPickerActivity;
import com.pt.ptbase.Utils.PTTools;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 预约编辑
 */
public class BookEditActivity extends BasePermissionActivity implements OnClickListener, OnItemClickListener,
		ImageGridAdapter.OnDeleteListener, BookEditView {
	
	/**
	 * add when the book has no bookId yet, mod otherwise. The mode is fixed once in initView and
	 * decides between saveBook and updateBook, the screen title, and whether the patient row can
	 * be tapped.
	 */
	enum EditMode {
		add, mod
	}
	
	// 用于拍照
	private File photoFile;
	
	/**
	 * The appointment being edited. It is shared by every handler, written directly as the user
	 * edits, and cloned before it is sent to the presenter.
	 */
	ThorBook book;
	BookTag parentBookTag;//预约大类型
	BookTag bookTag;//预约小类型
	private int bookStatus;//预约状态
	private EditMode mode;
	/**
	 * Baselines captured when the book first loads, or restored from the saved state.
	 * imagesChanged and uploadImages compare against them to tell whether images, date or clinic
	 * were changed.
	 */
	private String originalRemarkImgs;
	private Integer originalBookType;
	private long originalClinicId;
	private String originalBookDate;
	
	/**
	 * Names in the same order as clinics, rebuilt by refreshClinics and used as the entries of the
	 * clinic picker menu.
	 */
	private String[] clinicNames;
	
	List<Clinic> clinics;
	
	private BookEditPresenter presenter;
	
	GridView imageGrid;
	private ImageGridAdapter imageAdapter;
	
	// 提交按钮
	TextView submitButton;
	
	//items
	View patientSelectRow, dateRow, clinicRow, diagnosisRow, durationRow, sendRow, remarkRow, toothRow, deleteButton, patientInfoRow,
		 transferRow, transferDivider;
	
	/**
	 * Read-only text views bound from book and relation data by initView, refreshRelation and the
	 * result handlers.
	 */
	TextView addPatientHint, patientNameText, ageText, telText, dateText, durationText, clinicText, diagnosisText, toothText,
		originDentistText, actionText, remarkText;
	
	ImageView addPatientIcon, avatarView, genderIcon;
	
	SwitchButton sendToPatientSwitch, sendToDoctorSwitch;
	
	private GuideView guideStep1, guideStep3;
	
	GuideView guideStep2;
	
	private View guideMask, guideContainer;
	
	// 新建预约时间
	long createdTime = System.currentTimeMillis();
	
	/**
	 * True from the moment the guide overlay is inflated until step 2 is dismissed; while it is
	 * true, handleBack ignores presses.
	 */
	private boolean guideShowing = false;
	
	// 是否已显示过引导
	boolean guideShown = false;

	// 引导界面距离顶部间距
	int headerOffset;
	// 引导容器顶部偏移
	int guideMargin;
	// 引导间隔
	int guideSpacing;

	// 是否为转单
	private boolean isTransfer = false;

	/**
	 * Puts the book under "book_key", which initView reads back, and starts the screen for a
	 * result that is either "result_book" or "result_cancel".
	 */
	public static void startEdit(Activity context, ThorBook book, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("book_key", book);
		intent.setClass(context, BookEditActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示引导界面1
	 */
	static void showGuideStep1(BookEditActivity activity) {
		View guideRow1 = activity.findViewById(R.id.patient_select_row);
		if (guideRow1 != null) {
			int[] location = new int[2];
			guideRow1.getLocationInWindow(location);
			ViewGroup.LayoutParams lp = activity.guideMask.getLayoutParams();
			lp.height = location[1] - activity.headerOffset;
			ViewUtils.setMargins(activity.guideContainer, 0, location[1] - activity.headerOffset + activity.guideSpacing, 0, 0);
			activity.guideMask.setVisibility(View.VISIBLE);
			activity.guideContainer.setVisibility(View.VISIBLE);
			activity.guideStep1.setVisibility(View.VISIBLE);
			activity.guideStep1.setNextOnClickListener(new GuideStep1NextListener(activity));
			activity.guideStep1.showAnim();
		}
	}
	
	/**
	 * Builds the whole screen. It restores the book and baselines from the saved state or reads
	 * them from the intent, decides add or mod and editable or read-only, wires listeners, starts
	 * the async loads, and binds each field. setSubmitEnabled(false) runs last, so the button only
	 * lights up after a user edit.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		patientSelectRow = findViewById(R.id.patient_select_row);
		dateRow = findViewById(R.id.date_row);
		clinicRow = findViewById(R.id.clinic_row);
		diagnosisRow = findViewById(R.id.diagnosis_row);
		durationRow = findViewById(R.id.duration_row);
		sendRow = findViewById(R.id.send_row);
		remarkRow = findViewById(R.id.remark_row);
		toothRow = findViewById(R.id.tooth_row);
		deleteButton = findViewById(R.id.delete_button);
		patientInfoRow = findViewById(R.id.patient_container);
		transferRow = findViewById(R.id.transfer_row);
		transferDivider = findViewById(R.id.transfer_divider);

		submitButton = (TextView) findViewById(R.id.submit);

		addPatientHint = findViewById(R.id.add_patient_hint);
		patientNameText = findViewById(R.id.patient_name);
		ageText = findViewById(R.id.patient_age);
		telText = findViewById(R.id.tel);
		dateText = findViewById(R.id.date_text);
		durationText = findViewById(R.id.duration_text);
		clinicText = findViewById(R.id.clinic_text);
		diagnosisText = findViewById(R.id.diagnosis_text);
		toothText = findViewById(R.id.tooth_text);
		originDentistText = findViewById(R.id.origin_dentist_name);
		actionText = findViewById(R.id.bg_action_text);
		remarkText = findViewById(R.id.remark_text);
		addPatientIcon = findViewById(R.id.patient_add_icon);
		avatarView = findViewById(R.id.avatar);
		genderIcon = findViewById(R.id.gender);
		sendToPatientSwitch = findViewById(R.id.patient_switch);
		sendToDoctorSwitch = findViewById(R.id.doctor_switch);

		imageGrid = findViewById(R.id.grid);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		// Only a bundle written by onSaveInstanceState contains "curBook". In that case the
		// baselines come from the bundle rather than being recomputed from the already edited
		// book.
		if (savedInstanceState != null && savedInstanceState.containsKey("curBook")) {
			book = (ThorBook) savedInstanceState.getSerializable("curBook");
			originalRemarkImgs = savedInstanceState.getString("oldRemarkImgs");
			originalClinicId = savedInstanceState.getLong("oldClinicId");
			originalBookDate = savedInstanceState.getString("oldBookDate");
			photoFile = (File) savedInstanceState.getSerializable("imageFile");
			bookStatus = book.getStatus();
			TransferBook savedTransfer = book.getTransferBook();
			// The transfer flag is recomputed from the restored book, because onSaveInstanceState
			// does not store it.
			isTransfer = savedTransfer != null && savedTransfer.getOriginDentist() != null;
			if (isTransfer) {
				originDentistText.setText(Optional.fromNullable(savedTransfer.getOriginDentist().getRealname()).or(""));
			}
			transferRow.setVisibility(isTransfer ? View.VISIBLE : View.GONE);
			transferDivider.setVisibility(isTransfer ? View.VISIBLE : View.GONE);
			// oldBookType is written only when it is non-null, so its absence means the original
			// type was null.
			if (savedInstanceState.containsKey("oldBookType")) {
				originalBookType = savedInstanceState.getInt("oldBookType");
			}
		} else {
			// 根据intent构造预约对象
			book = (ThorBook) getIntent().getSerializableExtra("book_key");
			bookStatus = book.getStatus();
			// 转单详情
			TransferBook transferBook = book.getTransferBook();
			if (transferBook != null && transferBook.getOriginDentist() != null) {
				originDentistText.setText(Optional.fromNullable(transferBook.getOriginDentist().getRealname()).or(""));
				isTransfer = true;
				transferRow.setVisibility(View.VISIBLE);
				transferDivider.setVisibility(View.VISIBLE);
			} else {
				isTransfer = false;
				transferRow.setVisibility(View.GONE);
				transferDivider.setVisibility(View.GONE);
			}
			// 未看过引导时填充默认数据
			if (!AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideBook, false)) {
				if (book.getRelationId() == null) {
					User account = AccountHelper.getInstance().getAccount();
					Relation relation = new Relation();
					relation.setPatientTel(account.getUsername());
					relation.setNickname(account.getRealname());
					relation.setDentistId(account.getUid());
					book.setRelation(relation);
					book.setPatientName(account.getRealname());
					book.setPatientTel(account.getUsername());
				}
				if (book.getBookDate() == null || book.getBookTime() == null) {
					book.setBookDate(DateUtils.date2Str(new Date(), "yyyy-MM-dd"));
					book.setBookTime("08:00:00");
				}
				if (book.getOffset() == null) {
					book.setOffset(15);
				}
			}
			originalBookType = book.getDiagnosticType();
		}
		
		presenter = new BookEditPresenter(this);
		
		clinics = new LinkedList<Clinic>();
		
		// A null bookId means the book was never saved; this single check selects add or mod for
		// the rest of the screen.
		if (book.getBookId() == null) {
			// add
			mode = EditMode.add;
			setActionBarTitle("添加预约");
		} else {
			// mod
			mode = EditMode.mod;
			setActionBarTitle("预约详情");
		}
		
		// Baselines are captured only on a fresh start. Each null is normalised (empty date
		// string, clinic id 0, empty image list) so later comparisons never meet null.
		if (savedInstanceState == null || !savedInstanceState.containsKey("curBook")) {
			if (TextUtils.isEmpty(book.getBookDate()) || TextUtils.isEmpty(book.getBookTime()))
				originalBookDate = "";
			else
				originalBookDate = DateUtils.dealBookEditDate(book.getBookDate(), book.getBookTime());
			
			if (book.getClinicId() == null)
				originalClinicId = 0;
			else
				originalClinicId = book.getClinicId();
			
			if (book.getPatientRemark() != null) {
				if (TextUtils.isEmpty(book.getPatientRemark().getRemarkImgs()))
					originalRemarkImgs = "";
				else
					originalRemarkImgs = book.getPatientRemark().getRemarkImgs();
			} else {
				originalRemarkImgs = "";
			}
		}
		
		// Editing listeners and the confirm-on-back handler are attached only for books that are
		// neither transferred nor cancelled. Read-only books get a plain back button.
		if (!isTransfer && bookStatus != ThorBook.BOOK_CANCEL_STATUS) {
			patientSelectRow.setOnClickListener(this);
			dateRow.setOnClickListener(this);
			clinicRow.setOnClickListener(this);
			diagnosisRow.setOnClickListener(this);
			durationRow.setOnClickListener(this);
			toothRow.setOnClickListener(this);
			remarkRow.setOnClickListener(this);
			// 编辑界面,点击返回键需要提示
			showBackBtn(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					handleBack();
				}
			});
		} else {
			showBackBtn();
		}
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(mode == EditMode.add ? View.GONE : View.VISIBLE);
		// Read-only books are deleted outright, while editable ones are cancelled with a reason
		// (see the delete_button case in onClick).
		actionText.setText(isTransfer || bookStatus == ThorBook.BOOK_CANCEL_STATUS ? "删除预约" : "取消预约");
		
		// 设置是否发消息 开关按钮
		refreshSendSwitches();
		sendToPatientSwitch.setOnCheckedChangeListener(new SendToPatientCheckListener(this));
		sendToDoctorSwitch.setOnCheckedChangeListener(new SendToDoctorCheckListener(this));
		
		// Reminder switches only matter when creating; an existing book shows the remark row
		// instead. uploadImages sends null reminder flags whenever sendRow is hidden.
		if (mode != EditMode.add) {
			sendRow.setVisibility(View.GONE);
			remarkRow.setVisibility(View.VISIBLE);
		}
		
		// 新建预约,未看过引导
		if (book.getBookId() == null && !AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideBook, false)
				&& !AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideBook, false)) {
			guideShowing = true;
			// 引导步骤
			ViewStubCompat viewStub = (ViewStubCompat) findViewById(R.id.vs_book_edit_guide);
			if (viewStub != null) {
				viewStub.inflate();
				// 步骤1引导依赖于guideRow1,步骤2依赖于guideRow2,容器引用
				View guideRow1 = findViewById(R.id.patient_select_row);
				View guideRow2 = findViewById(R.id.send_row);
				if (guideRow1 != null && guideRow2 != null) {
					guideStep1 = (GuideView) findViewById(R.id.gv_book_edit_guide1);
					guideStep2 = (GuideView) findViewById(R.id.gv_book_edit_guide2);
					// 步骤3不依赖于任何行
					guideStep3 = (GuideView) findViewById(R.id.gv_book_edit_guide3);
					guideMask = findViewById(R.id.book_edit_mask);
					guideContainer = findViewById(R.id.book_edit_guide_container);
					guideRow1.getViewTreeObserver().addOnGlobalLayoutListener(
							new InitialLayoutListener(this, guideRow1, guideRow2));
				}
			}
		}
		
		// 转单显示诊所名称
		if (isTransfer && book.getClinic() != null && !TextUtils.isEmpty(book.getClinic().getName())) {
			clinicText.setText(book.getClinic().getName());
		} else {
			presenter.loadClinics();
		}
		
		imageAdapter = new ImageGridAdapter(this);
		imageAdapter.setDeleteListener(this);
		imageAdapter.setItemLayout(R.layout.listitem_grid_book_image);
		imageAdapter.setDeletable(false);
		// Twelve images at most; pickPhoto uses the same limit to ask the picker for the remaining
		// slots.
		imageAdapter.setMaxCount(12);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);
		imageAdapter.setShowAddItem(!isTransfer && bookStatus != ThorBook.BOOK_CANCEL_STATUS);
		
		// 设置是否能够编辑病人信息
		if (mode == EditMode.add) {
			patientSelectRow.setEnabled(true);
		} else {
			patientSelectRow.setEnabled(false);
		}

		// 绑定病人信息到视图
		refreshRelation();
		
		// 绑定预约数据到视图
		if (book.getBookDate() == null) {
			book.setOffset(15);
			durationText.setText(DentalConstants.durations[0]);
		} else {
			// createdTime is parsed from the date and start time, in yyyy-MM-dd HH:mm:ss.
			String startTime = book.getBookTime();
			// A time without seconds is padded so it parses with the seconds format: "09:30"
			// becomes "09:30:00". If parsing the full timestamp fails, the date alone at midnight
			// is used.
			if (startTime != null && startTime.length() < 8) {
				startTime += ":00";
			}
			Date startDate = startTime == null ? null : DateUtils.strToDate(book.getBookDate() + " " + startTime, DateUtils.FORMAT_yyyy_MM_dd_HH_mm_ss);
			createdTime = (startDate != null ? startDate : DateUtils.strToDate(book.getBookDate(), DateUtils.FORMAT_yyyy_MM_dd)).getTime();
			dateText.setText(DateUtils.dealBookEditDate(book.getBookDate(), book.getBookTime()));
			
			// 就诊时长不能为负数
			if (book.getOffset() < 0) {
				book.setOffset(15);
			}
			// Splits the duration in minutes into hours and minutes, e.g. 95 gives h=1, m=35,
			// shown as "1小时35分钟"; 45 gives h=0, m=45.
			int h = book.getOffset() / 60;
			int m = h > 0 ? book.getOffset() - h * 60 : book.getOffset();
			setDurationText(h, m, 1);
		}
		
		// 设置预约备注
		Remark patientRemark = book.getPatientRemark();
		if (patientRemark != null) {
			String remark = patientRemark.getRemarkText();
			remarkText.setText(Optional.fromNullable(remark).or(""));
			remarkText.setVisibility(TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
			// 设置患者病例照片
			if (!TextUtils.isEmpty(book.getPatientRemark().getRemarkImgs())) {
				String imgs = book.getPatientRemark().getRemarkImgs();
				if (!TextUtils.isEmpty(imgs)) {
					// Stored remark images are a ";"-joined list of URLs, the same format
					// buildRemark writes.
					String[] imgURLs = imgs.split(";");
					imageAdapter.setImageUrls(imgURLs);
				}
			}
		}
		
		if (book.getToothNums() != null && book.getToothNums().size() > 0) {
			String s = ToothSelectDialog.describeSelection(book.getToothNums());
			toothText.setText(s);
		}
		
		prepareBookTags();
		submitButton.setText("提交");
		submitButton.setVisibility(isTransfer || bookStatus == ThorBook.BOOK_CANCEL_STATUS ? View.GONE : View.VISIBLE);
		// Starts disabled; only user edits and result handlers turn it on.
		setSubmitEnabled(false);
	}

	/**
	 * 选择就诊标签 处事复诊 分类
	 */
	private void prepareBookTags() {
		// 初始化预约类型
		Integer diagnosticType = book.getDiagnosticType();
		if (originalBookType == null || AppConstants.typeIds.indexOf(diagnosticType) == -1) {
			Integer dtype = AccountConfig.getInstance().patientHasBook(book.getRelationId()) ? ThorBook.DIAGNOSTIC_TYPE_AGAIN : ThorBook.DIAGNOSTIC_TYPE_FIRST;
			book.setDiagnosticType(dtype);
		}
		// 初始化就诊标签
		// 当前预约没有就诊标签
		if (book.getBookTagDict() == null || book.getBookTagDict().length < 1) {
			BookTag bookTag = AccountConfig.getInstance().getPersonalBookTag(book.getRelationId());
			book.setBookTags(new Long[] { bookTag.getId() });
		}
		Long tagId = book.getBookTags()[0];
		this.presenter.loadBookTag(tagId);
	}

	/**
	 * 初始化就诊 短信信息开关按钮
	 */
	private void refreshSendSwitches() {
		if (book.getRelationId() == null) {
			sendToPatientSwitch.setChecked(false);
			return;
		} else {
			if (TextUtils.isEmpty(book.getPatientTel())) {
				sendToPatientSwitch.setChecked(false);
			} else {
				//就诊提醒患者
				boolean sendToPatient = AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.sendToPatient,
						book.getRelationId(), true);
				sendToPatientSwitch.setChecked(sendToPatient);
			}
		}
		//就诊提醒医生
		boolean sendToDoctor = AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.sendToDoctor,
				book.getRelationId(), false);
		sendToDoctorSwitch.setChecked(sendToDoctor);
	}
	
	/**
	 * Reports whether the grid differs from the baseline. A different count is a change. With
	 * equal counts, each current remoteUrl must appear inside the baseline string. For example, a
	 * baseline "u1;u2" with grid [u1,u3] has the same count, but u3 is missing, so the result is
	 * true. An empty baseline counts any image as a change.
	 */
	private boolean imagesChanged() {
		List<ImageInfo> images = imageAdapter.getImages();
		if (!TextUtils.isEmpty(originalRemarkImgs)) {
			String[] oldImages = originalRemarkImgs.split(";");
			if (oldImages.length != images.size()) {
				return true;
			} else {
				for (ImageInfo imageInfo : images) {
					if (!originalRemarkImgs.contains(imageInfo.remoteUrl)) {
						return true;
					}
				}
				return false;
			}
		} else {
			if (images.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Handles the title-bar back button and the back key. During the unfinished first-time guide
	 * it shows guide step 3 pointing at submit instead of leaving. Otherwise it exits directly
	 * when nothing changed, or asks whether to submit.
	 */
	final void handleBack() {
		// 新建预约,引导未完成(之前未看过)
		if (!guideShown && !AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideBook, false)
				&& book.getRelationId() == null) {
			// Back presses are ignored while steps 1 and 2 are still on screen.
			if (guideShowing) {
				// 仍在显示引导,点击无效
				return;
			}
			final int[] location = new int[2];
			View guideRow3 = findViewById(R.id.title_bar);
			if (guideRow3 != null) {
				guideRow3.getLocationInWindow(location);
				int offset = guideRow3.getMeasuredHeight();
				View submit = findViewById(R.id.submit);
				if (submit != null) {
					// The location array is reused: once the submit button is found, location[0]
					// becomes its left edge, so the mask spans the title bar up to the button.
					submit.getLocationInWindow(location);
				}
				int submitLeft = location[0];
				guideMask.getLayoutParams().height = offset;
				guideMask.getLayoutParams().width = submitLeft;
				ViewUtils.setMargins(guideContainer, 0, offset, 0, 0);
				ViewUtils.setVisibility(this, R.id.book_edit_guide_layout, View.VISIBLE);
				guideStep3.showAnim();
				guideStep3.setVisibility(View.VISIBLE);
				guideStep3.setNextOnClickListener(new GuideDismissClickListener(this));
				guideStep3.showAnim();
				guideShown = true;
			}
		} else {
			// 编辑预约提交按钮是可点击状态,判断图片是否已编辑
			if (submitButton.getCurrentTextColor() != Color.WHITE && !imagesChanged()) {
				// 未做修改
				finish();
			} else {
				// 已做修改,弹出提示框
				TipDialog.Builder.newInstance(getActivity()).setMessage("预约已经修改，是否提交？")
						.setPositiveButton("提交", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 验证用户输入
								if (!validateInput()) {
									// 验证失败,不退出
									return;
								}
								
								// 发送短信
								if (sendRow.getVisibility() != View.VISIBLE) {
									book.setSendToPatient(null); // 不需要发送提醒短信
									book.setSendToDoctor(null); // 不需要发送提醒短信
								} else {
									book.setSendToPatient(sendToPatientSwitch.isChecked());
									book.setSendToDoctor(sendToDoctorSwitch.isChecked());
								}
								// 防止从一天到第二天
								Calendar gtc = Calendar.getInstance();
								gtc.setTimeInMillis(createdTime);
								Calendar etc = Calendar.getInstance();
								etc.setTimeInMillis(createdTime + book.getOffset() * 1000 * 60);
								if (gtc.get(Calendar.DATE) != etc.get(Calendar.DATE)) {
									showToast("就诊时间不能跨天");
									return;
								}
								// Starts the upload chain at the first image; that chain ends in
								// saveBook or updateBook.
								uploadImages(0);
							}
						}).setNegativeButton("不提交", new OnClickListener() {
							@Override
							public void onClick(View v) {
								PTTools.loge("finish11");
								finish();
							}
						}).show();
			}
		}
	}

	/**
	 * 根据诊所列表设置诊所名称
	 */
	final void refreshClinics() {
		clinicNames = new String[clinics.size()];
		int i = 0;
		for (Clinic clinic : clinics) {
			clinicNames[i] = clinic.getName();
			if (book.getClinicId() == null || book.getClinicId() == 0) {
				book.setClinicId(clinic.getClinicId());
				if (i == 0) {
					clinicText.setText(clinic.getName());
				}
			} else if (clinic.getClinicId().longValue() == book.getClinicId().intValue()) {
				clinicText.setText(clinic.getName());
			}
			i++;
		}
	}

	/**
	 * 设置预约提交按钮状态
	 * 
	 * @param enabled
	 *            是否可点击
	 */
	final void setSubmitEnabled(boolean enabled) {
		if (enabled) {
			submitButton.setTextColor(Color.WHITE);
			// 添加提交监听
			submitButton.setOnClickListener(this);
		} else {
			// 使用白色半透明,并移除点击事件
			submitButton.setTextColor(0x7FFFFFFF);
			submitButton.setOnClickListener(null);
		}
	}
	
	/**
	 * Binds the patient area in one of three states. With no relation and no id it shows the add
	 * hint. With only an id it shows a placeholder and asks the presenter for the relation, which
	 * arrives in onRelationSelected. With a full relation it shows name, phone, age, gender and
	 * avatar.
	 */
	private void refreshRelation() {
		Relation relation = book.getRelation();
		if (relation == null) {
			if (book.getRelationId() != null) {
				addPatientHint.setVisibility(View.GONE);
				addPatientIcon.setVisibility(View.GONE);
				genderIcon.setVisibility(View.GONE);
				patientInfoRow.setVisibility(View.VISIBLE);
				avatarView.setVisibility(View.VISIBLE);
				telText.setVisibility(View.VISIBLE);
				telText.setText("暂无电话");
				avatarView.setImageResource(R.drawable.avatar_default_small);
				patientNameText.setText(TopDenUtils.getBookPatientName(book));
				presenter.loadRelation(book.getRelationId());
			} else {
				patientInfoRow.setVisibility(View.GONE);
				avatarView.setVisibility(View.GONE);
				telText.setVisibility(View.GONE);
				addPatientHint.setVisibility(View.VISIBLE);
				addPatientIcon.setVisibility(View.VISIBLE);
			}
		} else {
			addPatientHint.setVisibility(View.GONE);
			// The add icon stays visible only in add mode, where the patient row is still enabled.
			addPatientIcon.setVisibility(mode == EditMode.add ? View.VISIBLE : View.GONE);
			patientInfoRow.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			genderIcon.setVisibility(View.VISIBLE);
			TopDenUtils.bindBookPatientName(patientNameText, book, true);
			telText.setVisibility(View.VISIBLE);
			telText.setText(Optional.fromNullable(TopDenUtils.getRelationTel(relation)).or("暂无电话"));
			ageText.setText(relation.getAge() == null || relation.getAge() <= 0 ? "" : String.format(Locale
					.getDefault(), "%d岁", relation.getAge()));
			Integer gender = relation.getGender();
			if (gender == null) {
				genderIcon.setImageResource(0);
			} else {
				switch (gender) {
				case Relation.GENDER_UNDEFINE:
					genderIcon.setImageResource(0);
					break;
				case Relation.GENDER_MAN:
					genderIcon.setImageResource(R.drawable.male);
					break;
				case Relation.GENDER_WOMAN:
					genderIcon.setImageResource(R.drawable.female);
					break;
				}
			}
			ImageLoadHelper.loadCircleAvatar(avatarView, relation.getAvatar());
		}
	}
	
	/**
	 * Rebuilds the book's remark from the current grid and remark text. URLs are joined with a
	 * leading ";" that is then stripped: [a,b] gives ";a;b", then "a;b". An empty grid gives "".
	 */
	private void buildRemark() {
		List<ImageInfo> images = imageAdapter.getImages();
		String imgs = "";
		for (int i = 0; i < images.size(); i++) {
			imgs += ";" + images.get(i).remoteUrl;
		}
		if (imgs.length() > 1) {
			imgs = imgs.substring(1);
		} else {
			imgs = "";
		}
		Remark remark = new Remark();
		remark.setRelationId(book.getRelationId());
		remark.setRemarkText(remarkText.getText().toString().trim());
		remark.setRemarkImgs(imgs);
		book.setPatientRemark(remark);
	}
	
	/**
	 * Uploads the images one by one, recursing from each completion callback with index+1; images
	 * already marked hasSaved are skipped. After a failure the chain stops, so pressing submit
	 * again restarts at 0 and skips the images that already succeeded. Past the last image it
	 * finalises the book and saves it.
	 */
	final void uploadImages(final int index) {
		List<ImageInfo> images = imageAdapter.getImages();
		if (index >= images.size()) {
			if (sendRow.getVisibility() != View.VISIBLE) {
				book.setSendToPatient(null); // 不需要发送提醒短信
				book.setSendToDoctor(null); // 不需要发送提醒短信
			} else {
				book.setSendToPatient(sendToPatientSwitch.isChecked());
				book.setSendToDoctor(sendToDoctorSwitch.isChecked());
			}
			String pName = book.getPatientName() + ":" + book.getPatientTel();
			
			buildRemark();
			// A new book is saved as a clone with cancel cleared, so the shared book is not
			// changed by what is sent.
			if (mode == EditMode.add) {
				BlinkTracker.getInstance().track(BlinkFunction.book, BlinkAction.add, pName, "-");
				ThorBook copy = book.clone();
				copy.setCancel(null);
				presenter.saveBook(copy);
			} else {
				// The displayed date string is compared with originalBookDate, which was formatted
				// by the same dealBookEditDate. A changed date or clinic requires a reason: the
				// reason screen returns under request 200, and onActivityResult case 200 performs
				// the update.
				String bookDate = dateText.getText().toString();
				long bookClinicId = Optional.fromNullable(book.getClinicId()).or(0L);
				boolean needReason = !bookDate.equals(originalBookDate) || bookClinicId != originalClinicId;
				if (needReason) {
					// 选择的诊所和日期发生了改变
					BookModReasonActivity.start(BookEditActivity.this, 200, book, true);
				} else {
					enableLoading(true, "正在提交...");
					BlinkTracker.getInstance().track(BlinkFunction.book, BlinkAction.mod, pName,
							book.getBookId().toString());
					ThorBook copy = book.clone();
					copy.setCancel(null);
					presenter.updateBook(copy);
				}
			}
			
			return;
		}
		
		final ImageInfo image = images.get(index);
		if (image.hasSaved) {
			uploadImages(index + 1);
		} else {
			enableLoading(true, "正在上传第" + (index + 1) + "张图片");
			// image.key is the upload key; its remoteUrl was built from the same key when the
			// image was picked.
			QiniuUploadHelper.getInstance().uploadFile(image.key, image.locFile, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res) {
					if (info.isOK()) {
						image.hasSaved = true;
						uploadImages(index + 1);
					} else {
						enableLoading(false);
						TipDialog.Builder.newInstance(getActivity()).setMessage("第" + (index + 1) + "张图片上传失败,请点击提交重试!")
								.setPositiveButton("确定").show();
					}
				}
			}, new UploadOptions(null, null, false, new UpProgressHandler() {
				
				@Override
				public void progress(String key, double percent) {
					// The progress fraction is shown as a percentage, e.g. 0.42 becomes "42%".
					int p = (int) (percent * 100);
					enableLoading(true, "正在上传第" + (index + 1) + "张:" + p + "%");
				}
			}, null));
		}
	}
	
	/**
	 * Formats a duration label. Hours are shown only when h>0, and the minutes part only when m>0.
	 * Minutes are multiplied by base, which callers in this file pass as 1.
	 */
	final void setDurationText(int h, int m, int base) {
		if (h > 0) {
			if (m > 0) {
				durationText.setText(
						String.format(Locale.getDefault(), "%1$d小时%2$d分钟", h, m * base));
			} else {
				durationText.setText(String.format(Locale.getDefault(), "%1$d小时", h));
			}
		} else {
			durationText.setText(String.format(Locale.getDefault(), "%1$d分钟", m * base));
		}
	}
	
	@Override
	protected void pickPhoto() {
    // Asks the picker for at most the remaining slots out of 12; for example, 9 images leave 3.
    // The result returns under request 500.
    List<ImageInfo> images = imageAdapter.getImages();
    int remainder = 12 - images.size();
    PhotoPickerActivity.startActivityForResult(getActivity(), 500, 1, remainder);
	}
	
	public void hideLoading() {
		enableLoading(false);
	}

	/**
	 * Presenter callback after a new book is saved. The result is returned only when the user
	 * confirms the dialog. The patient is recorded as already booked, which makes prepareBookTags
	 * choose a repeat visit next time.
	 */
	public void onAddSuccess(final ThorBook book) {
		enableLoading(false);
		TipDialog.Builder.newInstance(getActivity()).setCanceledOnTouchOutside(false).setMessage("添加成功")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("result_book", book);
						setResult(RESULT_OK, data);
						PTTools.loge("finish14");
						finish();
					}
				}).show();
		// 保存已预约过的病患
		AccountConfig.getInstance().addPatientHasBook(this.book.getRelationId());
	}

	/**
	 * Handles every child screen started here, keyed by the request code used at the call site.
	 * Cancelled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 500 comes from pickPhoto. Each chosen path is scaled off the main thread and given a
		// fresh UUID key and its matching remote URL, then added as an unsaved image.
		case 500:
			enableLoading(true, null);
			new AsyncTask() {
				@Override
				protected Object doIOTask() {
					ArrayList<String> imgPathList = data.getStringArrayListExtra("picker_result");
					List<ImageInfo> images = new ArrayList<ImageInfo>();
					for (int i = 0; i < imgPathList.size(); i++) {
						String imgKey = UUID.randomUUID().toString() + ".jpg";
						ImageInfo image = new ImageInfo();
						String path = imgPathList.get(i);
						image.locFile = ImageUtils.getScaledImage(getActivity(), path);
						image.key = imgKey;
						image.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + imgKey;
						images.add(image);
					}
					return images;
				}

				@Override
				protected void onResult(Throwable error, Object result) {
					if (error != null || result == null) {
						enableLoading(false);
						showToast("获取图片失败");
						return;
					}
					List<ImageInfo> images = (List<ImageInfo>) result;
					imageAdapter.addImages(images);
					imageAdapter.notifyDataSetChanged();
					enableLoading(false);
					setSubmitEnabled(true);
				}
			}.execute();
			break;
		// 200 comes from the reason screen in uploadImages. The returned book, carrying the
		// reason, is updated with the doctor reminder off and cancel cleared.
		case 200:
			enableLoading(true, "正在提交...");
			ThorBook resultBook = (ThorBook) data.getSerializableExtra("book");
			ThorBook copy = resultBook.clone();
			copy.setSendToDoctor(false);
			copy.setCancel(null);
			presenter.updateBook(copy);
			String pName = book.getPatientName() + ":" + book.getPatientTel();
			BlinkTracker.getInstance().track(BlinkFunction.book, BlinkAction.mod, pName, book.getBookId().toString());
			break;
		// 203 comes from the cancel-with-reason flow of the delete button; a successful cancel
		// closes this screen with "result_cancel".
		case 203:
			Intent intent = new Intent();
			intent.putExtra("result_cancel", true);
			setResult(RESULT_OK, intent);
			PTTools.loge("finish13");
			finish();
			break;
		// 2 comes from takePhoto. photoFile is kept across recreation by onSaveInstanceState, so
		// it is still available here after the camera returns.
		case 2:
			if (photoFile == null) {
				showToast("图片返回失败");
				break;
			}
			if (TextUtils.isEmpty(photoFile.getAbsolutePath())) {
				showToast("获取图片失败");
				break;
			}
			enableLoading(true, null);
			new AsyncTask() {
				@Override
				protected Object doIOTask() {
					ImageInfo image = new ImageInfo();
					String key = UUID.randomUUID().toString() + ".jpg";
					String path = photoFile.getAbsolutePath();
					String scaled = ImageUtils.getScaledImage(getActivity(), path);
					image.locFile = scaled;
					image.key = key;
					image.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
					
					return image;
				}

				@Override
				protected void onResult(Throwable error, Object result) {
					if (error != null || result == null) {
						enableLoading(false);
						showToast("获取图片失败");
						return;
					}
					ImageInfo image = (ImageInfo) result;
					imageAdapter.addImage(image);
					imageAdapter.notifyDataSetChanged();
					enableLoading(false);
					setSubmitEnabled(true);
				}
			}.execute();
			break;
		// 206 comes from the patient image history. The chosen images are appended, and submit is
		// enabled only if the grid now differs from the baseline.
		case 206:
			ArrayList<ImageInfo> imgs = (ArrayList<ImageInfo>) data.getSerializableExtra("KeyRusult");
			imageAdapter.addImages(imgs);
			imageAdapter.notifyDataSetChanged();
			// 修改提交按钮状态
			buildRemark();
			setSubmitEnabled(imagesChanged());
			break;
		// 301 comes from patient selection. The new relation replaces the patient fields and
		// clears the referral fields. Tags and reminder switches are then recomputed for this
		// patient, and guide step 1 moves on to step 2.
		case 301:
			Relation result = (Relation) data.getSerializableExtra("patient_select_res");
			book.setRelation(result);
			book.setRelationId(result.getId());
			book.setPatientName(result.getNickname());
			book.setPatientTel(result.getPatientTel());
			book.setRefType(null);
			book.setRefName(null);
			refreshRelation();
			prepareBookTags();
			refreshSendSwitches();
			// 新建邀约情况下，如果发现ok键按钮，隐藏步骤１，显示步骤２
			if (guideStep1 != null && guideStep1.getVisibility() == View.VISIBLE) {
				showGuideStep2();
			}
			setSubmitEnabled(true);
			break;
		// 204 comes from the remark editor; an empty remark hides the text view.
		case 204:
			String content = data.getStringExtra("result_intent_extra_remark_content");
			// 显示
			remarkText.setText(Optional.fromNullable(content).or(""));
			remarkText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
			setSubmitEnabled(true);
			break;
		// 205 comes from the image preview with indices into the list as it was before deletion.
		// All items are looked up first and removed afterwards, so earlier removals cannot shift
		// later indices.
		case 205:
			ArrayList<Integer> deleteIndexs = data.getIntegerArrayListExtra("deleted_index_in_original_list");

			// 修改提交按钮状态
			if(deleteIndexs == null || deleteIndexs.size() <= 0) return;

			final ArrayList<ImageInfo> all = imageAdapter.getImages();

			List<ImageInfo> deletedImages = new ArrayList<>();

			for (Integer deletedPosition : deleteIndexs) {
				ImageInfo deletedItem = all.get(deletedPosition);
				deletedImages.add(deletedItem);
			}

			for (ImageInfo deletedItem : deletedImages) {
				all.remove(deletedItem);
			}

			imageAdapter.notifyDataSetChanged();
			setSubmitEnabled(true);
			break;
		}
	}
	
	/**
	 * Routes taps on the editable rows, the delete button and submit. Each editor either writes
	 * into book directly through its listener or returns through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patient_select_row:
			Activity context = getActivity();
			Intent intent = new Intent();
			intent.setClass(context, PatientSelectActivity.class);
			context.startActivityForResult(intent, 301);
			break;
		case R.id.date_row:
			Date date;
			// Without a stored date and time the picker starts at now. Otherwise the stored time
			// is padded to seconds, written back to the book, and parsed.
			if (book.getBookDate() == null || book.getBookTime() == null) {
				date = Calendar.getInstance().getTime();
			} else {
				String time = book.getBookTime();
				if (time.length() < 8) {
					time += ":00";
					book.setBookTime(time);
				}
				date = DateUtils
						.strToDate(book.getBookDate() + " " + book.getBookTime(), DateUtils.FORMAT_yyyy_MM_dd_HH_mm_ss);
			}
			DateTimeDialog dateTimeDialog = DateTimeDialog.Builder.newInstance(this).setTime(
					date.getTime()).setOffset(15).setDateTimePickerListener(
					new BookDatePickerListener(this)).build();
			dateTimeDialog.show();
			break;
		case R.id.clinic_row:
			// Before onClinicsLoaded has filled the list there is nothing to choose, so the tap is
			// ignored.
			if (clinicNames == null || clinicNames.length == 0 || CollectionHelper.isEmpty(clinics)) {
				return;
			}
			showMenuDialog("请选择诊所", clinicNames, new ClinicPickerListener(this));
			break;
		case R.id.diagnosis_row:
			DiagnosticTagPicker tagPicker = new DiagnosticTagPicker(this, this);
			Integer diagnosticType = book.getDiagnosticType();
			// The tag picker needs a type, so a missing one defaults to a first visit.
			if (diagnosticType == null) {
				book.setDiagnosticType(ThorBook.DIAGNOSTIC_TYPE_FIRST);
			}
			tagPicker.setSelection(book.getDiagnosticType(), this.parentBookTag, this.bookTag);
			tagPicker.show();
			break;
		case R.id.duration_row:
			// The same hour/minute split as in initView. The dialog uses 15-minute steps.
			int h = book.getOffset() / 60;
			int m = h > 0 ? book.getOffset() - h * 60 : book.getOffset();
			new BookOffsetTimeDialog(this, this, h, m, 15).show();
			break;
		case R.id.tooth_row:
			ToothSelectDialog dialog = new ToothSelectDialog(this, book.getToothNums());
			dialog.setListener(new ToothNumsCallback(this));
			dialog.show();
			break;
		case R.id.remark_row:
			String remarkContent = remarkText.getText().toString();
			intent = new Intent(this, RemarkEditActivity.class);
			intent.putExtra("intent_extra_remark_content", remarkContent);
			startActivityForResult(intent, 204);
			break;
		case R.id.delete_button:
			// Read-only books are deleted after a confirmation. Editable ones go to the reason
			// screen in cancel mode, whose result arrives as request 203.
			if (isTransfer || bookStatus == ThorBook.BOOK_CANCEL_STATUS) {
				TipDialog.Builder.newInstance(BookEditActivity.this).setMessage("是否删除预约?").setNegativeButton("取消", null)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								presenter.deleteBook(book.getBookId());
							}
						}).show();
			} else {
				BookModReasonActivity.start(this, 203, book, false);
			}
			break;
		case R.id.submit:
			// Tapping submit during guide step 3 closes the overlay and records the guide as seen;
			// this is the only place the flag is saved.
			if (guideStep3 != null && guideStep3.getVisibility() == View.VISIBLE) {
				// 取消步骤3
				guideStep3.setVisibility(View.GONE);
				ViewUtils.setVisibility(this, R.id.book_edit_guide_layout, View.GONE);
				AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideBook, true);
			}
			guideShowing = false;
			guideShown = false;
			// 验证用户输入
			if (!validateInput()) {
				return;
			}
			Calendar gtc = Calendar.getInstance();
			gtc.setTimeInMillis(createdTime);
			// The same cross-day rule as the submit path in handleBack, checked before the
			// confirmation dialog.
			long endMillis = createdTime + book.getOffset() * 1000 * 60;
			Calendar etc = Calendar.getInstance();
			etc.setTimeInMillis(endMillis);
			// 防止从一天到第二天
			if (gtc.get(Calendar.DATE) != etc.get(Calendar.DATE)) {
				showToast("就诊时间不能跨天");
				return;
			}
			
			TipDialog.Builder.newInstance(getActivity()).setMessage("确认提交预约？").setPositiveButton("确定", new ToothSelectClickListener(this)).setNegativeButton(
					"取消").show();
			break;
		}
	}
	
	/**
	 * 验证用户的输入
	 * 
	 * @return 全部数据填写完毕
	 */
	private boolean validateInput() {
		Relation curRelation = book.getRelation();
		Long relationId = book.getRelationId();
		// A patient counts as chosen with either a relation object or a positive relation id.
		if (curRelation == null && (relationId == null || relationId < 1)) {
			showToast("请选择患者");
			return false;
		}
		// 预约时间
		if (TextUtils.isEmpty(book.getBookTime())) {
			showToast("请选择预约时间");
			return false;
		}
		// 时长
		if (book.getOffset() == null) {
			showToast("请选择就诊时长");
			return false;
		}
		// 诊所
		if (book.getClinicId() == null) {
			showToast("请选择诊所");
			return false;
		}
		// 标签
		if (book.getBookTags() == null) {
			showToast("请选择就诊类型");
			return false;
		}
		return true;
	}
	
	/**
	 * Clears the presenter's subscriptions so async results no longer reach this destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.clearSubscriptions();
	}
	
	/**
	 * A tap on an image opens the preview over all image files, starting at that position;
	 * deleting is allowed only for editable books, and results return as 205. A position with no
	 * image opens the photo source dialog instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageInfo image = (ImageInfo)  imageAdapter.getItem(position);

		if (image != null) {
			ArrayList<String> images = new ArrayList<>();

			ArrayList<ImageInfo> all = imageAdapter.getImages();
			for (ImageInfo info : all) {
				images.add(info.getImgFile());
			}

			ImagePreviewActivity.startActivityForResult(BookEditActivity.this, images, position, !isTransfer && bookStatus!=ThorBook.BOOK_CANCEL_STATUS, 205);
		} else {
			PhotoDialog.PhotoHisListener photoHisListener = null;
			// The image history option is offered only when a relation is set, since the history
			// screen is keyed by its id.
			if (book.getRelation() != null) {
				photoHisListener = new PhotoDialog.PhotoHisListener() {
					
					@Override
					public void onStartPicHis() {
						long relationId = book.getRelation().getId();
						Intent intent = new Intent(BookEditActivity.this, PatientImgHistoryActivity.class);
						int initialCount = PatientImgHistoryActivity.initialCount;
						intent.putExtra("RelationId", relationId);
						intent.putExtra("PatientImgHisCanEdit", true);
						startActivityForResult(intent, 206);
					}
				};
			}
			ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {
				@Override
				public void onStartPickPic() {
					requestPickPhoto();
				}

				@Override
				public void onStartTakePic() {
					requestTakePhoto();
				}
			}, photoHisListener);
		}
	}

  /**
   * The back key is routed to handleBack instead of the default finish, so edits and the guide are
   * handled the same way as with the title-bar button.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
				handleBack();
        return false;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
	
	/**
	 * Saves the edited book, the baselines and the camera file under the keys initView restores.
	 * oldBookType is written only when non-null, because a Bundle int cannot hold null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("curBook", book);
		outState.putString("oldRemarkImgs", originalRemarkImgs);
		outState.putLong("oldClinicId", originalClinicId);
		outState.putString("oldBookDate", originalBookDate);
		outState.putSerializable("imageFile", photoFile);
		if (originalBookType != null) {
			outState.putInt("oldBookType", originalBookType);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Presenter callback after an update. The updated book is returned as "result_book" once the
	 * user confirms the dialog.
	 */
	public void onModSuccess(final ThorBook book) {
		enableLoading(false);
		TipDialog.Builder.newInstance(getActivity()).setCanceledOnTouchOutside(false).setMessage("修改预约成功").setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result_book", book);
				setResult(RESULT_OK, data);
				PTTools.loge("finish16");
				finish();
			}
		}).show();
	}


	/**
	 * Receives the relation loaded for a book that had only an id, and redraws the patient area; a
	 * null result leaves the placeholder in place.
	 */
	public void onRelationSelected(Relation relation) {
		if (relation == null)
			return;
		book.setRelation(relation);
		refreshRelation();
	}
	
	public void showLoading(String msg) {
		enableLoading(true, msg);
	}

	@Override
	public void onDelete(int pos) {
		imageAdapter.removeImage(pos);
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the selected tag as "type - parent - tag", e.g. "复诊 - parent - tag". A tag with no
	 * parent is treated as its own parent, so the middle part is the tag's own name.
	 */
	public void onBookTagSelected(BookTag bookTag) {
		if (bookTag == null) {
			return;
		}
		this.bookTag = bookTag;
		this.parentBookTag = bookTag.getParentBookTag();
		// 初始化预约类型
		Integer type = Optional.fromNullable(book.getDiagnosticType()).or(0);
		// 1初诊,2复诊
		String typeText = type == ThorBook.DIAGNOSTIC_TYPE_AGAIN ? "复诊" : "初诊";
		String parent;
		if (this.parentBookTag != null) {
			parent = this.parentBookTag.getTagname();
		} else {
			this.parentBookTag = bookTag;
			parent = bookTag.getTagname();
		}
		// 设置记录
		diagnosisText.setText(String.format("%s - %s - %s", typeText, parent, bookTag.getTagname()));
	}

	/**
	 * Creates the target file before launching the camera with request code 2. Without external
	 * storage, the file is null and only a dialog is shown.
	 */
	@Override
	protected void takePhoto() {
		photoFile = ImageUtils.createImageFile();
		if (photoFile == null) {
			TipDialog.Builder.newInstance(getActivity()).setMessage("sd卡不存在，无法拍摄照片").setPositiveButton("确定")
					.show();
			return;
		}
	  ImageUtils.takePhoto(this, photoFile, 2);
	}

	/**
	 * Replaces the clinic list with the clinics of the returned work clinics, then rebinds names
	 * and the selection. An empty or null result leaves the list empty, so the clinic row ignores
	 * taps.
	 */
	public void onClinicsLoaded(List<WorkClinic> workClinics) {
		enableLoading(false);
		clinics.clear();
		if (workClinics != null && workClinics.size() > 0) {
			for (int i = 0; i < workClinics.size(); i++) {
				WorkClinic wc = workClinics.get(i);
				clinics.add(wc.getClinic());
			}
		}
		refreshClinics();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_book_edit;
	}

	/**
	 * 显示引导界面2
	 */
	final void showGuideStep2() {
		guideStep1.setVisibility(View.GONE);
		int[] location = new int[2];
		View guideRow2 = findViewById(R.id.send_row);
		if (guideRow2 == null) {
			return;
		}
		guideRow2.getLocationInWindow(location);
		android.view.ViewGroup.LayoutParams lp = guideMask.getLayoutParams();
		lp.height = location[1] - headerOffset;
		ViewUtils.setMargins(guideContainer, 0, location[1] - headerOffset + guideMargin, 0, 0);
		// 显示引导彩
		guideMask.setVisibility(View.VISIBLE);
		guideContainer.setVisibility(View.VISIBLE);

		guideStep2.setVisibility(View.VISIBLE);
		// 测量尖角高度
		guideStep2.measure(0, 0);
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) guideStep2.getLayoutParams();
		int top = guideMask.getLayoutParams().height - guideStep2.getMeasuredHeight();
		// 基本高度 + 间隔
		top += guideSpacing / 4;
		// 取（26-20）dp偏移
		llp.setMargins(0, Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 6)) + top, Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 20)), 0);
		guideStep2.setNextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guideStep2.setVisibility(View.GONE);
				guideShowing = false;
				ViewUtils.setVisibility(BookEditActivity.this, R.id.book_edit_guide_layout, View.GONE);
			}
		});
		guideStep2.showAnim();
	}
}
