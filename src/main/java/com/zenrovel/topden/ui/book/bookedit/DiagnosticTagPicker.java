/*
 * Takes the diagnostic type, parent tag and tag chosen in the tag picker and writes them to the
 * activity, its label and its book. When the book has a relation id, the chosen tag is also
 * remembered for that relation through AccountConfig.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.content.Context;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.DiagnosticType;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.ui.book.tagpicker.TagPickerDialog;

class DiagnosticTagPicker extends TagPickerDialog {
    final BookEditActivity activity;

    DiagnosticTagPicker(BookEditActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onConfirm(DiagnosticType diagnosticType, BookTag parentTag, BookTag bookTag) {
        // Any null choice ends the call with nothing changed, not even the submit button.
        if (diagnosticType == null || parentTag == null || bookTag == null) return;


        activity.parentBookTag = parentTag;
        activity.bookTag = bookTag;

        // Joins the three names in order, e.g. type "A", parent "B" and tag "C" give "A - B - C".
        String diagnosticText = String.format("%s - %s - %s",
                diagnosticType.getName(), parentTag.getTagname(), bookTag.getTagname());

        activity.setSubmitEnabled(true);
        activity.diagnosisText.setText(diagnosticText);
        // Replaces any earlier tags with a one-element array holding only the leaf tag's id; the
        // parent tag is kept on the activity alone.
        activity.book.setBookTags(new Long[]{bookTag.getId()});
        if(null != activity.book.getRelationId()){
            AccountConfig.getInstance().setPersonalBookTag(activity.book.getRelationId(), bookTag);
        }
        activity.book.setDiagnosticType(diagnosticType.getType());
    }

    @Override
    public void onCancelClick() {

    }
}
