/*
 * Runs a new-booking screen with a step-by-step guide overlay. It takes a ThorBook from the
 * launching intent, shows its patient, time, duration, clinic and service rows, and lets the user
 * change each one through dialogs or a patient picker started for a result. After the first
 * pre-draw, step1 through step6 run in a chain: each one sizes the two cover views around one row
 * and places a GuideView, and that guide's next button leads on, with the last one submitting.
 * Every selector writes into the shared currentThorBook, which BookPresenter receives on commit,
 * and the presenter's BookView callbacks hide the loading state and update clinics or finish.
 */
package com.zenrovel.topden.ui.book;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ErrorInfo;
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
import com.zenrovel.topden.context.BookContextStore;
import com.zenrovel.topden.context.CommonContextDict;
import com.zenrovel.topden.view.BookView;
import com.zenrovel.topden.view.TagLoadListener;
import com.zenrovel.topden.presenter.BookPresenter;
import com.zenrovel.topden.presenter.BookTagLoader;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.PatientSelectActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.DeviceUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.GuideView;
import com.zenrovel.topden.widget.datetimepicker.DateTimeDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description 新建复诊
 *
 */
public class BookGuideActivity extends BaseActivity implements View.OnClickListener, BookView {

	// 复诊信息
	public static final String BOOK_KEY = "book_key";

	/**
	 * The step methods size these two masks so that only the band between them, the highlighted
	 * row, stays uncovered.
	 */
	private View topCoverView, botttomCoverView;
	private View patientSelect, bookTimeSelect, clinicSelect, bookServiceSelect, offsetSelect,cancelBookBtn;

	TextView toothSelect;
	private ToggleButton bookSendToDoctor, bookSendToPatient;
	/**
	 * These hold the last chosen parent and child service tags, which showServiceSelector passes
	 * back to BookTagDialog as its preselection; they are set either by that dialog or by the
	 * BookTagLoader match in initBookService.
	 */
	ThorBookTag parentTag, childrenTag;

	private RelativeLayout moreRL;
	private LinearLayout  commontLL,photoLL;
	private TextView patientName;
	TextView bookTimeText;
	TextView bookServiceText;
	TextView offsetText;
	private TextView clinicText;

	private BookPresenter bookPresenter;

	/**
	 * This is the booking being built; initParams sets it from the intent extra, every selector
	 * writes into it, and commitBook sends it to the presenter.
	 */
	ThorBook currentThorBook;
	private String[] serviceDescs;
	private String [] clinicDescs;
	List<ThorClinic> mClinicList;
	/**
	 * This is the diagnosticType as first received; while it is null, every initBookService call
	 * recomputes the type from the patient's booking history.
	 */
	private Object oldBookType;
	
	GuideView guide2;
	GuideView guide3;
	GuideView guide4;
	GuideView guide5;
	GuideView guide6;
	private GuideView guide7;
	
	/**
	 * This is the device height from DeviceUtils; the step methods use it to size the bottom cover
	 * down to the screen edge.
	 */
	private int windowHeight;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_guide_book;
	}

	/**
	 * It binds the views and listeners and reads currentThorBook through initToggle, so it must
	 * run after initParams has assigned that field.
	 */
	protected void initControl() {

	    topCoverView= findViewById(R.id.top_cover);
	    botttomCoverView = findViewById(R.id.bottom_cover);
	    
		patientSelect = findViewById(R.id.book_add_patient_select);
		bookTimeSelect = findViewById(R.id.book_date_select);
		clinicSelect = findViewById(R.id.book_add_clicnic_select);
		bookServiceSelect = findViewById(R.id.book_add_bookservice_select);
		toothSelect=(TextView) findViewById(R.id.book_tooth_select);
		offsetSelect = findViewById(R.id.book_add_offset_select);
		cancelBookBtn = findViewById(R.id.cancel_book_btn);
		moreRL = (RelativeLayout) findViewById(R.id.book_add_more_rl);
		commontLL = (LinearLayout) findViewById(R.id.book_add_comment_ll);
		photoLL  = (LinearLayout) findViewById(R.id.book_photo_ll);

		
		guide2 =(GuideView) findViewById(R.id.guide_step2);
		guide3 =(GuideView) findViewById(R.id.guide_step3);
		guide4 =(GuideView) findViewById(R.id.guide_step4);
		guide5 =(GuideView) findViewById(R.id.guide_step5);
		guide6 =(GuideView) findViewById(R.id.guide_step6);
		guide7 =(GuideView) findViewById(R.id.guide_step7);
	

		patientSelect.setOnClickListener(this);
		bookTimeSelect.setOnClickListener(this);
		clinicSelect.setOnClickListener(this);
		bookServiceSelect.setOnClickListener(this);
		offsetSelect.setOnClickListener(this);
		cancelBookBtn.setOnClickListener(this);

		patientName = (TextView) findViewById(R.id.patient_name_selected);
		bookTimeText = (TextView) findViewById(R.id.book_date_selected);
		clinicText = (TextView) findViewById(R.id.book_clinic_selected);
		bookServiceText = (TextView) findViewById(R.id.book_service_selected);
		offsetText = (TextView) findViewById(R.id.book_offset_selected);
		 bookSendToPatient = (ToggleButton) findViewById(R.id.book_add_patient_sms_send);
		 bookSendToDoctor = (ToggleButton) findViewById(R.id.book_add_doctor_sms_send);
    		
		// It runs before the change listeners are attached, so these first setChecked calls do not
		// write back into BookContextStore.
		initToggle();
		bookSendToPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The value is stored per relationId as well, so initToggle can restore this
				// patient's choice later.
				currentThorBook.sendToPatient = isChecked;
				BookContextStore.getInstance().setValue(CommonContextDict.sendToPatient, currentThorBook.relationId, isChecked);
			}
		});
		
		bookSendToDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				currentThorBook.sendToDoctor = isChecked;
				BookContextStore.getInstance().setValue(CommonContextDict.sendToDoctor, currentThorBook.relationId, isChecked);
				
			}
		});
	}

	/**
	 * The patient SMS toggle is forced off and disabled when the patient has no phone; otherwise
	 * it restores the stored value and defaults to on. The doctor toggle defaults to off. When
	 * this is called again from onActivityResult the listeners are already attached, so any state
	 * change here is also stored.
	 */
	private void initToggle() {
		Boolean sendToPatient = false;
		Boolean sendToDoctor = false;
		if(StringUtil.isEmpty(currentThorBook.patientTel)){
			bookSendToPatient.setChecked(false);
			bookSendToPatient.setEnabled(false);
		}else{
			sendToPatient = BookContextStore.getInstance().getValue(CommonContextDict.sendToPatient, currentThorBook.relationId);
			bookSendToPatient.setEnabled(true);
			sendToPatient = sendToPatient==null?true:sendToPatient;
			bookSendToPatient.setChecked(sendToPatient);
		}
		sendToDoctor = BookContextStore.getInstance().getValue(CommonContextDict.sendToDoctor, currentThorBook.relationId);
		sendToDoctor = sendToDoctor==null?false:sendToDoctor;
		bookSendToDoctor.setChecked(sendToDoctor);
	}

	/**
	 * 选择诊疗项目显示
	 */
	private void initBookService() {
		StringBuilder sBuilder = new StringBuilder();
		Integer diagnosticType = currentThorBook.diagnosticType;
		// The type is recomputed when the original type was null or the current one is not a known
		// type: 2 if AccountHelper reports an existing booking for this patient, else 1.
		if (oldBookType == null || BookTypeConstants.DIAGNOSTIC_TYPES.indexOf(diagnosticType) == -1) {
			diagnosticType = AccountHelper.getInstance().hasBook(currentThorBook.relationId) ? 2 : 1;
			currentThorBook.diagnosticType = diagnosticType;
		}
		int diagnosticIndex = BookTypeConstants.DIAGNOSTIC_TYPES.indexOf(diagnosticType);
		final String s = BookTypeConstants.DIAGNOSTIC_NAMES[diagnosticIndex] + " - ";
		sBuilder.append(s);
		// The label uses the first bookTagDict entry when there is one. Otherwise it uses the tag
		// last saved for this relationId, and bookTags is replaced with that tag's id so later
		// matching and saving use it.
		if (currentThorBook.bookTagDict != null && currentThorBook.bookTagDict.length > 0) {
			sBuilder.append(currentThorBook.bookTagDict[0]);
		} else {
			ThorBookTag tag = BookContextStore.getInstance().getTag(currentThorBook.relationId);
			currentThorBook.bookTags = new Integer[] { tag.id };
			sBuilder.append(tag.tagname);
		}
		bookServiceText.setText(sBuilder.toString());

		// When the tags arrive, each parent's children are searched for the child whose id equals
		// bookTags[0]. The first match fills parentTag and childrenTag and refines the label to
		// "type - parent - child", and the labeled break leaves both loops. With no match the
		// earlier label stays.
		new BookTagLoader(new TagLoadListener() {
			@Override
			public void loadSuccess(List<ThorBookTag> parents, Map<Integer, List<ThorBookTag>> map,
			        SparseArray<ThorBookTag> bookTags) {
				_outerloop: for (ThorBookTag parent : parents) {
					for (ThorBookTag child : map.get(parent.id)) {
						if (child.id.equals(currentThorBook.bookTags[0])) {
							parentTag = parent;
							childrenTag = child;
							bookServiceText.setText(s + parent.tagname + " - " + child.tagname);
							break _outerloop;
						}
					}
				}
			}
		}).load();
	}

	@Override
	public void onClick(View v) {
		// head_right is the action-bar submit button, which initView registers with this listener
		// through showRightBtn.
		switch (v.getId()) {
		case R.id.book_add_patient_select:
			showPatientSelector();
			break;
		case R.id.book_date_select:
			showDateTimeSelector();
			break;
		case R.id.book_add_offset_select:
			showOffsetSelector();
			break;
		case R.id.book_add_clicnic_select:
			showClinicSelector();
			break;
		case R.id.book_add_bookservice_select:
			showServiceSelector();
			break;
		case R.id.book_tooth_select:
			// The dialog opens preselected with the booking's current tooth type and numbers, and
			// its result is written straight back into the booking.
			final ToothSelectDialog dialog=new ToothSelectDialog(this, currentThorBook.toothNumType, currentThorBook.toothNums);
			dialog.setOnToothSelectListener(new ToothSelectDialog.ToothSelectListener() {
				@Override
				public void onSelect(int toothNumType, List<Integer> choiceTooths, List<Integer> numList,
						List<Integer> canTreatTooths) {
					currentThorBook.toothNumType=toothNumType;
					currentThorBook.toothNums=choiceTooths;
					String bookTooth=ToothSelectDialog.buildTooth(toothNumType,choiceTooths, numList,canTreatTooths);
					toothSelect.setText(bookTooth);
				}
			});
			dialog.show();
			break;	
		case R.id.book_add_more_rl:
			// This swaps the "more" row for the comment and photo sections.
			moreRL.setVisibility(View.GONE);
			commontLL.setVisibility(View.VISIBLE);
			photoLL.setVisibility(View.VISIBLE);
			
			break;
		case R.id.cancel_book_btn:
			// Request code 203 is handled in onActivityResult, which finishes this screen on
			// RESULT_OK.
			BookCancelActivity.startForResultActivity(this, currentThorBook, 203);
			break;
		case R.id.head_right:
			commitBook();
			break;
		default:
			break;
		}
	}
	
	/**
	 * It logs an add event tagged "patientName:tel", with "-" as the id, then asks the presenter
	 * to save. The loading indicator stays up until setBook or onRequestError hides it.
	 */
	final void commitBook(){
		String relationTag = currentThorBook.getPatientName() + ":" + currentThorBook.patientTel;
		NetBlinkExecutor.getInstance().exec(this, BlinkFuction.book.name(), BlinkAction.add.name(), relationTag, "-");
		bookPresenter.saveBook(currentThorBook);
		showLoading("正在提交...");
	}

	
	/**
	 * Order matters here: the presenter must exist before initClinics calls loadClinics, and
	 * currentThorBook must be read before initControl.
	 */
	private void initParams() {

		setActionBarTitle("新建预约");
		Intent intent = getIntent();
		bookPresenter = new BookPresenter(this);

		currentThorBook = (ThorBook) intent.getSerializableExtra(BOOK_KEY);
		oldBookType = currentThorBook.diagnosticType;

		mClinicList = new LinkedList<ThorClinic>();
		initControl();
		initClinics();
		patientSelect.setEnabled(true);
		cancelBookBtn.setVisibility(View.GONE);

		serviceDescs = new String[BookOffsetConstant.SERVICES.size()];
		int index = 0;
		for (String des : BookOffsetConstant.SERVICES.keySet()) {
			serviceDescs[index] = des;
			index++;
		}

		// The label shows the name, followed by the phone number when there is one.
		if (currentThorBook.patientName != null) {
			if (!TextUtils.isEmpty(currentThorBook.patientTel)) {
				patientName.setText(currentThorBook.patientName + " " + currentThorBook.patientTel);
			} else {
				patientName.setText(currentThorBook.patientName);
			}
		}
		// An offset not found in OFFSETS falls back to 15 and the first duration name; for
		// example, an incoming offset of 45 that is not listed becomes 15. Without a booking date
		// the offset is always reset to 15.
		if (currentThorBook.bookDate != null) {
			bookTimeText.setText(DateUtils.dealMyOrderDate(currentThorBook.bookDate, currentThorBook.bookTime));
			int index1 = BookOffsetConstant.OFFSETS.indexOf(currentThorBook.offset);
			if (index1 < 0) {
				currentThorBook.offset = 15;
				index1 = 0;
			}
			offsetText.setText(BookOffsetConstant.OFFSET_NAMES[index1]);
		} else {
			currentThorBook.offset = 15;
			offsetText.setText(BookOffsetConstant.OFFSET_NAMES[0]);
		}

		initBookService();
	}

	/**
	 * It rebuilds clinicDescs in mClinicList order, so a menu index maps straight to a list entry.
	 * With no clinic chosen (null or 0), the first clinic's id is assigned and its name shown, and
	 * later entries fall to the id-matching branch. For example, for [A(7), B(9)] with clinicId
	 * null, the id becomes 7, A is shown, and B does not match. An empty list shows nothing.
	 */
	final void refreshClinics() {
		clinicDescs = new String[mClinicList.size()];
		int index = 0;
		for (ThorClinic clinic : mClinicList) {
			clinicDescs[index] = clinic.clinicName;
			if (currentThorBook.clinicId == null || currentThorBook.clinicId == 0) {
				currentThorBook.clinicId = clinic.clinicId;
				if (index == 0) {
					clinicText.setText(clinic.clinicName);
				}
			} else {
				if (clinic.clinicId == currentThorBook.clinicId.intValue()) {
					clinicText.setText(clinic.clinicName);
				}

			}
			index++;
		}
	}

	/**
	 * After initParams sets up the form, the device height is stored before the pre-draw hook that
	 * starts the guide is registered.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {

		showBackBtn();
		showRightBtn("提交", this);

		initParams();
		windowHeight = DeviceUtils.deviceHeight(this);
		getBookPatientHeight();
	}

	private void initClinics() {
		bookPresenter.loadClinics();
	}

	/**
	 * Results other than RESULT_OK are ignored. Choosing a patient (301) reruns initBookService
	 * and initToggle because both depend on relationId and the phone number. Case 200 sends the
	 * returned "book" extra as a modification with sendToDoctor forced off and logs a mod event
	 * using the current bookId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 203:
			finish();
			break;
		case 301:
			ThorPatient patient = (ThorPatient) data.getSerializableExtra("patient_select_res");
			if (!TextUtils.isEmpty(patient.patientTel)) {
				patientName.setText(patient.getName() + " " + patient.patientTel);
			} else {
				patientName.setText(patient.getName());
			}
			currentThorBook.relationId = patient.getId();
			currentThorBook.patientName = patient.getName();
			currentThorBook.patientTel = patient.patientTel;

			initBookService();
			initToggle();
			break;
		case 200:
			showLoading("正在提交...");
			String source = currentThorBook.getPatientName() + ":" + currentThorBook.patientTel;
			ThorBook result=(ThorBook) data.getSerializableExtra("book");
			result.sendToDoctor=false;
			bookPresenter.modBook(result);
			NetBlinkExecutor.getInstance().exec(this, BlinkFuction.book.name(), BlinkAction.mod.name(), source,
					currentThorBook.bookId.toString());
			break;
		default:
			break;
		}
	}

	private void showPatientSelector() {
		PatientSelectActivity.startForResultActivityWithFlag(getActivity(), 301);
	}

	private void showDateTimeSelector() {
		Date referDate = null;
		if (currentThorBook.bookDate != null && currentThorBook.bookTime != null) {
			// The existing date and time strings are parsed back into a Date so the picker opens
			// on them; otherwise it opens on now, with a 15-minute step.
			referDate = DateUtils.strToDate(currentThorBook.bookDate + " " + currentThorBook.bookTime, DateUtils.FORMAT_yyyy_MM_dd_HH_mm_ss);
		} else {
			Calendar calendar = Calendar.getInstance();
			referDate = calendar.getTime();
		}
		new DateTimeDialog(BookGuideActivity.this, referDate.getTime(), 15) {
			@Override
			public void onDateTimePickerListener(long dateTime) {
				// 向下取整到 15 分钟
				dateTime = (dateTime / (60 * 1000 * 15)) * (60 * 1000 * 15);
				// The floor is taken on epoch milliseconds, so for example 10:07:30 becomes
				// 10:00:00 (900000 ms is 15 minutes). Because this aligns to UTC quarter-hours, it
				// matches local quarter-hours only where the zone offset is a multiple of 15
				// minutes.
				currentThorBook.bookDate = DateUtils.date2Str(dateTime, DateUtils.FORMAT_yyyy_MM_dd);
				currentThorBook.bookTime = DateUtils.date2Str(dateTime, DateUtils.FORMAT_HH_mm_ss);
				bookTimeText.setText(DateUtils.dealMyOrderDate(currentThorBook.bookDate, currentThorBook.bookTime));
			}

			@Override
			public void onCancel() {
			}
		}.show();
	}

	/**
	 * The picked tags, label and diagnostic type go into the booking. When a patient is known, the
	 * child tag is also saved per relationId, which initBookService reads back when bookTagDict is
	 * empty.
	 */
	private void showServiceSelector() {
	    
		BookTagDialog dialog = new BookTagDialog(this) {

			@Override
			public void onTagPickerListener(ThorBookTag diagnosticTag, ThorBookTag pTag, ThorBookTag cTag) {
				parentTag = pTag;
				childrenTag = cTag;
				bookServiceText.setText(diagnosticTag.tagname + "-" + pTag.tagname + " - " + cTag.tagname);
				currentThorBook.bookTags = new Integer[] { cTag.id };
				if (currentThorBook.relationId != null) {
					BookContextStore.getInstance().saveTag(currentThorBook.relationId, cTag);
				}
				currentThorBook.diagnosticType = diagnosticTag.id;
			}

			@Override
			public void onCancel() {
			}

		};
		// The dialog needs a type to preselect, so 1 is used when none is set.
		if (currentThorBook.diagnosticType == null) {
			currentThorBook.diagnosticType = 1;
		}
		dialog.setSelectTag(currentThorBook.diagnosticType, parentTag, childrenTag);
		dialog.show();
	}

	/**
	 * The picked index is used in both OFFSETS and OFFSET_NAMES, so the two must stay parallel.
	 */
	private void showOffsetSelector() {
		showMenuDialog("请选择就诊时长", BookOffsetConstant.OFFSET_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currentThorBook.offset = BookOffsetConstant.OFFSETS.get(which);
				offsetText.setText(BookOffsetConstant.OFFSET_NAMES[which]);
			}
		});
	}

	/**
	 * which indexes mClinicList, and that is valid because refreshClinics builds clinicDescs in
	 * the same order. clinicDescs stays null until setWorkClinic has called refreshClinics.
	 */
	private void showClinicSelector() {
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
	 * The booking travels serialized under BOOK_KEY, and initParams reads it back.
	 */
	public static void startForResultActivity(Activity a, ThorBook book, int requestCode) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BOOK_KEY, book);
		i.putExtras(bundle);
		i.setClass(a, BookGuideActivity.class);
		a.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The pre-draw listener stays registered and returns true on every frame; this flag makes
	 * step1 run only once.
	 */
	boolean hasMeasured=false;
	/**
	 * On the first draw, the top of the visible display frame is stored in mRootViewTop, so window
	 * coordinates minus it give positions inside the content area.
	 */
	private void getBookPatientHeight(){
        ViewTreeObserver viewTreeObserver = findViewById(R.id.book_add_patient_select).getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if(!hasMeasured){
                	hasMeasured = true;
                	Rect frame = new Rect();
            	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            	    mRootViewTop = frame.top;
                	step1();
                }
                
                return true;
            }
        });
	}
	int mRootViewTop;
	/**
	 * It highlights the patient row and places the guide just below it with a 10dp right margin.
	 * For example, a row at window y 300, 100 tall, with mRootViewTop 50 and windowHeight 1920,
	 * gives a top cover of 250, a bottom cover of 1520 and a guide top margin of 350.
	 */
	final void step1(){
	    
	    int x[] = new int[2];
	    View v= findViewById(R.id.book_add_patient_select);
	    v.getLocationInWindow(x);
	    final int vH = v.getMeasuredHeight();
	    topCoverView.getLayoutParams().height = x[1]-mRootViewTop;
	    botttomCoverView.getLayoutParams().height = windowHeight -x[1]-vH;
	    
	    guide2.setVisibility(View.VISIBLE);
	    RelativeLayout.LayoutParams pday = (RelativeLayout.LayoutParams) guide2.getLayoutParams();
	    pday.setMargins(0, x[1]+vH - mRootViewTop, Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 10.0f)), 0);
	    guide2.setNextOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                guide2.setVisibility(View.GONE);
                step2();
            }
        });
	}
	
	/**
	 * The uncovered band runs from the top of the date row to the top of the clinic row, so every
	 * row between them stays visible. x is reused for the clinic row, which puts guide3 at that
	 * row's top.
	 */
	final void step2(){
        int x[] = new int[2];
        View v= findViewById(R.id.book_date_select);
        v.getLocationInWindow(x);
        topCoverView.getLayoutParams().height = x[1] - mRootViewTop;
        
        View v2= findViewById(R.id.book_add_clicnic_select);
        v2.getLocationInWindow(x);
        botttomCoverView.getLayoutParams().height = windowHeight - x[1];
        
        
        
        guide3.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams pday = (RelativeLayout.LayoutParams) guide3.getLayoutParams();
        pday.setMargins(0, x[1] - mRootViewTop, Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 10.0f)), 0);
        guide3.setNextOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                guide3.setVisibility(View.GONE);
                step3();
            }
        });
    }

    /**
     * It highlights the clinic row, with the guide below it, using the same geometry as step1.
     */
    final void step3(){
        int x[] = new int[2];
        View v= findViewById(R.id.book_add_clicnic_select);
        v.getLocationInWindow(x);
        topCoverView.getLayoutParams().height = x[1] - mRootViewTop;
        final int vH = v.getMeasuredHeight();
        botttomCoverView.getLayoutParams().height = windowHeight -x[1]-vH;
        guide4.setVisibility(View.VISIBLE);
        
        RelativeLayout.LayoutParams pday = (RelativeLayout.LayoutParams) guide4.getLayoutParams();
        pday.setMargins(0, x[1]+vH - mRootViewTop,
                Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 10.0f)), 0);
        guide4.setNextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guide4.setVisibility(View.GONE);
                step4();
            }
        });
    }
    
    /**
     * It highlights the service row, with the guide below it, using the same geometry as step1.
     */
    final void step4(){
        int x[] = new int[2];
        View v= findViewById(R.id.book_add_bookservice_select);
        v.getLocationInWindow(x);
        topCoverView.getLayoutParams().height = x[1] - mRootViewTop;
        final int vH = v.getMeasuredHeight();
        botttomCoverView.getLayoutParams().height = windowHeight -x[1]-vH;
        guide5.setVisibility(View.VISIBLE);
        
        RelativeLayout.LayoutParams pday = (RelativeLayout.LayoutParams) guide5.getLayoutParams();
        pday.setMargins(0, x[1]+vH - mRootViewTop,
                Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 10.0f)), 0);
        guide5.setNextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guide5.setVisibility(View.GONE);
                step5();
            }
        });
    }
    
    /**
     * measure(0, 0) uses unspecified specs to get the guide's natural height. The top margin is
     * then the top cover height minus that height, so the guide's bottom edge meets the
     * highlighted row's top.
     */
    final void step5(){
        int x[] = new int[2];
        View v= findViewById(R.id.switch_btn_layout);
        v.getLocationInWindow(x);
        topCoverView.getLayoutParams().height = x[1] - mRootViewTop;
        final int vH = v.getMeasuredHeight();
        botttomCoverView.getLayoutParams().height = windowHeight -x[1]-vH;
        guide6.setVisibility(View.VISIBLE);
        guide6.setGuideTotalBackground(R.drawable.widget_guide_bg_top);
        guide6.measure(0, 0);
        RelativeLayout.LayoutParams pday = (RelativeLayout.LayoutParams) guide6.getLayoutParams();
        pday.setMargins(0, topCoverView.getLayoutParams().height - guide6.getMeasuredHeight(), 0, 0);
        guide6.setNextOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                guide6.setVisibility(View.GONE);
                step6();
            }
        });
    }
    
    /**
     * The first location read is overwritten; only the header height is kept from it. The top
     * cover spans the header height and reaches head_right's left x, leaving the submit button
     * uncovered. This last guide's next button submits the booking.
     */
    final void step6(){
        int x[] = new int[2];
        View v= findViewById(R.id.head_ly);
        v.getLocationInWindow(x);
        final int vH = v.getMeasuredHeight();
        v= findViewById(R.id.head_right);
        v.getLocationInWindow(x);
        final int vW2 = x[0];
        topCoverView.getLayoutParams().height = vH;
        topCoverView.getLayoutParams().width = vW2;
        botttomCoverView.getLayoutParams().height = windowHeight -mRootViewTop-vH;
        
        guide7.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams pday = (RelativeLayout.LayoutParams) guide7.getLayoutParams();
        pday.setMargins(0, vH, Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 10.0f)), 0);
        guide7.setNextOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                commitBook();
            }
        });
    }
	
    /**
     * On a successful save, the patient is marked as having a booking, which makes initBookService
     * pick type 2 next time. The guide is marked as done, and the booking is returned as the
     * result.
     */
    @Override
    public void setBook(Map<Integer, ThorBook> books) {
        hideLoading();
        AccountHelper.getInstance().addBook(currentThorBook.relationId);
        AccountHelper.getInstance().setHasGuide(true);
        showTipDialog(false, "添加成功", "确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK,new Intent().putExtra("book", currentThorBook));
                finish();
            }
        });
    }


    /**
     * Called after modBook succeeds; the caller gets RESULT_OK with no data.
     */
    @Override
    public void onModBookSuccess() {
        hideLoading();
        showTipDialog(false, "修改复诊成功", "确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        
    }

    /**
     * The clinic list is replaced with the clinic of each work-clinic entry, in order; null or
     * empty data leaves it empty before the labels are rebuilt.
     */
    @Override
    public void setWorkClinic(List<ThorWorkClinic> datas) {
        hideLoading();
        mClinicList.clear();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ThorWorkClinic workClinic = datas.get(i);
                mClinicList.add(workClinic.clinic);
            }
        }
        refreshClinics();
    }

    /**
     * This hides the loading state and shows the server's message.
     */
    @Override
    public void onRequestError(ErrorInfo error) {
        hideLoading();
        showToast(error.getMsg());
    }
    
}
