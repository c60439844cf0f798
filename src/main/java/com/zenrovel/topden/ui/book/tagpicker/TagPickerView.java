/*
 * An empty type that marks TagPickerDialog as the view its presenter serves.
 */
package com.zenrovel.topden.ui.book.tagpicker;

public interface TagPickerView {
}
