package com.lanviza.platform;

import android.app.Activity;
import android.view.WindowManager;

import com.lanviza.util.ThreadUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logger
{
	private static final boolean DEBUG = false;

	private static AtomicBoolean runningInTestsFlag = null;

	public static void enableFullscreen(Activity activity)
	{
		setFullscreen(activity, true);
	}

	/**
	 * Does nothing off the main thread. Passing false leaves the window flags unchanged rather
	 * than clearing fullscreen.
	 */
	public static void setFullscreen(Activity activity, boolean fullscreen)
	{
		if (ThreadUtils.isOnMainThread() == false)
		{
			return;
		}

		if (fullscreen)
		{
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Runtime retention keeps this marker readable through reflection on classes.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Internal
	{
	}

	private static final int LOG_LEVEL = 3;

	/**
	 * The class lookup runs only once, under the lock, and its result is reused for the rest of
	 * the process.
	 */
	private static synchronized boolean isRunningInTests()
	{
		if (runningInTestsFlag == null)
		{
			boolean flag = true;

			try
			{
				Class.forName("android.support.test.espresso.Espresso");
				Logger.log("Running in tests");
			}
			catch (ClassNotFoundException e)
			{
				flag = false;
			}
			runningInTestsFlag = new AtomicBoolean(flag);
		}

		return runningInTestsFlag.get();
	}

	/**
	 * Log a group of params for sdk debugging purposes
	 * <p>
	 * This log should be used when  log level is INFO/VERBOSE/etc
	 * otherwise use {@link #logWithLevel(int, String, Throwable)}
	 * <p>
	 * if the last parameter is a Throwable , it is passed on
	 * together with the message.
	 *
	 * @param objects one or more objects to log.
	 */
	public static void log(Object... objects)
	{
		// Needs at least one element, because the last entry is read unconditionally below. Each
		// entry's toString is called, so a null entry throws. A trailing Throwable also appears in
		// the text.
		final StringBuilder sb = new StringBuilder("");

		for (Object o : objects)
		{

			sb.append(o.toString());
			sb.append('\n');
		}
		if(objects[objects.length -1] instanceof Throwable){
			Throwable throwable = (Throwable) objects[objects.length -1];
			logMessage(sb.toString(), throwable);
		}else {
			logMessage(sb.toString(), null);
		}
	}

	/**
	 * Log a single message and a throwable object
	 *
	 * @param level   log level, one of the android.util.Log priorities
	 * @param message the message to add
	 * @param e       the throwable object or null if no object
	 */
	public static void logWithLevel(int level, String message, Throwable e)
	{
	}

    public static void logMessage(String message, Throwable e) {
    }
}
