/*
 * Opens the patient image history screen when the header's image strip is tapped. It passes the
 * getPatientImg value of every image in the relation, not only the three shown as thumbnails. The
 * adapter's callback must be a TransferDetailActivity, because the listener casts it to start the
 * screen.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

import android.content.Intent;
import android.view.View;

import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.patientimghistory.PatientImgHistoryActivity;

import java.util.ArrayList;
import java.util.Objects;

class PatientImageClickListener implements View.OnClickListener{

    final TransferAdapter adapter;

    final ArrayList images;

    PatientImageClickListener(TransferAdapter adapter, ArrayList images) {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            // One slot per image, in list order; an empty list yields an empty array and the
            // screen still opens.
            String[] list = new String[images.size()];
            int index = 0;
            for (Object image : images) {
                list[index] = ((PatientImage) image).getPatientImg();
                index++;
            }
            BaseActivity activity = (TransferDetailActivity) adapter.callback;
            Objects.requireNonNull(activity);
            Intent intent = new Intent(activity, PatientImgHistoryActivity.class);
            intent.putExtra("PatientImgHisList", list);
            activity.startActivity(intent);
        }
    }
}
