/*
 * Renders a fixed activity under Robolectric's native graphics mode at a 360 by 640 dp size and
 * checks what the SDK sends to the local SdkServer: crash reports with and without a session, JPEG
 * screenshot frames with masked views, touch gestures turned into interaction events, and
 * encrypted payloads. A test sets up the fixture and screen, begins a session, acts on the app,
 * then reads back the received frames by sampling pixels at each view's on-screen position,
 * allowing for JPEG loss. Crashes are raised by calling the thread's uncaught exception handler
 * directly, and gestures are dispatched to the decor view while the main looper is advanced by
 * hand. tearDown closes the fixture after each test.
 */
package com.lanviza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanviza.capture.GestureWindowCallback;
import com.lanviza.constants.ApiUtils;
import com.lanviza.stub.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.List;

/**
 * Crash reports, screenshots, touches and encryption, through LanviZa as an app calls it, against
 * the SDK's stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RecordingTest {

    private static final String APP_TOKEN = "app-token-5";

    private SdkFixture sdk;
    /**
     * Views set up by show and reused by the pixel checks; they stay null in tests that build
     * their own screen.
     */
    private View hidden;
    private View secure;
    private View shown;
    private EditText password;

    @After
    public void tearDown() {
        sdk.close();
    }

    /** The stand-in and an activity showing a white screen with three blocks and a password field. */
    private void show(String options) throws Exception {
        sdk = new SdkFixture(APP_TOKEN, options);
        Activity activity = sdk.activity.get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        hidden = block(layout, Color.RED);
        secure = block(layout, Color.RED);
        // Gives the block a fixed id so its number can be sent to the SDK in the screenshot test's
        // log call.
        secure.setId(0x7f0a1234);
        shown = block(layout, Color.BLUE);
        password = new EditText(activity);
        // A password input type, the case darkPixels checks: with "WWWW" in black on no
        // background, any dark pixel inside the field in a frame means its text was drawn.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("WWWW");
        password.setTextColor(Color.BLACK);
        // Background and cursor are removed so nothing dark other than the text can fall inside
        // the field.
        password.setBackground(null);
        password.setCursorVisible(false);
        layout.addView(password);
        activity.setContentView(layout);
    }

    private View block(LinearLayout layout, int color) {
        View view = new View(layout.getContext());
        view.setBackgroundColor(color);
        // Fixed 80 by 80 px blocks stacked vertically, so each view has a known, non-overlapping
        // area whose centre pixel can be sampled.
        layout.addView(view, new LinearLayout.LayoutParams(80, 80));
        return view;
    }

    /** The index-th JPEG frame the session received, once it has arrived. */
    private static Bitmap frame(SdkServer.Session session, int index) {
        // Waits until at least index + 1 screenshots have arrived; index 0 is the session's first
        // frame.
        SdkServer.Received shot = SdkFixture.await(() -> session.screenshots.size() > index ? session.screenshots.get(index) : null);
        assertEquals("image/jpeg", shot.contentType);
        return BitmapFactory.decodeByteArray(shot.body, 0, shot.body.length);
    }

    private static int centre(Bitmap frame, View view) {
        int[] xy = new int[2];
        // The frame is read at the view's screen position, which assumes the frame's origin is the
        // screen's.
        view.getLocationOnScreen(xy);
        return frame.getPixel(xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by up to 39 to allow for JPEG compression; for example, a pixel
        // read back as (10, 5, 230) is near Color.BLUE (0, 0, 255).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static int darkPixels(Bitmap frame, View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        int count = 0;
        // Counts pixels in the view's area whose red channel is below 128; the white background
        // has red 255, so only text-coloured pixels are counted.
        for (int x = xy[0]; x < xy[0] + view.getWidth(); x++) {
            for (int y = xy[1]; y < xy[1] + view.getHeight(); y++) {
                count += Color.red(frame.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        return count;
    }

    /** An exception nothing catches, on this thread (the main one), as the runtime hands it on. */
    private static void crash(String message) {
        // Calling the handler directly skips the throw, so the test thread keeps running and can
        // check what the handler sent.
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(message));
    }

    @Test
    public void aCrashInASessionIsSentWithItsTokenAndOnTheNextStartWithTheLastScreenshot() throws Exception {
        show("video");
        SdkServer.Session first = sdk.begin();

        crash("boom");
        // the run ends here: the stand-in has the report, but the reply waits on the main looper
        SdkServer.Received report = SdkFixture.await(false, () -> first.crashes.isEmpty() ? null : first.crashes.get(0));
        // The report carries the crashed session's token, tying it to the first session.
        assertEquals(first.token, report.get("sessionToken"));
        JSONObject sent = new JSONObject(report.get("data"));
        assertEquals("boom", sent.getString("message"));
        assertTrue(sent.getString("stackTrace").startsWith("java.lang.IllegalStateException: boom"));

        // the next run
        LanviZa.reset();
        // After reset, the crash mark from the earlier run must still be readable through the
        // activity's context.
        assertTrue(LanviZa.hasPreviousRunCrashed(sdk.activity.get()));
        SdkServer.Session second = sdk.begin();
        // The second start sends memberNine as "true" because the previous run crashed.
        assertEquals("true", second.start.get(ApiUtils.ReflectionMemberNames.memberNine));
        // The same crash is sent again into the first session's list, with the same guid as the
        // first report.
        SdkServer.Received again = SdkFixture.await(() -> first.crashes.size() == 2 ? first.crashes.get(1) : null);
        assertEquals(sent.getString("guid"), new JSONObject(again.get("data")).getString("guid"));
        // The crashed run's last screenshot arrives with seq "1000000" and shows the blue block as
        // it was when the run ended.
        SdkServer.Received last = SdkFixture.await(() -> first.screenshots.stream().filter(shot -> "1000000".equals(shot.get("seq"))).findFirst().orElse(null));
        assertTrue(near(Color.BLUE, centre(BitmapFactory.decodeByteArray(last.body, 0, last.body.length), shown)));
    }

    @Test
    public void aCrashWithoutASessionIsSentAnonymouslyAndEveryCrashMarksTheRun() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        Context context = sdk.activity.get();
        // Installs only the crash handler, with no session, so the crash below goes to the
        // anonymous list.
        LanviZa.installCrashHandler(context, APP_TOKEN);
        // A fresh fixture starts with no crash mark.
        assertFalse(LanviZa.hasPreviousRunCrashed(context));

        crash("early");
        SdkServer.Received report = SdkFixture.await(() -> sdk.server.anonymousCrashes.isEmpty() ? null : sdk.server.anonymousCrashes.get(0));
        assertEquals(APP_TOKEN, report.get(ApiUtils.ReflectionMemberNames.APP_TOKEN));
        assertEquals("early", report.get("message"));
        assertTrue(LanviZa.hasPreviousRunCrashed(context));

        // a session without screenshots: its start reports the crash and clears the mark, its own crash sets it again
        SdkServer.Session session = sdk.begin();
        assertEquals("true", session.start.get(ApiUtils.ReflectionMemberNames.memberNine));
        assertFalse(LanviZa.hasPreviousRunCrashed(context));
        crash("late");
        // Waits for the session's crash report before checking the mark, which this crash sets
        // again.
        SdkFixture.await(() -> session.crashes.size() == 1);
        assertTrue(LanviZa.hasPreviousRunCrashed(context));
    }

    @Test
    public void screenshotsArriveAsJpegFramesWithHiddenViewsMasked() throws Exception {
        show("video");
        // hidden is masked through hideView, and secure through its id passed in a log call with
        // the "lanviza-secure-viewid" tag; both are red, so reading white at their centres shows
        // the masking.
        LanviZa.hideView(hidden);
        LanviZa.log("lanviza-secure-viewid", String.valueOf(secure.getId()));
        SdkServer.Session session = sdk.begin();

        Bitmap first = frame(session, 0);
        assertTrue(near(Color.WHITE, centre(first, hidden)));
        assertTrue(near(Color.WHITE, centre(first, secure)));
        assertTrue(near(Color.BLUE, centre(first, shown)));
        // Zero dark pixels means the password text was not drawn into the frame.
        assertEquals(0, darkPixels(first, password));

        // back from the background, capture goes on
        sdk.activity.pause().resume();
        // Changing the colour after the resume and finding green in frame 1 shows that frame was
        // captured after the resume.
        shown.setBackgroundColor(Color.GREEN);
        assertTrue(near(Color.GREEN, centre(frame(session, 1), shown)));

        // a bitmap the app made
        Bitmap made = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.MAGENTA);
        LanviZa.addScreenshot(made);
        // The app's 100 by 50 bitmap is picked out by its width among the received frames.
        SdkFixture.await(() -> session.screenshots.stream().anyMatch(shot -> BitmapFactory.decodeByteArray(shot.body, 0, shot.body.length).getWidth() == 100));
    }

    @Test
    public void takeScreenshotCapturesOnce() throws Exception {
        show("");
        SdkServer.Session session = sdk.begin();

        Bitmap[] taken = new Bitmap[1];
        // The callback gets the bitmap directly, without the server; the one-element array lets
        // the lambda assign it.
        LanviZa.takeScreenshot(sdk.activity.get(), bitmap -> taken[0] = bitmap);
        assertTrue(near(Color.BLUE, centre(SdkFixture.await(() -> taken[0]), shown)));
        // without "video" in the session's options, this is the session's only frame
        LanviZa.takeScreenshot();
        assertTrue(near(Color.BLUE, centre(frame(session, 0), shown)));
    }

    @Test
    public void tapsAndFlingsArriveAsInteractionEvents() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "user-interactions");
        Activity activity = sdk.activity.get();
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(activity);
        button.setText("Go");
        column.addView(button);
        // A 3000 px spacer makes the column taller than the screen so the ScrollView has room to
        // be flung.
        column.addView(new View(activity), new LinearLayout.LayoutParams(10, 3000));
        scroll.addView(column);
        activity.setContentView(scroll);
        SdkServer.Session session = sdk.begin();
        // the session's touch task wraps the window's callback, whose gesture detector starts on the main thread
        Window.Callback callback = SdkFixture.await(() -> activity.getWindow().getCallback() instanceof GestureWindowCallback ? activity.getWindow().getCallback() : null);
        // Waits for the wrapper's gestureDetector field, read by reflection, to be non-null before
        // any touch is dispatched.
        SdkFixture.await(() -> ReflectionHelpers.getField(callback, "gestureDetector") != null);

        int[] xy = new int[2];
        button.getLocationOnScreen(xy);
        // A press 20 px inside the button's top-left corner with no movement: a tap, reported as
        // kind 1 with the button's label.
        touch(activity, xy[0] + 20, xy[1] + 20, 0, 0);
        // A press at (180, 500) dragged 400 px upward within 50 ms, fast enough to fling; its
        // velocityY comes back negative.
        touch(activity, 180, 500, 0, -400);
        // The session is stopped through LanviZa, so the wait below polls until both interaction
        // events are recorded.
        LanviZa.stop();

        List<JSONObject> interactions = SdkFixture.await(() -> session.events(26, null).size() == 2 ? session.events(26, null) : null);
        assertEquals("Go", interactions.get(0).getJSONObject("data").getString("label"));
        assertEquals(1, interactions.get(0).getJSONObject("data").getInt("kind"));
        JSONObject fling = interactions.get(1).getJSONObject("data");
        assertEquals(11, fling.getInt("kind"));
        assertTrue(fling.getJSONObject("scroll").getJSONObject("fling").getDouble("velocityY") < 0);
    }

    @Test
    public void withAPublicKeyLogsAndScreenshotsArriveEncryptedUnderTheAnnouncedKey() throws Exception {
        show("video");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair rsa = generator.generateKeyPair();
        // The public key is passed as its X.509 encoding in Base64 without line wraps.
        LanviZa.setPublicKey(Base64.encodeToString(rsa.getPublic().getEncoded(), Base64.NO_WRAP));
        // The policy is set after the key; the next test shows that a policy set before any key is
        // ignored.
        LanviZa.setEncryptionPolicy(true, false);
        SdkServer.Session session = sdk.begin();

        LanviZa.log("Vault", "pin 1234");
        SdkServer.Received shot = SdkFixture.await(() -> session.screenshots.isEmpty() ? null : session.screenshots.get(0));
        SdkFixture.stop(session);

        // The announced key event carries the AES key and IV, each wrapped with the RSA public
        // key; unwrap recovers them.
        JSONObject announced = session.events(16, 28).get(0).getJSONObject("data");
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unwrap(rsa, announced.getString("aesKey")), "AES"),
                new IvParameterSpec(unwrap(rsa, announced.getString("aesIv"))));
        // Encrypted frames come as application/octet-stream instead of image/jpeg.
        assertEquals("application/octet-stream", shot.contentType);
        // Decrypting with the announced key and IV must give back a valid JPEG; doFinal returns
        // the cipher to its initialised state, so the same cipher decrypts the log text next.
        byte[] jpeg = aes.doFinal(shot.body);
        assertTrue(near(Color.BLUE, centre(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), shown)));
        // The encrypted log text is Base64 ciphertext in a code 29 event.
        String text = session.events(29, null).get(0).getJSONObject("data").getString("text");
        assertEquals("pin 1234", new String(aes.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8"));
        // No code 1 event may contain the plain text.
        assertTrue(session.events(1, null).stream().noneMatch(event -> event.toString().contains("pin 1234")));
    }

    @Test
    public void anInvalidKeyIsAnnouncedAndWhatWasToBeEncryptedIsNotSent() throws Exception {
        sdk = new SdkFixture(APP_TOKEN, "");
        LanviZa.setEncryptionPolicy(true, false); // before a key: ignored
        // A string that is not a valid public key; the test expects one event with codes 16 and 29
        // for it.
        LanviZa.setPublicKey("bm90IGEga2V5");
        LanviZa.setEncryptionPolicy(true, false);
        // This valid key comes second, so no event with codes 16 and 28 may appear.
        LanviZa.setPublicKey(Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        SdkServer.Session session = sdk.begin();
        LanviZa.log("Vault", "pin 1234");
        SdkFixture.stop(session);

        assertEquals(1, session.events(16, 29).size());
        assertTrue(session.events(16, 28).isEmpty()); // a second key is refused
        // The plain text must not appear in any event, so the log that was to be encrypted is not
        // sent in the clear.
        assertTrue(session.events.stream().noneMatch(event -> event.toString().contains("pin 1234")));
    }

    private static byte[] unwrap(KeyPair rsa, String wrapped) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        // The RSA plaintext is itself Base64, so it is decoded twice: once before decryption, and
        // once after to get the raw key or IV bytes.
        return Base64.decode(cipher.doFinal(Base64.decode(wrapped, Base64.DEFAULT)), Base64.DEFAULT);
    }

    /** A press at (x, y) that moves by (dx, dy) in four 10 ms steps before it is let go. */
    private static void touch(Activity activity, float x, float y, float dx, float dy) {
        View decor = activity.getWindow().getDecorView();
        // All events share this down time; MOVE events are 10, 20, 30 and 40 ms after it, and UP
        // is at 50 ms.
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The loop is skipped when there is no movement, giving a plain DOWN then UP; with dy
        // -400, y moves by -100, -200, -300 and -400.
        for (int step = 1; step <= 4 && (dx != 0 || dy != 0); step++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Advances the main looper past the double-tap timeout so the gesture detector's delayed
        // single-tap handling can run before the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }
}
