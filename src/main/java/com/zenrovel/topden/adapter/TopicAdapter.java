/*
 * Feed adapter with three row types: a banner row holding a station carousel and a rotating notice
 * line, topic rows bound by the inherited bindTopic, and ad rows. Ads from AppConstants.ads are
 * spliced in as DentistTopic items with isAd set to 1: at fixed indices by setItems, and one per
 * page by appendAd. adInserted counts the ads used so far. Binding the banner starts the handler
 * that rotates the notices.
 */
package com.zenrovel.topden.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.core.app.CollectionHelper;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicStation;
import com.zenrovel.topden.ui.circle.TopicItemBinder;
import com.zenrovel.topden.ui.circle.notice.WebViewDataActivity;
import com.zenrovel.topden.widget.CarouselViewPager;
import com.pt.ptbase.Views.ExtendsView.PTImageView;

import java.util.Collection;
import java.util.List;

/**
 * Topic list with an optional banner header at position 0 and ad items mixed among topics. The
 * header exists whenever CollectionHelper.isEmpty(stations) is false.
 */
public class TopicAdapter extends TopicItemBinder {
	
	/**
	 * Extra top padding given only to the row at position 0; 0 means none.
	 */
	private int topPadding;
	private List<DentistTopicStation> stations;
	
	private BannerListener bannerListener;
	/**
	 * Grows without bound; the handler reduces it modulo the notice count each time it is used.
	 */
	private int noticeIndex = 0;
    /**
     * Set when the banner row is bound and used afterwards by the notice handler.
     */
    TextSwitcher switcher;
    LinearLayout adLayout;
    public TopicAdapter(Activity context) {
        super(context);
        hostActivity = context;
    }

    @Override
    public void clear() {
    	super.clear();
    	this.stations = null;
    }

    @Override
    public <T> T getTypedItem(int position) {
        if (CollectionHelper.isEmpty(stations)) {
            return super.getTypedItem(position);
        }
        // Position 0 is the banner and has no item; other positions shift back by one, so position
        // 3 returns item 2.
        return position == 0 ? null : super.getTypedItem(position - 1);
    }
    
    @Override
    public int getItemCount() {
    	int result = getItems().size();
        return CollectionHelper.isEmpty(stations) ? result : (result + 1);
    }

    @Override
    public int getItemViewType(int position) {
    	// Type 1 is the banner, 51 an ad item and 5 a topic; with no stations, position 0 is
    	// checked as an item like any other.
    	if (position == 0 && !CollectionHelper.isEmpty(stations)) {
    		return 1;
    	}else if(((DentistTopic)getTypedItem(position)).getIsAd()==1){
            return 51;
        }else{
            return 5;
        }

    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
    	View view = holder.getRootView();
    	int paddingLeft = view.getPaddingLeft();
    	int paddingRight = view.getPaddingRight();
    	int paddingBottom = view.getPaddingBottom();
    	// Other rows get their top padding reset to 0 because a reused view once bound at position
    	// 0 would otherwise keep the extra top padding.
    	if (topPadding != 0 && position == 0) {
    		view.setPadding(paddingLeft, topPadding, paddingRight, paddingBottom);
    	}else{
    		view.setPadding(paddingLeft, 0, paddingRight, paddingBottom);
    	}
    	int viewType = getItemViewType(position);
        switch (viewType) {
		case 1:
			if (!CollectionHelper.isEmpty(stations)) {
				CarouselViewPager bannerViewPager = (CarouselViewPager) holder.findViewById(R.id.view_pager);
				// A new pager adapter is built on each bind from the current stations and banner
				// listener.
				BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(hostActivity, stations);
				bannerPagerAdapter.setListener(bannerListener);
				bannerViewPager.setAdapter(bannerPagerAdapter);

                switcher = (TextSwitcher) holder.findViewById(R.id.switcher);
                switcher.setInAnimation(hostActivity, R.anim.in_rightleft);
                switcher.setOutAnimation(hostActivity, R.anim.out_rightleft);
                switcher.setFactory(new TextSwitcherViewFactory(this));
                adLayout = (LinearLayout) holder.findViewById(R.id.ll_ad);
                // With no notices, the line is hidden. Otherwise any pending rotation message is
                // removed before one is sent, so rebinding the banner does not start a second 3000
                // ms chain.
                if (AppConstants.notices == null || AppConstants.notices.getData().size() == 0) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                }
			}
			break;
			case 5:
        	bindTopic(holder, (DentistTopic) getTypedItem(position));
        	break;
            case 51:
            DentistTopic topic = (DentistTopic) getTypedItem(position);

            TextView titleView = (TextView) holder.findViewById(R.id.tv_item_biddle_name);
            PTImageView contentView = (PTImageView) holder.findViewById(R.id.iv_item_width_bill);
            contentView.setImg(topic.getAdImgUrl(), R.drawable.ic_launcher);
            titleView.setText(topic.getAdtitle());

            // A fresh AdClickListener is attached on each bind, tied to this row's ad item.
            holder.itemView.setOnClickListener(new AdClickListener(this,topic));
            break;
		}
    }

    /**
     * adCount is refreshed only when AppConstants.ads is set. adInserted counts the ads already
     * placed; setItems resets it, so appendAd continues from where setItems stopped.
     */
    int adCount =0;
    int adInserted = 0;

    @Override
    public void setItems(List list) {
        adInserted =0;
        if (AppConstants.ads != null){

            adCount = AppConstants.ads.getData().size();

            for (int i = 0; i < list.size(); i++) {
                // Ads go into the caller's own list at indices 5 and 10 as it grows. With 12
                // topics and two ads, the first lands at index 5, before topic 5; index 10 then
                // holds topic 9, so the second ad follows topics 5 to 8. A list of 5 or fewer
                // items gets no ad.
                if ((i != 0 && i == 5) || i == 10) {
                    if (adInserted < adCount) {
                        DentistTopic dt = new DentistTopic();
                        dt.setAdtitle(AppConstants.ads.getData().get(adInserted).getTitle());
                        dt.setIsAd(1);
                        dt.setAdImgUrl(AppConstants.ads.getData().get(adInserted).getImageUrl());
                        dt.setAdUrl(AppConstants.ads.getData().get(adInserted).getUrl());
                        list.add(i, dt);
                        adInserted++;
                    }

                }
            }
        }

        super.setItems(list);
    }

    /**
     * Appends at most one unused ad to the end of the passed collection, then hands the whole page
     * to addItems. With three ads of which setItems used two, the first call adds the third and
     * later calls add none.
     */
    public void appendAd(Collection list) {
        Log.e("=====", "dddddddd");
        if (adInserted < adCount) {
            DentistTopic dt = new DentistTopic();
            dt.setAdtitle(AppConstants.ads.getData().get(adInserted).getTitle());
            dt.setIsAd(1);
            dt.setAdImgUrl(AppConstants.ads.getData().get(adInserted).getImageUrl());
            dt.setAdUrl(AppConstants.ads.getData().get(adInserted).getUrl());
            list.add(dt);
            adInserted++;
        }
        super.addItems(list);
    }

    @Override
    public int getLayoutId(int viewType) {
    	int layoutId = 0;
		switch (viewType) {
		case 1:
			layoutId = R.layout.topic_view_pager_item;
			break;
		case 51:
            layoutId = R.layout.item_biggle;
            break;
		case 5:
		default:
			layoutId = R.layout.topic_recycler_item;
			break;
		}
    	return layoutId;
    }

    public void setPaddingTop(int top){
    	this.topPadding = top;
    }
    
    public void setBannerListener(BannerListener listener){
    	this.bannerListener = listener;
    }
    
    public void setStations(List<DentistTopicStation> stations){
    	this.stations = stations;
    }
    
    public interface BannerListener{
    	
    }

    /**
     * Each message 2 shows the next notice and reschedules itself 3000 ms later, until the activity
     * finishes or the host calls stopNotices. Empty titles are skipped but still advance the index.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2 && !hostActivity.isFinishing()) {
                // With 3 notices and noticeIndex 7, this shows notice 1.
                final int i = noticeIndex % AppConstants.notices.getData().size();
                String s = AppConstants.notices.getData().get(i).getTitle();
                if (s != null && !"".equals(s)) {
                    switcher.setText(AppConstants.notices.getData().get(i).getTitle());
                    // The listener captures i, so a click opens the notice shown when the listener
                    // was set; when a title is skipped, the previous listener stays.
                    adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hostActivity.startActivity(new Intent(hostActivity, WebViewDataActivity.class).putExtra("url", AppConstants.notices.getData().get(i).getUrl())
                                    .putExtra("type", AppConstants.notices.getData().get(i).getType())
                                    .putExtra("id", "" + AppConstants.notices.getData().get(i).getId())
                                    .putExtra("title", AppConstants.notices.getData().get(i).getTitle()));
                        }
                    });
                }
                noticeIndex++;
                handler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    };

    /**
     * Stops the notice rotation; the host calls it when it is destroyed.
     */
    public void stopNotices() {
        handler.removeMessages(2);
    }

    /**
     * Package-visible so that AdClickListener and TextSwitcherViewFactory can start activities and
     * build views with it.
     */
    Activity hostActivity;

}
