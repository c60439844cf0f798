/*
 * Handles taps on the two boxes of the gender dialog. The tapped choice becomes checked and the
 * other unchecked, the activity's gender label, tag and male flag are updated, and the dialog
 * closes.
 */
package com.zenrovel.topden.ui.patients.relationmod;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;

class GenderSelectListener implements View.OnClickListener {

    final RelationModActivity activity;
    final CheckBox femaleBox;
    final CheckBox maleBox;
    final Dialog dialog;

    GenderSelectListener(final RelationModActivity activity, final CheckBox femaleBox, final CheckBox maleBox, final Dialog dialog) {
        this.activity = activity;
        this.femaleBox = femaleBox;
        this.maleBox = maleBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Taps on any other view are ignored.
        switch (v.getId()) {
            case R.id.boy: {
                activity.male = true;
                maleBox.setChecked(true);
                femaleBox.setChecked(false);
                activity.genderText.setText("男");
                // The tag, not the text, is what the activity's save reads as the gender value;
                // the girl branch sets GENDER_WOMAN the same way.
                activity.genderText.setTag(Relation.GENDER_MAN);
                dialog.dismiss();
                break;
            }
            case R.id.girl: {
                femaleBox.setChecked(true);
                maleBox.setChecked(false);
                activity.genderText.setText("女");
                activity.genderText.setTag(Relation.GENDER_WOMAN);
                activity.male = false;
                dialog.dismiss();
                break;
            }
        }
    }
}
