/*
 * Hosts two fragments in one container and switches between them with a radio group. The friend
 * list is visible first and the conversation fragment starts hidden. When the activity is
 * recreated, the fragments the manager restored are looked up by tag, so the tags used when adding
 * must match the ones used in the lookups.
 */
package com.zenrovel.topden.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.conversationlist.ConversationFragment;
import com.zenrovel.topden.ui.friend.friendlist.FriendListFragment;

/**
 * "My dentist friends", opened from the mine tab: the friend list and the chats with friends and
 * groups, one tab each. Both fragments are added once and switched by show/hide.
 */
public class MyDotFriendActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private FriendListFragment friendListFragment;
    private ConversationFragment conversationFragment;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyDotFriendActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_dot_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("牙医好友");
        showBackBtn();

        FragmentManager manager = getSupportFragmentManager();
        // After recreation the FragmentManager has already re-added its fragments, so reusing them
        // here keeps a second pair from being stacked in the container.
        if (savedInstanceState != null) {
            friendListFragment = (FriendListFragment) manager.findFragmentByTag("friend_list");
            conversationFragment = (ConversationFragment) manager.findFragmentByTag("conversation");
        }
        // If either lookup fails, both fragments are created and added again. The conversation
        // fragment is added first and hidden in the same transaction, so only the friend list is
        // visible when the transaction commits.
        if (friendListFragment == null || conversationFragment == null) {
            friendListFragment = new FriendListFragment();
            conversationFragment = new ConversationFragment();
            manager.beginTransaction()
                    .add(R.id.dot_friend_container, conversationFragment, "conversation")
                    .add(R.id.dot_friend_container, friendListFragment, "friend_list")
                    .hide(conversationFragment)
                    .commit();
        }

        RadioGroup tabs = findViewById(R.id.dot_friend_tabs);
        // The listener is attached only after this check, so the initial selection does not run a
        // transaction of its own.
        tabs.check(R.id.rb_dot_friend_list);
        tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the conversation tab selects the friend list. The other fragment is
        // hidden in the same transaction, so only one of the two is visible at a time.
        Fragment shown = checkedId == R.id.rb_dot_conversation ? conversationFragment : friendListFragment;
        Fragment hidden = shown == conversationFragment ? friendListFragment : conversationFragment;
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
    }
}
