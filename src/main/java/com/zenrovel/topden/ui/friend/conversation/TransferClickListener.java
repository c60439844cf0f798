/*
 * Opens the transfer detail page for a transfer message's relation id when its row is clicked.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrovel.topden.data.bean.TransferMessage;
import com.zenrovel.topden.ui.patients.transferdetail.TransferDetailActivity;

class TransferClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;
    final TransferMessage message;

    TransferClickListener(ChatMessageAdapter adapter, TransferMessage message){
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        Long transferRelationId = message.getTransferRelationId();
        Intent intent = new Intent(context, TransferDetailActivity.class);
        // The extra key must match the one TransferDetailActivity reads; the id is passed as a
        // boxed Long.
        intent.putExtra("intent_extra_transfer_relation_id", transferRelationId);
        // Started from the adapter's context, which must be able to start activities.
        context.startActivity(intent);
    }
}
