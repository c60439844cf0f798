/*
 * An empty presenter type; callers cast to AskYouDetailPresenterImpl for methods.
 */
package com.zenrovel.topden.ui.circle.askyoudetail;

public interface AskYouDetailPresenter {
}
