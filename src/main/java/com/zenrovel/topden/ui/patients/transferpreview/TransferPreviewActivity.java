/*
 * Shows a preview of a patient transfer before it is sent. initView reads a Relation and a
 * TransferRelation from the launching Intent, builds a TransferPreviewPresenter around them and
 * this activity, attaches a PreviewAdapter to the RecyclerView and then calls presenter.load.
 * showRelation and showBooks put data into the adapter and refresh the whole list, and showLoading
 * and hideLoading toggle the base activity's loading state. The confirm button passes the
 * send-message switch state to presenter.save.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.ui.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * 预览转诊信息
 */
public class TransferPreviewActivity extends BaseActivity implements TransferView {
    public static final int REQUEST_CODE = 0;

    RecyclerView recyclerView;
    SwitchButton sendSwitch;

    private PreviewAdapter adapter;
    private TransferPreviewPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycler_view);
        sendSwitch = findViewById(R.id.switch_btn);

        setTitle("信息预览");

        showBackBtn();
        // presenter is assigned further down this method, before any click can reach this
        // listener.
        showRightBtn("确认发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needMessage = sendSwitch.isChecked();
                presenter.save(needMessage);
            }
        });

        Intent intent = getIntent();
        // Both extras are cast directly; a missing extra yields null, which is handed to the
        // presenter as is.
        Relation relation = (Relation) intent.getSerializableExtra("RELATION");
        TransferRelation transferRelation = (TransferRelation) intent.getSerializableExtra("BOOKS");

        this.presenter = new TransferPreviewPresenter(relation, transferRelation, this);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created and attached before presenter.load, because showRelation and
        // showBooks dereference it.
        adapter = new PreviewAdapter();
        recyclerView.setAdapter(adapter);

        presenter.load();
    }

    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void showRelation(Relation relation) {
        adapter.setRelation(relation);
        // A full refresh is used because the header row at position 0 depends on the relation.
        adapter.notifyDataSetChanged();
    }

    public void showBooks(List<ThorBook> books) {
        // A full refresh also updates the header's booking count, which is read from the item
        // list.
        adapter.setItems(books);
        adapter.notifyDataSetChanged();
    }
}
