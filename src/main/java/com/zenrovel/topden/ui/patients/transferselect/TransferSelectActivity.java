/*
 * Lets the user choose which relation contact fields and which books to share. initView reads the
 * TransferRelation from the "RELATION" extra, builds the presenter and the adapter, and starts the
 * load. showRelation and showBooks each reset the selection to everything. The "下一步" button copies
 * the choices into the transfer and opens the preview with request code 100. An OK result from the
 * preview is passed straight back to this screen's caller.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.transferpreview.TransferPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TransferSelectActivity extends BaseActivity implements TransferSelectView {
    private TransferSelectPresenter presenter;
    private TransferSelectAdapter adapter;
    private TransferRelation transferRelation;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_samples_apply;
    }

    RecyclerView recyclerView;

    public void showBooks(List<ThorBook> books) {
        adapter.setItems(books);
        // Reselecting here replaces any picks the user made before the books arrived. For example,
        // a description unchecked after the relation loaded is checked again.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
    }

    public void showRelation(Relation mRelation) {
        adapter.setRelation(mRelation);
        // The include fields are rebuilt here, because selectAll can only add them once a relation
        // is set.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
    }

    public void showLoading() {
        this.enableLoading(true);
    }

    public void hideLoading() {
        this.enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        CheckBox btnAll = (CheckBox) findViewById(R.id.btn_all);

        // Checking the box selects every book and field again, and unchecking clears both
        // collections.
        btnAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    adapter.clearSelection();
                }
                adapter.notifyDataSetChanged();
            }
        });
        this.setTitle("请选择要分享的信息");
        this.showBackBtn();
        this.showRightBtn("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferRelation.setIncludeFields(adapter.getIncludeFields());
                HashMap<Long, ThorBook> map = adapter.getSelectedBooks();
                Set<Long> keys = map.keySet();
                // Ids are taken from the map keys, so their order follows HashMap iteration, not
                // the list order.
                Long[] bookIds = new Long[keys.size()];
                keys.toArray(bookIds);
                transferRelation.setBookIds(bookIds);
                transferRelation.setBooks(new ArrayList<>(map.values()));
                Activity activity = getActivity();
                Intent intent = new Intent(activity, TransferPreviewActivity.class);
                // The preview reads the Relation under "RELATION" and the transfer under "BOOKS".
                // Under that same "RELATION" key, this screen received a TransferRelation.
                intent.putExtra("RELATION", adapter.getRelation());
                intent.putExtra("BOOKS", transferRelation);
                activity.startActivityForResult(intent, 100);
            }
        });
        // The transfer must be present in the extras, or getRelationId throws.
        transferRelation = (TransferRelation) getIntent().getSerializableExtra("RELATION");
        presenter = new TransferSelectPresenter(transferRelation.getRelationId(), this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new TransferSelectAdapter();
        recyclerView.setAdapter(adapter);
        // load() runs last because its observers call into the adapter created just above.
        presenter.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK leaves this screen open, and the request code is not checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
