package com.zenrovel.topden.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.sal.commom.URLConstant;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The upload path the screens use (AccountInfoMod, UploadCert, topic images): QiniuUploadHelper
 * fetches an upload token from thor, uploads the file to the Qiniu upload host, and the file is
 * then served under the CDN host by its key.
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploadHelperTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void uploadedFileIsReadableAtItsCdnUrl() throws Exception {
        byte[] content = "牙医助理 upload test".getBytes(StandardCharsets.UTF_8);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cert.jpg");
        Files.write(file.toPath(), content);
        final String[] keyHolder = new String[1];
        final ResponseInfo[] infoHolder = new ResponseInfo[1];

        QiniuUploadHelper.getInstance().uploadFile("cert/upload-test.jpg", file.getPath(),
                (String key, ResponseInfo info, JSONObject response) -> {
                    keyHolder[0] = key;
                    infoHolder[0] = info;
                }, null);

        for (int i = 0; i < 250 && infoHolder[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the upload did not finish", infoHolder[0]);
        assertTrue(infoHolder[0].toString(), infoHolder[0].isOK());
        assertEquals("cert/upload-test.jpg", keyHolder[0]);

        HttpURLConnection connection = (HttpURLConnection) new URL(URLConstant.QINIU_IMG_URL + "/" + keyHolder[0]).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertArrayEquals(content, out.toByteArray());
        }
    }
}
