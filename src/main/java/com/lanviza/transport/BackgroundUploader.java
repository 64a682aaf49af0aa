package com.lanviza.transport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.network.ApiClient;
import com.lanviza.constants.ApiUtils;
import com.lanviza.constants.ApiUtils.ParamKeys;
import com.lanviza.platform.network.NetworkSetup;
import com.lanviza.session.SessionIds;
import com.lanviza.settings.SessionSettings;
import com.lanviza.text.FileNameFilter;
import com.lanviza.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for uploading data in the background,
 * beginning with any session data stored on the disk.
 */
public class BackgroundUploader {

	private Vector<File> pendingFiles = new Vector<>();
	private long pendingBytes = 0;
	private long sentBytes = 0;
	private final Object lock = new Object();
	private Handler handler;
	private SessionSettings session;
	private File persistentDir;
	private JSONObject sessionParams;

	private boolean failed = false;

	/**
	 * Holds endpoints for resumed session tokens
	 */
	private HashMap<String, String> endpoints = new HashMap<>();

	/**
	 * Everything is read from the files directory, so with no such directory no pending files are
	 * loaded and no handler is created; scheduleUpload would then fail on the null handler.
	 */
	public BackgroundUploader(Context context, SessionSettings session) {
		this.sessionParams = session.getJson();
		this.session = session;
		persistentDir = context.getFilesDir();

		Log.d(LogTags.SdkLogTags, "BackgroundUploader: persistentPath=" + persistentDir);
		if (persistentDir != null) {
			loadPendingFiles();
			// Uploads run on a single low-priority background looper, so uploadNext runs one file
			// at a time, in order.
			HandlerThread thread = new HandlerThread("lanviza-background-uploader", Thread.MIN_PRIORITY);
			thread.start();
			handler = new Handler(thread.getLooper());
		}
	}

	/**
	 * Oldest files go first, so events from one session reach the server in the order they were
	 * written. sentBytes restarts at zero and pendingBytes is the total on disk at load time.
	 */
	private void loadPendingFiles() {
		File[] files = persistentDir.listFiles(new FileNameFilter("lanviza-events"));

		if (null == files) return;
		// If sorting throws, the files are logged and kept in listing order, not dropped.
		files = sortByModified(files);
		pendingFiles = new Vector<>();
		long size = 0;
		for (File f : files) {
			Log.d(LogTags.SdkLogTags, "Found file: " + f + ": " + f.length() + " bytes");
			size += f.length();
			pendingFiles.add(f);
		}
		Log.v(LogTags.SdkLogTags, "Total of " + size + " bytes are waiting to be sent");

		this.sentBytes = 0;
		this.pendingBytes = size;
	}

	/***
	 * Rough estimate of the number of bytes that have been sent
	 * to the server so far
	 */
	public long getSentBytes() {
		return sentBytes;
	}

	public boolean isQueueEmpty() {
		return pendingFiles.size() == 0;
	}

	public int getPendingFileCount() {
		return pendingFiles.size();
	}

	public boolean isFailed() {
		return failed;
	}

	/*
	 * Estimate the approximate total size in bytes to be sent
	 */
	public long getPendingBytes() {
		return pendingBytes;
	}

	/**
	 * Schedule the upload of the next file in the background queue
	 */
	public void scheduleUpload() {
		// The first file is sent two seconds after scheduling. After that the chain keeps itself
		// going through the callbacks, each posting uploadNext again.
		handler.postDelayed(uploadNext, 2000);
	}

	/**
	 * Uploads the given file from the queue
	 */
	private void uploadFile(File f) {
		try {

			// parseToken returns null for names without a "/lanviza-events.<token>." part.
			// startsWith then throws, the catch below logs it, and that file leaves the queue
			// without a further upload being posted.
			final String token = parseToken(f);

			if (token.startsWith("anonymous-")) {
				this.uploadAnonymousFile(f);
			} else {
				this.uploadPersistentFile(f);
			}

		} catch (Throwable t) {
			Log.e(LogTags.SdkLogTags, "Exception while reading " + ApiUtils.firstLine(f.getAbsolutePath()), t);
		}
	}

	/**
	 * Uploads a file that was created before a session with the server has started
	 */
	private void uploadAnonymousFile(File f) {

		String token = parseToken(f);
		// Anonymous tokens carry the start time in milliseconds, e.g. "anonymous-1600000000000"
		// gives a start time of "1600000000000".
		String startTime = token.substring("anonymous-".length());

		Log.v(LogTags.SdkLogTags, "Found an anonymous disk event file to be uploaded: " +
				ApiUtils.firstLine(token) + ", with start time " + ApiUtils.firstLine(startTime));

		// Long.valueOf throws on a non-numeric suffix. uploadFile catches it, and the file has
		// already left the queue.
		long duration = computeDuration(Long.valueOf(startTime), f, token);
		SessionIds ids = session.getSessionIds();
		String sessionId = ids.getFirst() + "-" + ids.getSecond() + "-" + ids.getThird() + "-" + ids.getFourth();
		RequestParams params = new RequestParams();
		params.put(ParamKeys.KEY_SESSION_ID, sessionId);
		params.put(ParamKeys.KEY_START_TIME, startTime);
		params.put("duration", String.valueOf(duration));
		params.put(ParamKeys.KEY_SESSION_INFO, sessionParams.toString());
		params.put(ParamKeys.KEY_PROTOCOL_VERSION, String.valueOf(2));
		params.put("isOffline", "1");
		params.put("wifi", NetworkSetup.isWifi() ? "on" : "off");
		params.put(ParamKeys.KEY_APP_VERSION, "20210301-e865031");

		// The file goes back to the head of the queue before the start request. After
		// associateToken renames it, the next uploadNext sends it under the server token.
		synchronized (this.lock) {
			this.pendingFiles.add(0, f);
		}

		new ApiClient(ids.getEndpoint())
				.sendWithTimeout(params, new StartSessionCallback(token));
	}

	private void uploadPersistentFile(File f) throws IOException {
		// token is stored with the filename, but we have to use the new endpoints
		final String token = parseToken(f);

		// Endpoints are remembered per token in this instance only. The first file of each token
		// costs one resume call, and later files of that token go straight to the stored endpoint.
		if (this.endpoints.containsKey(token)) {

			// the session was previously initialized
			String endpoint = this.endpoints.get(token);
			String data = FileUtils.readFile(f);

			Log.v(LogTags.SdkLogTags, "Sending persistent file to endpoint " + ApiUtils.firstLine(endpoint));
			new ApiClient(endpoint).sendSessionData("20210301-e865031", token, data, new UploadCallback(f));
		} else {
			// we have to initiate a session start before uploading the file
			Log.d(LogTags.SdkLogTags, "Resuming session for token " + ApiUtils.firstLine(token));
			RequestParams params = new RequestParams();
			params.put("sessionToken", token);
			SessionIds ids = session.getSessionIds();
			// The file is not put back in the queue here. ResumeSessionCallback re-adds it at the
			// head once an endpoint is known.
			new ApiClient(ids.getEndpoint()).sendStart(params, new ResumeSessionCallback(token, f));
		}
	}

	/*
	 * Sort an array of files, so the oldest files are first, and the newest
	 * are at the end of the array.
	 */
	private Comparator<File> byModifiedComparator = new Comparator<File>() {
		@Override
		public int compare(File file, File file2) {
			return Long.compare(file.lastModified(), file2.lastModified());
		}
	};

	private File[] sortByModified(File[] files) {
		try {
			Arrays.sort(files, byModifiedComparator);
		} catch (Exception e) {
			Log.e(LogTags.SdkLogTags, "Exception while sorting these files:");

			for (File f : files) {
				Log.e(LogTags.SdkLogTags, "     " + f.getAbsolutePath() + " @ " + f.lastModified());
			}
		}
		return files;
	}

	private String parseToken(File f) {
		String path = f.getAbsolutePath();
		String prefix = "/lanviza-events.";
		int offset = path.lastIndexOf(prefix);
		if (offset >= 0) {
			offset += prefix.length();
			int offsetDot = path.indexOf('.', offset);
			if (offsetDot > 0) {
				return path.substring(offset, offsetDot);
			}
		}

		Log.e(LogTags.SdkLogTags, "Could not parse token from " + ApiUtils.firstLine(path));
		return null;
	}

	/**
	 * Uses the newest queued file with the same token as the session's end, falling back to the
	 * file being sent. A last-modified time of 0, meaning unknown, gives a duration of 0.
	 */
	private long computeDuration(long startTime, File source, String token) {
		File f = findFileByToken(token);
		if (null == f) {
			f = source;
		}
		long end = f.lastModified();
		if (end > 0) {
			return (end - startTime);
		}
		return 0;
	}

	/**
	 * Finds the last queued file that matches that token
	 */
	private File findFileByToken(String token) {
		// Walks from the tail because the queue is oldest first, so the first match is the most
		// recent file for the token.
		for (int offset = pendingFiles.size() - 1; offset >= 0; offset--) {
			if (parseToken(pendingFiles.get(offset)).equals(token)) {
				return pendingFiles.get(offset);
			}
		}
		return null;
	}

	/**
	 * Called when the session has been resumed,
	 * and can be used to obtain an endpoint to upload to.
	 */
	private class ResumeSessionCallback extends ResponseCallback {
		private File file;
		private String token;

		public ResumeSessionCallback(String token, File f) {
			this.file = f;
			this.token = token;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			Log.e(LogTags.SdkLogTags, "Resumed session with token " + ApiUtils.firstLine(this.token) + " => " + ApiUtils.firstLine(response));
			try {
				JSONObject object = new JSONObject(response);
				String endpoint = object.getString("endpointAddress");
				// The endpoint must be stored before uploadNext is posted, or uploadPersistentFile
				// would ask to resume the same token again.
				endpoints.put(this.token, endpoint);

				synchronized (lock) {
					pendingFiles.add(0, this.file);
				}

				handler.post(uploadNext);
			} catch (Exception e) {
				Log.e(LogTags.SdkLogTags, "Failed to process json response", e);
				failed = true;
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.e(LogTags.SdkLogTags, "Failed to start session ");
			failed = true;
		}
	}

	private class UploadCallback extends ResponseCallback {

		private File file;

		public UploadCallback(File file) {
			this.file = file;
		}

		@Override
		public void onSuccess(String response) {
			Log.d(LogTags.SdkLogTags, "Success sending events to server, continuing to next file in queue");
			super.onSuccess(response);
			// The size is read before delete, since a deleted file reports a length of 0.
			sentBytes += this.file.length();
			this.file.delete();
			handler.postDelayed(uploadNext, 1);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.e(LogTags.SdkLogTags, "Could not send " + ApiUtils.firstLine(this.file.getAbsolutePath()) + " to server endpoint");
			// the file stays first in the queue, and the upload is marked failed
			synchronized (lock) {
				pendingFiles.add(0, this.file);
			}
			failed = true;
		}
	}

	/**
	 * Runnable that pops the next file to be uploaded
	 */
	private Runnable uploadNext = new Runnable() {
		@Override
		public void run() {
			File f = null;

			// Only the removal happens under the lock. Callbacks add files at the head under the
			// same lock.
			synchronized (lock) {
				if (pendingFiles.size() > 0) {
					f = pendingFiles.remove(0);
				}
			}
			if (null != f) {
				Log.v(LogTags.SdkLogTags, "Uploading file " + ApiUtils.firstLine(f.getAbsolutePath()));
				uploadFile(f);
			}
		}
	};

	/**
	 * Called after the session start was attempted
	 */
	private class StartSessionCallback extends ResponseCallback {

		private String token;

		public StartSessionCallback(String token) {
			this.token = token;
		}

		private void associateToken(String newToken) {
			Log.v(LogTags.SdkLogTags, "Associating anonymous token " + ApiUtils.firstLine(this.token) +
					" with server token " + ApiUtils.firstLine(newToken));

			synchronized (lock) {
				// the old token is embedded in the file name, so we have
				// to rename the files ...
				String oldPrefix = "lanviza-events." + this.token + ".";

				for (int i = 0; i < pendingFiles.size(); i++) {
					File file = pendingFiles.elementAt(i);
					// Only names that start with "lanviza-events.<old token>." match, so files
					// of other anonymous sessions keep their names. The queue entry is replaced in
					// place, so the order is kept.
					if (file.getName().startsWith(oldPrefix)) {
						String newName = ApiUtils.firstLine(file.getParent() + "/lanviza-events." + newToken + "."
								+ file.getName().substring(oldPrefix.length()));
						Log.v(LogTags.SdkLogTags, "Found matching event file");
						file.renameTo(new File(newName));
						pendingFiles.remove(i);
						pendingFiles.add(i, new File(newName));
					}
				}
			}
		}

		/**
		 * Remove anonymous files from the queue
		 */
		private void deleteAnonymousFiles() {
			int size = 0;
			int count = 0;

			synchronized (lock) {
				Iterator<File> it = pendingFiles.iterator();
				while (it.hasNext()) {
					File f = it.next();
					// This matches any queued name containing "anonymous", not only this token's
					// files. pendingBytes is reduced by the bytes actually deleted.
					if (f.getName().contains("anonymous")) {
						size += f.length();
						count++;
						f.delete();
						it.remove();
					}
				}
			}

			Log.d(LogTags.SdkLogTags, count + " files was deleted (total size : " + size + ")");
			pendingBytes -= size;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			Log.v(LogTags.SdkLogTags, "Background uploader start session received");
			try {
				JSONObject obj = new JSONObject(response);
				String status = obj.getString("status");
				if (null != status && status.equals("ok")) {
					String newToken = obj.getString("sessionToken");
					associateToken(newToken);
					handler.post(uploadNext);
				} else if (null != status && status.equals("fail")) {
					Log.i(LogTags.SdkLogTags, "Background uploader will not start a session");
					int code = obj.getInt("code");
					// Only fail code 101 discards the anonymous files. Any other failure keeps
					// them on disk for a later attempt.
					if (code == 101) {
						deleteAnonymousFiles();
					}
					failed = true;
				} else {
					Log.e(LogTags.SdkLogTags, "Background uploader could not connect to server to start a session");
					failed = true;
				}
			} catch (JSONException ex) {
				Log.e(LogTags.SdkLogTags, "Background uploader could not parse json" + ex);
				failed = true;
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.e(LogTags.SdkLogTags, "Could not start session");
			failed = true;
		}
	}
}
