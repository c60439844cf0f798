/*
 * Lets the user pick patients, either one by one or all at once through a tag, and returns the
 * chosen ids to the caller. The presenter loads relations, tags and a tag-to-relations map and
 * hands them to showSelectionData, which fills the adapter and the letter sidebar. Selection state
 * lives in the adapter: getSelectedTags holds tags, and getRelationMap holds patients keyed by
 * relation id, so a patient reached through two tags counts once. The send bar shows the count.
 * When tapped with at least one pick, it finishes with RESULT_OK and an ArrayList of ids under the
 * relationIds extra.
 */
package com.zenrovel.topden.ui.patients.patientmulselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.RelationSelectAdapter;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 选择患者
 */
public class PatientMulSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PatientMulSelectView {

    public static final int DEFAULT_POSITION = 0;
    private ListView listView;
    private TextView sendButton;
    private View selectBar;
    private RelationSelectAdapter adapter;

    private Sidebar sidebar;
    /**
     * Maps each tag id to the relations carrying that tag, as built by TagRelationMapper. A set
     * may hold null where a tag map names a relation that was not loaded.
     */
    private Map<Long, Set<Relation>> tagRelations;

    private PatientMulSelectPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_select_list;
    }

    public void showSelectionData(List<Relation> relations, List<DentistRelationTag> tags, Map<Long, Set<Relation>> tagRelationSet) {
        this.tagRelations = tagRelationSet;

        adapter.clear();
        adapter.setTags(tags);
        // A null relations list leaves only the tags in the adapter.
        if (relations != null) {
            adapter.addItems(relations);
        }
        adapter.notifyDataSetChanged();

        // The cast requires getSections to return a String[] at runtime; the sidebar letters are
        // rebuilt after each load.
        sidebar.setSections((String[]) adapter.getSections());
        sidebar.invalidate();

        enableLoading(false);
    }

    public void showLoading() {
        enableLoading(true);
    }


    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("选择患者");
        showBackBtn();

        sidebar = findViewById(R.id.sidebar);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        adapter = new RelationSelectAdapter(this);
        listView.setAdapter(adapter);

        TextView dialog = findViewById(R.id.tv_float_letter);
        sidebar.setFloatTextView(dialog);
        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int index) {
                // Maps the touched letter's section index to its first list position and scrolls
                // there.
                int position = adapter.getPositionForSection(index);
                listView.setSelection(position);
            }
        });

        selectBar = findViewById(R.id.group_send_bar);
        sendButton = findViewById(R.id.  btn_send);
        sendButton.setOnClickListener(this);

        presenter = new PatientMulSelectPresenter(this);
        presenter.loadData();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.  btn_send) {
            if (adapter.getRelationMap().size() > 0) {

                ArrayList<Long> relationIds = new ArrayList<>();
                // Keys are copied into an ArrayList so that the Serializable putExtra overload can
                // carry them; their order follows the map's key order.
                relationIds.addAll(adapter.getRelationMap().keySet());

                Intent data = new Intent();
                data.putExtra("relationIds", relationIds);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                showToast("请至少选择一名患者");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is assigned only in initView, so it is null if that never ran.
            presenter.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count are dropped before getItem is called.
        if (position >= adapter.getCount()) {
            return;
        }

        Object item = adapter.getItem(position);
        if (item instanceof DentistRelationTag) {

            DentistRelationTag tag = (DentistRelationTag) item;
            // A click on a tag with no entry in tagRelations, or before any data has loaded, does
            // nothing.
            if (tagRelations == null || !tagRelations.containsKey(tag.getId())) {
                return;
            }

            Set<Relation> relations = tagRelations.get(tag.getId());

            //已选择的tag 则删除
            if (adapter.getSelectedTags().contains(tag)) {
                // Deselecting a tag removes each of its relations from the selection, including
                // ones also picked singly or through another tag.
                adapter.getSelectedTags().remove(tag);

                for (Relation r : relations) {
                    // Null entries come from tag maps whose relation id had no loaded relation.
                    if (r != null) {
                        adapter.getRelationMap().remove(r.getId());
                    }
                }
            } else {
                adapter.getSelectedTags().add(tag);

                for (Relation r : relations) {
                    // Skips null entries and relations for which TextUtils.isEmpty is true on esname, the same
                    // check applied to single picks below.
                    if (r == null || TextUtils.isEmpty(r.getEsname())) {
                        continue;
                    }

                    adapter.getRelationMap().put(r.getId(), r);
                }
            }
        } else {

            // Every item that is not a tag is treated as a Relation.
            Relation relation = ((Relation) item);
            Long relationId = relation.getId();

            if (adapter.getRelationMap().containsKey(relationId)) {
                adapter.getRelationMap().remove(relationId);
            } else {

                if (TextUtils.isEmpty(relation.getEsname())) {
                    showToast("该用户未绑定手机号以及微信，无法发送消息");
                    return;
                }

                adapter.getRelationMap().put(relationId, relation);
            }
        }

        // Example: selecting a tag with three relations, one of them with an empty esname, adds
        // two. If one of those two was already picked singly, the map still holds two entries, so
        // total is 2 and the button reads 向2名患者群发消息.
        int total = adapter.getRelationMap().size();
        if (total < 1) {
            selectBar.setVisibility(View.GONE);
        } else {
            selectBar.setVisibility(View.VISIBLE);

            sendButton.setText(String.format(Locale.getDefault(),
                    "向%d名患者群发消息", total));
        }

        // Redraws the rows after every toggle so they reflect the updated selected tags and
        // relation map.
        adapter.notifyDataSetChanged();
    }
}
