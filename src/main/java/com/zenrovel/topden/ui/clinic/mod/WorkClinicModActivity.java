/*
 * Edits the phone number of one WorkClinic that arrives in the "workClinic" intent extra. The
 * confirm button writes the trimmed text into that same object and passes it to
 * WorkClinicModPresenter, which sets the result and finishes this activity on success.
 */
package com.zenrovel.topden.ui.clinic.mod;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ViewUtils;

public class WorkClinicModActivity extends BaseActivity implements
		WorkClinicModView, View.OnClickListener {
	private TextView clinicNameView;
	private EditText telEdit;
	private WorkClinicModPresenter presenter;
	private WorkClinic clinic;

	@Override
	public void showLoading() {
		enableLoading(true);
	}

	@Override
	public void hideLoading() {
		enableLoading(false);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_clinic_mod;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		showBackBtn();
		setConnectListenerEnable(false);
		setActionBarTitle("诊所信息");

		// The extra is required: its clinic and name are read straight away below.
		clinic = (WorkClinic) getIntent().getSerializableExtra("workClinic");
		presenter = new WorkClinicModPresenter(this);
		clinicNameView = (TextView) findViewById(R.id.work_clinic_name);
		clinicNameView.setText(clinic.getClinic().getName());
		telEdit = (EditText) findViewById(R.id.work_clinic_tel);
		ViewUtils.safeBindText(telEdit, clinic.getClinicTel());

		findViewById(R.id.work_clinic_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.work_clinic_confirm) {
			// The number is trimmed before it is stored. An empty field still gets submitted, as
			// an empty string.
			clinic.setClinicTel(telEdit.getText().toString().trim());
			enableLoading(true, "正在提交...");
			presenter.updateClinic(clinic);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unsubscribe();
	}
}
