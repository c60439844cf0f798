/*
 * Empty abstract base type for presenters; it declares no members.
 */
package com.zenrovel.topden.ui;

public abstract class BasePresenter {
}
