/*
 * Coordinates a masked WebView screenshot in phases chained by the shared pendingCallbacks
 * counter. On M and later, takeScreenshot installs a DOM mutation observer per WebView; the last
 * install to return starts a VisualStateDispatcher, and the last visual state callback passes the
 * drawer to the ViewMasker. When drawn, the drawer runs one selector script per WebView and
 * selector and turns the element boxes into black screen rects. The handler checks mutation counts
 * and snapshots, draws the masks, rechecks after a delay, and reports onFinish, or onPrepare where
 * a capture is skipped.
 */
package com.lanviza.capture;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanviza.LogTags;
import com.lanviza.recording.capture.mirror.CanvasDrawer;
import com.lanviza.event.LogEvent;
import com.lanviza.capture2.ViewUtils;

/**
 * Creates a drawer aka filter that draws selected sensitive elements in the active webview
 */
public class WebViewScreenshotter {
    /**
     * Wait between drawing the masks and the final snapshot check; a scale or scroll change inside
     * this window turns the round into a skip.
     */
    private static final long SETTLE_DELAY_MS = 64;

    private static final String TAG = "WebViewPainter";
    /**
     * Holds the reporter canvas the masks were last drawn on; it is only written.
     */
    private Canvas cachedCanvas = null;

    private final CanvasDrawer drawer;
    /**
     * Receives the outcome: onFinish for a completed capture, onPrepare where this code skips one,
     * print for info lines, and getCanvas for the surface the masks are drawn on.
     */
    final ScreenshotTarget reporter;
    private final ViewMasker callback;
    /**
     * One snapshot per WebView, created at its first registration in a round and cleared at each
     * M-and-later takeScreenshot. Nothing here reactivates a deactivated snapshot, so any change
     * seen during the round skips the capture.
     */
    private final Map<WebView, WebViewSnapshot> snapshots = new HashMap<>();
    /**
     * Counts outstanding async callbacks for the current phase. Observer installs, visual state
     * callbacks and selector scripts each raise it and lower it on return, and the callback that
     * brings it to 0 starts the next step. Example: with two WebViews there are 2 installs, and
     * the second return reaches 0 and runs the dispatcher.
     */
    final AtomicInteger pendingCallbacks = new AtomicInteger(0);

    private final List<View> views;

    /**
     * The drawer is built once here from the selectors. The views list is kept and scanned again
     * for WebViews in every phase, so WebViews added or removed between phases change the counts.
     */
    public WebViewScreenshotter(Set<String> selectors, List<View> views, ViewMasker callback, ScreenshotTarget reporter) {
        this.drawer = createDrawer(selectors);
        this.callback = callback;
        this.reporter = reporter;
        this.views = views;
    }

    /**
     * VisualStateListener uses this to hand the drawer to the masker.
     */
    final CanvasDrawer getDrawer() {
        return drawer;
    }

    private CanvasDrawer createDrawer(final Set<String> selectors) {
        final ResultHandler resultHandler = createResultHandler(selectors);

        return new CanvasDrawer() {

            // The first draw that gets a canvas sets this, and every later draw returns at once,
            // so one screenshotter runs its selector scripts for a single round.
            private boolean started = false;

            // JSONObject.quote turns the selector into a quoted, escaped JavaScript string
            // literal. The script returns [[mutationCount], [[left, top, right, bottom], ...]],
            // with boxes relative to the viewport. It also disconnects the observer installed by
            // installMutationObserver, so it expects that observer to be present. Observer and
            // counter stay on body, so each selector's script on the page reads the same count;
            // the next install replaces them.
            private String selectorScript(String selector) {
                return "(function() {" +
                        "    var elements = document.querySelectorAll(" + JSONObject.quote(selector) + ");" +
                        "    var output = [];" +
                        "    for (var i=0; i<elements.length; i++) {" +
                        "        var box = elements[i].getBoundingClientRect();" +
                        "        var size = [box.left, box.top, box.right, box.bottom];" +
                        "        output.push(size);" +
                        "    }" +
                        "    const body = document.getElementsByTagName('body')[0];" +
                        "    const count = body._lanviza_mutation_counter;" +
                        "    const observer = body._lanviza_mutation_observer;" +
                        "    observer.disconnect();" +
                        "    return [[count], output];" +
                        "})();";
            }

            @Override
            public void draw(final Canvas canvas, CanvasDrawer next) {
                if (started) {
                    return;
                }

                // Returning before started is set lets a later draw with a canvas still run the
                // scripts.
                if (canvas == null) {
                    // No canvas to draw on, so this capture is skipped
                    reporter.onPrepare();
                    return;
                }

                started = true;

                // Script runs are collected and started only after the scan, so every WebView is
                // registered and counted, and the zero-WebView case is decided, before any script
                // is evaluated.
                final List<Runnable> tasks = new ArrayList<>();
                // Masks of every script callback in this round, drawn together by the last one.
                final List<RectF> masks = new ArrayList<>();
                int webViewCount = 0;
                for (final View view : views) {
                    for (final WebView webView : ViewUtils.findAllOfType(view, WebView.class)) {

                        // A full comparison runs before querying, so a WebView that changed since
                        // the observer phase is already deactivated.
                        registerWebView(webView);
                        webViewCount++;

                        // Each selector gets its own script, pauseTimers call and callback. With 2
                        // WebViews and 3 selectors, 6 scripts run and the counter is raised 6
                        // times.
                        int selectorCount = selectors.size();
                        if (selectorCount > 0) {
                            for (final String selector : selectors) {
                                String script = selectorScript(selector);

                                // pauseTimers applies to all WebViews in the process. It halts
                                // layout, parsing and JavaScript timers while the page is queried.
                                // resumeTimers is called when a result is null or parses as JSON.
                                webView.pauseTimers();

                                final ValueCallback<String> resultCallback = new ValueCallback<String>() {

                                    private RectF toRect(double originalLeft,
                                                         double originalTop,
                                                         double originalRight,
                                                         double originalBottom) {

                                        return new RectF(
                                                toPixels(originalLeft),
                                                toPixels(originalTop),
                                                toPixels(originalRight),
                                                toPixels(originalBottom));
                                    }

                                    private float toPixels(double value) {
                                        Resources resources = view.getContext().getResources();
                                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                                        Float density = (displayMetrics.densityDpi / 160f);
                                        // Example: densityDpi 420 gives 2.625. With density 2.625
                                        // and a WebView scale of 2.625, a box edge at 100 becomes
                                        // 100 * 2.625 * 2.625 / 2.625 = 262.5 pixels.
                                        return (float) value * density * webView.getScale() / displayMetrics.density;
                                    }

                                    private RectF adjustForScreen(RectF originalRect,
                                                                  View webViewInsets) {
                                        // Moves the rect from WebView coordinates to screen
                                        // coordinates, where the masker draws every root view.
                                        // Example: a WebView at screen y 300 gives topMargin 300.
                                        // The boxes are viewport-relative, so the page's scroll
                                        // is already in them.
                                        int[] webviewInsets = new int[2];
                                        webViewInsets.getLocationOnScreen(webviewInsets);

                                        Resources resources = view.getContext().getResources();
                                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

                                        int leftMargin = webviewInsets[0];
                                        int topMargin = webviewInsets[1];

                                        // Pad the rect by the pixel ratio on every side to cover the selected area
                                        int pixelRatio = (int) (Math.ceil(displayMetrics.densityDpi / 160f));
                                        // Example: densityDpi 420 gives ceil(2.625) = 3, so a rect
                                        // (10, 20, 110, 60) in a WebView at screen (0, 300)
                                        // becomes (7, 317, 113, 363).
                                        return new RectF(
                                                originalRect.left + leftMargin - pixelRatio,
                                                originalRect.top + topMargin - pixelRatio,
                                                originalRect.right + leftMargin + pixelRatio,
                                                originalRect.bottom + topMargin + pixelRatio
                                        );
                                    }

                                    // Limits a mask to the WebView's on-screen bounds. Example: a
                                    // WebView at (0, 300) of size 1080x1500 clips to (0, 300,
                                    // 1080, 1800), so a mask top of 250 becomes 300. A box wholly
                                    // outside yields left above right, or top above bottom.
                                    private RectF clipToView(RectF correctedRect, View webView) {
                                        int[] globalCoordinates = new int[2];
                                        webView.getLocationOnScreen(globalCoordinates);

                                        RectF clip = new RectF(
                                                globalCoordinates[0],
                                                globalCoordinates[1],
                                                globalCoordinates[0] + webView.getWidth(),
                                                globalCoordinates[1] + webView.getHeight()
                                        );
                                        return new RectF(
                                                Math.max(correctedRect.left, clip.left),
                                                Math.max(correctedRect.top, clip.top),
                                                Math.min(correctedRect.right, clip.right),
                                                Math.min(correctedRect.bottom, clip.bottom)
                                        );
                                    }

                                    @Override
                                    public void onReceiveValue(final String value) {
                                        // Null means that it was prior to 4.4
                                        if (value == null) {
                                            // Null reaches here only from evaluateScript below
                                            // KitKat, where no script ran.
                                            Log.w(LogTags.SdkLogTags, "Skipping WebView screenshot due to api level incompatibility");
                                            webView.resumeTimers();
                                            reporter.onPrepare();
                                            return;
                                        } else if (value.equals("null")) {
                                            Log.w(LogTags.SdkLogTags, "Skipping WebView screenshot due to null response from WebView");
                                            webView.resumeTimers();
                                            reporter.onPrepare();
                                            return;
                                        }
                                        // A change of scale or scroll since registration
                                        // deactivates this WebView's snapshot, which the handler
                                        // later treats as a skip.
                                        updateSnapshot(webView, true);

                                        CanvasDrawer postDrawer = null;

                                        try {
                                            // Example result [[0],[[10,20,110,60]]]: element 0
                                            // prints as [0], so no mutation was counted, and
                                            // element 1 holds one box.
                                            JSONArray jsonArray = new JSONArray(value);
                                            // A mutation seen by any callback, not only the last,
                                            // skips the capture.
                                            if (!"[0]".equals(String.valueOf(jsonArray.optJSONArray(0)))) {
                                                snapshots.get(webView).deactivate();
                                            }
                                            // Every matching element's box becomes a mask. While no
                                            // callback has matched, postDrawer stays null, and the
                                            // handler then treats the capture as skipped.
                                            if (jsonArray.length() == 2) {
                                                // Coordinates are read with getDouble, so a missing
                                                // or non-numeric value throws JSONException and ends
                                                // this callback in the catch below.
                                                JSONArray array = jsonArray.getJSONArray(1);
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONArray correctedAreaJson = array.getJSONArray(i);
                                                    Double originalLeft = correctedAreaJson.getDouble(0);
                                                    Double originalTop = correctedAreaJson.getDouble(1);
                                                    Double originalRight = correctedAreaJson.getDouble(2);
                                                    Double originalBottom = correctedAreaJson.getDouble(3);

                                                    // Order matters: first convert to pixels, then
                                                    // offset to screen, then clip, because the offset
                                                    // and the clip are in screen pixels.
                                                    final RectF adjustedForPadding = toRect(originalLeft, originalTop, originalRight, originalBottom);
                                                    final RectF adjustedRectangle = adjustForScreen(adjustedForPadding, webView);
                                                    masks.add(clipToView(adjustedRectangle, webView));
                                                }
                                            }
                                            if (!masks.isEmpty()) {
                                                // This drawer reads the shared masks list when it
                                                // draws, so it also paints masks that later
                                                // callbacks add.
                                                postDrawer = new CanvasDrawer() {
                                                    @Override
                                                    public void draw(Canvas canvas, CanvasDrawer next) {
                                                        Paint paint = new Paint();
                                                        paint.setColor(Color.BLACK);
                                                        for (RectF each : masks) {
                                                            canvas.drawRect(each, paint);
                                                        }
                                                    }
                                                };
                                            }
                                            // Only the last outstanding callback reaches the
                                            // handler, passing the drawer of all masks and its own
                                            // JSON. Earlier callbacks' masks and mutation counts
                                            // reach it through masks and the snapshots.
                                            if (pendingCallbacks.decrementAndGet() == 0) {
                                                resultHandler.onResult(postDrawer, jsonArray);
                                            }
                                            webView.resumeTimers();
                                        } catch (JSONException e) {
                                            // A malformed result is logged, and this callback does
                                            // not reach the handler.
                                            Log.e(LogTags.SdkLogTags, "Error during receiving selector rect: ", e);
                                        }
                                    }
                                };

                                // Each task first draws the rest of the chain on the same canvas
                                // and then evaluates its script, so the chain is drawn once per
                                // script.
                                final Runnable task;
                                tasks.add(
                                        task = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Go down the chain
                                                next.draw(canvas, null);

                                                // Run JavaScript in webview
                                                evaluateScript(webView, script, resultCallback);
                                            }
                                        }
                                );

                            }
                        } else {
                            // We had 0 WebView selectors
                            if (pendingCallbacks.decrementAndGet() == 0) {
                                callback.applyMasks(null);
                                reporter.onFinish();
                                reporter.print(LogEvent.LogLevel.I,"Took a screenshot with 0 hidden WebView elements");
                            }
                        }
                    }
                }

                // With no WebView in any root view, the capture finishes at once without masks,
                // and no script runs because tasks is empty.
                if(webViewCount == 0) {
                    callback.applyMasks(null);
                    reporter.onFinish();
                    reporter.print(LogEvent.LogLevel.I,"Took a screenshot with 0 WebViews");
                }

                for (Runnable each : tasks) {
                    each.run();
                }
            }
        };
    }

    /**
     * Starts a round. On M and later it resets the snapshots and the counter, then installs one
     * mutation observer per WebView and leaves the rest to the callbacks. Below M it only counts
     * WebViews: any WebView makes the round a skip, and none finishes it without masks.
     */
    public void takeScreenshot() {

        int views = 0;
        // On Android M or later we can utilize the new apis to place a visual
        // client callback that will be called when we can safely extract the screenshot
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reporter.print(LogEvent.LogLevel.I,"Installing WebView mutation observers...");

            // Because of this clear, the first registration in this round takes each WebView's
            // baseline snapshot.
            snapshots.clear();

            pendingCallbacks.set(0);

            for (View view : this.views) {
                for (WebView webView : ViewUtils.findAllOfType(view, WebView.class)) {
                    views++;
                    installMutationObserver(webView, callback);
                }
            }
            if(views == 0) {
                callback.applyMasks(null);
                reporter.onFinish();
                reporter.print(LogEvent.LogLevel.I,"Took a screenshot with 0 WebViews");
            }
        } else {
            for (View view : this.views) {
                for (WebView webView : ViewUtils.findAllOfType(view, WebView.class)) {
                    views++;
                }
            }
            if(views > 0) {
                reporter.onPrepare();
            } else {
                callback.applyMasks(null);
                reporter.onFinish();
                reporter.print(LogEvent.LogLevel.I,"Took a screenshot with 0 WebViews");
            }
        }
    }

    /**
     * The counter is raised before evaluating, so the callback's decrement balances it. Below
     * KitKat the callback runs at once with null, and the selector callback treats that as a skip.
     */
    private void evaluateScript(WebView webView, String script, ValueCallback<String> resultCallback) {
        pendingCallbacks.incrementAndGet();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, resultCallback);
        } else {
            resultCallback.onReceiveValue(null);
        }
    }

    /**
     * The script attaches an observer to body that counts attribute, child list and subtree
     * mutations, and it sets the counter to 0 after observing. The selector script later reads
     * that counter and disconnects the observer. A dispatcher is created for each WebView, but
     * only the callback that brings the counter to 0 runs its own dispatcher, and that one scans
     * every WebView.
     */
    private void installMutationObserver(WebView webView, ViewMasker callback) {

        final CaptureStep captureStep = createCaptureStep(views, callback);

        String script =
                "(function() {" +
                "    const body = document.getElementsByTagName('body')[0];" +
                "    const config = { attributes: true, childList: true, subtree: true };"+
                "    const callback = function(mutations) {" +
                "        body._lanviza_mutation_counter++;" +
                "    };"+
                "    const observer = new MutationObserver(callback);" +
                "    observer.observe(body, config);" +
                "    body._lanviza_mutation_counter = 0;" +
                "    body._lanviza_mutation_observer = observer;" +
                "})();";

        evaluateScript(webView, script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The script's return value is ignored; only how many installs have returned
                // matters.
                if (pendingCallbacks.decrementAndGet() == 0) {
                    captureStep.onComplete();
                }
            }
        });
    }

    /**
     * Full comparison: any recorded change to drawing, scroll, scale or content height deactivates
     * the stored snapshot.
     */
    void registerWebView(WebView webView) {
        updateSnapshot(webView, false);
    }

    /**
     * Updates the Webview snapshot given a WebView
     * @param webView the WebView to record
     * @param focusOnPosition whether only scale and scroll position are compared
     */
    private void updateSnapshot(WebView webView, boolean focusOnPosition) {
        // The first call per WebView in a round stores a baseline and returns without comparing;
        // creating it also switches the WebView to a hardware layer.
        if (!snapshots.containsKey(webView)) {
            snapshots.put(webView, new WebViewSnapshot(webView));
            return;
        }
        WebViewSnapshot storedSnapshot = snapshots.get(webView);
        // The fresh snapshot is only compared and then dropped. Its constructor also sets the
        // hardware layer, but restore goes through the stored snapshot, whose saved layer type
        // dates from the first registration.
        WebViewSnapshot currentSnapshot = new WebViewSnapshot(webView);
        if(!focusOnPosition) {
            if (!storedSnapshot.equals(currentSnapshot)) {
                storedSnapshot.deactivate();
            }
        } else {
            // Only scale and scroll position are compared
            if(!storedSnapshot.matchesPosition(currentSnapshot)) {
                storedSnapshot.deactivate();
            }
        }
    }

    /**
     * Collects a record of all current webview ux data. If any change occurs or did occur,
     * the webview sensitive data event will not be dispatched for this webview
     * @return a handler
     */
    private ResultHandler createResultHandler(final Set<String> selectors) {
        return new ResultHandler() {
            @Override
            public void onResult(final CanvasDrawer postDrawer, JSONArray value) {
                if (selectors.size() > 0) {

                    // Because the root views can yield the same WebView more than once, each
                    // WebView is processed only once per result.
                    Set<WebView> visited = new HashSet<>();
                    for (View view : views) {
                        for (WebView webView : ViewUtils.findAllOfType(view, WebView.class)) {
                            // Register state so we can compare and verify soon whether we have
                            // a safe snapshot or not
                            if (visited.contains(webView)) {
                                continue;
                            }
                            visited.add(webView);

                            updateSnapshot(webView, true);

                            if (value == null) {
                                Log.w(LogTags.SdkLogTags, "Skipping WebView screenshot due to api level incompatibility");
                                reporter.onPrepare();
                                return;
                            } else if (value.optJSONArray(0) == null || !value.optJSONArray(0).toString().equals("[0]")) {

                                // Only the last result's count is checked here: [0] passes, while
                                // [3] or a missing first element leads to this skip.
                                Log.v(LogTags.SdkLogTags, "Mutation observed during screenshots of WebView, skipping sending screenshots! " + value.optJSONArray(0));
                                reporter.onPrepare();
                                return;
                            }
                            // Reached only when no callback is outstanding; the whole decision is
                            // then made on the first unvisited WebView.
                            if (pendingCallbacks.get() == 0) {
                                boolean allTheSnapMatch = true;
                                // Check that every captured webview snapshot is still active
                                Set<WebView> webViews = snapshots.keySet();
                                for (WebView key : webViews) {

                                    // Every stored snapshot is rechecked for scale and scroll,
                                    // including WebViews registered in earlier phases.
                                    updateSnapshot(key, true);

                                    allTheSnapMatch = allTheSnapMatch && snapshots.get(key).isActive();
                                }
                                // A null postDrawer, meaning no selector matched, also skips the
                                // round through the else branch.
                                if (postDrawer != null && allTheSnapMatch) {

                                    // Draw the masks onto the reporter's canvas, then check the
                                    // snapshots again after a short delay
                                    cachedCanvas = reporter.getCanvas();
                                    postDrawer.draw(cachedCanvas, null);

                                    // The delay is posted on this WebView's handler, and the
                                    // capture is decided only in the delayed run.
                                    view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean allTheSnapMatch = true;
                                            // Check that every captured webview snapshot is still active
                                            // and restore its layer type
                                            Set<WebView> webViews = snapshots.keySet();
                                            for (WebView key : webViews) {

                                                updateSnapshot(key, true);
                                                allTheSnapMatch = allTheSnapMatch && snapshots.get(key).isActive();
                                                // Each WebView gets back the layer type recorded at
                                                // its first registration in the round.
                                                snapshots.get(key).restore();
                                            }


                                                // Example: a scroll from y 0 to 40 during the delay
                                                // makes matchesPosition false, so the round ends
                                                // with onPrepare.
                                                if(allTheSnapMatch) {
                                                reporter.onFinish();

                                                reporter.print(LogEvent.LogLevel.I,"Took a screenshot with " + selectors.size() + " hidden web elements");
                                            } else {
                                                Log.v(LogTags.SdkLogTags, "Mutation detected during screenshots of WebView after threshold delay!");
                                                reporter.onPrepare();
                                            }
                                        }
                                    }, SETTLE_DELAY_MS);
                                } else {
                                    // Mutation occurred, skip this screenshot
                                    Log.v(LogTags.SdkLogTags, "Mutation detected during screenshots of WebView due to user gesture or DOM animations, skipping sending screenshots!");
                                    reporter.onPrepare();
                                }
                                // The check above covers every WebView, so the round is
                                // decided once.
                                return;
                            }
                        }
                    }
                } else {
                    // There was 0 Webview selectors
                    if(pendingCallbacks.get() == 0) {
                        // Without selectors the round finishes with no masks, but only while no
                        // callback is outstanding.
                        callback.applyMasks(null);
                        reporter.onFinish();
                        reporter.print(LogEvent.LogLevel.I,"Took a screenshot with 0 hidden WebView elements");
                    }
                }
            }
        };
    }

    /**
     * The dispatcher shares this screenshotter's counter, reporter and drawer, and its masker is
     * the one passed to the install.
     */
    private CaptureStep createCaptureStep(List<View> views, ViewMasker callback) {
        return new VisualStateDispatcher(this, views, callback);
    }

    /**
     * This step runs once the last observer install returns.
     */
    interface CaptureStep {
        void onComplete();
    }

    /**
     * Receives the last script result and the drawer of every callback's masks, which is null
     * when nothing matched.
     */
    private interface ResultHandler {
        void onResult(CanvasDrawer selectorDrawer, JSONArray value);
    }
}
