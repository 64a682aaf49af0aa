/*
 * Robolectric tests that drive the LanviZa SDK through its public static calls and check what an
 * SdkServer receives. They cover feedback with or without a screenshot, distribution status, the
 * update offer and session restart, file attachments and their limits, and metric and permission
 * events. Each test builds a new SdkFixture, which tearDown closes. sdk.begin() opens a session
 * whose feedback, files and events the test reads; feedback sent without a session lands in the
 * server's anonymousFeedback list. Every check first waits through SdkFixture.await, and a
 * feedback form is driven by building ProvideFeedbackActivity from the intent the screen started.
 */
package com.lanviza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.lanviza.activities.ProvideFeedbackActivity;
import com.lanviza.constants.ApiUtils;
import com.lanviza.feedback.ShakeFeedbackTest;
import com.lanviza.stub.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, distribution and auto-update, attached files and metrics, through LanviZa as an app
 * calls it, against the SDK's stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanviZaFeaturesTest {

    /**
     * Every fixture and SDK call here uses this token, except the unknown-app check.
     */
    private static final String APP_TOKEN = "app-token-9";
    // the app's versionCode in the manifest
    private static final int VERSION_CODE = 248;

    /**
     * Robolectric's application, used as the context for every SDK call and system service lookup
     * here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test must assign this first, because tearDown closes it unconditionally.
     */
    private SdkFixture sdk;

    @After
    public void tearDown() {
        sdk.close();
    }

    /** Opens a screen of the app, which the SDK then sees as the current activity. */
    private static ActivityController<Activity> openScreen() {
        // setup() takes the activity through create, start and resume, so it returns a resumed
        // screen.
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** Opens the feedback form the screen started, types the message and sends it; back on the screen then. */
    private static void sendForm(ActivityController<Activity> screen, String message) {
        // The screen's shadow reports the intent the SDK started on it; await retries until one
        // appears.
        Intent intent = SdkFixture.await(() -> shadowOf(screen.get()).getNextStartedActivity());
        ActivityController<ProvideFeedbackActivity> form = Robolectric.buildActivity(ProvideFeedbackActivity.class, intent);
        // The screen is paused while the form is shown and resumed after the form is destroyed,
        // the lifecycle order of one activity covering another.
        screen.pause();
        View root = form.setup().get().getWindow().getDecorView();
        // ShakeFeedbackTest.find looks up the message field and the send control in the form's
        // view tree by the labels given.
        ShakeFeedbackTest.find(root, EditText.class, "Message").setText(message);
        ShakeFeedbackTest.find(root, View.class, "Send feedback").performClick();
        form.pause().destroy();
        screen.resume();
    }

    private static Bitmap image(int color) {
        // A 40 by 30 bitmap filled with one colour, so every pixel has that colour before
        // compression.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The colour in the middle of a feedback's JPEG screenshot; null without one. */
    private static Integer screenshotColor(SdkServer.Received feedback) {
        byte[] jpeg = feedback.files.get("screenshot");
        if (jpeg == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // For an image() bitmap, 40 by 30, this reads pixel (20, 15).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(Integer color, int expected) {
        // Each channel may differ by up to 39 from the expected colour, allowing for JPEG's lossy
        // compression. For example, a red channel of 230 still counts as near Color.RED's 255.
        return color != null && Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40 && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** Each feedback's text with its screenshot's colour, in the order of the texts. */
    private static Map<String, String> texts(Iterable<SdkServer.Received> feedback) {
        // A TreeMap sorts by text, so the toString compared in the assertions does not depend on
        // the order in which feedback arrived.
        Map<String, String> texts = new TreeMap<>();
        for (SdkServer.Received sent : feedback) {
            Integer color = screenshotColor(sent);
            // A colour near neither red nor green yields "other", as the captured screenshot does
            // in the form test.
            texts.put(sent.get("text"), color == null ? "none" : near(color, Color.RED) ? "red" : near(color, Color.GREEN) ? "green" : "other");
        }
        return texts;
    }

    @Test
    public void shakeAfterInstallFeedbackHandlerOpensTheFormWhichSendsTheFeedback() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow SensorManager before installFeedbackHandler, so
        // a sensor exists when the handler is installed.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LanviZa.installFeedbackHandler(app, APP_TOKEN);
        ActivityController<Activity> screen = openScreen();

        // Ten readings 100 ms apart, since timestamps are in nanoseconds. Each is 30 m/s² on the x
        // axis, about three times gravity's 9.8.
        for (int i = 1; i <= 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(i * 100_000_000L).setValues(new float[]{30f, 0, 0}).build());
        }
        // The shake shows a dialog first; pressing its positive button makes the screen start the
        // feedback form.
        AlertDialog dialog = SdkFixture.await(ShadowAlertDialog::getLatestAlertDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sendForm(screen, "Lump on the left ear");

        // No begin() was called, so the feedback is expected in anonymousFeedback.
        SdkServer.Received sent = SdkFixture.await(() -> sdk.server.anonymousFeedback.isEmpty() ? null : sdk.server.anonymousFeedback.get(0));
        assertEquals("Lump on the left ear", sent.get("text"));
        assertEquals(APP_TOKEN, sent.get("token"));
        // Only the presence of a screenshot is checked, not its colour.
        assertNotNull(screenshotColor(sent));
    }

    @Test
    public void showFeedbackFormOpensTheFormWithTheGivenCapturedOrNoScreenshot() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // the SDK's first call, before a screen was seen: nothing to open it on
        LanviZa.showFeedbackForm(app, APP_TOKEN, image(Color.GREEN));
        ActivityController<Activity> screen = openScreen();
        // With a screen now open, the same call opens the form on it with the given green image.
        LanviZa.showFeedbackForm(app, APP_TOKEN, image(Color.GREEN));
        sendForm(screen, "anonymous");
        // With false, the feedback arrives without a screenshot, which the assertion records as
        // "none".
        LanviZa.showFeedbackForm(app, APP_TOKEN, false);
        sendForm(screen, "anonymous, no screenshot");

        // From here a session exists, so the no-argument calls are used and the feedback goes to
        // the session rather than to anonymousFeedback.
        SdkServer.Session session = sdk.begin();
        LanviZa.showFeedbackForm();
        sendForm(screen, "plain");
        LanviZa.showFeedbackFormWithScreenshot();
        sendForm(screen, "captured");
        LanviZa.showFeedbackForm(image(Color.RED));
        sendForm(screen, "given");

        // Waits for five sends: two anonymous and three in the session. Three anonymous calls were
        // made, but the first, made before any screen, sends nothing.
        SdkFixture.await(() -> sdk.server.anonymousFeedback.size() == 2 && session.feedback.size() == 3);
        assertEquals("{anonymous=green, anonymous, no screenshot=none}", texts(sdk.server.anonymousFeedback).toString());
        assertEquals("{captured=other, given=red, plain=none}", texts(session.feedback).toString());
    }

    @Test
    public void sendUserFeedbackSendsTextAndImageWithAndWithoutASession() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // sendUserFeedback needs no screen or form; before begin() these texts are expected in
        // anonymousFeedback.
        LanviZa.sendUserFeedback(app, APP_TOKEN, "before the session");
        LanviZa.sendUserFeedback(app, APP_TOKEN, "before the session, image", image(Color.GREEN));
        SdkServer.Session session = sdk.begin();
        LanviZa.sendUserFeedback("in the session");
        LanviZa.sendUserFeedback("in the session, image", image(Color.RED));

        SdkFixture.await(() -> sdk.server.anonymousFeedback.size() == 2 && session.feedback.size() == 2);
        assertEquals("{before the session=none, before the session, image=green}", texts(sdk.server.anonymousFeedback).toString());
        assertEquals("{in the session=none, in the session, image=red}", texts(session.feedback).toString());
        assertEquals(APP_TOKEN, sdk.server.anonymousFeedback.get(0).get("token"));
    }

    private DistributionStatus distributionStatus(String appToken) {
        // The status arrives through a callback, so an AtomicReference holds it for await to poll
        // until it is set.
        AtomicReference<DistributionStatus> status = new AtomicReference<>();
        LanviZa.getDistributionStatus(app, appToken, status::set);
        return SdkFixture.await(status::get);
    }

    @Test
    public void getDistributionStatusOffersTheNewerBuildFromTheStandIn() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        String url = sdk.server.baseUrl() + "builds/vetassist-249.apk";
        // The published build is one above the app's 248, so build 249 should be offered.
        sdk.server.publishBuild(APP_TOKEN, VERSION_CODE + 1, url);

        DistributionStatus status = distributionStatus(APP_TOKEN);
        assertTrue(status.isEnabled());
        assertTrue(status.isAutoUpdateAvailable());
        assertEquals(url, status.getAutoUpdateDownloadUrl());
    }

    @Test
    public void distributionStatusOffersNoUpdateToTheSameBuildNorAnythingToAnUnknownApp() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // A build equal to the installed 248 is not an update: distribution stays enabled, but no
        // update is offered.
        sdk.server.publishBuild(APP_TOKEN, VERSION_CODE, sdk.server.baseUrl() + "builds/vetassist-248.apk");

        DistributionStatus current = distributionStatus(APP_TOKEN);
        assertTrue(current.isEnabled());
        assertFalse(current.isAutoUpdateAvailable());
        // A token the server has no build for gets neither distribution nor an update.
        DistributionStatus unknown = distributionStatus("not-the-app-token");
        assertFalse(unknown.isEnabled() || unknown.isAutoUpdateAvailable());
    }

    /** Records each call a SessionStateListener gets, by name, with its argument. */
    private static Map<String, Object> listen() {
        Map<String, Object> heard = new LinkedHashMap<>();
        // A dynamic proxy implements every SessionStateListener method the same way, recording the
        // method name and its first argument, or null when there is none. LinkedHashMap keeps
        // first-call order, and a repeated name keeps its first position but takes the newer
        // argument.
        LanviZa.addSessionStateListener((SessionStateListener) Proxy.newProxyInstance(SessionStateListener.class.getClassLoader(),
                new Class[]{SessionStateListener.class}, (proxy, method, args) -> heard.put(method.getName(), args == null ? null : args[0])));
        return heard;
    }

    /** The session the stand-in started after the last start refused with the update code. */
    private SdkServer.Session restarted(int known) {
        // known is how many sessions the server held before: 0 asks for the first, 1 for the
        // second. The wait ends once that session exists and its URL equals
        // LanviZa.getSessionUrl().
        return SdkFixture.await(() -> sdk.server.sessions().size() > known
                && sdk.server.sessions().get(known).url.equals(LanviZa.getSessionUrl()) ? sdk.server.sessions().get(known) : null);
    }

    /** The reason the update was not taken, as the restarted session reports it. */
    private static int ignoredBecause(SdkServer.Session session) throws Exception {
        // The restarted session's start entry under memberFourteen is JSON whose
        // "ignore-auto-update" flag must be true.
        assertTrue(new JSONObject(session.start.get(ApiUtils.ReflectionMemberNames.memberFourteen)).getBoolean("ignore-auto-update"));
        LanviZa.stop();
        // After stop(), the test waits for a (16, 19) event before reading the reason from the
        // data of the first (16, 16) event.
        SdkFixture.await(() -> !session.events(16, 19).isEmpty());
        return session.events(16, 16).get(0).getJSONObject("data").getInt("reason");
    }

    @Test
    public void startAnsweredWithTheUpdateCodeOffersTheUpdateAndRestartsTheSession() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        String url = sdk.server.baseUrl() + "builds/vetassist-249.apk";
        sdk.server.publishBuild(APP_TOKEN, VERSION_CODE + 1, url);
        Map<String, Object> heard = listen();
        // initialize comes before the screen opens and begin comes after, so the update dialog has
        // a screen to show on.
        LanviZa.initialize(app, APP_TOKEN);
        ActivityController<Activity> screen = openScreen();
        LanviZa.begin(app, APP_TOKEN);

        // Accepting the offer makes the screen start a VIEW intent on the build's URL.
        SdkFixture.await(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = SdkFixture.await(() -> shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());

        // Index 0: the refused start leaves no session in the server's list, so the restarted
        // session is the first.
        SdkServer.Session session = restarted(0);
        assertEquals(4, ignoredBecause(session)); // the download started
        // The order heard: the failed start, the offer and its download, then the restarted
        // session, which finds no update and is stopped inside ignoredBecause.
        assertEquals(Arrays.asList("onSessionFailed", "onAutoUpdateAvailable", "onAutoUpdateDownloadStarted", "onSessionStarted",
                "onNoAutoUpdateAvailable", "onSessionStopped"), Arrays.asList(heard.keySet().toArray()));
        // The offer's JSON argument holds the download URL under memberTwentySeven.
        assertEquals(url, ((JSONObject) heard.get("onAutoUpdateAvailable")).getString(ApiUtils.ReflectionMemberNames.memberTwentySeven));
    }

    @Test
    public void anUpdateLeftForLaterOrWithoutAScreenRestartsTheSessionToo() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        sdk.server.publishBuild(APP_TOKEN, VERSION_CODE + 1, sdk.server.baseUrl() + "builds/vetassist-249.apk");
        Map<String, Object> heard = listen();

        LanviZa.initialize(app, APP_TOKEN);
        ActivityController<Activity> screen = openScreen();
        LanviZa.begin(app, APP_TOKEN);
        // The negative button leaves the update for later; the listener then hears
        // onAutoUpdateDismissed.
        SdkFixture.await(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, ignoredBecause(restarted(0))); // later
        assertTrue(heard.containsKey("onAutoUpdateDismissed"));

        // the screen closed: no activity to offer it on
        screen.pause().stop().destroy();
        // With the only screen destroyed, the offer cannot be shown. The restart becomes the
        // second session, index 1, reports reason 0, and the listener hears
        // onAutoUpdateDownloadFailed.
        LanviZa.begin(app, APP_TOKEN);
        assertEquals(0, ignoredBecause(restarted(1)));
        assertTrue(heard.containsKey("onAutoUpdateDownloadFailed"));
    }

    private File file(String name, String text) throws IOException {
        // Files are written to the app's cache directory as UTF-8 text.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private static boolean logged(String text) {
        // Searches Robolectric's captured log messages; the limit checks look for the SDK's
        // rejection text this way.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void attachFileUploadsTheFileToTheSession() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        SdkServer.Session session = sdk.begin();
        LanviZa.attachFile(file("visit.txt", "weight 12 kg"));

        SdkServer.Received upload = SdkFixture.await(() -> session.files.isEmpty() ? null : session.files.get(0));
        assertEquals("visit.txt", upload.get("name"));
        assertEquals("weight 12 kg", new String(upload.files.get("file"), "UTF-8"));
        awaitEvents(session, 16, 23);
        JSONObject attached = session.events(16, 23).get(0).getJSONObject("data");
        // The reported size is the byte count: "weight 12 kg" is 12 UTF-8 bytes.
        assertEquals("12", attached.getString("size"));
        // The file's URL ends with the session token followed by the file name.
        assertTrue(attached.getString("url").endsWith("/" + session.token + "/visit.txt"));
    }

    @Test
    public void attachFileWaitsForTheSessionRenamesRepeatsAndKeepsItsLimits() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        // Attached before begin(); the test expects it to be uploaded as visit.txt once the
        // session starts.
        LanviZa.attachFile(file("visit.txt", "first"));
        SdkServer.Session session = sdk.begin();
        // This second visit.txt clashes with the first and is expected as visit-0.txt, with the
        // suffix placed before the extension.
        LanviZa.attachFile(file("visit.txt", "second"));
        File big = new File(app.getCacheDir(), "big.bin");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // 15 × 1048576 + 1 = 15728641 bytes, one byte over the 15MB limit named in the log.
            out.setLength(15 * 1048576 + 1);
        }
        LanviZa.attachFile(big);
        assertTrue(logged("exceeds maximum size of 15MB"));
        // A file that was never written.
        LanviZa.attachFile(new File(app.getCacheDir(), "missing.txt"));
        assertTrue(logged("does not exist"));
        // The cap is five: visit.txt, visit-0.txt, a.txt, notes and the second notes, renamed
        // notes-0, fill it, so d.txt is refused.
        for (String name : new String[]{"a.txt", "notes", "notes", "d.txt"}) { // a name without an extension too
            LanviZa.attachFile(file(name, name));
        }
        assertTrue(logged("maximum of 5 files"));

        // Exactly five uploads, compared as a set because arrival order is not checked.
        SdkFixture.await(() -> session.files.size() == 5);
        assertEquals(new HashSet<>(Arrays.asList("visit.txt", "visit-0.txt", "a.txt", "notes", "notes-0")),
                session.files.stream().map(upload -> upload.get("name")).collect(Collectors.toSet()));
    }

    /** Waits until the stand-in has an event of the type; resume() has the SDK send what it holds. */
    private static void awaitEvents(SdkServer.Session session, int type, Integer metaType) {
        SdkFixture.await(() -> {
            // resume() runs on every retry, so events produced after the first poll are sent too.
            LanviZa.resume();
            return !session.events(type, metaType).isEmpty();
        });
    }

    @Test
    public void metricCollectorsSendTheirEvents() throws Exception {
        // The fixture's second argument names the collectors this test checks.
        sdk = new SdkFixture(APP_TOKEN, "memory,cpu,battery,phone-signal,wifi");
        // The operator name read back later from the first type 17 event.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("VetNet");
        // Registers 1000 blocks in all, 500 free and 400 available for the data directory. The
        // type 21 event's "free" must equal 400 × BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400);
        SdkServer.Session session = sdk.begin();
        // A sticky battery broadcast at level 42 of scale 100, read back as level 42 from the type
        // 7 event.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // Each of these event types must arrive at least once.
        for (int type : new int[]{2, 7, 14, 17, 19, 21}) {
            awaitEvents(session, type, null);
        }
        awaitEvents(session, 16, 13); // Robolectric's network: connected, mobile
        assertEquals(42, session.events(7, null).get(0).getJSONObject("data").getInt("level"));
        assertEquals("VetNet", session.events(17, null).get(0).getJSONObject("data").getString("operator"));
        assertEquals(400L * ShadowStatFs.BLOCK_SIZE, session.events(21, null).get(0).getJSONObject("data").getLong("free"));
        // For values that depend on the host, such as thread count, RSSI and memory, only their
        // presence or sign is checked.
        assertTrue(session.events(14, null).get(0).getJSONObject("data").getInt("threads") > 0);
        assertTrue(session.events(19, null).get(0).getJSONObject("data").has("rssi"));
        assertTrue(session.events(2, null).get(0).getJSONObject("data").has("totalMem"));
    }

    @Test
    public void missingPermissionsAreReportedAndConnectivityOnlyWhenItChanges() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "phone-signal,wifi");
        // Both permissions the two collectors rely on are denied before the session begins.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        SdkServer.Session session = sdk.begin();
        // The first (16, 13) event reflects Robolectric's default network; clearing the active
        // network should then produce one (16, 14) event.
        awaitEvents(session, 16, 13);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        awaitEvents(session, 16, 14);
        LanviZa.stop();
        SdkFixture.await(() -> !session.events(16, 19).isEmpty());

        // Each denied permission is reported once, as one (16, 10) and one (16, 9) event, and the
        // collectors send no type 17 or 19 data.
        assertEquals(1, session.events(16, 10).size());
        assertEquals(1, session.events(16, 9).size());
        assertTrue(session.events(17, null).isEmpty() && session.events(19, null).isEmpty());
        // Each connectivity state is sent once and not repeated while it stays the same.
        assertEquals(1, session.events(16, 13).size());
        assertEquals(1, session.events(16, 14).size());
    }
}
