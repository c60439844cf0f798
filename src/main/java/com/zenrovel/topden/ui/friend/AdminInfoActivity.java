package com.zenrovel.topden.ui.friend;

import android.os.Bundle;
import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity;

/**
 * The card of the app's own assistant (牙医助理) in the friend list; its button opens the chat
 * with the assistant.
 */
public class AdminInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.activity_admin_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("牙医助理");
        showBackBtn();
        findViewById(R.id.admin_send_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.admin_send_message) {
            ChatWithAdminActivity.startActivity(this);
        }
    }
}
