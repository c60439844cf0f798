/*
 * Collects a business-card application in two steps inside ApplyCardActivity. The intro panel
 * gives way to the card-details inputs. Confirming checks the name, title, clinic name and clinic
 * address, then swaps to the recipient inputs, which are pre-filled from the signed-in account.
 * Submitting checks the receiver, phone and address, builds a ThorBusinessCard from both steps'
 * fields, and hands it to the activity's submitCard. The first-step fields are only hidden, not
 * cleared, so their text is read again at submit time.
 */
package com.zenrovel.topden.ui.account.applyCard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorBusinessCard;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.BaseFragment;

public class ApplyCardFormFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout inputLayout, nextLayout, recipientLayout;
    private RelativeLayout introLayout;
    private EditText nameEdit, clinicNameEdit, clinicAddressEdit, titleEdit, otherEdit,
        receiverEdit, phoneEdit, addressEdit;
    private Button confirmButton, submitButton;
    private TextView subtitleText, nextStepText;

    /**
     * Creates a new fragment on every call, so each screen gets a form of its own.
     */
    public static ApplyCardFormFragment getInstance() {
        // Holds no arguments or state, so the new instance depends only on its layout.
        return new ApplyCardFormFragment();
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_apply_card_form;
    }


    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        inputLayout = (LinearLayout) contentView.findViewById(R.id.layout_input);
        nameEdit = (EditText) contentView.findViewById(R.id.et_name);
        titleEdit = (EditText) contentView.findViewById(R.id.et_title);
        clinicNameEdit = (EditText) contentView.findViewById(R.id.et_clinic);
        clinicAddressEdit = (EditText) contentView.findViewById(R.id.et_address);

        introLayout = (RelativeLayout) contentView.findViewById(R.id.layout_info);
        nextStepText = (TextView) contentView.findViewById(R.id.tv_next_step);

        nextLayout = (LinearLayout) contentView.findViewById(R.id.layout_next);
        otherEdit = (EditText) contentView.findViewById(R.id.et_other);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);

        recipientLayout = (LinearLayout) contentView.findViewById(R.id.layout_order);
        receiverEdit = (EditText) contentView.findViewById(R.id.et_receiver);
        phoneEdit = (EditText) contentView.findViewById(R.id.et_telephone);
        addressEdit = (EditText) contentView.findViewById(R.id.et_addr);
        submitButton = (Button) contentView.findViewById(R.id.btn_submit);

        subtitleText = (TextView) contentView.findViewById(R.id.subtitle);
        // The subtitle is a resource string with the service phone number appended.
        subtitleText.setText(getResources().getString(R.string.tips_1) + AppConstants.servicePhone);

        nextStepText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Hides the intro and reveals the first input step.
            case R.id.tv_next_step:
                introLayout.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_confirm:
                String name = nameEdit.getText().toString();
                String title = titleEdit.getText().toString();
                String clinicName = clinicNameEdit.getText().toString();
                String clinicAddress = clinicAddressEdit.getText().toString();
                String other = otherEdit.getText().toString();

                // Fields are checked in order, and only the first empty one is reported.
                // Whitespace-only text passes, because TextUtils.isEmpty rejects only null or zero
                // length. The other field is optional and never checked.
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                } else if (TextUtils.isEmpty(title)) {
                    showToast("职称不能为空");
                } else if (TextUtils.isEmpty(clinicName)) {
                    showToast("诊所名称不能为空");
                } else if (TextUtils.isEmpty(clinicAddress)) {
                    showToast("诊所地址不能为空");
                } else {
                    // The first-step inputs are hidden but keep their text for the submit step.
                    inputLayout.setVisibility(View.GONE);
                    recipientLayout.setVisibility(View.VISIBLE);

                    // When no account is signed in, both recipient fields are left for the user to
                    // fill.
                    User currentUser = AccountHelper.getInstance().getAccount();
                        if (currentUser != null) {
                            if(!TextUtils.isEmpty(currentUser.getUsername())){
                                receiverEdit.setText(currentUser.getRealname());
                        }
                            if(!TextUtils.isEmpty(currentUser.getRealname())){
                                phoneEdit.setText(currentUser.getUsername());
                            }
                    }
                }
                break;

            case R.id.btn_submit:
                String receiver = receiverEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String addr = addressEdit.getText().toString();

                // The same first-empty-wins check as the first step; all three recipient fields
                // are required.
                if (TextUtils.isEmpty(receiver)) {
                    showToast("收货人不能为空");
                }  else if (TextUtils.isEmpty(phone)) {
                    showToast("收货电话不能为空");
                } else if (TextUtils.isEmpty(addr)) {
                    showToast("收货地址不能为空");
                } else {
                    // dentistId comes from the signed-in account rather than from any field on the
                    // form.
                    ThorBusinessCard thorBusinessCard = new ThorBusinessCard();
                    thorBusinessCard.dentistId = AccountHelper.getInstance().getUid();
                    thorBusinessCard.receiver = receiver;
                    thorBusinessCard.telephone = phone;
                    thorBusinessCard.address = addr;
                    thorBusinessCard.name = nameEdit.getText().toString();
                    thorBusinessCard.title = titleEdit.getText().toString();
                    thorBusinessCard.clinicName = clinicNameEdit.getText().toString();
                    thorBusinessCard.clinicAddress = clinicAddressEdit.getText().toString();
                    // The optional field may be empty. The card then goes to the hosting activity,
                    // which must be ApplyCardActivity for the cast below to succeed.
                    thorBusinessCard.other = otherEdit.getText().toString();

                    ((ApplyCardActivity)getActivity()).submitCard(thorBusinessCard);
                }
                break;

        }
    }
}
