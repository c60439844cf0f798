/*
 * Lets the current user apply for a business card, switching among a loading spinner, the
 * application layout and a success panel. initView checks BookContextStore for a recorded
 * application for the current uid. If one is found, the success panel shows at once; otherwise the
 * presenter is asked for the book count. onBookCount reveals the detail form when the first count
 * is at least 10, or shows a dialog that closes the screen. addCard leads to
 * onBusinessCardAddSuccess, which records the application in BookContextStore so later visits skip
 * the query.
 */
package com.zenrovel.topden.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ThorBookCount;
import com.zenrovel.topden.bean.ThorBusinessCard;
import com.zenrovel.topden.context.BookContextStore;
import com.zenrovel.topden.view.ApplyCardView;
import com.zenrovel.topden.presenter.ApplyCardPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.ApplyCardDetailFragment;

import java.util.List;

public class ApplyCardActivity extends BaseActivity implements View.OnClickListener, ApplyCardView {

    private ScrollView applyLayout;
    private LinearLayout applySuccessLayout;
    private ProgressBar applyLoading;
    private LinearLayout fragmentLL;
    private ApplyCardPresenter mPresenter;
    private LinearLayout initLL;

    @Override
    protected int getLayout() {
        return R.layout.activity_apply_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("申请名片");
        showBackBtn();
        long curUid = AccountHelper.getInstance().getCurrentUid();
        boolean hasApplied = BookContextStore.getInstance().hasBook(curUid);

        applySuccessLayout = (LinearLayout) findViewById(R.id.apply_success_layout);
        applyLayout = (ScrollView) findViewById(R.id.apply_layout);
        applyLoading = (ProgressBar) findViewById(R.id.apply_loading);
        fragmentLL = (LinearLayout) findViewById(R.id.apply_fragment_ll);
        initLL = (LinearLayout) findViewById(R.id.apply_show);
        // The detail fragment is added on every initView, whatever hasApplied is. onBookCount
        // makes its container visible, and onBusinessCardAddSuccess hides it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.apply_fragment_ll, ApplyCardDetailFragment.getInstance());
        fragmentTransaction.commit();
        findViewById(R.id.apply_button).setOnClickListener(this);

        mPresenter = new ApplyCardPresenter(this);
        // A recorded application skips the network query entirely.
        if(hasApplied){
            applyLoading.setVisibility(View.GONE);
            applySuccessLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
        }else{
            mPresenter.queryBookCount();
        }
    }

    /**
     * Shows the spinner and hands the card to the presenter. The result arrives in
     * onBusinessCardAddSuccess.
     */
    public void addCard(ThorBusinessCard card){
        applyLoading.setVisibility(View.VISIBLE);
        mPresenter.addCard(card);
    }
    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,ApplyCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.apply_button:
                mPresenter.applyCard();
                break;
        }
    }

    @Override
    public void onBusinessCardAddSuccess() {
        initLL.setVisibility(View.GONE);
        fragmentLL.setVisibility(View.GONE);
        applyLayout.setVisibility(View.GONE);
        applyLoading.setVisibility(View.GONE);
        applySuccessLayout.setVisibility(View.VISIBLE);
        showToast("申请成功");
        // Reuses the query-success path to store hasBook=true for the current uid and to set the
        // success visibility again.
        onBusinessCardQuerySuccess();
    }

    @Override
    public void onBusinessCardQuerySuccess() {
        long curUid = AccountHelper.getInstance().getCurrentUid();
        BookContextStore.getInstance().setHasBook(curUid,true);
        applyLoading.setVisibility(View.GONE);
        applySuccessLayout.setVisibility(View.VISIBLE);
        applyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNoApplyBusinessCard() {
        applyLoading.setVisibility(View.GONE);
        applySuccessLayout.setVisibility(View.GONE);
        applyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBookCount(List<ThorBookCount> counts) {
        // Only the first entry's COUNT is checked. For example, a COUNT of 10 shows the form,
        // while 9, an empty list or null goes to noAuthorityToApply.
        if(counts != null && counts.size()>0 && counts.get(0).COUNT>=10){
            initLL.setVisibility(View.GONE);
            fragmentLL.setVisibility(View.VISIBLE);
        }else{
            applyLoading.setVisibility(View.GONE);
            noAuthorityToApply();
        }
    }

    @Override
    public void onBookCountError(String error) {
        applyLoading.setVisibility(View.GONE);
        showTipDialog(error,"确定");
    }

    private void noAuthorityToApply() {
        // The dialog's only button calls finish, so a user below the threshold cannot stay on this
        // screen.
        showTipDialog(false,"添加10个患者预约，就可以免费申请二维码名片咯！", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}
