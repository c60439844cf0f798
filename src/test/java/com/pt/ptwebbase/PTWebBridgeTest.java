/*
 * Robolectric tests that install the bundled "yayi" H5 package, open pages in PTSecondAct hosting
 * PTDefaultH5Frag, and drive the JavaScript bridge registered under "WTK". setUp sets up the base
 * library to post JSON and to give a new PTDefaultH5Frag for every fragment id, and then sets up
 * the web library. openPage starts the second activity from a plain host activity and idles the
 * main looper so the fragment is attached. Bridge calls pass Base64 arguments to jsCallAndroid,
 * and lastAnswer decodes the reply the native side evaluates in the WebView.
 */
package com.pt.ptwebbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.R;
import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptwebbase.Fragment.PTBaseWebFragment;
import com.pt.ptwebbase.Fragment.PTDefaultH5Frag;
import com.pt.ptwebbase.Fragment.PTJsUtils;
import com.pt.ptwebbase.Services.PTInnerH5Service;
import com.pt.ptwebbase.Services.WebCommenTranstion;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A bundled H5 page opened in PTSecondAct / PTDefaultH5Frag and the JS bridge answering it.
 * The libraries are set up the way PTbaseLibraryConfig and PTWebLibraryConfig do at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PTWebBridgeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PTBaseInfo info = new PTBaseInfo();
        info.isNeedPostJson = true;
        // The id is ignored, and each call returns a new fragment.
        info.fragmentEnum = id -> new PTDefaultH5Frag();
        PTBaseConfig.init(app, info);
        PTBaseWebInfo webInfo = new PTBaseWebInfo();
        webInfo.applicationContext = app;
        PTBaseWebConfig.init(app, webInfo);
    }

    private PTSecondAct openPage(String jsonData) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not launch the started activity; goSecondAct only records the intent on
        // the host, and the next lines read that intent and build PTSecondAct from it.
        PTSecondAct.goSecondAct(host, jsonData, "PTDefaultH5Frag");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PTSecondAct act = Robolectric.buildActivity(PTSecondAct.class, intent).setup().get();
        // Runs the work posted during setup, such as the fragment transaction, before the test
        // looks at the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static PTBaseWebFragment fragmentOf(PTSecondAct act) {
        return (PTBaseWebFragment) act.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    /** Decodes the payload of the last llResult.toJsResult(code,'base64') call. */
    private static String lastAnswer(WebView webView, String code) {
        // Only the last evaluated script can be read, so each answer has to be checked before the
        // next bridge call replaces it.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(js);
        // The code is put into the pattern unescaped, so it should be plain digits; for
        // "javascript:llResult.toJsResult(4,'xyz');" group 1 is "xyz", and matches() requires the
        // whole script to fit.
        Matcher m = Pattern.compile("javascript:llResult\\.toJsResult\\(" + code + ",'([^']*)'\\);").matcher(js);
        // Passing the script as the message shows it when the pattern fails.
        assertTrue(js, m.matches());
        // Decoding with DEFAULT also accepts wrapped Base64, and UTF-8 keeps non-ASCII replies
        // intact.
        return new String(Base64.decode(m.group(1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void bundledPackageIsUnzippedAndItsPageOpensInTheH5Fragment() {
        AtomicBoolean ok = new AtomicBoolean();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertion right after this call relies on the callback having run before the call
        // returns, since nothing waits here.
        WebCommenTranstion.getInstance().forceRefreshLocalH5("yayi", host, () -> ok.set(true));

        assertTrue(ok.get());
        String h5Dir = PTConstant.getAppH5FilePath(app);
        assertTrue(new File(h5Dir, "yayi/project/yayi/local/home.html").isFile());
        assertFalse("the copied zip is removed", new File(h5Dir, "yayi.zip").exists());
        assertEquals(10000, SharedLab.getInt("local_yayi_version"));

        // The relative path becomes the file URL that the fragment is expected to load further
        // down.
        String url = PTInnerH5Service.getNetInnerH5Url("yayi/project/yayi/local/home.html");
        PTSecondAct act = openPage(PTBaseWebFragment.WebJsonDataBean.getJsonData(url, 0, 1, null));

        WebView webView = fragmentOf(act).getWebView();
        // The loaded URL is the bundled page under the app's H5 directory.
        assertEquals("file://" + h5Dir + "/yayi/project/yayi/local/home.html", shadowOf(webView).getLastLoadedUrl());
        // the page's scripts reach native code through the bridge, not other files or origins
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void pageOpenedWithEmptyDataShowsWithoutLoading() {
        PTSecondAct act = openPage("");

        assertNotNull(fragmentOf(act));
        // With empty page data the fragment still exists, but its WebView never loads a URL.
        assertNull(shadowOf(fragmentOf(act).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void bridgeDispatchesThePagesCallAndAnswersIt() throws Exception {
        PTSecondAct act = openPage(PTBaseWebFragment.WebJsonDataBean.getJsonData("about:blank", 1, 1, null));
        WebView webView = fragmentOf(act).getWebView();
        // The object registered with the WebView under "WTK" is fetched and called directly, as
        // the page's script would.
        PTJsUtils bridge = (PTJsUtils) shadowOf(webView).getJavascriptInterface("WTK");
        assertNotNull(bridge);

        // cacheData then getCacheData: the page stores a value and reads it back
        String store = "{\"key\":\"h5_note\",\"data\":\"保存的内容\"}";
        // Arguments are Base64 without line breaks; the second argument is the code the reply is
        // tagged with, here "3".
        bridge.jsCallAndroid("cacheData", "3", Base64.encodeToString(store.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // The main looper is idled after each call so its work finishes before the next call.
        shadowOf(Looper.getMainLooper()).idle();
        bridge.jsCallAndroid("getCacheData", "4", Base64.encodeToString("h5_note".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the key back under code 4 shows that the earlier cacheData call stored the
        // value.
        assertEquals("保存的内容", lastAnswer(webView, "4"));

        bridge.jsCallAndroid("appSysInfo", "7", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The appSysInfo reply is a JSON object carrying the app version and the package name.
        JSONObject info = new JSONObject(lastAnswer(webView, "7"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals(app.getPackageName(), info.getString("packName"));
    }

    @Test
    public void pageSharesItsImagesThroughTheShareSheet() {
        PTSecondAct act = openPage(PTBaseWebFragment.WebJsonDataBean.getJsonData("about:blank", 1, 1, null));
        PTJsUtils bridge = (PTJsUtils) shadowOf(fragmentOf(act).getWebView()).getJavascriptInterface("WTK");

        String share = "{\"images\":[\"file:///sdcard/a.jpg\",\"file:///sdcard/b.jpg\"]}";
        bridge.jsCallAndroid("sysShareImages", "5", Base64.encodeToString(share.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity is a chooser whose EXTRA_INTENT holds the actual send intent, so
        // the test unwraps it.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // One stream is expected for each image path in the request.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void unknownActionIsIgnoredAndPageGetsNoAnswer() {
        PTSecondAct act = openPage(PTBaseWebFragment.WebJsonDataBean.getJsonData("about:blank", 1, 1, null));
        WebView webView = fragmentOf(act).getWebView();
        ShadowWebView shadow = shadowOf(webView);
        // The script is captured before the call, so an unchanged value afterwards means nothing
        // was sent back to the page.
        String before = shadow.getLastEvaluatedJavascript();

        ((PTJsUtils) shadow.getJavascriptInterface("WTK")).jsCallAndroid("noSuchAction", "9", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void missingBundledPackageReportsFailureAndDoesNotContinue() {
        AtomicBoolean ok = new AtomicBoolean();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A package key with no bundled zip behind it.
        WebCommenTranstion.getInstance().forceRefreshLocalH5("noSuchPackage", host, () -> ok.set(true));

        assertFalse(ok.get());
        assertFalse(new File(PTConstant.getAppH5FilePath(app), "noSuchPackage").exists());
        // The version key stays unset, which reads as 0.
        assertEquals(0, SharedLab.getInt("local_noSuchPackage_version"));
    }
}
