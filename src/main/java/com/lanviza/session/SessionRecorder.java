package com.lanviza.session;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.network.ApiClient;
import com.lanviza.network.HttpClientFactory;
import com.lanviza.d2.SessionSettings;
import com.lanviza.transport.EventQueue;
import com.lanviza.constants.ApiUtils;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;

/*
  Tracks the recording state of a session: owns the recorder timer and the API client,
  and pauses, resumes and stops the attached PauseListener and Stoppable instances.
 */
public class SessionRecorder implements Stoppable, PauseListener {

    /**
     * Computed once at class load, so every recorder in the process shares this id.
     */
    public static final String anonymousId = "anonymous-" + System.currentTimeMillis();

    // timer for the scheduled tasks.
    private Timer timer;
    private ApiClient client;

    // wall clock time of the last touch()
    private long lastEventTime = 0;

    // whether start() has been called and the recorder has not been stopped since.
    private boolean started = false;

    private String endpoint = null;

    // the timeout in msec
    private long timeoutMillis = 5 * 60 * 1000;

    // session related members
    private SessionSettings settings;
    private String sessionToken;
    private boolean sessionEnabled = true;

    // listeners that are paused and resumed together with the recorder.
    private Set<PauseListener> listeners = new HashSet<PauseListener>();

    // listeners that are stopped together with the recorder.
    private Set<Stoppable> sessionListeners = new HashSet<Stoppable>();

    public SessionRecorder() {}

    /**
     * Only the endpoint and last event time are carried over. Timer, client, listeners and started
     * start fresh, so start must be called again.
     */
    public SessionRecorder(SessionRecorder previous) {
        this.endpoint = previous.endpoint;
        this.lastEventTime = previous.lastEventTime;
    }

    // starts the session recorder and creates the HTTP client that is used
    // for sending the data back to the server.
    public void start(String token,
                      HttpClientFactory clientFactory,
                      String serverEndpoint) {
        // The endpoint field holds the token argument, not the server address. getEndpoint returns
        // this token.
        this.endpoint = token;

        // a bare host name gets a scheme and the services path appended.
        if (!serverEndpoint.startsWith("http://") && !serverEndpoint.startsWith("https://")) {
            serverEndpoint = "http://" + serverEndpoint + "/services/";
        }

        Log.d(LogTags.SdkLogTags, "Using " + ApiUtils.firstLine(serverEndpoint) + " as our endpoint for events");

        this.client = clientFactory.createClient(serverEndpoint);
        // Each start creates a new timer. stop() cancels it and sets the field to null, so
        // getTimer returns null after stop.
        timer = new Timer("lanviza-recorder");
        this.started = true;
    }

    // removes a specific listener instance from the set of attached listeners for pausing.
    public synchronized void removeListener(PauseListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void pause() {
        for (PauseListener listener : listeners) {
            listener.pause();
        }
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public Timer getTimer() {
        return timer;
    }

    public ApiClient getClient() {
        return client;
    }

    @Override
    public synchronized void resume() {
        for (PauseListener listener : listeners) {
            listener.resume();
        }
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    /**
     * Before any touch(), lastEventTime is 0, so this equals the current epoch millis.
     */
    public long getIdleMillis() {
        return System.currentTimeMillis() - lastEventTime;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean isStarted() {
        return started;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    // determines if the system is currently in a state that can report events up to the server or not.
    public boolean canSend() {
        if (settings != null) {
            // -1 disables the check. The limit is compared with idle time since the last touch().
            // For example, a limit of 60000 with the last touch 60 s ago blocks sending. Before
            // any touch(), any positive limit blocks.
            if (settings.getMaxSessionLength() != -1 && (getIdleMillis() >= settings.getMaxSessionLength())) {
                return false;
            }
        }
        return started;
    }

    public void touch() {
        this.lastEventTime = System.currentTimeMillis();
    }

    public synchronized void removeSessionListenersOfType(Class listenerClass) {
        Set<Stoppable> listenersCopy = new HashSet<Stoppable>();

        for (Stoppable listener : sessionListeners) {
            // isAssignableFrom also matches subclasses. Matches are collected first and removed in
            // a second loop, because removing from a HashSet while iterating it throws
            // ConcurrentModificationException.
            if (listenerClass.isAssignableFrom(listener.getClass())) {
                listenersCopy.add(listener);
            }
        }

        for (Stoppable listener : listenersCopy) {
            sessionListeners.remove(listener);
        }
    }

    public void setSettings(SessionSettings value) {
        this.settings = value;
    }

    public synchronized void removeSessionListener(Stoppable listener) {
        sessionListeners.remove(listener);
    }

    public void setSessionEnabled(boolean enabled) {
        sessionEnabled = enabled;
    }

    // returns true only when every attached listener is paused.
    @Override
    public synchronized boolean isPaused() {

        // With no listeners this returns true. One unpaused listener makes it false.
        boolean paused = true;

        for (PauseListener listener : listeners) {
            if (paused && listener.isPaused()) {
                continue;
            }

            paused = false;
        }

        return paused;
    }

    // set the session token.
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    // attaches a listener so that it is paused and resumed together with the recorder.
    public synchronized void addListener(PauseListener listener) {
        listeners.add(listener);
    }

    // removes every registered listener that is an instance of the given class.
    public synchronized void removeListenersOfType(Class collectorClass) {
        Set<PauseListener> listenersCopy = new HashSet<PauseListener>();

        for (PauseListener listener : listeners) {
            // Same two-pass removal as removeSessionListenersOfType, matching subclasses too.
            if (collectorClass.isAssignableFrom(listener.getClass())) {
                listenersCopy.add(listener);
            }
        }

        for (PauseListener l : listenersCopy) {
            listeners.remove(l);
        }
    }

    // adds a listener that is stopped together with the recorder.
    public synchronized void addSessionListener(Stoppable listener) {
        sessionListeners.add(listener);
    }

    // stops the session recorder, cancels the timer and stops all session listeners.
    @Override
    public synchronized void stop() {
        // Cleared first so canSend reports false while shutdown proceeds.
        this.started = false;

        if (this.timer != null) {
            this.timer.cancel();
            // purge drops the cancelled tasks from the timer queue.
            this.timer.purge();
            this.timer = null;
        }

        // Pause listeners are only dropped. They are neither paused nor stopped.
        this.listeners.clear();

        EventQueue eventQueue = null;

        for (Stoppable listener : sessionListeners) {
            if (!(listener instanceof EventQueue)) {
                listener.stop();
            } else {
                // the event queue is stopped last.
                eventQueue = (EventQueue) listener;
            }
        }

        if (eventQueue != null) {
            eventQueue.stop();
        }

        sessionListeners.clear();
    }

    // asks the attached event queue to send everything it holds.
    public synchronized void flush() {
        for (Stoppable listener : sessionListeners) {
            if (listener instanceof EventQueue) {
                ((EventQueue) listener).flush();
            }
        }
    }

    public void setTimeoutMillis(long value) {
        this.timeoutMillis = value;
    }
}
