/*
 * Lets the user choose which tags apply to a patient and create new ones. The chosen tags are then
 * either handed back to the caller or saved through the presenter. A caller launches it through
 * startActivityForResult with the preselected tag ids, the patient, the full tag list and a
 * return-data flag, and initData loads these into the adapter. Row taps flip each tag's selected
 * flag and keep the adapter's selectedIds in step, while tags created in the dialog arrive through
 * addPatientTagSuccess already selected. The "完成" button and the save choice in the back prompt
 * both end in toSave, and hasChange decides whether leaving asks first.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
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

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.PatientTagAdapter;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.PatientTagView2;
import com.zenrovel.topden.presenter.PatientTagPresenter2;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddPatientTagActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PatientTagView2 {
    private static final String KEY_RETURN_STATUS = "return";
    private static final String KEY_PATIENT = "patient";
    private static final String KEY_SELECTED_TAGS_ID = "tagIds";
    public static final String RESULT_KEY_PATIENT_INFO = "result_key_patient_info";
    private static final String KEY_TAGS = "tags";
    /**
     * Request code passed to startActivityForResult, so the caller receives this screen's result
     * under this value.
     */
    public static final int REQUEST_PATIENT_TAG_SELECT = 101;
    private LinearLayout addLL;
    private ListView tagLV;
    private ArrayList<Long> tagIds;
    private ThorPatient mPerson;
    private PatientTagAdapter adapter;
    private ArrayList<ThorDentistRelationTag> tags;
    /**
     * When true, toSave returns the selected tags in the result Intent and finishes instead of
     * saving through the presenter.
     */
    private boolean isReturnData = false;
    /**
     * Set by any row tap or newly added tag and cleared by toSave; willToFinish reads it to decide
     * whether to ask before leaving.
     */
    private boolean hasChange = false;
    PatientTagPresenter2 presenter;

    /**
     * Packs the arguments under the private keys that initData reads back; tagIds and tags may be
     * null, and a null person clears the title.
     */
    public static void startActivityForResult(Activity activity, ArrayList<Long> tagIds, ThorPatient person, ArrayList<ThorDentistRelationTag> tags, boolean isReturnData) {
        Intent intent = new Intent(activity, AddPatientTagActivity.class);
        intent.putExtra(KEY_SELECTED_TAGS_ID, tagIds);
        intent.putExtra(KEY_PATIENT, person);
        intent.putExtra(KEY_TAGS, tags);
        intent.putExtra(KEY_RETURN_STATUS, isReturnData);
        activity.startActivityForResult(intent, REQUEST_PATIENT_TAG_SELECT);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_patient_tag;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Temporary title; initData replaces it with the patient's nickname when one is present,
        // or clears it when no patient was passed.
        setTitle("添加标签");
        showBackBtn();
        // Registers this activity as the listener, and onClick handles the press under the
        // head_right case by calling toSave.
        showRightBtn("完成", this);
        // Views must be looked up first, because initData sets the adapter on tagLV and
        // initListeners attaches listeners to both views.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        addLL = (LinearLayout) findViewById(R.id.add_patient_add_ll);
        tagLV = (ListView) findViewById(R.id.add_patient_tag_lv);
    }

    private void initData() {
        presenter = new PatientTagPresenter2(this);
        adapter = new PatientTagAdapter(this);
        tagLV.setAdapter(adapter);
        Intent intent = this.getIntent();
        if (intent != null) {
            isReturnData = intent.getBooleanExtra(KEY_RETURN_STATUS, false);
            mPerson = (ThorPatient) intent.getSerializableExtra(KEY_PATIENT);
            if (mPerson != null) {
                if (!TextUtils.isEmpty(mPerson.getNickname())) {
                    setTitle(mPerson.getNickname());
                }
            } else {
                setTitle("");
            }
            // When no ids were passed, tagIds stays null and is handed to the adapter as is.
            if (intent.getSerializableExtra(KEY_SELECTED_TAGS_ID) != null) {
                tagIds = (ArrayList<Long>) intent.getSerializableExtra(KEY_SELECTED_TAGS_ID);
            }
            tags = (ArrayList<ThorDentistRelationTag>) intent.getSerializableExtra(KEY_TAGS);
            // Without a tag list the adapter stays empty, and only tags created through the dialog
            // will appear.
            if (tags != null) {
                adapter.setData(tags, tagIds);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initListeners() {
        addLL.setOnClickListener(this);
        tagLV.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_patient_add_ll:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogLayout = inflater.inflate(R.layout.dialog_edit_tag, null);
                builder.setView(dialogLayout);
                final EditText addTagET = (EditText) dialogLayout.findViewById(R.id.dialog_edittext);
                builder.setTitle("请输入").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed but not checked here; the presenter answers through
                        // addPatientTagSuccess or addPatientTagError.
                        String tagName = addTagET.getText().toString().trim();
                        presenter.addPatientTag(AccountHelper.getInstance().getCurUid(), tagName);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.head_right:
                toSave();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap counts as a change, even one that toggles a tag back to its starting state.
        hasChange = true;
        ImageView ivStatus = (ImageView) view.findViewById(R.id.tag_status);
        ThorDentistRelationTag tag = adapter.getList().get(position);
        // A null flag counts as unselected, so the first tap on such a tag adds its id, sets the
        // flag true and shows the selected icon.
        boolean selected = tag.getSelected() != null && tag.getSelected();
        if (!selected) {
            adapter.selectedIds.add(tag.getId());
        } else if (adapter.selectedIds.contains(tag.getId())) {
            adapter.selectedIds.remove(tag.getId());
        }
        tag.setSelected(!selected);
        // Only the tapped row's icon is updated directly, which avoids redrawing the whole list.
        ivStatus.setImageResource(tag.getSelected() ? R.drawable.add_patient_tag_selected : R.drawable.add_patient_tag_unselected);
    }

    @Override
    public void addPatientTagSuccess(Map<Integer, ThorDentistRelationTag> pageData) {
        // The new tag is read from key 0 of the map, then added both as a flagged row and as a
        // selected id so it counts as chosen.
        ThorDentistRelationTag tag = pageData.get(0);
        adapter.addTag(tag);
        tag.setSelected(true);
        hasChange = true;
        adapter.selectedIds.add(tag.getId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addPatientTagError(String error) {
        showToast(error);
    }

    @Override
    public void modRelationTagsSuccess(ThorPatient person) {
        // Only the save path of toSave reaches here, and it closes the screen with RESULT_OK and
        // no data.
        if (!isReturnData) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    /**
     * Returns the adapter's own tag objects whose flag is true; toSave uses it as the result extra
     * in return-data mode.
     */
    private ArrayList<ThorDentistRelationTag> getAllSelectedTags() {
        ArrayList<ThorDentistRelationTag> result = new ArrayList<ThorDentistRelationTag>();
        for (ThorDentistRelationTag tag : adapter.getList()) {
            if (tag.getSelected() != null && tag.getSelected()) {
                result.add(tag);
            }
        }
        return result;
    }

    @Override
    public void networkFailure() {
        this.showToast("网络异常");
    }

    @Override
    public void onShowLoadingDialog(String hint) {
        showLoading(hint);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    final void toSave() {
        // Cleared first so that a back press while the save request is pending does not prompt
        // again.
        hasChange = false;
        List<ThorDentistRelationTag> tags = adapter.getList();
        List<ThorDentistRelationTag> selectedTags = new ArrayList<ThorDentistRelationTag>();
        // Only dentist id, name and type are copied into new objects; with three tags and only the
        // second flagged, selectedTags holds one copy.
        for (ThorDentistRelationTag tag : tags) {
            if (tag.getSelected() != null && tag.getSelected()) {
                ThorDentistRelationTag t = new ThorDentistRelationTag();
                t.setDentistId(tag.getDentistId());
                t.setTagName(tag.getTagName());
                t.setTagType(tag.getTagType());
                selectedTags.add(t);
            }
        }
        // In return-data mode the selected tags go back as the result extra and the screen closes
        // at once; selectedTags is not used on this path.
        if (isReturnData) {
            Intent intent = new Intent();
            intent.putExtra(
                    RESULT_KEY_PATIENT_INFO,
                    getAllSelectedTags());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Otherwise the copies are saved against the patient's relation id, and the screen
            // closes later in modRelationTagsSuccess.
            presenter.modRelationTags(mPerson.getRelationId(), selectedTags);
        }
    }

    @Override
    public boolean willToFinish() {
        // Returning false keeps the screen open while the dialog is shown; "保存" runs toSave and
        // "不保存" finishes without setting a result.
        if (hasChange) {
            this.showTipDialog(
                    "标签已经修改，是否保存？",
                    "保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toSave();
                        }
                    },
                    "不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            return false;
        }
        // With no pending changes the caller gets RESULT_OK with no data.
        setResult(RESULT_OK);
        return super.willToFinish();
    }
}
