/*
 * Runs the card screen's three background requests: existing cards for the dentist, the
 * reservation count over a window around today, and the card submission. Each result is routed to
 * the screen. All subscriptions go into one CompositeSubscription that release clears. Callbacks
 * cast the view to ApplyCardActivity, so that activity must be the view passed in. Errors from the
 * two card requests show a long toast through the application context and fall back to the empty
 * state.
 */
package com.zenrovel.topden.ui.account.applyCard;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.repository.BusinessCardRepository;
import com.zenrovel.topden.data.bean.ThorBusinessCard;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("unchecked")
public class ApplyCardPresenter {

    private BusinessCardRepository applyRepository;
    private BookRepository reservationRepository;
    private ApplyCardView view;
    private CompositeSubscription subscriptions;

    public ApplyCardPresenter(ApplyCardView view) {
        this.view = view;
        this.applyRepository = BusinessCardRepository.getInstance();
        this.reservationRepository = new BookRepository();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Submits the card through BusinessCardRepository.loadCards. Any emitted value counts as
     * success and switches the activity to the card layout.
     */
    public void submitCard(ThorBusinessCard applyBusinessCard) {
        Subscription subscription = RxUtils.setObsMainThread(applyRepository.loadCards(applyBusinessCard))
            .subscribe(new Subscriber() {

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    CustomToast.show(MainApplication.getInstance().getApplication(), e.getMessage(), CustomToast.LENGTH_LONG);
                    ((ApplyCardActivity) view).showEmptyState();
                }

                @Override
                public void onNext(Object object) {
                    List list = (List)object;
                    ((ApplyCardActivity) view).showApplySuccess();
                }
            });
        subscriptions.add(subscription);
    }

    /**
     * Counts this dentist's reservations from six months before today to six months after.
     */
    public void loadReservationCount() {
        long dentistId = AccountHelper.getInstance().getUid();
        GregorianCalendar calendar = new GregorianCalendar();
        // The calendar is lenient, so a negative month rolls into the previous year. From month
        // index 2, setting -4 gives index 8 of the year before. A day such as the 31st can spill
        // into the next month when the target month is shorter.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6);
        String dateStart = DateUtils.date2Str(calendar.getTime(), DateUtils.FORMAT_yyyy_MM_dd);

        // Adding 12 to the shifted month lands six months after today. From index 8 of the year
        // before, 20 rolls over to index 8 of the current year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 12);
        String dateEnd = DateUtils.date2Str(calendar.getTime(), DateUtils.FORMAT_yyyy_MM_dd);

        Subscription subscription = RxUtils.setObsMainThread(reservationRepository.countBooks(dentistId, dateStart, dateEnd))
            .subscribe(new Subscriber() {

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    ((ApplyCardActivity) view).showErrorDialog("查找失败");
                }

                @Override
                public void onNext(Object object) {
                    // The count may be null; onReservationCountLoaded treats that like too few
                    // reservations.
                    Long count = (Long)object;
                    ((ApplyCardActivity) view).onReservationCountLoaded(count);
                }
            });
        subscriptions.add(subscription);
    }

    public void loadCardStatus() {
        long dentistId = AccountHelper.getInstance().getUid();
        Subscription subscription = RxUtils.setObsMainThread(applyRepository.loadCardsByOwner(dentistId))
            .subscribe(new Subscriber() {

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    CustomToast.show(MainApplication.getInstance().getApplication(), e.getMessage(), CustomToast.LENGTH_LONG);
                    ((ApplyCardActivity) view).showEmptyState();
                }

                @Override
                public void onNext(Object object) {
                    List list = (List)object;
                    // A null or empty list shows the empty state; one or more cards shows the card
                    // layout.
                    if (list==null||list.size()<1) {
                        ((ApplyCardActivity) view).showEmptyState();
                    } else {
                        ((ApplyCardActivity) view).showCardList();
                    }

                }
            });
        subscriptions.add(subscription);
    }

    public void release() {
        // clear unsubscribes every held subscription and keeps the composite usable, so later
        // calls can still add to it.
        subscriptions.clear();
    }
}
