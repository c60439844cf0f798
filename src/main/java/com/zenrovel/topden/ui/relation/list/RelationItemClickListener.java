/*
 * Handles taps on search results by reading the tapped item from the owner fragment's
 * searchAdapter and opening a screen that matches its type. A Relation opens patient detail, a
 * DentistRelationTag opens tag detail, and a DentistRelationDate opens the date search result
 * screen.
 */
package com.zenrovel.topden.ui.relation.list;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistRelationDate;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.searchdate.SearchDateResultActivity;
import com.zenrovel.topden.ui.patients.tagdetail.TagDetailActivity;

class RelationItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    final RelationListFragment owner;

    RelationItemClickListener(RelationListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the package-visible searchAdapter of RelationListFragment, so that field must be
        // set before any tap.
        Object item = owner.searchAdapter.getTypedItem(position);

        Log.d("onItemClick", "onItemClick");

        if (item instanceof Relation) {

                PatientDetailActivity.start(owner.getActivity(), ((Relation) item).getId());
        } else if (item instanceof DentistRelationTag) {

                TagDetailActivity.start(owner.getActivity(), -1, ((DentistRelationTag)item));
        }

        if(item instanceof DentistRelationDate){
            Log.d("onItemClick", "DentistRelationDate");

            Activity activity = owner.getActivity();
            Intent intent = new Intent(activity, SearchDateResultActivity.class);
            // Passed as an object extra, which compiles only because DentistRelationDate is
            // Serializable or Parcelable.
            intent.putExtra("RELATION_DATE_KEY", (DentistRelationDate) item);
            activity.startActivity(intent);
        }
    }
}
