/*
 * Empty interface that the presenter takes as its view type and casts to SelectedExpertActivity.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedexpert;

public interface ExpertListView {
}
