/*
 * Only holds the view, which SaveRelationsCallback casts back to the activity to report save
 * results.
 */
package com.zenrovel.topden.ui.contact.importcontact;

import com.zenrovel.topden.ui.BasePresenter;

public class ImportContactPresenter extends BasePresenter {
    ImportContactView view;

    public ImportContactPresenter(ImportContactView view) {
        this.view = view;
    }
}
