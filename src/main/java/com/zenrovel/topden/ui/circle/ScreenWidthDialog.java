/*
 * A dialog with a fixed theme and layout whose window width is set to 55 percent of the screen
 * width when it is built. Builder only wraps that construction.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.zenrovel.topden.R;

public class ScreenWidthDialog extends Dialog {

	private Context context;

	public ScreenWidthDialog(Context context) {
		super(context, R.style.dialog_theme);

		this.context = context;
		setContentView(R.layout.dialog_screen_width);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = this.context.getResources().getDisplayMetrics().widthPixels;
		// The cast truncates: on a 1080-pixel-wide screen, 1080 × 0.55 = 594.0 gives a width of
		// 594.
		lp.width = (int) (width * 0.55);
		window.setAttributes(lp);
	}

	public static class Builder {

		private ScreenWidthDialog dialog;

		public Builder(Context context) {
			dialog = new ScreenWidthDialog(context);
		}

		public ScreenWidthDialog getDialog() {
			return dialog;
		}

	}
}
