/*
 * Marker type with no methods; TagMemberPresenter casts it to TagMemberSelectActivity.
 */
package com.zenrovel.topden.ui.patients.TagMemberSelectPresenter;

public interface TagMemberView {

}
