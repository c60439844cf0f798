/*
 * Empty marker for the registration form screen; the presenter casts it to the activity.
 */
package com.zenrovel.topden.ui.account.registermoreinfo;

interface RegisterMoreInfoView {

}
