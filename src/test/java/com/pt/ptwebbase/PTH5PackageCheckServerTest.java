/*
 * Robolectric tests of the H5 package update check for the "yayi" key. Each test puts an
 * "h5Package" record on the shared server, calls checkNetInnerH5Infor, and then checks the version
 * numbers stored in SharedLab and the files under the app's H5 directory. setUp starts both base
 * libraries and a loopback HttpServer that serves a one-entry zip built in memory. The
 * broken-download test adds a second path that serves a truncated copy. The HTTP work runs off the
 * main thread, so waitFor polls a condition while idling the main looper.
 */
package com.pt.ptwebbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptwebbase.Services.WebCommenTranstion;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.zenrovel.topden.TestServer;

import stub.server.ReplacementServer;

/**
 * H5 package check against the replacement server: WebCommenTranstion posts to
 * {topden.host}/update/clientVer/check.action, downloads the newer package and unzips it.
 * The package itself is served by a small loopback server of this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PTH5PackageCheckServerTest {

    /**
     * TestServer.get() returns the same server to every test, so records put here outlive the
     * test; the broken-package test resets its record for that reason.
     */
    private ReplacementServer server;
    private HttpServer zipHost;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PTBaseInfo info = new PTBaseInfo();
        PTBaseConfig.init(app, info);
        PTBaseWebInfo webInfo = new PTBaseWebInfo();
        webInfo.applicationContext = app;
        PTBaseWebConfig.init(app, webInfo);

        // The archive is built once per test and captured as final so the handler lambda can use
        // it.
        final byte[] zip = zipOf("yayi/news.html", "<html><body>新版</body></html>");
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort() when they build the download URL.
        zipHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        zipHost.createContext("/yayi-3.zip", exchange -> {
            // The declared length is the exact body size, so the client reads the whole archive.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        zipHost.start();
    }

    @After
    public void tearDown() {
        // Each test starts a new server in setUp, so stopping with no delay frees the port at
        // once.
        zipHost.stop(0);
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the end of the archive, which is why toByteArray is called
        // only after the try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Idles the main looper until done or maxMillis have passed (the HTTP calls run on OkHttp's threads). */
    private void waitFor(java.util.function.BooleanSupplier done, int maxMillis) throws InterruptedException {
        // The condition is checked before each round of 100 ms, so 10000 allows at most 100
        // rounds.
        for (int i = 0; i < maxMillis / 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle after the loop runs work posted to the main thread after the last check,
        // including when the loop ended by timing out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerPackageIsDownloadedAndUnzipped() throws Exception {
        Map<String, Object> pkg = new LinkedHashMap<>();
        pkg.put("appKey", "yayi");
        pkg.put("currentVersion", 3);
        pkg.put("downoadUrl", "http://127.0.0.1:" + zipHost.getAddress().getPort() + "/yayi-3.zip");
        server.put("h5Package", pkg);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        WebCommenTranstion.getInstance().checkNetInnerH5Infor("yayi", act);
        // The recorded version 3 is the sign that the download and unzip have finished.
        waitFor(() -> SharedLab.getInt("yayi_version") == 3, 10000);

        assertEquals(3, SharedLab.getInt("yayi_version"));
        assertEquals(10000, SharedLab.getInt("local_yayi_version"));
        assertTrue(new File(PTConstant.getAppH5FilePath(app), "yayi/news.html").isFile());
        // The downloaded zip is gone once its content has been extracted.
        assertFalse(new File(PTConstant.getAppH5FilePath(app), "yayi.zip").exists());
    }

    @Test
    public void aBrokenDownloadIsNotRecordedAndTheBundledPackageComesBack() throws Exception {
        // the download is cut inside the entry's data, so unzipping fails part way
        final byte[] cut = Arrays.copyOf(zipOf("yayi/news.html", "<html><body>新版</body></html>"), 50);
        // This path is added to the server started in setUp, so it disappears with that server in
        // tearDown.
        zipHost.createContext("/yayi-4.zip", exchange -> {
            exchange.sendResponseHeaders(200, cut.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(cut);
            }
        });
        Map<String, Object> pkg = new LinkedHashMap<>();
        pkg.put("appKey", "yayi");
        pkg.put("currentVersion", 4);
        pkg.put("downoadUrl", "http://127.0.0.1:" + zipHost.getAddress().getPort() + "/yayi-4.zip");
        server.put("h5Package", pkg);
        try {
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            // Installs the bundled package first, so the end of the test can show it is there
            // again after the failed update.
            WebCommenTranstion.getInstance().forceRefreshLocalH5("yayi", act, null);

            WebCommenTranstion.getInstance().checkNetInnerH5Infor("yayi", act);
            // Waits for either outcome, a local version reset to 0 or version 4 recorded, so a
            // wrong success ends the wait too instead of running into the timeout.
            waitFor(() -> SharedLab.getInt("local_yayi_version") == 0 || SharedLab.getInt("yayi_version") == 4, 10000);

            // A failed unzip must not record the offered version.
            assertEquals(0, SharedLab.getInt("yayi_version"));
            // The local check afterwards brings the bundled home page back into the H5 directory.
            WebCommenTranstion.getInstance().checkLocalInnerH5Infor("yayi", act, null);
            assertTrue(new File(PTConstant.getAppH5FilePath(app), "yayi/project/yayi/local/home.html").isFile());
        } finally {
            // the broken package is no longer offered to the other tests, whatever their order
            pkg.put("currentVersion", 0);
            server.put("h5Package", pkg);
        }
    }

    @Test
    public void noNewerPackageLeavesTheBundledOne() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        WebCommenTranstion.getInstance().checkNetInnerH5Infor("yayi", act);
        // A condition that is never true makes waitFor run the full 2000 ms, 20 rounds, so
        // background work has time to finish before the assertions show nothing changed.
        waitFor(() -> false, 2000);

        assertEquals(0, SharedLab.getInt("yayi_version"));
        assertFalse(new File(PTConstant.getAppH5FilePath(app), "yayi/news.html").exists());
    }
}
