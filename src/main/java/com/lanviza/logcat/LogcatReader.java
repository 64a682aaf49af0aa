/*
 * Starts a process from a fixed shell command and reads its text output line by line, passing
 * matching lines to a LogCallback. run() polls the stream every millisecond until the inherited
 * stopped flag is set or the stream ends. Each line goes through parseLine, which keeps only lines
 * carrying this process's id and builds a LogEntry whose timestamp is completed with the current
 * year. Both stopReading() and the end of run() call closeReader, which releases the stream and
 * the process.
 */
package com.lanviza.logcat;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.constants.ApiUtils;
import com.lanviza.modules.logcat.LogCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogcatReader extends LogcatBase {

	protected static final String READER_THREAD_NAME = "vendor-logcat-reader";

	private Pattern linePattern = null;

	final private String filterTag;

	private int linesSent = 0;
	/**
	 * Caps how many entries reach the listener. Once linesSent reaches it, later lines are still
	 * read but dropped until the reader stops.
	 */
	final private int maxLines;
	
	BufferedReader reader = null;

	private Process proc = null;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSSSS");

	private final int baseYear;

	public LogcatReader(LogCallback listener, int maxLines) {
		super(listener);

		setName(READER_THREAD_NAME);
		
		// Captured once because the parsed lines carry no year; parseLine prefixes it to every
		// timestamp.
		baseYear = Calendar.getInstance().get(Calendar.YEAR);

		// only lines written by this process are kept
		filterTag = String.valueOf(processId);

		this.maxLines = maxLines;
	}
	
	private void closeReader() {
		if (reader != null) {
			try { reader.close(); } catch (IOException e) { /* ignore */ }
			reader = null;
		}
		if (proc != null) {
			proc.destroy();
		}
	}

	@Override
	public void stopReading() {
		super.stopReading();
		closeReader();
	}

	@Override
	public synchronized void run() {
		try {

			proc = Runtime.getRuntime().exec(
					ApiUtils.CommandStrings.shellCommand);
			InputStreamReader isr = new InputStreamReader(
					proc.getInputStream());
			reader = new BufferedReader(isr);

			// Wait until we're stopped
			while (!stopped) {
				// Polling ready() with a 1 ms sleep lets the loop recheck stopped between lines
				// instead of blocking inside readLine.
				if (reader.ready()) {
					String line = reader.readLine();
					if (line == null)
						break;

					// This is so we know if we actually got any output in case of an error
					gotOutput = true;

					// send the first maxLines lines we got
					if (!paused && linesSent < maxLines) {

						LogEntry entry = parseLine(line, filterTag);
						if (entry == null) continue;

						// Drops entries older than 300000 ms (5*60*1000, five minutes). A
						// timestamp that failed to parse is 0, so it is dropped here too. Skipped
						// lines do not count toward maxLines.
						if (entry.timestamp < System.currentTimeMillis() - 5*60*1000) continue;
						
						listener.onLogEvent(entry.timestamp, entry.level,
								entry.tag, entry.message);

						linesSent++;
					}

					// Don't hog the system
					Thread.sleep(1);
				} else {
					Thread.sleep(1);
				}
			}

			// Any line read, matched or not, sets gotOutput, so failure is reported only when the
			// process printed nothing at all.
			if (!gotOutput) listener.onLogReaderFailed();
			closeReader();
		} catch (Throwable e) {
			closeReader();
			if (!(e instanceof InterruptedIOException)) {
				Log.e(LogTags.SdkLogTags, "Throwable", e);
			}
		}
	}

	LogEntry parseLine(String logLine, String filterTag) {

		LogEntry entry = new LogEntry();

		// Compiled on the first call and reused for every later line.
		if (linePattern == null) {
			// Groups are 1 the month-day time with milliseconds, 2 a one-character level, 3 the
			// tag, 4 the number in parentheses, and 5 the message. For example, "<time> D/Tag(
			// 1234): hi" gives level D, tag Tag, pid 1234 and message hi.
			String logcatRegExp = "^([0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}) (\\w)/([\\s\\w\\.\\-_\\(\\)\\[\\]\\{\\}\\#\\$\\%\\^\\&\\*\\@\\<\\>\\\\\\/\\:]+)\\s*\\(\\s*(\\d+)\\s*\\):\\s?(.*)$";
			linePattern = Pattern.compile(logcatRegExp);
		}

		Matcher m = linePattern.matcher(logLine);

		if (!m.matches())
			return null;

		entry.pid = m.group(4);
		// filterTag is this process's id, so lines from any other process yield null.
		if (!entry.pid.equals(filterTag))
			return null;

		// Prefixing the year turns "MM-dd HH:mm:ss.SSS" into the "yyyy-MM-dd ..." shape that
		// dateFormat expects.
		entry.timestamp = parseTimestamp(baseYear + "-" + m.group(1));
		entry.level = m.group(2).trim();
		entry.tag = m.group(3).trim();
		entry.message = m.group(5);

		return entry;
	}

	private long parseTimestamp(String input) {
		// Stays 0 when parsing fails, and run() then discards the entry as too old.
		long ts = 0;
		try {
			ts = dateFormat.parse(input).getTime();
		} catch (Exception ex) {
		}

		return ts;
	}


}
