/*
 * Topic list adapter that shows one header row above the topics. Position 0 is the header, and
 * every later position maps to topic index position minus one. The two row kinds use separate view
 * types and layouts, and topic rows are bound by the inherited bindTopic.
 */
package com.zenrovel.topden.ui.circle.dentisttopiclist;

import android.app.Activity;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.ui.circle.TopicItemBinder;

public class DentistTopicListAdapter extends TopicItemBinder {

  private String headerText;

  public DentistTopicListAdapter(Activity activity) {
    super(activity);
  }

  // position 0 is the header, topics start at position 1
  @Override
  public <T> T getTypedItem(int pos) {
    // Example: with 3 topics, positions 1 to 3 return items 0 to 2, while positions 0 and 4 return
    // null.
    if (pos == 0 || pos > getItems().size()) {
      return null;
    }
    return (T) getItems().get(pos - 1);
  }

  @Override
  public int getItemCount() {
    // The header row is counted even when there are no topics.
    return 1 + getItems().size();
  }

  @Override
  public int getLayoutId(int viewType) {
    return viewType == 1 ? R.layout.item_header_default_white : R.layout.ishare_topic_item;
  }

  @Override
  public void bindItem(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
    switch (getItemViewType(position)) {
      case 1:
        TextView header = (TextView) holder.findViewById(R.id.header);
        header.setText(String.valueOf(headerText));
        break;
      case 2:
        DentistTopic topic = getTypedItem(position);
        bindTopic(holder, topic);
        break;
    }

  }

  public void setHeaderText(String headerText) {
    this.headerText = headerText;
  }

  @Override
  public int getItemViewType(int position) {
    // Only position 0 is the header; every other position is a topic row.
    if (position == 0) {
      return 1;
    }
    return 2;
  }
}
