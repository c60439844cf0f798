/*
 * Marker interface for the topic list screen; it declares no methods.
 */
package com.zenrovel.topden.ui.circle.dentisttopiclist;

public interface DentistTopicListView {
}
