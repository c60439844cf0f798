/*
 * An empty view type implemented by AskYouDetailActivity.
 */
package com.zenrovel.topden.ui.circle.askyoudetail;

public interface AskYouDetailView {
}
