/*
 * Lists the patients recorded on one date and opens a patient's detail page when a row is tapped.
 * The data comes from a DentistRelationDate passed in the launching intent. initView reads that
 * extra, shows its date in the title and in the header text, and hands its relations to a
 * SearchDateAdapter whose click listener is this activity.
 */
package com.zenrovel.topden.ui.patients.searchdate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistRelationDate;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;

import java.util.List;
import java.util.Locale;

/**
 * 按照录入时间筛选患者
 */
public class SearchDateResultActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    public static final int DEFAULT_INDEX = 0;
    TextView dateTextView;
    RecyclerView recyclerView;

    private SearchDateAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_date_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dateTextView = (TextView)findViewById(R.id.patient_search_textView);
        recyclerView = (RecyclerView)findViewById(R.id.search_result_list);
        showBackBtn();

        // The intent must carry a DentistRelationDate under RELATION_DATE_KEY; without it, the
        // getDate call below throws a NullPointerException.
        DentistRelationDate dentistRelationDate = (DentistRelationDate)getIntent().getSerializableExtra("RELATION_DATE_KEY");
        setTitle(dentistRelationDate.getDate());
        List<Relation> relations = dentistRelationDate.getRelations();
        dateTextView.setText(String.format(Locale.getDefault(),"录入时间为%s的患者为", dentistRelationDate.getDate()));
        adapter = new SearchDateAdapter(this);
        adapter.setItems(relations);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The position comes from the adapter, so the item is one of the relations set in
        // initView.
        Relation relation = (Relation)adapter.getTypedItem(position);
        PatientDetailActivity.start(this,relation.getId());
    }
}
