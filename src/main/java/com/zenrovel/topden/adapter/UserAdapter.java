/*
 * Lists users and highlights the one whose username equals selectedUsername. Each name gets a
 * suffix: (自己) for the user matching selfUsername and (管理身份) for everyone else. The selection is
 * only stored here; nothing in this class changes it on a tap.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.User;

public class UserAdapter extends HolderBaseAdapter {

    private String selectedUsername;
    private String selfUsername;

    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.x1_listitem_selectable_contact;
    }

    @Override
    public View bindView(final int position, View view, HolderBaseAdapter.ListViewHolder holder) {
        User user = (User) this.getItem(position);
        TextView textView = holder.findViewById(R.id.tv_name);
        // Compares by username. While selectedUsername is null no row matches, so every row shows
        // black text and a hidden check mark.
        if (user.getUsername().equals(selectedUsername)) {
            textView.setTextColor(0xff4ebcd3);
            holder.findViewById(R.id.iv_create_group_check).setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.BLACK);
            holder.findViewById(R.id.iv_create_group_check).setVisibility(View.INVISIBLE);
        }

        if (user.getUsername().equals(selfUsername)) {
            textView.setText(user.getRealname() + "(自己)");
        } else {
            textView.setText(user.getRealname() + "(管理身份)");
        }
        return view;
    }

    public String getSelectedUsername() {
        return selectedUsername;
    }

    public void setSelfUsername(String username) {
        selfUsername = username;
    }

    public void setSelectedUsername(String username) {
        selectedUsername = username;
    }
}
