/*
 * Edits the plan entries of one follow-up, then either sends the selected entries as a snapshot or
 * saves them as a template. initView reads the FollowUp from the intent and builds the adapter and
 * dialogs; if the follow-up has an id, it asks the presenter to load its plans. The presenter
 * reports back through onPlansLoaded, onSaveSuccess, onDuplicateName and the other callbacks here.
 * The modified flag decides whether save, back and a successful send open the save menu or just
 * finish. Each load, save, update and send turns the loading indicator on, and each of their
 * callbacks turns it off.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.adapter.FollowUpPlanAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.followup.FollowUpPlanEditActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.MenuDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.ToastDialog;
import com.zenrovel.topden.widget.TouchButton;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FollowUpPlanActivity extends BaseActivity
    implements FollowUpPlanView, CompoundButton.OnCheckedChangeListener,
    FollowUpPlanAdapter.SelectionListener, View.OnClickListener {

    private FollowUpPlanPresenter presenter;
    private FollowUpPlanAdapter planAdapter;
    /**
     * Mirrors noticeSwitch and starts as true. It is copied into the follow-up only when a send is
     * confirmed.
     */
    private boolean noticeDentist = true;

    RecyclerView recyclerView;
    SwitchButton noticeSwitch;
    TouchButton sendButton;
    TouchButton saveButton;

    /**
     * Save failures and update failures share this dialog. Each failure replaces its positive
     * listener, so Retry repeats whichever call failed last.
     */
    private TipDialog retryDialog;
    /**
     * Package-visible so DismissClickListener can close it. confirmDeletePlan sets a new positive
     * listener on every call.
     */
    TipDialog deleteDialog;
    /**
     * Item 0 saves or updates this template, item 1 saves a renamed copy, and the negative button
     * leaves with result 420; see MenuItemClickListener and CancelSaveListener.
     */
    MenuDialog menuDialog;

    /**
     * Comes from the "follow_up" extra. Saves and sends work on clones, but a confirmed send first
     * writes the selection and notice flag into this object.
     */
    private FollowUp followUp;

    /**
     * MenuItemClickListener item 0 calls this. It clears addTime and id on each FollowUpPlan the
     * adapter returns and puts them into a clone of followUp. A clone with an id is updated; a
     * clone without one is saved as a new template. The presenter callbacks then finish the
     * screen.
     */
    static void saveTemplate(FollowUpPlanActivity activity) {
        List<FollowUpPlan> items = activity.planAdapter.getItems();
        List<FollowUpPlan> plans = new ArrayList<>();
        for (FollowUpPlan plan : items) {
            plan.setAddTime(null);
            plan.setId(null);
            plans.add(plan);
        }

        FollowUp followUp = activity.followUp.clone();
        followUp.setFollowUpPlans(plans);

        activity.enableLoading(true, "正在保存...");
        if (followUp.getId() != null) {
            activity.presenter.update(followUp);
        } else {
            activity.presenter.save(followUp);
        }

        // The tracked action uses the same id test as the call above: add when there is no id, mod
        // otherwise.
        BlinkAction action = null;
        if (followUp.getId() == null) {
            action = BlinkAction.add;
        } else {
            action = BlinkAction.mod;
        }
        // String.valueOf on a missing id gives the text "null", so a new template is tracked with
        // that id.
        BlinkTracker.getInstance().track(BlinkFunction.followUpTemplate, action,
            String.valueOf(followUp.getId()), null);
    }

    /**
     * Clears the plans the same way as saveTemplate and also clears the clone's addTime, but saves
     * nothing. MenuItemClickListener item 1 passes the result to showNameDialog, which then stores
     * it as a new template.
     */
    static FollowUp buildCopy(FollowUpPlanActivity activity) {
        List<FollowUpPlan> items = activity.planAdapter.getItems();
        List<FollowUpPlan> plans = new ArrayList<>();
        for (FollowUpPlan plan : items) {
            plan.setAddTime(null);
            plan.setId(null);
            plans.add(plan);
        }

        FollowUp followUp = activity.followUp.clone();
        followUp.setFollowUpPlans(plans);
        followUp.setAddTime(null);
        return followUp;
    }

    /**
     * Handles save failures other than a duplicate name. It shows the message and offers a retry
     * that sends the same FollowUp through presenter.save again.
     */
    public void onSaveError(SalError salError, FollowUp followUp) {
        enableLoading(false);
        showToast(salError.getMessage());
        retryDialog.setOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                enableLoading(true, "正在保存...");
                presenter.save(followUp);
                retryDialog.dismiss();
            }
        });
        retryDialog.show();
    }

    /**
     * A new template was stored, so the screen returns result 421 and closes.
     */
    public void onSaveSuccess(FollowUp followUp) {
        enableLoading(false);
        setResult(421);
        finish();
    }

    /**
     * Asks before deleting the entry at pos, and pos must still point at that plan when the user
     * confirms. On confirm it removes the plan from the selection set and the item at pos from the
     * list, marks the screen modified and recounts the send label.
     */
    public void confirmDeletePlan(int pos, final FollowUpPlan plan) {
        deleteDialog.setOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                planAdapter.getSelectedPlans().remove(plan);
                planAdapter.getItems().remove(pos);
                planAdapter.notifyDataSetChanged();
                modified = true;
                deleteDialog.dismiss();
                sendButton.setText(planAdapter.getSelectedPlans().size() > 0 ? String.format(
                    Locale.getDefault(),
                    "发起随访(%d)",
                    planAdapter.getSelectedPlans().size()) : "发起随访");
            }
        });
        deleteDialog.show();
    }

    /**
     * The count appears only when it is positive: 3 gives "发起随访(3)", and 0 gives the bare "发起随访".
     * The other handlers repeat the same expression inline.
     */
    public void updateSendButton(int selectedCount) {
        sendButton.setText(selectedCount > 0 ? String.format(Locale.getDefault(),
            "发起随访(%d)",
            selectedCount) : "发起随访");
    }

    /**
     * Does the same as onSaveError for an existing template. The retry calls presenter.update with
     * the same FollowUp.
     */
    public void onUpdateError(SalError salError, FollowUp followUp) {
        enableLoading(false);
        showToast(salError.getMessage());
        retryDialog.setOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                enableLoading(true, "正在保存...");
                presenter.update(followUp);
                retryDialog.dismiss();
            }
        });
        retryDialog.show();
    }

    /**
     * Unlike onSaveSuccess, this finishes without setting a result code here.
     */
    public void onUpdateSuccess(FollowUp followUp) {
        enableLoading(false);
        finish();
    }

    /**
     * presenter.save routes the name-exists error here. The user is asked for another name, and
     * the same FollowUp object is saved again.
     */
    public void onDuplicateName(SalError salError, FollowUp followUp) {
        enableLoading(false);
        showToast("已经存在同名的随访模板");
        showNameDialog(followUp);
    }

    /**
     * Asks for a template name of at most 15 characters, prefilled with the current name. Clearing
     * the id first makes confirm go through presenter.save and create a new template. An empty
     * name or the cancel button finishes the screen without saving, and an outside touch cannot
     * dismiss the dialog.
     */
    final void showNameDialog(final FollowUp followUp) {
        followUp.setId(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(2131427518, new LinearLayout(this));
        builder.setView(dialogView);
        final EditText nameInput = (EditText) dialogView.findViewById(2131231190);
        nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        nameInput.setHint("随访模板标题");
        final String name = followUp.getName();
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            // Selecting all of the old name lets the user type straight over it.
            nameInput.setSelection(0, nameInput.getText().length());
        }
        builder.setTitle("请输入随访模板标题")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    String s = nameInput.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        dialog.dismiss();
                        showToast("随访模板标题不能为空");
                        // An empty name closes the whole screen, not just the dialog.
                        finish();
                        return;
                    }
                    followUp.setName(s);
                    // The relation is cleared, so the new template is saved without one.
                    followUp.setRelation(null);
                    enableLoading(true, "正在保存...");
                    presenter.save(followUp);
                    dialog.dismiss();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show()
            .setCanceledOnTouchOutside(false);
    }

    /**
     * If the plans were edited, the save menu opens with a success title so the edits can still be
     * kept as a template. Otherwise a toast dialog appears, and once it is dismissed the screen
     * finishes with result 420, the code the don't-save button also uses.
     */
    public void onSendSuccess(FollowUp followUp) {
        enableLoading(false);
        if (modified) {
            menuDialog.setTitle(2131165825, "随访发送成功！");
            menuDialog.show();
        } else {
            ToastDialog.Builder.newInstance(this)
                .setMessage("随访发送成功")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        setResult(420);
                        finish();
                    }
                })
                .show();
        }
    }

    /**
     * The "follow_up" extra must be present, because its name is read right away for the title. A
     * request_code of 201 marks the screen modified from the start, so leaving it prompts to save
     * even with no edits. Plans load only for a follow-up that already has an id; otherwise the
     * list starts empty.
     */
    @Override protected void initView(Bundle savedInstanceState) {
        noticeSwitch = (SwitchButton) findViewById(2131231319);
        recyclerView = (RecyclerView) findViewById(2131231318);
        sendButton = (TouchButton) findViewById(2131231412);
        saveButton = (TouchButton) findViewById(2131231409);
        // The send button, the save button and the view that opens the add-plan editor all share
        // onClick, which switches on the view id.
        int[] clickIds = { 2131231412, 2131231308, 2131231409 };
        for (int i = 0; i < clickIds.length; i++) {
            findViewById(clickIds[i]).setOnClickListener(this);
        }
        presenter = new FollowUpPlanPresenter(this);
        followUp = (FollowUp) getIntent().getSerializableExtra("follow_up");

        int intExtra = getIntent().getIntExtra("request_code", -1);
        if (intExtra == 201) {
            modified = true;
        }

        setTitle(followUp.getName());
        planAdapter = new FollowUpPlanAdapter();
        planAdapter.setSelectionListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(planAdapter);
        noticeSwitch.setChecked(noticeDentist);
        noticeSwitch.setOnCheckedChangeListener(this);

        // Icons and titles are paired by index, and indices 0 and 1 are the ones
        // MenuItemClickListener switches on.
        int[] iconIds = { 2131165824, 2131165823 };
        String[] titles = { "保存随访模板", "另存为新的随访模板" };
        menuDialog = MenuDialog.Builder.newInstance(this)
            .setCanceledOnTouchOutside(false)
            .setItems(iconIds, titles)
            .setOnItemClickListenter(new MenuItemClickListener(this))
            .setNegativeBtn("不保存", new CancelSaveListener(this))
            .create();

        // The positive button gets its listener only when a failure occurs, in onSaveError or
        // onUpdateError.
        retryDialog = TipDialog.Builder.newInstance(this)
            .setMessage("保存失败，是否需要重试？")
            .setPositiveButton("重试")
            .setNegativeButton("取消", new CloseClickListener(this))
            .create();

        deleteDialog = TipDialog.Builder.newInstance(this)
            .setMessage("是否删除该随访")
            .setPositiveButton("确定")
            .setNegativeButton("取消", new DismissClickListener(this))
            .create();

        saveButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);

        if (followUp.getId() != null) {
            enableLoading(true, null);
            presenter.loadPlans(followUp.getId());
        }
    }

    /**
     * Handles results from the plan editor. A result other than RESULT_OK, a missing resultMap or
     * a missing resultFollowUpPlan is ignored. Request code 418 writes the edit back into the item
     * at resultPosition, and 417 appends a new plan. Both cases re-sort with PlanComparator so the
     * entries stay ordered by total days.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Serializable serializableExtra = IntentUtil.getSerializableExtra(data, "resultMap");
        HashMap resultMap = serializableExtra != null ? (HashMap) serializableExtra : null;
        if (resultMap == null) {
            return;
        }
        FollowUpPlan resultFollowUpPlan = null;
        if (resultMap.containsKey("resultFollowUpPlan")) {
            resultFollowUpPlan = (FollowUpPlan) resultMap.get("resultFollowUpPlan");
        }
        if (resultFollowUpPlan == null) {
            return;
        }

        int pos = -1;
        switch (requestCode) {
            case 418:
                if (resultMap.containsKey("resultPosition")) {
                    pos = (Integer) resultMap.get("resultPosition");
                }
                // A missing or negative position leaves the list untouched.
                if (pos < 0) {
                    break;
                }
                // The adapter's own item is updated rather than replaced.
                FollowUpPlan plan = planAdapter.<FollowUpPlan>getItems().get(pos);
                // The edit result does not say whether anything changed,
                // so compare the fields to find out.
                if (!modified && (
                    !plan.getExhort().equals(resultFollowUpPlan.getExhort()) || !plan.getUnit()
                        .equals(resultFollowUpPlan.getUnit())
                        || !plan.getNumber().equals(resultFollowUpPlan.getNumber()))) {
                    modified = true;
                }
                // Only number, unit and exhort are copied, so the existing plan keeps its other
                // fields, such as its id.
                plan.setNumber(resultFollowUpPlan.getNumber());
                plan.setUnit(resultFollowUpPlan.getUnit());
                plan.setExhort(resultFollowUpPlan.getExhort());

                // A new number or unit can change the entry's total days, and so its place in the
                // list.
                Collections.sort(planAdapter.getItems(), new PlanComparator());
                planAdapter.notifyDataSetChanged();
                break;

            case 417:
                // New plans are also added to the selection, so they count toward the send label.
                planAdapter.getItems().add(resultFollowUpPlan);
                planAdapter.getSelectedPlans().add(resultFollowUpPlan);
                Collections.sort(planAdapter.getItems(), new PlanComparator());
                planAdapter.notifyDataSetChanged();
                sendButton.setText(planAdapter.getSelectedPlans().size() > 0 ? String.format(
                    Locale.getDefault(),
                    "发起随访(%d)",
                    planAdapter.getSelectedPlans().size()) : "发起随访");
                // Adding a plan always counts as a change, even if the plan is later deleted.
                modified = true;
                break;
        }
    }

    @Override protected int getLayout() {
        return 2131427398;
    }

    /**
     * Set by adding, editing or deleting a plan, or from the start when request_code is 201. The
     * save button, the back key and onSendSuccess read it, and it is never set back to false.
     */
    private boolean modified = false;

    /**
     * A null list leaves the adapter as it was. Otherwise the same list is given as both the
     * selection and the items, the base date is now, and the label is counted from the selection.
     */
    public void onPlansLoaded(List<FollowUpPlan> followUpPlans) {
        enableLoading(false);
        if (followUpPlans == null) {
            return;
        }
        planAdapter.setSelectedPlans(followUpPlans);
        planAdapter.setBaseDate(new Date());
        planAdapter.setItems(followUpPlans);
        planAdapter.notifyDataSetChanged();
        sendButton.setText(planAdapter.getSelectedPlans().size() > 0 ? String.format(Locale.getDefault(),
            "发起随访(%d)",
            planAdapter.getSelectedPlans().size()) : "发起随访");
    }

    /**
     * Used for load failures and, through SendResultCallback, for send failures. It only reports
     * the error, and the screen stays open.
     */
    public void onError(SalError salError) {
        enableLoading(false);
        showToast(salError.getMessage());
    }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.noticeDentist = b;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // Opens the editor with no plan and request code 417; onActivityResult handles the
            // result.
            case 2131231308:
                FollowUpPlanEditActivity.start(this, null, null, 417);
                break;

            // With no changes there is nothing to save, so the button just closes the screen.
            case 2131231409:
                if (modified) {
                    menuDialog.setTitle(0, "是否保存该随访？");
                    menuDialog.show();
                } else {
                    finish();
                }
                break;

            // Sending needs at least one selected plan; otherwise a toast asks for one and nothing
            // else happens.
            case 2131231412:
                final Set<FollowUpPlan> selectedPlans = planAdapter.getSelectedPlans();
                if (selectedPlans.isEmpty()) {
                    showToast("请至少选择一个随访");
                    return;
                }
                TipDialog.Builder.newInstance(this)
                    .setMessage("确认发起随访？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // The original followUp is changed here too: the selection becomes its
                            // plan list and the notice flag is copied in before cloning.
                            followUp.setFollowUpPlans(new ArrayList<>(selectedPlans));
                            followUp.setNoticeDentist(noticeDentist);
                            // The clone is sent as a new snapshot. Its id and each plan's id and
                            // addTime are cleared, and the snapshot type and the current user are
                            // set. The model is called directly with SendResultCallback instead of
                            // through a presenter method.
                            FollowUp copy = followUp.clone();
                            for (FollowUpPlan plan : copy.getFollowUpPlans()) {
                                plan.setAddTime(null);
                                plan.setId(null);
                            }
                            copy.setId(null);
                            copy.setType(FollowUp.TYPE_SNAPSHOT);
                            copy.setDentistId(AccountHelper.getInstance().getUid());
                            new FollowUpModel().addFollowUp(new SendResultCallback(presenter), copy);
                            enableLoading(true, "正在添加随访...");
                            // The track call uses the relation id and the original's id, not the
                            // copy's.
                            BlinkTracker.getInstance()
                                .track(BlinkFunction.followUp, BlinkAction.send, String.valueOf(followUp.getRelationId()),
                                    String.valueOf(followUp.getId()));
                        }
                    })
                    .setNegativeButton("取消")
                    .show();
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved changes opens the save menu and consumes the key; otherwise the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && modified) {
            menuDialog.setTitle(0, "是否保存该随访？");
            menuDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
