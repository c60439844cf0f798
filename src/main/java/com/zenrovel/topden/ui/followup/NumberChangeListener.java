package com.zenrovel.topden.ui.followup;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Attached to the unit picker. It stores the new unit index, rebuilds the number picker for it and
 * refreshes the date preview.
 */
class NumberChangeListener implements NumberPicker.OnValueChangeListener {
    final FollowUpTimeDialog dialog;

    NumberChangeListener(FollowUpTimeDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        dialog.unitIndex = newVal;
        // A new unit can lower the maximum. For example, a number of 25 moved to index 1 is
        // clamped to 10 before the picker is rebuilt.
        if (FollowUpTimeDialog.maxValues[dialog.unitIndex] < dialog.number) {
            dialog.number = FollowUpTimeDialog.maxValues[dialog.unitIndex];
        }
        dialog.setupPickers(dialog.unitIndex, dialog.number);
        dialog.dateText.setText(FollowUpTimeDialog.formatDescription(dialog, dialog.number, dialog.unitIndex));
    }
}
