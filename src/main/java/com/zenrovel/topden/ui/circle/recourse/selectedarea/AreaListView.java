/*
 * Empty marker interface that SelectedAreaActivity implements for AreaListPresenter.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedarea;

public interface AreaListView {}
