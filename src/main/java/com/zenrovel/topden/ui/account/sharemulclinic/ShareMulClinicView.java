/*
 * Marker view type for the clinic-sharing screen; it declares no methods.
 */
package com.zenrovel.topden.ui.account.sharemulclinic;

public interface ShareMulClinicView {
}
