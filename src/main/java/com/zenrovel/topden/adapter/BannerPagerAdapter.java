/*
 * Feeds the topic page's banner ViewPager one page per DentistTopicStation, binding the image, tag
 * badge, titles and a click handler. Each position's page view is inflated once and kept in
 * viewCache with a ViewFinder as its tag. instantiateItem therefore rebinds that same view, and
 * destroyItem only detaches it. A click records a tracking event, then either hands the station's
 * androidAction to SchemeHelper or opens a topic or web page by station type. Clicks do nothing
 * until setListener is called with the TopicListFragment that hosts the pager.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.zenrovel.common.utils.google.Optional;
import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.DentistTopicStation;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.SchemeHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.WebViewActivity;
import com.zenrovel.topden.ui.circle.moduletopiclist.TopicListFragment;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.utils.ViewCompat;

import java.util.List;

/**
 * Topic 页面的 Banner ViewPager
 */
public class BannerPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<DentistTopicStation> stations;
    /**
     * Page views keyed by position. Entries are never removed, so a page scrolled back into range
     * reuses its view instead of being inflated again.
     */
    private SparseArray<View> viewCache;
    /**
     * Stays null until setListener is called. While it is null the click handler does nothing;
     * once set, it is cast to TopicListFragment.
     */
    private TopicAdapter.BannerListener listener;

    public BannerPagerAdapter(Context context, List<DentistTopicStation> stations) {
        this.stations = stations;
        // The station count is only an initial capacity; the map still grows past it if needed.
        viewCache = new SparseArray<>(stations.size());
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    void setListener(TopicAdapter.BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = viewCache.get(position);
        ViewFinder finder;
        // The first visit to a position inflates and caches the view. Later visits take the
        // ViewFinder from the tag, so its per-id lookups are reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_topic_banner, null);
            viewCache.put(position, view);
            finder = new ViewFinder(view);
            view.setTag(finder);
        } else {
            finder = (ViewFinder) view.getTag();
        }
        // 图片
        ImageView image = finder.findView(R.id.image);
        // 标题
        TextView title = finder.findView(R.id.title);
        // 副标题
        TextView subtitle = finder.findView(R.id.subtitle);
        // 标签
        TextView category = finder.findView(R.id.category);
        final DentistTopicStation station = stations.get(position);
        ImageLoadHelper.loadThumbnail(image, station.getImg(), -1);
        // The lambda reads the listener at click time, so a listener set after binding still takes
        // effect.
        view.setOnClickListener(v -> {
            if (listener != null) {
                TopicAdapter.BannerListener bannerListener = listener;
                DentistTopicStation clicked = stations.get(position);
                // 点击由话题列表页处理
                Fragment fragment = (TopicListFragment) bannerListener;
                Log.e("-----", "onStationClick");
                BlinkTracker.getInstance()
                        .track(BlinkFunction.topicBanner, BlinkAction.click, String.valueOf(clicked.getId()), null);
                String androidAction = clicked.getAndroidAction();
                // A non-empty androidAction wins over the type. It is parsed as a URI and stored
                // on the SchemeHelper singleton before handle runs, so setSchemeData must come
                // first.
                if (!TextUtils.isEmpty(androidAction)) {
                    SchemeHelper.SchemeData data = SchemeHelper.parseScheme(Uri.parse(androidAction));
                    SchemeHelper.getInstance().setSchemeData(data);
                    SchemeHelper.getInstance().handle(fragment.getActivity());
                } else {
                    // A null type becomes -1, which matches neither branch, so such a click only
                    // records the tracking event.
                    int type = Optional.fromNullable(clicked.getType()).or(-1);
                    if (type == DentistTopicStation.TYPE_TOPIC) {
                        // A missing topic id is passed on as -1; the detail screen is still
                        // started.
                        long topicId = Optional.fromNullable(clicked.getDentistTopicId()).or(-1L);
                        TopicDetailActivity.start(fragment.getContext(), topicId);
                    } else if (DentistTopicStation.TYPE_WEB == type) {
                        String url = Optional.fromNullable(clicked.getUrl()).or("");
                        WebViewActivity.start(fragment.getContext(), url);
                    }
                }
            }
        });
        // 根据标签设置显示
        if (!TextUtils.isEmpty(station.getTag())) {
            category.setText(station.getTag());
            category.setVisibility(View.VISIBLE);
            int backgroundId;
            // Known tag texts pick a badge background. Any other non-empty tag falls back to the
            // same background as 参赛病例.
            switch (station.getTag()) {
                case "优秀病例":
                    backgroundId = R.drawable.topic_banner_category_excellent_case_bg;
                    break;
                case "牙医公开课":
                    backgroundId = R.drawable.topic_banner_category_open_class_bg;
                    break;
                case "牙医趣事":
                    backgroundId = R.drawable.topic_banner_category_movement_bg;
                    break;
                case "精品文章":
                    backgroundId = R.drawable.topic_banner_category_article_bg;
                    break;
                case "参赛病例":
                    backgroundId = R.drawable.topic_banner_category_competition_bg;
                    break;
                default:
                    backgroundId = R.drawable.topic_banner_category_competition_bg;
                    break;
            }
            ViewCompat.setBackground(category, backgroundId);
        } else {
            category.setVisibility(View.GONE);
        }
        // 文字
        if (!TextUtils.isEmpty(station.getMainTitle())) {
            title.setVisibility(View.VISIBLE);
            title.setText(station.getMainTitle());
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(station.getMinorTitle())) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(station.getMinorTitle());
        } else {
            subtitle.setVisibility(View.GONE);
        }

        // destroyItem must have removed the cached view before this point, since a view can be
        // added to only one parent.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached view but keeps it in viewCache for reuse; the passed object is not
        // used.
        container.removeView(viewCache.get(position));
    }

    /**
     * Per-root cache of findViewById results, keyed by view id.
     */
    static class ViewFinder {
        private View rootView;
        private final SparseArray<View> cachedViews = new SparseArray<>();

        public ViewFinder(View rootView) {
            this.rootView = rootView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId) {
            View view = cachedViews.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                cachedViews.put(viewId, view);
            }
            return (T) view;
        }
    }
}
