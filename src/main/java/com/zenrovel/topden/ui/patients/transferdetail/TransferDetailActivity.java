/*
 * Shows one patient transfer. It reads the transfer id from the launching intent, asks the
 * presenter for the relation and its bookings, and renders them through TransferAdapter with a
 * bottom action button. Results come back through the public show and dialog methods, and
 * showTransferDetail sets isOriginDentist and hasAcceptRelations, which decide whether the button
 * opens the patient detail or starts acceptance. Acceptance begins with checkConflict,
 * confirmTransfer is issued from showUpdateRelationDialog, and the success dialogs reload the
 * detail. presenter must be created in initView before any of these calls, since every path casts
 * it to TransferDetailPresenterImpl.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.TipDrawableDialog;
import com.zenrovel.topden.widget.UpdateRelationDialog;

public class TransferDetailActivity extends BaseActivity implements TransferDetailView, View.OnClickListener, TransferAdapter.AdapterHost, TransferAdapter.AdapterCallback {

    public static final int REQUEST_CODE = 0;

    /**
     * Fallback used when the intent has no transfer id; loadDetail sends no request for it.
     */
    private static final Long DEFAULT_VALUE = -261L;

    TextView tipText;
    RecyclerView            recyclerView;
    RelativeLayout          bottomLayout;
    TextView                actionButton;

    private TransferAdapter              adapter;
    /**
     * Read once in initView and used for every presenter call and patient-detail launch, even
     * though the success dialogs reload using the returned relation's own id.
     */
    private Long                         transferRelationId;
    private TransferDetailPresenter      presenter;
    private TransferDetailInfo transferDetail;
    /**
     * Both are recomputed on each showTransferDetail; while either is true, the action button
     * opens the patient detail instead of accepting.
     */
    private boolean hasAcceptRelations   = false;
    private boolean isOriginDentist      = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom_layout);
        actionButton = (TextView) findViewById(R.id.actBtn);
        tipText = (TextView) findViewById(R.id.tipText);
        findViewById(R.id.actBtn).setOnClickListener(this);

        showBackBtn();
        setTitle("患者详情");

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        transferRelationId = IntentUtil.getLongExtra(getIntent(), "intent_extra_transfer_relation_id", DEFAULT_VALUE);
        Log.v("TransferDetailActivity", "transferRelationId = " + transferRelationId);
        // The activity is both the adapter's host and its callback, and the image click listeners
        // cast these back to this class.
        adapter = new TransferAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(this);

        // Must exist before loadDetail below, which casts it to the implementation class.
        presenter = new TransferDetailPresenterImpl(this);
        loadDetail(transferRelationId);
    }


    private void loadDetail(Long transferId) {
        // Uses equals because both values are boxed Longs, and == would compare references.
        if (!transferId.equals(DEFAULT_VALUE)) {
            ((TransferDetailPresenterImpl) presenter).loadDetail(transferId, AccountHelper.getInstance().getUid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actBtn:
                // If this user is the origin dentist or the relation already has accepted entries,
                // the button only opens the patient detail.
                if (isOriginDentist || hasAcceptRelations) {
                    PatientDetailActivity.startForTransfer(this, transferRelationId);
                } else {
                    // 接受转诊
                    if (transferDetail == null || transferDetail.transferRelation == null) {
                        // There is nothing to accept until a detail with a relation has arrived.
                        break;
                    }
                    // A null notice flag counts as false. When it is true, the user first confirms
                    // the text-message notice and then checkConflict runs; otherwise checkConflict
                    // runs at once.
                    if (Optional.fromNullable(transferDetail.transferRelation.getNoticeRelation()).or(false)) {
                        TipDialog.Builder
                                .newInstance(this)
                                .setMessage("接受转诊后该患者将收到短信提示，是否继续?")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((TransferDetailPresenterImpl) presenter).checkConflict(transferRelationId, AccountHelper.getInstance().getUid());
                                    }
                                })
                                .setNegativeButton("取消")
                                .show();
                    } else {
                        ((TransferDetailPresenterImpl) presenter).checkConflict(transferRelationId, AccountHelper.getInstance().getUid());
                    }

                }
                break;
        }
    }

    /**
     * Receives the presenter's result; a null detail is ignored and the screen stays as it was.
     */
    public void showTransferDetail(TransferDetailInfo transferDetail) {
        if (transferDetail == null) {
            return;
        }
        // Kept for onClick and showUpdateRelationDialog, which read transferRelation from it.
        this.transferDetail = transferDetail;
        TransferRelation relation = transferDetail.transferRelation;
        if (relation != null) {
            adapter.setTransferRelation(relation);
            // Accepted means a non-null, non-empty accept list; origin dentist means the current
            // uid equals the relation's origin dentist id.
            hasAcceptRelations = relation.getAcceptRelations() != null && !relation.getAcceptRelations().isEmpty();
            isOriginDentist = relation.getOriginDentistId() != null && AccountHelper.getInstance().getUid() == relation.getOriginDentistId();
        } else {
            adapter.setTransferRelation(null);
            hasAcceptRelations = false;
            isOriginDentist = false;
        }

        // The bar is shown first and hidden again only for the origin dentist, giving three
        // states: accept, view the already-added patient, or no bar.
        bottomLayout.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);

        // 非本人转诊，且患者未接受转诊
        if (!isOriginDentist && !hasAcceptRelations) {
            actionButton.setText("接收转诊");
        } else {
            if (isOriginDentist) { // 本人转诊
                // 隐藏
                bottomLayout.setVisibility(View.GONE);
            } else { // 非本人转诊，但是患者已经接受转诊
                tipText.setText("该患者已经添加到患者列表。");
                actionButton.setText("立即查看");
            }
        }

        // Full info uses the same accept-list test as hasAcceptRelations; with no relation the
        // header stays masked.
        if (relation == null || relation.getAcceptRelations() == null || relation.getAcceptRelations().isEmpty()) {
            adapter.setShowFullInfo(false);
        } else {
            adapter.setShowFullInfo(true);
        }

        // The relation and the flag are set before the items, so the refresh below sees the header
        // row and the right masking.
        adapter.setItems(transferDetail.bookList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads using the returned relation's id, then offers a shortcut to the patient detail for
     * the stored transferRelationId.
     */
    public void showAcceptSuccessDialog(TransferRelation relation) {
        loadDetail(relation.getId());
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        Drawable drawable = resources.getDrawable(R.drawable.public_ic_dialog_success, theme);
        TipDrawableDialog.Builder.newInstance(this)
                .setMessage("成功接收患者！")
                .setPositiveButton("立即查看")
                .setOnPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PatientDetailActivity.startForTransfer(TransferDetailActivity.this, transferRelationId);
                    }
                })
                .setCompoundDrawables(drawable, null, null, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Does the same reload as the success path; its positive action opens the patient detail and
     * its negative action only closes the dialog.
     */
    public void showAlreadyAddedDialog(TransferRelation relation) {
        loadDetail(relation.getId());
        TipDialog.Builder.newInstance(this)
                .setMessage("您已添加过该患者，患者就诊记录已合并。")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("去看看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PatientDetailActivity.startForTransfer(TransferDetailActivity.this, transferRelationId);
                    }
                })
                .create()
                .show();
    }


    /**
     * Needs transferDetail with a non-null transferRelation, because both branches read from it. A
     * null or unchanged nickname confirms directly as "new" with the last flag true; a differing
     * one lets the user choose in UpdateRelationDialog.
     */
    public void showUpdateRelationDialog(final Relation relation) {
        // 如果患者原始昵称为空，或者没有修改患者姓名，那么直接接受转诊
        if (relation.getNickname() == null || relation.getNickname().equals(transferDetail.transferRelation.getNickname())) {
            ((TransferDetailPresenterImpl) presenter).confirmTransfer("new", transferRelationId, AccountHelper.getInstance().getUid(), true);
        } else {
            final UpdateRelationDialog dialog = UpdateRelationDialog.Builder.newInstance(this)
                    .setRelation(relation)
                    .setTransferRelation(transferDetail.transferRelation)
                    .create();


            dialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Check state 260 confirms as "old" and 261 as "new", both with the last flag
                    // false; any other state only dismisses.
                    switch (dialog.getCheckState()) {
                        case 260:
                            ((TransferDetailPresenterImpl) presenter).confirmTransfer("old", transferRelationId, AccountHelper.getInstance().getUid(), false);
                            break;
                        case 261:
                            ((TransferDetailPresenterImpl) presenter).confirmTransfer("new", transferRelationId, AccountHelper.getInstance().getUid(), false);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Issues the presenter's acceptRelation for the stored transfer id and the current uid.
     */
    public void refreshDetail() {
        ((TransferDetailPresenterImpl) presenter).acceptRelation(transferRelationId, AccountHelper.getInstance().getUid());
    }

    /**
     * Clears the loading indicator before showing the message, so a failed request does not leave
     * it visible.
     */
    public void onError(String text) {
        hideLoading();
        showToast(text);
    }

    @Override
    protected void onDestroy() {
        ((TransferDetailPresenterImpl) presenter).unsubscribe();
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_detail;
    }

    /**
     * Thin wrapper over enableLoading; hideLoading is also used by onError.
     */
    public void showLoading(String msg) {
        enableLoading(true, msg);
    }

    public void hideLoading() {
        enableLoading(false);
    }
}
