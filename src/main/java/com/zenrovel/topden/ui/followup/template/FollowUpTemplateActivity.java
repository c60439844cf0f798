/*
 * Lists the user's follow-up templates and lets the user open, add, rename or delete them. The
 * presenter loads the list, and the callback classes report add, rename and delete results back
 * through onAddSuccess, onRenameSuccess, onDeleteSuccess and showError, each of which clears the
 * loading indicator. Adapter position 0 holds no template, so template i sits at position i + 1.
 * Opening or adding a template starts FollowUpPlanActivity with request code 26032, carrying the
 * relationId taken from the launching intent.
 */
package com.zenrovel.topden.ui.followup.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.FollowUpHeaderAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.followup.followupplan.FollowUpPlanActivity;
import com.zenrovel.topden.widget.TipDialog;

import java.util.List;

public class FollowUpTemplateActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemLongClickListener, FollowUpTemplateView, BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Adapter position 0 holds no template, so this value also marks "no row" in onRenameSuccess
     * and onItemLongClick.
     */
    public static final int NO_POSITION = 0;

    RecyclerView recyclerView;

    private FollowUpHeaderAdapter adapter;

    /**
     * Read from the "intent_params_uid" extra and 0 when that extra is absent; it is copied into
     * each template that is opened or added before FollowUpPlanActivity starts.
     */
    private long relationId;

    /**
     * Package-private so that DeleteClickListener can pass it to DeleteTemplateCallback.
     */
    FollowUpTemplatePresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_followup_template;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Each id here gets this activity as its click listener; onClick handles only
        // iv_add_template.
        int[] onClickIds = new int[]{R.id.iv_add_template};
        for (int onClickId : onClickIds) {
            findViewById(onClickId).setOnClickListener(this);
        }
        showBackBtn();

        String tempCompany = getResources().getString(R.string.title_follow_up_template);
        setTitle(tempCompany);
        relationId = getIntent().getLongExtra("intent_params_uid", 0);

        adapter = new FollowUpHeaderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemLongClickListener(this);
        adapter.setItemClickListener(this);

        presenter = new FollowUpTemplatePresenter(this);
        // The indicator stays on until showTemplates or showError turns it off.
        enableLoading(true, null);
        presenter.loadTemplates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //刷新数据
        switch (requestCode) {
            // For 26032 from the plan page, 420 passes RESULT_OK up and closes this screen, 419 or
            // 421 reloads the templates, and any other result code does nothing.
            case 26032:
                if (resultCode == 420) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (resultCode == 419 || resultCode == 421) {
                    presenter.loadTemplates();
                }
                break;

            // For 201, any result except a cancel reloads the templates.
            case 201:
                if (resultCode != Activity.RESULT_CANCELED) {
                    presenter.loadTemplates();
                }
                break;

        }

    }

    /**************** FollowUpTemplateView callback area *************/

    public void showTemplates(List<FollowUp> templates) {
        enableLoading(false);
        // Unlike the quick list, there is no empty-state view; whatever list arrives is shown.
        adapter.setItems(templates);
        adapter.notifyDataSetChanged();
    }

    /**
     * position is an adapter position, not an item index, or null. The template's id decides the
     * action: a template with an id is renamed, and one without is added.
     */
    public void showEditDialog(FollowUp template, Integer position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.layout_edit_dialog, new LinearLayout(this));
        builder.setView(v);
        final EditText editText = v.findViewById(R.id.edittext);
        // Names are capped at 15 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        editText.setHint("随访模板名称");
        final String name = template.getName();
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
            // The whole existing name is selected so that typing replaces it.
            editText.setSelection(0, editText.getText().length()); //全选
        }
        String title = "输入随访模板名称";
        builder.setTitle(title).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String resultName = editText.getText().toString();
                // An empty or unchanged name only shows a toast, and the AlertDialog's positive
                // button still closes the dialog, so the user must reopen it.
                if (TextUtils.isEmpty(resultName)) {
                    showToast("不能为空");
                } else if (resultName.equals(name)) {
                    showToast("未做任何更改");
                } else {
                    if (null != template.getId()) {
                        enableLoading(true, "正在提交...");
                        // A rename sends a fresh FollowUp that carries only the id and the new
                        // name; the row in the list changes only when onRenameSuccess runs.
                        FollowUp renamed = new FollowUp();
                        renamed.setId(template.getId());
                        renamed.setName(resultName);
                        new FollowUpModel().updateFollowUp(new SaveTemplateCallback(presenter, position), renamed);
                        BlinkTracker.getInstance().track(BlinkFunction.followUpTemplate, BlinkAction.mod, String.valueOf(template.getId()), null);
                    } else {
                        // An add fills the passed template in place with the name, the current
                        // user as dentist and TYPE_TEMPLATE; AddTemplateCallback keeps this same
                        // object so it can reopen the dialog.
                        template.setName(resultName);
                        template.setDentistId(AccountHelper.getInstance().getUid());
                        template.setType(FollowUp.TYPE_TEMPLATE);
                        new FollowUpModel().addFollowUp(new AddTemplateCallback(presenter, template), template);
                        BlinkTracker.getInstance().track(BlinkFunction.followUpTemplate, BlinkAction.add, null, null);
                    }
                }
            }
        });

        builder.show();
    }

    public void onAddSuccess(FollowUp template) {
        enableLoading(false);
        // Item index 0 is adapter position 1, so the new template appears first in the list, right
        // below position 0.
        adapter.insertItem(0, template);
        adapter.notifyDataSetChanged();

        //自动关联到随访计划添加页面
        template.setRelationId(relationId);
        // relationId is set on the template before it goes into the intent, so the plan page
        // receives it already linked.
        Intent intent = new Intent(this, FollowUpPlanActivity.class);
        intent.putExtra("follow_up", template);
        intent.putExtra("request_code", 26032);
        startActivityForResult(intent, 26032);

    }

    /**
     * position is an adapter position, so the item is at position - 1; for example, position 3
     * updates item index 2. NO_POSITION skips the update.
     */
    public void onRenameSuccess(FollowUp template, int position) {
        enableLoading(false);
        if (position != NO_POSITION) {
            adapter.<FollowUp>getItems().get(position - 1).setName(template.getName());
            adapter.notifyDataSetChanged();
        }
    }

    public void onDeleteSuccess(long templateId) {
        enableLoading(false);
        // Removes only the first item whose id equals templateId and then stops; if no id matches,
        // the list stays as it is.
        for (FollowUp item : adapter.<FollowUp>getItems()) {
            if (item.getId() == templateId) {
                adapter.removeItem(item);
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    public void showError(String error) {
        enableLoading(false);
        showToast(error);
    }

    /**************** end *************/


    @Override
    public void onItemClick(View view, int position) {

        // Position 0 holds no template, so a tap there does nothing.
        if (position == 0) {
            return;
        }

        FollowUp item = adapter.getTypedItem(position - 1);
        item.setRelationId(relationId);

        // RESULT_OK is set before the plan page opens, so the caller gets OK when this screen
        // later finishes, unless a later step changes it.
        setResult(Activity.RESULT_OK);
        Intent intent = new Intent(this, FollowUpPlanActivity.class);
        intent.putExtra("follow_up", item);
        intent.putExtra("request_code", 26032);
        startActivityForResult(intent, 26032);
        BlinkTracker.getInstance().track(BlinkFunction.followUpTemplate, BlinkAction.click, String.valueOf(item.getId()), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_template) {
            FollowUp template = new FollowUp();
            showEditDialog(template, null);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // A long press on position 0 gets no menu.
        if (position == NO_POSITION) return false;
        final int index = position - 1;
        final FollowUp item = adapter.getTypedItem(index);
        // Menu choice 0 edits the template and choice 1 asks to delete it.
        showMenuDialog(null, new String[]{"修改", "删除"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The adapter position is passed on, so onRenameSuccess updates item position
                    // - 1.
                    case 0:
                        //修改
                        showEditDialog(item, position);
                        break;

                    case 1:
                        //删除
                        final FollowUp item = adapter.getTypedItem(index);
                        TipDialog.Builder.newInstance(FollowUpTemplateActivity.this)
                                .setMessage("确认删除该条随访模板？")
                                .setPositiveButton("确定", new DeleteClickListener(FollowUpTemplateActivity.this, item))
                                .setNegativeButton("取消")
                                .show();
                        break;
                }
            }
        });
        return false;
    }
}
