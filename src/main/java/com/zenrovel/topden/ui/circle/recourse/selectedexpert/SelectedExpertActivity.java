/*
 * Screen where the user picks one or more experts in a topic area and pays for the questions. The
 * area arrives in the launching intent. The presenter fetches that area's experts into the
 * adapter, and every checkbox change in the adapter calls back here to update the pay button and
 * the price hint. Paying sends the selection and its summed price to PayOrderActivity with request
 * code 100. A successful result closes this screen and opens the topic editor with the returned
 * topic id.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedexpert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.topicmod.AskExpertTopicModActivity;
import com.zenrovel.topden.ui.payment.PayOrderActivity;
import com.zenrovel.topden.utils.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectedExpertActivity extends BaseActivity implements ExpertListView,
                                                                    SelectedExpertView, View.OnClickListener {

    private SelectedExpertPresenter presenter;
    private SelectedExpertAdapter adapter;
    /**
     * Area taken from the intent; it supplies the area id for loading and payment, and the
     * adapter's header data.
     */
    private DentistTopicAreaExpert topicArea;

    TextView payButton;
    RecyclerView recyclerView;
    TextView hintText;

    @Override
    protected int getLayout() {
        return R.layout.activity_selected_expert;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.expert_rv);
        payButton = (TextView) findViewById(R.id.pay);
        hintText = (TextView) findViewById(R.id.hint_tv);
        // Pay clicks go to onClick below, which does nothing while the selection is empty.
        findViewById(R.id.pay).setOnClickListener(this);

        showBackBtn();
        setTitle("选择专家");
        hintText.setText("请选择提问专家");
        // The pay button starts gray; onSelectionChanged switches it to blue once an expert is
        // checked.
        payButton.setBackgroundResource(R.drawable.button_gray);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Serializable areaSerial = IntentUtil.getSerializableExtra(getIntent(), "dentistTopicAreaExpert");
        // Without the area extra, no adapter or presenter is created and the list stays empty.
        if (areaSerial == null) {
            return;
        }
        topicArea = (DentistTopicAreaExpert) areaSerial;
        adapter = new SelectedExpertAdapter(this, topicArea);
        recyclerView.setAdapter(adapter);

        presenter = new SelectedExpertPresenter(this);
        // Results come back on the main thread through updateExperts, showLoading, hideLoading and
        // onError.
        presenter.loadExperts(topicArea.getAreaId());
    }

    /**
     * Replaces all adapter items and redraws the whole list; the adapter adds its header row in
     * front of them.
     */
    public void updateExperts(List<DentistTopicAreaExpert> expertList) {
        adapter.setItems(expertList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 100 is the request code that onClick passes to PayOrderActivity.
        if (requestCode == 100) {
            Bundle extras = data.getBundleExtra(AppConstants.dataKey);
            if (extras == null) {
                return;
            }
            // Closes this flow before starting the topic editor with the topic id from the result
            // and with the selection and area read back under the same keys onClick stored them
            // in.
            MainApplication.getInstance().popActivityAndClose(1);
            finish();
            long topicId = extras.getLong("topicId");
            ArrayList selectedExperts = (ArrayList) extras.getSerializable("selected_experts");
            DentistTopicAreaExpert areaInfo = (DentistTopicAreaExpert) extras.getSerializable("areaInfo");
            AskExpertTopicModActivity.startCreate(this, topicId, selectedExperts, areaInfo);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay) {
            // This is the adapter's own list, kept in sync by its checkbox listener.
            ArrayList<DentistTopicAreaExpert> selectedExperts = adapter.getSelectedExperts();
            // Payment takes a list of areas, but this screen always sends exactly one.
            ArrayList<Long> areas = new ArrayList<>(1);
            areas.add(topicArea.getAreaId());
            if (selectedExperts.isEmpty()) {
                return;
            }
            // Example: experts priced 50 and 30 give 80.0.
            double totalPrice = totalPrice(selectedExperts);
            // Order ids are the expert records' getId values, not the dentist ids.
            ArrayList<Long> orderIds = new ArrayList<>();
            for (DentistTopicAreaExpert dentistTopicAreaExpert : selectedExperts) {
                orderIds.add(dentistTopicAreaExpert.getId());
            }
            Bundle extras = new Bundle();
            // The same keys are read back in onActivityResult from the bundle stored under
            // AppConstants.dataKey.
            extras.putSerializable("selected_experts", selectedExperts);
            extras.putSerializable("areaInfo", topicArea);
            PayOrderActivity.startPayment(SelectedExpertActivity.this, totalPrice, orderIds,
                    areas, extras, 100);
        }

    }

    /**
     * Presenter failure path: clears the loading state before showing the message.
     */
    public void onError(String message) {
        enableLoading(false);

        showToast(message);
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Called by the adapter after each checkbox toggle, with its updated selection list.
     */
    public void onSelectionChanged(DentistTopicAreaExpert expert, boolean checked, ArrayList<DentistTopicAreaExpert> selectedExperts) {

        String expertId = String.valueOf(expert.getDentistId());
        // Tracking records the dentist id, with select or unselect depending on the new state.
        BlinkTracker.getInstance().trackString(BlinkFunction.topicExpert, checked ? BlinkAction.select : BlinkAction.unselect, expertId, null);
        if (selectedExperts.isEmpty()) {
            payButton.setEnabled(false);
            payButton.setBackgroundResource(R.drawable.button_gray);
            hintText.setText("请选择提问专家");
        } else {
            payButton.setEnabled(true);
            payButton.setBackgroundResource(R.drawable.button_blue);
            double totalPrice = totalPrice(selectedExperts);
            // Example: 2 experts at 50 and 30 format as count 2 and amount 80.0, because %2$s
            // prints the double as-is.
            String main = "共选择了%1$s位专家，" + "需支付 ¥%2$s";
            main = String.format(Locale.getDefault(), main, selectedExperts.size(), totalPrice);
            SpannableStringBuilder result = new SpannableStringBuilder(main);
            // The format string always contains ¥, so the colour span runs from the currency sign
            // to the end and covers the amount.
            int index = main.indexOf("¥");
            result.setSpan(new ForegroundColorSpan(0xffff744e), index, main.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            hintText.setText(result);

        }
    }

    private double totalPrice(List<DentistTopicAreaExpert> selectedExperts) {
        // Plain sum of getPrice; an empty list gives 0.
        double totalPrice = 0;
        for (DentistTopicAreaExpert selectedExpert : selectedExperts) {
            totalPrice += selectedExpert.getPrice();
        }
        return totalPrice;
    }
}
