/*
 * Final subscriber of the zipped book-tag stream: each emitted list goes to
 * PatientDetailActivity.showBooks through the presenter's view. Completion and errors are ignored,
 * so the loading state is not touched here.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

class RelationTagsObserver
        extends RxObserver
{
    final PatientDetailPresenter presenter;

    RelationTagsObserver( PatientDetailPresenter presenter)
    {
        super();
        this.presenter = presenter;
    }


    public void onCompleted()
    {
    }


    public void onError( RxException e)
    {
    }


    public void onNext( Object obj)
    {
        obj = (List)obj;
        ((PatientDetailActivity) presenter.view).showBooks(((List) (obj)));
    }
}
