/*
 * Shows one discussion topic with its replies, and lets the user praise, follow, share, edit,
 * reply with text and emoji, and copy or delete replies. initView wires the views, reads the topic
 * id from the intent, builds a TopicDetailPresenter and asks it for the topic. The presenter
 * answers through the TopicDetailView callbacks (onTopicLoaded, showDiscussions, onSendSuccess,
 * onFollowSuccess and the rest), which update the cached topic field and the TopicDetailAdapter.
 * The comment panel, reply bar, emoji pager and soft keyboard are switched together, and tags on
 * replyToLayout carry the reply target from onItemClick to the send button. Viewing time is summed
 * across onResume and onPause and reported to BlinkTracker in onDestroy.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.DentistTopicHeat;
import com.zenrovel.topden.data.bean.DentistTopicInterest;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.VideoPlayActivity;
import com.zenrovel.topden.ui.circle.answerdetail.TopicAnswerDetailActivity;
import com.zenrovel.topden.ui.circle.topicmod.AskExpertTopicModActivity;
import com.zenrovel.topden.ui.circle.topicmod.NormalTopicModActivity;
import com.zenrovel.topden.utils.ExpressUtils;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.ToastDialog;
import com.zenrovel.topden.widget.TouchButton;
import com.kyleduo.switchbutton.SwitchButton;
import com.pt.ptbase.Utils.PTTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener for its own clicks, list paging, item clicks
 * and long clicks, list touches, adapter actions and emoji input, so all these callbacks share the
 * fields below.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshRecyclerView.OnLoadMoreListener,
        TopicDetailView, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener,
        View.OnTouchListener, TopicDetailAdapter.TopicActionListener, ExpressUtils.OnExpressionListener {

    /**
     * Fallback for the topicId extra, and the value onNewIntent compares with when the extra is
     * missing.
     */
    public static final int DEFAULT_VALUE = 0;
    TextView followButton;
    TextView askExpertView;
    ImageView editButton;
    TextView praiseButton;
    LinearLayout bottomBar;
    LinearLayout replyBar;
    TouchButton emojiButton;
    EditText inputEditText;
    RelativeLayout replyToLayout;
    View commentPanel;
    ViewPager emojiPager;
    RecyclerView discussionList;
    PullToRefreshRecyclerView refreshList;
    View anonymousLayout;
    SwitchButton anonymousSwitch;
    /**
     * Filled from the "topicId" extra or from the serialized "topic" extra in initView; it stays 0
     * if neither is present. It is passed to the presenter and used in every tracking call.
     */
    long topicId;
    private TopicDetailPresenter presenter;
    /**
     * Null until the "topic" extra or onTopicLoaded supplies it. The share handler and
     * openDiscussionDetail check it for null before use.
     */
    private DentistTopic topic;
    private TopicDetailAdapter adapter;
    /**
     * stayDuration holds whole seconds summed over resume/pause cycles; startTime is the
     * wall-clock millis of the latest onResume.
     */
    private long stayDuration, startTime;
    /**
     * Created lazily on the first copy from the long-press menu.
     */
    private ClipboardManager clipboard;
    /**
     * Kept after the first inflate because a stub can be inflated only once; later calls to
     * showShareGuide just show the shade again.
     */
    private ViewStubCompat shareGuideStub;

    /**
     * Builds an explicit intent with the id as a Long extra. FLAG_ACTIVITY_NEW_TASK lets callers
     * start it from a context that is not an activity, and onNewIntent uses the same method to
     * switch topics.
     */
    public static void start(Context context, Long topicId) {
        Intent intent = new Intent();
        intent.putExtra("topicId", topicId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the positive button tracks the deletion and asks the presenter to delete it. The
     * presenter reports success through onDeleteSuccess.
     */
    private void confirmDeleteDiscussion(final Discussion discussion) {
        TipDialog.Builder.newInstance(getActivity()).setMessage("是否删除该评论？").
                setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BlinkTracker.getInstance().track(BlinkFunction.topicDiscussion, BlinkAction.del, String.valueOf(discussion.getId()), null);
                        presenter.deleteDiscussion(discussion.getId());
                    }
                }).setNegativeButton("取消").show();
    }

    /**
     * Reloads the discussions from the first page (reset true) so the removed reply drops out,
     * instead of patching the adapter's list.
     */
    public void onDeleteSuccess() {
        ToastDialog.Builder.newInstance(this).setMessage("删除成功").show();
        presenter.loadDiscussions(true);
    }

    /**
     * A null or empty URL does nothing. On Wi-Fi the player opens at once; otherwise a dialog asks
     * first, and only its continue button starts playback. The topic id goes along as a string.
     */
    public void playVideo(final String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (AppUtils.isWifi(getActivity())) {
            VideoPlayActivity.start(this, videoUrl, String.valueOf(topicId));
        } else {
            TipDialog.Builder.newInstance(getActivity()).setMessage("您当前网络不是wifi，是否继续播放？")
                    .setPositiveButton("继续", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoPlayActivity.start(getActivity(), videoUrl, String.valueOf(topicId));
                        }
                    }).setNegativeButton("取消").show();
        }
    }

    /**
     * Does nothing until a topic is loaded, because the answer screen needs both the discussion
     * and the topic as extras.
     */
    public void openDiscussionDetail(Discussion discussion) {
        DentistTopic currentTopic = topic;
        if (currentTopic == null) {
            return;
        }
        Intent intent = new Intent(this, TopicAnswerDetailActivity.class);
        intent.putExtra("DISCUSSION", discussion);
        intent.putExtra("TOPIC", currentTopic);
        startActivity(intent);
    }

    /**
     * Swaps the emoji pager and the keyboard. Showing emojis hides the keyboard and highlights the
     * button; hiding them brings the keyboard back and focuses the input.
     */
    private void toggleEmojiPanel(boolean visible) {
        emojiPager.setVisibility(visible ? View.VISIBLE : View.GONE);
        int resId = visible ? R.drawable.faceicon_clicked : R.drawable.faceicon;
        emojiButton.setBackgroundResource(resId);
        if (visible) {
            ImeUtil.hideSoftkeyboard(inputEditText);
        } else {
            ImeUtil.showSoftkeyboard(inputEditText);
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
        }
    }

    /**
     * Stores the topic and paints the praise button from its heat data. The button's tag keeps the
     * praised state that praise() reads. It also hands the topic to the adapter and refreshes the
     * follow, edit and ask-expert buttons.
     */
    private void bindTopic(DentistTopic topic) {
        this.topic = topic;
        // A null heat object or a null HasPraised counts as not praised, so the tag becomes false
        // and praising stays allowed.
        if (this.topic.getDentistTopicHeat() != null && topic.getDentistTopicHeat().getHasPraised() != null && topic.getDentistTopicHeat().getHasPraised()) {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praised, 0, 0, 0);
            praiseButton.setTextColor(ViewUtils.getColor(this, R.color.primary));
            praiseButton.setTag(true);
        } else {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise, 0, 0, 0);
            praiseButton.setTextColor(ViewUtils.getColor(this, R.color.secondaryText));
            praiseButton.setTag(false);
        }
        adapter.setTopic(topic);
        updateActionButtons();
        // With "onClickComment" true in the intent, the comment panel opens with the keyboard up
        // each time bindTopic runs, including after an edit returns through request 106.
        boolean jumpToComment = IntentUtil.getBooleanExtra(getIntent(), "onClickComment", false);
        if (jumpToComment) {
            commentPanel.setVisibility(View.VISIBLE);
            replyBar.setVisibility(View.GONE);
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            ImeUtil.popSoftkeyboard(getApplicationContext(), inputEditText, true);
        }
    }

    /**
     * Ask-expert topics show only the ask-expert view. Other topics show the edit button to their
     * author and the follow button to everyone else, labelled by whether an interest record
     * exists.
     */
    private void updateActionButtons() {
        // A null topic type maps to -1, which puts it in the normal branch.
        if (Optional.fromNullable(topic.getTopicType()).or(-1) == DentistTopic.TYPE_ASK_EXPERT) {   //想专家提问
            followButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            askExpertView.setVisibility(View.VISIBLE);
        } else {
            askExpertView.setVisibility(View.GONE);
            // The topic's dentist id is unboxed here, so it must be non-null.
            if (topic.getDentistId().longValue() == AccountHelper.getInstance().getUid()) {
                editButton.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                // A null or empty interests array means the user does not follow, so the label
                // offers to follow; otherwise it offers to unfollow.
                if (CollectionHelper.isEmpty(topic.getDentistTopicInterests())) {
                    followButton.setText("关注讨论");
                } else {
                    followButton.setText("取消关注");
                }
            }
        }

    }

    /**
     * Updates the UI and the local counter before the presenter's request has a result, so the
     * count rises on tap.
     */
    void praise() {
        // A null tag means no topic is bound yet, and it is treated like already praised, so
        // nothing is sent before bindTopic runs.
        if (praiseButton.getTag() == null || (Boolean) praiseButton.getTag()) {   //已赞过
            showToast("已赞过");
            return;
        }
        praiseButton.setTag(true);
        praiseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praised, 0, 0, 0);
        praiseButton.setTextColor(ViewUtils.getColor(this, R.color.primary));
        Long dentistId = AccountHelper.getInstance().getUid();
        presenter.praiseTopic(topic.getId(), dentistId);
        if (topic.getDentistTopicHeat() == null) {
            topic.setDentistTopicHeat(new DentistTopicHeat());
        }
        // A missing count starts at 0, so the first praise shows 1.
        Long praiseCount = Optional.fromNullable(topic.getDentistTopicHeat().getPraiseCnt()).or(0l);
        praiseCount = Long.valueOf(++praiseCount);
        topic.getDentistTopicHeat().setPraiseCnt(praiseCount);
        ArrayList<User> praiseUsers = topic.getDentistTopicHeat().getPraiseUsers();
        if (praiseUsers == null) {
            praiseUsers = new ArrayList<>();
        }
        praiseUsers.add(AccountHelper.getInstance().getAccount());
        // Redraws the list so the adapter shows the new praise count.
        adapter.notifyDataSetChanged();
        BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.praise, String.valueOf(topic.getId()), null);

    }

    /**
     * Reloads the topic so the shown data reflects the payment, then shows a thank-you dialog that
     * a touch outside can close.
     */
    public void onPaySuccess() {
        presenter.loadTopicDetail();
        TipDialog.Builder.newInstance(this).setMessage("你已支付成功。谢谢您对帖子的赞赏").setCanceledOnTouchOutside(true)
                .setPositiveButton("我知道了").show();
    }

    /**
     * Presenter callback with the topic and the first page of replies. It replaces the list, then
     * sets the mode the topic type needs.
     */
    public void onTopicLoaded(DentistTopic topic, List<Discussion> discussions) {
        discussionList.setVisibility(View.VISIBLE);
        bindTopic(topic);
        showDiscussions(discussions, true);
        // Ask-expert topics hide the bottom bar and remove the item click, long-click and list
        // touch listeners, so replies cannot be started from the list. Other topics reinstall them
        // and reset to the collapsed reply bar.
        if (Optional.fromNullable(topic.getTopicType()).or(-1) == DentistTopic.TYPE_ASK_EXPERT) {
            bottomBar.setVisibility(View.GONE);
            adapter.setDentistMode(true);
            adapter.setItemClickListener(null);
            adapter.setItemLongClickListener(null);
            discussionList.setOnTouchListener(null);
        } else {
            adapter.setDentistMode(false);
            adapter.setItemClickListener(this);
            adapter.setItemLongClickListener(this);
            discussionList.setOnTouchListener(this);
            bottomBar.setVisibility(View.VISIBLE);
            replyBar.setVisibility(View.VISIBLE);
            commentPanel.setVisibility(View.GONE);
            // Chat-module topics show the anonymous switch. Only the author's switch is preset
            // from the topic's anonymous flag, where null counts as false.
            if (topic.getModuleId().longValue() == DentistTopicModule.MODULE_CHAT) {
                anonymousLayout.setVisibility(View.VISIBLE);
                if (this.topic.getDentistId().longValue() == AccountHelper.getInstance().getUid()) {
                    boolean isAnonymous = Optional.fromNullable(topic.getAnonymous()).or(false);
                    anonymousSwitch.setChecked(isAnonymous);
                }
            } else {
                anonymousLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * reset replaces the items, for the first page or a reload; otherwise the page is appended, as
     * load-more does.
     */
    public void showDiscussions(List<Discussion> discussions, boolean reset) {
        if (reset) {
            adapter.setItems(discussions);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addItems(discussions);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads from the first page so the new reply shows up.
     */
    public void onSendSuccess() {
        ToastDialog.Builder.newInstance(this).setMessage("发送成功!").show();
        presenter.loadDiscussions(true);
    }

    /**
     * Re-enables the button that onClick disabled. The returned interest is stored as the topic's
     * only interest, so a later unfollow can read its id at index 0.
     */
    public void onFollowSuccess(DentistTopicInterest interest) {
        showToast("关注成功");
        followButton.setEnabled(true);
        topic.setDentistTopicInterests(new DentistTopicInterest[]{interest});
        updateActionButtons();
    }

    /**
     * Clearing the interests turns the button label back to follow.
     */
    public void onUnfollowSuccess() {
        showToast("取消成功");
        followButton.setEnabled(true);
        topic.setDentistTopicInterests(null);
        updateActionButtons();
    }

    /**
     * The shown flag is saved in AccountConfig on each call, and tapping the guide hides the
     * shade. If the stub is not in the layout, it returns without saving.
     */
    @SuppressLint("RestrictedApi")
    public void showShareGuide() {
        if (shareGuideStub == null) {
            shareGuideStub = (ViewStubCompat) findViewById(R.id.share_guide_stub);
            if (shareGuideStub == null) {
                return;
            }
            shareGuideStub.inflate();
        }
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.topicDetailShareGuide, true);
        findViewById(R.id.share_guide_shade).setVisibility(View.VISIBLE);
        findViewById(R.id.share_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.share_guide_shade).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tapping someone else's reply opens the comment panel in reply mode. Tapping one's own reply,
     * or a position without an item, does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        Discussion discussion = adapter.getTypedItem(position);
        if (discussion == null) {
            return;
        }
        if (discussion.getDentistId().longValue() == AccountHelper.getInstance().getUid()) {
            return;
        }
        commentPanel.setVisibility(View.VISIBLE);
        replyBar.setVisibility(View.GONE);
        replyToLayout.setVisibility(View.VISIBLE);
        // These tags pass the parent discussion id and its author to the send button; comment_bar
        // clears both for a top-level comment.
        replyToLayout.setTag(R.id.tag_discussion, discussion.getId());
        replyToLayout.setTag(R.id.tag_user, discussion.getDentist());
        inputEditText.setText("");
        // The hint is "回复 " followed by the author's real name and a colon. Without a dentist
        // object only the prefix shows.
        StringBuilder hint = new StringBuilder("回复 ");
        if (discussion.getDentist() != null) {
            hint.append(discussion.getDentist().getRealname()).append(":");
        }
        inputEditText.setHint(hint.toString());
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        ImeUtil.popSoftkeyboard(getApplicationContext(), inputEditText, true);
    }

    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_detail_layout;
    }

    /**
     * Order matters: views are bound first, then the topic id is read, then the presenter is built
     * with that id before it loads the topic.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        followButton = (TextView) findViewById(R.id.dentist_topic_attention_cancle);
        askExpertView = (TextView) findViewById(R.id.dentist_topic_ask_expert);
        editButton = (ImageView) findViewById(R.id.dentist_topic_edit);
        praiseButton = (TextView) findViewById(R.id.dentist_topic_praise);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        replyBar = (LinearLayout) findViewById(R.id.reply_bar);
        emojiButton = (TouchButton) findViewById(R.id.img_emotion);
        inputEditText = (EditText) findViewById(R.id.et_sendmessage);
        replyToLayout = (RelativeLayout) findViewById(R.id.rl_reply_to);
        commentPanel = findViewById(R.id.comment_panel);
        emojiPager = (ViewPager) findViewById(R.id.emotion_pager);
        discussionList = (RecyclerView) findViewById(R.id.dentist_topic_discussion_list);
        refreshList = (PullToRefreshRecyclerView) findViewById(R.id.dentist_topic_discussion_list_refresh);
        anonymousLayout = findViewById(R.id.dentist_topic_anonymous_layout);
        anonymousSwitch = (SwitchButton) findViewById(R.id.anonymous_switch);
        // One onClick handles all these ids. Each must exist in the layout, because findViewById's
        // result is used directly.
        int[] clickableIds = {R.id.img_emotion, R.id.bt_send, R.id.dentist_topic_edit, R.id.comment_bar,
                R.id.dentist_topic_praise_layout, R.id.dentist_topic_praise_layout, R.id.btn_top_share,
                R.id.dentist_topic_ask_expert, R.id.dentist_topic_attention_cancle};
        for (int i = 0; i < clickableIds.length; i++) {
            findViewById(clickableIds[i]).setOnClickListener(this);
        }
        super.showBackBtn();
        super.setTitle("病例详情");
        // If both extras are present, the serialized topic's id wins because it is read second.
        if (getIntent().hasExtra("topicId")) {
            topicId = getIntent().getLongExtra("topicId", DEFAULT_VALUE);
        }
        if (getIntent().hasExtra("topic")) {
            topic = (DentistTopic) getIntent().getSerializableExtra("topic");
            topicId = topic.getId();
        }
        presenter = new TopicDetailPresenter(this, topicId);
        discussionList.setHasFixedSize(true);
        // The 1 is LinearLayoutManager.VERTICAL, and false keeps the list in normal order.
        discussionList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        discussionList.setItemAnimator(new DefaultItemAnimator());
        adapter = new TopicDetailAdapter(this);
        adapter.setListener(this);
        discussionList.setAdapter(adapter);
        refreshList.setOnLoadMoreListener(this);
        // Pull-down refresh is off; more pages come only through onLoadMore.
        refreshList.setEnableRefresh(false);
        // The emoji pages report picks to onInput and backspace to onDelete.
        ExpressUtils.buildFacePage(this, emojiPager, this);
        presenter.loadTopicDetail();
        // Touching the input hides the emoji pager and brings up the keyboard. Returning false
        // lets the EditText still handle the touch, for example to place the cursor.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleEmojiPanel(false);
                return false;
            }
        });
        BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.click, String.valueOf(topicId), null);
    }

    /**
     * Only RESULT_OK results are handled. Request 107 opens the discussion at the returned
     * position after marking it visible; request 106 comes back from the topic editors.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 107:
                Bundle bundle = data.getBundleExtra(AppConstants.dataKey);
                // The position comes from the bundle stored under AppConstants.dataKey; a null
                // item at that position stops here.
                int index = bundle.getInt("position");
                Discussion forward = adapter.getTypedItem(index);
                if (forward == null) {
                    return;
                }
                forward.setVisible(true);
                adapter.notifyItemChanged(index);
                openDiscussionDetail(forward);
                break;
            case 106: // returned from editing the topic
                // With an edited topic, only the content, areas, image and anonymous flag are
                // copied onto the current topic, so heat and interests stay. Without one, the
                // activity finishes with RESULT_OK for its caller.
                if (data != null && data.hasExtra("topic")) {
                    DentistTopic editedTopic = (DentistTopic) data.getSerializableExtra("topic");
                    topic.setContent(editedTopic.getContent());
                    topic.setAreaDict(editedTopic.getAreaDict());
                    topic.setAreas(editedTopic.getAreas());
                    topic.setImage(editedTopic.getImage());
                    topic.setAnonymous(editedTopic.getAnonymous());
                    bindTopic(topic);
                    adapter.notifyDataSetChanged();
                } else {
                    setResult(RESULT_OK);
                    PTTools.loge("finish45");
                    finish();
                }
                break;
        }
    }

    /**
     * Back first closes an open emoji pager and resets its icon; only otherwise does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (emojiPager.getVisibility() == View.VISIBLE) {
            emojiPager.setVisibility(View.GONE);
            emojiButton.setBackgroundResource(R.drawable.faceicon);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ask-expert view and the share button both open the share board, after dismissing
            // any visible share guide.
            case R.id.dentist_topic_ask_expert:
            case R.id.btn_top_share:
                View shareGuideShade = findViewById(R.id.share_guide_shade);
                if (shareGuideShade != null) {
                    shareGuideShade.setVisibility(View.GONE);
                }
                if (topic == null) {
                    showToast("病例尚未加载完...");
                    break;
                }
                CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
                shareBoard.setShareTopic(this, topic);
                shareBoard.setPostListener(new SharePostListener(this));
                shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.img_emotion:
                toggleEmojiPanel(emojiPager.getVisibility() != View.VISIBLE);
                break;
            case R.id.dentist_topic_edit:
                // Topics with mixed content cannot be edited here, and a dialog sends the user to
                // the web version.
                if (!TextUtils.isEmpty(topic.getMixedContent())) {
                    TipDialog.Builder.newInstance(this).setMessage("该病例无法在手机端编辑，请电脑登录网页版牙医助理进行编辑（http://www.dental-portal.example/webapp）").setNegativeButton("确定").show();
                    return;
                }
                // Ask-expert topics go to the expert editor with each expert wrapped in a
                // DentistTopicAreaExpert; other topics go to the normal editor. Both use request
                // 106, so onActivityResult applies the edit.
                if (DentistTopic.TYPE_ASK_EXPERT == Optional.fromNullable(topic.getTopicType()).or(-1)) {
                    Long topicId = topic.getId();
                    List<User> receivers = topic.getAskExperts();
                    ArrayList<DentistTopicAreaExpert> area = new ArrayList<>();
                    for (User user : receivers) {
                        DentistTopicAreaExpert expert = new DentistTopicAreaExpert();
                        expert.setDentist(user);
                        area.add(expert);
                    }
                    AskExpertTopicModActivity.startEdit(this, topicId, area, topic, 106);
                } else {
                    Intent intent = new Intent(this, NormalTopicModActivity.class);
                    intent.putExtra("TOPIC", topic);
                    startActivityForResult(intent, 106);
                }
                break;
            case R.id.bt_send:
                // Any non-zero audit status blocks posting.
                if (AccountHelper.getInstance().getAccount().getCertAuditStatus() != 0) {  // 未认证
                    showToast("亲，您还没通过审核，无法参与讨论!");
                    return;
                }
                String content = inputEditText.getText().toString();
                // Anonymity comes from the switch when it is visible (chat module). Otherwise the
                // author inherits the topic's flag and anyone else posts openly.
                boolean anonymous = false;
                if (anonymousLayout.getVisibility() == View.VISIBLE) {
                    anonymous = anonymousSwitch.isChecked();
                } else {
                    if (topic.getDentistId().longValue() == AccountHelper.getInstance().getUid()) {
                        anonymous = Optional.fromNullable(topic.getAnonymous()).or(false);
                    }
                }
                Discussion discussion = new Discussion();
                // A target set by onItemClick becomes the parent id. The user tag is cleared here,
                // while the discussion tag stays as it is until comment_bar resets it.
                if (replyToLayout.getTag(R.id.tag_discussion) != null) {
                    discussion.setParentDiscussionId((Long) replyToLayout.getTag(R.id.tag_discussion));
                }
                if (replyToLayout.getTag(R.id.tag_user) != null) {
                    replyToLayout.setTag(R.id.tag_user, null);
                }
                discussion.setAnonymous(anonymous);
                discussion.setDentistId(AccountHelper.getInstance().getUid());
                discussion.setDentistTopicId(topicId);
                if (!TextUtils.isEmpty(null)) {
                    discussion.setVoiceDuration(0L);
                    discussion.setVoice(null);
                    BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.reply, String.valueOf(topicId), "[语音]");
                } else {
                    // Empty text shows a toast and sends nothing; otherwise the input is cleared
                    // before the request goes out.
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入文字或语音");
                        return;
                    }
                    inputEditText.setText("");
                    discussion.setContent(content);
                    BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.reply, String.valueOf(topicId), content);
                }
                // The result comes back through onSendSuccess, which reloads the list; meanwhile a
                // loading indicator with a sending message shows.
                presenter.sendDiscussion(discussion);
                enableLoading(true, "正在发送...");
                break;

            // The button stays disabled until onFollowSuccess or onUnfollowSuccess enables it
            // again, which blocks double taps. Following creates a new interest; unfollowing
            // removes the first stored interest by its id.
            case R.id.dentist_topic_attention_cancle:
                ((TextView) v).setEnabled(false);
                if (CollectionHelper.isEmpty(topic.getDentistTopicInterests())) {
                    DentistTopicInterest interest = new DentistTopicInterest();
                    interest.setDentistId(AccountHelper.getInstance().getUid());
                    interest.setDentistTopicId(topicId);
                    presenter.submitInterest(interest);
                    BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.interest, String.valueOf(topicId), "true");
                } else {
                    DentistTopicInterest interest = topic.getDentistTopicInterests()[0];
                    presenter.removeInterest(interest.getId());
                    BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.interest, String.valueOf(topicId), "false");
                }
                break;
            case R.id.dentist_topic_praise_layout:
                praise();
                break;
            // Starts a top-level comment: it clears both reply tags and the hint before focusing
            // the input and raising the keyboard.
            case R.id.comment_bar:
                commentPanel.setVisibility(View.VISIBLE);
                replyBar.setVisibility(View.GONE);
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                replyToLayout.setTag(R.id.tag_discussion, null);
                replyToLayout.setTag(R.id.tag_user, null);
                inputEditText.setHint("");
                ImeUtil.popSoftkeyboard(getActivity().getApplicationContext(), inputEditText, true);
                break;
            default:
                break;
        }
    }

    /**
     * Backspace from the emoji pager. If the text before the cursor ends in a known emoji code
     * starting with "/:", the whole code goes. Example: text "hi/:abc" with the cursor at 7 gives
     * emoRawIndex 2; if SmileUtils knows "/:abc", characters 2 to 7 are deleted.
     */
    @Override
    public void onDelete() {
        // 不显示输入框，或输入框是空，就不执行删除操作
        if (inputEditText.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        int selectionStart = inputEditText.getSelectionStart();
        // With the cursor at the start there is nothing before it to delete.
        if (selectionStart <= 0) {
            return;
        }
        String currentText = inputEditText.getText().toString().substring(0, selectionStart);
        int emoRawIndex = currentText.lastIndexOf("/:");
        if (emoRawIndex != -1) {
            if (SmileUtils.containsKey(currentText.substring(emoRawIndex, selectionStart).toString())) {
                inputEditText.getEditableText().delete(emoRawIndex, selectionStart);
                return;
            }
        }
        // Not an emoji code, so only the single character before the cursor is removed.
        inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
    }

    /**
     * Reports the total stay in seconds, then releases the adapter and the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlinkTracker.getInstance().trackString(BlinkFunction.topicDetail, BlinkAction.time, String.valueOf(topicId), String.valueOf(stayDuration));
        adapter.destroy();
        presenter.release();
    }

    /**
     * The emoji span is appended at the end of the text, not at the cursor, and only while the
     * input is visible.
     */
    @Override
    public void onInput(Spannable inputSpan) {
        // 不显示输入框，就不执行输入操作
        if (inputEditText.getVisibility() != View.VISIBLE) {
            return;
        }
        inputEditText.append(inputSpan);
    }

    /**
     * Asks the presenter for the next page without resetting, so the replies already shown stay.
     */
    @Override
    public void onLoadMore() {
        presenter.loadDiscussions(false);
    }

    /**
     * The same id reloads the discussions in place. A different id, or 0 when the extra is missing
     * and the current id is not 0, finishes this screen and starts a fresh one for the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Long newTopicId = intent.getLongExtra("topicId", DEFAULT_VALUE);
        if (newTopicId == this.topicId) {
            presenter.loadDiscussions(true);
            super.onNewIntent(intent);
        } else {
            PTTools.loge("finish46");
            finish();
            start(this, newTopicId);
        }
    }

    /**
     * Example: resumed at 10,000 ms and paused at 12,700 ms adds 2 seconds; the fraction is
     * dropped on each cycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
        stayDuration += (System.currentTimeMillis() - startTime) / 1000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Touching the list closes the emoji pager and the comment panel and restores the reply bar.
     * Returning false lets the list still scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_MOVE) {
            if (emojiPager.getVisibility() == View.VISIBLE) {
                emojiPager.setVisibility(View.GONE);
                emojiButton.setBackgroundResource(R.drawable.faceicon);
            }
            commentPanel.setVisibility(View.GONE);
            replyBar.setVisibility(View.VISIBLE);
            // Called with false, the opposite of the true used when the comment panel opens.
            ImeUtil.popSoftkeyboard(getApplicationContext(), inputEditText, false);
        }
        return false;
    }

    /**
     * Own replies offer copy and delete, other replies only copy, so choice 1 (delete) exists only
     * for one's own replies. A position without an item shows no menu.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        final Discussion discussion = adapter.getTypedItem(position);
        if (discussion == null) {
            return false;
        }
        String[] menuTitles;
        if (AccountHelper.getInstance().getUid() == discussion.getDentistId().longValue()) {
            menuTitles = new String[2];
            menuTitles[0] = "复制";
            menuTitles[1] = "删除";
        } else {
            menuTitles = new String[1];
            menuTitles[0] = "复制";
        }
        showMenuDialog("操作", menuTitles, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (clipboard == null) {
                            clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        }
                        // Copies the reply's text through the text ClipboardManager fetched once
                        // above.
                        clipboard.setText(discussion.getContent());
                        showToast("复制成功");
                        break;
                    case 1:
                        confirmDeleteDiscussion(discussion);
                        break;
                    default:
                        break;
                }

            }
        });
        return false;
    }

}
