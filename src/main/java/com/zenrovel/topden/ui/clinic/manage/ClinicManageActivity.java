/*
 * Shows the signed-in user's work clinics in a list and lets them add, edit or delete one. Data
 * flows from ClinicManagePresenter into showClinics, and each add or delete callback sets
 * RESULT_OK and then reloads the whole list. Adding goes through ClinicAddressActivity (request
 * 200) and editing through WorkClinicModActivity (request 201), and both come back in
 * onActivityResult. The list holds at least one clinic and at most five, and the adapter's current
 * item count is the only source for both limits.
 */
package com.zenrovel.topden.ui.clinic.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.clinic.ClinicAddressActivity;
import com.zenrovel.topden.ui.clinic.mod.WorkClinicModActivity;
import com.zenrovel.topden.widget.TipDialog;

import java.util.List;

public class ClinicManageActivity extends BaseActivity implements
		View.OnClickListener, ClinicManageView, ClinicManageAdapter.ItemActionListener {
	public static final int RESULT_NONE = 0;
	private ClinicManagePresenter presenter;
	private ClinicManageAdapter adapter;
	private long uid;

	/**
	 * Opens this screen for a result, so the caller gets RESULT_OK in its onActivityResult once a
	 * clinic has been added or deleted.
	 */
	public static void start(Activity context, int reqCode) {
		Intent intent = new Intent();
		intent.setClass(context, ClinicManageActivity.class);
		context.startActivityForResult(intent, reqCode);
	}

	/**
	 * RESULT_OK is set before reloading, so the caller sees a change even if the reload later
	 * fails.
	 */
	@Override
	public void onAddSuccess() {
		enableLoading(false);
		setResult(RESULT_OK);
		presenter.loadClinics();
	}

	@Override
	public void onDeleteClick(View view, int position) {
		// Deleting is blocked while one clinic or fewer is shown, so the user keeps at least one
		// clinic.
		if (adapter.getItemCount() < 2) {
			TipDialog.Builder.newInstance(getActivity())
					.setMessage("至少保留一个诊所").setPositiveButton("确定").show();
			return;
		}
		// The clinic is resolved now, when the confirm dialog opens, so the delete request uses
		// this clinic's own id and not its list position.
		final WorkClinic clinic = (WorkClinic) adapter.getTypedItem(position);
		TipDialog.Builder.newInstance(getActivity())
				.setCanceledOnTouchOutside(false)
				.setMessage(new StringBuilder("您将删除诊所:").append(clinic.getClinic().getName()).toString())
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						enableLoading(true, "正在删除...");
						presenter.deleteClinic(clinic.getId());
					}
				}).setNegativeButton("取消").show();
	}

	@Override
	public void onDeleteSuccess() {
		enableLoading(false);
		setResult(RESULT_OK);
		presenter.loadClinics();
	}

	@Override
	public void onEditClick(View view, int position) {
		WorkClinic clinic = (WorkClinic) adapter.getTypedItem(position);
		Intent intent = new Intent();
		intent.setClass(this, WorkClinicModActivity.class);
		intent.putExtra("workClinic", clinic);
		// Request code 201 is matched in onActivityResult, which reloads the list when the edit
		// screen returns RESULT_OK.
		startActivityForResult(intent, 201);
	}

	@Override
	public void showClinics(List<WorkClinic> clinics) {
		enableLoading(false);
		// The adapter is fully replaced and redrawn, so each reload discards any earlier list.
		adapter.setItems(clinics);
		adapter.notifyDataSetChanged();
	}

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
		return R.layout.activity_clinic_manage;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setConnectListenerEnable(false);
		setActionBarTitle("诊所设置");
		showBackBtn();
		showRightBtn("添加诊所", this);

		presenter = new ClinicManagePresenter(this);
		// The uid is read once here and passed to addClinic, while loadClinics reads it again from
		// AccountHelper on each call.
		uid = AccountHelper.getInstance().getUid();
		RecyclerView listView = (RecyclerView) findViewById(R.id.clinic_list);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		listView.setLayoutManager(layoutManager);
		listView.setItemAnimator(new DefaultItemAnimator());
		adapter = new ClinicManageAdapter();
		adapter.setListener(this);
		listView.setAdapter(adapter);

		presenter.loadClinics();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			// a clinic was picked; skip it if it is already in the list
			if (RESULT_OK == resultCode) {
				Clinic clinic = (Clinic) data
						.getSerializableExtra("clinic");
				// The check compares clinic ids with equals, so a picked clinic whose id is 7 is
				// rejected when any listed WorkClinic also has clinic id 7.
				for (int i = 0; i < adapter.getItemCount(); i++) {
					WorkClinic workClinic = (WorkClinic) adapter.getTypedItem(i);
					if (clinic.getClinicId().equals(
							workClinic.getClinicId())) {
						showToast("已存在");
						return;
					}
				}
				String clinicTel = data
						.getStringExtra("clinicTel");
				enableLoading(true, "正在添加...");
				presenter.addClinic(uid, clinic.getClinicId(), clinicTel);
			}
			break;
		case 201:
			if (RESULT_OK == resultCode) {
				presenter.loadClinics();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_btn) {
			// The cap counts the rows shown now: with 5 rows the picker is not opened, and with 4
			// it is.
			if (adapter.getItemCount() >= 5) {
				showToast("最多添加5个诊所");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, ClinicAddressActivity.class);
			startActivityForResult(intent, 200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the presenter's subscriptions stops pending results from reaching this activity
		// after it is destroyed.
		presenter.unsubscribe();
	}
}
