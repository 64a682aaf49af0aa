package com.lanviza.transport;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.event.Event;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.d2.SessionSettings;
import com.lanviza.network.ApiClient;
import com.lanviza.platform.network.NetworkSetup;
import com.lanviza.session.SessionRecorder;
import com.lanviza.constants.ApiUtils;
import com.lanviza.text.FileNameFilter;
import com.lanviza.util.FileUtils;
import com.lanviza.util.TimestampGenerator;
import com.lanviza.util.state.Stoppable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the queue of 'events' - these usually come from the listeners,
 * and get transmitted to the server over the wire.
 */
public class EventQueue implements Stoppable {

	// maximum number of events in queue before discarding newer events.
	private static final int MAX_QUEUED_EVENTS = 4096;

	/**
	 * These are the keys of the JSON object written per batch. A file with a "collector" entry is
	 * sent to that collector when read back.
	 */
	private final static String EVENTS_KEY = "events";
	private final static String COLLECTOR_KEY = "collector";

	protected Vector<Event> events = new Vector<Event>();

	private EventSenderThread eventThread;

	private final Object lock = new Object();

	private List<String> persistedFiles = new Vector<String>();
	private String persistentPath;
	private int fileCounter = 0;
	private TimestampGenerator timestampGenerator = new TimestampGenerator();

	private SessionSettings sessionSettings;

	/**
	 * While true, the sender loop does nothing but sleep. It is set before an async send and
	 * cleared by the callback's onStart, or right away if the send throws.
	 */
	private boolean uploadingPersisted = false;

	/**
	 * Retry delay doubles on each failure up to 15 s (1000, 2000, 4000, 8000, 15000) and returns
	 * to 1 s after any success. It is also the loop's idle sleep.
	 */
	private int retryDelayMs = INITIAL_RETRY_MS;
	private static final int INITIAL_RETRY_MS = 1000;
	private static final int MAX_RETRY_MS = 15000;

	private boolean sendingPersisted = false;

	private boolean offlineMode = false;

	@Override
	public String toString() {
		String s = "EventQueue " + super.toString() + " (size of pending events=" + this.events.size() + ")\n";
		synchronized (this.lock) {
			for (Event evt : events) {
				s += evt.toString() + "\n";
			}
			s += " (size = " + events.size() + ")";
		}

		return s;
	}

	private void loadPersistedFiles() {
		if (persistentPath == null) {
			return;
		}

		File[] files = (new File(persistentPath)).listFiles(new FileNameFilter("lanviza-events"));

		if (null == files) return;

		synchronized (this.lock) {
			for (File f : files) {
				// a file already waiting (listed by an earlier sender thread) is not added twice
				if (!this.persistedFiles.contains(f.getAbsolutePath())) {
					this.persistedFiles.add(f.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Files loaded while offline under the anonymous token are renamed to the session's token, so
	 * dispatchPending can send them.
	 */
	private void applySessionToken() {
		if (this.eventThread.session != null) {
			this.eventThread.updateSavedFileTokens(this.eventThread.session.getEndpoint());
		}
	}

	public List<Event> getEvents() {
		return Collections.unmodifiableList(this.events);
	}

	/**
	 * Returns whether adding events to the queue is paused
	 */
	public boolean isPaused() {
		if (null != this.eventThread) {
			return this.eventThread.paused;
		} else {
			return false;
		}
	}

	/**
	 * Tells the queue to always store data on disk,
	 * and never upload immediately.
	 */
	public void enableOfflineMode() {
		Log.v(LogTags.SdkLogTags, "Enabling offline-mode for this session");
		this.offlineMode = true;
		this.flush();
	}

	/**
	 * Lets the queue upload again once a session has started after a failed start.
	 */
	public void disableOfflineMode() {
		this.offlineMode = false;
	}

	/**
	 * Starts the flush thread
	 */
	public void startUploader() {
		if (this.eventThread != null) {
			this.eventThread.start();
		}
	}

	private class PersistedFileCallback extends ResponseCallback {
		private String filePath;

		@Override
		public void onStart() {
			super.onStart();
			uploadingPersisted = false;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			Log.d(LogTags.SdkLogTags, "Successfully sent " + filePath + " over the wire");
			(new File(filePath)).delete();
			retryDelayMs = INITIAL_RETRY_MS;
		}

		private PersistedFileCallback(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Log.d(LogTags.SdkLogTags, "Failed to send " + filePath + " over the wire, adding back to queue");
			super.onFailure(error, content);
			synchronized (lock) {
				// The failed file goes back to the head, so it is retried before newer files and
				// the upload order is kept.
				persistedFiles.add(0, this.filePath);
			}

			retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_MS);
		}
	}

	private class BatchCallback extends ResponseCallback {
		private String payload;
		// the sending session's token: by the time a send fails, the queue may have stopped or
		// moved on to another session
		private final String token;

		public BatchCallback(String payload, String token) {
			this.payload = payload;
			this.token = token;
		}

		@Override
		public void onStart() {
			super.onStart();
			uploadingPersisted = false;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			Log.d(LogTags.SdkLogTags, "Successfully sent events from memory over the wire");
			retryDelayMs = INITIAL_RETRY_MS;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.d(LogTags.SdkLogTags, "Failed to send some events over the wire, saving to disk");
			// A failed in-memory batch is not lost. It is written to disk under the token it was
			// sent with, and the persisted-file path retries it.
			saveToDisk(this.token, this.payload);

			retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_MS);
		}
	}

	/*
	 * Thread that sends events to the server,
	 * or writes them to the disk if that is chosen.
	 */
	private class EventSenderThread extends Thread {

		private final SessionRecorder session;
		private final ApiClient uploader;
		private final Vector<Event> events;
		private final int batchSize;

		private boolean stopRequested = false;
		private boolean flushRequested = false;
		private boolean paused = false;

		public EventSenderThread(SessionRecorder session, Vector<Event> events, int batchSize) {
			super("lanviza-event-manager");
			this.session = session;
			this.uploader = session.getClient();
			this.events = events;
			this.batchSize = batchSize;
		}

		/**
		 * At most one disk file and one in-memory batch go out per pass. A disk file is always
		 * tried before memory, so older data goes first.
		 */
		private void dispatchPending() {

			// any offline files?
			//
			if (null != this.uploader) {
				String persistedFile = null;

				synchronized (lock) {
					if (persistedFiles.size() > 0) {
						Log.d(LogTags.SdkLogTags, "There are " + persistedFiles.size() +
								" files on disk, waiting to be sent");
						persistedFile = persistedFiles.get(0);
						// anonymous files have to be renamed to the session token before they can be sent
						if (persistedFile.contains("anonymous")) {
							Log.d(LogTags.SdkLogTags, "Can't send anonymous file to the server, waiting to be renamed");
							return;
						}
						persistedFiles.remove(0);
					}
				}

				if (null != persistedFile) {
					sendingPersisted = true;
					sendPersistedFile(persistedFile);
				}
			}

			// check if queued events exists (in-memory)
			List<Event> events = null;
			synchronized (lock) {
				// A batch goes only once batchSize events have built up, unless a flush was asked
				// for. A flush stays active until the queue is empty.
				if (this.flushRequested || this.events.size() >= this.batchSize) {
					Log.d(LogTags.SdkLogTags, "There are " + this.events.size() +
							" events in memory, sending out a batch of " + this.batchSize);
					events = takeBatch(this.batchSize);
					if (this.events.isEmpty()) {
						this.flushRequested = false;
					}
				}
			}

			if (null != events) {
				if (sendingPersisted) {
					sendingPersisted = false;
					Log.d(LogTags.SdkLogTags, "All persistent events from disk have been sent to server");
				}
				sendBatch(events);
			}
		}

		/**
		 * In the offline scenario, we need to batch up events in-memory
		 * and then write the batches to disk, so its ready for subsequent reads
		 * once WiFi is turned on again.
		 */
		private void saveBatchToDisk() {
			try {
				// .. write to disk
				List<Event> events = null;
				synchronized (lock) {
					if (this.flushRequested || this.events.size() >= this.batchSize) {
						events = takeBatch(this.batchSize);
						if (this.events.isEmpty()) {
							this.flushRequested = false;
						}
					}
				}

				if (null != events) {

					JSONArray array = toJsonArray(events);
					JSONObject obj = new JSONObject();
					obj.put(EVENTS_KEY, array);

					if (this.uploader != null && this.uploader.endpointUrl != null) {
						obj.put(COLLECTOR_KEY, this.uploader.endpointUrl);
					}

					String encodedEvents = obj.toString();

					String token = this.session != null ? this.session.getEndpoint() : SessionRecorder.anonymousId;
					saveToDisk(token, encodedEvents);
				}
			} catch (Exception e) {
				Log.e(LogTags.SdkLogTags, "Failed to save events to disk", e);
			}
		}

		@Override
		public void run() {
			Log.d(LogTags.SdkLogTags, "Starting event uploader background thread");
			// Persisted files are loaded on this thread, so files written in earlier runs join the
			// disk queue before the first pass.
			loadPersistedFiles();
			// files left under the anonymous token by earlier runs are renamed now that they are
			// listed; until then they would hold back every upload
			if (this.session != null) {
				updateSavedFileTokens(this.session.getEndpoint());
			}
			boolean stopped = false;
			while (!stopped) {
				if (!uploadingPersisted) {
					SessionSettings settings = sessionSettings;
					// Data is saved instead of sent when offline mode is on, or when data may go only
					// over wifi (the "data-only-wifi" option sets isDataOnlyWifi) and the device is
					// not on wifi.
					if (offlineMode ||
							(settings != null && settings.isDataOnlyWifi()
							&& !NetworkSetup.isWifi())) {
						// we are not allowed to send data over the wire
						// So let's at least help out and save this data to the
						// disk, so when connectivity returns, we can send it out
						saveBatchToDisk();
					} else {
						dispatchPending();
					}
				}
				// Stop only once no flush is pending and memory is empty, so a stop after a flush
				// still drains every event first.
				if (this.stopRequested && !this.flushRequested && this.events.isEmpty()) {
					stopped = true;
				} else {
					sleepFor(retryDelayMs);
				}
			}


		}

		private void sendPersistedFile(String filePath) {
			try {
				String encodedEvents = FileUtils.readFile(new File(filePath));
				String token = parseTokenFromPath(filePath);

				String eventPayload = encodedEvents;
				String collectorUrl = parseCollector(encodedEvents);
				uploadingPersisted = true;
				if (collectorUrl == null) {
					this.uploader.sendSessionData("20210301-e865031", token, eventPayload, new PersistedFileCallback(filePath));
				} else {
					this.uploader.sendSessionDataForBuild("20210301-e865031", token, collectorUrl, eventPayload, new PersistedFileCallback(filePath));
				}
			} catch (Exception e) {
				uploadingPersisted = false;
				Log.e(LogTags.SdkLogTags, "Exception while reading persistent file " + filePath, e);

			}
		}

		/**
		 * Runs on the caller's thread and writes every remaining event to disk, batchSize at a
		 * time, whatever the network state.
		 */
		private void flushAll() {
			while (!this.events.isEmpty()) {
				saveBatchToDisk();
			}
		}

		// Remove up to batchSize events from the queue and return them as a list
		private List<Event> takeBatch(int batchSize) {
			List<Event> events = new Vector<>(batchSize);

			// Grab the first batchSize events (or all), remove them from the members list.
			for (int i = batchSize; i > 0 && this.events.size() > 0; i--) {
				events.add(this.events.remove(0));
			}

			return events;
		}

		private void sendBatch(List<Event> events) {
			try {
				if (events.size() == 0) {
					return;
				}

				JSONArray encodedEvents = toJsonArray(events);
				JSONObject obj = new JSONObject();
				obj.put(EVENTS_KEY, encodedEvents);

				if (this.uploader != null && this.uploader.endpointUrl != null) {
					obj.put(COLLECTOR_KEY, this.uploader.endpointUrl);
				}
				String eventContent = obj.toString();

				if (this.session == null) {
					// The key we'll store it under
					String apiKey = SessionRecorder.anonymousId;

					// We can only store the file under the anonymous key
					Log.v(LogTags.SdkLogTags, "Session has not been started, saving this batch to disk under token " + apiKey);
					saveToDisk(apiKey, eventContent);
				} else {
					// Asynchronously send
					uploadingPersisted = true;
					BatchCallback callback = new BatchCallback(eventContent, this.session.getEndpoint());
					this.uploader.sendSessionData("20210301-e865031", this.session.getEndpoint(), eventContent, callback);
				}
			} catch (Exception ex) {
				Log.e(LogTags.SdkLogTags, "Failed to send events over the wire", ex);

				uploadingPersisted = false;
			}
		}

		public void requestStop() {
			this.stopRequested = true;
		}

		public void requestFlush() {
			this.flushRequested = true;
			synchronized (lock) {
				Log.d(LogTags.SdkLogTags, "Forcing a flush of all " + this.events.size() + " events that are in memory");
			}
		}

		private void sleepFor(long time) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException ex) {

			}
		}

		/*
		 * Given the new token, update the filenames of the saved file.
		 * The reason for this, is when an offline session is started,
		 * all the events are saved under 'anonymous'. When uploading
		 * a full session to the server, we have to associate the same
		 * token with the full session.
		 */
		public void updateSavedFileTokens(String token) {

			Log.v(LogTags.SdkLogTags, "Update saved file names with new token (" + ApiUtils.firstLine(token) + ")");

			// the old token is embedded in the file name, so we have
			// to rename the files ...
			synchronized (lock) {
				for (int i = 0; i < persistedFiles.size(); i++) {
					String path = ApiUtils.firstLine(persistedFiles.get(i));
					if (path.contains("anonymous")) {
						File file = new File(path);
						// Only the last dot-separated part, the counter, is kept. For example
						// "lanviza-events.anonymous.000003" becomes
						// "lanviza-events.<token>.000003".
						String[] chunks = path.split("\\.");
						String newName = ApiUtils.firstLine(file.getParent() + "/lanviza-events." + token + "."
								+ chunks[chunks.length - 1]);

						Log.v(LogTags.SdkLogTags, "Found matching event file, renaming to " + ApiUtils.firstLine(newName));

						file.renameTo(new File(newName));

						persistedFiles.remove(i);
						persistedFiles.add(i, newName);
					}
				}
			}
		}
	}

	/**
	 * Sets services or classes necessary to manipulate our queue
	 */
	public void initialize(SessionRecorder session) {
		// setSettings must be called before this, since the batch size comes from sessionSettings.
		// The thread shares the events vector with this queue.
		this.eventThread = new EventSenderThread(session, events, sessionSettings.getBatchSize());
		applySessionToken();
		timestampGenerator.reset();
	}

	public void setSettings(SessionSettings sessionSettings) {
		this.sessionSettings = sessionSettings;
	}

	public void setPaused(boolean paused) {
		if (this.eventThread != null) {
			this.eventThread.paused = paused;
		}
	}

	public void setPersistentPath(String path) {
		this.persistentPath = path;
	}

	private static String parseCollector(String content) {
		String collector = null;
		try {
			JSONObject jo = new JSONObject(content);
			collector = jo.getString(COLLECTOR_KEY);
		} catch (JSONException ex) {
		}
		return collector;
	}

	private static String parseTokenFromPath(String filePath) {
		String prefix = "/lanviza-events.";
		int offset = filePath.lastIndexOf(prefix);
		if (offset >= 0) {
			offset += prefix.length();
			int offsetDot = filePath.indexOf('.', offset);
			if (offsetDot > 0) {
				return filePath.substring(offset, offsetDot);
			}
		}

		Log.e(LogTags.SdkLogTags, "Could not parse token from " + filePath);
		return null;
	}

	private static JSONArray toJsonArray(List<Event> events) {
		JSONArray array = new JSONArray();
		for (Event e : events) {
			array.put(e.toJson());
		}
		return array;
	}

	public void flush() {
		if (null != this.eventThread) {
			this.eventThread.requestFlush();
		}
	}

	public void flushAndStop() {
		setPaused(true); // prevent any new events from adding to the queue
		if (null != this.eventThread) {
			this.eventThread.requestFlush();
			this.eventThread.flushAll();
		}
	}

	@Override
	public synchronized void stop() {
		// Pausing first means addEventAt drops new events while the sender thread drains the
		// shared vector. Replacing this.events afterwards does not change the vector the thread
		// already holds.
		setPaused(true); // prevent any new events from adding to the queue
		flush();
		if (null != this.eventThread) {
			this.eventThread.requestStop();
			this.eventThread = null;
			this.events = new Vector<Event>(); // ensures that no more events are added
		}
	}

	public synchronized void addEvent(Event event) {
		this.addEventAt(event, null);
	}

	/*
	 * @param event
	 * @param timestamp  offset to generate the timestamp,
	 *                   if null, the current time will be used.
	 */
	public synchronized void addEventAt(Event event, Long timestamp) {

		if (isPaused()) {
			return;
		}

		// Only events without a timestamp (-1) get one, and only once a session exists. Events
		// added earlier keep -1.
		if (this.eventThread != null && this.eventThread.session != null && event.getTimestamp() == -1) {
			long _timestamp = (timestamp == null ? System.currentTimeMillis() : timestamp);
			event.setTimestamp(timestampGenerator.secondsSince(_timestamp, this.eventThread.session.getLastEventTime()));
		}

		synchronized (this.lock) {
			// Once 4096 events are waiting, new events are dropped silently and older ones are
			// kept.
			if (events.size() < MAX_QUEUED_EVENTS) {
				events.add(event);
			}
		}
	}

	/*
	 * Writes the events to the disk, to be sent out later. The sender thread, flushAndStop's
	 * caller and a failed batch's callback all write here, so one at a time takes a name.
	 */
	private synchronized void saveToDisk(String token, String eventContent) {
		if (this.persistentPath == null) {
			Log.v(LogTags.SdkLogTags, "Cannot save events to disk, path is not defined");
		} else {
			// The counter is zero-padded to six digits, e.g. 7 becomes "000007", so names sort in
			// write order. It restarts at 0 per instance, so names already on disk (left by an
			// earlier run, or renamed from the anonymous token) are skipped, not overwritten.
			String newName;
			do {
				this.fileCounter++;
				String counter = String.format("%06d", this.fileCounter);
				newName = persistentPath + "/lanviza-events." + token + "." + counter;
			} while (new File(newName).exists());
			Log.v(LogTags.SdkLogTags, "Writing " + eventContent.length() + " bytes to disk at " + ApiUtils.firstLine(newName));
			try {
				byte[] eventBuffer = eventContent.getBytes("UTF-8");

				// Write to disk
				FileUtils.writeBytes(new File(newName), eventBuffer);

				Log.v(LogTags.SdkLogTags, "Saved to disk " + eventContent.getBytes().length + " bytes");

				// Push onto the list so a sender will pick this up later
				synchronized (this.lock) {
					persistedFiles.add(newName);
				}

			} catch (Exception ex) {
				Log.e(LogTags.SdkLogTags, "Could not save persistent data for token " + ApiUtils.firstLine(token), ex);
			}
		}
	}

	/**
	 * Creates and adds an event of the given type with no parameters.
	 */
	public void addTypedEvent(int eventCode) {
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		params.put("type", Integer.valueOf(eventCode));

		// Every typed event is created with code 16 and its own code stored under "type".
		Event event = new Event(Event.EVENT_TYPE_META, params);
		this.addEvent(event);
	}

	/**
	 * Creates and adds an event of the given type with one extra field.
	 */
	public void addTypedEventWithField(int eventCode, String fieldName, Object fieldValue) {
		HashMap<String, Object> params = new HashMap<String, Object>(2);
		params.put("type", Integer.valueOf(eventCode));
		params.put(fieldName, fieldValue);

		Event event = new Event(Event.EVENT_TYPE_META, params);
		this.addEvent(event);
	}
}
