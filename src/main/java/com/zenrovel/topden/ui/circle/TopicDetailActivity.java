/*
 * Shows one discussion topic with its replies and lets the signed-in user reply by text, emoji or
 * recorded voice, follow or unfollow the topic, edit their own topic and share it to WeChat. The
 * topic arrives either as a serialized extra or as an id that is then fetched through
 * TopicPresenter. The presenter answers through the TopicView2 callbacks, which refresh the reply
 * adapter and the follow button. A reply target chosen by tapping a discussion is kept as tags on
 * the text reply layout until postMsg reads it. Voice replies go VoiceRecordHelper, then
 * VoiceConfirmDialog, then onPost, then an upload, and finally postMsg with the uploaded URL.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.DiscussionAdapter;
import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.adapter.ExpressionPagerAdapter;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistTopic;
import com.zenrovel.topden.bean.ThorDentistTopicInterest;
import com.zenrovel.topden.bean.ThorDiscussion;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.view.TopicView2;
import com.zenrovel.topden.presenter.TopicPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.UploadManager;
import com.zenrovel.topden.helper.VoiceRecordHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.zenrovel.topden.widget.DeleteSuccessDialog;
import com.zenrovel.topden.widget.ExpandGridView;
import com.zenrovel.topden.widget.SendSuccessDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, TopicView2, VoiceConfirmDialog.PostListener {

    /**
     * Id of the shown topic; a value from a passed topic object replaces the intent's "topicId"
     * extra.
     */
    long topicId ;
    private RecyclerView mReplyListView;
    DiscussionAdapter mReplyAdapter;
    TopicPresenter mPresenter;
    /**
     * Follow record of the current user for this topic; set by onQueryInterest or onAddInterest
     * and needed to unfollow.
     */
    ThorDentistTopicInterest interest;

    EditText mEditTextContent;
    private View buttonSetModeKeyboardOrVoice;
    View buttonSetModeFaceOrKeyboard;
    private ViewPager expressionViewpager;
    View textReplyLy;
    TextView buttonPressToSpeak;
    /**
     * Emoji keys from SmileUtils, paged 20 per grid page in the expression ViewPager.
     */
    private List<String> reslist;
    View faceContainer;
    private SendSuccessDialog sendSuccessDialog;
    private DeleteSuccessDialog deleteSuccessDialog;
    private VoiceRecordHelper mVoiceControl;//录音管理
    /**
     * Stays null until a topic is passed in or onQueryTopic delivers one; shareTopic, postMsg and
     * the avatar click read its fields.
     */
    private ThorDentistTopic topic;
    /**
     * Request code for the edit screen; onActivityResult matches it to close this screen after a
     * successful edit.
     */
    private final int EDIT_TOPIC_REQUEST_CODE = 106;
    private ImageView editIV;
    private ImageView shareIV;
    /**
     * Supplied from outside through setInterestTV, so it may still be null when follow state
     * arrives.
     */
    private TextView interestTV;
    /**
     * Shown while the first load or a voice upload is running; hidden in onQueryDiscussion and on
     * errors.
     */
    private ProgressBar loadingView;

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_detail;
    }

    /**
     * Builds the list, input bar, emoji pager and voice helper, then starts loading data.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setTitle("病例详情");
        mPresenter = new TopicPresenter(this);
        // Defaults to 0 when the screen was started with only a topic object.
        topicId = getIntent().getLongExtra("topicId",0);
        topic = (ThorDentistTopic) getIntent().getSerializableExtra("topic");
        mReplyListView = (RecyclerView) findViewById(R.id.list);
        mReplyListView.setHasFixedSize(true);
        mReplyListView.setLayoutManager(new LinearLayoutManager(this));
        mReplyListView.setItemAnimator(new DefaultItemAnimator());
        mReplyAdapter = new DiscussionAdapter(this);
        mReplyListView.setAdapter(mReplyAdapter);
        replyListViewItemOnClick();
        replyListViewOnLongClick();
        replyListViewOnTouch();


        editIV = (ImageView) findViewById(R.id.head_right_edit_iv);
        shareIV = (ImageView) findViewById(R.id.head_right_share_iv);
        editIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.message_edt);

        buttonSetModeKeyboardOrVoice = findViewById(R.id.set_mode_voice_or_keyboard);
        buttonSetModeKeyboardOrVoice.setOnClickListener(this);
        buttonSetModeFaceOrKeyboard = findViewById(R.id.face_select_btn);
        buttonSetModeFaceOrKeyboard.setOnClickListener(this);
        textReplyLy = findViewById(R.id.discussion_reply_text_ly);


        faceContainer = findViewById(R.id.ll_face_container);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);

        reslist = getExpressionRes();
        List<View> views = new ArrayList<View>();
        // Ceiling division into pages of 20: with 45 keys, 45/20 = 2 and 45%20 = 5 > 0 adds one,
        // giving 3 pages.
        int count = reslist.size()/20 + ((reslist.size()%20>0)?1:0);
        for (int i = 0; i < (count); i++) {
            views.add(getGridChildView(i));
        }
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        findViewById(R.id.send_msg_btn).setOnClickListener(this);
        buttonPressToSpeak = (TextView) findViewById(R.id.press_to_speak_btn);
        sendSuccessDialog = new SendSuccessDialog(this);
        deleteSuccessDialog = new DeleteSuccessDialog(this);
        initVoice();

        // Logs the view event with the passed topic's id when there is one, otherwise the intent
        // id.
        NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.click.name(), String.valueOf(topic != null ? topic.id : topicId),null);
        // With a topic object only the replies need fetching; without it both the topic and its
        // replies are queried by id.
        if(topic != null){
            topicId = topic.id;
            mPresenter.queryDiscussion(topicId);
            initParams(topic);
        }else{
            mPresenter.queryTopic(topicId);
            mPresenter.queryDiscussion(topicId);
        }
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        // Made visible after the queries are sent; it hides when onQueryDiscussion or onError
        // runs.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping someone else's discussion starts a reply to it; tapping your own does nothing.
     */
    private void replyListViewItemOnClick() {
        mReplyAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View parentView, int position) {
                // Position 0 holds no discussion, so adapter position n maps to discussion n-1.
                if (position != 0) {
                    final ThorDiscussion discussion = (ThorDiscussion) mReplyAdapter.getItem(position - 1);
                    if(discussion.dentistId != AccountHelper.getInstance().getUid())
                        atOnClick(discussion);
                }
            }
        });
    }

    /**
     * Any touch or drag on the list closes the emoji panel and the soft keyboard.
     */
    private void replyListViewOnTouch() {
        mReplyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (faceContainer.getVisibility() == View.VISIBLE) {
                            faceContainer.setVisibility(View.GONE);
                            buttonSetModeFaceOrKeyboard.setBackgroundResource(R.drawable.icon_chat_face);
                        }
                        ImeUtil.popSoftkeyboard(getActivity().getApplicationContext(),mEditTextContent,false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item clicks.
                return false;
            }
        });

    }

    /**
     * A long press on one of your own discussions asks for confirmation and then deletes it; the
     * result arrives in onDelDiscussion.
     */
    private void replyListViewOnLongClick() {
        mReplyAdapter.setOnItemLongClickListener(new BaseAdapterEvents.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (position != 0) {
                    final ThorDiscussion discussion = (ThorDiscussion) mReplyAdapter.getItem(position - 1);
                    if (AccountHelper.getInstance().getUid() == discussion.dentistId) {
                        showTipDialog(
                                true,
                                "是否删除该评论",
                                "删除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topicDiscussion.name(), BlinkAction.del.name(), String.valueOf(discussion.id),null);
                                        mPresenter.delDiscussion(discussion.id);
                                    }
                                }, "取消", null);
                    }
                }
                // Returns false even after showing the dialog, so the long press is not reported
                // as consumed.
                return false;
            }
        });
    }

    /**
     * Switches the input bar to text mode and records the target discussion so postMsg sends the
     * next message as a reply to it.
     */
    final void atOnClick(ThorDiscussion discussion) {
        buttonSetModeKeyboardOrVoice.setBackgroundResource(R.drawable.icon_topic_detail_voice);
        textReplyLy.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.GONE);
        mEditTextContent.requestFocus();
        // The id tag becomes the reply's parentDiscussionId; the author tag feeds the voice
        // confirmation title in initVoice.
        textReplyLy.setTag(R.id.tag_discussion_id, discussion.id);
        textReplyLy.setTag(R.id.tag_discussion_obj, discussion.dentist);
        StringBuilder builder = new StringBuilder();
        builder.append("回复 ");
        // Clears any draft; the target name is shown only as a hint, so it is never part of the
        // sent text.
        mEditTextContent.setText("");
        // With no author object the hint is left as it was; an anonymous discussion is addressed
        // as an anonymous doctor instead of by name.
        if(discussion.dentist != null) {
            if(discussion.anonymous != null && discussion.anonymous){
                builder.append("匿名医生:");
            }else{
                builder.append(discussion.dentist.realName);
                builder.append(":");
            }
            mEditTextContent.setHint(builder.toString());
        }
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();
        ImeUtil.popSoftkeyboard(getActivity().getApplicationContext(),mEditTextContent,true);
    }

    /**
     * Reloads both the topic and its replies.
     */
    private void refreshView(){
        mPresenter.queryTopic(topicId);
        mPresenter.queryDiscussion(topicId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between the hold-to-speak button and the text bar; users whose
            // certAuditStatus is non-zero are refused.
            case R.id.set_mode_voice_or_keyboard:
                if(AccountHelper.getInstance().getAccount().certAuditStatus != 0){
                    showToast("亲，您还没通过审核，无法参与讨论!");
                    break;
                }
                // Hold-to-speak visible means voice mode, so switch to text and show the keyboard;
                // otherwise switch to voice and hide both the keyboard and the emoji panel.
                if (buttonPressToSpeak.getVisibility() == View.VISIBLE) {
                    buttonSetModeKeyboardOrVoice.setBackgroundResource(R.drawable.icon_topic_detail_voice);
                    buttonPressToSpeak.setVisibility(View.INVISIBLE);
                    textReplyLy.setVisibility(View.VISIBLE);
                    ImeUtil.showSoftkeyboard(mEditTextContent);
                } else {
                    buttonSetModeKeyboardOrVoice.setBackgroundResource(R.drawable.icon_topic_detail_keyboard);
                    buttonPressToSpeak.setVisibility(View.VISIBLE);
                    textReplyLy.setVisibility(View.GONE);
                    ImeUtil.hideSoftkeyboard(mEditTextContent);
                    buttonSetModeFaceOrKeyboard.setBackgroundResource(R.drawable.icon_chat_face);
                    faceContainer.setVisibility(View.GONE);
                }
                break;
            // Sends the trimmed text; postMsg rejects it when empty and no voice URL is given.
            case R.id.send_msg_btn:
                if(AccountHelper.getInstance().getAccount().certAuditStatus != 0){
                    showToast("亲，您还没通过审核，无法参与讨论!");
                    break;
                }

                String msg = mEditTextContent.getText().toString().trim();
                postMsg(null, 0, msg);
                break;
            // Toggles the emoji panel against the keyboard; opening it also forces text mode so
            // picked emoji have a visible field to land in.
            case R.id.face_select_btn:
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                    buttonSetModeFaceOrKeyboard.setBackgroundResource(R.drawable.icon_chat_face);
                    ImeUtil.showSoftkeyboard(mEditTextContent);
                } else {
                    faceContainer.setVisibility(View.VISIBLE);
                    buttonSetModeFaceOrKeyboard.setBackgroundResource(R.drawable.icon_topic_detail_keyboard);
                    ImeUtil.hideSoftkeyboard(mEditTextContent);
                    buttonSetModeKeyboardOrVoice.setBackgroundResource(R.drawable.icon_topic_detail_voice);
                    buttonPressToSpeak.setVisibility(View.INVISIBLE);
                    mEditTextContent.setVisibility(View.VISIBLE);
                    mEditTextContent.requestFocus();
                }
                break;
            case R.id.head_right_edit_iv://编辑话题

                TopicAddActivity.startActivityForResult(this, EDIT_TOPIC_REQUEST_CODE, topic);
                break;
            case R.id.head_right_share_iv://分享话题
                shareTopic();
                break;
            case R.id.discussion_dentist_avatar:
                // Reads topic.dentist, so it needs a loaded topic.
                DentistTopicListActivity.startActivity(this, topic.dentist);
                break;
        }
    }

    /**
     * Builds WeChat chat and Moments share content from the topic, shows the share board at the
     * bottom of the window and logs which channel was picked.
     */
    private void shareTopic() {
        String content = topic.content;
        // Needs a loaded topic with non-null content, since it reads content.length().
        final int length = content.length();
        //微信分享设置
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTargetUrl(UrlConstant.WEB_URL+"/discuss/share/"+ topic.id+"?channel=APP_Share&source=Android_Wechat");
        weixinContent.setShareContent(topic.dentist != null ? topic.dentist.realName : "匿名");
        //微信朋友圈分享设置
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTargetUrl(UrlConstant.WEB_URL+"/discuss/share/"+ topic.id+"?channel=APP_Share&source=Android_Wechat");
        // The author's name is shown only when anonymous is explicitly false and an author object
        // exists; a null flag counts as anonymous.
        circleMedia.setShareContent(topic.anonymous == null || topic.dentist == null || topic.anonymous ? "匿名" : topic.dentist.realName);

        // Titles are cut to the first 20 characters: a 25-character text keeps characters 0 to 19,
        // while a 12-character text is used whole.
        if (length > 20) {
            String titleStr = content.substring(0,20);
            weixinContent.setTitle(titleStr);
            circleMedia.setTitle(titleStr);
        } else {
            weixinContent.setTitle(content);
            circleMedia.setTitle(content);
        }
        //设置分享图片，参数2为图片的url地址
        UMImage image;
        if(!StringUtil.isEmpty(topic.image)){
            // topic.image holds paths joined by ';' and only the first is shared; with no image
            // the app logo URL is used.
            String path = topic.image.split(";")[0];
            image = new UMImage(getActivity(), path);
        }else{
            image = new UMImage(getActivity(), UrlConstant.IMAGE_URL + "/yayizhuli_logo.png");
        }

        weixinContent.setShareImage(image);
        circleMedia.setShareMedia(image);

        // This later call replaces the plain name set on weixinContent above with the formatted
        // string resource, using the same anonymity rule as Moments.
        if(topic.anonymous == null || topic.dentist == null || topic.anonymous)
            weixinContent.setShareContent(getResources().getString(R.string.topic_detail_share_content, "匿名"));
        else
            weixinContent.setShareContent(getResources().getString(R.string.topic_detail_share_content, topic.dentist.realName));

        CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
        shareBoard.setShareTitle("分享病例圈信息给我的朋友吧");
        shareBoard.setWeiXinShareContent(weixinContent);
        shareBoard.setCircleShareContent(circleMedia);
        shareBoard.setPostListener(new CustomShareBoard.PostListener() {
            @Override
            public void post(SHARE_MEDIA st) {
                // Logged channel: "wechat" for a chat, "timeline" for Moments, "-" for any other
                // platform.
                String param = "-";
                if(SHARE_MEDIA.WEIXIN == st){
                    param = "wechat";
                }else if(SHARE_MEDIA.WEIXIN_CIRCLE == st){
                    param = "timeline";
                }
                NetBlinkExecutor.getInstance().exec(TopicDetailActivity.this, BlinkFuction.topic.name(), BlinkAction.share.name(), param, String.valueOf(topicId));
            }
        });
        shareBoard.showAtLocation(
                getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful edit is not reloaded here: this screen passes RESULT_OK back to its caller
        // and closes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_TOPIC_REQUEST_CODE:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

            }
        }

    }

    /**
     * Stores the topic, hands it to the reply adapter and then settles the header buttons.
     */
    private void initParams(ThorDentistTopic _topic) {
        this.topic = _topic;
        mReplyAdapter.setTopic(_topic);
        mReplyAdapter.notifyDataSetChanged();
        checkInterest(_topic);
    }

    private void checkInterest(ThorDentistTopic _topic) {
        // The author gets the edit button; anyone else gets a follow-state query, answered in
        // onQueryInterest.
        if(_topic.dentistId == AccountHelper.getInstance().getUid()) {
            showMoreSetting();
        }else{
            mPresenter.queryInterest(AccountHelper.getInstance().getUid(), topicId);
        }
    }

    private void showMoreSetting() {
        editIV.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the follow button in followed or unfollowed style and installs a new click listener
     * each time; does nothing while interestTV is unset.
     */
    private void initInterest(boolean isInterest){
        if(interestTV != null) {
            interestTV.setVisibility(View.VISIBLE);
            if (isInterest) {//已经关注
                interestTV.setBackgroundResource(R.drawable.bg_remove_interest);
                interestTV.setText("取消关注");
                interestTV.setTextColor(getResources().getColor(R.color.topic_detail_remove_interest_theme));
                interestTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfollowing needs the stored follow record's id; if none is known the
                        // click is ignored.
                        if(interest != null){
                            // The button stays disabled until onDelInterest or onError enables it
                            // again, which blocks repeated requests.
                            v.setEnabled(false);
                            mPresenter.delInterest(interest.id);
                            NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.interest.name(), String.valueOf(topicId), "false");
                        }
                    }
                });
            } else {//未关注
                interestTV.setBackgroundResource(R.drawable.bg_add_interest);
                interestTV.setText("关注讨论");
                interestTV.setTextColor(getResources().getColor(R.color.topic_detail_add_interest_theme));
                interestTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a new follow record from the current user and topic;
                        // onAddInterest re-enables the button.
                        v.setEnabled(false);
                        ThorDentistTopicInterest i = new ThorDentistTopicInterest();
                        i.dentistId = AccountHelper.getInstance().getUid();
                        i.dentistTopicId = topicId;
                        mPresenter.addInterest(i);
                        NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.interest.name(), String.valueOf(topicId), "true");

                    }
                });
            }
        }
    }

    public void setInterestTV(TextView interestTV) {
        this.interestTV = interestTV;
    }

    @Override
    public void onAddDiscussion() {
        hideLoading();
        sendSuccessDialog.show();
        mPresenter.queryDiscussion(topicId);
    }

    @Override
    public void onQueryTopic(List<ThorDentistTopic> list) {
        // Only the first topic of the result is used; an empty or null list changes nothing.
        if (list != null && list.size() > 0) {
            initParams(list.get(0));
        }
    }

    @Override
    public void onQueryDiscussion(List<ThorDiscussion> list) {
        if(loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);
        mReplyAdapter.setDiscussions(list);
        mReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ErrorMsg e) {
        loadingView.setVisibility(View.GONE);
        hideLoading();
        if(interestTV != null)
            interestTV.setEnabled(true);
        showToast(e.getMsg());
    }

    @Override
    public void onAddInterest(Map<String, ThorDentistTopicInterest> map) {
        showToast("关注成功");
        interestTV.setEnabled(true);
        initInterest(true);
        // Keeps the first record of the returned map so a later unfollow can send its id; the
        // listener reads this field only when tapped.
        interest = map.values().iterator().next();
    }

    @Override
    public void onQueryInterest(List<ThorDentistTopicInterest> interestList) {
        // A non-empty list means the user follows the topic, and its first entry is kept for
        // unfollowing.
        if(interestList != null && interestList.size() > 0){
            //关注了
            initInterest(true);
            interest = interestList.get(0);
        }else{
            //没关注过
            initInterest(false);
        }
    }

    @Override
    public void onDelInterest() {
        showToast("取消成功");
        interestTV.setEnabled(true);
        initInterest(false);
    }

    public void onDelTopic() {
        showToast("删除成功");
        finish();
    }

    @Override
    public void onDelDiscussion() {
        deleteSuccessDialog.show();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases adapter resources when the screen is destroyed.
        mReplyAdapter.release();
    }

    /**
     * Subclasses VoiceRecordHelper to keep the hold-to-speak label in step with the recording
     * state and to open the send confirmation.
     */
    private void initVoice(){
        mVoiceControl = new VoiceRecordHelper(this, buttonPressToSpeak){
            @Override
            public void showVoice() {
                super.showVoice();
                buttonPressToSpeak.setTextColor(0xff333333);
                buttonPressToSpeak.setText("向上滑动，取消发送");
            }

            @Override
            public void audioFinish(long voiceTime, String fileName, String voiceFile) {
                // Restores the idle label, then opens VoiceConfirmDialog; its send action calls
                // onPost on this activity.
                super.audioFinish(voiceTime, fileName, voiceFile);
                buttonPressToSpeak.setTextColor(0xff5cc1cb);
                buttonPressToSpeak.setText("按住说话");
                VoiceConfirmDialog dialog;
                // The title names the reply target only if atOnClick stored an author whose
                // realName is not empty; otherwise it just reports the finished recording.
                if(textReplyLy.getTag(R.id.tag_discussion_obj) != null) {
                    Account a = (Account) textReplyLy.getTag(R.id.tag_discussion_obj);
                    if(!TextUtils.isEmpty(a.realName)) {
                        StringBuffer b = new StringBuffer().append("回复").append(a.realName).append("录音完成");
                        // Length is passed in whole seconds, truncated: 3500 ms becomes 3.
                        dialog = new VoiceConfirmDialog(getActivity(), voiceFile, (int) (voiceTime / 1000), b.toString());
                    }else{
                        dialog = new VoiceConfirmDialog(getActivity(), voiceFile, (int) (voiceTime / 1000), "录音完成");
                    }
                }else{
                    dialog = new VoiceConfirmDialog(getActivity(), voiceFile, (int) (voiceTime / 1000), "录音完成");
                }
                dialog.setOnPostListener(TopicDetailActivity.this);
                dialog.show();
            }

            @Override
            public void cancel() {
                super.cancel();
                buttonPressToSpeak.setTextColor(0xff5cc1cb);
                buttonPressToSpeak.setText("按住说话");
            }

            @Override
            public void willCancel() {
                super.willCancel();
                buttonPressToSpeak.setText("松开放弃发送");
            }
        };
    }
    /**
     * Back first closes an open emoji panel and only leaves the screen when the panel is already
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (faceContainer.getVisibility() == View.VISIBLE) {
            faceContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A new intent for the same topic just reloads the replies; one for a different topic closes
     * this screen and starts a fresh one with that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if(intent.getLongExtra("topicId", 0) == topicId){
            mPresenter.queryDiscussion(topicId);
            super.onNewIntent(intent);
        }else{
            finish();
            startActivity(intent);
        }
    }

    /**
     * Every touch on the activity goes to the voice helper first; any exception it throws is
     * printed and ignored so the touch still reaches the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            mVoiceControl.onTouchEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a Context that is not an
     * Activity.
     */
    public static void startActivity(Context context,Long id) {
        Intent intent = new Intent();
        intent.putExtra("topicId", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }
    /**
     * Opens by id; the topic itself is then fetched in initView.
     */
    public static void startActivityForResult(Activity context, Long id, int code) {
        Intent intent = new Intent();
        intent.putExtra("topicId", id);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivityForResult(intent, code);
    }

    /**
     * Passes a whole topic so only its replies need fetching.
     */
    public static void startActivityForResult(Activity context, ThorDentistTopic topic, int code) {
        Intent intent = new Intent();
        intent.putExtra("topic", topic);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivityForResult(intent, code);
    }

    /**
     * Called from VoiceConfirmDialog; uploads the AMR file under a random UUID name and, on
     * success, posts a voice reply that points at the uploaded file.
     */
    @Override
    public void onPost(final String amrFilePath, final int voiceDuration) {
        showLoading("正在发送...");
        loadingView.setVisibility(View.VISIBLE);
        final String fileName = UUID.randomUUID()+".amr";
        UploadManager.getInstance().upload(fileName
                , amrFilePath, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if(info.isOK()){
                            // The public URL is the image host plus the generated file name, the
                            // same name the upload used.
                            String url = UrlConstant.IMAGE_URL+"/"+fileName;
                            postMsg(url, voiceDuration,null);
                        }else{
                            // On a failed upload nothing is posted, the progress indicators are
                            // cleared and the user is told to retry.
                            hideLoading();
                            loadingView.setVisibility(View.GONE);
                            showToast("发送失败，请重试");
                        }
                    }
                }, null);

    }

    /**
     * Builds and sends one reply: a voice reply when voiceUrl is non-empty, else a text reply from
     * message. topic must already be loaded.
     */
    final void postMsg(String voiceUrl, int duration, String message) {
        ThorDiscussion reply = new ThorDiscussion();
        // A target stored by atOnClick makes this a reply to that discussion. The author tag is
        // cleared here, the id tag once the reply is sent, so a later message is no reply to it.
        if(textReplyLy.getTag(R.id.tag_discussion_id) != null)
            reply.parentDiscussionId = (Long) textReplyLy.getTag(R.id.tag_discussion_id);
        if(textReplyLy.getTag(R.id.tag_discussion_obj) != null) {
            textReplyLy.setTag(R.id.tag_discussion_obj, null);
        }
        // Replies by the author on an anonymous topic are sent as anonymous too.
        if(topic.dentistId == AccountHelper.getInstance().getUid() && topic.anonymous != null && topic.anonymous){
            reply.anonymous = true;
        }
        reply.dentistId = AccountHelper.getInstance().getUid();
        reply.dentistTopicId = topicId;
        // Voice wins: when both a voice URL and text are given, only the voice is sent.
        if (!StringUtil.isEmpty(voiceUrl)) {
            reply.voiceDuration = duration;
            reply.voice = voiceUrl;
            NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.reply.name(), String.valueOf(topicId), "[语音]");
        } else {
            if (!StringUtil.isEmpty(message)) {
                mEditTextContent.setText("");
                reply.content = message;
                NetBlinkExecutor.getInstance().exec(getActivity(), BlinkFuction.topic.name(), BlinkAction.reply.name(), String.valueOf(topicId), message);
            }else{
                // Nothing is sent when both are empty, and the reply target id tag is kept.
                showToast("请输入文字或语音");
                return;
            }
        }
        // Clearing the target id means the next message goes to the topic itself unless a
        // discussion is tapped again.
        textReplyLy.setTag(R.id.tag_discussion_id, null);
        mPresenter.addDiscussion(reply);
        showLoading("正在发送...");
    }


    /**
     * Builds grid page i: keys from i*20 up to the next 20 or the end of the list, followed by a
     * delete key.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gridview = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        // For the last page of 45 keys (i = 2), 45 is not above 60, so keys 40 to 44 are taken.
        if (reslist.size() > (i + 1) * 20) {
            list.addAll(reslist.subList(i * 20, (i + 1) * 20));
        } else {
            list.addAll(reslist.subList(i * 20, reslist.size()));
        }
        // Added to every page, including a full one, so each page shows at most 20 emoji plus the
        // delete key.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gridview.setAdapter(expressionAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = (String) expressionAdapter.getItem(position);

                try {
                    // Picks do nothing while the text field is hidden.
                    if (mEditTextContent.getVisibility() == View.VISIBLE) {
                        if (!filename.equals("delete_expression")) { // 不是删除键，显示表情
                            mEditTextContent.append(SmileUtils.getSmile(TopicDetailActivity.this, filename));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString().substring(0, selectionStart);
                                    // Delete removes a whole emoji code when the text from the
                                    // last "/:" before the cursor up to the cursor is a known
                                    // SmileUtils key; in every other case it removes one character
                                    // before the cursor.
                                    int tempStart = body.lastIndexOf("/:");
                                    if (tempStart != -1) {
                                        CharSequence cs = body.substring(tempStart, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(tempStart, selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Returns a new modifiable list copied from SmileUtils.smileArray.
     */
    public List<String> getExpressionRes() {

        List<String> reslist = new ArrayList<String>();
        reslist.addAll(Arrays.asList(SmileUtils.smileArray));
        return reslist;
    }


}
