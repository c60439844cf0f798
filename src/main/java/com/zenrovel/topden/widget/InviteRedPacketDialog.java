package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenrovel.topden.R;

/**
 * Tells the dentist that inviting a contact earns a red packet. The close icon and the "知道了"
 * button both dismiss it.
 */
public class InviteRedPacketDialog extends Dialog implements View.OnClickListener {

    public InviteRedPacketDialog(Context context) {
        super(context, R.style.TipDialogStyle);
        setContentView(R.layout.dialog_invite_red_packet);
        findViewById(R.id.invite_red_packet_close).setOnClickListener(this);
        findViewById(R.id.invite_red_packet_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
