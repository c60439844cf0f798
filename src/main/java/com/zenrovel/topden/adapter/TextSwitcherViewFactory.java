/*
 * Factory that TopicAdapter's notice TextSwitcher calls to build each of its text views, using
 * 13sp text in the content1 colour and the adapter's host activity.
 */
package com.zenrovel.topden.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenrovel.topden.R;

class TextSwitcherViewFactory implements ViewSwitcher.ViewFactory{
    final TopicAdapter owner;

    TextSwitcherViewFactory(TopicAdapter topicAdapter) {
        owner = topicAdapter;
    }

    @Override
    public View makeView() {
        TextView my_text = new TextView(owner.hostActivity);
        my_text.setTextSize(13);
        my_text.setTextColor(owner.hostActivity.getResources().getColor(R.color.content1));
        return my_text;
    }
}
