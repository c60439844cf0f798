/*
 * Sends the book edits made in BookEditActivity to the repositories and hands each result back to
 * that activity. A save with no relation id first stores the book's relation, then fills the
 * dentist id, time seconds and remark fields before the book request. An update fills the same
 * fields but reads its result from a parent-book map, and a delete sends a new, stripped book
 * marked cancelled. Every call except loadBookTag shows a loading state; its observer hides it on
 * completion, toasts the error message, or passes the data to an activity callback.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.app.Activity;
import androidx.core.app.CollectionHelper;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.pt.ptbase.Utils.PTTools;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs book save, update and delete and the lookups on the io scheduler and delivers results on
 * the main thread. Every subscription goes into one CompositeSubscription.
 */
public class BookEditPresenter{
    /**
     * Typed as BookEditView, but every use casts it to BookEditActivity, so the view passed in
     * must be that activity or each call throws ClassCastException.
     */
    private BookEditView view;
    private final BookRepository bookApi;
    private final RelationRepository relationApi;
    private final BookTagRepository bookTagApi;
    private final WorkClinicRepository clinicApi;
    private final CompositeSubscription subscriptions;

    public BookEditPresenter(BookEditView view) {
        this.view = view;
        bookApi = new BookRepository();
        bookTagApi = new BookTagRepository();
        // relationApi comes from a shared instance, while the other repositories are created per
        // presenter.
        relationApi = RelationRepository.getInstance();
        clinicApi = new WorkClinicRepository();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Writes the fields every book request needs onto the given book itself, then returns the
     * request built by bookApi.queryBook.
     */
    private Observable<ThorBook> prepareBook(final ThorBook book) {
        String bookTime = book.getBookTime();
        // A time shorter than 8 characters gets ":00", so "09:30" becomes "09:30:00"; getBookTime
        // must not return null here, or length() throws.
        if (bookTime.length() < 8) {
            bookTime = bookTime + ":00";
            book.setBookTime(bookTime);
        }

        long did = AccountHelper.getInstance().getUid();
        book.setDentistUid(did);
        //设置预约披晒bean中的相关信息
        if (book.getPatientRemark() != null) {
            // The remark gets the book's dentist id and relation id, so in saveBook this must run
            // after the relation id is set.
            book.getPatientRemark().setDentistId(did);
            book.getPatientRemark().setRelationId(book.getRelationId());
        }
        book.setCanMultiBook(true);

        return bookApi.queryBook(book);
    }

    /**
     * Shows the loading text, runs an optional relation save and then the book request; the saved
     * book reaches onAddSuccess.
     */
    public void saveBook(final ThorBook book) {
        ((BookEditActivity)view).showLoading("正在提交...");

        book.setDentistUid(AccountHelper.getInstance().getUid());

        Observable<ThorBook> ob;
        // With no relation id, the book's Relation is saved first, and flatMap makes the book
        // request wait for that save and use the id it returns.
        if (book.getRelationId() == null) {
            final Relation relation = book.getRelation();
            ob = relationApi.saveRelations(relation)
                    .flatMap(new Func1<List<Relation>, Observable<ThorBook>>() {
                        @Override
                        public Observable<ThorBook> call(List<Relation> relations) {
                            // When CollectionHelper.isEmpty holds for the result, the save fails with code 0 and the
                            // message "添加失败".
                            if (CollectionHelper.isEmpty(relations)) {
                                return Observable.error(new RxException(0, "添加失败"));
                            } else {
                                // Only the first returned relation is used; its id replaces the
                                // embedded Relation, which is then set to null.
                                Relation relection = relations.iterator().next();
                                book.setRelationId(relection.getId());
                                book.setRelation(null);
                                return prepareBook(book);
                            }
                        }
                    });
        } else {
            // With an existing relation id, prepareBook's field changes happen right here on the
            // calling thread.
            ob = prepareBook(book);
        }

        // Work runs on the io scheduler and callbacks on the main thread, since they touch the
        // activity's views.
        Subscription subscription = ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<ThorBook>() {
                    @Override
                    public void onCompleted() {
                        ((BookEditActivity)view).hideLoading();
                    }
                    @Override
                    public void onError(RxException e) {
                        ((BookEditActivity)view).showToast(e.getMessage());
                    }
                    @Override
                    public void onNext(ThorBook response) {
                        ((BookEditActivity)view).onAddSuccess(response);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sends a new ThorBook holding only the id and deletion fields, not the book being edited: no
     * notice to patient or doctor, cancel true, status BOOK_DEL_STATUS.
     */
    public void deleteBook(final Long bookId) {
        ((BookEditActivity)view).showLoading("正在提交中...");
        ThorBook book = new ThorBook();
        book.setBookId(bookId);
        book.setSendToPatient(false);
        book.setSendToDoctor(false);
        book.setCancel(true);
        book.setStatus(ThorBook.BOOK_DEL_STATUS);

        BookRepository api = new BookRepository();

        Subscription subscription = api.queryBookMap(book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Map<Long, ThorBook>>() {
                    @Override
                    public void onCompleted() {
                        ((BookEditActivity)view).hideLoading();
                    }
                    @Override
                    public void onError(RxException e) {
                        ((BookEditActivity)view).showToast(e.getMessage());
                    }
                    // Any delivered map counts as success, whatever its content: loading hidden,
                    // toast shown, RESULT_OK set and the activity finished.
                    @Override
                    public void onNext(Map<Long, ThorBook> response) {
                        ((BookEditActivity)view).hideLoading();

                        ((BookEditActivity)view).showToast("删除成功");
                        ((BookEditActivity)view).setResult(Activity.RESULT_OK);
                        PTTools.loge("finish15");
                        ((BookEditActivity)view).finish();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Loads the working clinics for the signed-in account's uid and passes the list to
     * onClinicsLoaded.
     */
    public void loadClinics() {
        ((BookEditActivity)view).showLoading("");

        Long uid = AccountHelper.getInstance().getUid();

        Subscription subscription = clinicApi.loadClinics(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<List<WorkClinic>>() {
                    @Override
                    public void onCompleted() {
                        ((BookEditActivity)view).hideLoading();
                    }
                    @Override
                    public void onError(RxException e) {
                        ((BookEditActivity)view).showToast(e.getMessage());
                    }
                    @Override
                    public void onNext(List<WorkClinic> clinics) {
                        ((BookEditActivity)view).onClinicsLoaded(clinics);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Fills the same fields as prepareBook except the remark's relation id, then sends the book
     * through queryParentBookMap.
     */
    public void updateBook(ThorBook book) {

        ((BookEditActivity)view).showLoading("");

        String bookTime = book.getBookTime();
        if (bookTime.length() < 8) {
            bookTime = bookTime + ":00";
            book.setBookTime(bookTime);
        }
        book.setCanMultiBook(true);
        long uid = AccountHelper.getInstance().getUid();
        book.setDentistUid(uid);
        //设置预约披晒bean中的相关信息
        if (book.getPatientRemark() != null) {
            book.getPatientRemark().setDentistId(uid);
        }


        BookRepository bookApi = new BookRepository();

        Subscription subscription = bookApi.queryParentBookMap(book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Map<Long, ThorBook>>() {
                    @Override
                    public void onCompleted() {
                        ((BookEditActivity)view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((BookEditActivity)view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Map<Long, ThorBook> response) {
                        // Takes the first entry the map's iterator yields as the parent book; the
                        // map must hold at least one entry, or next() throws
                        // NoSuchElementException.
                        ThorBook parentBook = response.entrySet().iterator().next().getValue();
                        ((BookEditActivity)view).onModSuccess(parentBook);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * CompositeSubscription.clear unsubscribes every pending call and empties the set, but the
     * composite stays usable, so later calls still add to it.
     */
    public void clearSubscriptions() {
        subscriptions.clear();
    }

    /**
     * Runs silently: no loading text, errors and completion are ignored, and only a loaded tag
     * reaches onBookTagSelected.
     */
    public void loadBookTag(Long id) {
        Subscription subscription = bookTagApi.getBookTag(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<BookTag>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(RxException e) {

                    }

                    @Override
                    public void onNext(BookTag bookTag) {
                        ((BookEditActivity)view).onBookTagSelected(bookTag);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Fetches one relation by id and passes it to onRelationSelected.
     */
    public void loadRelation(Long id) {
        ((BookEditActivity)view).showLoading("正在加载中...");
        // This subscription is added to the composite, so clearSubscriptions cancels it.
        Subscription subscription = relationApi.getRelationById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Relation>() {
                    @Override
                    public void onCompleted() {
                        ((BookEditActivity)view).hideLoading();
                    }
                    @Override
                    public void onError(RxException e) {
                        ((BookEditActivity)view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Relation relation) {
                        ((BookEditActivity)view).onRelationSelected(relation);
                    }
                });

        subscriptions.add(subscription);
    }

}
