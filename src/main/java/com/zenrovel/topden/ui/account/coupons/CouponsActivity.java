/*
 * Shows the signed-in account's coupons in a vertical list, or an empty-state layout when there
 * are none. initView connects the RecyclerView to a CouponsAdapter and asks the CouponsPresenter
 * to load coupons for the account uid. The presenter then calls back into showLoading,
 * showCoupons, hideLoading or onError. The presenter's subscriptions are cleared in onDestroy.
 */
package com.zenrovel.topden.ui.account.coupons;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.ptbase.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistCoupon;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.List;

public class CouponsActivity extends BaseActivity implements CouponsView {

    RecyclerView recyclerView;
    ViewStubCompat emptyStub;

    private View emptyView;
    private View emptyLayout;

    private final CouponsAdapter adapter = new CouponsAdapter();
    /**
     * Built with this activity as its view. The presenter casts that view back to CouponsActivity,
     * so the two classes only work together.
     */
    private final CouponsPresenter presenter = new CouponsPresenter(this);

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.view_scene);
        emptyStub = (ViewStubCompat) findViewById(R.id.view_empty_stub);
        showBackBtn();
        setTitle("我的优惠券");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        presenter.loadCoupons(AccountHelper.getInstance().getUid());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending load so no Rx callback reaches this activity's views after it is
        // destroyed.
        presenter.unsubscribe();
    }

    public void onError(String message) {
        hideLoading();
        showToast(message);
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    @SuppressLint("RestrictedApi")
    public void showCoupons(List<DentistCoupon> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            // A ViewStub can be inflated only once, so the inflated view is cached and later empty
            // results reuse it instead of inflating again.
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                emptyLayout = findViewById(R.id.layout_empty_data);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(coupons);
            adapter.notifyDataSetChanged();
        }
    }

}
