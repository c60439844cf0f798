/*
 * Shows the custom exhorts passed in under "custom_exhort" and applies edits and deletions to that
 * list in place. Edits come back from CustomExhortOptActivity through onActivityResult. Deletions
 * go through ExhortManagePresenter, which calls back removeExhortAt. Each change sets RESULT_OK so
 * the caller can tell the list was modified.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.List;

public class CustomExhortManageActivity extends BaseActivity implements ExhortManageView, CustomExhortAdapter.AdapterActionListener {

    private ListView listView;
    private CustomExhortAdapter adapter;
    private ExhortManagePresenter presenter;
    public List<ThorDentistExhort> exhorts;

    @Override
    protected int getLayout() {
        return R.layout.activity_custom_exhort_manage;
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("自定义医嘱");
        hideRightBtn();
        showBackBtn();
        listView = (ListView) findViewById(R.id.listview);

        Intent intent = getIntent();
        // The presenter and adapter are only created when a launch intent is present, and every
        // later method uses them.
        if (intent != null) {
            presenter = new ExhortManagePresenter(this);
            exhorts = (List<ThorDentistExhort>) intent.getSerializableExtra("custom_exhort");

            adapter = new CustomExhortAdapter(this);
            adapter.setItems(exhorts);
            adapter.setListener(this);

            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 266 is the request code used by the adapter's edit button; a missing position (-1) or a
        // missing exhort ends the handling without any change.
        if (requestCode == 266) {
            int position = data.getIntExtra("data_position", -1);
            if (position < 0) {
                return;
            }

            ThorDentistExhort exhort = (ThorDentistExhort) data.getSerializableExtra("data_exhort");
            if (exhort == null) {
                return;
            }

            // Fields are copied into the existing element rather than replacing it, so the list
            // keeps the same object at that position.
            ThorDentistExhort srcExhort = (ThorDentistExhort) adapter.getItems().get(position);
            srcExhort.content = exhort.content;
            srcExhort.dentistId = exhort.dentistId;
            srcExhort.id = exhort.id;
            srcExhort.parentId = exhort.parentId;
            srcExhort.type = exhort.type;
            srcExhort.icon = exhort.icon;

            adapter.notifyDataSetChanged();
            setResult(RESULT_OK);
        }
    }

    /**
     * Called from ConfirmDeleteListener; the row only leaves the list once the presenter calls
     * removeExhortAt.
     */
    public void deleteExhort(int position, Long id) {
        presenter.deleteExhort(position, id);
    }

    public void removeExhortAt(int position) {
        adapter.getItems().remove(position);
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending presenter calls so that their callbacks stop after the activity is gone.
        presenter.unsubscribe();
    }
}
