/*
 * Cancels a booking on the server for BookModReasonActivity. It builds a request ThorBook that
 * carries only the id, cancel reason and message flags, and sends it through
 * BookRepository.queryBookMap. The work runs on the io scheduler and the callbacks run on the main
 * thread. Each callback casts the view to the activity. A result shows the success dialog, an
 * error shows a toast, and completion hides the loading indicator.
 */
package com.zenrovel.topden.ui.book.bookmodreason;

import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookModReasonPresenter {
    private BookModReasonView view;
    private final CompositeSubscription subscriptions;

    public BookModReasonPresenter(BookModReasonView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    public void cancelBook(Long bookId, final String reason, boolean sendToPatient) {
        ((BookModReasonActivity) view).showLoading();
        // This is a fresh object rather than the screen's book: it sets the cancel flag and never
        // messages the doctor.
        final ThorBook book = new ThorBook();
        book.setBookId(bookId);
        book.setCancelReason(reason);
        book.setSendToPatient(sendToPatient);
        book.setSendToDoctor(false);
        book.setCancel(true);

        BookRepository repository = new BookRepository();
        // The callbacks touch views, so they are delivered on the main thread while the request
        // runs off it.
        Subscription subscription = repository.queryBookMap(book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Map>() {
                    @Override
                    public void onCompleted() {
                        ((BookModReasonActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((BookModReasonActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Map book) {
                        ((BookModReasonActivity) view).showCancelSuccess();
                    }
                });
        // The subscription is kept in the composite so it can be released as a group.
        subscriptions.add(subscription);
    }

}
