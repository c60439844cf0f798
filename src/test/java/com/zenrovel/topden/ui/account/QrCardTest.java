/*
 * Robolectric tests of the dentist's QR card, QrCodeActivity, opened through its static start with
 * the dentist's clinic list. One test follows the home-page entry into DentistWebViewActivity and
 * a link tapped there into WebViewActivity, checking the loaded URLs and the uid header. The other
 * two tests press "share" on the card. With one clinic, the link is captured through
 * AccountTestSupport.sharedToWechat(); with an empty list, the clinic choice screen opens.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.ui.WebViewActivity;
import com.zenrovel.topden.ui.account.sharemulclinic.ShareMulClinicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCardTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Opens the QR card the way the mine tab does (its static start with the dentist's clinics). */
    private static Activity openCard(List<WorkClinic> clinics) {
        // A bare host, because the card is reached only through its static start.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrCodeActivity.startActivity(host, clinics);
        // Captures the intent the start sent, so the card gets its clinic extras.
        Intent intent = UiTestSupport.waitForStarted(host, QrCodeActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
    }

    /**
     * The QR card opens the dentist's home page (on the H5 host) in the in-app page viewer; a link
     * tapped there opens in the app's browser, which tells the page who is logged in.
     */
    @Test
    public void qrCardOpensHomePageAndItsLinks() {
        User me = AccountTestSupport.loginDentist("13800000601", "冯医生");
        // The home-page path does not use clinics, so null is passed.
        Activity card = openCard(null);

        card.findViewById(R.id.homepage_line_layout).performClick();
        Intent home = UiTestSupport.waitForStarted(card, DentistWebViewActivity.class);
        assertNotNull(home);
        String url = home.getStringExtra("url");
        // The home page is the base URL's dentist-detail path followed by the logged-in dentist's
        // uid.
        assertEquals(TestServer.get().baseUrl() + "/m/denEnd/dentistDetail/" + me.getUid(), url);

        Activity page = Robolectric.buildActivity(DentistWebViewActivity.class, home).setup().get();
        WebView pageView = page.findViewById(R.id.web_view);
        // The viewer loads exactly the URL it was given.
        assertEquals(url, shadowOf(pageView).getLastLoadedUrl());

        String link = TestServer.get().baseUrl() + "/m/denEnd/case/7";
        // Returning true means the viewer handles the link itself by starting WebViewActivity,
        // instead of loading it in place.
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, link));
        Intent browse = UiTestSupport.waitForStarted(page, WebViewActivity.class);
        assertNotNull(browse);
        Activity browser = Robolectric.buildActivity(WebViewActivity.class, browse).setup().get();
        WebView browserView = browser.findViewById(R.id.webView);
        assertEquals(link, shadowOf(browserView).getLastLoadedUrl());
        // The browser sends the logged-in uid, as a string, in a "uid" header.
        assertEquals(String.valueOf(me.getUid()), shadowOf(browserView).getLastAdditionalHttpHeaders().get("uid"));
    }

    /** With a single clinic, "share" on the QR card offers that clinic's booking page right away. */
    @Test
    public void singleClinicIsSharedDirectly() {
        User me = AccountTestSupport.loginDentist("13800000602", "陈医生");
        WorkClinic clinic = new WorkClinic();
        // Only the clinic id is set; it is enough for the share link.
        clinic.setClinicId(4602L);
        Activity card = openCard(Collections.singletonList(clinic));

        card.findViewById(R.id.fenxiang_line_layout).performClick();
        String[] shared = AccountTestSupport.sharedToWechat();
        assertNotNull(shared);
        // The link holds both the dentist's uid and the clinic id, followed by a query string.
        assertTrue(shared[0], shared[0].startsWith(TestServer.get().baseUrl() + "/m/dentist/" + me.getUid() + "/clinic/4602?"));
        // The second shared string carries the dentist's name.
        assertTrue(shared[1], shared[1].contains("陈医生"));
    }

    /** With no clinic, "share" on the QR card opens the clinic choice. */
    @Test
    public void noClinicOpensTheClinicChoice() {
        AccountTestSupport.loginDentist("13800000603", "韩医生");
        // An empty list, not null, takes the no-clinic path.
        Activity card = openCard(Collections.<WorkClinic>emptyList());

        card.findViewById(R.id.fenxiang_line_layout).performClick();
        assertNotNull(UiTestSupport.waitForStarted(card, ShareMulClinicActivity.class));
    }
}
