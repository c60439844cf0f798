/*
 * Collects business-card details in two steps inside one layout and passes them to
 * ApplyCardActivity. The first panel takes the name, title, clinic name and clinic address, plus
 * an optional extra field revealed by the "more" link. next checks these fields and swaps to the
 * second panel, which prefills from the current account and asks for the receiver's name, phone
 * and address. commit checks the receiver fields, then uploadCard builds a ThorBusinessCard from
 * the fields of both panels. getInstance hands out a single shared fragment.
 */
package com.zenrovel.topden.ui.patients;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ThorBusinessCard;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.account.ApplyCardActivity;
import com.zenrovel.topden.utils.StringUtil;

public class ApplyCardDetailFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout firstLL;
    private EditText contextNameET;
    private EditText contextTitleET;
    private EditText clinicNameET;
    private EditText clinicAddressET;
    private RelativeLayout moreRL;
    private TextView moreTV;
    private LinearLayout otherLL;
    private EditText otherET;
    private Button nextB;

    private LinearLayout secondLL;
    private EditText applyNameET;
    private EditText applyPhoneET;
    private EditText applyAddressET;
    private Button commitB;

    public View mView;
    /**
     * Kept in a static field so that every getInstance call after the first returns the same
     * fragment.
     */
    private static ApplyCardDetailFragment instance;

    public static ApplyCardDetailFragment getInstance() {
        if (instance == null) {
            instance = new ApplyCardDetailFragment();
        }
        return instance;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_apply_card_detail;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mView = view;
        initViews(view);
        initData();
        initListeners();
    }

    private void initViews(View view) {
        firstLL = (LinearLayout) view.findViewById(R.id.apply_card_detail_first_ll);
        contextNameET = (EditText) view.findViewById(R.id.apply_context_name);
        contextTitleET = (EditText) view.findViewById(R.id.apply_context_title);
        clinicNameET = (EditText) view.findViewById(R.id.apply_context_clinic_name);
        clinicAddressET = (EditText) view.findViewById(R.id.apply_context_clinic_address);
        moreRL = (RelativeLayout) view.findViewById(R.id.apply_card_more_rl);
        moreTV = (TextView) view.findViewById(R.id.apply_card_more_tv);
        otherLL = (LinearLayout) view.findViewById(R.id.apply_card_context_other_ll);
        otherET = (EditText) view.findViewById(R.id.apply_context_other);
        nextB = (Button) view.findViewById(R.id.apply_card_next_button);

        secondLL = (LinearLayout) view.findViewById(R.id.apply_card_detail_second_ll);
        applyNameET = (EditText) view.findViewById(R.id.apply_name);
        applyPhoneET = (EditText) view.findViewById(R.id.apply_phone);
        applyAddressET = (EditText) view.findViewById(R.id.apply_address);
        commitB = (Button) view.findViewById(R.id.apply_detail_commit_button);
    }

    private void initData() {

    }

    private void initListeners() {
        moreTV.setOnClickListener(this);
        nextB.setOnClickListener(this);
        commitB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_card_more_tv:
                // Replaces the link row with the extra field; nothing in this class hides the
                // field again.
                moreRL.setVisibility(View.GONE);
                otherLL.setVisibility(View.VISIBLE);
                break;
            case R.id.apply_card_next_button:
                next();
                break;
            case R.id.apply_detail_commit_button:
                commit();
                break;
        }
    }

    private void next() {
        String contextName = contextNameET.getText().toString().trim();
        String contextTitle = contextTitleET.getText().toString().trim();
        // Clinic name, clinic address and the extra field are not trimmed, so a value of only
        // spaces passes the emptiness check and is stored as typed.
        String clinicName = clinicNameET.getText().toString();
        String clinicAddress = clinicAddressET.getText().toString();
        String other = otherET.getText().toString();
        // Checks run in order, and only the first empty field is reported by a toast.
        if (TextUtils.isEmpty(contextName)) {
            showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(contextTitle)) {
            showToast("职称不能为空");
        } else if (TextUtils.isEmpty(clinicName)) {
            showToast("诊所名称不能为空");
        } else if (TextUtils.isEmpty(clinicAddress)) {
            showToast("诊所地址不能为空");
        } else {
            // The first panel is hidden, not cleared, because uploadCard reads its fields again
            // when the card is built.
            firstLL.setVisibility(View.GONE);
            secondLL.setVisibility(View.VISIBLE);
            initSecondData();
        }
    }

    private void commit() {
        String applyName = applyNameET.getText().toString().trim();
        String applyPhone = applyPhoneET.getText().toString().trim();
        String applyAddress = applyAddressET.getText().toString().trim();
        if (TextUtils.isEmpty(applyName)) {
            showToast("收货人不能为空");
        } else if (TextUtils.isEmpty(applyPhone)) {
            showToast("收货电话不能为空");
        } else if (TextUtils.isEmpty(applyAddress)) {
            showToast("收货地址不能为空");
        } else {
            // Runs only when all three receiver fields are non-empty after trimming.
            uploadCard(applyName, applyPhone, applyAddress);
        }
    }

    private void uploadCard(String name, String phone, String address) {
        ThorBusinessCard businessCard = new ThorBusinessCard();
        // The dentist id comes from the logged-in account, and name and title are trimmed again to
        // match the values next checked.
        businessCard.dentistId = AccountHelper.getInstance().getCurUid();
        businessCard.receiver = name;
        businessCard.telephone = phone;
        businessCard.address = address;
        businessCard.name = contextNameET.getText().toString().trim();
        businessCard.title = contextTitleET.getText().toString().trim();
        businessCard.clinicName = clinicNameET.getText().toString();
        businessCard.clinicAddress = clinicAddressET.getText().toString();
        businessCard.other = otherET.getText().toString();
        ((ApplyCardActivity) getActivity()).addCard(businessCard);
    }

    private void initSecondData() {
        // Prefill depends on the current account; with no account both receiver fields stay empty
        // for the user to fill.
        Account account = AccountHelper.getInstance().getCurAccount();
        if (account != null) {
            if (!StringUtil.isEmpty(account.userName)) {
                applyNameET.setText(account.realName);
            }
            if (!StringUtil.isEmpty(account.realName)) {
                applyPhoneET.setText(account.userName);
            }
        }
    }
}
