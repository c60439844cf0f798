/*
 * Shows a form for adding a patient or, when a patient arrives in the launch intent, editing one,
 * and returns the saved patient to the caller. The launch extras may carry the dentist's tag list
 * and an id-to-tag colour map. When the map is absent, the presenter loads the tags and
 * setDentistTagList colours them through the nested ColorCreator, then draws the patient's tags.
 * The right header button validates the form and checks the cached patients for the same phone
 * number. It may ask to merge before commit hands the data to the presenter, and the success
 * callbacks pick the patient to return and finish with RESULT_OK.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.ColorConstants;
import com.zenrovel.topden.view.PatientInfoView;
import com.zenrovel.topden.presenter.PatientInfoPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.PatientCacheHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.PatientTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PatientInfoActivity extends BaseActivity implements PatientInfoView, View.OnClickListener {
	/**
	 * Each key names one launch extra; KEY_PATIENT also names the patient put into the result
	 * intent.
	 */
	private static final String KEY_PATIENT = "patient";
	private static final String KEY_COLOR_DICT = "color_dict";
	private static final String KEY_TAGS = "tags";

	private EditText nicknameET;
	private EditText phoneET;
	private FlowLayout tagFL;
	private EditText detailET;
	private RelativeLayout modTagRL;

	private PatientInfoPresenter presenter;
	/**
	 * Null when adding; assigned only from the launch intent, so its presence is what marks edit
	 * mode.
	 */
	private ThorPatient patient;
	/**
	 * Maps a tag id to a tag carrying its colours; drawPatientTags looks tags up here and skips
	 * ids that are missing.
	 */
	private HashMap<Long, ThorDentistRelationTag> colorDict;
	private ArrayList<ThorDentistRelationTag> tags;
	/**
	 * Cached patient whose phone number matches the entered one, set only on the path that shows
	 * the merge dialog.
	 */
	private ThorPatient oldPatient;
	public ColorCreator colorCreator;

	private boolean isModOperation() {
		return patient != null;
	}

	/**
	 * A null patient opens the add form; colorDict and tags may also be null, in which case the
	 * screen loads tags itself.
	 */
	public static void startActivityForResult(Activity context, ThorPatient patient,
											  HashMap<Long, ThorDentistRelationTag> colorDict, ArrayList<ThorDentistRelationTag> tags, int reqeustCode) {
		Intent intent = new Intent(context, PatientInfoActivity.class);
		intent.putExtra(KEY_PATIENT, patient);
		intent.putExtra(KEY_COLOR_DICT, colorDict);
		intent.putExtra(KEY_TAGS, tags);
		context.startActivityForResult(intent, reqeustCode);
	}



	@Override
	protected int getLayout() {
		return R.layout.activity_patient_personal_info;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		showBackBtn();
		showRightBtn("完成", this);
		initViews();
		initListeners();
		initData();
	}

	private void initViews() {
		nicknameET = (EditText) findViewById(R.id.patient_personal_info_nickname_et);
		phoneET = (EditText) findViewById(R.id.patient_personal_info_phone_et);
		tagFL = (FlowLayout) findViewById(R.id.patient_info_tag_fl);
		detailET = (EditText) findViewById(R.id.patient_personal_info_detail_et);
		modTagRL = (RelativeLayout) findViewById(R.id.patient_info_mod_rl);
		detailET.requestFocus();
		detailET.setFocusable(true);
		detailET.setFocusableInTouchMode(true);
	}

	private void initListeners() {
		modTagRL.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		presenter = new PatientInfoPresenter(this);
		Intent intent = getIntent();
		patient = (ThorPatient) intent.getSerializableExtra(KEY_PATIENT);
		colorDict = (HashMap<Long, ThorDentistRelationTag>) intent
				.getSerializableExtra(KEY_COLOR_DICT);
		tags = (ArrayList<ThorDentistRelationTag>) intent.getSerializableExtra(KEY_TAGS);

		if (isModOperation()) {// 修改
            setTitle("修改患者");
			if (!TextUtils.isEmpty(patient.getNickname())) {
				nicknameET.setText(patient.getNickname());
			} else {
				nicknameET.setText("");
			}
			// Puts the cursor after any prefilled text.
			nicknameET.setSelection(nicknameET.getText().length());
			if (!TextUtils.isEmpty(patient.getPatientTel())) {
				phoneET.setText(patient.getPatientTel());
			} else {
				phoneET.setText("");
			}
			phoneET.setSelection(phoneET.getText().length());
			if (!TextUtils.isEmpty(patient.getRelationDesc())) {
				detailET.setText(patient.getRelationDesc());
			} else {
				detailET.setText("");
			}
			detailET.setSelection(detailET.getText().length());
			// Starts from an empty tag row so only tags drawn afterwards appear.
			tagFL.removeAllViews();
			// Without a color dictionary nothing is drawn here. setDentistTagList draws the
			// patient's existing tags once colorDict has been filled.
			if (colorDict == null) {
				presenter.loadTags();
			} else {
				drawPatientTags();
			}
		} else {// 添加
			setTitle("添加患者");
			// In add mode no tags are drawn; loading only fills tags and colorDict for the tag
			// picker.
			if (colorDict == null) {
				presenter.loadTags();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; request code 101 brings back a full tag selection
		// that replaces the row.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				if (null != data) {
					ArrayList<ThorDentistRelationTag> result_tags = (ArrayList<ThorDentistRelationTag>) data
							.getSerializableExtra("result_key_patient_info");
					// A missing list leaves the row untouched, and because break leaves the switch
					// it also skips the reload below.
					if (null == result_tags) {
						break;
					}
					tagFL.removeAllViews();
					for (ThorDentistRelationTag tag : result_tags) {
						PatientTagView patientTagView = (PatientTagView) LayoutInflater
								.from(this).inflate(R.layout.view_patient_info_tag, null)
								.findViewById(R.id.patient_view);
						// The found view may sit inside its inflated layout root; detaching it
						// lets tagFL take it as a child.
						ViewGroup tempGroup = (ViewGroup) patientTagView.getParent();
						if (tempGroup != null) {
							tempGroup.removeView(patientTagView);
						}

						patientTagView.setContentText(tag.getTagName());
						patientTagView.setTagId(tag.getId());
						patientTagView.setTagType(tag.getTagType());
						// Colours come from the returned tags themselves, not from colorDict.
						patientTagView.setTagBackgroundColor(tag.getTagBgColor());
						patientTagView.setContentTextColor(tag.getTagTextColor());
						tagFL.addView(patientTagView);
					}
				}
				// When colorDict is already set, the resulting setDentistTagList call does not
				// draw the patient's tags again over this row.
				presenter.loadTags();
				break;
			}
		}
	}

	/**
	 * Sends the form either as an update of the edited patient by id or as a new patient owned by
	 * the current account, behind a loading dialog that the callbacks hide.
	 */
	final void commit(final String nickname, final String telStr,
			final List<ThorDentistRelationTag> tags, final String details) {
		if (isModOperation()) {// 修改
			showLoading("正在修改...");
			presenter.updatePatient(patient.getId(), nickname, telStr, tags, details);
		} else {// 添加
			showLoading("正在添加...");
			ThorPatient p = new ThorPatient();
			p.setDentistId(AccountHelper.getInstance().getCurUid());
			p.setNickname(nickname);
			p.setPatientTel(telStr);
			// An empty tag list is sent as null rather than as a zero-length array.
			if (tags != null && tags.size() > 0) {
				ThorDentistRelationTag[] tagArray = new ThorDentistRelationTag[tags.size()];
				tags.toArray(tagArray);
				p.setDentistRelationTags(tagArray);
			} else {
				p.setDentistRelationTags(null);
			}
			p.setRelationDesc(details);
			presenter.addPatient(p);
		}
	}

	/**
	 * Reads tag ids back from the views in tagFL, so it reflects the row as currently shown, in
	 * display order.
	 */
	private ArrayList<Long> getAllPatientTagId() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < tagFL.getChildCount(); i++) {
			View tempView = tagFL.getChildAt(i);
			if (tempView instanceof PatientTagView) {
				ids.add(((PatientTagView) tempView).getTagId());
			}
		}
		return ids;
	}

	/**
	 * 获得所有的标签
	 */
	final List<ThorDentistRelationTag> getAllPatientTags() {
		// Each entry is a new tag holding only the type, name and current account id taken from
		// the view; ids and colours are not copied.
		List<ThorDentistRelationTag> tags = new ArrayList<ThorDentistRelationTag>();
		for (int i = 0; i < tagFL.getChildCount(); i++) {
			View tempView = tagFL.getChildAt(i);
			if (tempView instanceof PatientTagView) {
				ThorDentistRelationTag tag = new ThorDentistRelationTag();
				tag.setTagType(((PatientTagView) tempView).getTagType());
				tag.setTagName(((PatientTagView) tempView).getContentText());
				tag.setDentistId(AccountHelper.getInstance().getCurUid());
				tags.add(tag);
			}
		}
		return tags;
	}

	@Override
	public void patientModSuccess(ThorPatient patient) {
		hideLoading();
		if (oldPatient != null) {
			// If the reply's relation differs from the matched patient's, the edited patient is
			// returned, otherwise the matched one. Example: editing relation 5 and merging into
			// relation 9, a reply with relation 9 returns oldPatient.
			if (!patient.getRelationId().equals(oldPatient.getRelationId())) {
				patient = this.patient;
			} else {
				patient = oldPatient;
			}
		}
		showToast("修改成功");
		Intent intent = new Intent();
		intent.putExtra(KEY_PATIENT, patient);
		// The event carries the launched patient's phone and id, whichever patient goes into the
		// result.
		NetBlinkExecutor.getInstance().exec(this, BlinkFuction.modRelation.name(), BlinkAction.click.name(), this.patient.getPatientTel(),this.patient.getId().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void patientAddSuccess(ThorPatient patient) {
		hideLoading();
		// After a merge path the matched cached patient is returned instead of the reply, and its
		// phone and id go into the event.
		if (oldPatient != null) {
			patient = oldPatient;
		}
		showToast("添加成功");
		Intent intent = new Intent();
		intent.putExtra(KEY_PATIENT, patient);
		NetBlinkExecutor.getInstance().exec(this, BlinkFuction.modRelation.name(), BlinkAction.click.name(), patient.getPatientTel(),patient.getId().toString());
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onShowLoadingDialog(String text) {
		showLoading(text);
	}

	@Override
	public void setDentistTagList(List<ThorDentistRelationTag> tagList) {
		// Must be read before colorDict is replaced below: true only in edit mode with no colour
		// map yet, the case initData left undrawn.
		boolean patientTagsPending = colorDict == null && isModOperation();
		// Colours a copy of the list, but the tag objects are shared, so the presenter's tags get
		// their colours set too.
		colorCreator = new ColorCreator(new ArrayList<>(tagList));
		tags = colorCreator.getTags();
		colorDict = colorCreator.getColorDict();
		if (patientTagsPending && colorDict != null) {
			drawPatientTags();
		}
		hideLoading();
	}

	/** The patient's tags in the colours of colorDict. */
	private void drawPatientTags() {
		if (patient.getDentistRelationTags() != null) {
			for (ThorDentistRelationTag tag : patient.getDentistRelationTags()) {
				PatientTagView patientTagView = (PatientTagView) LayoutInflater
						.from(this).inflate(R.layout.view_patient_info_tag, null)
						.findViewById(R.id.patient_view);
				ViewGroup tempGroup = (ViewGroup) patientTagView.getParent();
				if (tempGroup != null) {
					tempGroup.removeView(patientTagView);
				}
				ThorDentistRelationTag tempTag = null;
				if (colorDict != null) {
					tempTag = colorDict.get(tag.getId());
				}
				if (tempTag != null) {
					patientTagView.setContentText(tag.getTagName());
					patientTagView.setTagId(tag.getId());
					patientTagView.setTagType(tag.getTagType());
					patientTagView.setTagBackgroundColor(tempTag.getTagBgColor());
					patientTagView.setContentTextColor(tempTag.getTagTextColor());
					// Inserting at index 0 reverses the patient's order: tags A, B, C show as C,
					// B, A.
					tagFL.addView(patientTagView, 0);
				}
			}
		}
	}

	@Override
	public void onError(ErrorMsg errorMsg) {
		hideLoading();
	}

	/**
	 * Gives each tag a background and text colour from the palette in list order and builds an
	 * id-to-tag map; the constructor must run createAllColor first because setAllColor reads the
	 * lists it builds.
	 */
	public class ColorCreator {

		private HashMap<Long, ThorDentistRelationTag> colorDict;
		private List<Integer> bgColor;
		private List<Integer> textColor;

		private static final int COLOR_COUNT = 7;
		private ArrayList<ThorDentistRelationTag> tags;

		public ColorCreator(ArrayList<ThorDentistRelationTag> tags) {
			this.tags = tags;
			createAllColor(this.tags);
			setAllColor();
		}

		public HashMap<Long, ThorDentistRelationTag> getColorDict() {
			return colorDict;
		}

		public ArrayList<ThorDentistRelationTag> getTags() {
			return tags;
		}

		/**
		 * Example: 16 tags give wheelTime = 16 / 7 = 2 full palette copies plus rest = 16 % 7 = 2
		 * leading entries. A null list leaves both lists unset; an empty one gives empty lists.
		 */
		public void createAllColor(List<ThorDentistRelationTag> tags) {
			if (null != tags) {
				if (tags.size() > 0) {
					int tagCount = tags.size();
					bgColor = new ArrayList<Integer>();
					textColor = new ArrayList<Integer>();
					List<Integer> bgList = Arrays.asList(ColorConstants.BG_COLORS);
					List<Integer> textList = Arrays.asList(ColorConstants.TEXT_COLORS);
					// Repeat the whole palette for each full round, then fill the remainder
					int wheelTime = tagCount / COLOR_COUNT;
					int rest = tagCount % COLOR_COUNT;
					for (int i = 0; i < wheelTime; i++) {
						bgColor.addAll(bgList);
						textColor.addAll(textList);
					}
					if (rest > 0) {
						for (int j = 0; j < rest; j++) {
							bgColor.add(ColorConstants.BG_COLORS[j]);
							textColor.add(ColorConstants.TEXT_COLORS[j]);
						}
					}
				} else {
					bgColor = new ArrayList<Integer>();
					textColor = new ArrayList<Integer>();
				}
			}
		}

		public void setAllColor() {
			// Tag i takes colour entry i; a repeated id keeps the later tag in colorDict, and a
			// null list leaves colorDict null.
			if (null != tags) {
				for (int i = 0; i < tags.size(); i++) {
					ThorDentistRelationTag tag = tags.get(i);
					tag.setTagBgColor(bgColor.get(i));
					tag.setTagTextColor(textColor.get(i));
				}
				colorDict = new HashMap<Long, ThorDentistRelationTag>();
				for (ThorDentistRelationTag tag : tags) {
					colorDict.put(tag.getId(), tag);
				}
			}
		}
	}

	/**
	 * Linear search of the cached patients for an exact phone match; returns the first hit or
	 * null.
	 */
	private ThorPatient filterTel(String phoneTel) {
		List<ThorPatient> patient_list = PatientCacheHelper.getInstance().getPatients();
		for (ThorPatient patient : patient_list) {
			if (phoneTel.equals(patient.getPatientTel())) {
				return patient;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			final String nickname = nicknameET.getText().toString().trim();
			final String tel = phoneET.getText().toString().trim();
			final String detail = detailET.getText().toString().trim();
			// Reset first so only a match found during this click reaches the success callbacks.
			oldPatient = null;
			if (StringUtil.isEmpty(nickname)) {
				showToast("患者姓名不能为空!");
			} else {
				// Phone is optional, but a non-empty one must pass the number check.
				if (!StringUtil.isEmpty(tel) && !StringUtil.isPhoneNumber(tel)) {
					showToast("手机号不正确，请重新输入");
				} else {
					if (!StringUtil.isEmpty(tel)) {
						ThorPatient patient = filterTel(tel);
						if (patient == null) {
							commit(nickname, tel, getAllPatientTags(), detail);
						} else {
							// oldPatient is assigned before the dialog and is cleared on the next
							// save. The success callbacks use it to pick the returned patient.
							if (this.patient == null) {
								// When adding, any cached patient with this number triggers the
								// merge prompt; cancelling sends nothing.
								oldPatient = patient;
								showTipDialog("手机号:" + tel + "\n患者:" + oldPatient.getNickname() + "\n已存在，确认合并?", "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Tags are read when the user confirms, not when the
												// dialog opens.
												commit(nickname, tel, getAllPatientTags(), detail);
											}
										}, "取消", null);
							} else {
								// When editing, a match with another relation id is a different
								// patient and needs confirmation; the same relation id is the
								// edited patient's own number, saved directly.
								if (!patient.getRelationId().equals(this.patient.getRelationId())) {
									oldPatient = patient;
									showTipDialog("手机号:" + tel + "\n患者:" + oldPatient.getNickname() + "\n已存在，确认合并?","确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													commit(nickname, tel, getAllPatientTags(), detail);
												}
											}, "取消", null);

								} else {
									commit(nickname, tel, getAllPatientTags(), detail);
								}
							}
						}
					} else {
						commit(nickname, tel, getAllPatientTags(), detail);
					}
				}
			}
			break;
		case R.id.patient_info_mod_rl:
			// Hands the current tag ids, the patient and the coloured tag list to the tag picker.
			AddPatientTagActivity.startActivityForResult(this, getAllPatientTagId(), patient,
					tags, true);
			break;

		default:
			break;
		}

	}

}
