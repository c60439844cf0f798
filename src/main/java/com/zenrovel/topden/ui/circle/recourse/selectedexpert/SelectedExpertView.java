/*
 * Empty interface that the adapter takes as its listener type and casts to SelectedExpertActivity.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedexpert;

public interface SelectedExpertView {
}
