/*
 * Marker type with no methods; AddPatientTagPresenter casts it to AddPatientTagActivity.
 */
package com.zenrovel.topden.ui.patients.addpatienttag;

public interface AddPatientTagView {

}
