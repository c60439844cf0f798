/*
 * Runs the booking detail screen's background work: deleting a transferred booking, loading a
 * booking tag and loading the user's clinics. Each call subscribes on the io scheduler and
 * delivers on the Android main thread. It reports back by casting the view to BookDetailActivity,
 * so it only works with that activity. Every subscription goes into one CompositeSubscription,
 * which unsubscribe clears when the activity is destroyed.
 */
package com.zenrovel.topden.ui.book.bookdetail;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.pt.ptbase.Utils.PTTools;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookDetailPresenter {

  private BookDetailView view;
  private final BookTagRepository bookTagRepository;
  private final WorkClinicRepository clinicRepository;
  private final CompositeSubscription subscriptions;

  public BookDetailPresenter(BookDetailView view) {
    this.view = view;
    bookTagRepository = new BookTagRepository();
    clinicRepository = new WorkClinicRepository();
    subscriptions = new CompositeSubscription();
  }

  /**
   * Deletion is sent as a booking update carrying only the id, with cancel set to true and both
   * notification flags set to false.
   */
  public void deleteBook(Long bookId) {
    ((BookDetailActivity)view).showLoading("正在提交中...");
    ThorBook deleteBook = new ThorBook();
    deleteBook.setBookId(bookId);
    deleteBook.setSendToPatient(false);
    deleteBook.setSendToDoctor(false);
    deleteBook.setCancel(true);

    Subscription subscription = new BookRepository().queryBookMap(deleteBook)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxObserver<Map>() {
          @Override
          public void onCompleted() {
            ((BookDetailActivity)view).hideLoading();

          }

          // Errors delivered as a Throwable pass through the superclass handling first, then end
          // the loading state and show the message.
          @Override
          public void onError(Throwable error) {
            super.onError(error);
            ((BookDetailActivity)view).onError(error.getMessage());
          }

          // On success the activity shows a toast, sets RESULT_OK so the opener refreshes, and
          // closes.
          @Override
          public void onNext(Map result) {
            BookDetailActivity activity = (BookDetailActivity)view;
            activity.showToast("删除成功");
            //返回
            activity.setResult(BookDetailActivity.RESULT_OK);
            PTTools.loge("finish40");
            activity.finish();
          }

          @Override
          public void onError(RxException e) {

          }
        });
    subscriptions.add(subscription);
  }


  /**
   * clear unsubscribes every pending request but leaves the composite usable for later calls.
   */
  public void unsubscribe() {
    subscriptions.clear();
  }

  /**
   * Failures are ignored here, so a missing tag just leaves the plain diagnosis text on screen.
   */
  public void loadBookTag(Long id) {
    Subscription subscription = bookTagRepository.getBookTag(id)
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
          public void onNext(BookTag tag) {
            ((BookDetailActivity)view).showBookTag(tag);
          }
        });
    subscriptions.add(subscription);
  }


  public void loadClinics() {
    // Clinics are looked up for the signed-in account's uid. The loading state opens with an empty
    // message and closes in onCompleted or onError.
    Long workId = AccountHelper.getInstance().getUid();
    ((BookDetailActivity)view).showLoading("");
    Subscription subscription = clinicRepository.loadClinics(workId).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxObserver<List<WorkClinic>>() {
          @Override
          public void onCompleted() {
            ((BookDetailActivity)view).hideLoading();
          }

          @Override
          public void onError(RxException e) {
            ((BookDetailActivity)view).onError(e.getMessage());
          }

          @Override
          public void onNext(List<WorkClinic> clinics) {
            ((BookDetailActivity)view).showClinics(clinics);
          }
        });
    subscriptions.add(subscription);
  }
}
