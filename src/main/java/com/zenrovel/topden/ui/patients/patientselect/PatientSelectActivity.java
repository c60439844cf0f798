/*
 * Lets the user pick a patient relation and either returns it to the caller or, when the "FROM"
 * extra is 1 or 2, feeds it into the transfer flow. initView reads the extras and builds three
 * things: the full-list adapter, the search dialog with its separate result adapter, and the
 * letter sidebar. It then asks the presenter to load patients, and SectionRefreshTask later fills
 * the adapter and the sidebar. Taps on the full list and on search results both end in
 * selectRelation. Request 201 brings back a newly added patient, who is selected as if tapped;
 * request 202 comes back from the transfer screen and finishes this one.
 */
package com.zenrovel.topden.ui.patients.patientselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.ContactImportAdapter;
import com.zenrovel.topden.adapter.RelationListAdapter;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.ui.patients.relationmod.RelationModActivity;
import com.zenrovel.topden.ui.patients.transferselect.TransferSelectActivity;
import com.zenrovel.topden.widget.Sidebar;
import java.util.Objects;

public class PatientSelectActivity extends BaseActivity implements View.OnClickListener, PatientSelectView, BaseRecyclerAdapter.OnItemClickListener {
	/**
	 * Defaults to 0 when the caller passes no "FROM" extra, which takes the plain return-result
	 * path; 2 also opens a chat once the transfer screen returns.
	 */
	private int from;
	private TransferRelation transferRelation;
	private PatientSelectPresenter presenter;

	@Override
	protected int getLayout() {
		return R.layout.activity_patient_select;
	}

	void selectRelation(Relation relation) {
		// from 1 and 2 are the transfer flows; anything else just returns the chosen patient
		if (this.from == 1 || this.from == 2) {
			// Throws NullPointerException when a transfer flow was started without a "TRANSFER"
			// extra.
			Objects.requireNonNull(this.transferRelation, "transferRelation 不能为空");
			// The TransferRelation received at start is filled in place with the chosen patient
			// and sent on; its result comes back as request 202.
			this.transferRelation.setRelationId(relation.getId());
			this.transferRelation.setNickname(relation.getNickname());
			Activity activity = getActivity();
			Intent intent = new Intent(activity, TransferSelectActivity.class);
			intent.putExtra("RELATION", this.transferRelation);
			activity.startActivityForResult(intent, 202);
		} else {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("patient_select_res", relation);
			data.putExtras(bundle);
			// The caller reads the chosen Relation under the key "patient_select_res".
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Row 0 of the full list is never selected; tapping it only shows a toast.
		if (position == 0) {
			showToast("功能正在开发中");
		} else {
			Relation relation = (Relation) this.adapter.getTypedItem(position);
			this.selectRelation(relation);
		}
	}

	public void showLoading() {
		enableLoading(true);
	}

	public void hideLoading() {
		enableLoading(false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		showBackBtn();
		setActionBarTitle("选择患者");
		showRightBtn("添加患者", this);
		Intent intent = getIntent();
		this.from = intent.getIntExtra("FROM", 0);
		this.transferRelation = (TransferRelation) intent.getSerializableExtra("TRANSFER");

		this.presenter = new PatientSelectPresenter(this);

		getActivity();
		this.adapter = new ContactImportAdapter();
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager;
		// The layout manager is kept in a local so the sidebar listener below can scroll it.
		recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(this.adapter);
		this.adapter.setItemClickListener(this);

		View searchInput = this.findViewById(R.id.search_input);
		// The search dialog starts out showing the full-list adapter; SearchTextWatcher swaps in
		// dataSource when a query has matches.
		this.listController = new SearchDialog(this, searchInput);

		this.dataSource = new RelationListAdapter();
		this.listController.setAdapter(this.adapter);
		this.listController.setCloseButtonVisibility(View.VISIBLE);

		this.dataSource.setItemClickListener(new ItemClickHandler(this));

		this.listController.setTextListener(new SearchTextWatcher(this));


		this.sidebar = (Sidebar) findViewById(R.id.sidebar);
		TextView floatTextView = (TextView) findViewById(R.id.float_text_view);
		this.sidebar.setFloatTextView(floatTextView);
		this.sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int index) {
				// Turns the touched letter's section index into an adapter position and scrolls so
				// that row sits at the top, with offset 0.
				index = PatientSelectActivity.this.adapter.getPositionForSection(index);
				layoutManager.scrollToPositionWithOffset(index, 0);
			}
		});

		// Loading starts last because SectionRefreshTask writes to adapter and sidebar, which must
		// already exist.
		this.presenter.loadPatients();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen leaves this screen open with nothing selected.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 201: {
				// A patient just created in RelationModActivity takes the same route as a tapped
				// one, so in a transfer flow it goes on to the transfer screen.
				Relation relation = (Relation) data.getSerializableExtra("patient");
				selectRelation(relation);
				break;
			}
			case 202: {
				if (this.from == 2) {
					TransferRelation transferRelation = (TransferRelation) data.getSerializableExtra("transferRelation");
					// For "FROM" 2 the chat opens with the destination dentist from the returned
					// transfer; CLEAR_TOP closes activities above an existing instance of it in
					// the task.
					Intent intent = ChatWithDentistActivity.buildStartIntent(this, String.valueOf(transferRelation.getDestDentistId()), null, null, null);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TRANSFER_RELATION", transferRelation);
					startActivity(intent);
				} else if (this.from == 1) {
					// For "FROM" 1 the transfer result is passed to the caller unchanged; any
					// other value finishes without setting a result.
					setResult(resultCode, data);
				}
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_btn: {
				// The added patient comes back as request 201 in onActivityResult.
				RelationModActivity.launch(getActivity(), null, 201);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Package-private so ItemClickHandler, SearchTextWatcher and SectionRefreshTask can reach the
	 * views and adapters.
	 */
	SearchDialog listController;
	RelationListAdapter dataSource;
	ContactImportAdapter adapter;
	Sidebar sidebar;

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the search dialog whenever the screen is paused.
		this.listController.dismiss();
	}


}
