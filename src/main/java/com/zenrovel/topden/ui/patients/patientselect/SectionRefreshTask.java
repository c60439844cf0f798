/*
 * Applies a freshly loaded patient list to the activity's full-list adapter and sidebar; doIOTask
 * only returns the list's size, which onResult casts to an Integer.
 */
package com.zenrovel.topden.ui.patients.patientselect;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.utils.AsyncTask;

import java.util.List;

class SectionRefreshTask extends AsyncTask {
    final PatientSelectActivity activity;
    final List<Relation> list;

    SectionRefreshTask(PatientSelectActivity activity, List<Relation> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    protected Object doIOTask() {
        return list.size();
    }

    @Override
    protected void onResult(Throwable error, Object data) {
        Integer size = (Integer) data;
        // Swapped on the main thread, where the list and the sidebar read them.
        this.activity.adapter.setItems(list);
        // The sidebar's letters come from the adapter's sections, so they are set after the new
        // items and before the redraw.
        this.activity.sidebar.setSections((String[]) this.activity.adapter.getSections());
        this.activity.sidebar.invalidate();
        this.activity.adapter.notifyDataSetChanged();
        // Clears the loading indicator that loadPatients turned on.
        this.activity.enableLoading(false);
    }

}
