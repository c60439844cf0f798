/*
 * Edits one patient tag: its name and its member list, shown as a grid of RelationTagMap entries
 * loaded through TagDetailPresenter. Members are added through TagMemberSelectActivity and removed
 * in checkbox mode. Removed entries that already have an id are kept in deletedTagMaps, and new
 * entries are marked by a null id. Saving is a chain driven by presenter callbacks: rename if the
 * name changed, then onRenameSuccess removes deleted maps, then saveMembers adds new ones, and
 * finishWithResult closes the screen. Any failure lands in showError.
 */
package com.zenrovel.topden.ui.patients.tagdetail;

import android.app.Activity;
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
import com.zenrovel.topden.adapter.RelationPickerAdapter;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.TagMemberSelectPresenter.TagMemberSelectActivity;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签详页面，可以对标签成员进行管理
 */
public class TagDetailActivity extends BaseActivity implements TagDetailView, AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText tagNameInput;

    private GridView gridView;
    private ProgressBar progressBar;
    private RelationPickerAdapter tagMemberAdapter;
    private TagDetailPresenter presenter;
    /**
     * This is the tag passed in by start; saveTag and willToFinish compare the input against its
     * original name.
     */
    private DentistRelationTag tag;
    /**
     * Holds members removed in checkbox mode that already had an id; the presenter's removeMaps
     * clears this same list after a successful removal.
     */
    private List<RelationTagMap> deletedTagMaps;

    /**
     * Set once saveTag passes its name check and cleared when a save step fails. While true,
     * willToFinish no longer asks about unsaved changes.
     */
    boolean saveStarted = false;
    /**
     * 查看标签详情
     * @param activity 从哪个页面开始查看的
     * @param code startActivityForResult 的请求码
     * @param tag 被查看的标签
     */
    public static void start(Activity activity, int code, DentistRelationTag tag) {

        Intent intent = new Intent();
        intent.putExtra("patientTag", tag);
        intent.setClass(activity, TagDetailActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tag_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("标签成员");
        showBackBtn();
        showRightBtn("保存", this);
        deletedTagMaps = new ArrayList<>();
        tag = (DentistRelationTag) getIntent().getSerializableExtra("patientTag");

        gridView = (GridView) findViewById(R.id.patient_grid);

        tagMemberAdapter = new RelationPickerAdapter(this);
        gridView.setAdapter(tagMemberAdapter);

        tagNameInput = (EditText) findViewById(R.id.patient_tag_name_input);
        tagNameInput.setText(tag.getTagName());

        findViewById(R.id.patient_tag_delete_btn).setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(com.zenrovel.topden.R.id.progress);

        gridView.setOnItemClickListener(this);
        presenter = new TagDetailPresenter(this);
        presenter.loadMembers(tag.getId());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // 0xBD is the request code onItemClick uses when it launches the member picker.
        if (requestCode == 0xBD) {

            List<Relation> patients =
                    (List<Relation>) data.getSerializableExtra("addPatients");

            for (Relation patient : patients) {
                // New maps get no id, which is how addMembers and willToFinish recognise them as
                // unsaved.
                RelationTagMap map = new RelationTagMap();
                map.setRelationId(patient.getId());
                map.setRelation(patient);
                map.setTagId(tag.getId());
                tagMemberAdapter.addItem(map);
            }

            tagMemberAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                saveTag();
                break;

            case R.id.patient_tag_delete_btn:
                TipDialog.Builder.newInstance(getActivity()).setMessage("是否删除该标签?").setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.deleteTag(tag.getId());
                    }
                }).setNegativeButton("取消").show();
                break;
        }
    }

    /**
     * 保存标签
     */
    private void saveTag() {

        String name = tagNameInput.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "标签内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        saveStarted = true;
        enableLoading(true, "正在保存...");

        // An unchanged name skips renaming and starts the chain at removing deleted members.
        if (!name.equals(tag.getTagName())) {
            presenter.renameTag(tag.getId(), name);
        } else {
            presenter.removeMaps(deletedTagMaps);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last two grid positions act as buttons: the second-to-last opens member selection
        // and the last toggles checkbox mode. Every other position is a member.
        if (position == tagMemberAdapter.getCount() - 2) {

            ArrayList<Relation> selectPatient = new ArrayList<>();

            ArrayList<RelationTagMap> items = tagMemberAdapter.getItems();


            for (RelationTagMap map : items) {
                if (null != map.getRelation()) {
                    selectPatient.add(map.getRelation());
                }
            }

            // Checkbox mode is turned off before leaving, so the grid comes back in view mode.
            tagMemberAdapter.setShowCheckbox(false);
            tagMemberAdapter.notifyDataSetChanged();


            Intent intent = new Intent(this, TagMemberSelectActivity.class);
            // The current members' relations are passed under selectPatient, skipping maps whose
            // relation is null.
            intent.putExtra("selectPatient", selectPatient);
            startActivityForResult(intent, 0xBD);
        } else if (position == tagMemberAdapter.getCount() - 1) {

            if (!tagMemberAdapter.isShowCheckbox()) {
                tagMemberAdapter.setShowCheckbox(true);
            } else {
                tagMemberAdapter.setShowCheckbox(false);
            }
            tagMemberAdapter.notifyDataSetChanged();
        } else {
            if (!tagMemberAdapter.isShowCheckbox()) {
                //查看患者详情
                RelationTagMap map = (RelationTagMap) tagMemberAdapter.getItem(position);

                if (null != map && null != map.getRelation()) {
                    PatientDetailActivity.start(getActivity(), map.getRelation().getId());
                }
            } else {

                // In checkbox mode a tap removes that entry. Entries with no id were never saved,
                // so they are dropped without being recorded for deletion.
                ArrayList<RelationTagMap> items = tagMemberAdapter.getItems();

                RelationTagMap map = items.get(position);
                items.remove(map);

                //保存已删除数据
                if (map.getId() != null) {
                    deletedTagMaps.add(map);
                }
                tagMemberAdapter.notifyDataSetChanged();
            }
        }

    }

    public void showTagMaps(List<RelationTagMap> maps) {
        tagMemberAdapter.setItems(maps);
        tagMemberAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * This is the last step of the save chain. The presenter calls it once deletions are done or
     * when there were none, and it hands every current entry to addMembers, which keeps only the
     * new ones.
     */
    public void saveMembers() {
        presenter.addMembers(tagMemberAdapter.getItems());
    }

    public void onRenameSuccess() {

        presenter.removeMaps(deletedTagMaps);
    }

    public void showError(String error) {
        // This also hides the loading state that saveTag turned on.
        saveStarted = false;
        this.showToast(error);
        enableLoading(false);
    }

    public void finishWithResult() {
        // RESULT_OK goes to the screen that launched this one through start, both after saving and
        // after deleting the tag.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While in checkbox mode, back only leaves that mode; returning false without calling
            // super keeps the press from reaching the base handling.
            if (tagMemberAdapter.isShowCheckbox()) {
                tagMemberAdapter.setShowCheckbox(false);
                tagMemberAdapter.notifyDataSetChanged();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean willToFinish() {


        //如果已经开始保存数据，不再提示
        if (!saveStarted) {
            boolean isModify = false;
            // Unsaved changes are a different name, a pending deletion, or any member with a null
            // id, checked in that order.
            if (!tagNameInput.getText().toString().equals(tag.getTagName()) || deletedTagMaps.size() > 0) {
                //标签名称被修改或有成员被删除
                isModify = true;
            } else {
                for (int i = 0; i < tagMemberAdapter.getItems().size(); i++) {
                    if (((RelationTagMap) tagMemberAdapter.getItem(i)).getId() == null) {
                        isModify = true;
                        break;
                    }
                }
            }

            if (isModify) {
                TipDialog.Builder.newInstance(getActivity()).setMessage("内容已修改，是否保存？")
                        .setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveTag();
                            }
                        })
                        .setNegativeButton("不保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).show();
                // After showing the dialog, this returns false so that the dialog's buttons choose
                // between saveTag and finish.
                return false;
            }
        }
        return super.willToFinish();
    }

}
