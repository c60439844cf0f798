/*
 * An empty interface. ImportContactActivity implements it and the presenter stores it.
 */
package com.zenrovel.topden.ui.contact.importcontact;

public interface ImportContactView {
}
