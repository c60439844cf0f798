/*
 * Marker interface for the graduate selection screen. It declares no methods.
 */
package com.zenrovel.topden.ui.account.graduateselect;

public interface GraduateView {

}
