package com.zenrovel.topden.ui.patients.transferselect;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.data.bean.Relation;

/**
 * Toggles phone sharing. A mobile number takes precedence over a fixed phone, as in selectAll and
 * bindItem. Unchecking removes both field names.
 */
class PhoneCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TransferSelectAdapter presenter;
    final Relation relation;

    PhoneCheckListener(TransferSelectAdapter presenter, Relation relation) {
        this.presenter = presenter;
        this.relation = relation;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (!TextUtils.isEmpty(relation.getPatientTel())) {
                presenter.includeFields.add(RelationTypeField.patientId.name());
            } else if (!TextUtils.isEmpty(relation.getFixPhone())) {
                presenter.includeFields.add(RelationTypeField.fixPhone.name());
            }
        } else {
            presenter.includeFields.remove(RelationTypeField.patientId.name());
            presenter.includeFields.remove(RelationTypeField.fixPhone.name());
        }
    }
}
