/*
 * Loads the chosen patients and sends the same text to each of them through the EaseMob chat SDK.
 * loadRelations fetches the relations on an IO thread and hands them to the activity on the main
 * thread, with a loading indicator around the fetch. sendMessages walks the recipients, emitting a
 * progress line before each one and then calling sendMessage. sendMessage appends the text to that
 * user's conversation, saves a local conversation summary and sends the message. On completion the
 * activity gets RESULT_OK and finishes. Both subscriptions go into one CompositeSubscription,
 * which unsubscribeAll clears.
 */
package com.zenrovel.topden.ui.chat.chatmul;

import android.app.Activity;
import android.text.TextUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.ConversationRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.pt.ptbase.Utils.PTTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatMulPresenter {

    public ChatMulPresenter(ChatMulView view)  {
        this.view = view;
        this.conversationRepository = ConversationRepository.getInstance();
        this.relationRepository = RelationRepository.getInstance();
        subscriptions = new CompositeSubscription();
    }

    public void unsubscribeAll() {
        subscriptions.clear();
    }

    /**
     * Shows a loading message first; onCompleted hides it, and onNext passes the list to
     * showRecipients. The view is cast to ChatMulActivity to reach those methods, so the view must
     * be that activity.
     */
    public void loadRelations(ArrayList<Long> relationIds) {
        ((ChatMulActivity) view).showLoading("加载患者...");

        Subscription subscription = relationRepository.listRelationsByIds(relationIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<List>() {
                    @Override
                    public void onCompleted() {
                        ((ChatMulActivity)view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {

                    }

                    @Override
                    public void onNext(List relations) {
                        ((ChatMulActivity)view).showRecipients(relations);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Skips the relation when its chat username is empty or the SDK returns no conversation for
     * it. Otherwise the message is added to the conversation and the summary is saved before the
     * send. A send failure is only printed, so the loop in sendMessages goes on to the next
     * recipient.
     */
    static void sendMessage(ChatMulPresenter presenter, Relation relation, String content) {
        String toChatUsername = relation.getEsname();
        if(!TextUtils.isEmpty(toChatUsername)) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
            if (conversation != null) {
                //创建一条文本消息
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                //设置消息body
                TextMessageBody txtBody = new TextMessageBody(content);
                message.addBody(txtBody);
                //设置接收人
                message.setReceipt(toChatUsername);
                //把messgage加到conversation中
                conversation.addMessage(message);

                IMConversation conversationEntity = new IMConversation();
                conversationEntity.setUid(relation.getId());
                conversationEntity.setUsername(relation.getEsname());
                conversationEntity.setAvatar(relation.getAvatar());
                conversationEntity.setRealname(relation.getNickname());
                conversationEntity.setQuietMode(relation.getQuietMode());
                conversationEntity.setLastMsgTime(new Date());
                // Keeps at most 30 characters as the preview: a 45-character text is stored as its
                // first 30 characters, and a 12-character text is stored whole.
                conversationEntity.setLastMsg(content.length() > 30 ? content.substring(0, 30) : content);
                conversationEntity.setType(IMConversation.ConversationType.PATIENT.value());
                conversationEntity.setUnreadCount(0);

                presenter.conversationRepository.saveConversation(conversationEntity);

                try {
                    EMChatManager.getInstance().sendMessage(message);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each recipient produces one onNext string naming them before their message is sent, and
     * onNext shows that string as the loading text. onCompleted runs only after the whole list is
     * done, then sets RESULT_OK and closes the activity.
     */
    public void sendMessages(List<Relation> relations, String content) {
        Subscription subscription = RxUtils.setObsMainThread(Observable.create(new Observable.OnSubscribe<String>()  {
            @Override
            public void call(Subscriber<? super String> subscriber)  {
                for (Relation relation : relations) {
                    subscriber.onNext(new StringBuilder("正在给")
                            .append(relation.getNickname())
                            .append("发送消息").toString());
                    ChatMulPresenter.sendMessage(ChatMulPresenter.this, relation, content);
                }
                subscriber.onCompleted();
            }
        })).subscribe(new RxObserver<String>()  {
            public void onCompleted()  {
                ChatMulActivity activity = (ChatMulActivity) view;
                activity.setResult(Activity.RESULT_OK);
                PTTools.loge("finish25");
                activity.finish();
            }

            public void onError(RxException e)  {
            }

            public void onNext(String content)  {
                ((ChatMulActivity)view).showLoading(content);
            }
        });

        subscriptions.add(subscription);
    }

    private ChatMulView view;

    private final ConversationRepository conversationRepository;

    private final RelationRepository relationRepository;

    /**
     * Holds both the load and the send subscriptions, and unsubscribeAll clears it.
     */
    private final CompositeSubscription subscriptions;
}
