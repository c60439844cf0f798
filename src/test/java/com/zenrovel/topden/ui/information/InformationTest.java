/*
 * Robolectric tests that drive these web pages through their native side. The first test hosts
 * HomeArticleFragment in a bare FragmentActivity and calls its "WTK" JavaScript bridge the way the
 * page would. It follows the started intent into PTSecondAct to reach VideoDetailFragment, calls
 * that fragment's bridge to start playback, and then pauses the activity. The second test builds
 * InformationWebViewActivity with and without a "url" extra. Idling the main looper after each
 * step lets posted work run before the next assertion.
 */
package com.zenrovel.topden.ui.information;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptwebbase.Fragment.PTJsUtils;
import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home article tab opens a video's detail page, whose page hands the native player its video; the
 * information web view loads its page.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * Bridge payloads are passed as Base64 of the UTF-8 bytes, and NO_WRAP keeps the encoded text
     * on one line however long the JSON is.
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void homeArticleOpensVideoDetailWhosePageStartsThePlayer() {
        // This is called before login so the shared test server exists; later calls reuse it for
        // baseUrl.
        TestServer.get();
        CircleTestSupport.login("13900008011", "曹医生");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeArticleFragment home = new HomeArticleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Runs the work posted while the fragment was added, so the web view's load has happened
        // before its last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView homeWeb = shadowOf(home.getWebView());
        assertTrue(homeWeb.getLastLoadedUrl(), homeWeb.getLastLoadedUrl().endsWith("/yayi/project/yayi/local/home.html"));

        // The article list page opens a video's detail through the bridge.
        String params = "{\"videoId\":\"12\"}";
        ((PTJsUtils) homeWeb.getJavascriptInterface("WTK")).jsCallAndroid("gotoVideoDetail", "3", b64(params));
        // Lets the bridge call's posted work run; without it no activity would have been started
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        // Building PTSecondAct from the taken intent and calling setup runs it through create,
        // start and resume.
        ActivityController<PTSecondAct> page = Robolectric.buildActivity(PTSecondAct.class, next).setup();
        PTSecondAct second = page.get();
        // Commits the fragment PTSecondAct adds, so findFragmentById below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailFragment detail = (VideoDetailFragment) second.getSupportFragmentManager()
                .findFragmentById(com.pt.ptbase.R.id.fragContainer);
        ShadowWebView detailWeb = shadowOf(detail.getWebView());
        assertTrue(detailWeb.getLastLoadedUrl().endsWith("/yayi/project/yayi/discover/video_detail_page.html"));
        // The exact JSON string sent with gotoVideoDetail reaches the detail fragment unchanged.
        assertEquals(params, detail.getJsonDataBean().paramsJson);

        // The detail page hands the native player the video it loaded.
        String video = TestServer.get().baseUrl() + "/cdn/lecture.mp4";
        String play = "{\"imageUrl\":\"" + TestServer.get().baseUrl() + "/cdn/lecture.jpg\",\"videoUrl\":\"" + video + "\"}";
        ((PTJsUtils) detailWeb.getJavascriptInterface("WTK")).jsCallAndroid("playVideo", "4", b64(play));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.videoPlayer.getVisibility());
        // It plays: the cover gives way. Leaving the page releases it and the cover is back.
        assertEquals(View.GONE, detail.videoController.imageView().getVisibility());
        // Pausing the page must bring the cover image back, and the check is made on the paused
        // activity.
        page.pause();
        assertEquals(View.VISIBLE, detail.videoController.imageView().getVisibility());
    }

    @Test
    public void informationWebViewLoadsItsPageOrCloses() {
        TestServer.get();
        CircleTestSupport.login("13900008031", "彭医生");
        String page = TestServer.get().baseUrl() + "/m/article.html";
        // The url extra is the only input the activity is given.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InformationWebViewActivity.class).putExtra("url", page);
        InformationWebViewActivity activity = Robolectric.buildActivity(InformationWebViewActivity.class, open).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(page, web.getLastLoadedUrl());
        // The page is loaded with a bridge named jsResponseInterface attached.
        assertNotNull(web.getJavascriptInterface("jsResponseInterface"));

        // Without a url extra, setup leaves the activity finishing.
        InformationWebViewActivity empty = Robolectric.buildActivity(InformationWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationWebViewActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
