/*
 * Fetches per-day booking counts for the logged-in dentist over a date range and turns them into a
 * date-to-count map for the month calendar. Results are observed on the main thread. Each
 * request's subscription is kept in one CompositeSubscription, so unsubscribeAll can cancel every
 * pending request.
 */
package com.zenrovel.topden.ui.calendar;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorBookCount;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MonthPresenter {

	private final MonthView view;
	private final BookRepository repository;
	private final CompositeSubscription subscriptions;
	
	public MonthPresenter(MonthView view) {
		this.view = view;
		this.repository = new BookRepository();
		this.subscriptions = new CompositeSubscription();
	}
	
	/**
	 * Dates are yyyy-MM-dd strings as MonthCalendarFragment builds them, and the dentist is the
	 * account's uid.
	 */
	public void loadCounts(String startDate, String endDate){
		Long dentistId = AccountHelper.getInstance().getUid();
		Subscription subscription = RxUtils
				.setObsMainThread(repository.listBookCounts(dentistId, startDate, endDate))
				.subscribe(new RxObserver() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(RxException rxException) {
					}

					@Override
					public void onNext(Object object) {
						List<ThorBookCount> results = (List<ThorBookCount>) object;
						Map<String, Integer> counts = new HashMap<>();
						// Each entry is keyed by its bookDate. If two entries share a date, the
						// later one overwrites the earlier.
						for (ThorBookCount dayCount : results) {
							counts.put(dayCount.getBookDate(), dayCount.getCount());
						}
						((MonthCalendarFragment) view).showBookCounts(counts);
					}
				});
		subscriptions.add(subscription);
	}
	
	public void unsubscribeAll(){
		// clear unsubscribes everything held but leaves the composite usable, so later loadCounts
		// calls still work.
		subscriptions.clear();
	}
}
