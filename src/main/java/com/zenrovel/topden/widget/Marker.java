package com.zenrovel.topden.widget;

/**
 * Marker type with no members. A view that hands itself to a widget as a Marker (for example
 * AccountInfoModActivity to CommonTagView.setOnCancelListener) is cast back by that widget.
 */
public interface Marker {
}
