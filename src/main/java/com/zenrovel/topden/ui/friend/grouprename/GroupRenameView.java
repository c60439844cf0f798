/*
 * Marker type for the rename screen; it declares no methods.
 */
package com.zenrovel.topden.ui.friend.grouprename;

interface GroupRenameView {
}
