/*
 * Screen where a dentist writes feedback, with optional contact info, while a counter shows the
 * length of the text. Submitting validates the content, builds a Tucao and passes it to
 * FeedbackPresenter, which drives the loading state and then calls showSuccessDialog.
 * FeedbackDialog then closes itself and finishes this activity. The activity is the click listener
 * for the blank area and the submit button.
 */
package com.zenrovel.topden.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Tucao;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ImeUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackView, FeedbackDialog.FeedbackDialogListener {
   public static final int DEFAULT_RESULT = 0;
   TextView countText;
   EditText contactEdit;
   EditText contentEdit;
   TextView submitButton;
   LinearLayout blankLayout;
   private FeedbackDialog loadingDialog;
   private FeedbackPresenter presenter;

   protected int getLayout() {
      return 2131427395;
   }

   protected void initView(Bundle savedInstanceState) {
      this.contentEdit = (EditText)this.findViewById(2131231285);
      this.countText = (TextView)this.findViewById(2131231289);
      this.contactEdit = (EditText)this.findViewById(2131231286);
      this.submitButton = (TextView)this.findViewById(2131231288);
      this.blankLayout = (LinearLayout)this.findViewById(2131231287);
      this.setTitle("意见反馈");
      this.showBackBtn();
      this.loadingDialog = new FeedbackDialog(this);
      this.loadingDialog.setListener(this);
      // The counter starts at zero; afterwards FeedbackTextWatcher rewrites it with the same
      // string resource on each change.
      this.countText.setText(this.getString(2131755276, Integer.valueOf(0)));
      this.presenter = new FeedbackPresenter(this);
      this.blankLayout.setOnClickListener(this);
      this.submitButton.setOnClickListener(this);
      this.contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
   }

   public void onClick(View v) {
      switch(v.getId()) {
      // Tapping the blank area hides the keyboard, whichever of the two fields has focus.
      case 2131231287:
         ImeUtil.hideSoftkeyboard(this.contentEdit);
         ImeUtil.hideSoftkeyboard(this.contactEdit);
         break;
      case 2131231288:
         String content = this.contentEdit.getText().toString();
         String contact = this.contactEdit.getText().toString();
         // Only zero-length content is rejected; text made only of spaces passes this check.
         if(TextUtils.isEmpty(content)) {
            this.showToast("反馈内容不能为空");
            return;
         }

         long userId = AccountHelper.getInstance().getUid();
         Tucao tucao = new Tucao();
         tucao.setDentistId(userId);
         tucao.setContent(content);
         // Contact info is set only when something was typed, so an empty field leaves the Tucao's
         // contact unset.
         if(!TextUtils.isEmpty(contact)) {
            tucao.setContactInfo(contact);
         }

         this.presenter.submitFeedback(tucao);
         // The tracking event is sent as soon as the request is started, whatever the request's
         // outcome.
         BlinkTracker.getInstance().track(BlinkFunction.feedback, BlinkAction.submit, String.valueOf(userId), contact);
      }

   }

   protected void onDestroy() {
      super.onDestroy();
      // Clears the presenter's pending request, so a late response does not reach the destroyed
      // screen.
      this.presenter.clearSubscriptions();
   }

   public void showSuccessDialog() {
      this.loadingDialog.show();
   }

   /**
    * msg is passed on only when loading is turned on.
    */
   public void setLoading(boolean loading, String msg) {
      if(loading) {
         this.enableLoading(true, msg);
      } else {
         this.enableLoading(false);
      }

   }
}
