/*
 * Shows account-related alert dialogs and a bottom action sheet for choosing how to add a
 * follow-up for a person. checkAudit reads the current account's certificate audit status. For
 * each blocking status it shows the matching dialog and returns false, so callers go on only when
 * it returns true. The bottom sheet starts one of two follow-up screens for a result through
 * startActivityForResult on the given activity, records a tracking event, and dismisses itself.
 */
package com.zenrovel.topden.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.account.uploadcert.UploadCertActivity;
import com.zenrovel.topden.ui.followup.quickadd.FollowUpQuickAddActivity;
import com.zenrovel.topden.ui.followup.template.FollowUpTemplateActivity;

public class DialogUtils {


    public static boolean checkAudit(Activity context) {
        // -1 is also the value when no account is logged in, so a missing user gets the upload
        // prompt.
        int auditStatus = -1;
        User u = AccountHelper.getInstance().getAccount();
        if (u != null) {
            auditStatus = u.getCertAuditStatus();
        }
        //审核状态 -1:未上传证明 1:待审核 2:审核未通过
        switch (auditStatus) {
            // 未上传
            case -1:
                uploadCert(context);
                return false;
            case 1:
                auditing(context);
                return false;
            case 2:
                auditFailure(context);
                return false;
            // Any status other than -1, 1 and 2 lets the caller continue.
            default:
                return true;
        }
    }

    public static void uploadCert(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您尚未上传资质证明，暂时无法添加好友");
        builder.setCancelable(true);
        builder.setNegativeButton("以后再说", null);
        // Opens the certificate upload screen; the negative button only closes the dialog.
        builder.setPositiveButton("立即上传", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UploadCertActivity.start(activity, 2);
            }
        });
        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    public static void auditing(Activity activity) {
        showDialog(activity, "您的资质证明正在审核中，暂时无法添加好友", "我知道啦");
    }

    /**
     * Offers the same upload action as uploadCert so the user can upload again.
     */
    public static void auditFailure(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您尚未上传资质证明，暂时无法添加好友");
        builder.setCancelable(true);
        builder.setNegativeButton("以后再说", null);
        builder.setPositiveButton("立即上传", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UploadCertActivity.start(activity, 2);
            }
        });
        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * A single-button informational dialog; the button only dismisses it.
     */
    public static void showDialog(Activity activity, String content, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage(content);
        builder.setNegativeButton(button, null);
        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    public static void showButtomAlertDialog(Activity activity, Relation mPerson, int REQUEST_CODE_FOLLOW_UP_PLAN) {
        final Dialog dialog;
        // The layout and the dialog style are given as numeric resource ids, and the layout must
        // contain ln_one, ln_two and ln_cancel.
        View view = View.inflate(activity, 2131427374, null);
        LinearLayout ln_one = (LinearLayout) view.findViewById(R.id.ln_one);
        LinearLayout ln_two = (LinearLayout) view.findViewById(R.id.ln_two);
        LinearLayout ln_cancel = (LinearLayout) view.findViewById(R.id.ln_cancel);

        dialog = new Dialog(activity, 2131821086);
        dialog.setContentView(view);
        dialog.show();
        // Gravity and width are applied to the window after show(); the width change is written
        // back through setAttributes below so the sheet spans the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ln_one:
                        // The request code passed in sends the result to the calling activity's
                        // onActivityResult. With no person, this option only closes the sheet.
                        if (mPerson != null) {

                            Activity context = activity;
                            int requestCode = REQUEST_CODE_FOLLOW_UP_PLAN;
                            Long patientId = mPerson.getId();
                            String patientName = mPerson.getNickname();
                            int state = FollowUpQuickAddActivity.RESULT_NONE;
                            Intent intent = new Intent(context, FollowUpQuickAddActivity.class);
                            // Passes the person's id and nickname as extras; the tracking event
                            // records the id as a string.
                            intent.putExtra("intent_params_uid", patientId);
                            intent.putExtra("intent_params_name", patientName);
                            context.startActivityForResult(intent, requestCode);

                            BlinkTracker.getInstance().track(
                                    BlinkFunction.followUp,
                                    BlinkAction.send,
                                    String.valueOf(patientId),
                                    null
                            );
                        }

                        dialog.dismiss();
                        break;
                    case R.id.ln_two:
                        if (mPerson != null) {

                            Activity context = activity;
                            int requestCode = REQUEST_CODE_FOLLOW_UP_PLAN;
                            Long patientId = mPerson.getId();
                            int state = FollowUpTemplateActivity.NO_POSITION;
                            // The template screen receives only the id, and its tracking event
                            // carries no id.
                            Intent intent = new Intent(context, FollowUpTemplateActivity.class);
                            intent.putExtra("intent_params_uid", patientId);
                            context.startActivityForResult(intent, requestCode);

                            BlinkTracker.getInstance().track(
                                    BlinkFunction.followUpTemplateList,
                                    BlinkAction.click,
                                    null,
                                    null
                            );
                        }

                        dialog.dismiss();
                        break;
                    case R.id.ln_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // One listener serves all three rows by switching on the id of the clicked view.
        ln_one.setOnClickListener(listener);
        ln_two.setOnClickListener(listener);
        ln_cancel.setOnClickListener(listener);

        WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度

        dialog.getWindow().setAttributes(windowLayoutParams);

    }
}
