/*
 * Marker interface the draft activity implements; it declares no methods.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

public interface DraftView {
}
