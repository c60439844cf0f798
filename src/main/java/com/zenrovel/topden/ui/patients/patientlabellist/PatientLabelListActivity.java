/*
 * Shows relation tags in a list and lets the user add a tag or open one. initView builds the
 * presenter and adapter, then asks the presenter to load tags. The presenter calls back into
 * showTags, addTag and the loading methods on this activity. The 添加 button opens an input dialog,
 * and the confirmed text goes to the presenter along with the account uid. Tapping a row opens the
 * tag detail screen with request code 888, and any result for that code reloads the whole list.
 */
package com.zenrovel.topden.ui.patients.patientlabellist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.RelationTagAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.tagdetail.TagDetailActivity;

import java.util.List;

/**
 * 标签列表
 */
public class PatientLabelListActivity extends BaseActivity implements PatientLabelListView,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Index where addTag inserts, so a newly created tag appears first.
     */
    public static final int DEFAULT_POSITION = 0;
    private RelationTagAdapter labelAdapter;

    private PatientLabelListPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_label_list;
    }

    /**
     * Passes the loaded list to the adapter through setItems and redraws; the presenter's loadTags
     * calls this.
     */
    public void showTags(List<DentistRelationTag> relationTags) {
        labelAdapter.setItems(relationTags);
        labelAdapter.notifyDataSetChanged();
    }

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("标签列表");
        showBackBtn();
        showRightBtn("添加", this);

        presenter = new PatientLabelListPresenter(this);

        ListView list = findViewById(R.id.lv_content);
        labelAdapter = new RelationTagAdapter(this);
        list.setAdapter(labelAdapter);
        list.setOnItemClickListener(this);

        // Runs only after labelAdapter exists, because the presenter's result callback writes into
        // it.
        presenter.loadTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 matches the request code passed to TagDetailActivity.start in onItemClick; the list
        // reloads whatever resultCode is.
        if (requestCode == 888) {
            presenter.loadTags();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.right_btn) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // With a non-null root, inflate attaches layout_edit to the new LinearLayout and
            // returns that LinearLayout, so et_content is found as one of its children.
            View rootView = getLayoutInflater().inflate(R.layout.layout_edit, new LinearLayout(this));
            builder.setView(rootView);
            final EditText input = rootView.findViewById(R.id.et_content);
            input.setHint("标签");
            builder.setTitle("请输入")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String tag = input.getText().toString();
                            presenter.submitTag(AccountHelper.getInstance().getUid(), tag);
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes pending loads and submits so their callbacks no longer reach this destroyed
        // activity.
        presenter.clearSubscriptions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Adapter items are cast to DentistRelationTag, so the adapter must hold only tags.
        TagDetailActivity.start(this, 888, (DentistRelationTag) item);
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void addTag(DentistRelationTag tag) {
        // Inserts locally without a reload, so the new tag shows at the top until the next
        // loadTags replaces the list.
        labelAdapter.addItemAt(DEFAULT_POSITION, tag);
        labelAdapter.notifyDataSetChanged();
    }
}
