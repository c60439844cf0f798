package com.zenrovel.topden.ui.circle;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.circle.topic.TopicCircleFragment;
import com.zenrovel.topden.widget.YYTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T1: the circle tab lists the server's modules as tabs and the first module's topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicCircleTest {

    @Test
    public void circleTabListsModulesAndTopicsFromServer() {
        TestServer.get();
        CircleTestSupport.login("13900001001", "林医生");
        long author = TestServer.get().put("dentist", row("username", "13900001002", "realname", "周医生"));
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
        assertTrue(UiTestSupport.idleUntil(
                () -> UiTestSupport.texts(root).contains("种植体周围炎一例")));
    }
}
