/*
 * Drives the SDK's public LanviZa calls from a Robolectric test and checks what the local
 * SdkServer records for each session: start parameters, events picked out by numeric codes, user
 * data and the session URL. Each test builds its own SdkFixture with the app token and an options
 * string, begins a session, uses the API, then stops the session so its recorded events can be
 * asserted. Results arrive asynchronously, so the tests poll with SdkFixture.await or sleep rather
 * than asserting straight after a call. tearDown closes the fixture after every test.
 */
package com.lanviza;

import android.location.Location;
import android.util.Base64;

import com.lanviza.constants.ApiUtils;
import com.lanviza.session.SettingsStore;
import com.lanviza.stub.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session jobs, through LanviZa as an app calls it, against the SDK's stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LanviZaTest {

    /**
     * Token the fixture registers for the app; the first test checks that the start request
     * carries it.
     */
    private static final String APP_TOKEN = "app-token-7";

    /**
     * Assigned at the start of each test so the fixture can carry that test's options string;
     * tearDown closes it.
     */
    private SdkFixture sdk;

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so the fixture is closed even when an
        // assertion throws.
        sdk.close();
    }

    /**
     * Returns the "data" object of the index-th event, or null when that event has none; an index
     * past the end throws IndexOutOfBoundsException from List.get.
     */
    private static JSONObject data(List<JSONObject> events, int index) {
        return events.get(index).optJSONObject("data");
    }

    @Test
    public void beginStartsSessionThatEndsAfterTheBackgroundTime() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "memory");
        // A one-second limit keeps the test short: the first pause/resume returns at once and
        // stays inside it, while the second pause is held until the server sees the ending event.
        sdk.server.setBackgroundSeconds(1);
        SdkServer.Session first = sdk.begin();
        assertEquals(APP_TOKEN, first.start.get(ApiUtils.ReflectionMemberNames.APP_TOKEN));

        // back within the background time, a second after the start: the same session goes on
        Thread.sleep(1100);
        sdk.activity.pause().resume();
        // longer in the background: the session ends there, and the return starts a new one
        sdk.activity.pause();
        // Polls until the first session records an event with codes 16 and 17; resuming earlier
        // could come back inside the background time and keep the same session.
        SdkFixture.await(() -> !first.events(16, 17).isEmpty());
        sdk.activity.resume();
        // Requires both a second session on the server and getSessionUrl pointing at it, since the
        // server can record the start before LanviZa reports the new URL.
        SdkServer.Session second = SdkFixture.await(() -> sdk.server.sessions().size() == 2
                && sdk.server.sessions().get(1).url.equals(LanviZa.getSessionUrl()) ? sdk.server.sessions().get(1) : null);
        SdkFixture.stop(second);

        assertFalse(first.events(2, null).isEmpty()); // the reply's option "memory"
        // Exactly one event with codes 16 and 5 in the first session, across both pause/resume
        // cycles.
        assertEquals(1, first.events(16, 5).size());
        // The second session's event links back to the first through previousSessionUrl, which
        // must equal the first session's URL.
        assertEquals(first.url, data(second.events(16, 18), 0).getString("previousSessionUrl"));
    }

    @Test
    public void wrongAppTokenIsRefused() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // Calls LanviZa.begin directly, with a token other than the fixture's.
        LanviZa.begin(sdk.activity.get(), "not-the-app-token");

        // The refusal is visible only as a log line, so the test waits for it in Robolectric's
        // captured logs before checking that no session exists.
        SdkFixture.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("wrong SDK App Token")));
        assertTrue(sdk.server.sessions().isEmpty());
        assertNull(LanviZa.getSessionUrl());
    }

    @Test
    public void aStartThatCannotConnectLeavesTheNextSessionOnline() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // Points the saved endpoint at port 1 on loopback so the start cannot connect; the wait
        // below matches the log line beginning "Could not connect".
        SettingsStore.saveEndpoint(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/services/", null);
        LanviZa.begin(sdk.activity.get(), APP_TOKEN);
        SdkFixture.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Could not connect")));

        // Restores the real server address before retrying.
        SettingsStore.saveEndpoint(RuntimeEnvironment.getApplication(), sdk.server.baseUrl(), null);
        // begin is refused until the failed start's last callback has run on the main looper
        SdkServer.Session session = SdkFixture.await(() -> {
            // Calling begin inside the poll retries it each time the condition is checked, so one
            // of the calls lands once begin is accepted again.
            LanviZa.begin(sdk.activity.get(), APP_TOKEN);
            return sdk.server.sessions().isEmpty() ? null : sdk.server.sessions().get(0);
        });
        // The reported URL can lag behind the server's record, so it is awaited separately before
        // stopping.
        SdkFixture.await(() -> session.url.equals(LanviZa.getSessionUrl()));
        SdkFixture.stop(session);
    }

    @Test
    public void pauseResumeStopAndFeatureFlags() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "memory,cpu");
        // Feature flags are set before begin, so they are in place when the session starts.
        LanviZa.disableFeature("cpu");
        LanviZa.enableFeature("wifi");
        SdkServer.Session session = sdk.begin();

        LanviZa.pause();
        LanviZa.resume();
        Thread.sleep(1500); // a metrics tick after the resume
        SdkFixture.stop(session);

        // Timestamp of the first event with codes 16 and 35; at least one code 2 event must come
        // after it.
        double resumedAt = session.events(16, 35).get(0).getDouble("ts");
        assertEquals(1, session.events(16, 34).size());
        assertTrue(session.events(2, null).stream().anyMatch(event -> event.optDouble("ts") > resumedAt));
        assertTrue(session.events(14, null).isEmpty());
        assertFalse(session.events(19, null).isEmpty());
    }

    @Test
    public void userIdCorrelationIdAndAttributes() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // Set before begin, yet it must still reach the session as the first attribute event
        // below.
        LanviZa.setAttribute("plan", "gold");
        SdkServer.Session session = sdk.begin();

        LanviZa.setUserId("user-7");
        // The map value is the integer 3; the attribute event carries it as the string "3".
        LanviZa.setCorrelationId("corr-9", Collections.<String, Object>singletonMap("tier", 3));
        SdkFixture.stop(session);

        // Polls because user data can arrive after stop returns; both the user id and the
        // correlation id end up in the correlationId field of a user data record.
        SdkFixture.await(() -> session.userData.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("user-7", "corr-9")),
                session.userData.stream().map(data -> data.optString("correlationId")).collect(Collectors.toSet()));
        List<JSONObject> attributes = session.events(16, 20);
        assertEquals("gold", data(attributes, 0).getString("plan"));
        assertEquals("3", data(attributes, 1).getString("tier"));
    }

    @Test
    public void logsEventsInteractionsLocationAndScreensArriveAsEvents() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        SdkServer.Session session = sdk.begin();

        LanviZa.log("Checkout", "card accepted");
        LanviZa.addEvent("purchase", "amount", 12);
        LanviZa.addUserInteraction(UserInteractionKind.LONG_PRESS, "basket", null);
        // Only the latitude is set; the assertion compares it exactly, with a delta of zero.
        Location location = new Location("gps");
        location.setLatitude(52.5);
        LanviZa.updateLocation(location);
        LanviZa.setScreenName("Cart");
        LanviZa.addCheckpoint("paid");
        SdkFixture.stop(session);

        assertEquals("card accepted", data(session.events(1, null), 0).getString("text"));
        assertEquals("purchase", data(session.events(16, 27), 0).getString("method"));
        assertEquals("8", data(session.events(26, null), 0).getString("kind"));
        assertEquals(52.5, data(session.events(6, null), 0).getDouble("lat"), 0);
        // Code 18 events are searched with anyMatch rather than taken by index, so other code 18
        // events ahead of "Cart" don't break the test.
        assertTrue(session.events(18, null).stream().anyMatch(event -> "Cart".equals(event.optJSONObject("data").optString("name"))));
        assertEquals("paid", data(session.events(25, null), 0).getString("name"));
    }

    @Test
    public void networkEventsCarryBodiesOnlyWhenTheOptionAllows() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "network-event-payload");
        for (String options : new String[]{"network-event-payload", ""}) {
            // Each pass calls addApp with that pass's options before begin, so the first session
            // runs with "network-event-payload" and the second with none.
            sdk.server.addApp(APP_TOKEN, options);
            SdkServer.Session session = sdk.begin();
            long start = System.currentTimeMillis();
            // Start and end are 350 ms apart, which the event reports as responseTime "350"; the
            // host comes from the URI.
            LanviZa.addNetworkEvent(URI.create("https://shop.example/cart"), "POST", 201, start, start + 350, 3, 4, null,
                    "Accept: */*", "req".getBytes(), "Server: x", "resp".getBytes());
            SdkFixture.stop(session);

            JSONObject event = data(session.events(24, null), 0);
            assertEquals("shop.example", event.getString("host"));
            assertEquals("350", event.getString("responseTime"));
            // With the option, the request body arrives Base64 encoded without line wraps; without
            // it, optString with a null fallback returns null, so the field must be absent.
            assertEquals(options.isEmpty() ? null : Base64.encodeToString("req".getBytes(), Base64.NO_WRAP), event.optString("requestBody", null));
        }
    }
}
