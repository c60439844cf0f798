/*
 * Empty interface that DentistDetailPresenter casts to DentistIntroductionActivity.
 */
package com.zenrovel.topden.ui.friend.dentistdetail;

public interface DentistDetailView {
}
