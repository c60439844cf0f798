/*
 * Maps the header's phone checkbox onto the adapter's include fields. Checking adds patientId if
 * the relation has a patient tel, otherwise fixPhone if it has a fixed phone, and otherwise
 * nothing. This is the same order selectAll uses.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.data.bean.Relation;

class PhoneCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TransferSelectAdapter adapter;
    final Relation relation;

    PhoneCheckListener(TransferSelectAdapter adapter, Relation relation) {
        this.adapter = adapter;
        this.relation = relation;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (!TextUtils.isEmpty(relation.getPatientTel())) {
                adapter.includeFields.add(RelationTypeField.patientId.name());
            } else if (!TextUtils.isEmpty(relation.getFixPhone())) {
                adapter.includeFields.add(RelationTypeField.fixPhone.name());
            }
        } else {
            // Unchecking removes both names, because this listener does not track which of the two
            // was added.
            adapter.includeFields.remove(RelationTypeField.patientId.name());
            adapter.includeFields.remove(RelationTypeField.fixPhone.name());
        }
    }
}
