/*
 * Runs the SDK's recording sessions, plus the calls that work without one, such as feedback, crash
 * reports and screenshots. An entry point like begin stores the application context and token, and
 * beginSession builds per-session collectors, applies cached options and sends a start request.
 * The HTTP callback hands the reply to handleSessionOk, which starts the recorder, readies the
 * event queue and lets installHooks schedule periodic tasks on the recorder's Timer, or to
 * handleSessionFailure, which acts on update, upgrade and error codes. Activity pause and resume
 * move the session between recording, paused and background-timed states, and maybeStartNewSession
 * either resumes it or starts a fresh one. endSession stops the recorder and swaps in a new
 * SessionRecorder, so the session field, and the sessionContext getters that read it, point at a
 * new object afterwards. The canStartSession flag allows one start request at a time.
 */
package com.lanviza.session;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lanviza.AudioSample;
import com.lanviza.DistributionStatusListener;
import com.lanviza.FeatureFlags;
import com.lanviza.FeedbackOptions;
import com.lanviza.FeedbackVerifier;
import com.lanviza.LogEventFilter;
import com.lanviza.LogTags;
import com.lanviza.SessionApi;
import com.lanviza.SessionStateListener;
import com.lanviza.TakeScreenshotListener;
import com.lanviza.UserInteractionKind;
import com.lanviza.d.ActivityProvider;
import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.event.EncryptedLogEvent;
import com.lanviza.event.Event;
import com.lanviza.event.UpdatedFromOlderBuildEvent;
import com.lanviza.event.InteractionEvent;
import com.lanviza.event.LogMessageEvent;
import com.lanviza.event.MetaEvent;
import com.lanviza.event.AutoUpgradeIgnoredEvent;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.NamedResponseCallback;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.modules.audio.AudioSampler;
import com.lanviza.capture.ResultCallback;
import com.lanviza.capture.ScreenshotTask;
import com.lanviza.capture.ViewHider;
import com.lanviza.offline.CrashReportSender;
import com.lanviza.offline.LastScreenshotSaver;
import com.lanviza.modules.crash.CrashMarker;
import com.lanviza.offline.ReportSender;
import com.lanviza.offline.CrashListener;
import com.lanviza.modules.crashhook.CrashHook;
import com.lanviza.distribution.DistributionClient;
import com.lanviza.upload.FileUploader;
import com.lanviza.modules.http.NetworkHook;
import com.lanviza.modules.logcat.LogCallback;
import com.lanviza.modules.logcat.LogFileReader;
import com.lanviza.modules.logcat.LogLine;
import com.lanviza.modules.logcat.LogTagFilter;
import com.lanviza.logcat.LogcatBase;
import com.lanviza.logcat.LogcatReader;
import com.lanviza.monitor.BatteryMonitor;
import com.lanviza.monitor.ManifestChecker;
import com.lanviza.modules.metrics.MetricsTask;
import com.lanviza.monitor.SdkDetector;
import com.lanviza.collectors.ConnectivityCollector;
import com.lanviza.collectors.CpuStatCollector;
import com.lanviza.collectors.DiskSpaceCollector;
import com.lanviza.collectors.LocationCollector;
import com.lanviza.collectors.MemoryCollector;
import com.lanviza.collectors.TelephonyCollector;
import com.lanviza.collectors.ThreadStackSampler;
import com.lanviza.collectors.TrafficCollector;
import com.lanviza.collectors.WifiCollector;
import com.lanviza.modules.uploads.FeedbackResender;
import com.lanviza.network.ApiClient;
import com.lanviza.network.HttpClientFactory;
import com.lanviza.platform.network.NetworkSetup;
import com.lanviza.platform.ui.RecordingIndicator;
import com.lanviza.feedback.shake.ShakeFeedback;
import com.lanviza.feedback.shake.WindowStateSaver;
import com.lanviza.session.update.DefaultUpdateChecker;
import com.lanviza.session.update.UpdateChecker;
import com.lanviza.session.update.UpdateCheckerWithListener;
import com.lanviza.session.update.UpdateListener;
import com.lanviza.d2.SessionSettings;
import com.lanviza.settings.SessionSettingsBuilder;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.ObjectUtils;
import com.lanviza.util.RandomBytes;
import com.lanviza.util.TimestampGenerator;
import com.lanviza.util.StackTraceFiles;
import com.lanviza.util.crypto.AesEncryptor;
import com.lanviza.util.crypto.Encryptor;
import com.lanviza.util.crypto.NullEncryptor;
import com.lanviza.util.crypto.RsaPublicKey;
import com.lanviza.platform.AppPackageNames;
import com.lanviza.platform.DeviceData;
import com.lanviza.platform.ProcessUtil;
import com.lanviza.capture2.BitmapUtils;
import com.lanviza.capture2.CaptureResult;
import com.lanviza.text.StackTraces;
import com.lanviza.constants.ApiUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all SDK state in instance fields. Crash callbacks arrive through the two didCrash
 * overloads, and beginSession and installCrashHandler register this object as the ReportSender
 * handler.
 */
public class SessionManager implements SessionApi, CrashListener {

    /**
     * Created once and never reassigned. The constructor adds seven hooks to it, and session
     * start, captures, logs, throwables, attached files, pause and stop all reach the hooks
     * through it rather than directly.
     */
    final HookManager hookManager;

    /**
     * Holds the views and view ids registered through hideView, hideViewByName and log lines
     * tagged SECURE_VIEW_ID. It is passed to the touch task and exposed through sessionContext.
     */
    private ViewHider viewHider;

    /**
     * Built lazily by initialize, openFeedbackForm, installCrashHandler, sendUserFeedback(Context,
     * ...) and takeScreenshot(Context, ...), and rebuilt unconditionally by beginSession and
     * getDistributionStatus. installHooks, createFeedbackForm and getAppSignature read its system
     * managers, so one of those entry points has to run first.
     */
    private SessionDeviceInfo deviceInfo;

    /**
     * The current recorder. endSession swaps in a new SessionRecorder, so a block that
     * synchronizes on this field locks whichever instance is current when it enters, and listeners
     * registered on an older recorder stay with that one.
     */
    SessionRecorder session;
    /**
     * Set by every entry point that takes a token. Once it is set, validateArguments rejects a
     * different one, and maybeStartNewSession restarts a session only while it is present.
     */
    String appToken;
    /**
     * When set, installHooks shows this controller instead of the default blinking-dot indicator.
     */
    RecordingIndicator.Controller dotIndicator;

    /**
     * Told of session start, stop and failure and of auto-update outcomes. addSessionStateListener
     * skips a listener that is already present, and the same list is handed to SessionTimeoutTask.
     */
    private List<SessionStateListener> sessionListeners;

    /**
     * Made fresh in each beginSession, or by installCrashHandler when no session endpoint exists
     * yet. It sends saved reports when created and receives new ones from didCrash.
     */
    private CrashReportSender crashReporter;

    /**
     * Kept so that a screenshot task built later by installHooks can be given it. With screenshots
     * off, installHooks passes it to ScreenshotTask.setSharedCallback instead.
     */
    private Runnable screenshotCallback;

    private final String sdkVersion;

    /**
     * Log lines with this tag are not recorded. LogEventListener parses their message as a view id
     * and adds it to viewHider.
     */
    private static final String SECURE_VIEW_ID = "lanviza-secure-viewid";

    /**
     * Registered as a hook. It also supplies the user id and the attribute map that
     * sessionContext, crash reports and feedback requests send.
     */
    private final UserData sessionAttributes;
    /**
     * The AppConfig view that modules receive. Its getters read this manager's fields at call
     * time, so they follow later reassignments of session, options, encryptor and httpClient.
     */
    final AppConfig sessionContext;

    /**
     * Makes the ApiClient for a server URL. setClientFactory only swaps the factory, while
     * updateClientFactory also rebuilds httpClient for the current serverUrl.
     */
    private HttpClientFactory clientFactory;
    /**
     * Rebuilt whenever serverUrl changes, in setServerEndpoint and useStoredEndpoint. Start
     * requests, feedback and saved-report resends go through it.
     */
    private ApiClient httpClient;

    /**
     * maybeStartNewSession does not restart a session while isUpdating() is true. handleAutoUpdate
     * passes auto-update replies to it.
     */
    UpdateChecker updateChecker;

    /**
     * Null until refreshFeedbackForm or openFeedbackForm creates one. refreshFeedbackForm replaces
     * it at session start, in installHooks, after some failure replies and in
     * installFeedbackHandler, while openFeedbackForm keeps an existing one.
     */
    ShakeFeedback feedbackForm;
    /**
     * Created once by registerLifecycleCallbacks. Screenshots, the recording indicator and the
     * update dialog get the current or previous activity from it.
     */
    ActivityProvider lifecycleCallbacks;
    /**
     * Null until the first applyOptions. initialize, openFeedbackForm and takeScreenshot(Context,
     * ...) apply an empty string to get defaults, and the session path applies cached options
     * first and server options later.
     */
    private SessionSettings options;

    /**
     * Token of the last ended session, saved by endSession before the recorder is replaced.
     * maybeStartNewSession passes it to beginSession, which queues it as the previous session URL.
     */
    private String sessionUrl;
    /**
     * Starts at DEFAULT_SERVER_URL. A stored endpoint read by useStoredEndpoint, or a value given
     * to setServerEndpoint, replaces it.
     */
    private String serverUrl;

    /**
     * Built by setPublicKey. beginSession and restartSession run it again, so each new recorder
     * gets the wrapped key event.
     */
    private Runnable encryptionSetup;
    /**
     * Null until setPublicKey runs. After that it holds an AesEncryptor, or a NullEncryptor when
     * the key could not be used. Start requests, the screenshot task and LogEventListener read it.
     */
    private Encryptor encryptor;
    /**
     * Kept for screenshot tasks that are created later. setSecureRectsProvider also passes it to a
     * running task.
     */
    private Consumer<Consumer<Rect[]>> secureRectsProvider;

    /**
     * Either a LogFileReader or a LogcatReader, chosen in installHooks. onLogReaderFailed can
     * replace a file reader with a logcat reader.
     */
    private LogcatBase logReader;

    /**
     * Created per session in beginSession and cleared in endSession. updateLocation drops
     * locations while it is null.
     */
    private LocationCollector locationTracker;
    /**
     * Kept in a field, unlike the other collectors, so the screenshot upload callback can add
     * uploaded byte counts to it.
     */
    private TrafficCollector trafficCollector;
    /**
     * Enforces the maximum session length. stopTimers stops it, maybeStartNewSession restarts it,
     * and endSession stops and clears it.
     */
    private SessionTimeoutTask sessionTimeoutTask;
    /**
     * Scheduled when the app goes to the background during a session. maybeStartNewSession runs it
     * directly once the background limit has passed.
     */
    private BackgroundTimerTask backgroundTask;

    /**
     * Application context saved by the entry points. Several sessionContext getters and
     * hideViewByName read it, so they need one of those calls first.
     */
    private Context context;
    private final DeviceData deviceData;

    private final SdkDetector sdkDetector;
    private final CrashMarker crashMarker;
    private FileUploader fileUploader;
    private final ManifestChecker manifestChecker;

    /**
     * Set by onActivityPaused and cleared by onActivityResumed. maybeStartNewSession does nothing
     * while it is set.
     */
    private boolean inBackground;
    /**
     * Set by pause() and cleared by resume(), so a recording paused through the API is not
     * restarted when the app comes back to the foreground.
     */
    private boolean suspended;
    /**
     * In-flight guard for start requests; beginSession and restartSession both check and clear it.
     */
    private boolean canStartSession;
    // when the app last went to the background or was paused
    private long pausedAt;

    /**
     * Custom user id. setUserId queues an event only when the value changes, and
     * sessionContext.getCustomUserId returns it.
     */
    private String userId;

    /**
     * Optional app filter that LogEventListener applies after its own tag filter. While it is
     * null, every line the tag filter accepts is kept.
     */
    private LogEventFilter logFilter;

    /**
     * Kept, like feedbackOptions, so that each form made by createFeedbackForm gets it. The setter
     * also passes it to the current form.
     */
    private FeedbackVerifier feedbackVerifier;

    /**
     * Filled with defaults by the first createFeedbackForm call when the app has set none.
     */
    private FeedbackOptions feedbackOptions;

    /**
     * Changed through the enable, disable, pause, clear and sample-rate calls. Start requests and
     * applyOptions read it, and enableFeedbackForm and enableCrashReporter are looked up in it
     * directly.
     */
    private final FeatureFlags featureFlags;
    /**
     * One queue for the life of this manager. handleSessionOk binds each new session to it instead
     * of creating another.
     */
    final EventQueue eventQueue;

    /**
     * Queues custom events from the addEvent overloads. beginSession points it at eventQueue.
     */
    private final MethodUsageTracker customEventLogger;
    /**
     * The same listener receives lines from the log readers and from the public log() call.
     */
    private final LogCallback logCallback;
    /**
     * Built from the last ok or failure reply. While it is null, the static SettingsStore loaders
     * read saved values instead.
     */
    private SettingsStore settingsStore;

    /**
     * 100 * 1024 = 102400. Header strings are measured in characters and bodies in bytes, and a
     * value at or over the limit is left out rather than cut.
     */
    private static final int MAX_PAYLOAD_BYTES = 100 * 1024;
    private static final String DEFAULT_SERVER_URL = "https://api.lanviza.com/services/";

    WindowStateSaver windowStateSaver;

    /**
     * Created per session in beginSession. installHooks adds collectors to it and schedules it,
     * and endSession clears the field.
     */
    private MetricsTask metricsTask;
    /**
     * Screenshot task of the running session, or null. addScreenshot, hideView and the callback
     * setters check it before use.
     */
    ScreenshotTask screenshotTask;
    /**
     * Created in beginSession; addAudioSample drops samples before that.
     */
    private AudioSampler audioSampler;
    /**
     * Given to ActivityProvider so that activity events reach this manager.
     */
    private BaseModule lifecycleListener;
    private UpdateListener updateListener;

    /**
     * Builds every long-lived collaborator and the anonymous sessionContext. No Android context
     * exists yet, so anything that needs one waits for an entry point such as initialize or begin.
     */
    public SessionManager() {
        serverUrl = DEFAULT_SERVER_URL;
        sessionListeners = new ArrayList<>();
        logFilter = null;
        deviceData = new DeviceData();
        hookManager = new HookManager();
        eventQueue = new EventQueue();
        featureFlags = new FeatureFlags();
        customEventLogger = new MethodUsageTracker();
        logCallback = new LogEventListener();
        session = new SessionRecorder();
        userId = null;
        inBackground = false;
        suspended = false;
        canStartSession = true;
        clientFactory = new HttpClientFactory();
        // Client for the default URL; it is replaced once an entry point reads the stored
        // endpoint.
        httpClient = clientFactory.createClient(serverUrl);
        windowStateSaver = new WindowStateSaver();

        encryptor = null;
        encryptionSetup = null;
        secureRectsProvider = null;
        updateChecker = new DefaultUpdateChecker();
        lifecycleListener = new LifecycleCallbacks(this);

        updateListener = new UpdateListener() {

            @Override
            public void onUpdateStatus(int status) {
                // Statuses are grouped only by which listener callback fires first. Every branch,
                // including the default, then calls restartSession with the same status, and that
                // status is also recorded in an AutoUpgradeIgnoredEvent.
                switch (status) {
                    case 2:
                    case 3: {
                        for (SessionStateListener listener : sessionListeners) {
                            listener.onAutoUpdateDismissed();
                        }
                        restartSession(status);
                    }
                    break;
                    case 0:
                    case 1:
                    case 5:
                    case 7: {
                        for (SessionStateListener listener : sessionListeners) {
                            listener.onAutoUpdateDownloadFailed();
                        }
                        restartSession(status);
                    }
                    break;
                    default:
                        restartSession(status);
                }
            }

            // Only notifies listeners; no start request is made when a download begins.
            @Override
            public void onDownloadStarted() {
                for (SessionStateListener listener : sessionListeners) {
                    listener.onAutoUpdateDownloadStarted();
                }
            }
        };

        // Each getter reads this manager's fields when it is called, not when the object is built.
        sessionContext = new AppConfig() {

            @Override
            public long getLastEventTime() {
                return getSessionRecorder().getLastEventTime();
            }

            @Override
            public SessionSettings getSettings() {
                return options;
            }

            @Override
            public String getUserId() {
                return sessionAttributes.getUserId();
            }

            @Override
            public SessionRecorder getSessionRecorder() {
                return session;
            }

            @Override
            public String getInstallTime() {
                // Install time from the package, returned as a decimal string.
                long install = AppPackageNames.getInstallTime(context);
                return String.valueOf(install);
            }

            @Override
            public String getSessionToken() {
                return getSessionRecorder().getSessionToken();
            }

            @Override
            public ViewHider getViewHider() {
                return viewHider;
            }

            @Override
            public HttpClientFactory getHttpClientFactory() {
                return clientFactory;
            }

            @Override
            public String getAppSignature() {
                // Reads deviceInfo, so an entry point that builds it must have run before this
                // getter is used.
                String packageName = AppPackageNames.getPackageName(context);
                return AppPackageNames.getAppSignature(deviceInfo.packageManager, packageName);
            }

            @Override
            public String getFilesDirPath() {
                File filesDir = context.getFilesDir();
                // Null when the files directory is unavailable. Crash trace paths, saved-feedback
                // resends and the queue's persistent path are all derived from this value.
                return filesDir == null ? null : filesDir.getAbsolutePath();
            }

            @Override
            public String getCustomUserId() {
                // The id set through setUserId, which is separate from getUserId above, whose
                // value comes from UserData.
                return userId;
            }

            @Override
            public String getAppToken() {
                return appToken;
            }

            @Override
            public String getVersionCode() {
                return String.valueOf(AppPackageNames.getVersionCode(context));
            }

            @Override
            public String getPackageName() {
                return AppPackageNames.getPackageName(context);
            }

            @Override
            public boolean canSend() {
                // Delegates to the current recorder. Many checks in this class for a running
                // session go through this method.
                return getSessionRecorder().canSend();
            }

            @Override
            public String getServerUrl() {
                return serverUrl;
            }

            @Override
            public SettingsStore getSettingsStore() {
                return settingsStore;
            }

            @Override
            public boolean isUploadEnabled() {
                // Reads static ReportSender state rather than anything held by this manager.
                return ReportSender.isEnabled();
            }

            @Override
            public JSONObject getDeviceData() {
                return deviceData.getDeviceInfo(context);
            }

            @Override
            public String getSessionUrl() {
                String sessionUrl = loadSessionUrl(context);
                // An empty saved URL is reported as null; a non-empty one is returned as it is.
                return sessionUrl.length() > 0 ? sessionUrl : null;
            }

            @Override
            public Map<String, String> getSessionAttributes() {
                return sessionAttributes.getAttributes();
            }

            @Override
            public EventQueue getEventQueue() {
                return eventQueue;
            }

            @Override
            public String getAppLabel() {
                return AppPackageNames.getAppLabel(context);
            }

            @Override
            public Encryptor getEncryptor() {
                return encryptor;
            }

            @Override
            public ApiClient getHttpClient() {
                return httpClient;
            }

            @Override
            public String getOsVersion() {
                return Build.VERSION.RELEASE;
            }

            @Override
            public String getDeviceModel() {
                return Build.MODEL;
            }

            @Override
            public String getDeviceManufacturer() {
                return Build.MANUFACTURER;
            }

            @Override
            public String getVersionName() {
                return AppPackageNames.getVersionName(context);
            }

            @Override
            public String getLocaleName() {
                return Locale.getDefault().toString();
            }

            @Override
            public JSONObject getScreenSize() {
                // Pixel size from the display metrics, for example {"width":1080,"height":1920}.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                Map<String, Integer> size = new HashMap<>(2);
                size.put("width", metrics.widthPixels);
                size.put("height", metrics.heightPixels);
                return new JSONObject(size);
            }

            @Override
            public String getInstallationId() {
                // the tester id the server gave this installation
                return SettingsStore.loadTesterId(context);
            }

            @Override
            public String getLocationProvider() {
                // the SDK reads no location itself; the app hands locations in
                return null;
            }
        };

        // Passed to SessionRequestParams.create, which builds the parameters of each start
        // request.
        sdkVersion = "20210301-e865031-1.11.44";
        sdkDetector = new SdkDetector();
        manifestChecker = new ManifestChecker();
        viewHider = new ViewHider();

        // Takes sessionContext, so it can only be built after the AppConfig above is assigned.
        fileUploader = new FileUploader(sessionContext);

        // Hooks are added once here and stay for the manager's life. endSession pauses them and a
        // failed start request stops them, but neither removes them.
        hookManager.addHook(fileUploader);

        sessionAttributes = new UserData(sessionContext);
        crashMarker = new CrashMarker();

        hookManager.addHook(sessionAttributes);
        hookManager.addHook(crashMarker);
        hookManager.addHook(new NetworkHook(sessionContext));
        hookManager.addHook(new LastScreenshotSaver(sessionContext));
        hookManager.addHook(new BatteryMonitor(sessionContext));
        hookManager.addHook(new CrashHook(sessionContext));

        // Replaces the DefaultUpdateChecker assigned above with one that reports to
        // updateListener.
        initUpdateListener();
    }

    /**
     * Pauses the recorder without ending the session. It is used by pause() and, unless keep-alive
     * is set, by onActivityPaused.
     */
    private void stopRecording() {
        session.pause();
    }

    /**
     * Called when a screenshot upload succeeds. It acts only on the change from disabled to
     * enabled while a session can send, so a run of successful uploads adds one event. After
     * queuing that event it flushes the queue.
     */
    private void onDataNetworkAvailable() {
        if (!sessionContext.canSend() || session.isSessionEnabled()) {
            return;
        }

        session.setSessionEnabled(true);
        Map<String, Object> fields = new HashMap<>(2);
        fields.put("data", "true");

        Event evt = new Event(Event.EVENT_TYPE_NETWORK_AVAILABILITY, fields);
        eventQueue.addEvent(evt);

        Log.d(LogTags.SdkLogTags, "Data network is available again");

        eventQueue.flush();
    }

    /**
     * Called when the screenshot task reports no network. It disables the session once and queues
     * a "false" availability event, but unlike the available case it does not flush.
     */
    private void onDataNetworkUnavailable() {
        if (!sessionContext.canSend() || !session.isSessionEnabled()) {
            return;
        }

        session.setSessionEnabled(false);
        Map<String, Object> fields = new HashMap<>(2);
        fields.put("data", "false");

        Event evt = new Event(Event.EVENT_TYPE_NETWORK_AVAILABILITY, fields);
        eventQueue.addEvent(evt);

        Log.d(LogTags.SdkLogTags, "Data network is unavailable");
    }

    /**
     * The background timer starts only for a sending session. stopRecording is skipped when the
     * options ask for keep-alive, and stopTimers records pausedAt, which maybeStartNewSession
     * compares with the timeout when the app returns.
     */
    final void onActivityPaused() {
        inBackground = true;

        if (sessionContext.canSend())
            startBackgroundTimer();

        if (options != null && !options.isKeepAlive()) {
            stopRecording();
        }

        stopTimers();
    }

    /**
     * The enableFeedbackForm flag, when present, overrides the shake option completely. When the
     * flag is absent, isShakeEnabled decides. Nothing here stops listening; it only starts it.
     */
    private void updateFeedbackShake() {
        if (feedbackForm == null || options == null) {
            return;
        }

        String enableFeedback = featureFlags.getFlag("enableFeedbackForm", (String) null);

        if (enableFeedback == null) {
            if (options.isShakeEnabled()) {
                feedbackForm.startListening();
            }
            return;
        }

        // The flag is trimmed and split on "|". For example " shake|button " gives ["shake",
        // "button"] and starts listening, while "button" alone does not.
        List<String> flagList = Arrays.asList(enableFeedback.trim().split("\\|"));
        if (flagList.contains("shake")) {
            feedbackForm.startListening();
        }
    }

    /**
     * Cancels the scheduled run of the background task first, then lets maybeStartNewSession
     * decide whether to resume or restart.
     */
    final void onActivityResumed() {
        inBackground = false;

        cancelBackgroundTimer();
        maybeStartNewSession();
    }

    /**
     * Uses a new named Timer on each call. With a timeout of 30000 the task runs after 30 s; with
     * a timeout of 0 or less it runs at once on the calling thread.
     */
    private void startBackgroundTimer() {
        long millis = session.getTimeoutMillis();

        logDebug("backgroundTimer started " + millis + " (ms)");

        Timer timer = new Timer("lanviza-background-timer");
        backgroundTask = new BackgroundTimerTask(session, timer, eventQueue, sessionTimeoutTask);
        if (millis > 0) {
            timer.schedule(backgroundTask, millis);
        } else {
            backgroundTask.run();
        }
    }

    /**
     * Requires options, the blinking-dot option and a sending session, and then no pending
     * screenshot or video request, which means feedbackForm must exist once the first three hold.
     * installHooks uses it to decide whether to show the default indicator.
     */
    final boolean canShowFeedbackForm() {
        return options != null && options.isBlinkingDotEnabled() && session.canSend()
                && !feedbackForm.isRequestingScreenshot() && !feedbackForm.isRequestingVideo();
    }

    /**
     * The same test without the feedback-form checks.
     */
    final boolean isSessionRecording() {
        return options != null && options.isBlinkingDotEnabled() && session.canSend();
    }

    final boolean isFeedbackFormShowing() {
        return feedbackForm != null && feedbackForm.isRequestingScreenshot();
    }

    /**
     * This and isFeedbackPending split a video request by whether a session is sending. This one
     * reads the form without a null check, so it needs a form while a session sends.
     */
    final boolean isFeedbackVisible() {
        return session.canSend() && feedbackForm.isRequestingVideo();
    }

    final boolean isFeedbackPending() {
        return !session.canSend() && feedbackForm != null && feedbackForm.isRequestingVideo();
    }

    /**
     * Locks this manager and then the current recorder. Steps: hide the indicator unless a
     * screenshot request is open, pause the hooks, save the token, stop and replace the recorder,
     * drop per-session tasks, stop the timers, reset the manifest checks, and notify listeners.
     */
    private synchronized void endSession() {
        synchronized (session) {
            if (!isFeedbackFormShowing())
                RecordingIndicator.hide();

            hookManager.pause();

            // Saved before the recorder stops, so a later beginSession from maybeStartNewSession
            // can report it as the previous session URL.
            sessionUrl = getSessionToken();

            logDebug("Stop session: " + sessionUrl);

            session.stop();
            // From here on the field points to the new recorder, while the monitor this block
            // holds is still the old one's.
            session = new SessionRecorder(session);

            // Clearing these fields makes later calls such as updateLocation, addScreenshot and
            // hideView see no per-session task.
            if (metricsTask != null)
                metricsTask = null;

            if (locationTracker != null)
                locationTracker = null;

            if (screenshotTask != null)
                screenshotTask = null;

            if (logReader != null)
                logReader = null;

            if (sessionTimeoutTask != null) {
                sessionTimeoutTask.stop();
                sessionTimeoutTask = null;
            }

            // The task is cancelled and then forgotten, so maybeStartNewSession has no stale task
            // to run.
            cancelBackgroundTimer();
            backgroundTask = null;

            // Reset here so the manifest checks in the next installHooks start fresh.
            manifestChecker.reset();

            // Listeners hear about the stop after all session state is torn down.
            for (SessionStateListener listener : sessionListeners) {
                listener.onSessionStopped();
            }
        }
    }

    /**
     * Called on each return to the foreground that gets past maybeStartNewSession's first check.
     */
    private void delayScreenshotTask() {
        if (screenshotTask != null)
            screenshotTask.delayCapture();
    }

    /**
     * Flushes the current recorder. It is called at the end of installHooks and on a foreground
     * return that neither ran the background task nor started a new session.
     */
    private void flushSession() {
        session.flush();
    }

    /**
     * Stops shake listening. It is used before a form is replaced and by stopTimers.
     */
    private void releaseFeedbackForm() {
        if (feedbackForm != null)
            feedbackForm.stopListening();
    }

    /**
     * Builds the crash map from the cached session parameters plus device data, user id,
     * attributes, a seconds timestamp, message and stack trace. It hands the map to crashReporter
     * before any screenshot is attempted.
     */
    @Override
    public void didCrash(String message, String stacktrace) {
        String deviceData = sessionContext.getDeviceData().toString();
        String userId = sessionContext.getUserId();
        String serializedAttributes = new JSONObject(sessionContext.getSessionAttributes()).toString();

        Map<String, String> map = getSessionParams();
        map.put("deviceData", deviceData);
        map.put("userId", userId);
        map.put("sessionAttributes", serializedAttributes);
        // Seconds since the epoch by integer division: 1700000000123 ms becomes "1700000000".
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("message", message);
        map.put("stackTrace", stacktrace);

        // Sent to the current recorder's endpoint, which is null when no session has started.
        crashReporter.sendCrash(session.getEndpoint(), map);

        // Hooks get the capture through hookManager.onCapture, or null when no screenshot is
        // taken.
        ResultCallback afterCaptured = new ResultCallback() {
            @Override
            public void onCaptured(CaptureResult result) {
                hookManager.onCapture(context, result);
            }
        };

        // While a session is sending, its queue is paused and one last screenshot is taken if
        // enabled. Without a session or a screenshot, hooks are still told about the crash, with a
        // null capture.
        if (sessionContext.canSend()) {
            // The queue stays paused until a later handleSessionOk unpauses it for a new session.
            this.eventQueue.setPaused(true);

            if (options != null && options.isScreenshotEnabled()) {
                ScreenshotTask.startSingleCapture(sessionContext, lifecycleCallbacks, afterCaptured);
            } else {
                afterCaptured.onCaptured(null);
            }
        } else {
            afterCaptured.onCaptured(null);
        }
    }

    /**
     * A new callback is made for each start request. onFinish reopens the in-flight guard, success
     * is parsed by handleResponse, and failure switches the queue to offline mode.
     */
    private ResponseCallback createHttpCallback() {
        return new ResponseCallback() {

            @Override
            public void onFinish() {
                // Reopens the guard cleared by beginSession or restartSession once the client
                // reports the request finished.
                canStartSession = true;
            }

            @Override
            public void onSuccess(final String response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Throwable e, String s) {
                // Only the exception message is logged; the queue records an offline meta event
                // and then works offline until handleSessionOk disables offline mode.
                logDebug("Could not connect to server endpoint " + serverUrl + ", setting event queue to offline mode with reason: " + e.getMessage());
                eventQueue.addTypedEvent(Event.META_TYPE_OFFLINE_MODE);
                eventQueue.enableOfflineMode();
                // Hooks are stopped here, not paused as in endSession.
                hookManager.stop();
            }
        };
    }

    /**
     * Cached start parameters. getSessionParams builds them lazily and beginSession rebuilds them
     * each time. restartSession uses the field directly, so a start must have built it first.
     */
    private SessionRequestParams sessionParams;

    /**
     * Builds the parameters once, passing null for deviceInfo's package manager or the SDK list
     * when those are missing, and reuses them until beginSession replaces them.
     */
    private Map<String, String> getSessionParams() {
        if (sessionParams == null) {
            sessionParams = SessionRequestParams.create(context, appToken, sessionContext, deviceInfo != null ? deviceInfo.packageManager : null,
                    sdkDetector != null ? sdkDetector.getKnownSdks() : null,
                    sdkVersion);
        }

        return sessionParams.toMap();
    }

    /**
     * Records pausedAt as now, stops shake listening and flushes pending screenshots.
     */
    private void stopTimers() {
        pausedAt = System.currentTimeMillis();
        releaseFeedbackForm();
        flushScreenshots();

        if (sessionTimeoutTask != null) {
            // The timeout task is stopped but kept, so maybeStartNewSession can restart it after a
            // quick return.
            sessionTimeoutTask.stop();
        }
    }

    /**
     * Reached only from handleSessionFailure, for code 107.
     */
    private void logWrongTokenError() {
        String message = "Failed to initialize LanviZa, this is probably the wrong SDK App Token. " +
                "Please use the token from https://app.lanviza.com/settings/#app-token " +
                "and referer to the documentation for more information";

        Log.e(LogTags.SdkLogTags, message);
    }

    /**
     * Called on a foreground return and by resume(). It resumes the running session, ends one that
     * outlived the background limit, or starts a new one. It then applies the shake rule, flushes
     * when nothing else did, delays the next screenshot and queues a foreground event.
     */
    private synchronized void maybeStartNewSession() {
        // no new session while suspended or in the background
        if (suspended || inBackground) {
            return;
        }

        // Stays true only when the session was resumed or nothing was pending. Running the
        // background task or starting a new session turns it off.
        boolean flush = true;

        // Returning before the background limit resumes the recording and restarts the max-length
        // timer. Past the limit, a pending background task is run right away, which ends the old
        // session; the flush is skipped because nothing is left to flush.
        if (sessionContext.canSend() && System.currentTimeMillis() - pausedAt <= session.getTimeoutMillis()) { //timeout is in millisecond
            // For example, with pausedAt 100000, a timeout of 30000 and now 120000, 20000 ms have
            // passed and the session resumes; at now 135000 the 35000 ms exceed the limit and the
            // next branch runs instead.
            session.resume();
            if (sessionTimeoutTask != null) {
                // restart() returns the task to keep, so the field is reassigned from its result.
                sessionTimeoutTask = sessionTimeoutTask.restart();
            }
        } else if (backgroundTask != null) {
            Log.i(LogTags.SdkLogTags, "Stopping new session due to long inactivity");

            // Runs the pending task on this thread instead of waiting for its timer, then clears
            // the field.
            backgroundTask.run();
            backgroundTask = null;
            flush = false;
        }

        // A new session needs no sending session, a known token and context, no update in
        // progress, and a nonzero last event time on the recorder.
        if (!sessionContext.canSend()
                && appToken != null
                && context != null
                && !updateChecker.isUpdating()
                && session.getLastEventTime() != 0) {
            Log.i(LogTags.SdkLogTags, "Starting new session due to long inactivity");

            // Passes the URL saved by endSession, so beginSession queues an event naming the
            // previous session URL.
            beginSession(context, sessionUrl, false);
            flush = false;
        }

        updateFeedbackShake();

        if (flush) {
            flushSession();
        }

        delayScreenshotTask();

        // Queued on every call that gets past the suspended and background check.
        eventQueue.addTypedEvent(Event.META_TYPE_APP_IN_FOREGROUND);
    }

    /**
     * Called once from the constructor.
     */
    private void initUpdateListener() {
        updateChecker = new UpdateCheckerWithListener(updateListener);
    }

    // Replaces the feedback form, carrying over the state of the previous one.
    private void refreshFeedbackForm() {
        // The previous form is released and then handed to copyStateFrom; on the first call it is
        // null.
        ShakeFeedback previous = feedbackForm;
        if (previous != null) {
            releaseFeedbackForm();
            feedbackForm = null;
        }

        feedbackForm = createFeedbackForm(context);
        feedbackForm.copyStateFrom(previous);

        // The shake rule is applied again to the new form.
        updateFeedbackShake();
    }

    /**
     * Runs from handleSessionOk after the recorder has started. It builds the enabled collectors
     * and periodic tasks, schedules them all on the recorder's Timer, shows the indicator and
     * starts the max-length timer.
     */
    private void installHooks() {
        logDebug("Installing hooks");

        Timer timer = session.getTimer();

        // The recorder's Timer is null without a started session, and none of the tasks below can
        // be scheduled without it.
        if (timer == null) {
            logDebug("Can't install hooks, there is no valid session");
            return;
        }

        // Configure the reports
        ReportSender.install(StackTraceFiles.tracePath(sessionContext.getFilesDirPath(), session.getEndpoint()), session.getEndpoint());

        // log reader
        if (options.isLogcatEnabled()) {
            // The reader is registered in both recorder listener lists, as each periodic task
            // below is.
            logReader = hasLogFile() ? new LogFileReader(logCallback) : new LogcatReader(logCallback, options.getLogLinesLimit());
            logReader.start();

            session.addListener(logReader);
            session.addSessionListener(logReader);
        }

        // Each enabled collector is added to metricsTask. Telephony and Wi-Fi also need their
        // permission; without it a missing-permission meta event is queued instead of a collector.
        if (options.isCpuStatsEnabled()) {
            CpuStatCollector collector = new CpuStatCollector(this.eventQueue);
            metricsTask.addCollector(collector);
        }

        if (options.isTrafficEnabled()) {
            trafficCollector = new TrafficCollector(this.eventQueue);
            metricsTask.addCollector(trafficCollector);
        }

        if (options.isMemoryEnabled()) {
            MemoryCollector collector = new MemoryCollector(this.eventQueue, deviceInfo.memoryManager);
            metricsTask.addCollector(collector);
        }

        if (options.isTelephonyEnabled()) {
            TelephonyCollector collector;

            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                collector = new TelephonyCollector(this.eventQueue, deviceInfo.telephonyManager);
                metricsTask.addCollector(collector);
            } else {
                this.eventQueue.addTypedEvent(Event.META_TYPE_MISSING_PERMISSION_READ_PHONE_STATE);
            }
        }

        // Built here, after handleSessionOk applied the server options, so the new form and its
        // shake setting follow them.
        refreshFeedbackForm();

        if (options.isWifiEnabled()) {

            if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiCollector collector = new WifiCollector(this.eventQueue, NetworkSetup.getWifiManager());
                metricsTask.addCollector(collector);
            } else {
                this.eventQueue.addTypedEvent(Event.META_TYPE_MISSING_PERMISSION_ACCESS_WIFI_STATE);
            }
        }

        if (options.isThreadStackEnabled()) {
            ThreadStackSampler collector = new ThreadStackSampler(this.eventQueue, sessionContext);
            metricsTask.addCollector(collector);
        }

        // Disk space and connectivity are collected with no option check.
        metricsTask.addCollector(new DiskSpaceCollector(this.eventQueue));
        metricsTask.addCollector(new ConnectivityCollector(this.eventQueue, deviceInfo.connectivityManager));

        // schedule this immediately
        timer.schedule(metricsTask, 0, 1000);

        // schedule touch recognizer
        if (options.isTouchEnabled()) {
            // Touch, GL and state tasks are registered in both recorder listener lists and run
            // every 1000 ms from the start.
            TouchTask task = new TouchTask(this.session, this.eventQueue, options, viewHider);
            this.session.addSessionListener(task);
            this.session.addListener(task);

            timer.schedule(task, 0, 1000);
        }

        // schedule gl capturer
        if (options.isGlEnabled()) {
            GlTask task = new GlTask(this.eventQueue);
            this.session.addSessionListener(task);
            this.session.addListener(task);

            timer.schedule(task, 0, 1000);
        }

        StateTask task = new StateTask(this.eventQueue);
        this.session.addSessionListener(task);
        this.session.addListener(task);
        timer.schedule(task, 0, 1000);

        // heartbeat/alive signal
        HeartbeatTask heartbeatTask = new HeartbeatTask(this.eventQueue);
        // Heartbeat every 60000 ms; its first run is immediate.
        timer.schedule(heartbeatTask, 0, 60000);

        session.addListener(heartbeatTask);
        session.addSessionListener(heartbeatTask);

        // enableCrashReporter defaults to true. When it is on, a single ReportTask runs 5000 ms
        // after the hooks are installed.
        boolean enableCrashReporter = featureFlags.getFlag("enableCrashReporter", true);

        if (enableCrashReporter) {
            ReportTask reportTask = new ReportTask(this, sessionContext);
            timer.schedule(reportTask, 5000L);
        }

        if (options.isScreenshotEnabled()) {
            // endSession clears screenshotTask while holding the same recorder's monitor, so
            // replacing the task and clearing it do not interleave.
            synchronized (session) {
                // Any earlier task is stopped before a new one takes its place.
                if (screenshotTask != null) {
                    screenshotTask.stop();
                }

                ScreenshotTask.ScreenshotListener listener = new ScreenshotTask.ScreenshotListener() {
                    @Override
                    public void onNetworkUnavailable() {
                        onDataNetworkUnavailable();
                    }

                    @Override
                    public void onTimeout(long millis) {
                        Log.d(LogTags.SdkLogTags, "Screenshot took " + millis + " Millis, ScreenshotTask is aborted!");
                        // Stops whichever task the field holds when the timeout is reported.
                        screenshotTask.stop();
                        eventQueue.addTypedEvent(Event.META_TYPE_SCREENSHOT_TASK_ABORTED);
                    }

                    @Override
                    public void onUploaded(int byteCount) {
                        if (trafficCollector != null) {
                            // Upload sizes also reach the traffic collector, when traffic stats
                            // are enabled, before data is marked available again.
                            trafficCollector.addCarried(0L, byteCount);
                        }

                        onDataNetworkAvailable();
                    }
                };

                // The task gets the stored callback, rect provider and encryptor as they are now;
                // later setter calls update it directly.
                screenshotTask = new ScreenshotTask(this.eventQueue, options, sessionContext, lifecycleCallbacks, listener);
                screenshotTask.setRestClient(session.getClient());
                session.addSessionListener(screenshotTask);

                screenshotTask.setEncryption(encryptor);

                if (screenshotCallback != null) {
                    screenshotTask.setCaptureCallback(screenshotCallback);
                }

                if (secureRectsProvider != null) {
                    screenshotTask.setRectProvider(secureRectsProvider);
                }

                // capture screenshots!
                timer.schedule(screenshotTask, 0, 250);
            }
        } else {
            // Without a screenshot task, the callback goes to the shared static slot.
            ScreenshotTask.setSharedCallback(screenshotCallback);
        }

        // Both checks take the event queue, so the results of these manifest and permission checks
        // go into the session's events.
        manifestChecker.checkFeedbackActivity(context, eventQueue);
        manifestChecker.checkNetworkPermission(context, eventQueue);

        // An explicit indicator controller wins. Otherwise the default blinking dot is shown only
        // when canShowFeedbackForm holds.
        if (dotIndicator != null) {
            dotIndicator.show();
        } else if (canShowFeedbackForm()) {
            RecordingIndicator.show(lifecycleCallbacks.getCurrentActivity(), RecordingIndicator.Style.BLINKING_DOT, null);
        }

        // The max-length timer goes on the same Timer, and the final flush sends what the new
        // session has queued so far.
        startSessionTimeout(timer);

        flushSession();
    }

    /**
     * The file reader is chosen only where the `/dev/log/main` device exists. Otherwise logcat is
     * read with the options' line limit.
     */
    private static boolean hasLogFile() {
        File file = new File("/dev/log/main");
        return file.exists();
    }

    /**
     * Flushes pending screenshots when the app leaves the foreground or is paused.
     */
    private void flushScreenshots() {
        if (screenshotTask != null) {
            screenshotTask.flush();
        }
    }

    private String normalizeUrl(String url) {
        if (url.contains("http://")) {
            url = url.replaceFirst("http://", "https://");
        } else if (!url.contains("https")) {
            url = "https://" + url;
        }

        if (!url.endsWith("/")) {
            url = url + "/";
        }

        if (!url.contains("services")) {
            url = url + "services/";
        }

        return url;
    }

    /**
     * Registers only on the first call; the provider stays in the field afterwards.
     */
    private void registerLifecycleCallbacks(Context context) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityProvider(context, lifecycleListener);

            // Activity lifecycle callbacks exist from API level 14, so older devices get the
            // provider but no registration.
            if (Build.VERSION.SDK_INT >= 14) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    static void logDebug(final String s) {
        Log.v(LogTags.SdkLogTags, s);
    }

    private void handleResponse(String response) {
        // the response carries credentials, so only its size is logged
        logDebug("Received: " + response.length() + " characters");

        // A status of "ok" starts the session and "fail" goes to failure handling by code; any
        // other status is only logged. JSON errors and throwables from the handlers are logged,
        // and the guard is left to onFinish.
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");

            if (status == null) {
                Log.e(LogTags.SdkLogTags, "Couldn't parse status from response");
                return;
            }

            if (status.equals("ok")) {
                handleSessionOk(json);
            } else if (status.equals("fail")) {
                handleSessionFailure(json);
            } else {
                logDebug("Failed to start session with json response " + response);
            }
        } catch (Throwable e) {
            logError("Exception during session start", e);
        }
    }

    /**
     * Uses a separate ApiClient for serverUrl rather than httpClient. The end time is in
     * milliseconds and the reply goes to a plain ResponseCallback.
     */
    private void reportSessionEnd(String sessionToken) {
        RequestParams params = new RequestParams();
        params.put("sessionToken", sessionToken);
        params.put("endTime", String.valueOf(System.currentTimeMillis()));

        ApiClient client = new ApiClient(serverUrl);
        client.sendSessionEnd(params, new ResponseCallback());
    }

    /**
     * Stopping cancels only the scheduled run. The field stays set, so maybeStartNewSession can
     * still run the task itself once the background limit has passed.
     */
    private void cancelBackgroundTimer() {
        if (backgroundTask != null) {
            backgroundTask.stop();
        }
    }

    /**
     * Stored on UserData as a correlation id under the checkpoint name.
     */
    @Override
    public void addCheckpoint(String checkPointName, Map<String, Object> metrics) {
        sessionAttributes.setCorrelationId(checkPointName, metrics);
    }

    /**
     * Resources.getIdentifier returns 0 for an unknown name, and that 0 is passed on to
     * hideView(Integer).
     */
    @Override
    public void hideViewByName(String name) {
        // the app's id of that name; the context is there once initialize() or begin() ran
        hideView(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    /**
     * The stop meta event is queued only while a session is sending, but endSession runs in every
     * case.
     */
    @Override
    public void stop() {
        if (sessionContext.canSend()) {
            this.eventQueue.addTypedEvent(Event.META_TYPE_SESSION_STOPPED_PROGRAMMATICALLY);
        }

        endSession();
    }

    @Override
    public void disableAllFeatures() {
        this.featureFlags.disableAll();
    }

    @Override
    public void identify(String customUserId) {
        sessionAttributes.identify(customUserId);
    }

    /**
     * Clears suspended before calling maybeStartNewSession, which would otherwise return at once;
     * the resumed event is queued only if a session is sending afterwards.
     */
    @Override
    public void resume() {
        this.suspended = false;
        this.maybeStartNewSession();

        if (sessionContext.canSend()) {
            eventQueue.addTypedEvent(Event.META_TYPE_SESSION_RECORDING_RESUMED);
        }
    }

    @Override
    public void enableAllFeatures() {
        this.featureFlags.enableAll();
    }

    /**
     * Opens the current form without a screenshot; nothing opens when no form exists yet.
     */
    @Override
    public void showFeedbackForm() {
        sendFeedback(false, null);
    }

    /**
     * Goes to the hooks, not to LogEventListener as log() does.
     */
    @Override
    public void logMessage(String message) {
        hookManager.onLog(message);
    }

    /**
     * The paused event is queued before recording stops, so it lands in the session. suspended
     * then blocks maybeStartNewSession until resume().
     */
    @Override
    public void pause() {
        if (sessionContext.canSend()) {
            eventQueue.addTypedEvent(Event.META_TYPE_SESSION_RECORDING_PAUSED);
        }

        suspended = true;
        stopRecording();
        stopTimers();
    }

    /**
     * Normalizes the URL and rebuilds httpClient; nothing here saves the value, unlike
     * saveEndpoint.
     */
    @Override
    public void setServerEndpoint(String serverUrl) {
        serverUrl = normalizeUrl(serverUrl);
        this.serverUrl = serverUrl;
        this.httpClient = this.clientFactory.createClient(serverUrl);
    }

    @Override
    public void setScreenName(String name) {
        Map<String, Object> fields = new HashMap<>(1);
        fields.put("name", name);

        Event evt = new Event(25, fields);

        this.eventQueue.addEvent(evt);
    }

    SettingsStore getSettingsStore() {
        return settingsStore;
    }

    UserData getUserData() {
        return this.sessionAttributes;
    }

    boolean canStartSession() {
        return this.canStartSession;
    }

    boolean isSessionStarted() {
        return session.isStarted();
    }

    public void showFeedbackFormWithScreenshot() {
        sendFeedback(true, null);
    }

    /**
     * Unregisters through the application context, when one has been saved.
     */
    void unregisterLifecycleCallbacks() {
        Context context = this.context;
        if (context != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Passes the current time and level "V" to the log listener; any throwable is swallowed, so
     * the app's call does not fail.
     */
    @Override
    public void log(String tag, String message) {
        try {
            this.logCallback.onLogEvent(System.currentTimeMillis(), "V", tag, message);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Prepares the SDK without starting a session: token check, lifecycle registration, stored
     * endpoint, application context, device info and default options.
     */
    @Override
    public void initialize(Context context, String token) {
        validateArguments(context, token);
        this.appToken = token;
        registerLifecycleCallbacks(context);
        useStoredEndpoint(context);
        this.context = context.getApplicationContext();

        if (this.deviceInfo == null) {
            this.deviceInfo = new SessionDeviceInfo(this.context);
        }

        if (this.options == null) {
            applyOptions("");
        }

        // Saved feedback is retried with the client for the stored endpoint.
        FeedbackResender.resendSavedFeedback(sessionContext.getFilesDirPath(), httpClient);
    }

    @Override
    public void disableFeature(String key) {
        this.featureFlags.disable(key);
    }

    @Override
    public String getSessionToken() {
        return sessionContext.getSessionToken();
    }

    /**
     * Emits an event only when the id differs from the stored one. With no stored id, any value,
     * including null, counts as different.
     */
    @Override
    public void setUserId(String customUserId) {
        if (this.userId == null || !this.userId.equals(customUserId)) {
            this.userId = customUserId;

            Map<String, Object> fields = new HashMap<>(2);
            fields.put("name", customUserId);

            Event evt = new Event(18, fields);

            this.eventQueue.addEvent(evt);
        }
    }

    /**
     * Sends text-only feedback through the overload below.
     */
    @Override
    public void sendUserFeedback(String message) {
        this.sendUserFeedback(message, (Bitmap) null);
    }

    @Override
    public void clearFeatures() {
        this.featureFlags.clearAll();
    }

    HookManager getHookManager() {
        return this.hookManager;
    }

    BaseModule getLifecycleListener() {
        return lifecycleListener;
    }

    /**
     * Prefers the store built from the last reply; otherwise it reads the saved value.
     */
    private String loadSessionUrl(Context ctx) {
        return settingsStore != null ? settingsStore.getSessionUrl() : SettingsStore.loadSessionUrl(ctx);
    }

    /**
     * A null string gives an empty array, while "" gives one empty element, as String.split does;
     * "a,b" gives ["a", "b"]. The built settings go to the queue and to the current recorder.
     */
    private void applyOptions(String options) {
        String[] split = options != null ? options.split(",") : new String[0];
        this.options = new SessionSettingsBuilder(featureFlags).build(split);
        eventQueue.setSettings(this.options);
        this.session.setSettings(this.options);
    }

    /**
     * Without a running screenshot task, the bitmap goes to ScreenshotTask.dispatchToCaptures.
     */
    @Override
    public void addScreenshot(Bitmap bitmap) {
        if (screenshotTask != null) {
            screenshotTask.handleBitmap(bitmap);
        } else {
            ScreenshotTask.dispatchToCaptures(bitmap);
        }
    }

    /**
     * Forwards the shake to the form, if one exists.
     */
    void onShake() {
        if (feedbackForm != null) {
            feedbackForm.onShake();
        }
    }

    ApiClient getApiClient() {
        return this.httpClient;
    }

    /**
     * Runs initialize, builds a new form and starts listening whether or not the shake option or
     * flag allows it.
     */
    @Override
    public void installFeedbackHandler(Context context, String token) {
        initialize(context, token);
        refreshFeedbackForm();
        if (!feedbackForm.isListening()) {
            feedbackForm.startListening();
        }
    }

    @Override
    public void removeFeature(String key) {
        featureFlags.remove(key);
    }

    /**
     * Returns false for a null context instead of throwing.
     */
    private boolean hasPermission(Context context, String permission) {
        if (context == null) {
            logDebug("Can't check if " + permission + " exist, context is null");
            return false;
        }

        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void setFeatureDisabled(String key) {
        featureFlags.setDisabled(key);
    }

    /**
     * Returns the saved endpoint, or the given default when none is saved.
     */
    String resolveServerUrl(Context context, String defaultServerUrl) {
        return SettingsStore.loadEndpoint(context, defaultServerUrl);
    }

    /**
     * A server endpoint saved earlier, for example by an upgrade response, wins over the current
     * URL, which is only the default: for a session and for the calls that work without one.
     */
    private void useStoredEndpoint(Context context) {
        this.serverUrl = resolveServerUrl(context, this.serverUrl);
        this.httpClient = this.clientFactory.createClient(this.serverUrl);
    }

    MetricsTask getMetricsTask() {
        return metricsTask;
    }

    /**
     * Logs a warning on every call. Null arguments throw NullPointerException, and a token
     * different from one already set throws InvalidParameterException.
     */
    private void validateArguments(Context context, String token) {
        Log.w(LogTags.SdkLogTags, "Please update your Gradle to use maven.lanviza.com - for more information please read https://docs.lanviza.com/FAQ/Migrate_from_Bintray.html");
        Objects.requireNonNull(context, "Context cannot be null.");
        Objects.requireNonNull(token, "App token cannot be null.");

        // if token was entered before and now it's different
        if (appToken != null && !token.equals(appToken)) {
            throw new InvalidParameterException("Given app token conflicts with previously provided one.");
        }
    }

    /**
     * Does nothing unless a session is sending.
     */
    @Override
    public void takeScreenshot() {
        if (sessionContext.canSend()) {
            ScreenshotTask.captureOneShot(sessionContext, this.lifecycleCallbacks);
        }
    }

    @Override
    public void addEvent(String eventName) {
        this.customEventLogger.enqueue(eventName);
    }

    /**
     * Begins with no initial flags.
     */
    @Override
    public void begin(Context context, String token) {
        begin(context, token, (Map<String, String>) null);
    }

    /**
     * Refuses while a session sends and no request is in flight. When a request is in flight it
     * goes on, and beginSession then refuses at its guard. A missing INTERNET permission also
     * refuses.
     */
    private boolean prepareSession(Context context, String appToken, Map<String, String> flags) {
        if (sessionContext.canSend() && canStartSession) {
            logDebug("Can't call begin, try calling LanviZa.stop() before");
            return false;
        }

        if (context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
            Log.e(LogTags.SdkLogTags, "INTERNET permission is not granted, cannot use SDK");
            return false;

        }

        // Flags are set before the start request reads them; startWithToken passes null here.
        featureFlags.setInitialFlags(flags);
        useStoredEndpoint(context);
        this.appToken = appToken;

        registerLifecycleCallbacks(context);
        return true;
    }

    @Override
    public void begin(Context context, String appToken, Map<String, String> flags) {
        if (prepareSession(context, appToken, flags))
            beginSession(context, null, false);
    }

    SessionRecorder getSessionRecorder() {
        return session;
    }

    /**
     * Accepts one key per manager: a second call is logged and ignored while any encryptor exists,
     * including the NullEncryptor left by a bad key.
     */
    @Override
    public void setPublicKey(String base64key) {
        if (encryptor != null) {
            log(LogTags.SdkLogTags, "Cannot call setPublicKey() twice. Request ignored.");
            Log.e(LogTags.SdkLogTags, "Cannot call setPublicKey() twice. Request ignored.");
            return;
        }

        RandomBytes randomBytes = new RandomBytes();
        // A random 32-byte key and 16-byte IV are made per manager. They stay fixed for its life
        // and are re-sent, wrapped, to each new recorder.
        final byte[] aesKey = randomBytes.randomBytes(32);
        final byte[] aesIv = randomBytes.randomBytes(16);

        try {
            final RsaPublicKey rsaKey = new RsaPublicKey(base64key);
            encryptionSetup = new Runnable() {
                private int lastSessionHash = 0;

                @Override
                public void run() {
                    try {
                        // The first run sees lastSessionHash 0 and emits. After endSession swaps
                        // the recorder, a different hashCode makes the next run emit again; a run
                        // on the same recorder with a nonzero last event time emits nothing.
                        if (session.getLastEventTime() == 0 || this.lastSessionHash != SessionManager.this.session.hashCode()) {
                            this.lastSessionHash = SessionManager.this.session.hashCode();

                            HashMap<String, Object> encryptionEventMap = new HashMap<>(4);
                            encryptionEventMap.put("type", Event.META_TYPE_AES_KEY);
                            encryptionEventMap.put("version", 1);
                            // Each value is Base64 encoded without line breaks, taken as UTF-8
                            // bytes and then RSA encrypted: the 32-byte key becomes 44 characters
                            // and the 16-byte IV 24.
                            encryptionEventMap.put("aesKey", rsaKey.encrypt(Base64.encodeToString(aesKey, Base64.NO_WRAP).getBytes("UTF-8")));
                            encryptionEventMap.put("aesIv", rsaKey.encrypt(Base64.encodeToString(aesIv, Base64.NO_WRAP).getBytes("UTF-8")));

                            eventQueue.addEvent(new Event(Event.EVENT_TYPE_META, encryptionEventMap));
                        }
                    } catch (Exception e) {
                        log(LogTags.SdkLogTags, "Could not initialize encryption. Public key is invalid. Please refer to documentation.");
                        Log.e(LogTags.SdkLogTags, "Could not initialize encryption. Public key is invalid. Please refer to documentation.");

                        // On a wrapping failure the encryptor becomes a NullEncryptor and a
                        // bad-key meta event is queued, the same result as when the key cannot be
                        // parsed.
                        eventQueue.addEvent(new MetaEvent(Event.META_TYPE_BAD_ENCRYPTION_KEY));
                        encryptor = new NullEncryptor();
                    }
                }
            };
            // The encryptor is set first, so a key the setup could not wrap leaves the
            // `NullEncryptor` it sets in its place.
            this.encryptor = new AesEncryptor(aesKey, aesIv, false);

            // Run once now, so a session that is already recording gets the key event.
            this.encryptionSetup.run();
        } catch (Exception e) {
            log(LogTags.SdkLogTags, "Could not initialize encryption. Public key is invalid. Please refer to documentation.");
            Log.e(LogTags.SdkLogTags, "Could not initialize encryption. Public key is invalid. Please refer to documentation.");

            eventQueue.addEvent(new MetaEvent(Event.META_TYPE_BAD_ENCRYPTION_KEY));
            encryptor = new NullEncryptor();
        }
    }

    @Override
    public boolean setAttribute(String key, String value) {
        return sessionAttributes.setAttribute(key, value);
    }

    @Override
    public void logThrowable(Throwable throwable) {
        hookManager.onThrowable(throwable);
    }

    /**
     * A screenshot is delayed only when the hider reports a change and a task exists.
     */
    @Override
    public void hideView(View view) {
        if (viewHider.hideView(view) && screenshotTask != null) {
            screenshotTask.delayCapture();
        }
    }

    ShakeFeedback getFeedbackForm() {
        return this.feedbackForm;
    }

    @Override
    public void hideView(Integer num) {
        if (viewHider.addHiddenId(num) && screenshotTask != null) {
            screenshotTask.delayCapture();
        }
    }

    /**
     * Stored for later tasks and also passed to the running one.
     */
    @Override
    public void setScreenshotCallback(Runnable runnable) {
        screenshotCallback = runnable;

        if (screenshotTask != null) {
            screenshotTask.setCaptureCallback(runnable);
        }
    }

    @Override
    public void resumeAllFeatures() {
        this.featureFlags.resumeAll();
    }

    /**
     * Like begin without flags, but passes the inherit flag to the start request.
     */
    final void startWithToken(Context context, String token, boolean inherit) {
        if (!prepareSession(context, token, null)) return;
        beginSession(context, null, inherit);
    }

    LogCallback getLogCallback() {
        return logCallback;
    }

    /**
     * Creating the default options here stores them, so later forms share the same object.
     */
    private ShakeFeedback createFeedbackForm(Context context) {
        ShakeFeedback feedback = new ShakeFeedback(lifecycleCallbacks, sessionContext, context, deviceInfo.sensorManager);

        if (feedbackOptions == null) {
            feedbackOptions = new FeedbackOptions.Builder().build();
        }

        feedback.setOptions(feedbackOptions);
        feedback.setVerifier(feedbackVerifier);

        return feedback;
    }

    /**
     * Stored for later tasks and also passed to the running one.
     */
    @Override
    public void setSecureRectsProvider(Consumer<Consumer<Rect[]>> consumer) {
        this.secureRectsProvider = consumer;

        if (screenshotTask != null) {
            screenshotTask.setRectProvider(consumer);
        }
    }

    /**
     * Samples are dropped before the first beginSession creates the sampler.
     */
    @Override
    public void addAudioSample(AudioSample audioSample) {
        if (audioSampler != null) {
            audioSampler.addSample(audioSample);
        }
    }

    /**
     * Starts with no previous session URL and without inherit.
     */
    void startNewSession(Context ctx) {
        beginSession(ctx, null, false);
    }

    void beginSession(Context context, String sessionUrl, boolean inherit) {
        // `canStartSession` is the single in-flight guard for session requests. It is cleared here
        // and in `restartSession`, and set again only by the HTTP callback's `onFinish`, by
        // `handleSessionFailure`, or by `setCanStartSession`.
        if (!canStartSession) {
            logDebug("Can't call more than 1 startSession in parallel");
            return;
        }

        logDebug("Using LanviZa server endpoint: " + serverUrl);

        // Cleared before any setup, so a second call during setup, or while the request is out,
        // returns at the guard.
        canStartSession = false;

        logDebug("Starting new session, " + this + ", previous session url = " + sessionUrl + ". 1.11.44");

        // The recorder is touched before anything else is set up.
        session.touch();
        customEventLogger.setTarget(eventQueue);

        // Replaces any earlier context with the application context of the one passed in.
        this.context = context.getApplicationContext();
        hookManager.attach(this.context);

        // add the previous session url as an event
        if (sessionUrl != null) {
            eventQueue.addTypedEventWithField(Event.META_TYPE_NEW_SESSION_APP_RESUMED_FROM_BACKGROUND, "previousSessionUrl", sessionUrl);
        }

        // Uses the passed context's class name as the user id; an event is queued only when it
        // differs from the current id.
        setUserId(context.getClass().getName());

        boolean enableCrashReporter = featureFlags.getFlag("enableCrashReporter", true);

        // With the flag on (the default), this manager becomes the crash handler with a trace path
        // that has no endpoint; with it off, crash reporting is disabled.
        if (enableCrashReporter) {
            String basePath = StackTraceFiles.tracePath(sessionContext.getFilesDirPath(), null);
            ReportSender.setHandler(this, basePath);
        } else {
            ReportSender.disable();
        }

        // A new sender each session, which first sends reports saved earlier.
        this.crashReporter = new CrashReportSender(this.httpClient, sessionContext.getFilesDirPath());
        this.crashReporter.sendSavedReports();

        FeedbackResender.resendSavedFeedback(sessionContext.getFilesDirPath(), httpClient);

        audioSampler = new AudioSampler(sessionContext);
        // Device info is rebuilt and its connectivity and Wi-Fi managers are handed to
        // NetworkSetup.
        deviceInfo = new SessionDeviceInfo(this.context);
        NetworkSetup.configure(deviceInfo.connectivityManager, deviceInfo.wifiManager);
        // A fresh metrics task and location collector are registered in both recorder listener
        // lists; installHooks fills and schedules the metrics task later.
        metricsTask = new MetricsTask();

        this.session.addListener(metricsTask);
        this.session.addSessionListener(metricsTask);

        locationTracker = new LocationCollector(this.eventQueue);
        session.addListener(locationTracker);
        session.addSessionListener(locationTracker);

        // The queue persists under the files directory.
        this.eventQueue.setPersistentPath(sessionContext.getFilesDirPath());

        // Cached options from an earlier reply shape the session until the server's reply replaces
        // them.
        String strCachedOptions = loadCachedOptions(this.context);
        if (strCachedOptions != null) {
            Log.d(LogTags.SdkLogTags, "Cached options was found '" + strCachedOptions + "'");
        }

        applyOptions(strCachedOptions);
        refreshFeedbackForm();

        // Parameters are rebuilt on each begin with the fresh device info.
        this.sessionParams = SessionRequestParams.create(this.context, appToken, sessionContext, deviceInfo != null ? deviceInfo.packageManager : null,
                sdkDetector != null ? sdkDetector.getKnownSdks() : null,
                sdkVersion);

        // The key event is queued before the start request is sent; restartSession does it the
        // other way round.
        if (this.encryptionSetup != null) {
            this.encryptionSetup.run();
        }

        // Whether the previous run crashed, and when, is sent with the start request.
        boolean crashed = this.crashMarker.hasPreviousRunCrashed(this.context);
        long crashTime = this.crashMarker.getCrashTime(this.context);

        // The flag after the encryptor is false here and true in restartSession; the inherit value
        // is passed as given.
        this.httpClient.sendStart(sessionParams.buildRequest(featureFlags, session, this.sessionAttributes, crashed, crashTime, this.encryptor, false, inherit), this.createHttpCallback());
    }

    @Override
    public void addNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage) {
        addNetworkEvent(uri, method, responseCode, startTime, endTime, sent, received, errorMessage, null, null, null, null);
    }

    /**
     * Queued only while a session sends. Headers and bodies are added only when the settings ask
     * for bodies and each is under MAX_PAYLOAD_BYTES; bodies are Base64 encoded.
     */
    @Override
    public void addNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage, String requestHeaders, byte[] requestBody, String responseHeaders, byte[] responseBody) {
        if (!sessionContext.canSend()) {
            Log.d(LogTags.SdkLogTags, "networkEvent can't be added, try to call LanviZa.begin() before");
            return;
        }

        Map<String, Object> fields = new HashMap<>(16);
        // The error code field is always "-1" here; the message comes from the caller.
        fields.put("errorCode", "-1");
        fields.put("errorMessage", errorMessage);
        fields.put("host", uri.getHost());
        fields.put("method", method);
        fields.put("received", String.valueOf(received));
        fields.put("responseCode", String.valueOf(responseCode));
        // For example start 1200 and end 1500 give a response time of "300".
        fields.put("responseTime", String.valueOf(endTime - startTime));
        fields.put("sent", String.valueOf(sent));
        fields.put("url", uri.toString());

        // Reads the current options through sessionContext, which is null until applyOptions has
        // run.
        if (sessionContext.getSettings().isRecordBodies()) {
            if (requestHeaders != null && requestHeaders.length() < MAX_PAYLOAD_BYTES) {
                fields.put("requestHeaders", requestHeaders);
            }

            if (requestBody != null && requestBody.length < MAX_PAYLOAD_BYTES) {
                fields.put("requestBody", Base64.encodeToString(requestBody, Base64.NO_WRAP));
            }

            if (responseHeaders != null && responseHeaders.length() < MAX_PAYLOAD_BYTES) {
                fields.put("responseHeaders", responseHeaders);
            }

            if (responseBody != null && responseBody.length < MAX_PAYLOAD_BYTES) {
                fields.put("responseBody", Base64.encodeToString(responseBody, Base64.NO_WRAP));
            }
        }

        Event evt = new Event(Event.EVENT_TYPE_UNLISTED, fields);
        // Integer division by 1000: start 10500 with a last event time of 4000 gives 6.
        evt.setTimestamp((startTime - session.getLastEventTime()) / 1000);
        eventQueue.addEvent(evt);
    }

    /**
     * Formats the throwable's message and stack trace, then follows the path above.
     */
    @Override
    public void didCrash(Thread thread, Throwable throwable) {
        didCrash(throwable.getMessage(), StackTraces.format(throwable));
    }

    private void handleSessionFailure(JSONObject json) throws JSONException {
        int code = json.getInt("code");

        // Code 107 only logs the token error. Listeners are not told, and `canStartSession` is
        // left to `onFinish`.
        if (code == 107) {
            logWrongTokenError();
            return;
        }

        // Reopened here so a start made by the branches below, such as the upgrade path, is not
        // refused by the guard.
        canStartSession = true;

        for (SessionStateListener listener : sessionListeners) {
            listener.onSessionFailed();
        }

        // Listeners hear that no auto-update is available for every code except 101.
        if (code != 101) {
            for (SessionStateListener listener : sessionListeners) {
                listener.onNoAutoUpdateAvailable();
            }
        }

        // 101 goes to the update prompt and 122 to a new endpoint; any other code stores settings
        // from the reply, applies its options and replaces the form.
        if (code == 101) {
            Log.d(LogTags.SdkLogTags, "Build expired and this is non-production sdk");
            handleAutoUpdate(json);
        } else if (code == 122) {
            handleUpgradeRequired(json);
        } else {
            settingsStore = new SettingsStore(context, json, serverUrl);

            applyOptions(settingsStore.getOptions());
            refreshFeedbackForm();

            logDebug("Start session fail (code: " + code + ")");
        }
    }

    /**
     * Prefers the store built from the last reply; otherwise it reads the saved options.
     */
    private String loadCachedOptions(Context ctx) {
        return settingsStore != null ? settingsStore.getOptions() : SettingsStore.loadOptions(ctx);
    }

    private void handleSessionOk(JSONObject json) throws JSONException {
        // Both fields are required: a missing one throws JSONException, which handleResponse logs,
        // and the session does not start.
        String sessionToken = json.getString("sessionToken");
        String endpoint = json.getString("endpointAddress");

        // The store is built before the recorder starts, and its options are applied right after.
        settingsStore = new SettingsStore(context, json, serverUrl);
        session.start(sessionToken, clientFactory, endpoint);
        applyOptions(settingsStore.getOptions());

        // Credentials are optional; when present, both the tester id and the secret are required
        // and are saved.
        if (json.has("credentials")) {
            JSONObject credentials = json.getJSONObject("credentials");
            String testerId = credentials.getString("testerId");
            String secret = credentials.getString("secret");
            settingsStore.saveCredentials(testerId, secret);
        }

        // The order matters: offline mode off, queue bound to the recorder, uploader started,
        // pause from a crash lifted, queue registered on the recorder, then the held events
        // flushed.
        eventQueue.disableOfflineMode();
        eventQueue.initialize(session);
        eventQueue.startUploader();
        eventQueue.setPaused(false);
        session.addSessionListener(eventQueue);
        eventQueue.flush();

        // An install event is added only when the app's current install time is later than the
        // one stored when an update was offered. The stored value is removed right after, so this
        // fires at most once per saved value.
        Long savedInstallTime = SettingsStore.loadAutoUpdateTimestamp(context);
        if (savedInstallTime != null && ObjectUtils.isGreaterThan(Long.valueOf(AppPackageNames.getInstallTime(context)), savedInstallTime)) {
            eventQueue.addEvent(new UpdatedFromOlderBuildEvent());
        }

        // Cleared whether or not the install event fired.
        SettingsStore.clearAutoUpdateInfo(context);

        // end the session left open by a previous run of this process
        String processName = ProcessUtil.getProcessName(String.valueOf(android.os.Process.myPid()));
        // The session left open by this process name is reported as ended, and this session's
        // endpoint is then saved as the one to end next time.
        String pendingToken = settingsStore.popPreviousSessionToken(processName);
        if (pendingToken != null) {
            reportSessionEnd(pendingToken);
        }

        settingsStore.savePreviousSessionToken(session.getEndpoint(), processName);

        // The recorder keeps the session's URL under its session token, which getSessionToken()
        // and the state listeners hand on; the server token is its endpoint.
        if (json.has("sessionUrl")) {
            session.setSessionToken(json.getString("sessionUrl"));
        }

        // For example 30 in the reply becomes a 30000 ms background limit.
        if (json.has("backgroundTimeUntilStopSession")) {
            // the reply gives seconds
            session.setTimeoutMillis(json.getInt("backgroundTimeUntilStopSession") * 1000L);
        }

        // Hooks see the raw reply before installHooks schedules the session's tasks.
        hookManager.onSessionStarted(context, json);
        installHooks();

        // Listeners get getSessionToken(), which is the sessionUrl when the reply had one.
        for (SessionStateListener listener : sessionListeners) {
            listener.onSessionStarted(getSessionToken());
            listener.onNoAutoUpdateAvailable();
        }
    }

    @Override
    public void showFeedbackForm(Bitmap bitmap) {
        sendFeedback(true, bitmap);
    }

    /**
     * Saved feedback is retried first; nothing opens when no form exists.
     */
    private void sendFeedback(boolean takeScreenshot, Bitmap image) {
        FeedbackResender.resendSavedFeedback(sessionContext.getFilesDirPath(), httpClient);

        if (feedbackForm != null) {
            feedbackForm.open(takeScreenshot, image);
        }
    }

    /**
     * Opens a form, without a session, for the given token.
     */
    @Override
    public void showFeedbackForm(Context context, String token, boolean takeScreenshot) {
        openFeedbackForm(context, token, takeScreenshot, null);
    }

    @Override
    public void showFeedbackForm(Context context, String token, Bitmap bitmap) {
        openFeedbackForm(context, token, true, bitmap);
    }

    /**
     * Like initialize, except that the context is saved before the endpoint is read and an
     * existing form is kept rather than replaced.
     */
    private void openFeedbackForm(Context context, String token, boolean takeScreenshot, Bitmap bitmap) {
        validateArguments(context, token);
        this.appToken = token;
        registerLifecycleCallbacks(context);
        this.context = context.getApplicationContext();
        useStoredEndpoint(context);

        if (this.deviceInfo == null) {
            this.deviceInfo = new SessionDeviceInfo(this.context);
        }

        // the form reads the options when it is made
        if (this.options == null) {
            applyOptions("");
        }

        // Created only when missing; an existing form keeps its options and state.
        if (feedbackForm == null) {
            feedbackForm = createFeedbackForm(this.context);
        }

        FeedbackResender.resendSavedFeedback(sessionContext.getFilesDirPath(), httpClient);

        feedbackForm.open(takeScreenshot, bitmap);
    }

    /**
     * Later forms get these through createFeedbackForm; the current form is updated here.
     */
    @Override
    public void setFeedbackOptions(FeedbackOptions options) {
        this.feedbackOptions = options;

        if (feedbackForm != null) {
            feedbackForm.setOptions(options);
        }
    }

    /**
     * Later forms get it through createFeedbackForm; the current form is updated here.
     */
    @Override
    public void setFeedbackVerifier(FeedbackVerifier verifier) {
        this.feedbackVerifier = verifier;

        if (feedbackForm != null) {
            feedbackForm.setVerifier(verifier);
        }
    }

    /**
     * The file goes to the hooks.
     */
    @Override
    public void attachFile(File file) {
        hookManager.addFile(file);
    }

    /**
     * Duplicates are detected by equals, so a listener added twice is notified once.
     */
    @Override
    public void addSessionStateListener(SessionStateListener listener) {
        if (!sessionListeners.contains(listener)) {
            sessionListeners.add(listener);
        }
    }

    /**
     * Both settings change only when an encryptor with a config exists; a GeneralSecurityException
     * from getConfig leaves them unchanged and is logged.
     */
    @Override
    public void setEncryptionPolicy(boolean isAESEnabled, boolean isEncryptNetworkEnabled) {
        if (encryptor != null) {
            try {
                if (encryptor.getConfig() != null) {
                    encryptor.getConfig().setEncryptLogs(isAESEnabled);
                    encryptor.getConfig().setEncryptNetwork(isEncryptNetworkEnabled);
                }
            } catch (GeneralSecurityException e) {
                log(LogTags.SdkLogTags, "Cannot call setEncryptionPolicy() before setting a valid public key. Request ignored.");
                Log.e(LogTags.SdkLogTags, "Cannot call setEncryptionPolicy() before setting a valid public key. Request ignored.");
            }
        } else {
            log(LogTags.SdkLogTags, "Cannot call setEncryptionPolicy() before setting a public key. Request ignored.");
            Log.e(LogTags.SdkLogTags, "Cannot call setEncryptionPolicy() before setting a public key. Request ignored.");
        }
    }

    @Override
    public void addEvent(String eventName, Object... keyValuePairs) {
        Map<String, String> map = new HashMap<String, String>();
        // Arguments are read in steps of two. A non-String key skips its value, a trailing key
        // with no value is dropped, and a null value becomes "null". For example ("k", 1, 2, "x",
        // "v") gives {k=1}.
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            if ((keyValuePairs[i] instanceof String) && (i + 1) < keyValuePairs.length) {
                Object value = keyValuePairs[i + 1];
                map.put((String) keyValuePairs[i], value != null ? value.toString() : "null");
            }
        }
        customEventLogger.enqueue(eventName, map);
    }

    /**
     * The endpoint is required and the code optional. Both are saved, and the server URL is then
     * read back through resolveServerUrl and normalized before a new session starts.
     */
    private void handleUpgradeRequired(JSONObject json) throws JSONException {
        String endpoint = json.getString(ApiUtils.ReflectionPackageNames.UPGRADE_ENDPOINT);
        String upgradeCode = json.optString(ApiUtils.ReflectionPackageNames.UPGRADE_CODE, null);

        saveEndpoint(context, endpoint, upgradeCode);

        setServerEndpoint(resolveServerUrl(context, serverUrl));

        startNewSession(context);
    }

    /**
     * Makes a crash sender only when no session endpoint exists and none was made before. The
     * handler is registered again on every call, with a trace path that has no endpoint.
     */
    @Override
    public void installCrashHandler(Context context, String token) {
        this.validateArguments(context, token);
        this.context = context.getApplicationContext();
        this.appToken = token;

        if (session.getEndpoint() == null) {
            if (deviceInfo == null) {
                deviceInfo = new SessionDeviceInfo(this.context);
            }

            if (crashReporter == null) {
                useStoredEndpoint(context);
                crashReporter = new CrashReportSender(httpClient, sessionContext.getFilesDirPath());
                crashReporter.sendSavedReports();
            }
        }

        ReportSender.setHandler(this, StackTraceFiles.tracePath(sessionContext.getFilesDirPath(), null));
    }

    @Override
    public void addEvent(String key, Map<String, String> metricsSnapshot) {
        customEventLogger.enqueue(key, metricsSnapshot);
    }

    /**
     * A null options object gives an empty map; the boolean fields are sent as "true" or "false".
     */
    @Override
    public void addEvent(String key, FeedbackOptions options) {
        Map<String, String> feedback = new HashMap<>();
        if (options != null) {
            feedback.put("browserUrl", options.getBrowserUrl());
            feedback.put("defaultText", options.getDefaultText());
            feedback.put("isEmailFieldVisible", "" + options.isEmailFieldVisible());
            feedback.put("isEmailMandatory", "" + options.isEmailMandatory());
            feedback.put("isTakeScreenshotButtonVisible", "" + options.isTakeScreenshotButtonVisible());
            feedback.put("isTakeRecordingButtonVisible", "" + options.isTakeRecordingButtonVisible());
        }

        customEventLogger.enqueue(key, feedback);
    }

    /**
     * Delegates to the crash marker with the given context.
     */
    @Override
    public boolean hasPreviousRunCrashed(Context context) {
        return this.crashMarker.hasPreviousRunCrashed(context);
    }

    @Override
    public void enableFeature(String eventName) {
        featureFlags.enable(eventName);
    }

    /**
     * Saves the endpoint and its code through SettingsStore.
     */
    void saveEndpoint(Context context, String key, String current) {
        SettingsStore.saveEndpoint(context, key, current);
    }

    /**
     * Removes the flag of that name; the category and value are not used.
     */
    @Override
    @Deprecated
    public void setFeatureValue(String name, String categoryName, float value) {
        featureFlags.remove(name);
    }

    /**
     * Swaps only the factory; httpClient is rebuilt the next time the endpoint changes.
     */
    void setClientFactory(HttpClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public void pauseAllFeatures() {
        this.featureFlags.pauseAll();
    }

    /**
     * Forwards the rate to the feature flags.
     */
    @Override
    public void setSampleRate(float rate) {
        this.featureFlags.setSampleRate(rate);
    }

    /**
     * Saves the context and rebuilds device info, but uses a separate client for the stored or
     * current URL, so serverUrl and httpClient stay unchanged.
     */
    @Override
    public void getDistributionStatus(Context context, String token, DistributionStatusListener listener) {
        if (context == null) {
            Log.e(LogTags.SdkLogTags, "Context cannot be null");
            return;
        }

        this.context = context.getApplicationContext();
        this.deviceInfo = new SessionDeviceInfo(this.context);
        String endpoint = resolveServerUrl(context, this.serverUrl);
        ApiClient apiClient = this.clientFactory.createClient(endpoint);

        new DistributionClient(this.sessionContext, apiClient).checkDistributionStatus(token, listener);
    }

    @Override
    public void setLogEventFilter(LogEventFilter logEventFilter) {
        this.logFilter = logEventFilter;
    }

    /**
     * Added only while the recorder can send; an invalid event is logged, using its message when
     * it has one.
     */
    @Override
    public void addUserInteraction(UserInteractionKind interactionKind, String eventName, Map<String, String> params) {
        if (session.canSend()) {
            try {
                eventQueue.addEvent(new InteractionEvent(interactionKind, eventName, params));
            } catch (InteractionEvent.InvalidEventException e) {
                Log.w(LogTags.SdkLogTags, e.getMessage() != null ? e.getMessage() : "Cannot add user interaction. Added info contains unsupported meta data.");
            }
        }
    }

    /**
     * Works without a session: callbacks, context, device info and default options are set up
     * first. A null capture is passed on as a null bitmap, and exceptions from the listener are
     * logged.
     */
    @Override
    public void takeScreenshot(Context context, final TakeScreenshotListener takeScreenshotListener) {
        Objects.requireNonNull(takeScreenshotListener, "Cannot take a screenshot without a listener.");

        Objects.requireNonNull(context, "Context cannot be null.");

        registerLifecycleCallbacks(context);

        this.context = context.getApplicationContext();

        if (this.deviceInfo == null) {
            this.deviceInfo = new SessionDeviceInfo(this.context);
        }

        if (this.options == null) {
            this.applyOptions("");
        }

        ScreenshotTask.startSingleCapture(sessionContext, this.lifecycleCallbacks, new ResultCallback() {
            @Override
            public void onCaptured(CaptureResult result) {
                try {
                    if (result != null) {
                        takeScreenshotListener.onScreenshotTaken(result.getBitmap());
                    } else {
                        Log.w(LogTags.SdkLogTags, "LanviZa could not detect an activity, the Bitmap is null.");
                        takeScreenshotListener.onScreenshotTaken(null);
                    }
                } catch (Throwable t) {
                    Log.e(LogTags.SdkLogTags, "Encountered exception after taking screenshot", t);
                }
            }
        });
    }

    /**
     * Called only from updateListener. It reuses sessionParams from the last beginSession, marks
     * the request as a restart without inherit, and queues the update status after sending.
     */
    private void restartSession(int updateStatus) {
        if (!canStartSession) {
            logDebug("Can't call more than 1 startSession in parallel");
            return;
        }

        canStartSession = false;

        logDebug("Restarting Session With No Upgrade");

        boolean crashed = this.crashMarker.hasPreviousRunCrashed(context);
        long crashTime = this.crashMarker.getCrashTime(context);

        httpClient.sendStart(sessionParams.buildRequest(featureFlags, session, this.sessionAttributes, crashed, crashTime, this.encryptor, true, false), this.createHttpCallback());

        if (encryptionSetup != null) {
            encryptionSetup.run();
        }

        eventQueue.addEvent(new AutoUpgradeIgnoredEvent(updateStatus));
    }

    /**
     * The timestamp is in seconds since the last event, for example 7500 ms gives 7.5, and 0
     * without a session. A JPEG screenshot is attached when conversion succeeds.
     */
    @Override
    public void sendUserFeedback(String text, Bitmap bitmap) {
        float timestamp = sessionContext.canSend()
                ? (System.currentTimeMillis() - sessionContext.getSessionRecorder().getLastEventTime()) / 1000.0F
                : 0.0F;

        RequestParams params = new RequestParams(getSessionParams());
        params.put("text", text);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("sessionAttributes", new JSONObject(sessionAttributes.getAttributes()).toString());

        if (bitmap != null) {
            byte[] bytes = BitmapUtils.toJpegBytes(bitmap, BitmapUtils.jpegQuality);
            if (bytes != null) {
                params.put("screenshot", new ByteArrayInputStream(bytes));
            }
        }

        // With a sending session and an endpoint, the feedback goes to that session under
        // sessionToken; otherwise it is sent anonymously with the app token.
        if (sessionContext.canSend() && sessionContext.getSessionRecorder().getEndpoint() != null) {
            params.put("sessionToken", sessionContext.getSessionRecorder().getEndpoint());
            httpClient.sendFeedback(params, new NamedResponseCallback("addUserFeedback"));
        } else {
            params.put("token", appToken);
            httpClient.sendAnonymousFeedback(params, new NamedResponseCallback("addAnonymousUserFeedback"));
        }

        FeedbackResender.resendSavedFeedback(sessionContext.getFilesDirPath(), httpClient);
    }

    @Override
    public void sendUserFeedback(Context context, String token, String text) {
        sendUserFeedback(context, token, text, null);
    }

    /**
     * Prepares token, context, endpoint and device info, then sends feedback with or without a
     * session.
     */
    @Override
    public void sendUserFeedback(Context context, String token, String text, Bitmap bitmap) {
        this.validateArguments(context, token);
        this.appToken = token;
        this.context = context.getApplicationContext();
        useStoredEndpoint(context);

        if (this.deviceInfo == null) {
            this.deviceInfo = new SessionDeviceInfo(this.context);
        }

        this.sendUserFeedback(text, bitmap);
    }

    /**
     * Locations are dropped outside a session.
     */
    @Override
    public void updateLocation(Location location) {
        if (locationTracker != null) {
            locationTracker.onLocationChanged(location);
        }
    }

    /**
     * Shows the update through the current and previous activities and saves the install time,
     * which a later handleSessionOk compares to detect that the update was installed.
     */
    private void handleAutoUpdate(JSONObject json) {
        updateChecker.setUpdateInfo(json);
        updateChecker.showUpdate(lifecycleCallbacks.getCurrentActivity(), lifecycleCallbacks.getPreviousActivity());

        Context context = this.context;
        SettingsStore.saveAutoUpdateInfo(context, AppPackageNames.getInstallTime(context));

        for (SessionStateListener listener : sessionListeners) {
            listener.onAutoUpdateAvailable(updateChecker.getUpdateInfo());
        }
    }

    /**
     * -1 means no maximum length. Any earlier task is stopped, and a new one calls endSession when
     * it completes.
     */
    private void startSessionTimeout(Timer timer) {
        if (options.getMaxSessionLength() != -1L) {
            if (sessionTimeoutTask != null) {
                sessionTimeoutTask.stop();
            }

            sessionTimeoutTask = new SessionTimeoutTask(eventQueue, options, timer, sessionListeners, new SessionTimeoutTask.Callback() {
                @Override
                public void onComplete() {
                    endSession();
                }
            });
            sessionTimeoutTask.schedule();
        }
    }

    private static void logError(String s, Throwable t) {
        Log.e(LogTags.SdkLogTags, s, t);
    }

    /**
     * Sets the in-flight guard directly.
     */
    void setCanStartSession(boolean canStartSession) {
        this.canStartSession = canStartSession;
    }

    /**
     * Swaps the factory and rebuilds httpClient for the current serverUrl.
     */
    void updateClientFactory(HttpClientFactory clientFactory) {
        this.clientFactory = clientFactory;
        this.httpClient = clientFactory.createClient(serverUrl);
    }

    /**
     * Filters each log line in order: secure-view tag, built-in tag filter, app filter, then lines
     * older than the session's last event. It then queues the line with a relative timestamp,
     * encrypted when the encryptor's config is enabled.
     */
    class LogEventListener implements LogCallback {

        TimestampGenerator timestampGenerator = new TimestampGenerator();
        LogTagFilter tagFilter = new LogTagFilter();

        @Override
        public void onLogEvent(long time, String loggingLevel, String tag, String message) {
            try {
                LogLine line = new LogLine(tag, message);

                if (SECURE_VIEW_ID.equals(line.tag)) {
                    // A message that is not a number throws here; the catch below drops the line.
                    Integer hiddenId = Integer.valueOf(line.message);
                    viewHider.addHiddenId(hiddenId);
                    return;
                }

                if (!tagFilter.accept(loggingLevel, line.tag, line.message)) {
                    return;
                }

                LogEventFilter appFilter = SessionManager.this.logFilter;
                if (appFilter != null && !appFilter.accept(loggingLevel, line.tag, line.message)) {
                    return;
                }

                // skip logs older than the last event of a running session
                if (time < sessionContext.getLastEventTime()
                        && sessionContext.canSend()) {
                    return;
                }

                // without a session, use a timestamp of 0
                long relative = sessionContext.canSend() ? time : 0;
                // Outside a session the time passed is 0, so the timestamp is computed against the last
                // event time with no log timestamp.
                double timestamp = this.timestampGenerator.secondsSince(relative, sessionContext.getLastEventTime());

                // Only the message text is encrypted; level and tag stay plain, and the ciphertext
                // is Base64 without line breaks.
                if (encryptor != null && encryptor.getConfig().isEnabled()) {
                    byte[] eventData = line.message.getBytes("UTF-8");
                    eventQueue.addEvent(new EncryptedLogEvent(timestamp, loggingLevel, line.tag, Base64.encodeToString(encryptor.encrypt(eventData), Base64.NO_WRAP)));
                } else {
                    eventQueue.addEvent(new LogMessageEvent(timestamp, loggingLevel, line.tag, line.message));
                }
            } catch (Throwable t) {
                // ignore
            }
        }

        @Override
        public void onLogReaderFailed() {
            synchronized (session) {
                // Only a failed file reader falls back to logcat; any other failure queues a
                // log-file-missing event and flushes.
                if (logReader instanceof LogFileReader) {
                    if (session == null) {
                        logDebug("Don't start LogcatReader, there is no session!");
                        return;
                    }

                    logDebug("LogFileReader fail, start LogcatReader");
                    logReader.shutdown();

                    session.removeListener(logReader);
                    session.removeSessionListener(logReader);

                    // The old reader is shut down and unregistered in any case, but a replacement
                    // starts only while the session can send, and it uses this listener as its
                    // callback.
                    if (session.canSend()) {
                        int maxLines = options.getLogLinesLimit();
                        logReader = new LogcatReader(this, maxLines);
                        logReader.start();

                        session.addListener(logReader);
                        session.addSessionListener(logReader);

                        logDebug("Started a new log reader " + String.valueOf(logReader));
                    }
                } else {
                    eventQueue.addTypedEvent(Event.META_TYPE_LOG_FILE_MISSING);
                    eventQueue.flush();
                }
            }
        }
    }
}
