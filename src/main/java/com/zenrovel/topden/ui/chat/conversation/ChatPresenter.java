/*
 * Presenter that reports back through a ChatView. It saves a local conversation summary for a
 * relation, counts a user's ongoing follow-up plans, changes a relation's quiet mode, searches
 * chat records and loads the user's clinics. Rx-based calls are added to one
 * CompositeSubscription, which unsubscribeAll clears. Callback-based calls go through the model
 * classes and are not tracked there.
 */
package com.zenrovel.topden.ui.chat.conversation;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.ChatRepository;
import com.zenrovel.topden.repository.ConversationRepository;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.model.callback.LongCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatPresenter {

	public ChatPresenter(ChatView view)  {
		this.view = view;
		this.conversationService = ConversationRepository.getInstance();
		this.messageService = new ChatRepository();
		this.listService = new WorkClinicRepository();
		subscriptions = new CompositeSubscription();
	}

	/**
	 * A null relation returns at once. Otherwise doIOTask writes the summary, built from the
	 * relation and a digest of the message, with the current time and zero unread. onResult does
	 * nothing with the result.
	 */
	public void saveConversation(final Relation relation, final EMMessage message)  {
		if (relation == null) return;

		new AsyncTask() {
			@Override
			protected void onResult(Throwable e, Object o) {
			}

			@Override
			protected Object doIOTask()  {
				IMConversation conversationEntity = new IMConversation();
				conversationEntity.setUid(relation.getId());
				conversationEntity.setUsername(relation.getEsname());
				conversationEntity.setAvatar(relation.getAvatar());
				conversationEntity.setRealname(relation.getNickname());
				conversationEntity.setQuietMode(relation.getQuietMode());
				conversationEntity.setLastMsg(EMCommonUtils.getMessageDigest(message));
				conversationEntity.setLastMsgTime(new Date());
				conversationEntity.setType(IMConversation.ConversationType.PATIENT.value());
				conversationEntity.setUnreadCount(0);

				conversationService.saveConversation(conversationEntity);
				return null;
			}
		}.execute();
	}

	/**
	 * The value handed to onRelationIdLoaded is the count of ongoing follow-up plans for uid;
	 * errors go to onError.
	 */
	public void loadRelation(final Long uid)  {
		FollowUpModel model = new FollowUpModel();
		model.countGoingFollowUpPlans(new LongCallback() {
			@Override
			public void onSuccess(Long count)  {
				view.onRelationIdLoaded(count);
			}

			@Override
			public void onError(SalError e)  {
				view.onError(e);
			}
		}, uid);

	}

	/**
	 * The search runs through RxUtils.setObsMainThread and is added to subscriptions so that
	 * unsubscribeAll can cancel it.
	 */
	public void searchMessages(String keywords)  {
		Subscription subscription = RxUtils.setObsMainThread(messageService.loadChatIds(keywords)).subscribe(new RxObserver<List>()  {
			@Override
			public void onCompleted()  {

			}

			@Override
			public void onError(RxException e)  {

			}

			@Override
			public void onNext(List list)  {
			}
		});

		subscriptions.add(subscription);
	}

	/**
	 * Sends a Relation that holds only the id and the new quiet mode. Progress shows first and is
	 * hidden on both success and error; errors are also passed to onError.
	 */
	public void updateQuietMode(Long uid, Boolean quitMode)  {
		Relation relation = new Relation();
		relation.setId(uid);
		relation.setQuietMode(quitMode);
		view.showProgress();
		RelationModel model = new RelationModel();
		model.updateRelations(new LongMapCallback<Relation>()  {
			@Override
			public void onSuccess(Map<Long, Relation> map)  {
				view.hideLoading();
			}

			@Override
			public void onError(SalError e)  {
				view.hideLoading();
				view.onError(e);
			}
		}, relation);
	}

	public void unsubscribeAll()  {
		subscriptions.clear();
	}

	/**
	 * Pages through chat records for the signed-in uid using the given keywords, offset and limit.
	 * Both a delivered page and an error call onSendSuccess.
	 */
	public void searchHistory(String keywords, Long offset, Integer limit)  {
		long uid = AccountHelper.getInstance().getUid();
		Subscription subscription = RxUtils.setObsMainThread(messageService.loadChatsPage(uid, keywords, offset, limit)).subscribe(new RxObserver<List>()  {
			public void onCompleted()  {

			}

			public void onError(RxException e)  {
				view.onSendSuccess();

			}

			public void onNext(List data)  {
				view.onSendSuccess();

			}
		});
		this.subscriptions.add(subscription);
	}

	/**
	 * Runs the clinic load on an IO thread and delivers the result on the main thread. A list goes
	 * to showClinics, and an error's SalException goes to onError.
	 */
	public void loadClinics()  {
		final Long userId = AccountHelper.getInstance().getUid();
		Subscription subscription = this.listService.loadClinics(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<List>(){

			public void onCompleted() {

			}

			public void onError(RxException e) {
				view.onError(e.getSalException());
			}

			public void onNext(List data) {
				view.showClinics(data);
			}
		});
		subscriptions.add(subscription);
	}

	public void deleteConversation(String toChatUserName)  {
		conversationService.clearConversation(toChatUserName);
	}

	/**
	 * Package-private so that ChatRelationCallback can call the view directly.
	 */
	ChatView view;

	private final CompositeSubscription subscriptions;

	private final ChatRepository messageService;

	private final ConversationRepository conversationService;

	private final WorkClinicRepository listService;
}
