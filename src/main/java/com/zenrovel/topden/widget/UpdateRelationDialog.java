/*
 * A modal dialog that shows two options, a current relation and a transfer relation with the real
 * name of its originating dentist, and lets the user keep exactly one of them selected. The
 * constructor inflates the layout and preselects the first box, then copies the builder's values
 * into the text views and attaches the listeners. Builder gathers both values into a BuilderParam
 * that holds the activity weakly, and create() returns a dialog that neither back nor an outside
 * touch can cancel. From a confirm listener, callers read getCheckState() to learn which option is
 * selected.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.TransferRelation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class UpdateRelationDialog extends Dialog {

    /**
     * Filled with the origin dentist's real name; a null or empty name leaves only the prefix.
     */
    private static final String TRANSFER_RELATION_FROM_TEXT_FORMAT = "来自%s";
    /**
     * One of the two values getCheckState returns; it marks the first box as the selected one.
     */
    public static final int RELATION_CHECKED = 0x104;
    public static final int TRANSFER_RELATION_CHECKED = 0x105;

    /**
     * Source-only marker put on checkState and getCheckState to tag ints that hold
     * RELATION_CHECKED or TRANSFER_RELATION_CHECKED.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckState {
    }
    private final BuilderParam builderParam;
    /**
     * Set only when the builder supplied a non-null value; otherwise it stays null.
     */
    public Relation relation;
    public TransferRelation transferRelation;
    private TextView cancelText;
    private TextView confirmText;
    private CheckBox relationCheckBox;
    private TextView relationNameText;
    private CheckBox transferRelationCheckBox;
    private TextView transferRelationNameText;
    private TextView transferRelationFromText;
    /**
     * Selected option; initViews starts it at RELATION_CHECKED and the two listeners keep it
     * matched to whichever box is checked.
     */
    @CheckState
    private int checkState;

    public UpdateRelationDialog(Context context) {
        this(new BuilderParam(context));
    }

    /**
     * initViews must run before initData, because initData writes into the views that initViews
     * looks up.
     */
    public UpdateRelationDialog(BuilderParam builderParam) {
        super(builderParam.weakContext.get(), R.style.YYNoTitleDialog);
        this.builderParam = builderParam;
        initViews();
        initData();
    }

    private void initData() {
        if (builderParam.relation != null) {
            relation = builderParam.relation;
            // TextUtils.isEmpty is true for both null and "", so a missing nickname shows as empty
            // text.
            relationNameText.setText(TextUtils.isEmpty(relation.getNickname()) ? "" : builderParam.relation.getNickname());
        } else {
            relationNameText.setText("");
        }

        if (builderParam.transferRelation != null) {
            transferRelation = builderParam.transferRelation;
            transferRelationNameText.setText(TextUtils.isEmpty(transferRelation.getNickname()) ? "" : builderParam.transferRelation.getNickname());
            transferRelationFromText.setText(String.format(Locale.getDefault(), TRANSFER_RELATION_FROM_TEXT_FORMAT,
                    TextUtils.isEmpty(builderParam.transferRelation.getOriginDentist().getRealname()) ? "" : builderParam.transferRelation.getOriginDentist().getRealname()));
        } else {
            transferRelationNameText.setText("");
            transferRelationFromText.setText("");
        }

        relationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps this box checked while it is already the selected option. Otherwise it moves
                // the selection and sets the other box, whose listener then sees the updated
                // checkState.
                if (checkState == RELATION_CHECKED) {
                    // Unchecking the selected box checks it again, so one option always stays
                    // selected; the re-check calls back in with isChecked true and returns here.
                    if (!isChecked) buttonView.setChecked(true);
                    return;
                }
                if (isChecked) {
                    checkState = RELATION_CHECKED;
                    transferRelationCheckBox.setChecked(false);
                } else {
                    checkState = TRANSFER_RELATION_CHECKED;
                    transferRelationCheckBox.setChecked(true);
                }
            }
        });

        // Example: relation selected, user taps this box; isChecked is true, so state becomes
        // TRANSFER and the relation box is cleared; its listener sees state TRANSFER with
        // isChecked false and calls setChecked(true) on this box, which is already checked, so no
        // further callback fires.
        transferRelationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkState == TRANSFER_RELATION_CHECKED) {
                    if (!isChecked) buttonView.setChecked(true);
                    return;
                }
                if (isChecked) {
                    checkState = TRANSFER_RELATION_CHECKED;
                    relationCheckBox.setChecked(false);
                } else {
                    checkState = RELATION_CHECKED;
                    relationCheckBox.setChecked(true);
                }
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.layout_dialog_update_relation);
        relationCheckBox = findViewById(R.id.relation_checkbox);
        relationNameText = findViewById(R.id.relation_nick_name);
        transferRelationCheckBox = findViewById(R.id.transfer_relation_checkbox);
        transferRelationNameText = findViewById(R.id.transfer_relation_name_text);
        transferRelationFromText = findViewById(R.id.transfer_relation_from_text);
        cancelText = findViewById(R.id.cancel_text);
        confirmText = findViewById(R.id.confirm_text);
        // No listeners are attached yet, so these setChecked calls set the starting selection
        // without running the toggle logic in initData.
        checkState = RELATION_CHECKED;
        relationCheckBox.setChecked(true);
        transferRelationCheckBox.setChecked(false);
    }

    @CheckState
    public int getCheckState() {
        return checkState;
    }

    /**
     * The listener replaces any earlier one; a TextView click listener does not dismiss the
     * dialog, so the caller has to.
     */
    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelText.setOnClickListener(listener);
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }

    /**
     * Values collected by Builder before the dialog exists; the context is held through a
     * WeakReference.
     */
    private static class BuilderParam {
        public Relation relation;
        public TransferRelation transferRelation;
        public WeakReference<Context> weakContext;

        public BuilderParam(Context context) {
            if (weakContext == null) {
                weakContext = new WeakReference<>(context);
            }
        }
    }

    public static class Builder {
        BuilderParam builderParam;

        public Builder(Activity activity) {
            builderParam = new BuilderParam(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        /**
         * Each call builds a new dialog from the same shared BuilderParam, and getDialog does the
         * same.
         */
        public UpdateRelationDialog create() {
            UpdateRelationDialog dialog = new UpdateRelationDialog(builderParam);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        public UpdateRelationDialog getDialog() {
            return create();
        }

        /**
         * Changes the shared BuilderParam, so it affects only dialogs created after this call.
         */
        public Builder setRelation(Relation relation) {
            builderParam.relation = relation;
            return this;
        }

        public Builder setTransferRelation(TransferRelation transferRelation) {
            builderParam.transferRelation = transferRelation;
            return this;
        }
    }
}
