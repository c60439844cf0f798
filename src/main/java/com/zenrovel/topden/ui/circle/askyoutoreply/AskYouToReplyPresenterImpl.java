/*
 * Backs the answer screen for one topic. It loads the current dentist's existing discussion on
 * that topic, saves text or voice answers as drafts, and submits a text answer as final. Every
 * save goes through saveDiscussion, which stamps the shared fields and chooses update or create
 * depending on whether an id is set. That id comes from the discussion that loadDiscussion stored.
 * Results arrive on the main thread and go to the view, which is cast to AskYouToReplyActivity.
 * Every request subscription is held in one composite that release clears.
 */
package com.zenrovel.topden.ui.circle.askyoutoreply;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.DiscussionRepository;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.pt.ptbase.Utils.PTTools;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AskYouToReplyPresenterImpl implements
    AskYouToReplyPresenter {
  /**
   * Collects every request subscription so release can cancel them all together.
   */
  private final CompositeSubscription subscriptions;
  private final DiscussionRepository discussionRepository;
  private AskYouToReplyView view;
  private final DentistTopic topic;
  private long dentistId;
  /**
   * Set only by loadDiscussion's onNext. Drafts and submits copy its id so they update that record
   * instead of creating a new one.
   */
  private Discussion discussion;

  public AskYouToReplyPresenterImpl(AskYouToReplyView view, DentistTopic topic) {
    this.view = view;
    this.topic = topic;
    // Read once here and reused both for loading and for stamping every saved discussion.
    dentistId = AccountHelper.getInstance().getUid();

    this.discussionRepository = new DiscussionRepository();

    this.subscriptions = new CompositeSubscription();
  }

  /**
   * Callers pass a new Discussion holding only the answer fields and possibly an id. This method
   * adds type, dentist id and topic id before sending, overwriting whatever the caller set for
   * them.
   */
  private void saveDiscussion(Discussion discussion, final boolean finishAfterSave) {
    ((AskYouToReplyActivity) view).showLoadingIndicator();

    discussion.setType(1);
    discussion.setDentistId(dentistId);
    discussion.setDentistTopicId(topic.getId());
    Observable<Discussion> obs;
    // A non-null id means a record already exists, so it is updated; otherwise a new one is saved.
    // Example: after loadDiscussion returned a discussion with id 42, saveTextDraft sends an
    // update for 42.
    if (discussion.getId() != null) {
      obs = discussionRepository.updateDiscussion(discussion);
    } else {
      obs = discussionRepository.saveDiscussion(discussion);
    }

    Subscription s = RxUtils.setObsMainThread(obs)
                            .subscribe(new RxObserver<Discussion>() {
                              @Override
                              public void onCompleted() {
                                ((AskYouToReplyActivity) view).hideLoading();
                              }

                              @Override
                              public void onError(RxException e) {
                                ((AskYouToReplyActivity) view).showToast(
                                    e.getMessage());
                              }

                              @Override
                              public void onNext(Discussion o) {
                                // Only submitText passes true, which closes the screen; draft
                                // saves return to the topic detail instead.
                                if (finishAfterSave) {
                                  PTTools.loge("finish51");
                                  ((AskYouToReplyActivity) view).finish();
                                } else {
                                  ((AskYouToReplyActivity) view).returnToTopicDetail();
                                }
                              }
                            });

    // Tracked so release can unsubscribe if the screen goes away before the response arrives.
    subscriptions.add(s);
  }

  public void saveTextDraft(String answerText) {
    Discussion discussion = new Discussion();
    discussion.setContent(answerText);
    if (this.discussion != null) {
      discussion.setId(this.discussion.getId());
    }
    // Drafts are sent with save type 0, while submitText sends 1.
    discussion.setSaveType(0);
    saveDiscussion(discussion, false);
  }

  public void saveVoiceDraft(String voiceUri, long duration) {
    Discussion discussion = new Discussion();
    // A voice draft carries only the uri and duration, with no text content.
    discussion.setVoiceDuration(duration);
    discussion.setVoice(voiceUri);
    if (this.discussion != null) {
      discussion.setId(this.discussion.getId());
    }
    discussion.setSaveType(0);

    saveDiscussion(discussion, false);
  }

  public void submitText(String answer) {
    Discussion discussion = new Discussion();
    discussion.setContent(answer);
    if (this.discussion != null) {
      discussion.setId(this.discussion.getId());
    }
    discussion.setSaveType(1);
    saveDiscussion(discussion, true);
  }

  public long getTopicId() {
    return topic.getId();
  }

  public void loadDiscussion() {
    ((AskYouToReplyActivity) view).showLoadingIndicator();
    // Looks up this dentist's discussion for the topic; onNext also handles a null result.
    Subscription s = RxUtils.setObsMainThread(
        discussionRepository.getDiscussionByUser(topic.getId(), dentistId))
                            .subscribe(new RxObserver<Discussion>() {
                              @Override
                              public void onCompleted() {
                                ((AskYouToReplyActivity) view).hideLoading();
                              }

                              @Override
                              public void onError(RxException e) {
                                ((AskYouToReplyActivity) view).showToast(
                                    e.getMessage());
                              }

                              @Override
                              public void onNext(Discussion discussion) {
                                // Stored even when null, which drops any earlier id so later saves
                                // create a new record.
                                AskYouToReplyPresenterImpl.this.discussion = discussion;
                                AskYouToReplyActivity activity = (AskYouToReplyActivity) view;
                                // Only the text content is restored into the input; the voice
                                // fields of a loaded discussion are not bound here.
                                if (discussion != null) {
                                  ViewUtils.safeBindText(activity.answerInput,
                                      discussion.getContent());
                                }
                              }
                            });

    subscriptions.add(s);
  }

  public void release() {
    // clear unsubscribes all pending requests but leaves the composite usable, so the presenter
    // can still start new ones.
    subscriptions.clear();
  }
}
