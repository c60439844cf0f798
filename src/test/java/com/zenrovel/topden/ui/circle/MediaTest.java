/*
 * Robolectric tests that drive the circle's media screens against the shared test server. Each
 * test logs a dentist in and writes the rows the screen will read with TestServer.put. It then
 * builds the activity from the Intent the app would send and polls with UiTestSupport.idleUntil
 * until the asynchronous load shows in the views. The first test follows a topic video from the
 * detail screen, through the confirm dialog, into VideoPlayActivity, then checks the tracking row
 * written when that screen is torn down. The second opens WebViewDataActivity twice: once for a
 * notice whose HTML comes from the server, once for an ad page loaded by URL.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.circle.notice.WebViewDataActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A topic's video plays in the video screen; a notice shows the detail the notice service holds. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void topicVideoPlaysAfterConfirmOffWifi() {
        // The return value is discarded, so only the call's side effect counts here; it runs
        // before the login, which goes through the same server.
        TestServer.get();
        CircleTestSupport.login("13900008001", "韩医生");
        // put returns the new row's id, which then serves as the topic's dentistId so the detail
        // screen has an author to show.
        long author = TestServer.get().put("dentist", row("username", "13900008002", "realname", "杨明"));
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "晒病例", "priority", 1));
        String video = TestServer.get().baseUrl() + "/cdn/implant.mp4";
        long topicId = TestServer.get().put("dentistTopic", row("moduleId", module, "dentistId", author,
                "content", "即刻种植手术录像", "video", video, "saveType", 0, "anonymous", false, "excellent", 0,
                "top", 0, "isDel", 0, "topicType", 1));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        open.putExtra("topicId", topicId);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        // The wait ends only when the play view's tag equals this exact URL, which means the topic
        // row has been bound. A bare non-null view only means the layout was inflated. Clicking
        // earlier could find no video to play.
        assertTrue(UiTestSupport.idleUntil(() -> {
            View play = detail.findViewById(R.id.v_play);
            return play != null && video.equals(play.getTag());
        }));
        detail.findViewById(R.id.v_play).performClick();
        // Off wifi the user confirms first.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The dialog's own decor view is searched, since its buttons are not part of the
        // activity's view tree.
        UiTestSupport.findText(confirm.getWindow().getDecorView(), "继续").performClick();
        // Robolectric records started activities rather than running them, so the test pops the
        // Intent here and builds the next screen itself from it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept, not just the activity, because the lifecycle has to be driven to
        // destroy afterwards to trigger the tracking write.
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
        VideoPlayActivity player = screen.get();
        SuperVideoPlayer view = player.findViewById(R.id.super_video_player_d);
        // It plays (a playing player keeps the screen on) in place of the replay button.
        assertTrue(view.getKeepScreenOn());
        assertEquals(View.GONE, player.findViewById(R.id.view_replay_play).getVisibility());
        // Leaving the screen tracks the position played for the topic.
        screen.pause().stop().destroy();
        // Tracking rows live in the "_blink" table keyed by target. A match needs function
        // "topicVideo", action "time" and the position as the string "0". Because the write is
        // asynchronous it is polled, not read once.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.rowsWhere("_blink", "target", topicId).stream()
                .anyMatch(r -> "topicVideo".equals(r.get("function")) && "time".equals(r.get("action")) && "0".equals(r.get("value")))));
    }

    @Test
    public void noticeShowsTheDetailTheServiceHoldsAndAnAdItsPage() {
        TestServer.get();
        CircleTestSupport.login("13900008021", "魏医生");
        long notice = TestServer.get().put("notice", row("title", "系统维护通知", "type", "1",
                "content", "<p>今晚系统维护</p>"));

        // The notice bar of the topic list opens a notice this way.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewDataActivity.class)
                .putExtra("url", (String) null).putExtra("type", "1").putExtra("id", "" + notice)
                .putExtra("title", "系统维护通知");
        // A null url with type "1" makes the screen fetch the notice by the id extra, passed as a
        // string, rather than load a page.
        WebViewDataActivity activity = Robolectric.buildActivity(WebViewDataActivity.class, open).setup().get();
        WebView web = activity.findViewById(R.id.wv_desc);
        // The content arrives through loadDataWithBaseURL once the service answers. The check on
        // the next line shows the stored HTML is passed through unchanged.
        assertTrue(UiTestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertEquals("<p>今晚系统维护</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(UiTestSupport.texts(activity.getWindow().getDecorView()).contains("系统维护通知"));

        // An ad in the list opens its own page.
        String page = TestServer.get().baseUrl() + "/m/ad.html";
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), WebViewDataActivity.class)
                .putExtra("url", page).putExtra("type", "0").putExtra("id", "0").putExtra("title", "新品推荐");
        WebViewDataActivity adScreen = Robolectric.buildActivity(WebViewDataActivity.class, ad).setup().get();
        WebView adWeb = adScreen.findViewById(R.id.wv_desc);
        // Checked without waiting: with a url and type "0", the page is already loaded by the end
        // of setup.
        assertEquals(page, shadowOf(adWeb).getLastLoadedUrl());
        // The page's go-back link closes the screen.
        shadowOf(adWeb).getWebViewClient().shouldOverrideUrlLoading(adWeb, "muyuan://Banner?GoBack");
        assertTrue(adScreen.isFinishing());
    }
}
