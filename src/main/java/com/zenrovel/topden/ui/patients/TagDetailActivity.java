/*
 * Shows one patient tag for editing: its name in a text field and its member mappings in a grid
 * that the presenter fills through onPatientQuery. Members are added by launching
 * TagMemberSelectActivity and turning the returned patients into new mappings without ids. They
 * are removed in edit mode, where removals of saved mappings are queued in removeMappings. Saving
 * renames the tag first when the name changed and saves the queued removals in onTagModSuccess;
 * otherwise it saves them directly. A successful delete or onPatientAdd ends the screen with
 * RESULT_OK, and leaving with unsaved changes brings up a save prompt.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.TagMappingAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorDentistRelationTagMapping;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.TagDetailView;
import com.zenrovel.topden.presenter.TagDetailPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TagDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TagDetailView {

    /**
     * Built in initView with this activity as its view, after the grid and progress views exist;
     * results come back through the TagDetailView callbacks below.
     */
    TagDetailPresenter mPresenter;
    /**
     * Request code for TagMemberSelectActivity; onActivityResult acts on this code and no other.
     */
    public static final int REQUESR_PATIENT_LABEL = 189;
    /**
     * Tag being edited, read from the "patientTag" extra; its id keys every presenter call and its
     * name is the baseline for detecting a rename.
     */
    ThorDentistRelationTag tag;

    private TagMappingAdapter gridAdapter;
    private GridView gridView;
    private EditText tagNameEdt;
    private ProgressBar progress;
    /**
     * Saved mappings (non-null id) removed in edit mode; sent to saveMappings on save and counted
     * as a change by checkChangeStatus. Unsaved mappings that get removed are simply dropped and
     * never land here.
     */
    private List<ThorDentistRelationTagMapping> removeMappings;

    /**
     * Set once the user starts a save, after which willToFinish no longer asks about unsaved
     * changes.
     */
    boolean hasConfirm = false;

    @Override
    protected int getLayout() {
        return R.layout.item_contact_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("标签成员");
        showBackBtn();
        showRightBtn("保存", this);
        removeMappings = new ArrayList<ThorDentistRelationTagMapping>();
        // The extra is required: tag.getTagName() is called a few lines below, so a missing extra
        // ends in a NullPointerException.
        tag = (ThorDentistRelationTag) getIntent()
                .getSerializableExtra("patientTag");
        gridView = (GridView) findViewById(R.id.label_grid);
        gridAdapter = new TagMappingAdapter(this);
        gridView.setAdapter(gridAdapter);
        tagNameEdt = (EditText) findViewById(R.id.tag_name_edt);
        tagNameEdt.setText(tag.getTagName());
        findViewById(R.id.label_delete).setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        gridView.setOnItemClickListener(this);
        mPresenter = new TagDetailPresenter(this);
        // The progress bar is hidden only when onPatientQuery delivers the mappings.
        mPresenter.loadMappings(String.valueOf(tag.getId()));
    }

    /**
     * The caller receives RESULT_OK after a delete or after onPatientAdd.
     */
    public static void startActivityForResult(Activity activity,
                                              int requestcode, ThorDentistRelationTag tag) {
        Intent intent = new Intent();
        intent.putExtra("patientTag", tag);
        intent.setClass(activity, TagDetailActivity.class);
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESR_PATIENT_LABEL:
                // Each returned patient becomes a mapping for the current dentist and this tag
                // with no id, which is what checkChangeStatus treats as an unsaved addition.
                if (resultCode == RESULT_OK) {
                    // 选中之后的病人
                    @SuppressWarnings("unchecked")
                    ArrayList<ThorPatient> selectedPatients = (ArrayList<ThorPatient>) data
                            .getSerializableExtra("addPatients");
                    List<ThorDentistRelationTagMapping> tempMapppings = new ArrayList<ThorDentistRelationTagMapping>();
                    for (ThorPatient patient : selectedPatients) {
                        ThorDentistRelationTagMapping mapping = new ThorDentistRelationTagMapping();
                        mapping.setDentistId(AccountHelper.getInstance()
                                .getCurUid());
                        mapping.setRelationId(patient.id);
                        mapping.setRelation(patient);
                        mapping.setRelationTagId(tag.getId());
                        tempMapppings.add(mapping);
                        gridAdapter.add(mapping);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last two positions are controls, not members: count-2 opens the member picker and
        // count-1 toggles edit mode, while lower positions index the mapping list. With a count of
        // 5, position 3 opens the picker and 4 toggles edit mode.
        if (position == gridAdapter.getCount() - 2) {
            // Current members are passed so the picker can recognise them by id; mappings without
            // a relation are skipped.
            ArrayList<ThorPatient> patients = new ArrayList<ThorPatient>();
            for (ThorDentistRelationTagMapping mapping : gridAdapter.getList()) {
                if (mapping.getRelation() != null){
                    patients.add(mapping.getRelation());
                }
            }

            // Edit mode is switched off before leaving, so the grid is back in normal mode when
            // the picker returns.
            gridAdapter.setEditMode(false);
            gridAdapter.notifyDataSetChanged();

            TagMemberSelectActivity.startActivityForResult(this, patients,
                    REQUESR_PATIENT_LABEL);

        } else if (position == gridAdapter.getCount() - 1) {
            if (!gridAdapter.isEditMode()) {
                gridAdapter.setEditMode(true);
            } else {
                gridAdapter.setEditMode(false);
            }
            gridAdapter.notifyDataSetChanged();
        }  else {
            // In edit mode a tap removes the member from the adapter's own list. Only mappings
            // with an id go to removeMappings, so removing a just-added unsaved member leaves
            // nothing queued.
            if (gridAdapter.isEditMode()){
                List<ThorDentistRelationTagMapping> mappings = gridAdapter.getList();
                ThorDentistRelationTagMapping mapping = mappings.get(position);
                mappings.remove(mapping);
                if (mapping.getId() != null) {
                    removeMappings.add(mapping);
                }
                gridAdapter.notifyDataSetChanged();
            } else {
                ThorDentistRelationTagMapping mapping = (ThorDentistRelationTagMapping) gridAdapter.getItem(position);
                // Request code 1 has no case in onActivityResult, so the detail screen's result is
                // ignored here.
                PatientDetailActivity.startActivityForResult(getActivity(), 1,mapping.getRelation());
            }
        }
    }

    @Override
    public void onTagModSuccess() {
        // Rename step done; the save continues with the queued removals, the same step toSave
        // takes when the name is unchanged.
        mPresenter.saveMappings(removeMappings);

    }

    @Override
    public void onTagDeleteSuccess() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onPatientQuery(List<ThorDentistRelationTagMapping> mappings) {
        gridAdapter.setList(mappings);
        gridAdapter.notifyDataSetChanged();
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onPatientDel() {
        // The whole current grid list is sent, not only the new mappings, along with the tag id
        // and the current user id.
        mPresenter.removeMappings(tag.getId(), gridAdapter.getList(), AccountHelper.getInstance().getCurUid());
    }

    @Override
    public void onPatientAdd() {
        // Ends the screen with RESULT_OK, the same result a delete gives.
        setResult(RESULT_OK);
        super.finish();

    }

    @Override
    public void error(ErrorInfo error) {
        // Any presenter error shows its message and clears the saving indicator, leaving the
        // screen open so the user can try again.
        showToast(error.getMsg());
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, Back only leaves edit mode; super is not called, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!gridAdapter.isEditMode()) {
                return super.onKeyDown(keyCode, event);
            } else {
                gridAdapter.setEditMode(false);
                gridAdapter.notifyDataSetChanged();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_right:
                toSave();
                break;
            case R.id.label_delete:
                // Deletion asks for confirmation first; only the positive button calls deleteTag,
                // and success arrives in onTagDeleteSuccess.
                showTipDialog(true, "是否删除该标签？", "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteTag(tag.getId());
                    }
                }, "取消", null);
                break;
        }

    }

    final void toSave() {
        // hasConfirm is set before the empty-name check, so even a save rejected for an empty name
        // stops later exit prompts.
        hasConfirm = true;
        String tagName = tagNameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(tagName)) {
            Toast.makeText(this, "标签内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        showLoading("正在保存...");
        // Trimmed text is compared, so adding spaces around the same name does not count as a
        // rename. A rename runs first and the removals follow in onTagModSuccess.
        if (!tagName.equals(tag.getTagName())) {
            mPresenter.updateTagName(tag.getId(), tagName);
        } else {
            mPresenter.saveMappings(removeMappings);
        }
    }

    /**
     * Reports unsaved work: a changed trimmed name, any queued removal, or any grid mapping
     * without an id, meaning one added from the picker but not yet saved. Returns false only when
     * none of these hold.
     */
    protected boolean checkChangeStatus() {
        if (!tagNameEdt.getText().toString().trim()
                .equals(tag.getTagName())) {
            return true;
        }
        if (removeMappings.size() > 0){
            return true;
        }
        for (int i = 0; i < gridAdapter.getList().size(); i++) {
            ThorDentistRelationTagMapping mapping = (ThorDentistRelationTagMapping) gridAdapter
                    .getItem(i);
            if (mapping.getId() == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean willToFinish() {
        // Finishing goes ahead normally after a save attempt or when nothing changed. Otherwise a
        // prompt offers save or discard, and returning false keeps the screen open until the user
        // chooses.
        if (hasConfirm || !checkChangeStatus()){
            return super.willToFinish();
        } else {
            showTipDialog("内容已修改，是否保存？", "保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toSave();
                }
            }, "不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return  false;
        }

    }
}
