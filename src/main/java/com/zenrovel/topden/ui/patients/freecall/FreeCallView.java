/*
 * Empty marker type linking FreeCallActivity to FreeCallPresenter's constructor.
 */
package com.zenrovel.topden.ui.patients.freecall;

interface FreeCallView {
}
