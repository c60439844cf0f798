/*
 * Exercises the update check end to end. A class-level setup publishes a version config row on the
 * test server and drops any cached settings. UpdateManager.checkUpdate runs against a throwaway
 * activity, and the test then idles the main looper while it waits for an UpdateDialog to show or
 * not show. A skipped version stored in AppConfig suppresses the dialog. A separate test calls
 * DownloadUtils on a missing file and expects the failure callback rather than success.
 */
package com.zenrovel.topden.helper.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.repository.SettingsRepository;
import com.zenrovel.topden.utils.download.DownloadUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The version check that the login and main screens run: the server announces a newer version in
 * its "android_dentist_version" config; the app (versionCode 1) offers it in the update dialog,
 * unless the user has skipped exactly that version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * Runs once before all tests, so every test sees the same announced version, versionCode 2,
     * which is above the app's 1.
     */
    @BeforeClass
    public static void announceVersion() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("configName", "android_dentist_version");
        row.put("configValue", "{\"versionCode\":2,\"versionName\":\"2.0.0\",\"updateContent\":\"新增随访模板\","
                + "\"skipThisVersion\":true,\"nextUpdate\":true,\"minVersion\":1,"
                + "\"apkUrl\":\"http://127.0.0.1:1/app.apk\"}");
        // Publishes the row under the "config" table of the shared test server.
        TestServer.get().put("config", row);
        // screens opened by earlier tests may have cached the config from before this announcement
        AccountTestSupport.forgetCachedSettings();
    }

    @Test
    public void offersTheAnnouncedVersion() throws Exception {
        // The dialog needs a live activity as its window owner.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateManager.checkUpdate(activity);

        Dialog dialog = null;
        // The check finishes asynchronously, so this polls up to 250 times at 20 ms each (about 5
        // s). Each round runs posted main-thread work and stops as soon as the latest dialog is an
        // UpdateDialog.
        for (int i = 0; i < 250 && !(dialog instanceof UpdateDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue("no update dialog", dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        // The title is "V" followed by versionName, for example 2.0.0 becomes "V2.0.0", and the
        // message is updateContent.
        assertEquals("V2.0.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("新增随访模板", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The left button is expected to be visible for this announced config.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.left_button).getVisibility());
    }

    @Test
    public void skipsTheVersionMarkedSkipped() throws Exception {
        // the announced version is loaded (and kept by the repository) before the check runs
        SettingsRepository.getInstance().loadVersion().toBlocking().first();
        // Marks versionCode 2, exactly the announced one, as skipped.
        AppConfig.getInstance().saveIntExtra(AppConfig.Key.skipUpdate, 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateManager.checkUpdate(activity);

        // Nothing is expected to appear, so there is no condition to poll for; it waits a fixed 50
        // rounds of 20 ms, about 1 s, while idling the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("a skipped version was offered", ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void anApkMissingOnTheServerIsReportedAsFailed() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // Either callback releases the latch, so the await below ends on success or failure; only
        // success sets the flag.
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean succeeded = new AtomicBoolean();

        // The URL points at a path the test server does not have.
        DownloadUtils.downLoadFile(TestServer.get().baseUrl() + "/cdn/missing.apk", apk, new DownloadUtils.ReqCallBack() {
            @Override
            public void successCallBack() {
                succeeded.set(true);
                done.countDown();
            }

            @Override
            public void failedCallBack(Throwable e) {
                done.countDown();
            }

            // Progress is ignored; only the final outcome matters.
            @Override
            public void progress(long current, long total) {
            }
        });

        // Fails if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse("the server's error page was taken for the apk", succeeded.get());
    }
}
