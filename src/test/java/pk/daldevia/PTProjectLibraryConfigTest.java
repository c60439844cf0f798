/*
 * Robolectric test of the JavaScript bridge set up at start-up. It opens a PTSecondAct hosting the
 * PTDefaultH5Frag web fragment, takes the PTJsUtils object registered on its WebView under the
 * name WTK, and calls jsCallAndroid as a page would. Answers come back as JavaScript evaluated on
 * the WebView, which lastAnswer unpacks. A navigating action starts a new PTSecondAct, whose
 * intent is inspected and then launched. The main looper is idled after each call so that work
 * queued by the call has run before the assertions.
 */
package pk.daldevia;

import com.zenrovel.topden.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.R;
import com.pt.ptwebbase.Fragment.PTBaseWebFragment;
import com.pt.ptwebbase.Fragment.PTJsUtils;
import com.zenrovel.topden.ui.information.VideoDetailFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pk.daldevia.LibraryConfig.PTProjectLibraryConfig;

/**
 * Through the start-up configuration: PTProjectLibraryConfig.initProjectConfig registers the
 * bridge actions, and the page's calls are dispatched and answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PTProjectLibraryConfigTest {

    private Application app;

    @Before
    public void setUp() {
        // The shared test server is reached before configuration runs; later, the bridge's base
        // URL is expected to equal this server's baseUrl plus /pt/.
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Runs before every test on the Robolectric application of that test, so each test starts
        // with the bridge actions registered.
        PTProjectLibraryConfig.initProjectConfig(app);
    }


    /**
     * goSecondAct only starts an intent from the host, and Robolectric records that intent instead
     * of launching it. The helper therefore reads the next started intent, builds the activity
     * from it, and idles the looper so the fragment is in place.
     */
    private PTSecondAct openPage(Activity host, String jsonData) {
        PTSecondAct.goSecondAct(host, jsonData, "PTDefaultH5Frag");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PTSecondAct act = Robolectric.buildActivity(PTSecondAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * The bridge answers by evaluating javascript:llResult.toJsResult(code,'payload'); with a
     * Base64 payload. The pattern must match the whole last script for the given call code,
     * otherwise the assertion fails and shows the script. The captured payload is then decoded as
     * UTF-8 text.
     */
    private static String lastAnswer(WebView webView, String code) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        Matcher m = Pattern.compile("javascript:llResult\\.toJsResult\\(" + code + ",'([^']*)'\\);").matcher(js);
        assertTrue(js, m.matches());
        return new String(Base64.decode(m.group(1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static String b64(String s) {
        // NO_WRAP keeps the encoded argument on a single line without inserted breaks.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void pageAsksForTheProjectBaseUrlAndOpensTheVideoDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is about:blank, so no remote content is loaded, and the test only uses the
        // fragment's WebView and bridge.
        PTSecondAct act = openPage(host, PTBaseWebFragment.WebJsonDataBean.getJsonData("about:blank", 1, 1, null));
        PTBaseWebFragment frag = (PTBaseWebFragment) act.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        WebView webView = frag.getWebView();
        PTJsUtils bridge = (PTJsUtils) shadowOf(webView).getJavascriptInterface("WTK");

        // Call code 5 with an empty argument; lastAnswer then looks for the reply tagged with the
        // same code 5.
        bridge.jsCallAndroid("getProjectBaseUrl", "5", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Expected value is the server's baseUrl with /pt/ appended, read from the baseUrl field
        // of the decoded JSON reply.
        assertEquals(TestServer.get().baseUrl() + "/pt/", new JSONObject(lastAnswer(webView, "5")).getString("baseUrl"));

        String video = "{\"imageUrl\":\"http://127.0.0.1:9/cdn/cover.jpg\",\"videoUrl\":\"http://127.0.0.1:9/cdn/v.mp4\"}";
        // The argument is the Base64 of a JSON object with imageUrl and videoUrl, and the decoded
        // text is expected back unchanged as the data extra.
        bridge.jsCallAndroid("gotoVideoDetail", "6", b64(video));
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen is started from act, not from host, so the intent is read from act's
        // shadow.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("VideoDetailFragment", next.getStringExtra(PTSecondAct.fragmentIdKey));
        assertEquals(video, next.getStringExtra("data"));

        // Launching the captured intent checks that the fragment id VideoDetailFragment resolves
        // to that fragment class inside the container.
        PTSecondAct detail = Robolectric.buildActivity(PTSecondAct.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragContainer) instanceof VideoDetailFragment);
    }
}
