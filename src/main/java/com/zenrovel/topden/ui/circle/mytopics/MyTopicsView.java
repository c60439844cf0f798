/*
 * Empty marker interface that MyTopicsActivity implements for its presenter.
 */
package com.zenrovel.topden.ui.circle.mytopics;

interface MyTopicsView {}
