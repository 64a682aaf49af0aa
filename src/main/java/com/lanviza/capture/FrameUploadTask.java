/*
 * Turns one captured frame into a scaled JPEG upload and reports each outcome through a Listener.
 * A caller loads state with setFrame, and run (synchronized) builds a bitmap from raw pixels when
 * a Frame was given, drops the frame if its fingerprint matches the last sent one, and passes it
 * to encodeAndSend. That step compresses the image, advances the shared SequenceNumber, queues
 * view-tree and on-screen-text events when no encryption is set, builds the upload headers, and
 * hands the bytes to a ScreenshotSender whose UploadCallback reports success or failure.
 * setListener and setClient must be called before run, and setFrame must supply metrics, because
 * the change-check path and every later step use the listener and metrics without checking them
 * for null.
 */
package com.lanviza.capture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.lanviza.LogTags;
import com.lanviza.event.Event;
import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.network.ApiClient;
import com.lanviza.d2.SessionSettings;
import com.lanviza.transport.EventQueue;
import com.lanviza.capture2.BitmapFingerprint;
import com.lanviza.capture2.BitmapUtils;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewNode;
import com.lanviza.capture2.ViewUtils;
import com.lanviza.constants.ApiUtils.ErrorMessages;
import com.lanviza.constants.ApiUtils.ReflectionMemberNames;
import com.lanviza.util.crypto.Encryptor;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pending frame at a time: setFrame replaces it and reset clears it, while
 * changeDetector, buffer and webViewUrls carry over from one run to the next.
 */
public class FrameUploadTask implements Runnable {
  private final String sessionToken;
  private final EventQueue eventSink;
  private final SessionSettings settings;
  private final SequenceNumber sequence;
  private final IntervalProvider interval;
  /**
   * Reused for every encode: encodeAndSend resets it first, and toByteArray hands the sender its
   * own copy of the bytes.
   */
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  /**
   * Weak keys let a WebView be garbage-collected while it is still in the map; the map is read in
   * addAdInfo to look up a destination URL.
   */
  private final WeakHashMap<WebView, String> webViewUrls = new WeakHashMap<WebView, String>(2);
  private Listener listener;
  private ScreenshotTask.ScreenshotListener screenshotListener;
  private String type;
  private Bitmap bitmap;
  private Frame rawFrame;
  private ViewNode viewTree;
  private Set<String> textOnScreen;
  private List<ViewInfo> adRegions;
  private long lastScreenshotTime;
  /**
   * Fingerprint of the last frame that passed the change check; it is null until the first frame,
   * so the first frame always goes on to encoding.
   */
  private BitmapFingerprint changeDetector;
  private Encryptor encryption;
  private ApiClient uploader;
  private ScreenCaptureMetricsEvent metrics;

  public FrameUploadTask(
      String sessionToken,
      EventQueue eventSink,
      SessionSettings settings,
      SequenceNumber sequence,
      IntervalProvider interval
  ) {
    this.sessionToken = sessionToken;
    this.eventSink = eventSink;
    this.settings = settings;
    this.sequence = sequence;
    this.interval = interval;
  }

  /**
   * When rawFrame is set, the bitmap built from it replaces any bitmap passed to setFrame.
   */
  @Override
  public synchronized void run() {
    // build bitmap from raw frame if needed
    if (rawFrame != null) {
      final int[] flipped = BitmapUtils.flipVertically(
          rawFrame.getPixels(),
          rawFrame.getWidth(),
          rawFrame.getHeight()
      );

      // A null flip ends the run through onEmptyPixels, and no bitmap is built.
      if (null == flipped) {
        listener.onEmptyPixels();
        return;
      }

      // Stores the flipped pixels back on the frame, so the bitmap below is built from the flipped
      // rows.
      rawFrame.pixels = flipped;

      // create bitmap
      bitmap = Bitmap.createBitmap(rawFrame.pixels, rawFrame.getWidth(), rawFrame.getHeight(), Bitmap.Config.ARGB_8888);
    }

    // must be defined at this point
    if (bitmap == null) {
      listener.onEmptyFrame();
      return;
    }

    /*
     * Check whether the screen content changed or not.
     */
    if (changeDetector != null && !changeDetector.isDifferent(bitmap)) {
      // Clears the per-frame fields so a later run cannot send them again; rawFrame and adRegions
      // keep their values.
      bitmap = null;
      viewTree = null;
      textOnScreen = null;
      listener.onUnchanged();
      return;
    }

    // Hash time is recorded only for frames that changed, so metrics must be non-null from this
    // point.
    metrics.recordHashTime();

    // The next run compares against this frame, so each comparison is with the last frame that was
    // sent on, not the last one seen.
    changeDetector = new BitmapFingerprint(bitmap);

    // A null type becomes "NONE" because it is later put into the headers as a string.
    if (type == null) {
      type = "NONE";
    }

    encodeAndSend(type, bitmap, viewTree, textOnScreen);
  }

  public void setEncryption(Encryptor encryption) {
    this.encryption = encryption;
  }

  public void setClient(ApiClient client) {
    this.uploader = client;
  }

  public void setListener(Listener listener, ScreenshotTask.ScreenshotListener screenshotListener) {
    this.listener = listener;
    this.screenshotListener = screenshotListener;
  }

  /**
   * Stores the references as given, without copying them. A non-null frame wins over bitmap, since
   * run rebuilds bitmap from it.
   */
  public void setFrame(
      String type,
      Bitmap bitmap,
      Frame frame,
      ViewNode viewNode,
      Set<String> textOnScreen,
      List<ViewInfo> adRegions,
      long lastScreenshotTime,
      ScreenCaptureMetricsEvent metrics
  ) {
    this.type = type;
    this.bitmap = bitmap;
    this.rawFrame = frame;
    this.viewTree = viewNode;
    this.textOnScreen = textOnScreen;
    this.adRegions = adRegions;
    this.lastScreenshotTime = lastScreenshotTime;
    this.metrics = metrics;
  }

  /**
   * Clears only the frame data: metrics, lastScreenshotTime, changeDetector and the sequence count
   * are kept.
   */
  public void reset() {
    this.type = null;
    this.bitmap = null;
    this.rawFrame = null;
    this.adRegions = null;
    this.viewTree = null;
    this.textOnScreen = null;
  }

  /**
   * Checks run in order: a black bitmap is reported as invalid, then the listener may drop the
   * frame, and only then is the image encoded.
   */
  private void encodeAndSend(
      String type,
      Bitmap bitmap,
      final ViewNode viewNode,
      final Set<String> textOnScreen
  ) {
    if (BitmapUtils.isBlack(bitmap)) {
      Log.d(LogTags.SdkLogTags, ErrorMessages.blackScreenshot);
      this.bitmap = null;
      this.viewTree = null;
      this.textOnScreen = null;
      listener.onInvalid();
      return;
    }

    if (listener.shouldDropFrame()) {
      this.bitmap = null;
      this.viewTree = null;
      this.textOnScreen = null;
      listener.onDropped();
      return;
    }

    try {
      // Taken before scaling, so the timestamp header marks the start of encoding rather than the
      // upload.
      final long start = System.currentTimeMillis();
      buffer.reset();
      // The scale is applied per axis and truncated. For example, 1080x1920 at 0.5 gives 540x960.
      // A result of 0 makes createScaledBitmap throw, which ends in onFinished.
      Bitmap bmp = Bitmap.createScaledBitmap(
          bitmap,
          (int) (bitmap.getWidth() * settings.getScreenshotScale()),
          (int) (bitmap.getHeight() * settings.getScreenshotScale()),
          true
      );
      metrics.recordResizeTime();
      // Settings give the JPEG quality; Bitmap.compress takes it in the range 0 to 100.
      int quality = settings.getScreenshotQuality();
      bmp.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
      metrics.recordCompressTime();
      metrics.recordRotationTime();

      // Incremented before the events and headers are built, so all of them carry the same seq. A
      // later failure in this block leaves the count advanced.
      sequence.increment();

      // send viewNode
      if (null == encryption && null != viewNode) {
        final Map<String, Object> payload = new HashMap<>(2);
        payload.put("seq", sequence.getCount());
        payload.put("viewNode", viewNode);
        final Event e = new Event(Event.EVENT_TYPE_VIEWTREE, payload);
        this.eventSink.addEvent(e);
      }

      // send textOnScreen
      if (null == encryption && null != textOnScreen && textOnScreen.size() > 0) {
        final Map<String, Object> payload = new HashMap<>(2);
        payload.put("seq", sequence.getCount());
        // Copies the set into a list, so later changes to the caller's set do not reach the queued
        // event.
        payload.put("textOnScreen", new ArrayList<String>(textOnScreen));
        final Event e = new Event(Event.EVENT_TYPE_TEXT_ON_SCREEN, payload);
        this.eventSink.addEvent(e);
      }

      final Map<String, String> headers = new HashMap<>(8);
      headers.put("sessionToken", sessionToken);
      headers.put("seq", String.valueOf(sequence.getCount()));
      headers.put("timestamp", String.valueOf(start));
      headers.put(ReflectionMemberNames.frameTypeKey, type);
      // The "type" header is always "0" in this path, apart from the frame type sent under
      // frameTypeKey.
      headers.put("type", String.valueOf(0));
      headers.put("lastScreenshotTime", String.valueOf(lastScreenshotTime));
      headers.put("interval", String.valueOf(interval.getInterval()));

      // A JSONException from addAdInfo is caught by the Throwable handler below and ends in
      // onFinished.
      if (null != adRegions && adRegions.size() > 0) {
        addAdInfo(adRegions, headers);
      }

      byte[] data = buffer.toByteArray();
      // The byte length of the JPEG is passed as the callback's byteCount.
      UploadCallback uploadCallback = new UploadCallback(data.length, metrics);
      ScreenshotSender sender = new ScreenshotSender(uploader, headers, data, encryption, metrics, uploadCallback);

      // The sender is attached before send, so onFailure can pass it to onUploadFailed for a
      // possible resend.
      uploadCallback.setSender(sender);

      sender.send();
    } catch (GeneralSecurityException e) {
      Log.e(LogTags.SdkLogTags, ErrorMessages.encryptionFailed, e);
      listener.onFinished();
    } catch (Throwable e) {
      Log.e(LogTags.SdkLogTags, ErrorMessages.screenshotFailed, e);
      listener.onFinished();
    }
  }

  /**
   * Only the first region is used. For example, network "n" with rect (0,100,320,150) gives
   * {"ads":[{"network":"n","rect":[0,100,320,150]}]}, with destinationUrl added when a URL is
   * known.
   */
  private void addAdInfo(List<ViewInfo> adRegions, Map<String, String> headers) throws JSONException {
    String url = null;

    // Only the first WebView found under the ad's view is looked up in webViewUrls.
    final List<WebView> childWebViews = ViewUtils.findAllOfType(adRegions.get(0).getView(), WebView.class);

    if (childWebViews != null && childWebViews.size() > 0) {
      WebView childWV = childWebViews.get(0);

      if (webViewUrls.containsKey(childWV)) {
        url = webViewUrls.get((childWV));
      }
    }

    JSONObject adJson = new JSONObject();
    JSONArray adArray = new JSONArray();
    JSONObject nestedObject = new JSONObject();

    nestedObject.put("network", adRegions.get(0).getNetwork());

    JSONArray adRect = new JSONArray();

    adRect.put(adRegions.get(0).getRect().left);
    adRect.put(adRegions.get(0).getRect().top);
    adRect.put(adRegions.get(0).getRect().right);
    adRect.put(adRegions.get(0).getRect().bottom);

    nestedObject.put("rect", adRect);

    if (url != null) {
      nestedObject.put("destinationUrl", url);
    }

    adArray.put(nestedObject);

    adJson.put("ads", adArray);

    // Uri.encode escapes the JSON so quotes and braces can travel in a header value.
    headers.put("extra", Uri.encode(adJson.toString()));
  }

  /**
   * Each early exit of run or encodeAndSend calls exactly one of these; an upload that is sent
   * reports later through UploadCallback.
   */
  public interface Listener {
    void onUploadFailed(ScreenshotSender sender);

    void onDropped();

    boolean shouldDropFrame();

    void onEmptyFrame();

    void onEmptyPixels();

    void onUnchanged();

    void onInvalid();

    void onFinished();
  }

  /**
   * Ties an upload's response to this task: success queues the metrics and calls onFinished, and
   * failure hands the sender back for a retry.
   */
  private class UploadCallback extends ResponseCallback {
    private final int byteCount;
    private final ScreenCaptureMetricsEvent sessionMetrics;
    private ScreenshotSender sender;

    public void setSender(ScreenshotSender sender) {
      this.sender = sender;
    }

    @Override
    public void onFailure(Throwable exception, String responseBody) {
      super.onFailure(exception, responseBody);

      // The count is read when the response arrives, so it can already belong to a later frame if
      // another one was sent since.
      Log.d(LogTags.SdkLogTags, "Failed to send screenshot # " + sequence.getCount() + ", " +
          "Message: " + exception.getMessage());
      screenshotListener.onNetworkUnavailable();
      listener.onUploadFailed(sender);
    }

    private UploadCallback(final int byteCount, final ScreenCaptureMetricsEvent sessionMetrics) {
      this.byteCount = byteCount;
      this.sessionMetrics = sessionMetrics;
    }

    @Override
    public void onSuccess(String response) {
      super.onSuccess(response);

      // send metrics on every upload
      sessionMetrics.recordNetworkTime();
      // The metrics object from setFrame is queued as an event once network time is recorded.
      eventSink.addEvent(sessionMetrics);

      // no longer in pending
      screenshotListener.onUploaded(byteCount);
      listener.onFinished();
    }
  }
}
