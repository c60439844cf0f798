/*
 * Attached to the count picker by FollowUpTimeDialog. It stores the newly picked count in the
 * dialog's number and refreshes the date preview for the current unit.
 */
package com.zenrovel.topden.ui.followup;

import net.simonvt.numberpicker.NumberPicker;

class UnitChangeListener implements NumberPicker.OnValueChangeListener {
    final FollowUpTimeDialog dialog;

    UnitChangeListener(FollowUpTimeDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        dialog.number = newVal;
        dialog.dateText.setText(FollowUpTimeDialog.formatDescription(dialog, dialog.number, dialog.unitIndex));
    }
}
