/*
 * Empty marker type that the fragment implements and the presenter stores.
 */
package com.zenrovel.topden.ui.account.usercenter;

public interface UserCenterView {

}
