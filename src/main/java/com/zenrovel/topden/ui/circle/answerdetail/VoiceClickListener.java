/*
 * Plays one row's voice clip on click through the shared VoicePlayer. It keeps the adapter's
 * currentPlayer pointing at the bar that is animating, so only one bar runs at a time.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.widget.VoicePlayProcessBar;

class VoiceClickListener implements VoicePlayProcessBar.OnVoiceClick {

	final AnswerAdapter adapter;
	final String voiceUrl;
	final VoicePlayProcessBar bar;

	VoiceClickListener(AnswerAdapter adapter, String voiceUrl, VoicePlayProcessBar bar) {
		this.adapter = adapter;
		this.voiceUrl = voiceUrl;
		this.bar = bar;
	}

	@Override
	public void onClickStart() {
		// Any bar still running is stopped, and so is the player's current playback, before the
		// new clip is requested.
		if (adapter.currentPlayer != null && adapter.currentPlayer.isRunning()) {
			adapter.currentPlayer.stop();
		}
		VoicePlayer.getInstance().stopPlaying();
		VoicePlayer.getInstance().play(voiceUrl, new VoicePlayer.PlaybackListener() {
			@Override
			public void onFileReady(String localUrl) {
				// The bar is only started and marked current once the file is local, and the clip
				// is then played from that path.
				adapter.currentPlayer = bar;
				bar.start();

				VoicePlayer.getInstance().playLocal(localUrl);
			}

			@Override
			public void onStop() {
				if (adapter.currentPlayer != null && adapter.currentPlayer.isRunning()) {
					adapter.currentPlayer.stop();
					adapter.currentPlayer = null;
				}
			}
		});
	}

	@Override
	public void onClickStop() {
		LogUtils.debug("onClickStop");
		VoicePlayer.getInstance().stopPlaying();
	}

	@Override
	public void onStop() {
		LogUtils.debug("onStop");
		VoicePlayer.getInstance().stopPlaying();
	}
}
