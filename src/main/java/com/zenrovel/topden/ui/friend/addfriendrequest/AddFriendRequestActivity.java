/*
 * Screen that sends a friend request with an editable message to one user, then returns the
 * outcome to the screen that opened it. start passes the friend id, the list position and the
 * source page as extras. initView reads them back and prefills the message with the account
 * holder's real name. The "send" button hands the request to the presenter and records a tracking
 * event; the presenter calls onRequestSuccess, which returns RESULT_OK with the position and the
 * created DentistFriend.
 */
package com.zenrovel.topden.ui.friend.addfriendrequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.AppUtils;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.IntentUtil;

/**
 * 添加好友
 */
public class AddFriendRequestActivity extends BaseActivity implements View.OnClickListener, AddFriendRequestView {

    EditText messageEdit;
    ImageView clearButton;

    private long friendId;
    private int position;
    private AddFriendFrom fromPage;
    private AddFriendRequestPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_addfriend_request;
    }

    /**
     * The caller must handle the result under requestCode, where the "position" extra identifies
     * which row to update.
     */
    public static void start(Activity activity, Long friendId, int position, int requestCode, AddFriendFrom from) {
        Intent intent = new Intent(activity, AddFriendRequestActivity.class);
        intent.putExtra("addFriendId", friendId);
        intent.putExtra("fromPage", from);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        clearButton = (ImageView) findViewById(R.id.img_add_friend_clear_message);
        messageEdit = (EditText) findViewById(R.id.edit_input_content);
        setTitle("验证请求");
        showBackBtn();
        showRightBtn("发送", this);
        presenter = new AddFriendRequestPresenter(this);
        // -1 means the caller gave no position, and that value is echoed back unchanged in the
        // result.
        position = IntentUtil.getIntExtra(getIntent(), "position", -1);
        messageEdit.setText(getString(R.string.apply_friend_message, AccountHelper.getInstance().getAccount().getRealname()));
        friendId = IntentUtil.getLongExtra(getIntent(), "addFriendId", 0L);
        // A missing or non-positive friend id closes the screen; the rest of initView still runs
        // before the finish takes effect.
        if (friendId < 1) {
            finish();
        }
        clearButton.setOnClickListener(this);
        fromPage = (AddFriendFrom) getIntent().getSerializableExtra("fromPage");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.right_btn:
                // Returns early when DialogUtils.checkAudit reports false, so nothing is sent or
                // tracked.
                if (!DialogUtils.checkAudit(this)) {
                    return;
                }
                String requestMessage = messageEdit.getText().toString();
                // A blank message is sent as null rather than as whitespace.
                if (AppUtils.isBlank(requestMessage)) {
                    requestMessage = null;
                }
                presenter.sendFriendRequest(AccountHelper.getInstance().getUid(), friendId, requestMessage);
                // "-" is the tracking label used when no source page was passed in.
                String from = "-";
                if (fromPage != null) {
                    from = fromPage.name();
                }
                BlinkTracker tracker = BlinkTracker.getInstance();
                getActivity();
                tracker.track(BlinkFunction.friend, BlinkAction.add, String.valueOf(friendId), from);
                break;
            case R.id.img_add_friend_clear_message:
                messageEdit.getText().clear();
                break;
        }
    }

    /**
     * Called by the presenter's success callback; the position lets the calling screen update the
     * matching list row.
     */
    public void onRequestSuccess(DentistFriend dentistFriend) {
        showToast("发送成功");
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("dentistFriend", dentistFriend);
        setResult(RESULT_OK, intent);
        finish();
    }
}
