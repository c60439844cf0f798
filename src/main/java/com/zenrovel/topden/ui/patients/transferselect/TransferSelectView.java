/*
 * Marker interface for the select activity; it declares no methods.
 */
package com.zenrovel.topden.ui.patients.transferselect;

interface TransferSelectView {
}
