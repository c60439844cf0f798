/*
 * Tests SelectorAgeDialog through an anonymous subclass that records a confirmed age in chosen and
 * a cancel in cancelled. The picker spans 1 to 100 and starts at the given age, and an
 * out-of-range age makes it start at 30. Confirm hands over the picked value and closes the
 * dialog, while cancel reports no age and also closes it.
 */
package com.zenrovel.topden.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenrovel.topden.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectorAgeDialogTest {

    /**
     * Stays null unless onSetAgeListener runs, which is what cancelReportsNoAge checks. JUnit
     * creates a new instance for each test, so both fields start fresh every time.
     */
    private Integer chosen;
    private boolean cancelled;

    private SelectorAgeDialog open(Integer age) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectorAgeDialog dialog = new SelectorAgeDialog(activity, age) {
            @Override
            public void onSetAgeListener(int age) {
                chosen = age;
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        };
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmPassesThePickedAgeWithinOneToHundred() {
        SelectorAgeDialog dialog = open(42);
        NumberPicker picker = dialog.findViewById(R.id.hour);
        assertEquals(1, picker.getMinValue());
        assertEquals(100, picker.getMaxValue());
        assertEquals(42, picker.getValue());

        // Moves the picker away from its start of 42, so the confirmed 67 can only come from the
        // picker's current value.
        picker.setValue(67);
        dialog.findViewById(R.id.tv_age_confirm).performClick();

        assertEquals(Integer.valueOf(67), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAgeOutsideTheRangeStartsAtThirty() {
        // 150 is above the picker's maximum of 100, so the expected start is 30 rather than a
        // clamped 100.
        SelectorAgeDialog dialog = open(150);
        NumberPicker picker = dialog.findViewById(R.id.hour);

        assertEquals(30, picker.getValue());
    }

    @Test
    public void cancelReportsNoAge() {
        // A null age is passed; this test checks only the cancel path, not where the picker
        // starts.
        SelectorAgeDialog dialog = open(null);
        dialog.findViewById(R.id.tv_age_cancel).performClick();

        assertTrue(cancelled);
        assertNull(chosen);
        assertFalse(dialog.isShowing());
    }
}
