/*
 * Marker type for the draft screen's presenter; it declares no methods.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

public interface DraftPresenter {

}
