/*
 * Shows one booking passed in through the intent and lets the user edit, cancel or delete it.
 * initView binds the views, reads the booking and builds the presenter, then initData fills every
 * section from the ThorBook. The presenter loads clinic and booking-tag data in the background and
 * calls back into showClinics, showBookTag, showLoading, hideLoading and onError on the main
 * thread. The edit and cancel screens are started for a result, and onActivityResult either
 * redraws with the returned booking or finishes with RESULT_OK so the caller can refresh. The
 * isTransferred flag, recomputed on each initData pass, decides whether empty sections offer
 * tap-to-edit and whether the bottom action deletes or cancels.
 */
package com.zenrovel.topden.ui.book.bookdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ImageGridAdapter;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.book.ToothSelectDialog;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.book.bookmodreason.BookModReasonActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.MyGridView;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.TouchButton;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.pt.ptbase.Utils.PTTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookDetailActivity extends BaseActivity implements BookDetailView, View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * The booking on display. It is replaced by the edited copy returned from the edit screen and is
   * handed to both the edit and cancel screens.
   */
  private ThorBook book;
  TouchButton editButton; //修改按钮
  TextView dateText;  //预约时间
  TextView dentistText;   //预约牙医
  TextView originDentistLabel;  //转诊原牙医
  TextView clinicText; //预约诊所
  TextView diagnosisText; //诊断类型
  TextView toothNumsText; //牙位记录
  TextView remarkText;    //预约备注
  TextView actionText;    //删除预约
  TextView clinicSelectText;  //选择诊所

  TextView toothHintText; //牙位提示
  TextView remarkHintText;  //备注提示
  TextView imageHintText; //图片提示

  MyGridView imageGrid;

  View transferDivider;   //转诊分割条

  RelativeLayout toothLayout;   //牙位提示栏
  RelativeLayout remarkLayout;  //备注提示栏
  RelativeLayout imageLayout;   //图片提示栏

  LinearLayout bottomLayout;
  View transferLine;


  /**
   * Index of the first element, used both for the first booking tag and for the first clinic.
   */
  public static final int ZERO = 0;

  private ImageGridAdapter imageAdapter;
  //标记是否转诊
  private boolean isTransferred = false;
  /**
   * Rebuilt on each showClinics call from the WorkClinic list and cleared first, so repeated loads
   * don't pile up entries.
   */
  private List<Clinic> clinics;
  private BookDetailPresenter presenter;

  /**
   * Clinic names at the same indexes as the clinics list.
   */
  private String[] clinicNames;

  @Override
  protected int getLayout() {
    return R.layout.activity_book_detail;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    editButton = (TouchButton) findViewById(R.id.book_detail_btn_edit);
    dateText = (TextView) findViewById(R.id.book_detail_tv_date);
    dentistText = (TextView) findViewById(R.id.book_detail_tv_dentist);
    originDentistLabel = (TextView) findViewById(R.id.book_detail_tv_origin_dentist_label);
    clinicText = (TextView) findViewById(R.id.book_detail_tv_clinic);
    diagnosisText = (TextView) findViewById(R.id.book_detail_tv_diagnosis);
    toothNumsText = (TextView) findViewById(R.id.book_detail_tv_tooth_num);
    remarkText = (TextView) findViewById(R.id.book_detail_tv_remark);
    actionText = (TextView) findViewById(R.id.book_detail_tv_action);
    clinicSelectText = (TextView) findViewById(R.id.book_detail_tv_clinic_select);

    toothHintText = (TextView) findViewById(R.id.book_detail_tv_tooth_hint);
    remarkHintText = (TextView) findViewById(R.id.book_detail_tv_remark_hint);
    imageHintText = (TextView) findViewById(R.id.book_detail_tv_image_hint);

    imageGrid = (MyGridView) findViewById(R.id.book_detail_mgv_image);

    transferDivider = findViewById(R.id.book_detail_short_divider);

    toothLayout = (RelativeLayout) findViewById(R.id.book_detail_tooth_layout);
    remarkLayout = (RelativeLayout) findViewById(R.id.book_detail_remark_layout);;
    imageLayout = (RelativeLayout) findViewById(R.id.book_detail_image_layout);

    bottomLayout = (LinearLayout) findViewById(R.id.book_detail_bottom_layout);

    transferLine = findViewById(R.id.book_detail_transfer_line);

  showBackBtn();
    // The booking comes in as a serializable extra under "extra_book". initData reads book without
    // a null check, so callers must always supply it.
    Object object = IntentUtil.getSerializableExtra(getIntent(), "extra_book");
    if (object != null) {
      book = (ThorBook) object;
    }
    // The presenter must exist before initData runs, because initData may call loadClinics and
    // loadBookTag on it.
    presenter = new BookDetailPresenter(this);
    // The bottom bar is wired only once. Its behaviour is read from isTransferred at click time,
    // so it stays correct after initData runs again.
    bottomLayout.setOnClickListener(this);
    initData();
  }

  /**
   * Fills each section from book. It runs again from onActivityResult after an edit, so the
   * branches set text, visibility and click listeners explicitly instead of relying on the
   * layout's initial state.
   */
  private void initData() {
    //标题
    String title = TopDenUtils.getBookPatientName(book);
    title = title + "的预约";
    setTitle(title);
    if (book.getBookDate() == null) {
      dateText.setText("");
    } else {
      dateText.setText(DateUtils.dealBookDetailDate(book.getBookDate(), book.getBookTime(), book.getOffset()));
      //过期检查
      Calendar current = Calendar.getInstance();
      current.setTimeInMillis(System.currentTimeMillis());
      int currentYear = current.get(Calendar.YEAR);
      int currentMonth = current.get(Calendar.MONTH);
      int currentDay = current.get(Calendar.DAY_OF_MONTH);
      Calendar bookDate = Calendar.getInstance();
      // Expiry compares calendar dates only, ignoring time of day. Take the same year and month,
      // with a booking on day 14 and today being day 15: year and month tie and 14 < 15, so the
      // booking is expired. A booking for today is not expired, because the day comparison is
      // strict.
      bookDate.setTime(DateUtils.strToDate(book.getBookDate(), DateUtils.FORMAT_yyyy_MM_dd));
      int expCheckYear = bookDate.get(Calendar.YEAR);
      int expCheckMonth = bookDate.get(Calendar.MONTH);
      int expCheckDay = bookDate.get(Calendar.DAY_OF_MONTH);
      // Year decides first, then month, then day, with each level consulted only when the one
      // above ties.
      boolean expired = expCheckYear != currentYear ? expCheckYear < currentYear
          : expCheckMonth != currentMonth ? expCheckMonth < currentMonth : expCheckDay < currentDay;
      if (expired) {
        dateText.setTextColor(0xFF666666);  //已过期
        dateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_detail_expire_time, 0, 0, 0);
      } else {
        dateText.setTextColor(0xFF38B8C1);  //未过期
        dateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_detail_time, 0, 0, 0);
      }
    }
    editButton.setOnClickListener(this);

    // A booking counts as transferred only when it has a transfer record with an original dentist.
    // In that case the original dentist's row is shown and the bottom action becomes delete
    // instead of cancel.
    if (book.getTransferBook() != null && book.getTransferBook().getOriginDentist() != null) {
      //有转诊
      ViewUtils.safeBindText(dentistText, book.getTransferBook().getOriginDentist().getRealname());
      transferDivider.setVisibility(View.VISIBLE);
      transferLine.setVisibility(View.VISIBLE);
      dentistText.setVisibility(View.VISIBLE);
      originDentistLabel.setVisibility(View.VISIBLE);
      actionText.setText("删除预约");
      isTransferred = true;
    } else {
      transferDivider.setVisibility(View.GONE);
      transferLine.setVisibility(View.GONE);
      dentistText.setVisibility(View.GONE);
      originDentistLabel.setVisibility(View.GONE);
      editButton.setText("修改");
      editButton.setVisibility(View.VISIBLE);
      editButton.setOnClickListener(this);
      actionText.setText("取消预约");
      isTransferred = false;
    }

    //诊所
    if (book.getClinic() == null || TextUtils.isEmpty(book.getClinic().getName())) {
      // The booking has no clinic name, so the user's clinics are fetched. showClinics then shows
      // the booking's clinic or defaults to the first one.
      presenter.loadClinics();
    } else {
      String clinic = book.getClinic().getName();
      clinicText.setText(clinic);
    }


    //诊断类型
    int expCheckDiagnosticType = Optional.fromNullable(book.getDiagnosticType()).or(0);
    String bookName = "初诊";
    if (expCheckDiagnosticType == ThorBook.DIAGNOSTIC_TYPE_AGAIN) {
      bookName = "复诊";
    }
    //分类
    Long[] bookTags = book.getBookTags();
    if (bookTags != null && bookTags.length > 0) {
      // Only the first tag is looked up. Its result arrives through the main-thread scheduler
      // after this method returns, so showBookTag overwrites the plain type text set just below.
      Long bookTagId = book.getBookTags()[ZERO];
      presenter.loadBookTag(bookTagId);
    }
    diagnosisText.setText(bookName);

    //牙位记录
    if (book.getToothNums() == null || book.getToothNums().size() <= 0) {
      // With no tooth numbers both views are hidden. The hint and tap-to-edit come back only for
      // bookings that were not transferred.
      toothNumsText.setVisibility(View.GONE);
      toothHintText.setVisibility(View.GONE);
      //设置点击跳转编辑
      if (!isTransferred) {
        //预约未转出，则进行点击跳转
        toothHintText.setVisibility(View.VISIBLE);
        toothLayout.setOnClickListener(this);
      }
    } else {
      // The filled section gets no listener, so only empty sections open the editor.
      String content = ToothSelectDialog.describeSelection(book.getToothNums());
      toothNumsText.setText(content);
      toothNumsText.setVisibility(View.VISIBLE);
      toothHintText.setVisibility(View.GONE);
      toothLayout.setOnClickListener(null);
    }

    //图片
    imageAdapter = new ImageGridAdapter(this);
    imageAdapter.setItemLayout(R.layout.edit_book_image_item);
    imageAdapter.setMaxCount(12);
    imageAdapter.setShowAddItem(false);
    imageGrid.setAdapter(imageAdapter);
    imageGrid.setOnItemClickListener(this);

    //备注
    if (book.getPatientRemark() != null) {
      // The remark and image sections are updated only when the booking has a patient remark.
      // Otherwise those views keep whatever state they already had.
      if (!TextUtils.isEmpty(book.getPatientRemark().getRemarkText())) {
        remarkText.setText(book.getPatientRemark().getRemarkText());
        remarkText.setVisibility(View.VISIBLE);
        remarkHintText.setVisibility(View.GONE);
        remarkLayout.setOnClickListener(null);
      } else {
        remarkText.setVisibility(View.GONE);
        remarkHintText.setVisibility(View.GONE);

        //设置点击跳转编辑
        if (!isTransferred) {
          //预约未转出，则进行点击跳转
          remarkHintText.setVisibility(View.VISIBLE);
          remarkLayout.setOnClickListener(this);
        }
      }
      if (!TextUtils.isEmpty(book.getPatientRemark().getRemarkImgs())) {
        //有图片
        String imageUrl = book.getPatientRemark().getRemarkImgs();
        if (!TextUtils.isEmpty(imageUrl)) {
          // Image URLs are stored as one semicolon-separated string. For example, "a.jpg;b.jpg"
          // becomes two grid items.
          String[] urls = imageUrl.split(";");
          imageAdapter.setImageUrls(urls);
        }
        imageHintText.setVisibility(View.GONE);

        imageLayout.setOnClickListener(null);

      } else {
        imageHintText.setVisibility(View.GONE);

        // For a transferred booking, the empty image section stays hidden and not clickable.
        if (!isTransferred) {
          //预约未转出，则进行点击跳转
          imageHintText.setVisibility(View.VISIBLE);
          imageLayout.setOnClickListener(this);
        }
      }



    }
  }

  /**
   * Called by the presenter with the loaded tag. A null tag leaves the plain diagnosis text in
   * place.
   */
  public void showBookTag(BookTag bookTag) {
    if (bookTag == null) {
      return;
    }
    int expCheckDiagnosticType = Optional.fromNullable(book.getDiagnosticType()).or(0);
    String bookName = "初诊";
    if (expCheckDiagnosticType == ThorBook.DIAGNOSTIC_TYPE_AGAIN) {
      bookName = "复诊";
    }

    // The format is type-parent-tag. A tag "A" under parent "B" on a follow-up gives "复诊-B-A". A
    // tag with no parent repeats its own name, as in "复诊-A-A".
    diagnosisText.setText(String.format("%s-%s-%s",bookName,bookTag.getParentBookTag()==null?bookTag.getTagname():bookTag.getParentBookTag().getTagname(),bookTag.getTagname()));
  }

  /**
   * Called with the user's clinics. It ends the loading state, rebuilds clinics and clinicNames,
   * and picks the clinic text to show.
   */
  public void showClinics(List<WorkClinic> clnis) {
    enableLoading(false);
    if (clinics == null) clinics = new ArrayList<>();
    clinics.clear();
    if (clnis != null && clnis.size() > 0) {
      for (int i = 0; i < clnis.size(); i++) {
        WorkClinic clinic = clnis.get(i);
        clinics.add(clinic.getClinic());
      }
    }


    clinicNames = new String[clinics.size()];
    int size = clinics.size();


    for (int i = 0; i < size; i++) {
      Clinic clinic = clinics.get(i);
      clinicNames[i] = clinic.getName();
      // With no clinic id on the booking, the first clinic's id is written into book. Later
      // iterations then fall into the matching branch against that id, so the first clinic is both
      // stored and displayed.
      if (book.getClinicId() == null || book.getClinicId() == 0) {
        //默认第一个
        book.setClinicId(clinic.getClinicId());
        if (i == ZERO) {
          clinicText.setText(clinic.getName());
        }
      } else {
        // The booking's Long id is unboxed for the comparison, so ids are compared by value.
        if (clinic.getClinicId() == book.getClinicId().intValue()) {
          clinicText.setText(clinic.getName());
        }
      }
    }
    // The text stays empty when the list is empty or no clinic matches the booking's id. In that
    // case the select prompt replaces the clinic text.
    if (TextUtils.isEmpty(clinicText.getText())) {
      clinicText.setVisibility(View.GONE);
      clinicSelectText.setVisibility(View.VISIBLE);
      clinicSelectText.setOnClickListener(this);
    }
  }

  public void showLoading(String message) {
    enableLoading(true, message);
  }


  public void hideLoading() {
    enableLoading(false);
  }

  /**
   * The edit button and the three empty-section rows all open the editor with request code 200.
   * The bottom bar either deletes or cancels.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.book_detail_btn_edit:
      case R.id.book_detail_tooth_layout:
      case R.id.book_detail_remark_layout:
      case R.id.book_detail_image_layout: {
        BookEditActivity.startEdit(getActivity(), book, 200);
        break;
      }
      case R.id.book_detail_bottom_layout: {
        // A transferred booking is deleted through the presenter only after the user confirms. A
        // normal booking opens the cancel-reason screen with request code 203 instead.
        if (isTransferred) {
          //已经转走的预约，那么删除该预约
          TipDialog.Builder
              .newInstance(this)
              .setMessage("是否删除预约?")
              .setNegativeButton("取消", null)
              .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  presenter.deleteBook(book.getBookId());
                }
              })
              .show();

        } else {
          //正常跳转取消预约
          BookModReasonActivity.start(BookDetailActivity.this, 203, book, false);
        }

        break;
      }

    }
  }

  /**
   * Only RESULT_OK is acted on. Request code 200 comes from the editor and 203 from the cancel
   * screen.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) {
      return;
    }
    ThorBook bean;
    switch (requestCode) {
      case 200: {
        //编辑，刷新界面
        Object object = data.getSerializableExtra("result_book");
        // If the editor returned a booking, the screen redraws from it and marks its own result OK
        // so the caller refreshes. Without a booking, a true "result_cancel" flag means the
        // booking was cancelled from the editor, so this screen closes.
        if(object!=null){
          bean = (ThorBook) object;
        }else{
          bean = null;
        }
        if (bean != null) {
          book = bean;
          //通知主页刷新
          setResult(RESULT_OK);
          initData();
        } else {
          if (data.getBooleanExtra("result_cancel", false)) {
            setResult(RESULT_OK);
            PTTools.loge("finish42");
            finish();
          }
        }
        break;
      }

      // After a successful cancel there is nothing left to show, so the screen closes with
      // RESULT_OK.
      case 203: {
        //取消成功后，刷新并返回主页
        setResult(RESULT_OK);
        PTTools.loge("finish41");
        finish();
        break;
      }

    }
  }

  /**
   * Presenter error path: it stops the loading state and shows the message as a toast.
   */
  public void onError(String message) {
    enableLoading(false);
    showToast(message);
  }

  /**
   * Collects every image path so the preview can page through them all, starting at the tapped
   * position. A position with no item is ignored.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (imageAdapter.getItem(position) != null) {
      ArrayList<String> images = new ArrayList<>();
      for (ImageInfo image : imageAdapter.getImages()) {
        images.add(image.getImgFile());
      }
      ImagePreviewActivity.startActivity(this, images, position);
    }
  }

  /**
   * Clearing the presenter's subscriptions stops pending requests from calling back into the
   * destroyed activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.unsubscribe();
  }
}
