/*
 * Exercises EventQueue's batching and its fallback to disk against a local TestServer. Events go
 * out in batches of 64 when a batch is full or the queue is flushed. Batches that cannot be sent
 * are written as files named with the event prefix, the session and a six-digit sequence; a queue
 * started online uploads and deletes them. The last test drives BackgroundUploader through a
 * SessionSettings stub whose session-id methods all return the test server's URL.
 */
package com.lanviza.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanviza.TestServer;
import com.lanviza.constants.ApiUtils;
import com.lanviza.d2.DefaultSessionSettings;
import com.lanviza.event.Event;
import com.lanviza.network.HttpClientFactory;
import com.lanviza.session.SessionIds;
import com.lanviza.session.SessionRecorder;
import com.lanviza.settings.SessionSettings;
import com.lanviza.util.FileUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File[] eventFiles(File dir) {
        // Only files with the event prefix count; other files in the folder are ignored.
        return dir.listFiles((d, name) -> name.startsWith("lanviza-events."));
    }

    private static File[] awaitFiles(File dir, int count) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about 10 s), because files appear and vanish
        // outside the test's own thread; it returns whatever is there at the end, whether or not
        // the count was reached.
        for (int i = 0; i < 100 && eventFiles(dir).length != count; i++) {
            Thread.sleep(100);
        }
        return eventFiles(dir);
    }

    private static EventQueue startQueue(SessionRecorder recorder, File dir, boolean offline) {
        EventQueue queue = new EventQueue();
        queue.setSettings(new DefaultSessionSettings()); // batches of 64
        queue.setPersistentPath(dir.getAbsolutePath());
        if (offline) {
            queue.enableOfflineMode();
        }
        queue.initialize(recorder);
        queue.startUploader();
        return queue;
    }

    @Test
    public void offlineBatchesAreWrittenToFilesAndSentOnceOnline() throws Exception {
        File dir = folder.getRoot();
        try (TestServer server = new TestServer()) {
            SessionRecorder recorder = new SessionRecorder();
            recorder.start("T1", new HttpClientFactory(), server.url());

            EventQueue offline = startQueue(recorder, dir, true);
            for (int i = 0; i < 70; i++) {
                offline.addEvent(new Event(Event.EVENT_TYPE_CHECKPOINT));
            }
            File[] files = awaitFiles(dir, 1); // one full batch; 6 events stay in memory
            assertEquals(1, files.length);
            // The sequence is zero-padded to six digits, starts at 1 and sits under the recorder's
            // session token, T1.
            assertEquals("lanviza-events.T1.000001", files[0].getName());
            JSONObject batch = new JSONObject(FileUtils.readFile(files[0]));
            assertEquals(64, batch.getJSONArray("events").length());
            // Each saved batch records the collector URL it was meant for.
            assertEquals(server.url(), batch.getString("collector"));
            offline.stop(); // flushes the rest to a second file
            assertEquals(2, awaitFiles(dir, 2).length);

            // a batch an earlier run saved before it had a session
            FileUtils.writeString(new File(dir, "lanviza-events." + SessionRecorder.anonymousId + ".000007"),
                    "{\"events\":[{\"id\":1,\"type\":25,\"ts\":0}]}");

            EventQueue online = startQueue(recorder, dir, false);
            HashSet<Integer> sizes = new HashSet<>();
            // All three uploads, the anonymous file included, must go out under session T1.
            String expectedQuery = "method=" + ApiUtils.Endpoints.SESSION_DATA
                    + "&build=20210301-e865031&sessionToken=T1";
            for (int i = 0; i < 3; i++) {
                TestServer.Request request = server.take();
                assertEquals(expectedQuery, request.query);
                sizes.add(new JSONObject(request.text()).getJSONArray("events").length());
            }
            // The sizes are compared as a set because the upload order is not fixed: 64 and 6 come
            // from the offline files, and 1 from the anonymous one.
            assertEquals(new HashSet<>(Arrays.asList(64, 6, 1)), sizes);
            assertEquals(0, awaitFiles(dir, 0).length);
            online.stop();
        }
    }

    @Test
    public void onlineEventsGoOutInBatchesOnlyWhenFullOrFlushed() throws Exception {
        File dir = folder.getRoot();
        try (TestServer server = new TestServer()) {
            SessionRecorder recorder = new SessionRecorder();
            recorder.start("T2", new HttpClientFactory(), server.url());
            EventQueue queue = startQueue(recorder, dir, false);

            for (int i = 0; i < 65; i++) {
                queue.addEvent(new Event(Event.EVENT_TYPE_CHECKPOINT));
            }
            // The 65th event does not fill a second batch, so only the first 64 are sent until
            // flush.
            assertEquals(64, new JSONObject(server.take().text()).getJSONArray("events").length());
            queue.flush();
            JSONObject rest = new JSONObject(server.take().text());
            assertEquals(1, rest.getJSONArray("events").length());
            // Each event must carry a timestamp that is not negative once it is sent.
            assertTrue(rest.getJSONArray("events").getJSONObject(0).getDouble("ts") >= 0);
            queue.stop();
        }
    }

    @Test
    public void aBatchThatFailsAfterTheQueueStoppedIsSavedUnderItsSession() throws Exception {
        File dir = folder.getRoot();
        try (TestServer server = new TestServer()) {
            // Every request fails, so the batch sent during stop cannot be delivered and must land
            // in a file named for T3.
            server.status = 500;
            SessionRecorder recorder = new SessionRecorder();
            recorder.start("T3", new HttpClientFactory(), server.url());
            EventQueue queue = startQueue(recorder, dir, false);
            queue.addEvent(new Event(Event.EVENT_TYPE_CHECKPOINT));

            queue.stop(); // the last batch goes out, and fails, after the queue let go of its sender
            File[] files = awaitFiles(dir, 1);
            assertEquals(1, files.length);
            assertTrue(files[0].getName().startsWith("lanviza-events.T3."));
        }
    }

    @Test
    public void aFailedBatchDoesNotOverwriteAFileAnEarlierRunLeft() throws Exception {
        File dir = folder.getRoot();
        try (TestServer server = new TestServer()) {
            server.status = 500;
            SessionRecorder recorder = new SessionRecorder();
            recorder.start("T4", new HttpClientFactory(), server.url());
            // renamed to lanviza-events.T4.000001 when the queue starts
            FileUtils.writeString(new File(dir, "lanviza-events.anonymous-1.000001"),
                    "{\"events\":[{\"id\":1,\"type\":25,\"ts\":0}]}");

            EventQueue queue = startQueue(recorder, dir, false);
            queue.addEvent(new Event(Event.EVENT_TYPE_CHECKPOINT));
            queue.flush(); // the batch fails and is saved under T4
            // Two files must remain: the earlier run's renamed file and the failed batch, which
            // gets a file of its own instead of replacing the earlier one.
            assertEquals(2, awaitFiles(dir, 2).length);
            queue.stop();
        }
    }

    @Test
    public void aFileTheBackgroundUploaderCannotSendStaysQueuedAndTheUploadFails() throws Exception {
        try (TestServer server = new TestServer()) {
            // the resumed session's endpoint cannot be reached
            server.reply = "{\"status\":\"ok\",\"endpointAddress\":\"http://127.0.0.1:1/services/\"}";
            SessionIds ids = (SessionIds) Proxy.newProxyInstance(SessionIds.class.getClassLoader(),
                    new Class<?>[]{SessionIds.class}, (proxy, method, args) -> server.url());
            // This file for session T5, in the app's files directory, is what the uploader finds
            // to send.
            FileUtils.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "lanviza-events.T5.000001"),
                    "{\"events\":[]}");
            BackgroundUploader uploader = new BackgroundUploader(RuntimeEnvironment.getApplication(), new SessionSettings() {
                @Override
                public JSONObject getJson() {
                    return new JSONObject();
                }

                @Override
                public SessionIds getSessionIds() {
                    return ids;
                }
            });

            uploader.scheduleUpload();
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // the first upload's delay
            server.take(); // the session resumed
            // Polls for up to about 10 s; the file must still count as pending because its upload
            // never reached the endpoint.
            for (int i = 0; i < 100 && !uploader.isFailed(); i++) {
                Thread.sleep(100);
            }
            assertTrue(uploader.isFailed());
            assertEquals(1, uploader.getPendingFileCount());
        }
    }
}
