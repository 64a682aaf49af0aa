/*
 * Follows a crash report from a failed send to a later resend. While the server answers 500,
 * sendCrash leaves the report as a JSON file in the given directory. A new sender's
 * sendSavedReports then posts it to the heartbeat endpoint, and the file is gone once the server
 * answers 200. formField reads a URL-encoded form body by parsing it as the query string of a
 * throwaway http URL.
 */
package com.lanviza.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.lanviza.TestServer;
import com.lanviza.constants.ApiUtils;
import com.lanviza.network.ApiClient;
import com.lanviza.util.FileUtils;
import com.lanviza.util.StackTraceFiles;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashReportSenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String formField(String body, String name) {
        return Uri.parse("http://x/?" + body).getQueryParameter(name);
    }

    @Test
    public void aCrashIsSavedAndSentFromDiskUntilTheServerHasIt() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        try (TestServer server = new TestServer()) {
            Map<String, String> crash = new HashMap<>();
            crash.put("message", "boom");
            // The guid saved on disk, k1, must come from the "CrashReporter Key:" line inside the
            // stack trace.
            crash.put("stackTrace", "java.lang.IllegalStateException: boom\nCrashReporter Key: k1\n\tat A.b(A.java:1)");

            server.status = 500;
            new CrashReportSender(new ApiClient(server.url()), dir).sendCrash("T1", crash);
            server.take();
            // take waits for the failed request to arrive; idling the looper then lets the posted
            // callbacks run before the directory is listed.
            shadowOf(Looper.getMainLooper()).idle();

            File[] saved = new StackTraceFiles(dir).listTraces();
            assertEquals(1, saved.length);
            JSONObject onDisk = new JSONObject(FileUtils.readFile(saved[0]));
            assertEquals("T1", onDisk.getString("sessionToken"));
            assertEquals("k1", onDisk.getJSONObject("data").getString("guid"));

            server.status = 200;
            new CrashReportSender(new ApiClient(server.url()), dir).sendSavedReports();
            TestServer.Request resent = server.take();
            assertEquals("method=" + ApiUtils.Endpoints.HEARTBEAT, resent.query);
            // The resent body is form-encoded: the token is one field, and the crash data is
            // another, holding JSON.
            assertEquals("T1", formField(resent.text(), "sessionToken"));
            JSONObject data = new JSONObject(formField(resent.text(), "data"));
            assertEquals("boom", data.getString("message"));
            assertTrue(data.getString("stackTrace").startsWith("java.lang.IllegalStateException"));

            // The file disappears only after the success arrives, so the looper is pumped for up
            // to about 2 s; listTraces must return null, not an empty array, once no report is
            // left.
            for (int i = 0; i < 100 && new StackTraceFiles(dir).listTraces() != null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(new StackTraceFiles(dir).listTraces());
        }
    }
}
