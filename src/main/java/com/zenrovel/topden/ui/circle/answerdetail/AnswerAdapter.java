/*
 * A RecyclerView adapter that shows one answer as a header row followed by its replies. The answer
 * comes from setAnswer and the replies from the base class's item list, with item positions
 * shifted by one to leave room for the header. Each row shows either text with smileys or a voice
 * bar. Voice bars get a VoiceClickListener that records the playing bar in currentPlayer, which
 * release stops together with the shared VoicePlayer.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.circle.AvatarAdapter;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.BindViewAdapter;
import com.zenrovel.topden.widget.PraiseView;
import com.zenrovel.topden.widget.VoicePlayProcessBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @todo: 回答详细
 */
public class AnswerAdapter extends BaseRecyclerAdapter {

	private Discussion answer;

	public AnswerAdapter() {
	}

	@Override
	public <T> T getTypedItem(int position) {
		// Position 0 is the header, so item i lives at position i + 1. With 3 items, position 3
		// returns item 2, while position 0 and anything above 3 return null.
		if (position == 0 || position > getItems().size()) {
			return null;
		}
		return (T) getItems().get(position - 1);
	}

	@Override
	public int getItemCount() {
		// One extra row for the header, so an empty list still yields a count of 1.
		return getItems().size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only two view types exist: 0 for the header and 2 for every reply. getLayoutId maps each
		// one to its layout.
		return position == 0 ? 0 : 2;
	}

	@Override
	public void bindItem(int position, BaseViewHolder holder) {
		switch (getItemViewType(position)) {
		case 0: // 答案头部
			// Until setAnswer has been called, the header row stays unbound.
			if (answer == null) {
				return;
			}

			TextView timeView = holder.findViewById(R.id.time_text);
			TextView nameView = holder.findViewById(R.id.name_text);
			ImageView avatar = holder.findViewById(R.id.avatar_view);
			TextView replyText = holder.findViewById(R.id.reply_text);
			VoicePlayProcessBar playProcessBar = holder.findViewById(R.id.play_bar);
			TextView clinicName = holder.findViewById(R.id.clinic_name);
			PraiseView praiseView = holder.findViewById(R.id.praiseview);
			TextView praiseText = holder.findViewById(R.id.praise_text);
			View praiseDivider = holder.findViewById(R.id.praise_divider);
			Context context = replyText.getContext();

			bindUser(answer.getAnonymous(), answer.getDentist(), avatar, nameView, clinicName);

			timeView.setText(String.valueOf(DateUtils.getTimestampString(answer.getAddTime())));

			if (TextUtils.isEmpty(answer.getVoice())) {
				replyText.setVisibility(View.VISIBLE);
				playProcessBar.setVisibility(View.GONE);
				replyText.setText(SmileUtils.buildSimile(context, answer.getContent()));

			} else {
				replyText.setVisibility(View.GONE);
				playProcessBar.setVisibility(View.VISIBLE);

				// A missing duration becomes 0. The value is multiplied by 1000 before it reaches
				// the bar, so 12 becomes 12000.
				long voiceDuration = Optional.fromNullable(answer.getVoiceDuration()).or(0L);
				final String voice = answer.getVoice();
				playProcessBar.setDuration(voiceDuration * 1000);
				playProcessBar.setOnVoiceClick(new VoiceClickListener(this, voice, playProcessBar));
			}

			ArrayList<DentistDiscussionWatch> dentistDiscussionWatches = answer.getWatchedDentists();
			if (!CollectionHelper.isEmpty(dentistDiscussionWatches)) {
				praiseView.setVisibility(View.VISIBLE);

				BindViewAdapter bindViewAdapter = praiseView.getAdapter();
				// The avatar adapter is created only when the praise view has none or has one of
				// another type. Rebinding therefore reuses it and just swaps the watcher list.
				if (null == bindViewAdapter || !(bindViewAdapter instanceof AvatarAdapter)) {
					bindViewAdapter = new AvatarAdapter(context);
					praiseView.setViewAdapter(bindViewAdapter);
				}
				((AvatarAdapter) bindViewAdapter).setWatchers(dentistDiscussionWatches);
				praiseView.notifyDataSetChanged();

				// Null counts are shown as 0 in the formatted summary.
				long watchedCount = Optional.fromNullable(answer.getWatchedCnt()).or(0L);
				long usefulCount = Optional.fromNullable(answer.getUsefulCnt()).or(0L);
				ViewUtils.safeBindText(praiseText, String.format(Locale.getDefault(), "%d人查看了答案 · %d人觉得有用", watchedCount, usefulCount));

				// The divider is hidden when the praise view shows exactly as many avatars as the
				// watched count, as with 5 shown of 5 watched. With 5 shown of 8 it stays visible.
				praiseDivider.setVisibility(praiseView.getShowCount() == watchedCount ? View.GONE : View.VISIBLE);
			} else {
				praiseView.setVisibility(View.GONE);
			}
			break;
		case 2: // 评论
			Discussion reply = getTypedItem(position);

			TextView replyContent = holder.findViewById(R.id.reply_text);
			VoicePlayProcessBar voicePlayBar = holder.findViewById(R.id.play_bar);
			TextView replyName = holder.findViewById(R.id.name_text);
			ImageView replyAvatar = holder.findViewById(R.id.avatar_view);
			TextView replyClinic = holder.findViewById(R.id.clinic_name);
			TextView replyTime = holder.findViewById(R.id.time_text);

			// Type 2 marks a telephone consultation. Those rows show the telephone view and hide
			// odd_layout, and all other rows do the reverse.
			boolean isTelephone = reply.getType() == 2;

			holder.findViewById(R.id.telephone_consultation).setVisibility(isTelephone ? View.VISIBLE : View.GONE);
			holder.findViewById(R.id.odd_layout).setVisibility(isTelephone ? View.GONE : View.VISIBLE);

			bindUser(reply.getAnonymous(), reply.getDentist(), replyAvatar, replyName, replyClinic);

			replyTime.setText(String.valueOf(DateUtils.getTimestampString(reply.getAddTime())));

			Context replyContext = replyContent.getContext();
			if (TextUtils.isEmpty(reply.getVoice())) {
				voicePlayBar.setVisibility(View.GONE);
				replyContent.setVisibility(View.VISIBLE);
				replyContent.setText(SmileUtils.buildSimile(replyContext, reply.getContent()));
			} else {
				replyContent.setVisibility(View.GONE);
				voicePlayBar.setVisibility(View.VISIBLE);
				long voiceDuration = Optional.fromNullable(reply.getVoiceDuration()).or(0L);
				final String voice = reply.getVoice();
				voicePlayBar.setDuration(voiceDuration * 1000);
				voicePlayBar.setOnVoiceClick(new VoiceClickListener(this, voice, voicePlayBar));
			}
			break;
		}

	}

	/**
	 * Rows are recycled, so every branch sets or clears the clinic text and the avatar click
	 * listener; otherwise a row would keep a previous user's values. A null user gets a fixed
	 * placeholder name and the default avatar. An anonymous user keeps name and photo but loses
	 * the clinic name and the profile link. A null anonymous flag counts as not anonymous.
	 */
	private void bindUser(Boolean aBoolean, final User user, ImageView avatar, TextView nameView, TextView clinicName) {
		if (user != null) {
			ImageLoadHelper.loadAvatar(avatar, user.getPhoto());
			nameView.setText(String.valueOf(user.getRealname()));
			boolean anonymous = Optional.fromNullable(aBoolean).or(false);
			if (!anonymous) {
				// clinicName may be null, so layouts without a clinic label can share this method.
				if (clinicName != null) {
					clinicName.setText(user.getClinic().getName());
				}
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DentistIntroductionActivity.start(avatar.getContext(), user.getUid(), AddFriendFrom.topic);
					}
				});
			} else {
				if (clinicName != null) {
					clinicName.setText("");
				}
				avatar.setOnClickListener(null);
			}
		} else {
			nameView.setText("已注销");
			if (clinicName != null) {
				clinicName.setText("");
			}
			ImageLoadHelper.loadAvatar(avatar, null);
			avatar.setOnClickListener(null);
		}
	}

	@Override
	public int getLayoutId(int viewType) {
		switch (viewType) {
		case 0:
			return R.layout.layout_tda_header;
		case 2:
			return R.layout.view_circle_comment;
		default:
			return 0;
		}
	}

	/**
	 * The bar whose voice is playing. It is set when a file is ready and cleared when playback
	 * stops, and it is package-private so VoiceClickListener can read and write it.
	 */
	VoicePlayProcessBar currentPlayer;

	/**
	 * Called from the activity's onDestroy to stop the playing bar and the shared player.
	 */
	public void release() {
		if (currentPlayer != null) {
			currentPlayer.release();
		}
		VoicePlayer.getInstance().release();
	}

	public void setAnswer(Discussion answer) {
		this.answer = answer;
	}

}
