/*
 * Empty interface through which TagDetailPresenter holds its TagDetailActivity.
 */
package com.zenrovel.topden.ui.patients.tagdetail;

public interface TagDetailView {
}
