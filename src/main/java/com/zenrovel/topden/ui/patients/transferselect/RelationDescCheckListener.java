/*
 * Adds the relationDesc field name to the adapter's include list or removes it as the description
 * checkbox changes. The name is added whether or not the relation has a description.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.widget.CompoundButton;

import com.zenrovel.thor.api.relation.dto.RelationTypeField;

class RelationDescCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TransferSelectAdapter adapter;

    RelationDescCheckListener(TransferSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            adapter.includeFields.add(RelationTypeField.relationDesc.name());
        } else {
            adapter.includeFields.remove(RelationTypeField.relationDesc.name());
        }
    }
}
