/*
 * Shows a dialog with the delete-success layout in its own style and closes it by itself one
 * second after each show call.
 */
package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.zenrovel.topden.R;

public class DeleteSuccessDialog extends Dialog{

	public DeleteSuccessDialog(Context context) {
		super(context, R.style.send_success_dialog);
		setContentView(R.layout.dialog_mul_delete_success);
	}
	
	@Override
	public void show() {
		super.show();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Skips the dismiss if the dialog was already closed during that second.
				if(isShowing())
				dismiss();
			}
		}, 1000);
	}
}
