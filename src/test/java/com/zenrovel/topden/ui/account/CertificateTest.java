/*
 * Robolectric tests of the dentist certificate flow, run against the in-process TestServer. Each
 * test logs a dentist in through AccountTestSupport with a given certificate audit status. It then
 * either hosts UserCenterFragment in a bare FragmentActivity or builds UploadCertActivity
 * directly. The tests check both the views and the server's "dentist" row. The last test swaps the
 * RxJava IO scheduler through a hook and restores it in a finally block, so that no later test
 * inherits the held scheduler.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.account.uploadcert.UploadCertActivity;
import com.zenrovel.topden.ui.account.usercenter.UserCenterFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @BeforeClass
    public static void server() {
        // Called once before any test, so the server is in place before a screen talks to it.
        TestServer.get();
    }

    /**
     * Scans every "dentist" row for the given uid and returns null when none matches, so the
     * caller's get() would then throw. The uid is read through Number, so the match holds whether
     * the row stores it as an Integer or a Long.
     */
    private static Map<String, Object> dentistRow(long uid) {
        return TestServer.get().rows("dentist").stream()
                .filter(r -> ((Number) r.get("uid")).longValue() == uid).findFirst().orElse(null);
    }

    /** The mine tab (a CertStatusFragment) hosted as the main screen hosts it. */
    private static UserCenterFragment mineTab() {
        // setup() takes the host through create, start and resume, so the fragment is attached to
        // a resumed activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment mine = new UserCenterFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // Runs work posted to the main looper, such as the banner update from the login state,
        // before the tab is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    private static File photo() throws IOException {
        // A small solid-colour 40x30 bitmap, written as a PNG into the app's cache dir; each call
        // overwrites the same file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "license.png");
        // try-with-resources closes the stream, so the file is complete before its Uri goes back
        // to the upload screen.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A dentist without a certificate sees the banner asking for one; tapping it opens the upload
     * screen, where a photo picked from the gallery is uploaded and registered as his certificate
     * on the server, which puts it under review; the screen then closes.
     */
    @Test
    public void bannerLeadsToUploadAndTheServerHoldsTheCertificate() throws IOException {
        // Status -1 is the no-certificate case, which makes the banner ask for certification.
        User me = AccountTestSupport.loginDentist("13800000401", "孙医生", -1);
        UserCenterFragment mine = mineTab();
        View banner = mine.getView().findViewById(R.id.cert_info);
        TextView bannerText = mine.getView().findViewById(R.id.cert_info_text);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("请点击这里进行资格认证，认证通过使用完整功能", bannerText.getText().toString());

        bannerText.performClick();
        // Returns the intent the tab started, or null if none started in time; it is reused below
        // so the upload screen gets the same extras.
        Intent open = UiTestSupport.waitForStarted(mine.getActivity(), UploadCertActivity.class);
        assertNotNull(open);
        Activity screen = Robolectric.buildActivity(UploadCertActivity.class, open).setup().get();
        TextView submit = screen.findViewById(R.id.modify_user_info_submit_btn);
        assertEquals("请上传资质。", ((TextView) screen.findViewById(R.id.upload_cert_status)).getText().toString());
        // Submit stays disabled until a photo has been chosen.
        assertFalse(submit.isEnabled());

        // pick a photo from the gallery
        screen.findViewById(R.id.modify_user_info_cert_img).performClick();
        // Tapping the certificate image opens a chooser dialog; its gallery entry starts an
        // ACTION_PICK for a result.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.photo_pick).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the picker's answer back as if the gallery had returned the PNG from photo().
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertTrue(submit.isEnabled());

        submit.performClick();

        // The upload and registration run asynchronously; idleUntil returns true once the screen
        // finishes.
        assertTrue(UiTestSupport.idleUntil(screen::isFinishing));
        Map<String, Object> row = dentistRow(me.getUid());
        String certificate = (String) row.get("certificate");
        assertNotNull(certificate);
        // The stored certificate is a URL under the image host constant followed by "/".
        assertTrue(certificate, certificate.startsWith(URLConstant.QINIU_IMG_URL + "/"));
        assertEquals(1L, ((Number) row.get("certAuditStatus")).longValue());
        // The User object returned by loginDentist is updated in place as well, not only the
        // server row.
        assertEquals(Integer.valueOf(1), me.getCertAuditStatus());
    }

    /** The banner follows the status the server reports: rejected shows the retry text, approved hides it. */
    @Test
    public void bannerShowsTheReportedStatus() {
        // Status 2 is the rejected case, which shows the retry text.
        AccountTestSupport.loginDentist("13800000402", "吴医生", 2);
        UserCenterFragment mine = mineTab();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.cert_info).getVisibility());
        assertEquals("审核失败，请点击这里重新提交",
                ((TextView) mine.getView().findViewById(R.id.cert_info_text)).getText().toString());

        AccountTestSupport.loginDentist("13800000403", "郑医生", 0);
        // A new tab is built so that it reads the second login's status, 0, which hides the
        // banner.
        mine = mineTab();
        assertEquals(View.GONE, mine.getView().findViewById(R.id.cert_info).getVisibility());
    }

    /** The registration's upload screen closed while the login after 跳过 is held no longer opens the main screen. */
    @Test
    public void closedUploadScreenDoesNotEnterMain() {
        AccountTestSupport.loginDentist("13800000404", "冯医生", -1);
        TestScheduler held = new TestScheduler();
        // Every Schedulers.io() call now returns the held scheduler, so IO work queues until
        // triggerActions runs it.
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            // Type 1 opens the screen in its registration mode.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), UploadCertActivity.class).putExtra("type", 1);
            ActivityController<UploadCertActivity> screen = Robolectric.buildActivity(UploadCertActivity.class, open).setup();
            screen.get().findViewById(R.id.right_btn).performClick();
            // The screen is destroyed while the login started by the skip button is still queued.
            screen.pause().stop().destroy();
            // the user, then the chat login
            for (int step = 0; step < 2; step++) {
                held.triggerActions();
                UiTestSupport.settle(200);
            }
            // Nothing may be started once the screen is gone.
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            // Clearing the hook puts the default IO scheduler back for the tests that follow.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }
}
