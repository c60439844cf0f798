/*
 * Edits which tags a patient has. The patient arrives as the patient extra, and its current tag
 * ids become the adapter's selection. All tags of the current dentist are then loaded, and each
 * tap toggles an id in the adapter. The dialog behind add_tag_layout creates a tag, which is added
 * to the list and selected. On confirm, saveTags either saves the patient through the presenter
 * or, when the return extra is true, hands the chosen tags back to the caller. Leaving with
 * unsaved toggles first prompts to save.
 */
package com.zenrovel.topden.ui.patients.addpatienttag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.DentistRelationTagAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.TipDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加患者标签界面 控制器
 */
public class AddPatientTagActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AddPatientTagView {
    public static final int DEFAULT_FLAG = 0;
    private Relation patient;
    private DentistRelationTagAdapter tagAdapter;
    private AddPatientTagPresenter presenter;
    private LinearLayout addTagLayout;
    private ListView tagListView;
    /**
     * Read from the return extra; true means the tags are handed back to the caller instead of
     * being saved.
     */
    private boolean returnResult = false;
    /**
     * Set by any list tap and cleared by saveTags; willToFinish checks it before the screen is
     * left.
     */
    private boolean tagsModified = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加标签");
        showBackBtn();
        showRightBtn("完成", this);
        addTagLayout = (LinearLayout) findViewById(R.id.add_tag_layout);
        tagListView = (ListView) findViewById(R.id.tag_list);
        presenter = new AddPatientTagPresenter(this);
        tagAdapter = new DentistRelationTagAdapter(this);
        tagListView.setAdapter(tagAdapter);
        Intent intent = getIntent();
        returnResult = intent.getBooleanExtra("return", false);
        // The patient extra is required, because getNickname is called on it right away.
        patient = (Relation) intent.getSerializableExtra("patient");
        if (!TextUtils.isEmpty(patient.getNickname())) {
            setTitle(patient.getNickname());
        }
        DentistRelationTag[] tags = patient.getDentistRelationTags();
        // Stays null when the patient has no tag array, and that null is passed to setSelectedIds.
        HashSet<Long> tagIds = null;
        if (tags != null) {
            tagIds = new HashSet<>();
            for (DentistRelationTag tag : tags) {
                tagIds.add(tag.getId());
            }
        }
        tagAdapter.setSelectedIds(tagIds);
        // The selection is in place before the tag list arrives through showTags.
        presenter.loadTags();
        addTagLayout.setOnClickListener(this);
        tagListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_btn:
                saveTags();
                break;
            case R.id.add_tag_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                // With a non-null root, the layout is attached to the new LinearLayout and that
                // wrapper is returned, so dialogLayout is the wrapper; findViewById still reaches
                // name_input inside it.
                View dialogLayout = inflater.inflate(R.layout.layout_input_dialog, new LinearLayout(this));
                builder.setView(dialogLayout);
                final EditText nameInput = (EditText) dialogLayout.findViewById(R.id.name_input);
                builder.setTitle("请输入").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed on as typed; the created tag comes back through
                        // onTagAdded.
                        String value = nameInput.getText().toString();
                        presenter.addTag(AccountHelper.getInstance().getUid(), value);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // Marked before toggling, so tapping a row twice still counts as a change.
        tagsModified = true;
        // The row icon is updated in place, without notifying the adapter.
        ImageView checkIcon = view.findViewById(R.id.check);
        Long id = ((DentistRelationTag) tagAdapter.getTypedItem(position)).getId();
        if (tagAdapter.isSelected(id)) {
            tagAdapter.deselect(id);
            checkIcon.setImageResource(R.mipmap.start_disable);
        } else {
            tagAdapter.select(id);
            checkIcon.setImageResource(R.mipmap.checkbox_selected);
        }
    }

    public void showTags(List<DentistRelationTag> tags) {
        tagAdapter.setItems(tags);
        tagAdapter.notifyDataSetChanged();
    }

    public void showLoading(String reason) {
        enableLoading(true, reason);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void onTagAdded(DentistRelationTag relationTag) {
        // A new tag is selected at once and counts in saveTags, although tagsModified is not set.
        tagAdapter.addItem(relationTag);
        tagAdapter.select(relationTag.getId());
        tagAdapter.notifyDataSetChanged();
    }

    private void saveTags() {
        // Cleared first, so willToFinish stops prompting once a save has started.
        tagsModified = false;
        ArrayList<DentistRelationTag> allTags = tagAdapter.getItems();
        Set<Long> selectedTagIds = tagAdapter.getSelectedIds();
        ArrayList<DentistRelationTag> selectedTags = new ArrayList<>();
        // Walks all loaded tags in list order and keeps the selected ones, so the result follows
        // list order and drops selected ids that are not in the list. Example: tags A(1), B(2),
        // C(3) with selected ids {3, 1} give [A, C].
        for (DentistRelationTag tag : allTags) {
            if (selectedTagIds.contains(tag.getId())) {
                selectedTags.add(tag);
            }
        }
        if (!returnResult) {
            // Save mode: the patient's tags are replaced by the selection, and the presenter
            // finishes the screen once the save succeeds.
            DentistRelationTag[] tagsArray = new DentistRelationTag[selectedTags.size()];
            patient.setDentistRelationTags(selectedTags.toArray(tagsArray));
            presenter.saveRelation(patient);
        } else {
            // Return mode: the tag list goes back under result_key_patient_info, and the screen
            // closes without saving.
            Intent intent = new Intent();
            intent.putExtra("result_key_patient_info", selectedTags);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override protected int getLayout() {
        return R.layout.activity_add_patient_tag;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels pending load, create or save requests.
        presenter.unsubscribe();
    }

    @Override public boolean willToFinish() {
        // Returns false while the prompt is up; 保存 runs saveTags and 不保存 finishes without saving.
        if (tagsModified) {
            TipDialog.Builder.newInstance(getActivity())
                    .setPositiveButton("保存").setOnPositiveButtonClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    saveTags();
                }
            }).setNegativeButton("不保存").setOnNegativeButtonListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AddPatientTagActivity.this.finish();
                }
            }).setMessage("标签已经修改，是否保存？").show();
            return false;
        } else {
            // With no edits the caller still gets RESULT_OK, but without data.
            setResult(RESULT_OK);
            return super.willToFinish();
        }
    }
}
