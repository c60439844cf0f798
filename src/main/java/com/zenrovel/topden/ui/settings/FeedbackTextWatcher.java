/*
 * Keeps FeedbackActivity's counter equal to the current length of the content field on each text
 * change. It writes the activity's package-visible countText directly, using the same format
 * resource the activity uses for its initial zero.
 */
package com.zenrovel.topden.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {
   final FeedbackActivity activity;

   FeedbackTextWatcher(FeedbackActivity activity) {
      this.activity = activity;
   }

   public void afterTextChanged(Editable s) {
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      FeedbackActivity feedbackActivity;
      // Null text is shown as a length of zero.
      if(s != null) {
         feedbackActivity = this.activity;
         feedbackActivity.countText.setText(feedbackActivity.getString(2131755276, Integer.valueOf(s.length())));
      } else {
         feedbackActivity = this.activity;
         feedbackActivity.countText.setText(feedbackActivity.getString(2131755276, Integer.valueOf(0)));
      }

   }
}
