/*
 * Shows the current account's work clinics in a list and lets the user add or remove them.
 * initView sets up the presenter and the row adapter, then asks the presenter for the list.
 * Results come back through refreshClinic, onAddClinicSuccess, onDelClinicSuccess and onError, and
 * each of these hides the loading indicator first. A new clinic is picked in ClinicSelectActivity
 * and returned through onActivityResult. After a successful add or delete, the activity sets
 * RESULT_OK and reloads the list.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.CommonListAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorClinic;
import com.zenrovel.topden.bean.ThorWorkClinic;
import com.zenrovel.topden.view.ClinicView;
import com.zenrovel.topden.presenter.ClinicPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.dictionary.ClinicSelectActivity;

import java.util.List;

/**
 *编辑诊所
 */
public class ClinicManagerActivity extends BaseActivity implements OnClickListener,ClinicView{
	ClinicPresenter mPresenter;
	/**
	 * Matches the selector's result in onActivityResult to the launch from the "添加" button.
	 */
	private final int REQUEST_CODE_CLINIC_ALL= 200;
	private CommonListAdapter mClinicAdapter;
	/**
	 * Read once in initView and sent with every addClinic request.
	 */
	private long mUid;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_clinic_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setActionBarTitle("编辑诊所");
		showBackBtn();
		showRightBtn("添加", this);
		
		mPresenter= new ClinicPresenter(this);
		mUid= AccountHelper.getInstance().getCurUid();
		
		ListView clinicList= (ListView) findViewById(R.id.clinic_list);
		mClinicAdapter= new CommonListAdapter(this){

			@Override
			public int getItemLayout() {
				return R.layout.item_select_clinic;
			}

			@Override
			public View getView(int position, View convertView, ViewHolder holder) {
				ThorWorkClinic workClinic= (ThorWorkClinic) getItemByPosition(position);
				final String clinicName= workClinic.clinic.clinicName;
				((TextView)holder.findViewById(R.id.item_clinic_name)).setText(clinicName);
				
				// The row's work-clinic id, not its clinicId, is what deleteClinic receives.
				final long longValue= workClinic.id;
				holder.findViewById(R.id.item_clinic_del).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getCount is the adapter's size at click time: with a single row only the
						// tip appears and no delete request is sent.
						if(getCount()<2){// 至少保留1个诊所
							showTipDialog("至少保留一个诊所", "确定");
						}else{
							showTipDialog("您将删除诊所:" + clinicName, "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showLoading("正在删除...");
									// The loading indicator is hidden later by onDelClinicSuccess
									// or onError.
									mPresenter.deleteClinic(longValue);
								}
							}, "取消", null);
						}
					}
				});
				return convertView;
			}};
		clinicList.setAdapter(mClinicAdapter);
		
		mPresenter.loadClinics();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			// With five rows the selector is never opened, so the list cannot grow past five from
			// here.
			if(mClinicAdapter.getCount()>=5){
				showToast("最多添加5个诊所");
				return;
			}
			ClinicSelectActivity.startForResultActivity(this, REQUEST_CODE_CLINIC_ALL);	
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CLINIC_ALL:
			if(RESULT_OK==resultCode){
				// The picked clinic's clinicId is compared with each row's clinicId. A match only
				// shows a toast and sends no request.
				ThorClinic clinic= (ThorClinic) data.getSerializableExtra("clinic");
				boolean isExist= false;
				for (int i = 0; i < mClinicAdapter.getCount(); i++) {
					ThorWorkClinic workClinic= (ThorWorkClinic) mClinicAdapter.getItem(i);
					if(clinic.clinicId.equals(workClinic.clinicId)){
						isExist= true;
						break;
					}
				}
				if(!isExist){
					showLoading("正在添加...");
					mPresenter.addClinic(mUid,clinic.clinicId);
				}else{
					showToast("已存在");	
				}
				
			}
		break;

		default:
			break;
		}
	}

	public static void startForResultActivity(Activity activity, int requestCode) {
		Intent startIntent = new Intent();
		startIntent.setClass(activity, ClinicManagerActivity.class);
		activity.startActivityForResult(startIntent,requestCode);
	}

	@Override
	public void refreshClinic(List<ThorWorkClinic> list) {
		hideLoading();
		mClinicAdapter.setList(list);
		mClinicAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDelClinicSuccess() {
		hideLoading();
		// Tells the activity that started this one through startForResultActivity that the clinics
		// changed. The reload then reaches refreshClinic.
		setResult(RESULT_OK);
		mPresenter.loadClinics();
	}

	@Override
	public void onAddClinicSuccess() {
		hideLoading();
		setResult(RESULT_OK);
		mPresenter.loadClinics();
	}
	
	
	@Override
	public void onError(ErrorInfo error) {
		hideLoading();
		showToast(error.getMsg());
	}
	
}
