/*
 * Click listener that does nothing; the adapter argument is ignored.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

class EmptyClickListener implements View.OnClickListener { // 空的点击监听

    EmptyClickListener(ChatMessageAdapter adapter){
    }

    @Override
    public void onClick(View v) {
    }
}
