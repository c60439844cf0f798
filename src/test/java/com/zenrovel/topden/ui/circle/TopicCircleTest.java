/*
 * Robolectric tests of TopicCircleFragment, hosted in a bare FragmentActivity and attached with
 * commitNow so its view exists at once. The server's modules become tabs ordered by priority, and
 * the first tab's topics are listed. The recommend module shows the server's banners and a notice
 * switcher fed from the static AppConstants.notices. tabWith locates a tab by text, since modules
 * left by other tests on the shared server can shift positions. The last test checks that the
 * switcher stops changing after the fragment is removed.
 */
package com.zenrovel.topden.ui.circle;

import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.data.bean.NoticeListBean;
import com.zenrovel.topden.ui.circle.topic.TopicCircleFragment;
import com.zenrovel.topden.widget.YYTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab lists the server's modules as tabs and the first module's topics; 推荐 shows the banners. */
@RunWith(RobolectricTestRunner.class)
public class TopicCircleTest {

    @Test
    public void circleTabListsModulesAndTopicsFromServer() {
        TestServer.get();
        CircleTestSupport.login("13900001001", "林医生");
        long author = TestServer.get().put("dentist", row("username", "13900001002", "realname", "周医生"));
        // Priorities 92 and 91 sit above those other tests use, so these two modules take tabs 0
        // and 1 in that order.
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "晒病例", "priority", 92, "creatable", true));
        TestServer.get().put("dentistTopicModule", row("moduleName", "求助", "priority", 91, "creatable", true));
        TestServer.get().put("dentistTopic", row("moduleId", module, "dentistId", author,
                "content", "种植体周围炎一例", "newActionTime", 1700000000000L,
                "saveType", 0, "anonymous", false, "excellent", 0, "top", 0, "isDel", 0, "topicType", 0));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicCircleFragment fragment = new TopicCircleFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();

        YYTabLayout tabs = root.findViewById(R.id.tab_layout);
        // Other tests of the run may have added modules of lower priority.
        assertTrue(UiTestSupport.idleUntil(() -> tabs.getTabCount() >= 2));
        assertEquals("晒病例", tabs.getTabAt(0).getText().toString());
        assertEquals("求助", tabs.getTabAt(1).getText().toString());
        assertEquals("病例圈", ((TextView) root.findViewById(R.id.map_title)).getText().toString());
        // The topic belongs to the first tab's module, so it shows without any tab being selected.
        assertTrue(UiTestSupport.idleUntil(
                () -> UiTestSupport.texts(root).contains("种植体周围炎一例")));
    }

    @Test
    public void recommendModuleShowsBannersWithTheirCategory() {
        TestServer.get();
        CircleTestSupport.login("13900001003", "邵医生");
        // the recommend module (id 5) lists the server's banners above its topics
        TestServer.get().put("dentistTopicModule", row("id", 5L, "moduleName", "推荐", "priority", 0, "creatable", false));
        // The banner has an empty image and URL; only its main title, minor title and tag are
        // checked as text.
        TestServer.get().put("dentistTopicStation", row("img", "", "type", 1, "url", "", "priority", 1,
                "mainTitle", "种植病例大赛", "minorTitle", "本周截稿", "tag", "参赛病例"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicCircleFragment fragment = new TopicCircleFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        YYTabLayout tabs = root.findViewById(R.id.tab_layout);
        // The tab's position is not fixed, so it is polled for by text and then selected through
        // tabWith.
        assertTrue(UiTestSupport.idleUntil(() -> tabWith(tabs, "推荐") >= 0));
        tabs.getTabAt(tabWith(tabs, "推荐")).select();

        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("种植病例大赛")));
        assertTrue(UiTestSupport.texts(root).contains("本周截稿"));
        assertTrue(UiTestSupport.texts(root).contains("参赛病例"));
    }

    /** Once the circle is gone, its notice line under the banners stops turning. */
    @Test
    public void noticesStopTurningOnceTheCircleIsGone() {
        TestServer.get();
        CircleTestSupport.login("13900001004", "冯医生");
        TestServer.get().put("dentistTopicModule", row("id", 5L, "moduleName", "推荐", "priority", 0, "creatable", false));
        TestServer.get().put("dentistTopicStation", row("img", "", "type", 1, "url", "", "priority", 1, "mainTitle", "正畸沙龙"));
        // AppConstants.notices is static and is read by the fragment, so it is set before the
        // fragment is built and cleared in the finally block. Other tests then do not see these
        // two notices.
        AppConstants.notices = new Gson().fromJson("{\"code\":0,\"data\":[{\"id\":1,\"title\":\"停诊通知\"},"
                + "{\"id\":2,\"title\":\"新功能上线\"}]}", NoticeListBean.class);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TopicCircleFragment fragment = new TopicCircleFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            View root = fragment.getView();
            YYTabLayout tabs = root.findViewById(R.id.tab_layout);
            assertTrue(UiTestSupport.idleUntil(() -> tabWith(tabs, "推荐") >= 0));
            tabs.getTabAt(tabWith(tabs, "推荐")).select();
            // The first notice's title shows the switcher has started on the list.
            assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("停诊通知")));
            TextSwitcher switcher = root.findViewById(R.id.switcher);

            // The fragment is removed while the activity lives on. Any turning that continued
            // would come from work still posted to the main looper.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            List<String> shown = UiTestSupport.texts(switcher);
            // Runs every main-looper task due within the next four seconds. A switch scheduled in
            // that window would change the texts captured just before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(shown, UiTestSupport.texts(switcher));
        } finally {
            AppConstants.notices = null;
        }
    }

    /**
     * Linear scan by tab text; contentEquals compares the CharSequence the tab holds. It returns
     * -1 when no tab matches, which the callers' waits treat as not yet loaded.
     */
    private static int tabWith(YYTabLayout tabs, String text) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text.contentEquals(tabs.getTabAt(i).getText())) {
                return i;
            }
        }
        return -1;
    }
}
