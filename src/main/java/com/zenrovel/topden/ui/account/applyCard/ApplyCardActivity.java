/*
 * Hosts the business-card application flow. On start it asks the presenter whether the dentist
 * already has cards, and shows either the card layout or the scrolling intro. Pressing next checks
 * the account's audit status, then requests a reservation count: ten or more reveals the form
 * fragment, and fewer shows a dialog that closes the screen. The form calls submitCard, and the
 * presenter answers with showApplySuccess or showEmptyState. Each result method hides the progress
 * bar, and onDestroy releases the presenter's subscriptions.
 */
package com.zenrovel.topden.ui.account.applyCard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentTransaction;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorBusinessCard;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.TipDialog;

public class ApplyCardActivity extends BaseActivity implements View.OnClickListener, ApplyCardView {

    private ProgressBar progressBar;
    private LinearLayout cardLayout, reservationLayout, fragmentContainer;
    private ScrollView scrollView;

    private ApplyCardPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_apply_card;
    }

    /**
     * Called when the reservation count fails to load. The progress bar is hidden first so a
     * spinner does not stay behind the dialog.
     */
    public void showErrorDialog(String msg) {
        progressBar.setVisibility(View.GONE);
        TipDialog.Builder.newInstance(this)
            .setMessage(msg)
            .setPositiveButton("确定").show();
    }

    /**
     * Hides the reservation panel, form, intro and progress bar, and leaves only the card layout
     * visible.
     */
    public void showApplySuccess() {
        reservationLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);

        showToast("申请成功");

        progressBar.setVisibility(View.GONE);

        cardLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    public void showCardList() {
        progressBar.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Used when the dentist has no cards yet, or when a load or submit fails. It leaves the intro
     * and its next button reachable.
     */
    public void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("申请名片");
        showBackBtn();

        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        fragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
        reservationLayout = (LinearLayout) findViewById(R.id.layout_reservation);
        // The transaction is committed whether or not a form fragment was added.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A rebuilt screen (e.g. after rotation) gets its form back from the saved state.
        if (savedInstanceState == null) {
            ft.add(R.id.fragment_container, ApplyCardFormFragment.getInstance());
        }

        ft.commit();
        findViewById(R.id.btn_next).setOnClickListener(this);

        presenter = new ApplyCardPresenter(this);
        presenter.loadCardStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only an audit status of 0 lets the flow continue to the reservation check; any
                // other value shows a toast and stops.
                if (AccountHelper.getInstance().getAccount().getCertAuditStatus() != 0) {
                    showToast("认证审核通过，才可以申请名片哦!");
                } else {
                    presenter.loadReservationCount();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending presenter subscription as the activity is torn down.
        presenter.release();
    }


    public void submitCard(ThorBusinessCard businessCard) {
        // The progress bar stays visible until the presenter calls showApplySuccess or
        // showEmptyState.
        progressBar.setVisibility(View.VISIBLE);
        presenter.submitCard(businessCard);
    }

    public void onReservationCountLoaded(Long count) {
        // A null count falls to the dialog branch. For example, 9 shows the dialog and 10 opens
        // the form. The dialog cannot be dismissed by touching outside it, and its button finishes
        // the activity.
        if (count != null && count >= 10) {
            reservationLayout.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            TipDialog.Builder.newInstance(this)
                .setCanceledOnTouchOutside(false)
                .setMessage("添加10个患者预约，就可以免费申请二维码名片呦！")
                .setPositiveButton("确定")
                .setOnPositiveButtonClickListener(new CloseClickListener(this))
                .show();
        }
    }
}
