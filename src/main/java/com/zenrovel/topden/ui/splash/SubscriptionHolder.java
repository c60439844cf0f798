/*
 * Holds an RxJava CompositeSubscription that SplashActivity clears in onDestroy; the view passed
 * in is not kept.
 */
package com.zenrovel.topden.ui.splash;

import rx.subscriptions.CompositeSubscription;

public class SubscriptionHolder {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SubscriptionHolder(SplashView view) {

    }

    public void clear() {
        subscriptions.clear();
    }
}
