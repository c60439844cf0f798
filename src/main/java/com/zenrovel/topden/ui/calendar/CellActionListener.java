/*
 * Shows the booking actions for one tapped calendar cell. The popup's item position picks the
 * action. Position 0 opens the patient's details. Position 1 edits the booking. Position 2 starts
 * a new booking prefilled from this one's patient and clinic fields. Position 3 opens a message
 * screen. Each action first checks its own precondition and shows a toast on the owner fragment
 * when the check fails.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.chat.MedicalAdviceActivity;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.bookpopup.AppointmentPopup;

/**
 * WeekPageFragment.onClickBook creates one listener per tapped cell, so every action here works on
 * that one cell's booking.
 */
class CellActionListener implements AppointmentPopup.ItemClickListener {
	
	final WeekPageFragment owner;
	final Cell cell;
	
	CellActionListener(WeekPageFragment owner, Cell cell){
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public void onItemClick(int position) {
		// Positions other than 0 to 3 match no case and do nothing.
		switch (position) {
		case 0:
			Long relationId = cell.getBook().getRelationId();
			// A null or non-positive id, such as 0, counts as no relation, so a toast is shown and
			// no screen opens.
			if(relationId ==  null || relationId < 1){
				owner.showToast("与该患者未建立关系");
				return;
			}
			PatientDetailActivity.start(owner.getActivity(), relationId);
			break;
		case 1:
			ThorBook book = cell.getBook();
			BookEditActivity.startEdit(owner.getActivity(), book, 200);
			break;
		case 2:
			ThorBook book2 = cell.getBook();
			// Only the patient, clinic, referral, notification, tag and relation fields are
			// carried over. Fields not set here, such as date, time and id, are not taken from the
			// original booking.
			ThorBook copy = new ThorBook();
			copy.setRelationId(book2.getRelationId());
			copy.setPatientTel(book2.getPatientTel());
			copy.setPatientName(book2.getPatientName());
			copy.setClinicId(book2.getClinicId());
			copy.setRefName(book2.getRefName());
			copy.setRefType(book2.getRefType());
			copy.setClinic(book2.getClinic());
			copy.setSendToDoctor(book2.getSendToDoctor());
			copy.setSendToPatient(book2.getSendToPatient());
			copy.setBookTags(book2.getBookTags());
			copy.setBookTagDict(book2.getBookTagDict());
			copy.setRelation(book2.getRelation());
			// New bookings are started with 201 here, as in WeekPageFragment and
			// WorkCalendarFragment, while editing an existing booking uses 200.
			BookEditActivity.startEdit(owner.getActivity(), copy, 201);
			break;
		case 3:
			// The account check comes first, so a session that may not use messaging stops before
			// the relation is read.
			if(!AccountHelper.getInstance().needIM()){
				owner.showToast("代理登录，不允许发送消息");
				return;
			}
			Relation relation = cell.getBook().getRelation();
			// The chat screen is addressed by the relation's esname, so a missing relation or an
			// empty esname leaves no one to message.
			if(relation==null || TextUtils.isEmpty(relation.getEsname())){
				owner.showToast("该患者未绑定手机号或微信");
				return;
			}
			Activity activity = owner.getActivity();
			Intent intent = new Intent();
			intent.setClass(activity, MedicalAdviceActivity.class);
			intent.putExtra("esname", relation.getEsname());
			intent.putExtra("from_type", 1603);
			activity.startActivity(intent);
		}
	}

}
