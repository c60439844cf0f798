/*
 * Menu screen with three entries, each opening its own screen for adding a dentist friend. The
 * activity listens to all three entries itself and picks the target screen by the clicked view's
 * id.
 */
package com.zenrovel.topden.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.addfriendbyclinic.AddFriendByClinicActivity;
import com.zenrovel.topden.ui.friend.addfriendbycontacts.AddFriendByContactsActivity;
import com.zenrovel.topden.ui.friend.searchbyphone.SearchByPhoneActivity;

/**
 * Ways to find a dentist to add: by phone number, among the dentists of the own clinic, or among
 * the phone contacts.
 */
public class SearchDentistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static entry point that starts this screen from any given context without extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchDentistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_dentist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加朋友");
        showBackBtn();
        // The same listener goes on all three entries. An id added to this array also needs a case
        // in onClick, or its clicks fall through to default and do nothing.
        for (int id : new int[]{R.id.search_by_phone, R.id.search_by_clinic, R.id.search_by_contacts}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_by_phone:
                startActivity(new Intent(this, SearchByPhoneActivity.class));
                break;
            case R.id.search_by_clinic:
                startActivity(new Intent(this, AddFriendByClinicActivity.class));
                break;
            case R.id.search_by_contacts:
                startActivity(new Intent(this, AddFriendByContactsActivity.class));
                break;
            default:
                break;
        }
    }
}
