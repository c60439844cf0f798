/*
 * A screen that shows one answer to a topic with its replies and a comment bar. initView reads the
 * answer and topic from the intent, builds the presenter and the AnswerAdapter, then starts the
 * first load. The presenter calls back into refreshAnswers, setPraiseState, onSendSuccess and
 * hideLoading. The bottom area switches between a toolbar and an input panel with an emoji pager,
 * driven by clicks, by touches on the list, and by the ExpressUtils callbacks onInput and
 * onDelete. onDestroy stops the presenter subscriptions and the audio.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ExpressUtils;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.ToastDialog;
import com.zenrovel.topden.widget.TouchButton;

import java.util.List;

/**
 * @todo: 回答详细
 */
public class TopicAnswerDetailActivity extends BaseActivity implements PullToRefreshRecyclerView.OnRefreshListener,
		AnswerDetailView, View.OnTouchListener, ExpressUtils.OnExpressionListener, View.OnClickListener {

	private AnswerDetailPresenter presenter;

	RecyclerView recyclerView;

	PullToRefreshRecyclerView refreshView;

	DentistTopic topic;

	private AnswerAdapter adapter;

	TextView countText;
	LinearLayout commentEntry;

	TextView praiseText;
	LinearLayout praiseButton;

	View divider;

	LinearLayout toolbar;
	ViewPager facePager;
	EditText inputEdit;

	LinearLayout emojiPanel;
	TouchButton emojiToggle;

	RelativeLayout inputPanel;

	@Override
	protected int getLayout() {
		return R.layout.activity_topic_answer_detail;
	}

	@Override
	protected void initView(Bundle bundle) {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
		countText = (TextView) findViewById(R.id.comment_count);
		commentEntry = (LinearLayout) findViewById(R.id.comment_entry);
		praiseText = (TextView) findViewById(R.id.praise_text);
		praiseButton = (LinearLayout) findViewById(R.id.praise_btn);
		divider = findViewById(R.id.divider);
		toolbar = (LinearLayout) findViewById(R.id.entry_toolbar);
		facePager = (ViewPager) findViewById(R.id.face_pager);
		emojiPanel = (LinearLayout) findViewById(R.id.emoji_panel);
		emojiToggle = (TouchButton) findViewById(R.id.emoji_button);
		inputEdit = (EditText) findViewById(R.id.chat_editor);
		inputPanel = (RelativeLayout) findViewById(R.id.input_group);

		// The activity itself handles clicks for these five buttons in onClick.
		int[] clickIds = { R.id.share_btn, //
				R.id.comment_entry, //
				R.id.praise_btn, //
				R.id.emoji_button, //
				R.id.send_btn };
		for (int i = 0; i < clickIds.length; i++) {
			findViewById(clickIds[i]).setOnClickListener(this);
		}

		showBackBtn();
		Discussion answer = (Discussion) getIntent().getSerializableExtra("DISCUSSION");
		topic = (DentistTopic) getIntent().getSerializableExtra("TOPIC");
		// The presenter must exist before the load call below and before any click reaches
		// onClick.
		presenter = new AnswerDetailPresenter(this, answer);
		User dentist = answer.getDentist();
		if (dentist != null) {
			setTitle(dentist.getRealname() + "的回答");
		}

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setOnTouchListener(this);
		adapter = new AnswerAdapter();
		recyclerView.setAdapter(adapter);

		refreshView.setOnRefreshListener(this);
		// Only pull-to-refresh is enabled, and onRefresh reloads the whole answer detail.
		refreshView.setEnableLoadMore(false);

		ExpressUtils.buildFacePage(this, facePager, this);
		// The loading state set here is cleared by hideLoading, which also ends a pull refresh.
		enableLoading(true);
		presenter.loadAnswerDetail();

		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Passing true hides the emoji panel and shows the keyboard. Returning false lets
				// the edit text still receive the touch.
				switchInputMode(true);
				return false;
			}
		});
	}

	public void refreshAnswers(Discussion answer, List<Discussion> answers) {
		// A null answer keeps the header already in the adapter, so only the reply list is
		// replaced.
		if (answer != null) {
			adapter.setAnswer(answer);
		}
		adapter.setItems(answers);
		adapter.notifyDataSetChanged();
	}

	public void setPraiseState(boolean praised) {
		// Once praised, the button is disabled so markUseful cannot be sent again from it.
		praiseButton.setEnabled(!praised);
		int drawable = praised ? R.drawable.praised : R.drawable.pre_praised;
		praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}

	public void onSendSuccess() {
		ToastDialog.Builder.newInstance(this).setMessage("发送成功!").show();
		// The reply list is reloaded after a successful send.
		presenter.loadDiscussions();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn:
			CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
			shareBoard.setShareTopic(this, topic);
			shareBoard.setPostListener(new SharePostListener(this));
			shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.comment_entry:
			// Opens the input panel in text mode: the toolbar and emoji panel are hidden, and the
			// edit text is focused with the keyboard shown.
			inputPanel.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			emojiPanel.setVisibility(View.GONE);

			inputEdit.setFocusable(true);
			inputEdit.setFocusableInTouchMode(true);
			inputEdit.requestFocus();
			ImeUtil.popSoftkeyboard(getApplicationContext(), inputEdit, true);
			break;
		case R.id.praise_btn:
			presenter.markUseful();
			break;
		case R.id.emoji_button:
			// Passes true while the emoji panel is visible, so each press toggles between the
			// emoji panel and the keyboard.
			switchInputMode(emojiPanel.getVisibility() == View.VISIBLE);
			break;
		case R.id.send_btn:
			String text = inputEdit.getText().toString();
			// Empty input sends nothing and leaves the panel as it is.
			if (TextUtils.isEmpty(text)) {
				return;
			}
			inputEdit.setText("");

			presenter.postReply(text);
			break;
		}
	}

	/**
	 * With true, the emoji panel is hidden and the soft keyboard shown. With false, the emoji
	 * panel is shown and the keyboard hidden, while the edit text stays visible and focused so
	 * emoji taps can still append to it.
	 */
	private void switchInputMode(boolean showEmoji) {
		if (showEmoji) {
			emojiPanel.setVisibility(View.GONE);
			emojiToggle.setBackgroundResource(R.drawable.show_emoji_button);
			ImeUtil.showSoftkeyboard(inputEdit);
		} else {
			// 切换为表情模式
			emojiPanel.setVisibility(View.VISIBLE);
			emojiToggle.setBackgroundResource(R.drawable.topden_emoji_board);
			// hide软键盘
			ImeUtil.hideSoftkeyboard(inputEdit);
			// 输入框设为以前输入的样子
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unsubscribeAll();
		adapter.release();
	}

	public void hideLoading() {
		enableLoading(false);
		refreshView.refreshComplete();
	}

	@Override
	public void onInput(Spannable spannable) {
		// Emoji taps are ignored unless the edit text is showing.
		if (inputEdit.getVisibility() != View.VISIBLE) {
			return;
		}
		inputEdit.append(spannable);
	}

	@Override
	public void onDelete() {
		if (inputEdit.getVisibility() != View.VISIBLE) {
			return;
		}

		if (TextUtils.isEmpty(inputEdit.getText())) {
			return;
		}
		int index = inputEdit.getSelectionStart();
		// Nothing is deleted when the cursor is at the start.
		if (index <= 0) {
			return;
		}

		// Deletes a whole smiley token if the text before the cursor, from the last "/:", is a
		// known key; otherwise it deletes one character. With "hi/:abc" and the cursor at 7, left
		// is 2 and the key is "/:abc". A known key deletes positions 2 to 7; otherwise only
		// position 6 is deleted.
		String content = inputEdit.getText().toString().substring(0, index);
		int left = content.lastIndexOf("/:");
		if (left != -1) {
			String key = content.substring(left, index).toString();
			if (SmileUtils.containsKey(key)) {
				inputEdit.getEditableText().delete(left, index);
			} else {
				inputEdit.getEditableText().delete(index - 1, index);
			}
		} else {
			inputEdit.getEditableText().delete(index - 1, index);
		}
	}

	@Override
	public void onRefresh() {
		presenter.loadAnswerDetail();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Any press or drag on the list collapses the input: the emoji panel is hidden, the input
		// panel is swapped back for the toolbar, and the keyboard is hidden. Returning false lets
		// the list still scroll.
		final int action = motionEvent.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (emojiPanel.getVisibility() == View.VISIBLE) {
				emojiPanel.setVisibility(View.GONE);
				emojiToggle.setBackgroundResource(R.drawable.show_emoji_button);
			}
			inputPanel.setVisibility(View.GONE);
			toolbar.setVisibility(View.VISIBLE);

			ImeUtil.popSoftkeyboard(getApplicationContext(), inputEdit, false);
			break;
		}
		return false;
	}

}
