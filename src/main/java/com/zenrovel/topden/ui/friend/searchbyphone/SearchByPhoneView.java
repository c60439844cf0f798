/*
 * Method-free type; the presenter casts it to SearchByPhoneActivity for every call.
 */
package com.zenrovel.topden.ui.friend.searchbyphone;

public interface SearchByPhoneView {
}
