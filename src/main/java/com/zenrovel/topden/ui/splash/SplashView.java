/*
 * Marker interface without methods that SplashActivity implements and hands to SubscriptionHolder.
 */
package com.zenrovel.topden.ui.splash;

interface SplashView {
}
