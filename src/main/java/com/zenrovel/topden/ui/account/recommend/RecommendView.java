/*
 * Empty marker for the invite screen; the presenter casts it to reach methods.
 */
package com.zenrovel.topden.ui.account.recommend;

public interface RecommendView {

}
